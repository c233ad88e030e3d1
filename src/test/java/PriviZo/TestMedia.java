/*
 * Builds the media files the tests play and reads back what the players produce. ffmpeg runs the
 * ffmpeg executable whose path Loader.load returns, with the output file as the last argument, and
 * clip and tone feed it lavfi sources. waitFor polls a condition, wavSamples decodes recorded WAV
 * output, and roundTrip passes an object through Java serialization.
 */
package PriviZo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.bytedeco.javacpp.Loader;

/**
 * Makes the media files of the tests: images with ImageIO, videos and sounds with the ffmpeg program that JavaCV ships.
 */
public class TestMedia
{
  public static File ffmpeg(File p_File, String... p_Arguments) throws Exception
  {
    ArrayList<String> o_Command = new ArrayList<String>();
    o_Command.add(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
    // -y overwrites an existing output file, and -loglevel error keeps only errors in the output.
    o_Command.addAll(Arrays.asList("-y", "-loglevel", "error"));
    o_Command.addAll(Arrays.asList(p_Arguments));
    o_Command.add(p_File.getPath());
    Process o_Process = new ProcessBuilder(o_Command).redirectErrorStream(true).start();
    // The merged output is read to its end before waitFor, so the process cannot block on a full
    // pipe; that output goes into the exception when the exit code is not 0.
    String stringOutput = new String(o_Process.getInputStream().readAllBytes());
    if(o_Process.waitFor() != 0) throw new IllegalStateException("ffmpeg failed: " + stringOutput);
    return p_File;
  }

  /** A test pattern (its clock counts the seconds) with a 440 Hz tone, stereo; p_SampleRate 0 for no sound */
  public static File clip(File p_Directory, String p_Name, int p_Width, int p_Height, int p_Seconds, int p_SampleRate) throws Exception
  {
    // testsrc draws the pattern at 25 frames per second for p_Seconds.
    String stringPattern = "testsrc=size=" + p_Width + "x" + p_Height + ":rate=25:duration=" + p_Seconds;
    if(p_SampleRate <= 0) return ffmpeg(new File(p_Directory, p_Name), "-f", "lavfi", "-i", stringPattern, "-c:v", "mpeg4", "-q:v", "3");
    // The second lavfi input adds the sine tone; -ac 2 makes it stereo, -q:v 3 sets the mpeg4
    // quality and -shortest ends the file with the shorter stream.
    return ffmpeg(new File(p_Directory, p_Name), "-f", "lavfi", "-i", stringPattern, "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=" + p_SampleRate + ":duration=" + p_Seconds,
                  "-ac", "2", "-c:v", "mpeg4", "-q:v", "3", "-c:a", "aac", "-shortest");
  }

  /** A 440 Hz tone, stereo, 48 kHz */
  public static File tone(File p_Directory, String p_Name, int p_Seconds) throws Exception
  {
    // No codecs are given, so ffmpeg picks them from the file's extension, such as .wav or .mp3.
    return ffmpeg(new File(p_Directory, p_Name), "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=48000:duration=" + p_Seconds, "-ac", "2");
  }

  /** An image filled with one color and a white square in its upper left quarter */
  public static File image(File p_Directory, String p_Name, int p_Width, int p_Height, Color p_Color) throws Exception
  {
    BufferedImage o_BufferedImage = new BufferedImage(p_Width, p_Height, BufferedImage.TYPE_INT_RGB);
    Graphics2D o_Graphics2D = o_BufferedImage.createGraphics();
    o_Graphics2D.setColor(p_Color);
    o_Graphics2D.fillRect(0, 0, p_Width, p_Height);
    o_Graphics2D.setColor(Color.WHITE);
    o_Graphics2D.fillRect(0, 0, p_Width / 2, p_Height / 2);
    o_Graphics2D.dispose();
    File o_File = new File(p_Directory, p_Name);
    ImageIO.write(o_BufferedImage, "png", o_File);
    return o_File;
  }

  public static File text(File p_Directory, String p_Name, String p_Content) throws Exception
  {
    File o_File = new File(p_Directory, p_Name);
    // Writes p_Content as the whole file, in UTF-8 as Files.writeString does by default.
    Files.writeString(o_File.toPath(), p_Content);
    return o_File;
  }

  /** Waits until the condition holds, at most p_Milliseconds */
  public static boolean waitFor(java.util.function.BooleanSupplier p_Condition, long p_Milliseconds) throws InterruptedException
  {
    long longEnd = System.currentTimeMillis() + p_Milliseconds;
    // Returns true as soon as the condition holds; it is checked every 20 ms, and at least once
    // even for 0 ms.
    while(!p_Condition.getAsBoolean())
    {
      if(System.currentTimeMillis() > longEnd) return false;
      Thread.sleep(20);
    }
    return true;
  }

  /** 16-bit samples of the first channel of a WAV file */
  public static short[] wavSamples(File p_File, int[] p_SampleRate) throws Exception
  {
    javax.sound.sampled.AudioInputStream o_AudioInputStream = javax.sound.sampled.AudioSystem.getAudioInputStream(p_File);
    int intChannels = o_AudioInputStream.getFormat().getChannels();
    p_SampleRate[0] = (int)o_AudioInputStream.getFormat().getSampleRate();
    byte[] byteData = o_AudioInputStream.readAllBytes();
    // Expects 16-bit little-endian samples: a frame has 2 × intChannels bytes and only its first
    // channel is kept, so a stereo file gives one sample per 4 bytes.
    short[] shortSamples = new short[byteData.length / 2 / intChannels];
    for(int intSample = 0; intSample < shortSamples.length; intSample++)
    {
      int intByte = intSample * 2 * intChannels;
      // The low byte is masked and the high byte keeps its sign through the shift, so bytes 0x18
      // and 0xFC give 24 | -1024 = -1000.
      shortSamples[intSample] = (short)((byteData[intByte] & 0xff) | (byteData[intByte + 1] << 8));
    }
    return shortSamples;
  }

  /** Writes the object with ObjectOutputStream and reads it back with ObjectInputStream */
  @SuppressWarnings("unchecked")
  public static <T> T roundTrip(T p_Object) throws Exception
  {
    ByteArrayOutputStream o_ByteArrayOutputStream = new ByteArrayOutputStream();
    // The output stream is closed before its bytes are taken, so everything written is in the
    // array; an object that is not serializable throws NotSerializableException.
    try(ObjectOutputStream o_ObjectOutputStream = new ObjectOutputStream(o_ByteArrayOutputStream))
    {
      o_ObjectOutputStream.writeObject(p_Object);
    }
    try(ObjectInputStream o_ObjectInputStream = new ObjectInputStream(new ByteArrayInputStream(o_ByteArrayOutputStream.toByteArray())))
    {
      return (T)o_ObjectInputStream.readObject();
    }
  }
}
