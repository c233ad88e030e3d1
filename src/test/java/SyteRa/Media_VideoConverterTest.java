/*
 * Drives the converter panel as a user would, through its Swing components. Each test shows a new
 * Media_VideoConverter in a JFrame on the event dispatch thread and releases it afterwards.
 * Private fields are reached by reflection, and clicks are posted to that thread without waiting;
 * chooseFile then finds the open file dialog and approves a file. Results are read from labels,
 * polled until they show the expected text, and from the files the converter writes. Before any
 * test, user.home points at a temp folder while the converter class initializes, so its ini file
 * lands there.
 */
package SyteRa;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import PriviZo.TestMedia;

/**
 * The converter as a user works it: its buttons, fields and file dialogs (FlatLaf's Swing dialog).
 */
public class Media_VideoConverterTest
{
  @TempDir
  static Path s_TempDir;
  static File s_Clip;

  private Media_VideoConverter m_Converter;
  private JFrame m_JFrame;

  @BeforeAll
  public static void setUp() throws Exception
  {
    // the converter keeps its ini file in the user's home (a test folder while its class starts); the system's own file dialog is not used
    String stringUserHome = System.getProperty("user.home");
    System.setProperty("user.home", Files.createDirectories(s_TempDir.resolve("home")).toString());
    // Reading INIFILE_NAME here initializes the class while user.home points to the test folder,
    // as the assertion shows; the old home is set back right after.
    assertTrue(Media_VideoConverter.INIFILE_NAME.startsWith(s_TempDir.toString()));
    System.setProperty("user.home", stringUserHome);
    System.setProperty("flatlaf.useNativeLibrary", "false");
    // Unlike the clip in the player tests, this one's sound is made at 48000 Hz.
    s_Clip = TestMedia.clip(s_TempDir.toFile(), "clip.mp4", 640, 480, 2, 48000);
  }

  @BeforeEach
  public void showConverter() throws Exception
  {
    onEdt(() ->
    {
      m_Converter = new Media_VideoConverter();
      m_JFrame = new JFrame();
      m_JFrame.setContentPane(m_Converter);
      m_JFrame.setSize(640, 900);
      m_JFrame.setVisible(true);
      return null;
    });
  }

  @AfterEach
  public void closeConverter() throws Exception
  {
    onEdt(() ->
    {
      m_Converter.release();
      m_JFrame.dispose();
      return null;
    });
  }

  /**
   * Runs the callable on the event dispatch thread and waits for its result, and get wraps any
   * exception the callable throws; calling this on that thread itself would block forever.
   */
  static <T> T onEdt(Callable<T> p_Callable) throws Exception
  {
    FutureTask<T> o_FutureTask = new FutureTask<T>(p_Callable);
    EventQueue.invokeLater(o_FutureTask);
    return o_FutureTask.get();
  }

  @SuppressWarnings("unchecked")
  private <T> T field(String p_Name) throws Exception
  {
    // getDeclaredField finds only fields declared in Media_VideoConverter itself, and a wrong type
    // shows as a ClassCastException where the value is assigned.
    Field o_Field = Media_VideoConverter.class.getDeclaredField(p_Name);
    o_Field.setAccessible(true);
    return (T)o_Field.get(m_Converter);
  }

  private String text(String p_Label) throws Exception
  {
    JLabel o_JLabel = field(p_Label);
    return onEdt(o_JLabel::getText);
  }

  private void click(String p_Button) throws Exception
  {
    AbstractButton o_Button = field(p_Button);
    // Posted without waiting, since doClick may not return until a modal dialog it opens is
    // closed, and the test thread must go on to close it.
    EventQueue.invokeLater(o_Button::doClick);
  }

  private static JFileChooser findFileChooser(Container p_Container)
  {
    for(Component o_Component : p_Container.getComponents())
    {
      if(o_Component instanceof JFileChooser) return (JFileChooser)o_Component;
      // Searches depth first and returns the first JFileChooser found, or null.
      if(o_Component instanceof Container && findFileChooser((Container)o_Component) != null) return findFileChooser((Container)o_Component);
    }
    return null;
  }

  /** Waits for the file dialog, chooses p_File (null: keeps the proposed file) and returns the file that the dialog had proposed or shown */
  private File chooseFile(File p_File) throws Exception
  {
    JFileChooser[] o_JFileChooser = new JFileChooser[1];
    assertTrue(TestMedia.waitFor(() ->
    {
      for(Window o_Window : Window.getWindows())
        if(o_Window.isShowing() && o_Window != m_JFrame && (o_JFileChooser[0] = findFileChooser(o_Window)) != null) return true;
      return false;
    }, 10000), "a file dialog");
    return onEdt(() ->
    {
      // With no selected file the dialog's current directory is reported, which is how the open
      // dialog's start folder is seen.
      File o_Proposed = o_JFileChooser[0].getSelectedFile() != null ? o_JFileChooser[0].getSelectedFile() : o_JFileChooser[0].getCurrentDirectory();
      // approveSelection acts as the approve button, closing the dialog with the chosen file.
      o_JFileChooser[0].setSelectedFile(p_File != null ? p_File : o_Proposed);
      o_JFileChooser[0].approveSelection();
      return o_Proposed;
    });
  }

