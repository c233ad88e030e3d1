/*
 * Carries a producer string together with a play status object taken from the
 * MediaObject_PlayStatus pool. The full constructor fills the pooled object by calling copyFrom
 * with the given status. readExternal takes another pooled object and lets it read its own fields
 * after the producer string. Both paths depend on the order writeExternal uses: version, producer,
 * then the status encoding.
 */
package DralaZo;

import GalriRa.MediaObject_PlayStatus;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_PlayStatus implements Externalizable
{
    public static final int         SOFTWAREVERSION = 1;

    private String                  m_Producer;

    private MediaObject_PlayStatus  m_ObjectPlayStatus;

    public MediaMessage_PlayStatus()
    {
        initMembers();
    }
    public MediaMessage_PlayStatus(String p_Producer, MediaObject_PlayStatus p_ObjectPlayStatus)
    {
        initMembers();

        m_Producer           = p_Producer;

        m_ObjectPlayStatus   = MediaObject_PlayStatus.poolGet();
        m_ObjectPlayStatus.copyFrom(p_ObjectPlayStatus);
    }
    private void initMembers()
    {
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        // The producer must be non-null here, since writeUTF cannot encode null.
        out.writeUTF(m_Producer);

        m_ObjectPlayStatus.writeExternal(out);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_Producer = in.readUTF();

        m_ObjectPlayStatus = MediaObject_PlayStatus.poolGet();
        m_ObjectPlayStatus.readExternal(in);
    }
    public String getProducer()
    {
        return(m_Producer);
    }
    public MediaObject_PlayStatus getObjectPlayStatus_0()
    {
        return(m_ObjectPlayStatus);
    }
}
