/*
 * Carries one on/off flag for the video analyzer and serializes it through Externalizable as a
 * version int followed by the boolean, so readExternal must read fields in the same order
 * writeExternal writes them.
 */
package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_VideoAnanlyzer implements Externalizable
{
    public static final int SOFTWAREVERSION = 1;

    private boolean         m_VideoAnalyzerOn;

    /**
     * Externalizable deserialization builds the object with this public no-arg constructor and
     * then calls readExternal, so the flag is false until read.
     */
    public MediaMessage_VideoAnanlyzer()
    {
        initMembers();
    }
    public MediaMessage_VideoAnanlyzer(boolean p_VideoAnalyzerOn)
    {
        initMembers();

        m_VideoAnalyzerOn = p_VideoAnalyzerOn;
    }
    private void initMembers()
    {
        m_VideoAnalyzerOn = false;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeBoolean(m_VideoAnalyzerOn);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_VideoAnalyzerOn = in.readBoolean();
    }
    public void setVideoAnalyzerOn(boolean p_VideoAnalyzerOn)
    {
        m_VideoAnalyzerOn = p_VideoAnalyzerOn;
    }
    public boolean getVideoAnalyzerOn()
    {
        return(m_VideoAnalyzerOn);
    }
}
