/*
 * Runs FFmpegVideoAnalyzer.analyzeVideo over generated files and checks the VideoAnalyzerResult
 * fields. The files are a 320 x 240, 2-second clip with 44100 Hz audio, the same clip without
 * sound, a tone with no picture, a missing file and a text file named .mp4. A second test fills a
 * result by hand and checks the labels FFmpegVideoWarningDialog builds from it. isOpen looks for a
 * file among the process's open descriptors, and collectTexts gathers JLabel texts from a
 * component tree.
 */
package PriviZo;

import static org.junit.jupiter.api.Assertions.*;

import PriviZo.FFmpegVideoAnalyzer.VideoAnalyzerResult;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FFmpegVideoAnalyzerTest
{
  @TempDir
  Path m_TempDir;

  @Test
  public void resultsFollowTheFiles() throws Exception
  {
    File o_Directory = m_TempDir.toFile();
    VideoAnalyzerResult o_Clip = FFmpegVideoAnalyzer.analyzeVideo(TestMedia.clip(o_Directory, "clip.mp4", 320, 240, 2, 44100), VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    assertEquals("clip.mp4", o_Clip.getVideoFileName());
    assertEquals(o_Directory.getAbsolutePath(), o_Clip.getVideoFileDirectory());
    assertTrue(o_Clip.hasVideo());
    assertEquals(320, o_Clip.getVideoWidth());
    assertEquals(240, o_Clip.getVideoHeight());
    // Frame rate must be within 0.01 of 25 and duration within 100 ms of 2000, since the encoded
    // clip need not be exact.
    assertEquals(25.0, o_Clip.getVideoFrameRate(), 0.01);
    assertEquals(2000, o_Clip.getVideoDuration(), 100);
    assertTrue(o_Clip.hasAudio());
    assertTrue(o_Clip.getAudioOK());
    assertEquals(2, o_Clip.getAudioChannels());
    assertEquals(44100, o_Clip.getAudioSampleRate());
    assertTrue(o_Clip.getVideoOK());
    assertFalse(o_Clip.getComputerName().isEmpty());

    VideoAnalyzerResult o_Silent = FFmpegVideoAnalyzer.analyzeVideo(TestMedia.clip(o_Directory, "silent.mp4", 320, 240, 2, 0), VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    assertTrue(o_Silent.hasVideo());
    // Without an audio stream hasAudio is false but getAudioOK stays true; in the same way a
    // sound-only file keeps getVideoOK true.
    assertFalse(o_Silent.hasAudio());
    assertTrue(o_Silent.getAudioOK());

    File o_Tone = TestMedia.tone(o_Directory, "tone.wav", 1);
    VideoAnalyzerResult o_Sound = FFmpegVideoAnalyzer.analyzeVideo(o_Tone, VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    assertFalse(o_Sound.hasVideo());
    assertTrue(o_Sound.hasAudio());
    assertTrue(o_Sound.getVideoOK());
    // After analysis the tone file must no longer appear among the process's open descriptors.
    assertFalse(isOpen(o_Tone), "the grabber of a sound-only file is closed");

    // a bare file name is taken from the working folder
    VideoAnalyzerResult o_Missing = FFmpegVideoAnalyzer.analyzeVideo(new File("missing.mp4"), VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    assertEquals(new File("").getAbsolutePath(), o_Missing.getVideoFileDirectory());
    // A missing file yields getVideoOK false rather than an exception.
    assertFalse(o_Missing.getVideoOK());

    VideoAnalyzerResult o_Broken = FFmpegVideoAnalyzer.analyzeVideo(TestMedia.text(o_Directory, "broken.mp4", "not a video"), VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    assertFalse(o_Broken.getVideoOK());
    assertFalse(o_Broken.hasVideo());
  }

  /** True if this process holds the file open */
  private static boolean isOpen(File p_File) throws Exception
  {
    // Lists the entries of /proc/self/fd, so the check needs a proc file system, and compares each
    // entry's canonical target with the file's.
    for(File o_FileDescriptor : new File("/proc/self/fd").listFiles())
    {
      if(o_FileDescriptor.getCanonicalFile().equals(p_File.getCanonicalFile())) return true;
    }
    return false;
  }

  /**
   * Walks the tree depth first in component order, so labels land in p_Texts in the order the
   * dialog holds them.
   */
  private static void collectTexts(Container p_Container, List<String> p_Texts)
  {
    for(Component o_Component : p_Container.getComponents())
    {
      if(o_Component instanceof JLabel) p_Texts.add(((JLabel)o_Component).getText());
      if(o_Component instanceof Container) collectTexts((Container)o_Component, p_Texts);
    }
  }

  @Test
  public void warningDialogShowsTheFileItsPropertiesAndTheFailedChecks()
  {
    VideoAnalyzerResult o_Result = new VideoAnalyzerResult();
    o_Result.setVideoFileName("clip.mp4");
    o_Result.setVideoFileDirectory("/media");
    o_Result.setSourceSoftwareName(VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    o_Result.setComputerName("stage-pc");
    o_Result.setHasVideo(true);
    o_Result.setVideoWidth(640);
    o_Result.setVideoHeight(480);
    o_Result.setVideoFrameRate(25);
    o_Result.setVideoDuration(5000);
    o_Result.setToleranceSetTimestamp(80);
    // Of the two timings, 120 is reported not OK against the tolerance of 80 set above. 2 is
    // reported OK against a tolerance of 10 that this test does not set.
    o_Result.setResult(120, 2);
    o_Result.setVideoGrabOK(true);
    o_Result.setHasAudio(true);
    o_Result.setAudioOK(true);
    o_Result.setAudioChannels(2);
    o_Result.setAudioSampleRate(48000);

    FFmpegVideoWarningDialog o_Dialog = new FFmpegVideoWarningDialog(o_Result, null, false);
    List<String> o_Texts = new ArrayList<String>();
    collectTexts(o_Dialog.getContentPane(), o_Texts);
    o_Dialog.dispose();
    // Joining with "|" lets "Video check:|not OK" match two neighbouring labels as one pair.
    String stringTexts = String.join("|", o_Texts);
    // A duration of 5000 ms must appear as "00:00:05.000" and frame rate 25 as "25.00 fps".
    for(String stringExpected : new String[]{"clip.mp4", "/media", "liveSHOW_Media on stage-pc", "640 x 480", "25.00 fps", "00:00:05.000", "2 channels, 48000 Hz",
                                             "Video check:|not OK", "OK, 2 ms (tolerance 10 ms)", "not OK, 120 ms (tolerance 80 ms)"})
    {
      assertTrue(stringTexts.contains(stringExpected), stringExpected + " in " + stringTexts);
    }
  }
}
