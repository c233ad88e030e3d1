/*
 * Sends the media server's screen size as an Externalizable message: a version int, then the width
 * and height as two ints. The Dimension starts at -1 by -1 and is updated in place, both from the
 * constructor argument and from readExternal.
 */
package DralaZo;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_MediaServerInfo implements Externalizable
{
    public static final int SOFTWAREVERSION = 1;

    Dimension m_ScreenSize;

    public MediaMessage_MediaServerInfo()
    {
        initMembers();
    }
    public MediaMessage_MediaServerInfo(Dimension p_MediaServerScreenSize)
    {
        initMembers();

        // A null size leaves the -1 by -1 default, which writeExternal then sends as is.
        if (p_MediaServerScreenSize != null)
        {
            m_ScreenSize.setSize(p_MediaServerScreenSize);
        }
    }
    private void initMembers()
    {
        m_ScreenSize = new Dimension(-1, -1);
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeInt(m_ScreenSize.width);
        out.writeInt(m_ScreenSize.height);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_ScreenSize.setSize(in.readInt(), in.readInt());
    }
    public Dimension getScreenSize()
    {
        return(m_ScreenSize);
    }
}
