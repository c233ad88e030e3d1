package GalriRa;

import java.io.File;

/**
 * Interface for a class that will wait for events concerning a MediaSource object.
 */
public interface MediaSourceListener {
	
	/**
	 * The MediaSource has successfully opened the file and is ready to play it.
	 * 
	 * @param p_MediaSource The MediaSource which sends this message.
	 * @param p_MediaFile The file that the MediaSource has opened.
	 * @param p_MediaType The type of media, MEDIATYPE_... constants
	 * @param p_MediaDuration The duration of the media in milliseconds.
	 */
	public void eventMediaSourceOpened(MediaSource p_MediaSource, File p_MediaFile, long p_MediaType, long p_MediaDuration);
	
	/**
	 * The MediaSource tries to open the given file but this file is not valid, either it does not exist or is corrupted.
	 * 
	 * @param p_MediaSource The MediaSource which sends this message.
	 * @param p_MediaFile The invalid file which the MediaSource tries to open.
	 */
	public void eventMediaSourceInvalidFile(MediaSource p_MediaSource, File p_MediaFile);
	
	/**
	 * The media source starts closing a current media file.
	 * 
	 * @param p_MediaSource The MediaSource which is about to close the media file.
	 */
	public void eventMediaSourceClosing(MediaSource p_MediaSource);
	
	/**
	 * The current file of the media source is refreshing, i.e. reopening with a small timeshift.
	 * 
	 * @param p_MediaSource The MediaSource which is refreshing the media file.
	 */
	public void eventMediaSourceRefreshing(MediaSource p_MediaSource);
}
