/*
 * Checks that each media message keeps its contents after it passes through TestMedia.roundTrip.
 * The messages covered are those built from a show object's description and an opened MediaSource,
 * those holding single values, and the video analyzer result with each of its fields. Each test
 * builds a message, round-trips it and compares the getters of the returned copy with the values
 * it was built from.
 */
package DralaZo;

import static org.junit.jupiter.api.Assertions.*;

import GalriRa.LiveShowMediaObjectDescription;
import GalriRa.MediaObject_PlayStatus;
import GalriRa.MediaSource;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import PriviZo.FFmpegVideoAnalyzer.VideoAnalyzerResult;
import PriviZo.TestMedia;

public class MediaMessagesTest
{
  /**
   * JUnit creates a fresh temporary folder for each test and deletes it afterwards; the test image
   * is written there.
   */
  @TempDir
  Path m_TempDir;

  /**
   * A typed helper, so each assertion reads the returned copy through the message's own getters.
   */
  private static <T> T roundTrip(T p_Message) throws Exception
  {
    return TestMedia.roundTrip(p_Message);
  }

  @Test
  public void messagesWithDescriptionsCarryThemAndTheSourcesChecksum() throws Exception
  {
    File o_File = TestMedia.image(m_TempDir.toFile(), "picture.png", 40, 30, Color.RED);
    MediaSource o_MediaSource = new MediaSource();
    // The source must open, since the checksum only exists after a successful open.
    assertTrue(o_MediaSource.open(o_File));
    LiveShowMediaObjectDescription o_Description = new LiveShowMediaObjectDescription();
    o_Description.setSourceName(o_File.getName());
    o_Description.setMediaType(o_MediaSource.getMediaType());

    MediaMessage_AddLiveShowMediaObject o_Add = roundTrip(new MediaMessage_AddLiveShowMediaObject(o_Description, o_MediaSource));
    assertEquals(o_MediaSource.getCheckSum(), o_Add.getCheckSum());
    // The MD5 of the image in hex is 32 characters long, so this checks that the checksum is
    // carried whole.
    assertEquals(32, o_Add.getCheckSum().length());
    assertEquals("picture.png", o_Add.getFileName());
    // The media type getMediaType gives a .png, asserted by its number.
    assertEquals(1001, o_Add.getMediaType());
    assertTrue(o_Description.isEqual(o_Add.getLiveShowMediaObjectDescription()));
    // The source is closed once the add message is built; the later messages carry only the
    // description.
    o_MediaSource.close();

    MediaMessage_MediaObjectChanged o_Changed = roundTrip(new MediaMessage_MediaObjectChanged(o_Description));
    assertTrue(o_Description.isEqual(o_Changed.getLiveShowMediaObjectDescription()));
    MediaMessage_RemoveLiveShowMediaObject o_Remove = roundTrip(new MediaMessage_RemoveLiveShowMediaObject(o_Description));
    // The remove message is checked by the ID of its description alone.
    assertEquals(o_Description.getID(), o_Remove.getLiveShowMediaObjectDescription().getID());

    MediaObject_PlayStatus o_PlayStatus = new MediaObject_PlayStatus();
    o_PlayStatus.setPlayStatus(o_Description.getID(), true, false, 42, 1f, 1, false, false);
    MediaMessage_PlayStatus o_PlayStatusMessage = roundTrip(new MediaMessage_PlayStatus("vip", o_PlayStatus));
    assertEquals("vip", o_PlayStatusMessage.getProducer());
    // The status that was set with position 42 is found again by the object's ID in the copied
    // status.
    assertEquals(42, o_PlayStatusMessage.getObjectPlayStatus_0().getObjectPlayStatus(o_Description.getID()).getObjectPlayStatusPlayer().getMediaPositionFrame());
  }

