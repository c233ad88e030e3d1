/*
 * Tests the FFmpeg player against media made once for the class: a 4 second 320 x 240 clip with a
 * 440 Hz tone and a 2 second tone file. load sets the soundcardstub.wav system property only while
 * the player loads, so that player's sound card output is written to a WAV file in the temp
 * folder. playSound reads that file back, and onset and peak measure it. The tests cover a paused
 * seek, play following the wall clock, sound volume and delay, snapshots, PNG saving, and whether
 * destroy ends the player's threads. An after-each hook closes whatever player m_Player still
 * holds.
 */
package PriviZo;

import static org.junit.jupiter.api.Assertions.*;

import GalriRa.MediaSource;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The video and sound player, its sound recorded by the sound card stand-in (stubs/).
 */
public class LiveShow_MediaPlayer_Video_FFmpegTest
{
  @TempDir
  static Path s_TempDir;
  static File s_Clip;
  static File s_Tone;

  /**
   * The player of the running test; methods that close their player themselves set this to null.
   */
  private LiveShow_MediaPlayer_Video_FFmpeg m_Player;

  @BeforeAll
  public static void makeMedia() throws Exception
  {
    // The clip's tone is made at 44100 Hz, the tone file's at 48000 Hz.
    s_Clip = TestMedia.clip(s_TempDir.toFile(), "clip.mp4", 320, 240, 4, 44100);
    s_Tone = TestMedia.tone(s_TempDir.toFile(), "tone.wav", 2);
  }

  @AfterEach
  public void closePlayer()
  {
    if(m_Player != null) m_Player.close();
  }

  /** Loads the file into a new player; its sound goes to p_WavName (none when null) */
  private LiveShow_MediaPlayer_Video_FFmpeg load(File p_File, String p_WavName)
  {
    // The property names the WAV file the sound card output goes to; clearing it for null keeps a
    // path from an earlier load from carrying over.
    if(p_WavName == null) System.clearProperty("soundcardstub.wav");
    else System.setProperty("soundcardstub.wav", new File(s_TempDir.toFile(), p_WavName).getPath());
    MediaSource o_MediaSource = new MediaSource();
    assertTrue(o_MediaSource.open(p_File));
    m_Player = new LiveShow_MediaPlayer_Video_FFmpeg(o_MediaSource);
    assertTrue(m_Player.load());
    // Clearing it right after load keeps later loads from writing to the same file, so the player
    // must take up the path while load runs.
    System.clearProperty("soundcardstub.wav");
    return m_Player;
  }

  /** Plays the file from its start for p_Milliseconds and returns the first channel of what the card put out */
  private short[] playSound(File p_File, String p_WavName, float p_Volume, long p_SoundDelay, long p_Milliseconds) throws Exception
  {
    LiveShow_MediaPlayer_Video_FFmpeg o_Player = load(p_File, p_WavName);
    o_Player.setSoundDelay(p_SoundDelay);
    // the play status arrives again and again while a show plays; a changed sound delay first sets the time anew
    for(long longTime = 0; longTime < p_Milliseconds; longTime += 100)
    {
      o_Player.setPlayStatus(1, p_Volume, longTime, true, true);
      Thread.sleep(100);
    }
    // Closing here and clearing m_Player keeps the after-each hook from closing this player a
    // second time.
    o_Player.close();
    m_Player = null;
    int[] intSampleRate = new int[1];
    short[] shortSamples = TestMedia.wavSamples(new File(s_TempDir.toFile(), p_WavName), intSampleRate);
    // The output must be at 48000 Hz even for the clip, whose sound is made at 44100 Hz.
    assertEquals(48000, intSampleRate[0]);
    return shortSamples;
  }

  private static int peak(short[] p_Samples, int p_From, int p_To)
  {
    int intPeak = 0;
    // Returns the largest absolute sample from p_From up to p_To, with the end cut at the array
    // length; an empty range gives 0.
    for(int intSample = p_From; intSample < Math.min(p_To, p_Samples.length); intSample++) intPeak = Math.max(intPeak, Math.abs(p_Samples[intSample]));
    return intPeak;
  }

  /** The first sample of the tone, in milliseconds */
  private static long onset(short[] p_Samples)
  {
    // A sample counts as sound above 500, and dividing its index by 48 turns samples at 48 kHz
    // into milliseconds, so sample 9600 gives 200; -1 means no sample passed.
    for(int intSample = 0; intSample < p_Samples.length; intSample++) if(Math.abs(p_Samples[intSample]) > 500) return intSample / 48;
    return -1;
  }

