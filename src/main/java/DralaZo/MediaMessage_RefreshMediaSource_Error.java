/*
 * Reports a failed media source refresh with two strings, an old file name and a new original
 * path. The constructor replaces each null argument with an empty string, giving writeExternal
 * values that writeUTF can encode after the version int. readExternal reads the two strings back
 * in the same order.
 */
package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_RefreshMediaSource_Error implements Externalizable
{
    public static final int                     SOFTWAREVERSION = 1;

    private String                              m_FileName;
    private String                              m_OriginalFilePathName;

    public MediaMessage_RefreshMediaSource_Error()
    {
        initMembers();
    }
    public MediaMessage_RefreshMediaSource_Error(String p_OldFileName, String p_NewOriginalFilePathName)
    {
        initMembers();

        if (p_OldFileName == null)
        {
            p_OldFileName = "";
        }
        m_FileName = p_OldFileName;

        if (p_NewOriginalFilePathName == null)
        {
          p_NewOriginalFilePathName = "";
        }
        m_OriginalFilePathName = p_NewOriginalFilePathName;
    }
    private void initMembers()
    {
        // Only the path is reset here; m_FileName keeps Java's default null until the full
        // constructor or readExternal assigns it.
        m_OriginalFilePathName = null;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeUTF(m_FileName);
        out.writeUTF(m_OriginalFilePathName);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_FileName             = in.readUTF();
        m_OriginalFilePathName = in.readUTF();
    }
    public String getFileName()
    {
        return(m_FileName);
    }
    public String getOriginalFilePathName()
    {
        return(m_OriginalFilePathName);
    }
}
