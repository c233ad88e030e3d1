/*
 * Wraps a VideoAnalyzerResult for transport by writing a version int and then letting the result
 * write its own fields. Reading mirrors this by creating a fresh result that reads the same
 * stream.
 */
package DralaZo;

import PriviZo.FFmpegVideoAnalyzer.VideoAnalyzerResult;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MediaMessage_VideoAnanlyzerResult implements Externalizable
{
    public static final int         SOFTWAREVERSION = 1;

    private VideoAnalyzerResult     m_VideoAnalyzerResult;

    public MediaMessage_VideoAnanlyzerResult()
    {
        initMembers();
    }
    public MediaMessage_VideoAnanlyzerResult(VideoAnalyzerResult p_VideoAnalyzerResult)
    {
        initMembers();

        m_VideoAnalyzerResult = p_VideoAnalyzerResult;
    }
    private void initMembers()
    {
    }
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(SOFTWAREVERSION);

        // Precondition: a result must already be set through the constructor or setter, since
        // writing calls straight into it.
        m_VideoAnalyzerResult.writeExternal(out);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        int softwareVersion = in.readInt();

        // A new instance is built on each read, so the stream fills an object owned by this
        // message.
        m_VideoAnalyzerResult = new VideoAnalyzerResult();
        m_VideoAnalyzerResult.readExternal(in);
    }
    public void setVideoAnalyzerResult(VideoAnalyzerResult p_VideoAnalyzerResult)
    {
        m_VideoAnalyzerResult = p_VideoAnalyzerResult;
    }
    public VideoAnalyzerResult getVideoAnalyzerResult()
    {
        return(m_VideoAnalyzerResult);
    }
}
