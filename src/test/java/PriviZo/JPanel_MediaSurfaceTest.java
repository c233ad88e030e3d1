/*
 * Checks where and how a JPanel_MediaSurface paints image players: anchors, keep-aspect and
 * stretch, relative position, flips, rotation, fade and z-order. Each test gets a fresh 400 x 300
 * surface from createSurface. show opens a file through MediaSource, takes a player from the pool
 * and attaches it fully faded in. paint renders the surface into an image, assertPlaced checks
 * colours inside and just outside an expected rectangle, and closeSurface closes every player and
 * the surface after each test.
 */
package PriviZo;

import static org.junit.jupiter.api.Assertions.*;

import GalriRa.MediaSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Placement of image players on a 400 x 300 surface, painted into an image.
 * The test image is 2:1, red with a white upper left quarter.
 */
public class JPanel_MediaSurfaceTest
{
  /**
   * A static folder serves the whole class, so show reuses an image written in an earlier test.
   */
  @TempDir
  static Path s_TempDir;

  private JPanel_MediaSurface m_JPanel_MediaSurface;
  /**
   * Holds every player show created, so closeSurface can close them all.
   */
  private final ArrayList<LiveShow_MediaPlayer> m_Players = new ArrayList<LiveShow_MediaPlayer>();

  @BeforeEach
  public void createSurface()
  {
    m_JPanel_MediaSurface = new JPanel_MediaSurface();
    m_JPanel_MediaSurface.setSize(400, 300);
  }

  @AfterEach
  public void closeSurface()
  {
    for(LiveShow_MediaPlayer o_Player : m_Players) o_Player.close();
    m_JPanel_MediaSurface.close();
  }

  private LiveShow_MediaPlayer_Image show(String p_Name, Color p_Color) throws Exception
  {
    File o_File = new File(s_TempDir.toFile(), p_Name);
    if(!o_File.exists()) TestMedia.image(s_TempDir.toFile(), p_Name, 200, 100, p_Color);
    MediaSource o_MediaSource = new MediaSource();
    assertTrue(o_MediaSource.open(o_File));
    LiveShow_MediaPlayer_Image o_Player = LiveShow_MediaPlayer_Image.poolGet(o_MediaSource);
    m_Players.add(o_Player);
    o_Player.setLiveShow_MediaSurface(m_JPanel_MediaSurface);
    assertTrue(o_Player.getMediaReady());
    // A first argument of 1 means fully visible; the fade test shows that 0 paints black and 0.5
    // paints a blend.
    o_Player.setPlayStatus(1, 1, 0, true, true);
    return o_Player;
  }

  private BufferedImage paint()
  {
    BufferedImage o_BufferedImage = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    Graphics2D o_Graphics2D = o_BufferedImage.createGraphics();
    m_JPanel_MediaSurface.paint(o_Graphics2D);
    o_Graphics2D.dispose();
    return o_BufferedImage;
  }

  private static Color at(BufferedImage p_Image, int p_X, int p_Y)
  {
    return new Color(p_Image.getRGB(p_X, p_Y));
  }

  /** The image lies in p_Rectangle: white upper left quarter, red lower right quarter, black outside */
  private static void assertPlaced(BufferedImage p_Image, Rectangle p_Rectangle, String p_Message)
  {
    assertEquals(Color.WHITE, at(p_Image, p_Rectangle.x + p_Rectangle.width / 4, p_Rectangle.y + p_Rectangle.height / 4), p_Message);
    assertEquals(Color.RED, at(p_Image, p_Rectangle.x + p_Rectangle.width * 3 / 4, p_Rectangle.y + p_Rectangle.height * 3 / 4), p_Message);
    // A full-width image leaves no black beside it, so that check is made 5 pixels above its top.
    if(p_Rectangle.width >= 400)
    {
      assertEquals(Color.BLACK, at(p_Image, 200, p_Rectangle.y - 5), p_Message);
      return;
    }
    // Otherwise the black point is 5 pixels left of the image, or 5 pixels right of it when the
    // image starts within 10 pixels of the left edge.
    int intOutsideX = p_Rectangle.x >= 10 ? p_Rectangle.x - 5 : p_Rectangle.x + p_Rectangle.width + 5;
    assertEquals(Color.BLACK, at(p_Image, intOutsideX, p_Rectangle.y + p_Rectangle.height / 2), p_Message);
  }