  @Test
  public void plainMessagesCarryTheirValues() throws Exception
  {
    // 0.5 and 0.25 are exact in binary, so exact float equality holds after the round trip.
    assertEquals(0.5f, roundTrip(new MediaMessage_MainSoundVolume(0.5f)).getMainSoundVolume());
    assertEquals(0.25f, roundTrip(new MediaMessage_MainTransparency(0.25f)).getMainTransparency());
    assertEquals(new Dimension(1920, 1080), roundTrip(new MediaMessage_MediaServerInfo(new Dimension(1920, 1080))).getScreenSize());
    // Two different strings, so fields that were swapped would fail.
    MediaMessage_RefreshMediaSource_Error o_Error = roundTrip(new MediaMessage_RefreshMediaSource_Error("old.png", "/media/new.png"));
    assertEquals("old.png", o_Error.getFileName());
    assertEquals("/media/new.png", o_Error.getOriginalFilePathName());
    assertEquals("/media/a.mp4", roundTrip(new MediaMessage_RequestMediaSource("/media/a.mp4")).getOriginalFilePathName());
    assertTrue(roundTrip(new MediaMessage_Shutdown(true)).getRestart());
    assertTrue(roundTrip(new MediaMessage_VideoAnanlyzer(true)).getVideoAnalyzerOn());
  }

  @Test
  public void videoAnalyzerResultTravelsWithAllItsFields() throws Exception
  {
    VideoAnalyzerResult o_Result = new VideoAnalyzerResult();
    o_Result.setSourceSoftwareName(VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
    o_Result.setComputerName("stage-pc");
    o_Result.setVideoFileName("clip.mp4");
    o_Result.setVideoFileDirectory("/media");
    o_Result.setHasVideo(true);
    o_Result.setVideoWidth(640);
    o_Result.setVideoHeight(480);
    o_Result.setVideoFrameRate(25.0);
    o_Result.setVideoAspectRatio(1.5);
    o_Result.setVideoDuration(5000);
    o_Result.setToleranceSetTimestamp(80);
    // The two arguments come back as getDuration_SetTimestamp and getDuration_GrabFrame, in that
    // order.
    o_Result.setResult(12, 3);
    o_Result.setVideoOK(true);
    o_Result.setVideoGrabOK(true);
    // One flag is false, so the check also covers false values and not only true ones.
    o_Result.setVideoSetTimestampOK(false);
    o_Result.setHasAudio(true);
    o_Result.setAudioOK(true);
    o_Result.setAudioChannels(2);
    o_Result.setAudioSampleRate(48000);

    VideoAnalyzerResult o_Read = roundTrip(new MediaMessage_VideoAnanlyzerResult(o_Result)).getVideoAnalyzerResult();
    // The source software constant is asserted as its string value.
    assertEquals("liveSHOW_Media", o_Read.getSourceSoftwareName());
    assertEquals("stage-pc", o_Read.getComputerName());
    assertEquals("clip.mp4", o_Read.getVideoFileName());
    assertEquals("/media", o_Read.getVideoFileDirectory());
    assertTrue(o_Read.hasVideo());
    assertEquals(640, o_Read.getVideoWidth());
    assertEquals(480, o_Read.getVideoHeight());
    assertEquals(25.0, o_Read.getVideoFrameRate());
    assertEquals(1.5, o_Read.getVideoAspectRatio());
    assertEquals(5000, o_Read.getVideoDuration());
    assertEquals(80, o_Read.getToleranceSetTimestamp());
    assertEquals(12, o_Read.getDuration_SetTimestamp());
    assertEquals(3, o_Read.getDuration_GrabFrame());
    assertTrue(o_Read.getVideoOK());
    assertTrue(o_Read.getVideoGrabOK());
    assertFalse(o_Read.getVideoSetTimestampOK());
    assertTrue(o_Read.hasAudio());
    assertTrue(o_Read.getAudioOK());
    assertEquals(2, o_Read.getAudioChannels());
    assertEquals(48000, o_Read.getAudioSampleRate());
  }
}
