/*
 * Serves one mixer to javax.sound.sampled through the provider interface; its lines keep time by
 * the system clock instead of a device.
 */
package SoundCardStub;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * STAND-IN FOR A SOUND CARD, for machines that have none (tests, CI, the start under Xvfb); never in the main jar.
 * A MixerProvider (registered in META-INF/services) whose one mixer gives SourceDataLines of 16-bit PCM.
 * A line takes its sound at its format's pace, as a real line does: available(), write() that blocks
 * while the buffer is full, drain() and flush(). What the card puts out from the line's opening to its
 * closing (the sound played, silence where none is) is appended to the WAV file that the system
 * property "soundcardstub.wav" names; nothing is kept when it is unset.
 */
public class StubMixerProvider extends MixerProvider
{
  public static final String PROPERTY_WAVFILE = "soundcardstub.wav";

  private static final Mixer.Info s_MixerInfo = new Mixer.Info("Sound card stand-in", "stubs", "Plays into a WAV file", "1.0") {};
  private static final StubMixer s_StubMixer = new StubMixer();

  @Override
  public Mixer.Info[] getMixerInfo()
  {
    return new Mixer.Info[]{s_MixerInfo};
  }

  @Override
  public Mixer getMixer(Mixer.Info p_Info)
  {
    if(p_Info != s_MixerInfo) throw new IllegalArgumentException("not this provider's mixer");
    return s_StubMixer;
  }

