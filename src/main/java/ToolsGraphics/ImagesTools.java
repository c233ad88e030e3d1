/*
 * Reads image files through ImageIO and redraws images into fresh ARGB buffers. The file helpers
 * give a 0 x 0 size or null instead of throwing. The drawing helpers paint the source into a new
 * BufferedImage through a Graphics2D that is disposed after the single draw.
 */
package ToolsGraphics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

/**
 * Loading, measuring and scaling of images.
 */
public class ImagesTools
{
  /**
   * @return the size written in the image file's header (the image is not decoded), 0 x 0 when it cannot be read
   */
  public static Dimension getImageSize_WithoutLoad(File p_File)
  {
    Dimension o_Dimension = new Dimension(0, 0);
    if(p_File == null || !p_File.isFile()) return o_Dimension;

    // Try-with-resources closes the stream. Any exception, including the IllegalArgumentException
    // from a stream ImageIO could not create, is swallowed and leaves the size at 0 x 0.
    try(ImageInputStream o_ImageInputStream = ImageIO.createImageInputStream(p_File))
    {
      Iterator<ImageReader> o_Iterator = ImageIO.getImageReaders(o_ImageInputStream);
      // Only the first reader that claims the format is used, and only image index 0 is measured.
      if(o_Iterator.hasNext())
      {
        ImageReader o_ImageReader = o_Iterator.next();
        o_ImageReader.setInput(o_ImageInputStream);
        o_Dimension.setSize(o_ImageReader.getWidth(0), o_ImageReader.getHeight(0));
        o_ImageReader.dispose();
      }
    }
    catch(Exception e)
    {
    }
    return o_Dimension;
  }

  /**
   * @return the image, null when the file cannot be read as an image
   */
  public static BufferedImage loadImage(File p_File)
  {
    if(p_File == null || !p_File.isFile()) return null;
    try
    {
      // ImageIO.read also returns null without throwing when no registered reader recognises the
      // file.
      return ImageIO.read(p_File);
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * @return the image scaled to fit inside p_Width x p_Height, keeping its aspect ratio
   */
  public static BufferedImage resizeImage(BufferedImage p_BufferedImage, int p_Width, int p_Height)
  {
    // A null image or a non-positive target gives back the input itself, not a copy.
    if(p_BufferedImage == null || p_Width <= 0 || p_Height <= 0) return p_BufferedImage;

    // The smaller ratio makes both sides fit; 400x200 into 100x100 gives min(0.25, 0.5) = 0.25 and
    // 100x50. A larger target scales the image up.
    double doubleFactor = Math.min((double)p_Width / p_BufferedImage.getWidth(), (double)p_Height / p_BufferedImage.getHeight());
    // Adding 0.5 rounds to the nearest pixel, and max(1, ...) keeps a very thin image at least one
    // pixel wide.
    int intWidth = Math.max(1, (int)(p_BufferedImage.getWidth() * doubleFactor + 0.5));
    int intHeight = Math.max(1, (int)(p_BufferedImage.getHeight() * doubleFactor + 0.5));

    BufferedImage o_BufferedImage = new BufferedImage(intWidth, intHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D o_Graphics2D = o_BufferedImage.createGraphics();
    o_Graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    o_Graphics2D.drawImage(p_BufferedImage, 0, 0, intWidth, intHeight, null);
    o_Graphics2D.dispose();

    return o_BufferedImage;
  }

  public static BufferedImage convertToBufferedImage(ImageIcon p_ImageIcon)
  {
    // An icon reporting zero or -1 size still yields a 1x1 image.
    BufferedImage o_BufferedImage = new BufferedImage(Math.max(1, p_ImageIcon.getIconWidth()), Math.max(1, p_ImageIcon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
    Graphics2D o_Graphics2D = o_BufferedImage.createGraphics();
    p_ImageIcon.paintIcon(null, o_Graphics2D, 0, 0);
    o_Graphics2D.dispose();

    return o_BufferedImage;
  }
}
