package LiveShowObjectPackage;

/**
 * An object of the live show on its track: where its media starts and how long one frame lasts.
 */
public class LiveShowObject
{
  private long m_FrameStartOffset;   // first frame of the media that is shown
  private double m_FrameTime;        // milliseconds of one frame (1/44100 second)

  public LiveShowObject()
  {
    m_FrameStartOffset = 0;
    m_FrameTime = 1000.0 / 44100.0;
  }

  public long getFrameStartOffset()
  {
    return m_FrameStartOffset;
  }

  public double getFrameTime()
  {
    return m_FrameTime;
  }
}
