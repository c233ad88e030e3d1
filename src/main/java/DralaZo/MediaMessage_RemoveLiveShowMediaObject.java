/*
 * Asks for a live-show media object to be removed, identified by a description stored from its
 * clone. Serialization writes a version int followed by the description's own encoding. On read,
 * the description object comes from the LiveShowMediaObjectDescription pool and then reads its own
 * fields.
 */
package DralaZo;

import GalriRa.LiveShowMediaObjectDescription;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_RemoveLiveShowMediaObject implements Externalizable
{
    public static final int         SOFTWAREVERSION = 1;

    private LiveShowMediaObjectDescription m_LiveShowMediaObjectDescription;

    public MediaMessage_RemoveLiveShowMediaObject()
    {
        initMembers();
    }
    public MediaMessage_RemoveLiveShowMediaObject(LiveShowMediaObjectDescription p_LiveShowMediaObjectDescription)
    {
        initMembers();

        m_LiveShowMediaObjectDescription = (LiveShowMediaObjectDescription) p_LiveShowMediaObjectDescription.clone(m_LiveShowMediaObjectDescription);
    }
    private void initMembers()
    {
        m_LiveShowMediaObjectDescription = null;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        m_LiveShowMediaObjectDescription.writeExternal(out);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        // The pooled instance is filled by its own readExternal from the bytes that follow the
        // version int.
        m_LiveShowMediaObjectDescription = LiveShowMediaObjectDescription.poolGet();
        m_LiveShowMediaObjectDescription.readExternal(in);
    }
    public LiveShowMediaObjectDescription getLiveShowMediaObjectDescription()
    {
        return(m_LiveShowMediaObjectDescription);
    }
}