  private void load(File p_File) throws Exception
  {
    click("jButton_Load");
    chooseFile(p_File);
    assertTrue(TestMedia.waitFor(() ->
    {
      try
      {
        // The input file label showing the file's name is the sign that loading is done; an
        // exception while polling counts as not yet done.
        return text("jLabel_FileName_Input").equals(p_File.getName());
      }
      catch(Exception e)
      {
        return false;
      }
    }, 10000));
  }

  private void enter(String p_Field, String p_Text) throws Exception
  {
    JTextField o_JTextField = field(p_Field);
    onEdt(() ->
    {
      o_JTextField.setText(p_Text);
      // The Enter key event is dispatched straight to the field, so its key listeners react as to
      // a typed Enter.
      o_JTextField.dispatchEvent(new KeyEvent(o_JTextField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
      return null;
    });
  }

  private void waitForStatus(String p_Status, long p_Milliseconds) throws Exception
  {
    assertTrue(TestMedia.waitFor(() ->
    {
      try
      {
        return text("jLabel_ConvertStatus").equals(p_Status);
      }
      catch(Exception e)
      {
        return false;
      }
    }, p_Milliseconds), "status: " + text("jLabel_ConvertStatus"));
  }

  @Test
  public void loadShowsTheFileAndTheSizeFollowsTheAspectRatio() throws Exception
  {
    load(s_Clip);
    assertEquals(s_TempDir.toFile().getAbsolutePath(), text("jLabel_FileDirectory_Input"));
    // The labels show the clip as it was made: 2 s, 640 x 480, 25 frames per second, two channels.
    assertEquals("00:00:02.000", text("jLabel_FileDuration_Input"));
    assertEquals("640", text("jLabel_VideoWidth_Origin"));
    assertEquals("480", text("jLabel_VideoHeight_Origin"));
    assertEquals("25.0", text("jLabel_VideoFrameRate_Origin"));
    assertEquals("2", text("jLabel_AudioChannels_Origin"));

    HashSet<String> o_Snapshots = new HashSet<String>();
    for(String stringSnapshot : new String[]{"m_BufferedImage_First", "m_BufferedImage_Middle", "m_BufferedImage_Last"})
    {
      BufferedImage o_BufferedImage = field(stringSnapshot);
      o_Snapshots.add(Arrays.toString(o_BufferedImage.getRGB(0, 0, o_BufferedImage.getWidth(), o_BufferedImage.getHeight(), null, 0, o_BufferedImage.getWidth())));
    }
    // The first, middle and last snapshots must all differ.
    assertEquals(3, o_Snapshots.size());

    JTextField o_Width = field("jTextField_VideoWidth_New");
    JTextField o_Height = field("jTextField_VideoHeight_New");
    enter("jTextField_VideoWidth_New", "320");
    // A new width of 320 sets the height to 240, which keeps 4:3: 320 × 480 / 640 = 240.
    assertEquals("240", onEdt(o_Height::getText));
    enter("jTextField_VideoWidth_New", "");
    // An empty width puts both fields back to the source size.
    assertEquals("640", onEdt(o_Width::getText));
    assertEquals("480", onEdt(o_Height::getText));

    onEdt(() ->
    {
      o_Width.setText("");
      o_Width.replaceSelection("3a2.0");
      return null;
    });
    // The field is expected to take none of a text that mixes digits with other characters, rather
    // than keep its digits.
    assertEquals("", onEdt(o_Width::getText));
  }

  @Test
  public void convertVideoAt30FpsAndCancelALongConversion() throws Exception
  {
    load(s_Clip);
    enter("jTextField_VideoWidth_New", "320");
    click("jRadioButton_VideoFrameRate_30");
    click("jButton_ConvertVideo");
    File o_Proposed = chooseFile(null);
    // The proposed name holds the chosen size, 30 frames per second and the two channels.
    assertEquals("clip_Format_320x240_30_High_2ch.mp4", o_Proposed.getName());
    waitForStatus(Media_VideoConverter.FILE_CONVERTING_SUCCESS, 60000);
    try(FFmpegFrameGrabber o_FFmpegFrameGrabber = new FFmpegFrameGrabber(o_Proposed))
    {
      o_FFmpegFrameGrabber.start();
      assertEquals(320, o_FFmpegFrameGrabber.getImageWidth());
      assertEquals(240, o_FFmpegFrameGrabber.getImageHeight());
      assertEquals(30.0, o_FFmpegFrameGrabber.getVideoFrameRate(), 0.01);
      assertTrue(o_FFmpegFrameGrabber.hasAudio());
    }
    javax.swing.JTextPane o_Output = field("jTextPane_FFmpegOutput");
    // The ffmpeg progress lines must reach the output pane.
    assertTrue(onEdt(o_Output::getText).contains("frame="));

    // converted once more over the file it made, the user agreeing to replace it
    assertTrue(o_Proposed.setLastModified(0));
    click("jButton_ConvertVideo");
    // chooseFile runs on its own thread because its call on the event thread may not return while
    // the question about replacing the file is open; the test thread answers that question.
    new Thread(() ->
    {
      try
      {
        chooseFile(null);
      }
      catch(Exception e)
      {
      }
    }).start();
    JOptionPane[] o_JOptionPane = new JOptionPane[1];
    assertTrue(TestMedia.waitFor(() ->
    {
      // The question is found as a showing dialog whose content pane starts with a JOptionPane.
      for(Window o_Window : Window.getWindows())
        if(o_Window.isShowing() && o_Window instanceof JDialog && ((JDialog)o_Window).getContentPane().getComponent(0) instanceof JOptionPane)
          o_JOptionPane[0] = (JOptionPane)((JDialog)o_Window).getContentPane().getComponent(0);
      return o_JOptionPane[0] != null;
    }, 10000), "the question whether to replace the file");
    onEdt(() ->
    {
      // Choosing the first option gives the dialog its answer and closes it.
      o_JOptionPane[0].setValue(o_JOptionPane[0].getOptions()[0]);
      return null;
    });
    assertTrue(TestMedia.waitFor(() -> o_Proposed.lastModified() > 0, 60000), "the file is replaced");
    waitForStatus(Media_VideoConverter.FILE_CONVERTING_SUCCESS, 60000);

    // A 120 s clip takes long enough to convert that it can be cancelled on the way.
    File o_Long = TestMedia.clip(s_TempDir.toFile(), "long.mp4", 640, 480, 120, 48000);
    load(o_Long);
    click("jButton_ConvertVideo");
    File o_LongOutput = chooseFile(null);
    // The output file appearing shows that the conversion is under way before it is cancelled.
    assertTrue(TestMedia.waitFor(o_LongOutput::exists, 20000));
    click("jButton_ConvertVideoCancel");
    waitForStatus(Media_VideoConverter.FILE_CONVERTING_ERROR, 20000);
    // After cancelling, the partly written file must be gone.
    assertFalse(o_LongOutput.exists());
  }

  @Test
  public void convertSoundToTheMixersFormatAndSoundOnlyHidesTheVideo() throws Exception
  {
    load(s_Clip);
    click("jRadioButton_AudioChannels_1");
    click("jButton_ConvertAudio");
    File o_Proposed = chooseFile(null);
    // The name records the chosen mixer format: PCM, 48000 Hz, one channel, 16-bit signed
    // little-endian.
    assertEquals("clip_PCM_48000_1_S16_LE.wav", o_Proposed.getName());
    waitForStatus(Media_VideoConverter.FILE_CONVERTING_SUCCESS, 30000);
    AudioFormat o_AudioFormat = AudioSystem.getAudioFileFormat(o_Proposed).getFormat();
    assertEquals(1, o_AudioFormat.getChannels());
    assertEquals(48000, o_AudioFormat.getSampleRate());
    assertEquals(16, o_AudioFormat.getSampleSizeInBits());
    assertFalse(o_AudioFormat.isBigEndian());

    File o_Tone = TestMedia.tone(s_TempDir.toFile(), "tone.mp3", 1);
    load(o_Tone);
    AbstractButton o_ConvertVideo = field("jButton_ConvertVideo");
    // For a file with only sound the video conversion button is hidden.
    assertFalse(onEdt(o_ConvertVideo::isVisible));
    click("jButton_ConvertAudio");
    File o_ToneOutput = chooseFile(null);
    // Loading the tone brings the channel choice back to its two channels, although one was picked
    // for the clip.
    assertEquals("tone_PCM_48000_2_S16_LE.wav", o_ToneOutput.getName());
    waitForStatus(Media_VideoConverter.FILE_CONVERTING_SUCCESS, 30000);
    assertEquals(2, AudioSystem.getAudioFileFormat(o_ToneOutput).getFormat().getChannels());
  }

  @Test
  public void openDialogStartsInTheLastFolderAfterARestart() throws Exception
  {
    File o_Folder = Files.createDirectories(s_TempDir.resolve("last")).toFile();
    load(Files.copy(s_Clip.toPath(), o_Folder.toPath().resolve("again.mp4")).toFile());
    // Loading a file writes the ini file.
    assertTrue(new File(Media_VideoConverter.INIFILE_NAME).isFile());

    // Clearing the stored folder and reading the ini file again acts as a restart.
    Media_VideoConverter.s_LastOpenFilePath = null;
    assertTrue(Media_VideoConverter.readIni());
    click("jButton_Load");
    // The open dialog must start in the folder of the last file, shown as its current directory.
    assertEquals(o_Folder, chooseFile(null));
  }
}
