/*
 * Checks LiveShow_MediaPlayer_Image on one PNG. Two players taken from the pool for the same
 * MediaSource share one media image. requestSnapshot passes an image and a rectangle to its
 * callback, and saveActualImage_PNG writes the shown picture. The pool hands back a closed player
 * but not a destroyed one.
 */
package PriviZo;

import static org.junit.jupiter.api.Assertions.*;

import GalriRa.MediaSource;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LiveShow_MediaPlayer_ImageTest
{
  @TempDir
  Path m_TempDir;

  @Test
  public void snapshotSaveAndSharedPool() throws Exception
  {
    File o_File = TestMedia.image(m_TempDir.toFile(), "picture.png", 200, 100, Color.RED);
    MediaSource o_MediaSource = new MediaSource();
    assertTrue(o_MediaSource.open(o_File));
    JPanel_MediaSurface o_JPanel_MediaSurface = new JPanel_MediaSurface();

    LiveShow_MediaPlayer_Image o_Player = LiveShow_MediaPlayer_Image.poolGet(o_MediaSource);
    o_Player.setLiveShow_MediaSurface(o_JPanel_MediaSurface);
    LiveShow_MediaPlayer_Image o_Second = LiveShow_MediaPlayer_Image.poolGet(o_MediaSource);
    o_Second.setLiveShow_MediaSurface(o_JPanel_MediaSurface);
    // Both players come from poolGet with the same source and must return the same media image
    // object.
    assertSame(o_Player.getMediaImage(), o_Second.getMediaImage());

    AtomicReference<Rectangle> o_Rectangle = new AtomicReference<Rectangle>();
    AtomicReference<Image> o_Snapshot = new AtomicReference<Image>();
    assertTrue(o_Player.requestSnapshot("s1", null, 0, (p_ID, p_Milliseconds, p_Image, p_Rectangle) ->
    {
      o_Snapshot.set(p_Image);
      o_Rectangle.set(new Rectangle(p_Rectangle));
    }));
    // The sample points fit this rectangle. (60, 90) lies in the upper left quarter of the 250 x
    // 125 area starting at y 62, and (190, 160) lies in its lower right. (125, 30) lies above it,
    // where the snapshot is fully transparent.
    assertEquals(new Rectangle(0, 62, 250, 125), o_Rectangle.get());
    BufferedImage o_SnapshotImage = (BufferedImage)o_Snapshot.get();
    assertEquals(Color.WHITE.getRGB(), o_SnapshotImage.getRGB(60, 90));
    assertEquals(Color.RED.getRGB(), o_SnapshotImage.getRGB(190, 160));
    assertEquals(0, o_SnapshotImage.getRGB(125, 30) >>> 24);

    File o_Png = new File(m_TempDir.toFile(), "shown.png");
    assertTrue(o_Player.saveActualImage_PNG(o_Png));
    BufferedImage o_Saved = ImageIO.read(o_Png);
    // The saved picture keeps the 2:1 aspect within 0.02, and its lower right quarter is red.
    assertEquals(2.0, (double)o_Saved.getWidth() / o_Saved.getHeight(), 0.02);
    assertEquals(Color.RED.getRGB(), o_Saved.getRGB(o_Saved.getWidth() * 3 / 4, o_Saved.getHeight() * 3 / 4));

    Object o_MediaImage = o_Player.getMediaImage();
    o_Player.close();
    // Closing one player leaves the shared image in use by the other.
    assertSame(o_MediaImage, o_Second.getMediaImage());
    o_Second.close();
    // After both are closed, poolGet returns the last closed player, which now holds a different
    // media image object.
    assertSame(o_Second, LiveShow_MediaPlayer_Image.poolGet(o_MediaSource));
    LiveShow_MediaPlayer_Image o_Reused = o_Second;
    assertNotSame(o_MediaImage, o_Reused.getMediaImage());
    o_Reused.close();
    // destroyed while it waits in the pool, it is not handed out again
    o_Reused.destroy();
    LiveShow_MediaPlayer_Image o_New = LiveShow_MediaPlayer_Image.poolGet(o_MediaSource);
    assertNotSame(o_Reused, o_New);
    o_New.close();
    o_JPanel_MediaSurface.close();
  }
}
