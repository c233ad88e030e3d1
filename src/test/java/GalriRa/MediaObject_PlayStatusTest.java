/*
 * Checks MediaObject_PlayStatus, which keeps one ObjectPlayStatus per object name, each with a
 * current and a pre player. The tests show which player a setPlayStatus call fills and that
 * switchPlayers swaps them. They also check that the name and the switched state come back from
 * TestMedia.roundTrip, that pause stops both players, and that copyFrom mirrors the source's set
 * of names.
 */
package GalriRa;

import static org.junit.jupiter.api.Assertions.*;

import GalriRa.MediaObject_PlayStatus.ObjectPlayStatus;

import org.junit.jupiter.api.Test;

public class MediaObject_PlayStatusTest
{
  @Test
  public void currentAndPrePlayerSwitchPauseAndStream() throws Exception
  {
    MediaObject_PlayStatus o_PlayStatus = new MediaObject_PlayStatus();
    o_PlayStatus.setName("scene");
    // The third argument chooses the player: false fills the current player with frame 100, true
    // fills the pre player with frame 200.
    o_PlayStatus.setPlayStatus("a", true, false, 100, 0.8f, 0.5, true, false);
    o_PlayStatus.setPlayStatus("a", true, true, 200, 0.3f, 0.25, false, true);

    ObjectPlayStatus o_ObjectPlayStatus = o_PlayStatus.getObjectPlayStatus("a");
    assertEquals(100, o_ObjectPlayStatus.getObjectPlayStatusPlayer().getMediaPositionFrame());
    assertEquals(200, o_ObjectPlayStatus.getObjectPlayStatusPlayer_Pre().getMediaPositionFrame());

    // After the swap the current player holds frame 200 and the fade-out that the second call set
    // with its last argument.
    o_ObjectPlayStatus.switchPlayers();
    assertEquals(200, o_ObjectPlayStatus.getObjectPlayStatusPlayer().getMediaPositionFrame());
    assertTrue(o_ObjectPlayStatus.getObjectPlayStatusPlayer().getFadeOut());

    MediaObject_PlayStatus o_Read = PriviZo.TestMedia.roundTrip(o_PlayStatus);
    ObjectPlayStatus o_ReadStatus = o_Read.getObjectPlayStatus("a");
    assertEquals("scene", o_Read.getName());
    assertTrue(o_ReadStatus.getSwitched());
    assertEquals(200, o_ReadStatus.getObjectPlayStatusPlayer().getMediaPositionFrame());
    // The pre player is now the former current one, so it carries the 0.8 volume of the first
    // call.
    assertEquals(0.8f, o_ReadStatus.getObjectPlayStatusPlayer_Pre().getVolumeFactor());

    o_PlayStatus.pause();
    assertFalse(o_ObjectPlayStatus.getObjectPlayStatusPlayer().getIsPlaying());
    assertFalse(o_ObjectPlayStatus.getObjectPlayStatusPlayer_Pre().getIsPlaying());
  }

  @Test
  public void copyFromDropsObjectsGoneFromTheSourceOnEveryCopy()
  {
    MediaObject_PlayStatus o_Source = new MediaObject_PlayStatus();
    o_Source.setPlayStatus("a", true, false, 1, 1f, 1, false, false);
    o_Source.setPlayStatus("b", true, false, 2, 1f, 1, false, false);
    MediaObject_PlayStatus o_Target = new MediaObject_PlayStatus();
    o_Target.copyFrom(o_Source);
    assertNotNull(o_Target.getObjectPlayStatus("b"));

    MediaObject_PlayStatus o_SourceWithoutB = new MediaObject_PlayStatus();
    o_SourceWithoutB.setPlayStatus("a", false, false, 5, 1f, 1, false, false);
    // "b" is absent from this source, so copyFrom removes it from the target while "a" takes the
    // new frame 5. Copying an empty status then removes every entry.
    o_Target.copyFrom(o_SourceWithoutB);
    assertNull(o_Target.getObjectPlayStatus("b"));
    assertEquals(5, o_Target.getObjectPlayStatus("a").getObjectPlayStatusPlayer().getMediaPositionFrame());

    o_Target.copyFrom(new MediaObject_PlayStatus());
    assertNull(o_Target.getObjectPlayStatus("a"));
  }
}
