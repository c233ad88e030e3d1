package DralaZo;

import PriviZo.FFmpegVideoAnalyzer.VideoAnalyzerResult;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_VideoAnanlyzerResult implements Externalizable
{
    public static final int         SOFTWAREVERSION = 1;

    private VideoAnalyzerResult     m_VudeoAnalyzerResult;

    public MediaMessage_VideoAnanlyzerResult()
    {
        initMembers();
    }
    public MediaMessage_VideoAnanlyzerResult(VideoAnalyzerResult p_VideoAnaLyzerResult)
    {
        initMembers();

        m_VudeoAnalyzerResult = p_VideoAnaLyzerResult;
    }
    private void initMembers()
    {
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        m_VudeoAnalyzerResult.writeExternal(out);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        m_VudeoAnalyzerResult = new VideoAnalyzerResult();
        m_VudeoAnalyzerResult.readExternal(in);
    }
    public void setVideoAnalyzerResult(VideoAnalyzerResult p_VideoAnalyzerResult)
    {
        m_VudeoAnalyzerResult = p_VideoAnalyzerResult;
    }
    public VideoAnalyzerResult getVideoAnalyzerResult()
    {
        return(m_VudeoAnalyzerResult);
    }
}
