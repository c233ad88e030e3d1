package SoundPackage;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import org.bytedeco.javacv.FFmpegFrameGrabber;

/**
 * The engine's sound mixer: sound is mixed as frames of SOUND_SOUNDLINES_COUNT line values (-1 .. 1),
 * the first lines going to the channels of the sound output in DEFAULT_AUDIOFORMAT.
 */
public class SoundMixers
{
  /** The output format: signed 16-bit PCM, 48 kHz, stereo, little-endian */
  public static final AudioFormat DEFAULT_AUDIOFORMAT = new AudioFormat(48000.0f, 16, 2, true, false);

  /** The lines of the mixer, as many as the channels a sound file may bring */
  public static final int SOUND_SOUNDLINES_COUNT = 10;

  /** Frames of one mixer write */
  public static final int BUFFERSIZE_FRAMES_MIXER = 1024;

  /** Frames that the sound output buffers */
  public static final int BUFFERSIZE_FRAMES_PLAYBUFFER = 8192;

  /** The routing of the preview: channel n of a source goes to line n */
  public static Sound_Lines s_Sound_Lines_Preview = new Sound_Lines(SOUND_SOUNDLINES_COUNT);

  /**
   * @return a sound output in DEFAULT_AUDIOFORMAT that buffers p_Frames frames, null when there is no sound output
   */
  public static SoundBuffer_Player createSoundBuffer_Player(int p_Frames)
  {
    try
    {
      SourceDataLine o_SourceDataLine = AudioSystem.getSourceDataLine(DEFAULT_AUDIOFORMAT);
      o_SourceDataLine.open(DEFAULT_AUDIOFORMAT, p_Frames * DEFAULT_AUDIOFORMAT.getFrameSize());

      return new SoundBuffer_Player(o_SourceDataLine);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * @return the sound format of the grabber's file: sample rate, channels and sample size
   */
  public static AudioFormat getAudioFormat(FFmpegFrameGrabber p_FFmpegFrameGrabber)
  {
    if(p_FFmpegFrameGrabber == null || !p_FFmpegFrameGrabber.hasAudio()) return null;

    // FFmpeg's sample formats: u8, s16, s32, flt, dbl, then the same planar
    int[] intSampleSizes = {8, 16, 32, 32, 64};
    int intSampleFormat = p_FFmpegFrameGrabber.getSampleFormat() % 5;
    AudioFormat.Encoding o_Encoding = intSampleFormat == 0 ? AudioFormat.Encoding.PCM_UNSIGNED
        : intSampleFormat >= 3 ? AudioFormat.Encoding.PCM_FLOAT : AudioFormat.Encoding.PCM_SIGNED;
    int intChannels = p_FFmpegFrameGrabber.getAudioChannels();
    int intSampleSize = intSampleSizes[Math.max(0, intSampleFormat)];
    float floatSampleRate = p_FFmpegFrameGrabber.getSampleRate();

    return new AudioFormat(o_Encoding, floatSampleRate, intSampleSize, intChannels, intChannels * intSampleSize / 8, floatSampleRate, false);
  }

  /**
   * A sound output line that takes frames of mixer line values.
   */
  public static class SoundBuffer_Player
  {
    private final SourceDataLine m_SourceDataLine;
    private final int m_Channels;
    private byte[] m_Bytes = new byte[0];
    private boolean m_Started = false;

    public SoundBuffer_Player(SourceDataLine p_SourceDataLine)
    {
      m_SourceDataLine = p_SourceDataLine;
      m_Channels = p_SourceDataLine.getFormat().getChannels();
    }

    /**
     * @return the frames that the line takes now without blocking; when it is full, after a short wait for room,
     *         so that a player that polls it does not spin
     */
    public int getFramesBuffered()
    {
      int intFrameSize = m_SourceDataLine.getFormat().getFrameSize();
      if(m_Started && m_SourceDataLine.available() < intFrameSize)
      {
        try
        {
          Thread.sleep(2);
        }
        catch(InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
      }
      return m_SourceDataLine.available() / intFrameSize;
    }

    /**
     * Writes p_Frames frames (SOUND_SOUNDLINES_COUNT values each) as 16-bit samples, at most getFramesBuffered() frames.
     */
    public void writeFrames(double[] p_LineValues, int p_Frames)
    {
      int intFrames = Math.min(p_Frames, getFramesBuffered());
      if(intFrames <= 0) return;

      int intBytes = intFrames * m_Channels * 2;
      if(m_Bytes.length < intBytes) m_Bytes = new byte[intBytes];
      int intByte = 0;
      for(int intFrame = 0; intFrame < intFrames; intFrame++)
      {
        for(int intChannel = 0; intChannel < m_Channels; intChannel++)
        {
          double doubleValue = Math.max(-1.0, Math.min(1.0, p_LineValues[intFrame * SOUND_SOUNDLINES_COUNT + intChannel]));
          int intSample = (int)Math.round(doubleValue * 32767.0);
          m_Bytes[intByte++] = (byte)intSample;
          m_Bytes[intByte++] = (byte)(intSample >> 8);
        }
      }
      m_SourceDataLine.write(m_Bytes, 0, intBytes);
    }

    public void startSynchronized()
    {
      m_Started = true;
      m_SourceDataLine.start();
    }

    /** Stops the output; the sound that is queued is discarded */
    public void stop()
    {
      m_Started = false;
      m_SourceDataLine.stop();
      m_SourceDataLine.flush();
    }

    /** Plays the sound that is queued, then stops */
    public void stopAndDrain()
    {
      if(m_Started) m_SourceDataLine.drain();
      m_Started = false;
      m_SourceDataLine.stop();
    }

    public void close()
    {
      m_SourceDataLine.close();
    }
  }

  /**
   * The routing of a source's channels to the mixer lines.
   */
  public static class Sound_Lines
  {
    private final Sound_Channel_Lines[] m_Sound_Channel_Lines;

    /**
     * Routes channel n to line n.
     */
    public Sound_Lines(int p_Channels)
    {
      m_Sound_Channel_Lines = new Sound_Channel_Lines[p_Channels];
      for(int intChannel = 0; intChannel < p_Channels; intChannel++)
      {
        m_Sound_Channel_Lines[intChannel] = new Sound_Channel_Lines(new SoundLineFactor[]{new SoundLineFactor(intChannel)});
      }
    }

    /**
     * @return the lines of the channel, null for a channel that is not routed
     */
    public Sound_Channel_Lines getSound_Channel_Lines(int p_Channel)
    {
      if(p_Channel < 0 || p_Channel >= m_Sound_Channel_Lines.length) return null;

      return m_Sound_Channel_Lines[p_Channel];
    }
  }

  /**
   * The mixer lines that one channel of a source goes to.
   */
  public static class Sound_Channel_Lines
  {
    private final SoundLineFactor[] m_SoundLineFactors;

    public Sound_Channel_Lines(SoundLineFactor[] p_SoundLineFactors)
    {
      m_SoundLineFactors = p_SoundLineFactors;
    }

    public int getSoundLineFactorsCount()
    {
      return m_SoundLineFactors.length;
    }

    public SoundLineFactor getSoundLineFactorByIndex(int p_Index)
    {
      if(p_Index < 0 || p_Index >= m_SoundLineFactors.length) return null;

      return m_SoundLineFactors[p_Index];
    }
  }

  /**
   * One mixer line that a channel goes to.
   */
  public static class SoundLineFactor
  {
    private final int m_SoundLineNumber;

    public SoundLineFactor(int p_SoundLineNumber)
    {
      m_SoundLineNumber = p_SoundLineNumber;
    }

    public int getSoundLineNumber()
    {
      return m_SoundLineNumber;
    }
  }
}
