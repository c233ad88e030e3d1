/*
 * Wraps one float main transparency value as an Externalizable message, and the no-arg constructor
 * used when deserializing starts it at 1.0. writeExternal sends a version int and then the float.
 * readExternal reads the int and then overwrites the field with the float.
 */
package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_MainTransparency implements Externalizable
{
    public static final int     SOFTWAREVERSION = 1;

    private float               m_MainTransparency;

    public MediaMessage_MainTransparency()
    {
        initMembers();
    }
    public MediaMessage_MainTransparency(float p_MainTransparency)
    {
        initMembers();

        m_MainTransparency = p_MainTransparency;
    }
    private void initMembers()
    {
        // This default of 1.0 applies until the constructor argument, setMainTransparency or
        // readExternal replaces it.
        m_MainTransparency = 1.0f;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeFloat(m_MainTransparency);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_MainTransparency = in.readFloat();
    }
    public void setMainTransparency(float p_MainTransparency)
    {
        m_MainTransparency = p_MainTransparency;
    }
    public float getMainTransparency()
    {
        return(m_MainTransparency);
    }
}
