/*
 * Wraps one float main sound volume as an Externalizable message. The no-arg constructor, used
 * during deserialization, starts the volume at 1.0. The wire form is a version int followed by the
 * float, and readExternal reads them back in that order.
 */
package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_MainSoundVolume implements Externalizable
{
    public static final int     SOFTWAREVERSION = 1;

    private float               m_MainSoundVolume;

    public MediaMessage_MainSoundVolume()
    {
        initMembers();
    }
    public MediaMessage_MainSoundVolume(float p_MainVolume)
    {
        initMembers();

        m_MainSoundVolume = p_MainVolume;
    }
    private void initMembers()
    {
        // 1.0 stays in place until the constructor argument, the setter or readExternal assigns
        // another value.
        m_MainSoundVolume = 1.0f;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeFloat(m_MainSoundVolume);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_MainSoundVolume = in.readFloat();
    }
    public void setMainSoundVolume(float p_MainVolume)
    {
        m_MainSoundVolume = p_MainVolume;
    }
    public float getMainSoundVolume()
    {
        return(m_MainSoundVolume);
    }
}
