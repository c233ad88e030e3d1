package DralaZo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_VideoAnanlyzer implements Externalizable
{
    public static final int SOFTWAREVERSION = 1;

    private boolean         m_VudeoAnalyzerOn;

    public MediaMessage_VideoAnanlyzer()
    {
        initMembers();
    }
    public MediaMessage_VideoAnanlyzer(boolean p_VideoAnaLyzerOn)
    {
        initMembers();

        m_VudeoAnalyzerOn = p_VideoAnaLyzerOn;
    }
    private void initMembers()
    {
        m_VudeoAnalyzerOn = false;
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        out.writeBoolean(m_VudeoAnalyzerOn);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_VudeoAnalyzerOn = in.readBoolean();
    }
    public void setVideoAnalyzerOn(boolean p_VideoAnalyzerOn)
    {
        m_VudeoAnalyzerOn = p_VideoAnalyzerOn;
    }
    public boolean getVideoAnalyzerOn()
    {
        return(m_VudeoAnalyzerOn);
    }
}
