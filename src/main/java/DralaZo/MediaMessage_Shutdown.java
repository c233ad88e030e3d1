/*
 * Tells the receiver to shut down, with one flag that says whether to restart. The flag defaults
 * to false and travels as a boolean after the version int.
 */
package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_Shutdown implements Externalizable
{
    public static final int     SOFTWAREVERSION = 1;

    boolean m_Restart;

    public MediaMessage_Shutdown()
    {
        initMembers();
    }
    public MediaMessage_Shutdown(boolean p_Restart)
    {
        initMembers();

        m_Restart = p_Restart;
    }
    private void initMembers()
    {
        // Unless the boolean constructor or readExternal sets it, no restart is requested.
        m_Restart = false;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeBoolean(m_Restart);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_Restart = in.readBoolean();
    }
    public boolean getRestart()
    {
        return(m_Restart);
    }
}