  @Test
  public void pausedSeekShowsTheFrameOfThatTimeAndPlayingFollowsTheClock() throws Exception
  {
    LiveShow_MediaPlayer_Video_FFmpeg o_Player = load(s_Clip, null);
    assertTrue(o_Player.hasVideo());
    // The 4 second clip must report 4000 ms within 100.
    assertEquals(4000, o_Player.getLength(), 100);

    o_Player.setPlayStatus(1, 1, 2000, false, true);
    // The time stamp is divided by 1000 before it is compared with milliseconds, so it counts
    // microseconds: 2000000 gives 2000.
    assertTrue(TestMedia.waitFor(() -> o_Player.getMediaImage() != null
                                       && Math.abs(o_Player.getMediaImage().getTimeStamp() / 1000 - 2000) <= LiveShow_MediaPlayer_Video_FFmpeg.TIMETOLERANCE_WHILEPAUSE, 5000));
    assertNotNull(o_Player.getBufferedImage());
    assertFalse(o_Player.isPlaying());

    o_Player.setPlayStatus(1, 1, 0, true, true);
    assertTrue(TestMedia.waitFor(() -> o_Player.getMediaPlayerTime() < 500, 3000));
    // The wall time at which play started is derived from the player's time; after 1.5 s the
    // player time must match the wall time passed within 300 ms.
    long longStart = System.currentTimeMillis() - o_Player.getMediaPlayerTime();
    Thread.sleep(1500);
    long longExpected = System.currentTimeMillis() - longStart;
    assertEquals(longExpected, o_Player.getMediaPlayerTime(), 300);
    assertTrue(o_Player.isPlaying());
  }

  @Test
  public void soundOnlyFilePlaysItsToneAtVolumeAndDelay() throws Exception
  {
    short[] shortFull = playSound(s_Tone, "full.wav", 1, 0, 1500);
    long longOnset = onset(shortFull);
    assertTrue(longOnset >= 0 && longOnset < 500, "onset " + longOnset);
    // Measuring from 200 ms after the onset skips the start of the tone, and 24000 samples are 500
    // ms at 48 kHz; an onset of 100 ms gives intFrom = 300 × 48 = 14400.
    int intFrom = (int)(longOnset + 200) * 48;
    int intPeakFull = peak(shortFull, intFrom, intFrom + 24000);
    // The peak of the source tone over its first second is the reference; at volume 1 the played
    // peak must stay within 2 % of it.
    int intPeakSource = peak(TestMedia.wavSamples(s_Tone, new int[1]), 0, 48000);
    assertEquals(intPeakSource, intPeakFull, intPeakSource * 0.02);
    int intCrossings = 0;
    // A 440 Hz tone crosses zero upward 220 times in 500 ms, so the count checks that the pitch is
    // unchanged.
    for(int intSample = intFrom + 1; intSample < intFrom + 24000; intSample++) if(shortFull[intSample - 1] < 0 && shortFull[intSample] >= 0) intCrossings++;
    assertEquals(220, intCrossings, 3);

    short[] shortHalf = playSound(s_Tone, "half.wav", 0.5f, 0, 1500);
    int intHalfFrom = (int)(onset(shortHalf) + 200) * 48;
    // Half volume must halve the peak, within 6 % of the full peak.
    assertEquals(intPeakFull / 2.0, peak(shortHalf, intHalfFrom, intHalfFrom + 24000), intPeakFull * 0.06);

    // At volume 0 every sample of the one second recording must be 0.
    assertEquals(0, peak(playSound(s_Tone, "silent.wav", 0, 0, 1000), 0, Integer.MAX_VALUE));
  }

  @Test
  public void soundDelayStartsTheToneLater() throws Exception
  {
    long longOnset = onset(playSound(s_Clip, "clip.wav", 1, 0, 1500));
    long longOnsetDelayed = onset(playSound(s_Clip, "delayed.wav", 1, 500, 1500));
    assertTrue(longOnset >= 0, "tone of the clip");
    // A sound delay of 500 ms must move the onset later by 500 ms, within 150.
    assertEquals(500, longOnsetDelayed - longOnset, 150);
  }

