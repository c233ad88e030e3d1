/*
 * Requests a media source by its original file path, sent as a version int followed by that path
 * through writeUTF. readExternal reads the two values back in the same order into a message made
 * with the no-arg constructor.
 */
package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_RequestMediaSource implements Externalizable
{
    public static final int                     SOFTWAREVERSION = 1;

    private String                              m_OriginalFilePathName;

    public MediaMessage_RequestMediaSource()
    {
        initMembers();
    }
    public MediaMessage_RequestMediaSource(String p_OriginalFilePathName)
    {
        initMembers();

        m_OriginalFilePathName = p_OriginalFilePathName;
    }
    private void initMembers()
    {
        m_OriginalFilePathName = null;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        // writeUTF needs a non-null path, so the string given to the constructor must not be null.
        out.writeUTF(m_OriginalFilePathName);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_OriginalFilePathName = in.readUTF();
    }
    public String getOriginalFilePathName()
    {
        return(m_OriginalFilePathName);
    }
}
