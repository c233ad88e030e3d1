package GalriRa;

/**
 * Some constants that are used by different classes in the media handling.
 */
public class MediaConstants {
	
	//
	// Constants for the basic server setup
	//
	public static String MEDIASERVERTASKID = "MediaServer";
	public static String MEDIASERVERTASKNAME = MEDIASERVERTASKID;
	public static int DEFAULT_SERVERPORT = 15112;
	
	
	// Defintions of media types
	
	public static final int MEDIATYPE_UNKNOWN = -1;
	public static final int MEDIATYPE_IMAGE = 1001;
	public static final int MEDIATYPE_VIDEO = 1002;
	public static final int MEDIATYPE_TEXT = 1003;
	
	
	// Names of the producers of media data
	
	public static final String PRODUCERNAME_VIP = "vip";
	public static final String PRODUCERNAME_JINGLE = "jingle";
	public static final String PRODUCERNAME_MEDIASOURCECLIENT = "mediasourceclient";
	
	
	
	// Definitions for positions and sizes on the screen
	
	public static final int ANCHOR_CENTER = 0;
	public static final int ANCHOR_NORTH = 1;
	public static final int ANCHOR_SOUTH = 2;
	public static final int ANCHOR_WEST = 3;
	public static final int ANCHOR_EAST = 4;
	public static final int ANCHOR_NORTHWEST = 5;
	public static final int ANCHOR_NORTHEAST = 6;
	public static final int ANCHOR_SOUTHWEST = 7;
	public static final int ANCHOR_SOUTHEAST = 8;
	
	public static final int SIZE_FULLSCREEN = 0;
	public static final int SIZE_RELATIVE = 1;
	
	public static final int POSITION_ANCHOR = 0;
	public static final int POSITION_RELATIVE = 1;
	
	public static final int ASPECT_ASPECTRATIO = 0;
	public static final int ASPECT_DEFORMTOSPACE = 1;
	
}