  @Test
  public void snapshotsDifferOverTimeSoundGivesTheLoudspeakerAndTheShownFrameIsSaved() throws Exception
  {
    LiveShow_MediaPlayer_Video_FFmpeg o_Player = load(s_Clip, null);
    ConcurrentHashMap<String, BufferedImage> o_Snapshots = new ConcurrentHashMap<String, BufferedImage>();
    // 3900 ms lies just inside the 4 second clip.
    for(long longTime : new long[]{0, 2000, 3900})
    {
      assertTrue(o_Player.requestSnapshot("t" + longTime, null, longTime, (p_ID, p_Milliseconds, p_Image, p_Rectangle) -> o_Snapshots.put(p_ID, (BufferedImage)p_Image)));
    }
    assertTrue(TestMedia.waitFor(() -> o_Snapshots.size() == 3, 5000));
    Set<String> o_Contents = new HashSet<String>();
    for(BufferedImage o_Snapshot : o_Snapshots.values())
    {
      int[] intPixels = o_Snapshot.getRGB(0, 0, o_Snapshot.getWidth(), o_Snapshot.getHeight(), null, 0, o_Snapshot.getWidth());
      o_Contents.add(java.util.Arrays.toString(intPixels));
    }
    // The whole pixel arrays are compared, so three different contents mean each time gave its own
    // frame.
    assertEquals(3, o_Contents.size());

    o_Player.setPlayStatus(1, 1, 1000, false, true);
    assertTrue(TestMedia.waitFor(() -> o_Player.getBufferedImage() != null && Math.abs(o_Player.getMediaPlayerTime() - 1000) <= 100, 5000));
    File o_Png = new File(s_TempDir.toFile(), "frame.png");
    assertTrue(o_Player.saveActualImage_PNG(o_Png));
    BufferedImage o_Saved = ImageIO.read(o_Png);
    // The saved frame keeps the 4:3 shape of the 320 x 240 clip.
    assertEquals(4.0 / 3.0, (double)o_Saved.getWidth() / o_Saved.getHeight(), 0.02);
    o_Player.close();

    LiveShow_MediaPlayer_Video_FFmpeg o_Sound = load(s_Tone, null);
    Rectangle[] o_Rectangle = new Rectangle[1];
    // A file with only sound gives a snapshot too, and its rectangle is copied out of the
    // callback.
    assertTrue(o_Sound.requestSnapshot("sound", null, 0, (p_ID, p_Milliseconds, p_Image, p_Rectangle) -> o_Rectangle[0] = new Rectangle(p_Rectangle)));
    assertTrue(TestMedia.waitFor(() -> o_Rectangle[0] != null, 5000));
    // the 128 x 128 loudspeaker fills the 250 x 250 snapshot
    assertEquals(new Rectangle(0, 0, 250, 250), o_Rectangle[0]);
  }

  @Test
  public void closeEndsThePlayThreads() throws Exception
  {
    // Threads alive before the test are left out of the final check.
    Set<Thread> o_ThreadsBefore = Thread.getAllStackTraces().keySet();
    LiveShow_MediaPlayer_Video_FFmpeg o_Player = load(s_Clip, null);
    o_Player.setPlayStatus(1, 1, 0, true, true);
    Thread.sleep(500);
    o_Player.destroy();
    // a sound longer than the sound buffer, played on the card and paused while its full buffer waits for room
    LiveShow_MediaPlayer_Video_FFmpeg o_Sound = load(TestMedia.tone(s_TempDir.toFile(), "long.wav", 6), "long_played.wav");
    o_Sound.setPlayStatus(1, 1, 0, true, true);
    Thread.sleep(500);
    o_Sound.setPlayStatus(1, 1, 500, false, true);
    Thread.sleep(500);
    // destroy is timed from this paused state and must return within 2.5 s.
    long longStart = System.currentTimeMillis();
    o_Sound.destroy();
    m_Player = null;
    assertTrue(System.currentTimeMillis() - longStart < 2500, "the play thread does not wait for room any longer");
    assertTrue(TestMedia.waitFor(() ->
    {
      for(Thread o_Thread : Thread.getAllStackTraces().keySet())
      {
        // New live non-daemon threads are allowed only for AWT, the paint handler and the file
        // watcher; the failure message lists all threads.
        if(!o_ThreadsBefore.contains(o_Thread) && o_Thread.isAlive() && !o_Thread.isDaemon() && !o_Thread.getName().startsWith("AWT")
           && !o_Thread.getName().equals(PlayerPaintHandler.class.getSimpleName()) && !o_Thread.getName().startsWith("MediaSource_FileWatcher")) return false;
      }
      return true;
    }, 5000), Thread.getAllStackTraces().keySet().toString());
  }
}
