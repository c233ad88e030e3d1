/*
 * Checks FFmpeg_VideoFrameConverter.getBufferedImage in four ways. Byte frames with 1, 3 and 4
 * channels must become gray, BGR and ABGR images with the expected pixels. A matching image passed
 * in must be refilled and returned, and rows whose stride is wider than their pixels must be read
 * row by row. Alpha must survive from a QuickTime animation clip. frame builds a one-row frame and
 * writes the given bytes from offset 0.
 */
package PriviZo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FFmpeg_VideoFrameConverterTest
{
  @TempDir
  Path m_TempDir;

  private static Frame frame(int p_Width, int p_Channels, int... p_Bytes)
  {
    Frame o_Frame = new Frame(p_Width, 1, Frame.DEPTH_UBYTE, p_Channels);
    ByteBuffer o_ByteBuffer = (ByteBuffer)o_Frame.image[0];
    // Absolute put leaves the buffer position where it was and writes only the given leading
    // bytes.
    for(int intByte = 0; intByte < p_Bytes.length; intByte++) o_ByteBuffer.put(intByte, (byte)p_Bytes[intByte]);
    return o_Frame;
  }

  @Test
  public void grayBgrAndAbgrFramesBecomeImagesOfTheirType()
  {
    BufferedImage o_Gray = FFmpeg_VideoFrameConverter.getBufferedImage(frame(8, 1, 255, 0), null);
    assertEquals(BufferedImage.TYPE_BYTE_GRAY, o_Gray.getType());
    assertEquals(0xffffffff, o_Gray.getRGB(0, 0));
    assertEquals(0xff000000, o_Gray.getRGB(1, 0));

    // Bytes are read as blue, green, red, so 0x10, 0x20, 0x30 come back as ARGB 0xff302010.
    BufferedImage o_Bgr = FFmpeg_VideoFrameConverter.getBufferedImage(frame(8, 3, 0x10, 0x20, 0x30), null);
    assertEquals(BufferedImage.TYPE_3BYTE_BGR, o_Bgr.getType());
    assertEquals(0xff302010, o_Bgr.getRGB(0, 0));

    // With four channels the first byte is alpha: 0x80 followed by 0x10, 0x20, 0x30 gives
    // 0x80302010.
    BufferedImage o_Abgr = FFmpeg_VideoFrameConverter.getBufferedImage(frame(2, 4, 0x80, 0x10, 0x20, 0x30), null);
    assertEquals(BufferedImage.TYPE_4BYTE_ABGR, o_Abgr.getType());
    assertEquals(0x80302010, o_Abgr.getRGB(0, 0));

    // an image of the right size and type is filled again, not made anew
    assertSame(o_Bgr, FFmpeg_VideoFrameConverter.getBufferedImage(frame(8, 3, 1, 2, 3), o_Bgr));
    assertEquals(0xff030201, o_Bgr.getRGB(0, 0));
  }

  @Test
  public void rowsPaddedToALargerStrideAreCopiedRowByRow()
  {
    // 3 pixels of BGR a row, rows 16 bytes apart
    Frame o_Frame = new Frame(3, 2, Frame.DEPTH_UBYTE, 3, 16);
    ByteBuffer o_ByteBuffer = (ByteBuffer)o_Frame.image[0];
    // Row 1 starts at byte 16, and pixel 2 lies 2 * 3 = 6 bytes into it. A reader that packed rows
    // at 9 bytes would fetch pixel (2, 1) from bytes 15 to 17 instead.
    o_ByteBuffer.put(16 + 6, (byte)0x10).put(16 + 7, (byte)0x20).put(16 + 8, (byte)0x30);
    BufferedImage o_BufferedImage = FFmpeg_VideoFrameConverter.getBufferedImage(o_Frame, null);
    assertEquals(0xff302010, o_BufferedImage.getRGB(2, 1));
  }

  @Test
  public void alphaOfAQuicktimeAnimationIsKept() throws Exception
  {
    File o_File = TestMedia.ffmpeg(new File(m_TempDir.toFile(), "alpha.mov"), "-f", "lavfi", "-i", "color=c=red@0.5:size=64x48:duration=1,format=argb", "-c:v", "qtrle");
    try(FFmpegFrameGrabber o_FFmpegFrameGrabber = new FFmpegFrameGrabber(o_File))
    {
      o_FFmpegFrameGrabber.setPixelFormat(27);
      o_FFmpegFrameGrabber.start();
      BufferedImage o_BufferedImage = FFmpeg_VideoFrameConverter.getBufferedImage(o_FFmpegFrameGrabber.grabImage(), null);
      int intARGB = o_BufferedImage.getRGB(10, 10);
      // Alpha must be about 0x80 and red about 0xff, each within 2, while green and blue are 0.
      assertEquals(0x80, intARGB >>> 24, 2);
      assertEquals(0xff, (intARGB >> 16) & 0xff, 2);
      assertEquals(0, intARGB & 0xffff);
    }
  }
}
