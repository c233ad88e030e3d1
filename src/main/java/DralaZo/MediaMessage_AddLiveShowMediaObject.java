/*
 * Carries a request to add a live-show media object as an Externalizable message. The full
 * constructor stores the result of cloning a description, takes the media type and source name
 * from that description, and takes the checksum from the given media source. writeExternal emits a
 * version int, the description's own encoding, the media type, the file name and the checksum.
 * readExternal consumes them in that same order into a newly built description, which is why a
 * no-arg constructor is kept for deserialization.
 */
package DralaZo;

import GalriRa.LiveShowMediaObjectDescription;
import GalriRa.MediaSource;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_AddLiveShowMediaObject implements Externalizable
{
    public static final int         SOFTWAREVERSION = 1;

    private LiveShowMediaObjectDescription m_LiveShowMediaObjectDescription;

    private int                     m_MediaType;

    private String                  m_FileName;
    private String                  m_CheckSum;

    public MediaMessage_AddLiveShowMediaObject()
    {
        initMembers();
    }
    public MediaMessage_AddLiveShowMediaObject(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription, MediaSource p_MediaSource)
    {
        initMembers();

        // The cast result of clone is what gets stored; the field passed in is still null here
        // because initMembers just reset it.
        m_LiveShowMediaObjectDescription        = (LiveShowMediaObjectDescription) p_LiveShowMediaObjectDescription.clone(m_LiveShowMediaObjectDescription);
        m_MediaType                             = p_LiveShowMediaObjectDescription.getMediaType();

        String stringSourceName = p_LiveShowMediaObjectDescription.getSourceName();

        // A null source name becomes an empty string because writeExternal later hands m_FileName
        // to writeUTF, which needs a non-null value.
        if (stringSourceName == null)
        {
            m_FileName = "";
        }
        else
        {
            m_FileName = stringSourceName;
        }
        m_CheckSum   = p_MediaSource.getCheckSum();
    }
    private void initMembers()
    {
        m_LiveShowMediaObjectDescription = null;

        m_MediaType = -1;

        m_FileName  = "";
        m_CheckSum  = "";
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // readExternal reads this version int back first, so both methods must keep the same field
        // order.
        out.writeInt(SOFTWAREVERSION);

        m_LiveShowMediaObjectDescription.writeExternal(out);
        out.writeInt(m_MediaType);
        out.writeUTF(m_FileName);
        out.writeUTF(m_CheckSum);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_LiveShowMediaObjectDescription = new LiveShowMediaObjectDescription();
        m_LiveShowMediaObjectDescription.readExternal(in);

        m_MediaType = in.readInt();
        m_FileName  = in.readUTF();
        m_CheckSum  = in.readUTF();
    }
    public LiveShowMediaObjectDescription getLiveShowMediaObjectDescription()
    {
        return(m_LiveShowMediaObjectDescription);
    }
    public int getMediaType()
    {
        return(m_MediaType);
    }
    public String getFileName()
    {
        return(m_FileName);
    }
    public String getCheckSum()
    {
        return(m_CheckSum);
    }
}
