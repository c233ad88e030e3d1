/*
 * Holds the media-specific settings of a show object on top of the base description: media type,
 * checksum, producer, a list of media server connections, placement rectangle, layout flags, sound
 * volume and delay, flips, rotation and stacking order. Setters clamp or normalise input and
 * return true only when the stored value changed. copyFrom, copyMediaObjectParamFrom and clone are
 * built from these setters, so they apply the same rules and report change the same way.
 * writeExternal and readExternal stream the fields in one fixed order behind a leading format
 * version, and reading accepts older versions by skipping the fields they lack. A static pool
 * recycles instances: close(true) hands an instance to the pool, and poolGet reactivates and
 * returns one, or creates a new one when the pool is empty.
 */
package GalriRa;

import LiveShowObjectPackage.LiveShowObjectDescription;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class LiveShowMediaObjectDescription
    extends LiveShowObjectDescription
{
  /**
   * Format version written at the start of every serialised record. readExternal compares the
   * stored value against 2 through 6 to decide which later fields exist, so a new field needs a
   * higher number here and a matching branch there.
   */
  public final static int SOFTWAREVERSION = 6;

  public final static String DEFAULT_MEDIAOBJECTNAME = "MediaObject";

  /**
   * The image can be scaled in width and height by 0 <= x <= 2.0
   */
  public final static double MAX_SIZE_FACTOR = 2.0;

  /**
   * Upper bound on pooled instances, checked by poolAddEmpty. Lowering it at run time does not
   * shrink a pool that is already larger; it only refuses further additions.
   */
  public static int s_PoolSize = 1000;
  /**
   * Instances waiting for reuse, accessed only under s_SyncPool. The 100 is just the starting
   * capacity of the list, not a limit.
   */
  public static ArrayList<LiveShowMediaObjectDescription> s_LiveShowMediaObjectDescriptionsPool = new ArrayList<LiveShowMediaObjectDescription>(100);
  public static final Object s_SyncPool = new Object();
  /**
   * Takes the most recently added instance from the last index, so reuse is last-in first-out and
   * removal from the end avoids shifting elements. The pooled object is reset with
   * reactivate(true) before it is handed out, which is why close does not reset it when pooling.
   */
  public static LiveShowMediaObjectDescription poolGet()
  {
    LiveShowMediaObjectDescription o_LiveShowMediaObjectDescription;
    synchronized(s_SyncPool)
    {
      if(s_LiveShowMediaObjectDescriptionsPool.size() > 0)
      {
        int intIndex = s_LiveShowMediaObjectDescriptionsPool.size() - 1;
        o_LiveShowMediaObjectDescription = s_LiveShowMediaObjectDescriptionsPool.get(intIndex);
        o_LiveShowMediaObjectDescription.reactivate(true);
        s_LiveShowMediaObjectDescriptionsPool.remove(intIndex);
      }
      else
      {
        o_LiveShowMediaObjectDescription = new LiveShowMediaObjectDescription();
      }
    }
    return o_LiveShowMediaObjectDescription;
  }
  /**
   * Offers an instance for later reuse. Returns false for null or when the pool already holds
   * s_PoolSize entries; in that case the pool is unchanged. The pool does not look for an instance
   * already present, so close relies on its m_Closed flag to add an object only once.
   */
  public static boolean poolAddEmpty(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription)
  {
    if(p_LiveShowMediaObjectDescription == null) return false;
    synchronized(s_SyncPool)
    {
      if(s_LiveShowMediaObjectDescriptionsPool.size() < s_PoolSize)
      {
        s_LiveShowMediaObjectDescriptionsPool.add(p_LiveShowMediaObjectDescription);
        return true;
      }
      return false;
    }
  }
  /**
   * Drops every pooled instance under the pool lock; instances already handed out by poolGet are
   * unaffected.
   */
  public static void poolClear()
  {
    synchronized(s_SyncPool)
    {
      s_LiveShowMediaObjectDescriptionsPool.clear();
    }
  }


  /**
   * -1 means no type. setMediaType maps any value other than the image, video and text constants
   * to -1.
   */
  private int m_MediaType;
  private String m_CheckSum;
  private String m_Producer;
  /**
   * The three server lists are parallel: index i of IDs, URLs and ports describes one connection.
   * Every change in this class adds, removes or clears all three together under
   * m_SyncMediaServers, so they keep the same length.
   */
  private ArrayList<String> m_MediaServerIDs;
  private ArrayList<String> m_MediaServerURLs;
  private ArrayList<String> m_MediaServerPorts;
  private float m_MediaSoundVolume;
  private long m_MediaSoundDelay;
  /**
   * Placement relative to the output. The setter keeps x and y in -1..1 and width and height in
   * 0..MAX_SIZE_FACTOR. Defaults to the full area (0,0,1,1).
   */
  private Rectangle2D m_MediaRelativePositionSize;
  /**
   * Only 0 or 1: the setter and readExternal turn any other value into 0. Not set in initMembers,
   * so a new object starts with Java's default of 0.
   */
  private int m_MediaFlagSize;
  /**
   * The setter accepts only 0 or 1 and ignores other values; readExternal stores whatever was
   * written.
   */
  private int m_MediaFlagPosition;
  private int m_MediaFlagAspect;
  /**
   * setMediaAnchor keeps this in 0..8 and maps other values to 0; readExternal does not re-check
   * it.
   */
  private int m_MediaAnchor;
  private boolean m_MediaFlip_Horizontally;
  private boolean m_MediaFlip_Vertically;
  private double m_MediaRotateValue;
  /**
   * Stacking order; -1 is the default after construction and after reactivate.
   */
  private int m_MediaZOrder;

  /**
   * Guards the three server lists of this object only.
   */
  private final Object m_SyncMediaServers = new Object();
  // taken before m_SyncMediaServers where a second object's media servers are read too, so two such calls cannot wait for each other
  private static final Object s_SyncMediaServersPair = new Object();

  public LiveShowMediaObjectDescription()
  {
    initMembers();
  }

  /**
   * Sets the defaults for a freshly constructed object. reactivate sets largely the same values
   * again when a pooled instance is reused, so a new default usually belongs in both.
   */
  private void initMembers()
  {
    m_MediaType = -1;
    m_CheckSum = "";
    m_Producer = "";
    m_MediaServerIDs = new ArrayList<String>();
    m_MediaServerPorts = new ArrayList<String>();
    m_MediaServerURLs = new ArrayList<String>();
    m_MediaSoundVolume = 1.0f;
    m_MediaSoundDelay = 0;
    m_MediaRelativePositionSize = new Rectangle2D.Double();
    m_MediaRelativePositionSize.setRect(0.0, 0.0, 1.0, 1.0);
    m_MediaFlagAspect = 0;
    m_MediaAnchor = 0;
    m_MediaFlip_Horizontally = false;
    m_MediaFlip_Vertically = false;
    m_MediaRotateValue = 0.0;
    m_MediaZOrder = -1;
  }

  /**
   * The field order here is the stream format and must match readExternal exactly. The version
   * comes first so the reader can branch on it before reading the base part. The servers go out as
   * a count followed by one ID, URL, port triple each, written under the list lock so the count
   * and the entries agree.
   */
  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeInt(SOFTWAREVERSION);

    super.writeExternal(out);

    out.writeInt(m_MediaType);
    out.writeUTF(m_CheckSum);
    out.writeUTF(m_Producer);

    synchronized(m_SyncMediaServers)
    {
      int intMediaServerCount = m_MediaServerIDs.size();
      out.writeInt(intMediaServerCount);
      for(int intMediaServer=0; intMediaServer<intMediaServerCount; intMediaServer++)
      {
        out.writeUTF(m_MediaServerIDs.get(intMediaServer));
        out.writeUTF(m_MediaServerURLs.get(intMediaServer));
        out.writeUTF(m_MediaServerPorts.get(intMediaServer));
      }
    }

    // Position and size go out as four doubles in x, y, width, height order, matching the four
    // reads in readExternal.
    out.writeDouble(m_MediaRelativePositionSize.getX());
    out.writeDouble(m_MediaRelativePositionSize.getY());

    out.writeDouble(m_MediaRelativePositionSize.getWidth());
    out.writeDouble(m_MediaRelativePositionSize.getHeight());

    // Anchor precedes aspect, size and position here, and readExternal reads them in the same
    // order.
    out.writeInt(m_MediaAnchor);
    out.writeInt(m_MediaFlagAspect);
    out.writeInt(m_MediaFlagSize);
    out.writeInt(m_MediaFlagPosition);
    out.writeFloat(m_MediaSoundVolume);
    out.writeLong(m_MediaSoundDelay);

    out.writeBoolean(m_MediaFlip_Horizontally);
    out.writeBoolean(m_MediaFlip_Vertically);

    out.writeDouble(m_MediaRotateValue);

    out.writeInt(m_MediaZOrder);
  }

  /**
   * Reads the version first, then the base part, then the media fields; the branches let streams
   * of versions 1 to 6 load. Fields a stream lacks keep their current values, which for a new or
   * reactivated object are the defaults.
   */
  @Override
  public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException
  {
    int intSoftwareVersion = in.readInt();
    super.readExternal(in);

    m_MediaType = in.readInt();
    m_CheckSum = in.readUTF();
    m_Producer = in.readUTF();

    // From version 5 a count precedes the server triples; older streams carry exactly one triple.
    // In both forms each triple is read even when its ID is empty and it is dropped, so the stream
    // stays aligned for the fields that follow.
    if(intSoftwareVersion >= 5)
    {
      int intMediaServerCount = in.readInt();
      for(int intMediaServer=0; intMediaServer<intMediaServerCount; intMediaServer++)
      {
        String stringMediaServerID = in.readUTF();
        String stringMediaServerURL = in.readUTF();
        String stringMediaServerPort = in.readUTF();
        if(stringMediaServerID != null && stringMediaServerID.length() > 0)
          synchronized(m_SyncMediaServers)
          {
            m_MediaServerIDs.add(stringMediaServerID);
            m_MediaServerURLs.add(stringMediaServerURL);
            m_MediaServerPorts.add(stringMediaServerPort);
          }
      }
    }
    else
    {
      // read the address data (the older convention)
      String stringMediaServerID = in.readUTF();
      String stringMediaServerURL = in.readUTF();
      String stringMediaServerPort = in.readUTF();
      if(stringMediaServerID != null && stringMediaServerID.length() > 0)
        synchronized(m_SyncMediaServers)
        {
          m_MediaServerIDs.add(stringMediaServerID);
          m_MediaServerURLs.add(stringMediaServerURL);
          m_MediaServerPorts.add(stringMediaServerPort);
        }
    }

    double doubleX = in.readDouble();
    double doubleY = in.readDouble();
    double doubleWidth = in.readDouble();
    double doubleHeight = in.readDouble();

    m_MediaRelativePositionSize.setRect(doubleX, doubleY, doubleWidth, doubleHeight);

    m_MediaAnchor = in.readInt();
    m_MediaFlagAspect = in.readInt();

    m_MediaFlagSize = in.readInt();
    // Same normalisation as setMediaFlagSize; anchor, aspect and position are stored as read.
    if(m_MediaFlagSize != 0 && m_MediaFlagSize != 1) m_MediaFlagSize = 0;

    m_MediaFlagPosition = in.readInt();
    // Version 1 streams end the media part after the position flag.
    if(intSoftwareVersion >= 2)
    {
      m_MediaSoundVolume = in.readFloat();
      m_MediaSoundDelay = in.readLong();
    }

    if(intSoftwareVersion >= 3)
    {
      m_MediaFlip_Horizontally = in.readBoolean();
      m_MediaFlip_Vertically = in.readBoolean();
    }

    if(intSoftwareVersion >= 4)
    {
      m_MediaRotateValue = in.readDouble();
    }

    // Streams before version 6 have no stacking order, so it is taken from the base class's
    // getVIPTrackNumber instead of staying at -1.
    if(intSoftwareVersion >= 6)
    {
      m_MediaZOrder = in.readInt();
    }
    else
    {
      m_MediaZOrder = getVIPTrackNumber();
    }

  }

  /**
   * Sums a size estimate: 4 bytes per int, 8 per double, and 2 bytes per string character. For
   * example, a 32-character checksum adds 64. Null server entries add nothing, and the flag block
   * counts six 4-byte values.
   */
  @Override
  public long getDiskSpaceEstimated()
  {
    long longBytesCount = 0;

    // SOFTWAREVERSION
    longBytesCount += 4;

    // super
    longBytesCount += super.getDiskSpaceEstimated();

    // m_MediaType
    longBytesCount += 4;

    // m_CheckSum
    longBytesCount += m_CheckSum.length() * 2;

    // m_Producer
    longBytesCount += m_Producer.length() * 2;

    synchronized(m_SyncMediaServers)
    {
      int intMediaServerCount = m_MediaServerIDs.size();
      for(int intMediaServer=0; intMediaServer<intMediaServerCount; intMediaServer++)
      {
        String stringMediaServerID = m_MediaServerIDs.get(intMediaServer);
        String stringMediaServerURL = m_MediaServerURLs.get(intMediaServer);
        String stringMediaServerPort = m_MediaServerPorts.get(intMediaServer);

        if(stringMediaServerID != null)
          longBytesCount += stringMediaServerID.length() * 2;

        if(stringMediaServerURL != null)
          longBytesCount += stringMediaServerURL.length() * 2;

        if(stringMediaServerPort != null)
          longBytesCount += stringMediaServerPort.length() * 2;
      }
    }
    
    // Rectangle2D
    longBytesCount += 8 + 8 + 8 + 8;

    // Flags
    longBytesCount += 4 + 4 + 4 + 4 + 4 + 4;

    return longBytesCount;
  }

  /**
   * Always closes the base part with false. Only when p_Final is true does it mark the object
   * closed and offer it to the pool. The m_Closed check under the base class's m_SyncObject makes
   * a repeated final close return before a second poolAddEmpty. When the pool is full the object
   * is simply not kept.
   */
  @Override
  public void close(boolean p_Final)
  {
    super.close(false);
    if(p_Final)
    {
      synchronized(m_SyncObject)
      {
        if(m_Closed) return;
        m_Closed = true;

        if(!poolAddEmpty(this))
        {
        }
      }
    }
  }

  /**
   * Resets a pooled instance to the state of a new one; poolGet calls it with true. m_FrameLength
   * is set after super.reactivate, so this default replaces whatever the base class left there.
   * Unlike initMembers, it keeps the existing list and rectangle objects and clears or resets
   * them.
   */
  @Override
  public void reactivate(boolean p_SetDefault)
  {
    super.reactivate(p_SetDefault);
    m_MediaType = -1;
    m_CheckSum = "";
    m_Producer = "";
    clearMediaServerIDs();
    m_FrameLength = LiveShowObjectDescription.DEFAULTFRAMELENGTH;
    m_MediaFlagSize = 0;
    m_MediaFlagPosition = 0;
    m_MediaRelativePositionSize.setRect(0.0, 0.0, 1.0, 1.0);
    m_MediaFlagAspect = 0;
    m_MediaAnchor = 0;  // default
    m_MediaFlip_Horizontally = false;
    m_MediaFlip_Vertically = false;
    m_MediaRotateValue = 0.0;
    m_MediaSoundVolume = 1.0f;
    m_MediaSoundDelay = 0L;
    m_MediaZOrder = -1;
  }

  public int getMediaType()
  {
    return m_MediaType;
  }

  /**
   * Returns true only when the stored type changes. An unknown value such as 99 becomes -1, so
   * calling it on an image-typed object clears the type and returns true.
   */
  public boolean setMediaType(int p_MediaType)
  {

    if(p_MediaType != MediaConstants.MEDIATYPE_IMAGE &&
       p_MediaType != MediaConstants.MEDIATYPE_VIDEO &&
       p_MediaType != MediaConstants.MEDIATYPE_TEXT)
    {
      p_MediaType = -1;
    }

    if(m_MediaType == p_MediaType) return false;
    m_MediaType = p_MediaType;

    return true;
  }

  /**
   * Null is rejected without change. An equal string returns false, so callers can use the result
   * as a change flag.
   */
  public boolean setCheckSum(String p_CheckSum)
  {
    if(p_CheckSum == null) return false;
    if(p_CheckSum.equals(m_CheckSum)) return false;
    m_CheckSum = p_CheckSum;

    return true;
  }

  public String getCheckSum()
  {
    return m_CheckSum;
  }

  public String getProducer()
  {
    return m_Producer;
  }

  public boolean setProducer(String p_Producer)
  {
    if(p_Producer == null) return false;
    if(m_Producer.equals(p_Producer)) return false;
    m_Producer = p_Producer;

    return true;
  }

  /**
   * Each of these getters returns null for an index outside 0..count-1 instead of throwing. The
   * size check and the read happen under the same lock.
   */
  public String getMediaServerID(int p_Index)
  {
    if(p_Index < 0) return null;
    synchronized(m_SyncMediaServers)
    {
      if(p_Index >= m_MediaServerIDs.size()) return null;
      return m_MediaServerIDs.get(p_Index);
    }
  }
  
  public String getMediaServerURL(int p_Index)
  {
    if(p_Index < 0) return null;
    synchronized(m_SyncMediaServers)
    {
      if(p_Index >= m_MediaServerURLs.size()) return null;
      return m_MediaServerURLs.get(p_Index);
    }
  }
  
  public String getMediaServerPort(int p_Index)
  {
    if(p_Index < 0) return null;
    synchronized(m_SyncMediaServers)
    {
      if(p_Index >= m_MediaServerPorts.size()) return null;
      return m_MediaServerPorts.get(p_Index);
    }
  }


  /**
   * Entries are keyed by ID. A null or empty ID is refused, and a null URL or port becomes "". For
   * an ID already present its URL and port are replaced, and the result is false only when both
   * already match; adding ("a","h","80") then ("a","h","81") leaves one entry with port 81. A new
   * ID is appended at the end.
   */
  public boolean addMediaServerID_Connection(String p_MediaServerID, String p_MediaServerURL, String p_MediaServerPort)
  {
    if(p_MediaServerID == null || p_MediaServerID.length() <= 0) return false;
    if(p_MediaServerURL == null) p_MediaServerURL = "";
    if(p_MediaServerPort == null) p_MediaServerPort = "";
    
    synchronized(m_SyncMediaServers)
    {
      int intIndex = m_MediaServerIDs.indexOf(p_MediaServerID);
      if(intIndex >= 0)
      {
        String stringMediaServerURL = m_MediaServerURLs.get(intIndex);
        String stringMediaServerPort = m_MediaServerPorts.get(intIndex);
        if(p_MediaServerURL.equals(stringMediaServerURL))
          if(p_MediaServerPort.equals(stringMediaServerPort))
            return false;
        m_MediaServerURLs.set(intIndex, p_MediaServerURL);
        m_MediaServerPorts.set(intIndex, p_MediaServerPort);
        return true;
      }
      else
      {
        m_MediaServerIDs.add(p_MediaServerID);
        m_MediaServerURLs.add(p_MediaServerURL);
        m_MediaServerPorts.add(p_MediaServerPort);
        return true;
      }
    }
  }

  /**
   * Removes the entry at the same index from all three lists. Returns false when the ID is absent,
   * including null, since additions never store a null ID.
   */
  public boolean removeMediaServerID_Connection(String p_MediaServerID)
  {
    synchronized(m_SyncMediaServers)
    {
      int intIndex = m_MediaServerIDs.indexOf(p_MediaServerID);
      if(intIndex >= 0)
      {
        m_MediaServerIDs.remove(intIndex);
        m_MediaServerURLs.remove(intIndex);
        m_MediaServerPorts.remove(intIndex);
        return true;
      }
      return false;
    }
  }

  public void clearMediaServerIDs()
  {
    synchronized(m_SyncMediaServers)
    {
      m_MediaServerIDs.clear();
      m_MediaServerURLs.clear();
      m_MediaServerPorts.clear();
    }
  }

  public int getMediaServerIDCount()
  {
    synchronized(m_SyncMediaServers)
    {
      return m_MediaServerIDs.size();
    }
  }

  /**
   * Finds the entry by ID, then requires both URL and port to be equal. Stored URLs and ports are
   * never null, so a null URL or port argument returns false.
   */
  public boolean containsMediaServerID(String p_MediaServerID, String p_MediaServerURL, String p_MediaServerPort)
  {
    if(p_MediaServerID == null || p_MediaServerID.length() <= 0) return false;
    synchronized(m_SyncMediaServers)
    {
      int intIndex = m_MediaServerIDs.indexOf(p_MediaServerID);
      if(intIndex < 0) return false;
      String stringMediaServerURL = m_MediaServerURLs.get(intIndex);
      String stringMediaServerPort = m_MediaServerPorts.get(intIndex);
      if(!stringMediaServerURL.equals(p_MediaServerURL)) return false;
      if(!stringMediaServerPort.equals(p_MediaServerPort)) return false;
      return true;
    }
  }
  
  public boolean containsMediaServerID(String p_MediaServerID)
  {
    if(p_MediaServerID == null || p_MediaServerID.length() <= 0) return false;
    synchronized(m_SyncMediaServers)
    {
      int intIndex = m_MediaServerIDs.indexOf(p_MediaServerID);
      if(intIndex >= 0)
      {
        return true;
      }
      return false;
    }
  }

  /**
   * No range check; any int, including negatives, is stored.
   */
  public boolean setMediaZOrder(int p_ZOrder)
  {
    if(m_MediaZOrder == p_ZOrder) return false;
    m_MediaZOrder = p_ZOrder;

    return true;
  }

  public int getMediaZOrder()
  {
    return m_MediaZOrder;
  }

  public boolean setMediaFlipHorizontally(boolean p_FlipHorizontally)
  {
    if(m_MediaFlip_Horizontally == p_FlipHorizontally) return false;
    m_MediaFlip_Horizontally = p_FlipHorizontally;

    return true;
  }

  public boolean getMediaFlipHorizontally()
  {
    return m_MediaFlip_Horizontally;
  }

  public boolean setMediaFlipVertically(boolean p_FlipVertically)
  {
    if(m_MediaFlip_Vertically == p_FlipVertically) return false;
    m_MediaFlip_Vertically = p_FlipVertically;

    return true;
  }

  public boolean getMediaFlipVertically()
  {
    return m_MediaFlip_Vertically;
  }

  /**
   * Compares with exact ==, so any difference, however small, counts as a change; no range or wrap
   * is applied.
   */
  public boolean setMediaRotateValue(double p_Degrees)
  {
    if(m_MediaRotateValue == p_Degrees) return false;
    m_MediaRotateValue = p_Degrees;

    return true;
  }

  public double getMediaRotateValue()
  {
    return m_MediaRotateValue;
  }

  /**
   * Reads the four values from the argument so the clamping below applies; the argument object
   * itself is not kept.
   */
  public boolean setMediaRelativePositionSize(Rectangle2D p_Rectangle2D)
  {
    if(p_Rectangle2D == null) return false;
    return setMediaRelativePositionSize(p_Rectangle2D.getX(), p_Rectangle2D.getY(),
                                        p_Rectangle2D.getWidth(), p_Rectangle2D.getHeight());
  }

  /**
   * Clamps before comparing, so an out-of-range request that clamps to the current values returns
   * false. For example, (1.5, -3, 2.5, -0.1) is stored as (1.0, -1.0, 2.0, 0.0).
   */
  public boolean setMediaRelativePositionSize(double p_X, double p_Y, double p_Width, double p_Height)
  {
    if(p_X < -1.0) p_X = -1.0;
    if(p_X > 1.0) p_X = 1.0;
    if(p_Y < -1.0) p_Y = -1.0;
    if(p_Y > 1.0) p_Y = 1.0;

    if(p_Width < 0.0) p_Width = 0.0;
    if(p_Width > MAX_SIZE_FACTOR) p_Width = MAX_SIZE_FACTOR;
    if(p_Height < 0.0) p_Height = 0.0;
    if(p_Height > MAX_SIZE_FACTOR) p_Height = MAX_SIZE_FACTOR;
    if(p_X == m_MediaRelativePositionSize.getX() &&
       p_Y == m_MediaRelativePositionSize.getY() &&
       p_Width == m_MediaRelativePositionSize.getWidth() &&
       p_Height == m_MediaRelativePositionSize.getHeight()) return false;
    m_MediaRelativePositionSize.setRect(p_X, p_Y, p_Width, p_Height);

    return true;
  }

  /**
   * Returns the stored rectangle object itself. Changing it through this reference alters the
   * description directly and skips the clamping in the setter.
   */
  public Rectangle2D getMediaRelativePositionSize()
  {
    return m_MediaRelativePositionSize;
  }

  /**
   * An invalid value is stored as 0. setMediaFlagPosition and setMediaFlagAspect instead reject it
   * and keep the current value. For example, 5 on a size flag of 1 stores 0 and returns true.
   */
  public boolean setMediaFlagSize(int p_MediaFlagSize)
  {
    if(p_MediaFlagSize != 0 &&
       p_MediaFlagSize != 1)
    {
      p_MediaFlagSize = 0;
    }

    if(m_MediaFlagSize == p_MediaFlagSize) return false;
    m_MediaFlagSize = p_MediaFlagSize;

    return true;
  }

  public int getMediaFlagSize()
  {
    return m_MediaFlagSize;
  }

  public boolean setMediaFlagPosition(int p_MediaFlagPosition)
  {
    if(p_MediaFlagPosition != 0 &&
       p_MediaFlagPosition != 1) return false;

    if(m_MediaFlagPosition == p_MediaFlagPosition) return false;
    m_MediaFlagPosition = p_MediaFlagPosition;

    return true;
  }

  public int getMediaFlagPosition()
  {
    return m_MediaFlagPosition;
  }

  public boolean setMediaFlagAspect(int p_FlagAspect)
  {
    if(p_FlagAspect != 0 &&
       p_FlagAspect != 1) return false;

    if(m_MediaFlagAspect == p_FlagAspect) return false;
    m_MediaFlagAspect = p_FlagAspect;

    return true;
  }

  public int getMediaFlagAspect()
  {
    return m_MediaFlagAspect;
  }

  /**
   * Values outside 0..8 fall back to 0; for example, 9 stores 0.
   */
  public boolean setMediaAnchor(int p_MediaAnchor)
  {
    if(p_MediaAnchor < 0 || p_MediaAnchor > 8)
    {
      p_MediaAnchor = 0;
    }

    if(m_MediaAnchor == p_MediaAnchor) return false;
    m_MediaAnchor = p_MediaAnchor;

    return true;
  }

  public int getMediaAnchor()
  {
    return m_MediaAnchor;
  }

  /**
   * Clamped to 0..2.0, so 3.5 stores 2.0. The result is true only when the clamped value differs
   * from the stored one.
   */
  public boolean setMediaSoundVolume(float p_Volume)
  {
    boolean boolChanged = false;
    if(p_Volume < 0) p_Volume = 0;
    if(p_Volume > 2.0f) p_Volume = 2.0f;
    if(m_MediaSoundVolume == p_Volume) return boolChanged;
    m_MediaSoundVolume = p_Volume;
    boolChanged = true;

    return boolChanged;
  }

  public float getMediaSoundVolume()
  {
    return m_MediaSoundVolume;
  }

  /**
   * Negative delays become 0; there is no upper limit.
   */
  public boolean setMediaSoundDelay(long p_Milliseconds)
  {
    boolean boolChanged = false;
    if(p_Milliseconds < 0) p_Milliseconds = 0;
    if(m_MediaSoundDelay == p_Milliseconds) return boolChanged;
    m_MediaSoundDelay = p_Milliseconds;
    boolChanged = true;

    return boolChanged;
  }

  public long getMediaSoundDelay()
  {
    return m_MediaSoundDelay;
  }

  /**
   * Fills the given description, or a pooled or new one when the argument is null, and returns it.
   * A non-null argument must be a LiveShowMediaObjectDescription, or the cast throws
   * ClassCastException. Values pass through the setters, so the target gets the same clamping
   * rules.
   */
  @Override
  public LiveShowObjectDescription clone(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    LiveShowMediaObjectDescription o_LiveShowMediaObjectDescription;
    if(p_LiveShowObjectDescription == null)
    {
      o_LiveShowMediaObjectDescription = LiveShowMediaObjectDescription.poolGet();
    }
    else
    {
      o_LiveShowMediaObjectDescription = (LiveShowMediaObjectDescription)p_LiveShowObjectDescription;
    }

    super.clone(o_LiveShowMediaObjectDescription);

    o_LiveShowMediaObjectDescription.setMediaType(m_MediaType);
    o_LiveShowMediaObjectDescription.setCheckSum(m_CheckSum);
    o_LiveShowMediaObjectDescription.setProducer(m_Producer);
    // The source lock is held while its lists are read. The target's list is cleared first and
    // rebuilt in the source order through addMediaServerID_Connection, which takes the target's
    // own lock.
    synchronized(m_SyncMediaServers)
    {
      o_LiveShowMediaObjectDescription.clearMediaServerIDs();
      int intMediaServerCount = m_MediaServerIDs.size();
      for(int intMediaServer=0; intMediaServer<intMediaServerCount; intMediaServer++)
      {
        String stringMediaServerID = getMediaServerID(intMediaServer);
        String stringMediaServerURL = getMediaServerURL(intMediaServer);
        String stringMediaServerPort = getMediaServerPort(intMediaServer);
        o_LiveShowMediaObjectDescription.addMediaServerID_Connection(stringMediaServerID, stringMediaServerURL, stringMediaServerPort);
      }
    }
    o_LiveShowMediaObjectDescription.setMediaRelativePositionSize(m_MediaRelativePositionSize);
    o_LiveShowMediaObjectDescription.setMediaFlagAspect(m_MediaFlagAspect);
    o_LiveShowMediaObjectDescription.setMediaFlagSize(m_MediaFlagSize);
    o_LiveShowMediaObjectDescription.setMediaFlagPosition(m_MediaFlagPosition);
    o_LiveShowMediaObjectDescription.setMediaAnchor(m_MediaAnchor);
    o_LiveShowMediaObjectDescription.setMediaSoundVolume(m_MediaSoundVolume);
    o_LiveShowMediaObjectDescription.setMediaSoundDelay(m_MediaSoundDelay);
    o_LiveShowMediaObjectDescription.setMediaFlipHorizontally(m_MediaFlip_Horizontally);
    o_LiveShowMediaObjectDescription.setMediaFlipVertically(m_MediaFlip_Vertically);
    o_LiveShowMediaObjectDescription.setMediaRotateValue(m_MediaRotateValue);
    o_LiveShowMediaObjectDescription.setMediaZOrder(m_MediaZOrder);

    return o_LiveShowMediaObjectDescription;
  }

  /**
   * Copies the base part and then the media part; the result is true if either changed. The same
   * cast rule as in clone applies.
   */
  @Override
  public boolean copyFrom(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    if(p_LiveShowObjectDescription == null) return false;
    boolean boolChanged = false;
    LiveShowMediaObjectDescription o_LiveShowMediaObjectDescription = (LiveShowMediaObjectDescription)p_LiveShowObjectDescription;
    boolChanged = super.copyFrom(o_LiveShowMediaObjectDescription);

    if(copyMediaObjectParamFrom(o_LiveShowMediaObjectDescription)) boolChanged = true;

    return boolChanged;
  }

  /**
   * Copies only the base-class fields and leaves every media field untouched.
   */
  public boolean copyObjectParamsFrom(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    if(p_LiveShowObjectDescription == null) return false;
    boolean boolChanged = false;
    boolChanged = super.copyFrom(p_LiveShowObjectDescription);
    return boolChanged;
  }

  /**
   * Sets each media field through its setter and ORs the change results. The server lists are
   * rebuilt only when isEqualMediaServerIDs reports that they differ, so copying between equal
   * lists does not report a change.
   */
  public boolean copyMediaObjectParamFrom(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription)
  {
    if(p_LiveShowMediaObjectDescription == null) return false;
    boolean boolChanged = false;

    if(setMediaType(p_LiveShowMediaObjectDescription.getMediaType())) boolChanged = true;
    if(setCheckSum(p_LiveShowMediaObjectDescription.getCheckSum())) boolChanged = true;
    if(setProducer(p_LiveShowMediaObjectDescription.getProducer())) boolChanged = true;
    if(!isEqualMediaServerIDs(p_LiveShowMediaObjectDescription))
    {
      boolChanged = true;
      // Takes the pair lock first, then this object's lock, the same order as
      // isEqualMediaServerIDs. The source's lock is taken inside each getter call.
      synchronized(s_SyncMediaServersPair)
      {
      synchronized(m_SyncMediaServers)
      {
        clearMediaServerIDs();
        int intMediaServerCount = p_LiveShowMediaObjectDescription.getMediaServerIDCount();
        for(int intMediaServer=0; intMediaServer<intMediaServerCount; intMediaServer++)
        {
          String stringMediaServerID = p_LiveShowMediaObjectDescription.getMediaServerID(intMediaServer);
          String stringMediaServerURL = p_LiveShowMediaObjectDescription.getMediaServerURL(intMediaServer);
          String stringMediaServerPort = p_LiveShowMediaObjectDescription.getMediaServerPort(intMediaServer);
          addMediaServerID_Connection(stringMediaServerID, stringMediaServerURL, stringMediaServerPort);
        }
      }
      }
    }
    if(setMediaRelativePositionSize(p_LiveShowMediaObjectDescription.getMediaRelativePositionSize())) boolChanged = true;
    if(setMediaFlagAspect(p_LiveShowMediaObjectDescription.getMediaFlagAspect())) boolChanged = true;
    if(setMediaFlagSize(p_LiveShowMediaObjectDescription.getMediaFlagSize())) boolChanged = true;
    if(setMediaFlagPosition(p_LiveShowMediaObjectDescription.getMediaFlagPosition())) boolChanged = true;
    if(setMediaAnchor(p_LiveShowMediaObjectDescription.getMediaAnchor())) boolChanged = true;
    if(setMediaSoundVolume(p_LiveShowMediaObjectDescription.getMediaSoundVolume())) boolChanged = true;
    if(setMediaSoundDelay(p_LiveShowMediaObjectDescription.getMediaSoundDelay())) boolChanged = true;
    if(setMediaFlipHorizontally(p_LiveShowMediaObjectDescription.getMediaFlipHorizontally())) boolChanged = true;
    if(setMediaFlipVertically(p_LiveShowMediaObjectDescription.getMediaFlipVertically())) boolChanged = true;
    if(setMediaRotateValue(p_LiveShowMediaObjectDescription.getMediaRotateValue())) boolChanged = true;
    if(setMediaZOrder(p_LiveShowMediaObjectDescription.getMediaZOrder())) boolChanged = true;

    return boolChanged;
  }

  /**
   * Order does not matter: the counts must match, and every entry of this object must be found
   * with the same URL and port in the other, so [a,b] equals [b,a]. A null argument returns false.
   */
  public boolean isEqualMediaServerIDs(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription)
  {
    if(p_LiveShowMediaObjectDescription == null) return false;
    synchronized(s_SyncMediaServersPair)
    {
    synchronized(m_SyncMediaServers)
    {
      int intMediaServerCount = m_MediaServerIDs.size();
      if(intMediaServerCount != p_LiveShowMediaObjectDescription.getMediaServerIDCount()) return false;
      for(int intMediaServer=0; intMediaServer<intMediaServerCount; intMediaServer++)
      {
        String stringMediaServerID = m_MediaServerIDs.get(intMediaServer);
        String stringMediaServerURL = m_MediaServerURLs.get(intMediaServer);
        String stringMediaServerPort = m_MediaServerPorts.get(intMediaServer);
        if(!p_LiveShowMediaObjectDescription.containsMediaServerID(stringMediaServerID, stringMediaServerURL, stringMediaServerPort)) return false;
      }
      return true;
    }
    }
  }

  /**
   * Compares field by field after the base part and returns at the first difference. The rectangle
   * is compared by value through Rectangle2D.equals, and volume and rotation are compared with
   * exact equality.
   */
  public boolean isEqual(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription)
  {
    if(p_LiveShowMediaObjectDescription == null) return false;

    if(!super.isEqual(p_LiveShowMediaObjectDescription)) return false;

    if(m_MediaType != p_LiveShowMediaObjectDescription.getMediaType()) return false;
    if(!m_CheckSum.equals(p_LiveShowMediaObjectDescription.getCheckSum())) return false;
    if(!m_Producer.equals(p_LiveShowMediaObjectDescription.getProducer())) return false;
    if(!isEqualMediaServerIDs(p_LiveShowMediaObjectDescription)) return false;
    if(!m_MediaRelativePositionSize.equals(p_LiveShowMediaObjectDescription.getMediaRelativePositionSize())) return false;
    if(m_MediaFlagAspect != p_LiveShowMediaObjectDescription.getMediaFlagAspect()) return false;
    if(m_MediaFlagSize != p_LiveShowMediaObjectDescription.getMediaFlagSize()) return false;
    if(m_MediaFlagPosition != p_LiveShowMediaObjectDescription.getMediaFlagPosition()) return false;
    if(m_MediaAnchor != p_LiveShowMediaObjectDescription.getMediaAnchor()) return false;
    if(m_MediaSoundVolume != p_LiveShowMediaObjectDescription.getMediaSoundVolume()) return false;
    if(m_MediaSoundDelay != p_LiveShowMediaObjectDescription.getMediaSoundDelay()) return false;
    if(m_MediaFlip_Horizontally != p_LiveShowMediaObjectDescription.getMediaFlipHorizontally()) return false;
    if(m_MediaFlip_Vertically != p_LiveShowMediaObjectDescription.getMediaFlipVertically()) return false;
    if(m_MediaRotateValue != p_LiveShowMediaObjectDescription.getMediaRotateValue()) return false;
    if(m_MediaZOrder != p_LiveShowMediaObjectDescription.getMediaZOrder()) return false;
      
    return true;
  }
  
  
}
