/*
 * Holds the description of a live-show object (ID, source name, VIP track number and frame length)
 * and writes it as Externalizable data in a fixed field order, which readExternal reads back. A
 * new ID comes from LiveGUID at construction and on reactivate, while clone and copyFrom copy the
 * ID along with the other fields. m_Closed is set and cleared under m_SyncObject by close and
 * reactivate. setSourceName and copyFrom return whether anything changed.
 */
package LiveShowObjectPackage;

import GUID.LiveGUID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Description of an object of the live show: its ID, its source (file) name,
 * the VIP track it lies on and its length in frames.
 */
public class LiveShowObjectDescription
    implements Externalizable
{
  public final static int SOFTWAREVERSION = 1;

  /**
   * 10 seconds in frames of 1/44100 second
   */
  public final static long DEFAULTFRAMELENGTH = 441000;

  private String m_ID;
  private String m_SourceName;
  private int m_VIPTrackNumber;
  protected long m_FrameLength;

  protected boolean m_Closed;
  /**
   * Guards m_Closed only; the other fields are read and written without it.
   */
  protected final Object m_SyncObject = new Object();

  /**
   * Externalizable needs this public no-argument constructor; the ID it creates is overwritten
   * when readExternal fills the object.
   */
  public LiveShowObjectDescription()
  {
    initMembers();
  }

  private void initMembers()
  {
    m_ID = LiveGUID.getUID();
    m_SourceName = "";
    m_VIPTrackNumber = 0;
    m_FrameLength = DEFAULTFRAMELENGTH;
    m_Closed = false;
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The version is written first. readExternal reads the fields in exactly this order and type,
    // so the two methods must change together.
    out.writeInt(SOFTWAREVERSION);

    out.writeUTF(m_ID);
    out.writeUTF(m_SourceName);
    out.writeInt(m_VIPTrackNumber);
    out.writeLong(m_FrameLength);
  }

  @Override
  public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException
  {
    // The version number is read and discarded, so the next read starts at the ID.
    in.readInt();

    m_ID = in.readUTF();
    m_SourceName = in.readUTF();
    m_VIPTrackNumber = in.readInt();
    m_FrameLength = in.readLong();
  }

  /**
   * Counts two bytes per character. For a 36-character UUID text and the source name "clip.mp4": 4
   * + 72 + 16 + 4 + 8 = 104.
   */
  public long getDiskSpaceEstimated()
  {
    // SOFTWAREVERSION, ID, source name, VIP track number, frame length
    return 4 + m_ID.length() * 2 + m_SourceName.length() * 2 + 4 + 8;
  }

  public void close(boolean p_Final)
  {
    // close(false) changes nothing; only a final close marks the object closed.
    if(p_Final)
    {
      synchronized(m_SyncObject)
      {
        m_Closed = true;
      }
    }
  }

  public void reactivate(boolean p_SetDefault)
  {
    synchronized(m_SyncObject)
    {
      m_Closed = false;
    }
    // Each reactivation gets a fresh ID, even when the other fields are kept.
    m_ID = LiveGUID.getUID();
    if(p_SetDefault)
    {
      m_SourceName = "";
      m_VIPTrackNumber = 0;
      m_FrameLength = DEFAULTFRAMELENGTH;
    }
  }

  public String getID()
  {
    return m_ID;
  }

  public String getSourceName()
  {
    return m_SourceName;
  }

  public boolean setSourceName(String p_SourceName)
  {
    if(p_SourceName == null) return false;
    // Returns true only when the name actually changes; a null name or the same name returns
    // false.
    if(m_SourceName.equals(p_SourceName)) return false;
    m_SourceName = p_SourceName;

    return true;
  }

  public int getVIPTrackNumber()
  {
    return m_VIPTrackNumber;
  }

  /**
   * Fills p_LiveShowObjectDescription (a new description when null) with the values of this one.
   */
  public LiveShowObjectDescription clone(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    LiveShowObjectDescription o_LiveShowObjectDescription = p_LiveShowObjectDescription;
    if(o_LiveShowObjectDescription == null)
    {
      o_LiveShowObjectDescription = new LiveShowObjectDescription();
    }
    // The copy takes the ID too, so the result passes isEqual against this object; m_Closed is not
    // copied.
    o_LiveShowObjectDescription.copyMembersFrom(this);

    return o_LiveShowObjectDescription;
  }

  private void copyMembersFrom(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    m_ID = p_LiveShowObjectDescription.m_ID;
    m_SourceName = p_LiveShowObjectDescription.m_SourceName;
    m_VIPTrackNumber = p_LiveShowObjectDescription.m_VIPTrackNumber;
    m_FrameLength = p_LiveShowObjectDescription.m_FrameLength;
  }

  public boolean copyFrom(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    if(p_LiveShowObjectDescription == null) return false;
    // An equal source copies nothing and returns false.
    if(isEqual(p_LiveShowObjectDescription)) return false;
    copyMembersFrom(p_LiveShowObjectDescription);

    return true;
  }

  public boolean isEqual(LiveShowObjectDescription p_LiveShowObjectDescription)
  {
    if(p_LiveShowObjectDescription == null) return false;

    if(!m_ID.equals(p_LiveShowObjectDescription.m_ID)) return false;
    if(!m_SourceName.equals(p_LiveShowObjectDescription.m_SourceName)) return false;
    if(m_VIPTrackNumber != p_LiveShowObjectDescription.m_VIPTrackNumber) return false;
    if(m_FrameLength != p_LiveShowObjectDescription.m_FrameLength) return false;

    return true;
  }
}