  private static final DataLine.Info s_LineInfo = new DataLine.Info(SourceDataLine.class,
      new AudioFormat[]{new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false)},
      1024, 1 << 24);

  /** The mixer: gives a new line for each request */
  public static class StubMixer extends StubLineBase implements Mixer
  {
    public Mixer.Info getMixerInfo() { return s_MixerInfo; }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[]{s_LineInfo}; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info p_Info) { return isLineSupported(p_Info) ? getSourceLineInfo() : new Line.Info[0]; }
    public Line.Info[] getTargetLineInfo(Line.Info p_Info) { return new Line.Info[0]; }
    public boolean isLineSupported(Line.Info p_Info) { return p_Info.matches(s_LineInfo); }
    public int getMaxLines(Line.Info p_Info) { return isLineSupported(p_Info) ? AudioSystem.NOT_SPECIFIED : 0; }
    /**
     * Lists no lines, even while lines from getLine are open, where the Mixer interface describes
     * the currently open source lines.
     */
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] p_Lines, boolean p_MaintainSync) { throw new IllegalArgumentException("no synchronization"); }
    public void unsynchronize(Line[] p_Lines) { throw new IllegalArgumentException("no synchronization"); }
    public boolean isSynchronizationSupported(Line[] p_Lines, boolean p_MaintainSync) { return false; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }

    public Line getLine(Line.Info p_Info) throws LineUnavailableException
    {
      if(!isLineSupported(p_Info)) throw new IllegalArgumentException("line not supported: " + p_Info);
      return new StubSourceDataLine();
    }
  }

  /** What lines and the mixer share: open state, no controls, no listeners */
  public static abstract class StubLineBase implements Line
  {
    protected boolean m_Open = false;

    public void open() throws LineUnavailableException { m_Open = true; }
    public void close() { m_Open = false; }
    public boolean isOpen() { return m_Open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type p_Type) { return false; }
    public Control getControl(Control.Type p_Type) { throw new IllegalArgumentException("no controls"); }
    /**
     * Listeners are ignored, so no OPEN, CLOSE, START or STOP LineEvent is ever sent, unlike the
     * events the Line interface documents.
     */
    public void addLineListener(LineListener p_LineListener) {}
    public void removeLineListener(LineListener p_LineListener) {}
  }

  /**
   * A line that plays at its format's pace. The card's output is measured from the opening of the line:
   * each call first brings the output up to now, taking the queued sound while the line runs and silence otherwise.
   */
  public static class StubSourceDataLine extends StubLineBase implements SourceDataLine
  {
    private AudioFormat m_AudioFormat = new AudioFormat(48000f, 16, 2, true, false);
    private byte[] m_Buffer = new byte[0];
    private int m_BufferRead = 0;
    private int m_BufferFilled = 0;
    private boolean m_Running = false;
    private long m_OpenNanos;
    private long m_FramesOut = 0;
    private long m_FramesPlayed = 0;
    private RandomAccessFile m_WavFile = null;
    private final Object m_Sync = new Object();

    public Line.Info getLineInfo() { return s_LineInfo; }
    public AudioFormat getFormat() { return m_AudioFormat; }
    public int getBufferSize() { return m_Buffer.length; }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    public void open() throws LineUnavailableException { open(m_AudioFormat); }
    public void open(AudioFormat p_AudioFormat) throws LineUnavailableException { open(p_AudioFormat, (int)p_AudioFormat.getFrameRate() / 2 * p_AudioFormat.getFrameSize()); }

    public void open(AudioFormat p_AudioFormat, int p_BufferSize) throws LineUnavailableException
    {
      if(p_AudioFormat.getSampleSizeInBits() != 16 || p_AudioFormat.isBigEndian() || p_AudioFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
        throw new IllegalArgumentException("16-bit signed little-endian PCM only: " + p_AudioFormat);
      synchronized(m_Sync)
      {
        if(m_Open) return;
        m_AudioFormat = p_AudioFormat;
        // A buffer size that is not a whole number of frames is rounded down here, where
        // SourceDataLine.open documents an IllegalArgumentException.
        m_Buffer = new byte[p_BufferSize - p_BufferSize % p_AudioFormat.getFrameSize()];
        m_BufferRead = m_BufferFilled = 0;
        m_FramesOut = m_FramesPlayed = 0;
        m_OpenNanos = System.nanoTime();
        m_Open = true;
        openWavFile();
      }
    }

    public void close()
    {
      synchronized(m_Sync)
      {
        if(!m_Open) return;
        advance();
        m_Open = false;
        m_Running = false;
        try
        {
          if(m_WavFile != null) m_WavFile.close();
        }
        catch(IOException e)
        {
        }
        m_WavFile = null;
        m_Sync.notifyAll();
      }
    }

    public int write(byte[] p_Bytes, int p_Offset, int p_Length)
    {
      int intFrameSize = m_AudioFormat.getFrameSize();
      // A trailing partial frame is dropped and left out of the return value, where
      // SourceDataLine.write documents an IllegalArgumentException for such a length.
      p_Length -= p_Length % intFrameSize;
      int intWritten = 0;
      synchronized(m_Sync)
      {
        while(intWritten < p_Length && m_Open)
        {
          advance();
          int intCount = Math.min(p_Length - intWritten, m_Buffer.length - m_BufferFilled);
          for(int intByte = 0; intByte < intCount; intByte++)
          {
            m_Buffer[(m_BufferRead + m_BufferFilled + intByte) % m_Buffer.length] = p_Bytes[p_Offset + intWritten + intByte];
          }
          m_BufferFilled += intCount;
          intWritten += intCount;
          if(intWritten < p_Length) waitPlaying();
        }
      }
      return intWritten;
    }

    public int available()
    {
      synchronized(m_Sync)
      {
        advance();
        return m_Buffer.length - m_BufferFilled;
      }
    }

    public void drain()
    {
      synchronized(m_Sync)
      {
        advance();
        // On a stopped line with queued data this returns at once, whereas DataLine.drain
        // documents blocking until the line runs and its queue empties.
        while(m_Open && m_Running && m_BufferFilled > 0)
        {
          waitPlaying();
          advance();
        }
      }
    }

    public void flush()
    {
      synchronized(m_Sync)
      {
        advance();
        m_BufferRead = m_BufferFilled = 0;
        m_Sync.notifyAll();
      }
    }

    public void start()
    {
      synchronized(m_Sync)
      {
        advance();
        m_Running = true;
        m_Sync.notifyAll();
      }
    }

    public void stop()
    {
      synchronized(m_Sync)
      {
        advance();
        m_Running = false;
        m_Sync.notifyAll();
      }
    }

    public boolean isRunning() { synchronized(m_Sync) { advance(); return m_Running && m_BufferFilled > 0; } }
    public boolean isActive() { return isRunning(); }
    public int getFramePosition() { return (int)getLongFramePosition(); }
    public long getLongFramePosition() { synchronized(m_Sync) { advance(); return m_FramesPlayed; } }
    public long getMicrosecondPosition() { return (long)(getLongFramePosition() * 1000000.0 / m_AudioFormat.getFrameRate()); }

    /** Waits about the time of a few milliseconds of sound, or until the line changes */
    private void waitPlaying()
    {
      try
      {
        m_Sync.wait(5);
      }
      catch(InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }

    /** Brings the card's output up to now: queued sound while running, silence for the rest */
    private void advance()
    {
      if(!m_Open) return;
      int intFrameSize = m_AudioFormat.getFrameSize();
      long longFramesNow = (long)((System.nanoTime() - m_OpenNanos) / 1e9 * m_AudioFormat.getFrameRate());
      long longFrames = longFramesNow - m_FramesOut;
      if(longFrames <= 0) return;

      int intPlayFrames = m_Running ? (int)Math.min(longFrames, m_BufferFilled / intFrameSize) : 0;
      byte[] bytePlayed = new byte[intPlayFrames * intFrameSize];
      for(int intByte = 0; intByte < bytePlayed.length; intByte++)
      {
        bytePlayed[intByte] = m_Buffer[(m_BufferRead + intByte) % m_Buffer.length];
      }
      if(m_Buffer.length > 0) m_BufferRead = (m_BufferRead + bytePlayed.length) % m_Buffer.length;
      m_BufferFilled -= bytePlayed.length;
      m_FramesPlayed += intPlayFrames;
      m_FramesOut = longFramesNow;
      writeWav(bytePlayed, (longFrames - intPlayFrames) * intFrameSize);
      m_Sync.notifyAll();
    }

    private void openWavFile()
    {
      String stringWavFile = System.getProperty(PROPERTY_WAVFILE);
      if(stringWavFile == null || stringWavFile.isEmpty()) return;
      try
      {
        m_WavFile = new RandomAccessFile(stringWavFile, "rw");
        if(m_WavFile.length() < 44)
        {
          m_WavFile.setLength(0);
          m_WavFile.write(new byte[44]);
        }
        writeWavHeader();
      }
      catch(IOException e)
      {
        m_WavFile = null;
      }
    }

    /** Appends the played bytes and the silence after them, then renews the header's sizes */
    private void writeWav(byte[] p_Played, long p_SilenceBytes)
    {
      if(m_WavFile == null) return;
      try
      {
        m_WavFile.seek(m_WavFile.length());
        m_WavFile.write(p_Played);
        byte[] byteSilence = new byte[(int)Math.min(p_SilenceBytes, 1 << 20)];
        for(long longLeft = p_SilenceBytes; longLeft > 0; longLeft -= byteSilence.length)
        {
          m_WavFile.write(byteSilence, 0, (int)Math.min(longLeft, byteSilence.length));
        }
        writeWavHeader();
      }
      catch(IOException e)
      {
      }
    }

    private void writeWavHeader() throws IOException
    {
      long longDataBytes = m_WavFile.length() - 44;
      int intChannels = m_AudioFormat.getChannels();
      int intRate = (int)m_AudioFormat.getSampleRate();
      m_WavFile.seek(0);
      m_WavFile.writeBytes("RIFF");
      m_WavFile.writeInt(Integer.reverseBytes((int)(36 + longDataBytes)));
      m_WavFile.writeBytes("WAVEfmt ");
      m_WavFile.writeInt(Integer.reverseBytes(16));
      m_WavFile.writeShort(Short.reverseBytes((short)1));
      m_WavFile.writeShort(Short.reverseBytes((short)intChannels));
      m_WavFile.writeInt(Integer.reverseBytes(intRate));
      m_WavFile.writeInt(Integer.reverseBytes(intRate * intChannels * 2));
      m_WavFile.writeShort(Short.reverseBytes((short)(intChannels * 2)));
      m_WavFile.writeShort(Short.reverseBytes((short)16));
      m_WavFile.writeBytes("data");
      m_WavFile.writeInt(Integer.reverseBytes((int)longDataBytes));
    }
  }
}
