/*
 * Checks LiveShowMediaObjectDescription in five ways. A fully set description must come back equal
 * through TestMedia.roundTrip, clone and copyFrom. Two objects must be able to compare their media
 * server lists against each other from two threads without stalling. The pool must reset an object
 * it hands out again, setters must clamp out-of-range values, and a version-4 stream must be read.
 * createFull is the shared fixture each test starts from.
 */
package GalriRa;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import PriviZo.TestMedia;

public class LiveShowMediaObjectDescriptionTest
{
  /**
   * A fresh description is not equal to this one, so copyFrom and isEqual work on real
   * differences. The two server connections let getMediaServerURL(1) check the second entry.
   */
  static LiveShowMediaObjectDescription createFull()
  {
    LiveShowMediaObjectDescription o_Description = new LiveShowMediaObjectDescription();
    o_Description.setSourceName("clip.mp4");
    o_Description.setMediaType(MediaConstants.MEDIATYPE_VIDEO);
    o_Description.setCheckSum("abc123");
    o_Description.setProducer(MediaConstants.PRODUCERNAME_VIP);
    o_Description.addMediaServerID_Connection("server1", "host1", "15112");
    o_Description.addMediaServerID_Connection("server2", "host2", "15113");
    o_Description.setMediaRelativePositionSize(0.25, -0.5, 0.5, 1.5);
    o_Description.setMediaFlagSize(1);
    o_Description.setMediaFlagPosition(1);
    o_Description.setMediaFlagAspect(1);
    o_Description.setMediaAnchor(MediaConstants.ANCHOR_SOUTHEAST);
    o_Description.setMediaSoundVolume(0.75f);
    o_Description.setMediaSoundDelay(250);
    o_Description.setMediaFlipHorizontally(true);
    o_Description.setMediaFlipVertically(true);
    o_Description.setMediaRotateValue(45.0);
    o_Description.setMediaZOrder(3);
    return o_Description;
  }

  @Test
  public void everyFieldSurvivesStreamCloneAndCopy() throws Exception
  {
    LiveShowMediaObjectDescription o_Description = createFull();

    // The copy must match in every field isEqual compares, and must also keep the ID and the
    // second server's host.
    LiveShowMediaObjectDescription o_Read = TestMedia.roundTrip(o_Description);
    assertTrue(o_Description.isEqual(o_Read));
    assertEquals("clip.mp4", o_Read.getSourceName());
    assertEquals(o_Description.getID(), o_Read.getID());
    assertEquals("host2", o_Read.getMediaServerURL(1));

    // clone(null) returns an Object, hence the cast; the clone must equal its source as well.
    assertTrue(o_Description.isEqual((LiveShowMediaObjectDescription)o_Description.clone(null)));

    LiveShowMediaObjectDescription o_Copy = new LiveShowMediaObjectDescription();
    assertFalse(o_Copy.isEqual(o_Description));
    // copyFrom reports whether anything changed: true for the first copy into a fresh object,
    // false for the second because the fields already match.
    assertTrue(o_Copy.copyFrom(o_Description));
    assertTrue(o_Copy.isEqual(o_Description));
    assertFalse(o_Copy.copyFrom(o_Description));

    // Changing only the z-order breaks equality, so isEqual takes the z-order into account.
    o_Copy.setMediaZOrder(4);
    assertFalse(o_Copy.isEqual(o_Description));
  }

  @Test
  public void twoObjectsComparedBothWaysAtOnceDoNotWaitForEachOther()
  {
    LiveShowMediaObjectDescription o_First = createFull();
    LiveShowMediaObjectDescription o_Second = createFull();
    // Each thread compares the pair in the opposite direction 200000 times. Code that holds one
    // object's lock while waiting for the other's would stall here, and assertTimeoutPreemptively
    // then fails after 20 seconds instead of hanging the build.
    assertTimeoutPreemptively(Duration.ofSeconds(20), () ->
    {
      Thread o_Thread = new Thread(() -> { for(int intRound = 0; intRound < 200000; intRound++) o_First.isEqualMediaServerIDs(o_Second); });
      // A daemon thread cannot keep the JVM alive if it is left blocked after a timeout.
      o_Thread.setDaemon(true);
      o_Thread.start();
      for(int intRound = 0; intRound < 200000; intRound++) o_Second.isEqualMediaServerIDs(o_First);
      o_Thread.join();
    });
  }

