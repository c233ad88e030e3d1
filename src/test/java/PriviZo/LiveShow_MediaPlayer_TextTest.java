/*
 * Tests the text player on an HTML and an RTF file, and on an editor pane that fails to paint.
 * loadRenderSnapshotSave takes one file through the whole path: it opens the file in a
 * MediaSource, gets a player from poolGet, attaches a panel surface, waits for the ready event and
 * starts play. It then checks painting, a snapshot and a saved PNG by counting the pixels that are
 * not black. The second test checks that a snapshot request comes back within five seconds and
 * hands on no image when the pane throws while painting.
 */
package PriviZo;

import static org.junit.jupiter.api.Assertions.*;

import GalriRa.MediaSource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LiveShow_MediaPlayer_TextTest
{
  @TempDir
  Path m_TempDir;

  /** Counts the pixels of the image that are not black */
  static int countLit(BufferedImage p_BufferedImage)
  {
    int intLit = 0;
    for(int intY = 0; intY < p_BufferedImage.getHeight(); intY++)
      for(int intX = 0; intX < p_BufferedImage.getWidth(); intX++)
        if((p_BufferedImage.getRGB(intX, intY) & 0xffffff) != 0) intLit++;
    return intLit;
  }

  private void loadRenderSnapshotSave(File p_File, boolean p_IsRTF) throws Exception
  {
    MediaSource o_MediaSource = new MediaSource();
    assertTrue(o_MediaSource.open(p_File));
    JPanel_MediaSurface o_JPanel_MediaSurface = new JPanel_MediaSurface();
    o_JPanel_MediaSurface.setSize(400, 300);
    LiveShow_MediaPlayer_Text o_Player = LiveShow_MediaPlayer_Text.poolGet(o_MediaSource);
    // Ready events may arrive on another thread while waitFor polls from the test thread, so a
    // thread-safe list collects them; the listener is added before the surface is set, and only
    // then is the ready event awaited.
    CopyOnWriteArrayList<Boolean> o_ReadyEvents = new CopyOnWriteArrayList<Boolean>();
    o_Player.addMediaPlayerListener(new LiveShow_MediaPlayer.MediaPlayerListener()
    {
      public void eventReady(LiveShow_MediaPlayer p_Player, boolean p_Ready) { o_ReadyEvents.add(p_Ready); }
      public void eventError(LiveShow_MediaPlayer p_Player, String p_ErrorString) {}
      public void eventClose(LiveShow_MediaPlayer p_Player) {}
    });
    o_Player.setLiveShow_MediaSurface(o_JPanel_MediaSurface);
    assertTrue(TestMedia.waitFor(() -> o_ReadyEvents.contains(true), 5000));
    // The second argument of this method says which kind the file is: false for HTML, true for
    // RTF.
    assertEquals(p_IsRTF, o_Player.getIsRTF());
    o_Player.setPlayStatus(1, 1, 0, true, true);

    BufferedImage o_Surface = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    Graphics2D o_Graphics2D = o_Surface.createGraphics();
    // Painting into an offscreen 400 x 300 image checks the drawing without showing a window; more
    // than 1000 of its 120000 pixels must be lit.
    o_JPanel_MediaSurface.paint(o_Graphics2D);
    o_Graphics2D.dispose();
    assertTrue(countLit(o_Surface) > 1000, "the text is rendered on the surface");

    AtomicReference<BufferedImage> o_Snapshot = new AtomicReference<BufferedImage>();
    // The snapshot is read right after the call, so the test expects the callback to have run
    // before requestSnapshot returns.
    assertTrue(o_Player.requestSnapshot("s1", null, 0, (p_ID, p_Milliseconds, p_Image, p_Rectangle) -> o_Snapshot.set((BufferedImage)p_Image)));
    assertTrue(countLit(o_Snapshot.get()) > 100);

    File o_Png = new File(m_TempDir.toFile(), p_File.getName() + ".png");
    assertTrue(o_Player.saveActualImage_PNG(o_Png));
    assertTrue(countLit(ImageIO.read(o_Png)) > 1000);
    // Shifting by 24 leaves only the alpha of the corner pixel, and 0 means fully transparent.
    assertEquals(0, ImageIO.read(o_Png).getRGB(0, 0) >>> 24, "the border around the text stays transparent");

    o_Player.close();
    o_JPanel_MediaSurface.close();
  }

  @Test
  public void aSnapshotThatCannotBePaintedWaitsForTheNextSearch() throws Exception
  {
    MediaSource o_MediaSource = new MediaSource();
    assertTrue(o_MediaSource.open(TestMedia.text(m_TempDir.toFile(), "page.html", "<html><body>Hello</body></html>")));
    JEditorPane o_JEditorPane_Broken = new JEditorPane()
    {
      @Override
      public void paint(Graphics p_Graphics) { throw new IllegalStateException("broken"); }
    };
    LiveShow_MediaPlayer_Text o_Player = new LiveShow_MediaPlayer_Text(o_MediaSource)
    {
      @Override
      public JEditorPane getJEditorPane() { return o_JEditorPane_Broken; }
    };
    AtomicReference<BufferedImage> o_Snapshot = new AtomicReference<BufferedImage>();
    // assertTimeoutPreemptively fails the test if the request has not returned in five seconds, so
    // a paint that throws must not leave the call waiting.
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> o_Player.requestSnapshot("s1", null, 0, (p_ID, p_Milliseconds, p_Image, p_Rectangle) -> o_Snapshot.set((BufferedImage)p_Image)));
    assertNull(o_Snapshot.get(), "no half drawn snapshot is handed on");
    // The request is still counted, exactly one, after the paint failed.
    assertEquals(1, o_Player.getSnapshotRequestCount());
    o_Player.destroy();
  }

  @Test
  public void htmlAndRtfLoadRenderSnapshotAndSave() throws Exception
  {
    loadRenderSnapshotSave(TestMedia.text(m_TempDir.toFile(), "page.html", "<html><body style='background:#ffffff'><h1>Hello</h1><p>A <b>test</b> page.</p></body></html>"), false);
    // In RTF \fs48 sets the font size in half points, so 24 point here.
    loadRenderSnapshotSave(TestMedia.text(m_TempDir.toFile(), "letter.rtf", "{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\\f0\\fs48 Dear Sir,\\par This is a letter.\\par}"), true);
  }
}
