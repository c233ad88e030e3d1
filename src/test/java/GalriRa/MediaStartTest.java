/*
 * Starts MediaStart with five paths and checks what it shows. The missing and the unknown file
 * must be named on standard error, and the three readable files must each get a player on a
 * JPanel_MediaSurface inside a visible JFrame. The last file must lie on top, and rewriting it
 * must change the painted pixels. centreColor paints the surface into an off-screen image, so the
 * test reads pixels without a screen capture.
 */
package GalriRa;

import static org.junit.jupiter.api.Assertions.*;

import PriviZo.JPanel_MediaSurface;
import PriviZo.LiveShow_MediaPlayer;
import PriviZo.TestMedia;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MediaStartTest
{
  @TempDir
  Path m_TempDir;

  private static int centreColor(JPanel_MediaSurface p_JPanel_MediaSurface)
  {
    BufferedImage o_BufferedImage = new BufferedImage(p_JPanel_MediaSurface.getWidth(), p_JPanel_MediaSurface.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D o_Graphics2D = o_BufferedImage.createGraphics();
    p_JPanel_MediaSurface.paint(o_Graphics2D);
    o_Graphics2D.dispose();
    // Reads the pixel at three quarters of the width and height, masked to 24 bits so alpha does
    // not affect the comparison.
    return o_BufferedImage.getRGB(o_BufferedImage.getWidth() * 3 / 4, o_BufferedImage.getHeight() * 3 / 4) & 0xffffff;
  }

  @Test
  public void showsTheFilesSkipsTheBadOnesAndShowsAChangedFileAnew() throws Exception
  {
    File o_Directory = m_TempDir.toFile();
    File o_Page = TestMedia.text(o_Directory, "page.html", "<html><body><h1>Page</h1></body></html>");
    File o_Letter = TestMedia.text(o_Directory, "letter.rtf", "{\\rtf1\\ansi Dear Sir,\\par}");
    File o_Picture = TestMedia.image(o_Directory, "picture.png", 200, 100, Color.RED);
    File o_Unknown = TestMedia.text(o_Directory, "notes.xyz", "x");

    PrintStream o_Err = System.err;
    ByteArrayOutputStream o_ErrBytes = new ByteArrayOutputStream();
    // Standard error is captured so the messages about skipped files can be checked; the finally
    // block restores it even if MediaStart throws.
    System.setErr(new PrintStream(o_ErrBytes, true));
    try
    {
      new MediaStart(new String[]{o_Page.getPath(), o_Letter.getPath(), new File(o_Directory, "missing.png").getPath(), o_Unknown.getPath(), o_Picture.getPath()});
    }
    finally
    {
      System.setErr(o_Err);
    }
    assertTrue(o_ErrBytes.toString().contains("missing.png"));
    assertTrue(o_ErrBytes.toString().contains("notes.xyz"));

    JFrame o_JFrame = null;
    // Picks a showing JFrame whose content pane is a media surface; if several match, the last one
    // found is used.
    for(Window o_Window : Window.getWindows())
      if(o_Window instanceof JFrame && o_Window.isShowing() && ((JFrame)o_Window).getContentPane() instanceof JPanel_MediaSurface) o_JFrame = (JFrame)o_Window;
    assertNotNull(o_JFrame);
    JPanel_MediaSurface o_Surface = (JPanel_MediaSurface)o_JFrame.getContentPane();
    // Only the HTML page, the RTF letter and the PNG get players; the missing and unknown files
    // are skipped.
    assertEquals(3, o_Surface.getLiveShow_MediaPlayer_Count());
    // Waits up to 5 seconds until every player exists, plays and has fade 1.0, so the sampled
    // colour is not taken mid-fade.
    assertTrue(TestMedia.waitFor(() ->
    {
      for(int intPlayer = 0; intPlayer < 3; intPlayer++)
      {
        LiveShow_MediaPlayer o_Player = o_Surface.getLiveShow_MediaPlayer(intPlayer);
        if(o_Player == null || !o_Player.isPlaying() || o_Player.getFade() != 1.0f) return false;
      }
      return true;
    }, 5000), "every player plays, fully faded in");
    // the picture, the last file, lies on top
    assertEquals(0xff0000, centreColor(o_Surface));

    Thread.sleep(50);
    // The pause gives the rewritten picture a later modification time; the blue must then be
    // painted within 15 seconds.
    TestMedia.image(o_Directory, "picture.png", 200, 100, Color.BLUE);
    assertTrue(TestMedia.waitFor(() -> centreColor(o_Surface) == 0x0000ff, 15000), "the rewritten picture is shown");
    o_JFrame.dispose();
  }
}