  @Test
  public void anObjectTakenAgainFromThePoolHasTheDefaultZOrderAndPosition()
  {
    // Emptying the pool first makes the object closed below the only candidate poolGet can return.
    LiveShowMediaObjectDescription.poolClear();
    LiveShowMediaObjectDescription o_Description = createFull();
    // close(true) puts the object into the pool. poolGet must hand back the same instance with
    // z-order reset to -1 and the position flag to 0, not the values from createFull.
    o_Description.close(true);
    LiveShowMediaObjectDescription o_Reused = LiveShowMediaObjectDescription.poolGet();
    assertSame(o_Description, o_Reused);
    assertEquals(-1, o_Reused.getMediaZOrder());
    assertEquals(0, o_Reused.getMediaFlagPosition());
  }

  @Test
  public void settersClampAsWritten()
  {
    LiveShowMediaObjectDescription o_Description = new LiveShowMediaObjectDescription();
    // Each value lies outside its range: x -2.0 becomes -1.0, y 3.0 becomes 1.0, width 5.0 is cut
    // to MAX_SIZE_FACTOR and height -1.0 becomes 0.0.
    o_Description.setMediaRelativePositionSize(-2.0, 3.0, 5.0, -1.0);
    assertEquals(new Rectangle2D.Double(-1.0, 1.0, LiveShowMediaObjectDescription.MAX_SIZE_FACTOR, 0.0), o_Description.getMediaRelativePositionSize());

    o_Description.setMediaAnchor(MediaConstants.ANCHOR_NORTH);
    // An anchor of 9 yields ANCHOR_CENTER rather than keeping the ANCHOR_NORTH set just before.
    o_Description.setMediaAnchor(9);
    assertEquals(MediaConstants.ANCHOR_CENTER, o_Description.getMediaAnchor());

    // Volume is held to 0..2: 3.0 reads back as 2.0 and -1.0 as 0.0.
    o_Description.setMediaSoundVolume(3.0f);
    assertEquals(2.0f, o_Description.getMediaSoundVolume());
    o_Description.setMediaSoundVolume(-1.0f);
    assertEquals(0.0f, o_Description.getMediaSoundVolume());

    // An unrecognised type number is stored as MEDIATYPE_UNKNOWN.
    o_Description.setMediaType(4711);
    assertEquals(MediaConstants.MEDIATYPE_UNKNOWN, o_Description.getMediaType());
  }

  @Test
  public void version4StreamReadsOneServerAndZOrderFromVIPTrack() throws Exception
  {
    ByteArrayOutputStream o_ByteArrayOutputStream = new ByteArrayOutputStream();
    try(ObjectOutputStream o_Out = new ObjectOutputStream(o_ByteArrayOutputStream))
    {
      // The media description's own version 4 comes first, ahead of the fields of
      // LiveShowObjectDescription.
      o_Out.writeInt(4);
      // LiveShowObjectDescription: version, ID, source name, VIP track number, frame length
      o_Out.writeInt(1);
      o_Out.writeUTF("id-1");
      o_Out.writeUTF("old.png");
      o_Out.writeInt(7);
      o_Out.writeLong(441000);
      // The media fields follow: type, checksum and producer, then exactly one server ID, host and
      // port with no count written before them.
      o_Out.writeInt(MediaConstants.MEDIATYPE_IMAGE);
      o_Out.writeUTF("sum");
      o_Out.writeUTF("vip");
      o_Out.writeUTF("server1");
      o_Out.writeUTF("host1");
      o_Out.writeUTF("15112");
      // Next come relative x, y, width and height, then the anchor, three int flags, volume, sound
      // delay, the two flip booleans and the rotation; no z-order is written.
      o_Out.writeDouble(0.1);
      o_Out.writeDouble(0.2);
      o_Out.writeDouble(0.3);
      o_Out.writeDouble(0.4);
      o_Out.writeInt(MediaConstants.ANCHOR_WEST);
      o_Out.writeInt(0);
      o_Out.writeInt(1);
      o_Out.writeInt(0);
      o_Out.writeFloat(0.5f);
      o_Out.writeLong(100);
      o_Out.writeBoolean(true);
      o_Out.writeBoolean(false);
      o_Out.writeDouble(90.0);
    }
    LiveShowMediaObjectDescription o_Description = new LiveShowMediaObjectDescription();
    try(ObjectInputStream o_In = new ObjectInputStream(new ByteArrayInputStream(o_ByteArrayOutputStream.toByteArray())))
    {
      o_Description.readExternal(o_In);
    }
    assertEquals("old.png", o_Description.getSourceName());
    assertEquals(1, o_Description.getMediaServerIDCount());
    assertEquals("host1", o_Description.getMediaServerURL(0));
    assertEquals(MediaConstants.ANCHOR_WEST, o_Description.getMediaAnchor());
    assertEquals(90.0, o_Description.getMediaRotateValue());
    // With no z-order in a version-4 stream, the z-order is taken from the VIP track number 7
    // written earlier.
    assertEquals(7, o_Description.getMediaZOrder());
  }
}