  @Test
  public void anchorsPlaceAHalfSizedImage() throws Exception
  {
    LiveShow_MediaPlayer_Image o_Player = show("anchor.png", Color.RED);
    o_Player.setFlagSize(1);
    o_Player.setRelativePositionSize(new Rectangle2D.Double(0, 0, 0.5, 0.5));
    // 200 x 150 of the surface, the 2:1 image fits as 200 x 100
    int[][] intPositions = {{100, 100}, {100, 0}, {100, 200}, {0, 100}, {200, 100}, {0, 0}, {200, 0}, {0, 200}, {200, 200}};
    // Anchor 0 centres the image at ((400 - 200) / 2, (300 - 100) / 2) = (100, 100). The other
    // anchors put it against edges and corners, at 0 or 200 across and 0 or 200 down.
    for(int intAnchor = 0; intAnchor < 9; intAnchor++)
    {
      o_Player.setAnchor(intAnchor);
      assertPlaced(paint(), new Rectangle(intPositions[intAnchor][0], intPositions[intAnchor][1], 200, 100), "anchor " + intAnchor);
    }
  }

  @Test
  public void aspectFlagKeepsOrStretchesAndPositionFlagMovesRelatively() throws Exception
  {
    LiveShow_MediaPlayer_Image o_Player = show("aspect.png", Color.RED);
    // With default flags the 2:1 image fills the 400 width at 200 high and is centred, (300 - 200)
    // / 2 = 50 from the top.
    assertPlaced(paint(), new Rectangle(0, 50, 400, 200), "keep aspect, centred");

    o_Player.setFlagAspect(1);
    BufferedImage o_Stretched = paint();
    // Stretched over all 400 x 300, white reaches (100, 10) and red reaches (300, 290), both
    // outside the keep-aspect rectangle.
    assertEquals(Color.WHITE, at(o_Stretched, 100, 10));
    assertEquals(Color.RED, at(o_Stretched, 300, 290));

    o_Player.setFlagAspect(0);
    o_Player.setFlagSize(1);
    o_Player.setFlagPosition(1);
    // A relative y of 0 leaves the image at the centred y of 100.
    o_Player.setRelativePositionSize(new Rectangle2D.Double(-0.5, 0, 0.5, 0.5));
    // start 100 + (-0.5) * (400 + 200) / 2
    assertPlaced(paint(), new Rectangle(-50, 100, 200, 100), "relative position");
  }

  @Test
  public void flipsAndRotationTurnTheImage() throws Exception
  {
    LiveShow_MediaPlayer_Image o_Player = show("flip.png", Color.RED);
    // The centred 400 x 200 image at y 50 has its white quarter over (100, 100). With
    // setFlipHorizontally the white moves to the lower left (100, 200). With setFlipVertically it
    // moves to the upper right (300, 100), and a 180-degree turn moves it to the lower right (300,
    // 200).
    o_Player.setFlipHorizontally(true);
    BufferedImage o_Image = paint();
    assertEquals(Color.WHITE, at(o_Image, 100, 200));
    assertEquals(Color.RED, at(o_Image, 100, 100));

    o_Player.setFlipHorizontally(false);
    o_Player.setFlipVertically(true);
    o_Image = paint();
    assertEquals(Color.WHITE, at(o_Image, 300, 100));
    assertEquals(Color.RED, at(o_Image, 100, 100));

    o_Player.setFlipVertically(false);
    o_Player.setRotateValue(180);
    o_Image = paint();
    assertEquals(Color.WHITE, at(o_Image, 300, 200));
    assertEquals(Color.RED, at(o_Image, 100, 100));
  }

  @Test
  public void fadeBlendsAndHigherZOrderLiesOnTop() throws Exception
  {
    LiveShow_MediaPlayer_Image o_Red = show("red.png", Color.RED);
    o_Red.setPlayStatus(0, 1, 0, true, true);
    // At fade 0 nothing is drawn, so the sample point in the red quarter stays black.
    assertEquals(Color.BLACK, at(paint(), 300, 200));
    o_Red.setPlayStatus(0.5f, 1, 0, true, true);
    int intRed = at(paint(), 300, 200).getRed();
    // A half fade mixes red with the black background, so the red channel must lie strictly
    // between 120 and 230.
    assertTrue(intRed > 120 && intRed < 230, "blended red " + intRed);

    o_Red.setPlayStatus(1, 1, 0, true, true);
    o_Red.setZOrder(1);
    LiveShow_MediaPlayer_Image o_Blue = show("blue.png", Color.BLUE);
    o_Blue.setZOrder(2);
    // The blue image at z-order 2 covers red at 1; raising red to 3 puts it on top again.
    assertEquals(Color.BLUE, at(paint(), 300, 200));
    o_Red.setZOrder(3);
    assertEquals(Color.RED, at(paint(), 300, 200));
  }
}
