/*
 * Lets the user load one audio or video file into a JavaCV FFmpegFrameGrabber, shows its
 * properties and preview snapshots, and converts it to a video (mp4 or mov) or a WAV file by
 * running the bundled ffmpeg program as a child process. Loading and each conversion run on their
 * own threads. They fill the m_ fields and status flags, then queue refresh, which rebuilds the
 * labels, fields and buttons from that state. The converting flags are updated under
 * m_SyncConvert, and m_ProcessConvert lets the cancel buttons and release stop ffmpeg. The last
 * opened directory is kept in a static field and persisted through readIni and writeIni.
 */
package SyteRa;

import FileToolPackage.FileSelection_2;
import FileToolPackage.FileTools;

import LanguageTools.LiveLanguagePackage.LiveLanguage;
import LanguageTools.LiveLanguagePackage.LiveLanguageString;

import LiveShowObjectPackage.TimeString;

import GalriRa.MediaSource;

import PriviZo.FFmpeg_VideoFrameConverter;

import OS.OSChecker;

import SoundPackage.SoundMixers;

import SwingModelPackage.TableAndListModel;

import SwingTextPackage.DocumentFilter_Double;
import SwingTextPackage.DocumentFilter_Integer;

import SwingToolTipPackage.PopUpToolTip;

import SynchronizationPackage.EventQueueHandler;

import ToolsGraphics.ImagesTools;
import ToolsGraphics.JLabel_ResizeFrame;

import com.formdev.flatlaf.util.SystemFileChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.sound.sampled.AudioFormat;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.Java2DFrameConverter;

/**
 * Each instance handles one input file at a time. Loading a new file closes the previous grabber,
 * and release stops and closes the current one. The static fields and ini methods are shared by
 * all instances.
 */
public class Media_VideoConverter extends javax.swing.JPanel {
    /**
     * Ini file in the user's configuration directory. writeIni recreates it from scratch each
     * time, so it holds only the LastMediaConverterPath line that writeIni writes.
     */
    public static final String INIFILE_NAME = OSChecker.getPathUserHomeConfigDirectory() + "/Media_VideoConverter.ini";
    public static final String INIFILE_FIELDSEPERATOR = "=";
    /**
     * A directory, not a file: the folder last chosen in the open dialog, used as that dialog's
     * start folder. It is shared by all instances, filled by readIni, and changed through
     * setLastOpenedFilePath, which also writes the ini.
     */
    public static File s_LastOpenFilePath = null;
    /**
     * Directory of the last chosen output file. The first video loaded while it is still null
     * seeds it with the open directory; after that, each accepted save-dialog choice replaces it.
     */
    public static File s_LastSaveFilePath = null;
    /**
     * preloaded image for drawing with open sound file
     */
    private static BufferedImage s_BufferedImage_Sound = ImagesTools.convertToBufferedImage(new ImageIcon(Media_VideoConverter.class.getResource("/IconsPackage/Loudspeaker_128.png")));

    @LiveLanguageString
    public static String FILE_LOAD_TITLE = "Load Input File (Video/Sound)";

    /**
     * Shown in green in place of the input file name while the loader thread is running.
     */
    @LiveLanguageString
    public static String FILE_LOAD_INPROGRESS = "File is loading";

    /**
     * Shown in red in place of the input file name when the grabber could not be started.
     */
    @LiveLanguageString
    public static String FILE_LOAD_ERROR = "The file could not be loaded";

    /**
     * Title of the save dialog opened by setOutputVideo.
     */
    @LiveLanguageString
    public static String VIDEOSAVE_TITLE = "Save Video File";

    /**
     * Title of the save dialog opened by setOutputAudio.
     */
    @LiveLanguageString
    public static String AUDIOSAVE_TITLE = "Save Audio File";

    /**
     * Shown in red on the status label and appended once to the ffmpeg log. refresh detects an
     * earlier append by checking whether the log already ends with this exact text.
     */
    @LiveLanguageString
    public static String FILE_CONVERTING_ERROR = "File could not be converted";

    /**
     * Shown in orange on the status label while either converting flag is set.
     */
    @LiveLanguageString
    public static String FILE_CONVERTING_PROGRESS = "Converting...";

    /**
     * Shown in green after a started conversion ended with a usable output file. It is appended
     * once to the log, the same way as the error text.
     */
    @LiveLanguageString
    public static String FILE_CONVERTING_SUCCESS = "File is successfully converted";

    @LiveLanguageString
    public static String FILEEXISTS_TITLE = "file already exists";

    @LiveLanguageString
    public static String FILEEXISTS_MESSAGE = "Overwrite existing file?";

    @LiveLanguageString
    public static String FILEINUSE_TITLE = "The file is currently in use!";

    @LiveLanguageString
    public static String FILEINUSE_MESSAGE = "<html>Choose another file/folder<br>or close the used file instances.</html>";

    @LiveLanguageString
    public static String FILENOTWRITABLE_TITLE = "You do not have write permission!";

    @LiveLanguageString
    public static String FILENOTWRITABLE_MESSAGE = "<html>Select another folder.</html>";

    /**
     * Combo index 0. convertVideo then writes h264 into mp4, or qtrle into mov, with no -crf
     * option, and setOutputVideo adds no quality suffix to the proposed name.
     */
    @LiveLanguageString
    public static String ENCODE_QUALITY_LOW = "Standard Quality (fast)";

    /**
     * Combo index 1: mp4 output uses libvpx-vp9 with -crf 28, and the proposed name gets _Middle.
     */
    @LiveLanguageString
    public static String ENCODE_QUALITY_VP9_MIDDLE = "MIddle Quality (slow)";

    /**
     * Combo index 2, the constructor's default: -crf 23 and the name suffix _High.
     */
    @LiveLanguageString
    public static String ENCODE_QUALITY_VP9_HIGH = "High Quality (slow)";

    /**
     * Combo index 3: -crf 18 and the suffix _VeryHigh. A lower crf value asks the encoder for
     * higher quality.
     */
    @LiveLanguageString
    public static String ENCODE_QUALITY_VP9_VERYHIGH = "Very High Quality (slow)";

    /**
     * Size of the preview images that drawImage creates when it gets no buffer to reuse; it
     * matches the 100 x 100 snapshot labels. Existing buffers are reused, so a change affects only
     * images created afterwards.
     */
    public static Dimension SNAPSHOT_SIZE = new Dimension(100, 100);
    /**
     * Set on the calling thread before the loader thread starts. Null means no file: refresh then
     * shows the empty layout and both setOutput methods return false.
     */
    private File m_File_Input;
    /**
     * Chosen by setOutputVideo or setOutputAudio just before a conversion. The doConvert methods
     * delete this file when the conversion fails, and resetParams clears the field on each new
     * load.
     */
    private File m_File_Output;

    /**
     * Created and started by the loader thread. refresh, the snapshot code, the output dialogs and
     * the conversions all query hasVideo and hasAudio on it, so it stays open until the next load
     * or release.
     */
    private FFmpegFrameGrabber m_FFmpegFrameGrabber;
    /**
     * True from just before the loader thread starts until that thread has stored the metadata and
     * snapshots. While it is set, refresh disables loading and conversion.
     */
    private boolean m_Status_IsLoading;
    /**
     * False while loading and after a failed start. Once loading has finished, a false value makes
     * refresh show FILE_LOAD_ERROR instead of the file details.
     */
    private boolean m_Status_LoadSuccess;
    /**
     * Set by convertVideo before its thread starts and cleared by doConvertVideo when ffmpeg has
     * finished. While it is set, refresh swaps the convert button for its cancel button and locks
     * the other buttons.
     */
    private boolean m_Status_IsVideoConverting;
    /**
     * Audio counterpart of the video flag, set by convertAudio and cleared by doConvertAudio.
     */
    private boolean m_Status_IsAudioConverting;
    /**
     * Result of the last conversion. It starts true so no error shows before any conversion. It is
     * set false while a conversion runs and by the cancel buttons, and receives the converter's
     * result at the end.
     */
    private boolean m_Status_ConvertSuccess;
    /**
     * Tells refresh whether a success message is due. After a load it is false, so the status
     * label stays empty even though the success flag is true.
     */
    private boolean m_Status_ConvertWasStarted;
    /**
     * Length of the input in milliseconds: the grabber's length in microseconds divided by 1000.
     * setSnapShots multiplies it back by 1000 for seeking.
     */
    private long m_Duration;
    /**
     * Source pixel size, read from the grabber for a video input. It stays zero for audio-only
     * files, which makes calculateNewVideoSize clear both size fields.
     */
    private int m_VideoWidth_Origin;
    private int m_VideoHeight_Origin;
    /**
     * The grabber's aspect ratio, with 0 or negative values replaced by 1.0. drawImage and
     * convertVideo multiply such a ratio by width / height to get the display ratio, so 1.0 means
     * square pixels.
     */
    private double m_VideoAspectRatio_Origin;
    /**
     * The value the aspect text field was last committed to; refresh writes it back into the
     * field. convertVideo reads the text field again through getAspectRatio_New rather than using
     * this field.
     */
    private double m_VideoAspectRatio_New;
    /**
     * Displayed only; the output rate comes from m_VideoFrameRate_New.
     */
    private double m_VideoFrameRate_Origin;

    // new video size
    private int m_VideoWidth_New;
    /**
     * Target height. calculateNewVideoSize keeps it in proportion to the source width and height
     * whenever either size field is committed.
     */
    private int m_VideoHeight_New;
    /**
     * Output frame rate. Once a video is loaded it is 25, 30 or 60: the loader rounds the source
     * rate up to one of these, and the radio buttons set it directly.
     */
    private double m_VideoFrameRate_New;
    /**
     * Mirrors the transparency checkbox. setOutputVideo reads it to propose .mp4 instead of .mov
     * for a .mov input.
     */
    private boolean m_VideoReplaceAlphaChannel;

    /**
     * Output audioformat for WAV file
     */
    private AudioFormat m_AudioFormat_Output;
    /**
     * Audio format of the input, or null when the file has no audio or the grabber was closed.
     * While it is null, getSelectedAudioChannels returns 0 and refresh hides the audio controls.
     */
    private AudioFormat m_AudioFormat_Input;

    /**
     * Snapshot buffers for the first, middle and last frame. drawImage draws into the buffer it is
     * given and returns it, so these objects are reused across loads unless setSnapShots clears
     * them.
     */
    private BufferedImage m_BufferedImage_First;
    private BufferedImage m_BufferedImage_Middle;
    private BufferedImage m_BufferedImage_Last;
    private Java2DFrameConverter m_Java2DFrameConverter;

    /**
     * Worker thread of the running conversion. It is set under m_SyncConvert when the worker
     * starts and cleared by the worker when it is done, so release can join it.
     */
    private Thread m_Thread_Convert;
    /**
     * Set by the cancel buttons and release, and reset when a conversion or load starts. The
     * converters check it after ffmpeg has exited to decide that the output must be discarded.
     */
    private boolean m_Status_ConvertCancelled;

    /**
     * Lock held while a conversion starts and ends, and during release's grabber shutdown.
     * convertVideo and convertAudio hold it while their save dialog is open.
     */
    private final Object m_SyncConvert = new Object();

    /**
     * The ffmpeg child process of the running conversion, null otherwise. It is published before
     * ffmpeg's output is read, so the cancel handlers and release can destroy it from another
     * thread.
     */
    private Process m_ProcessConvert;

    /**
     * Backs the quality combo box. Its four entries map to combo indexes 0 to 3, which
     * setOutputVideo and convertVideo test by number.
     */
    private EncodeQualityModel m_EncodeQualityModel;

    /**
     * Log shown in the black text pane: ffmpeg's error stream from video conversions, plus one
     * success or error line per result. It is a StringBuffer, whose methods are synchronized, and
     * resetParams clears it.
     */
    private StringBuffer m_StringBuffer_Output;	// the conversion thread appends to it too

    /**
     * Creates new form Media_VideoConverter
     */
    public Media_VideoConverter() {
        // Order matters. initMembers creates the log buffer and output format, initComponents
        // builds the widgets, and initComponentsFurther installs the quality model that the lines
        // below fill. resetParams needs both the buffer and the text pane.
        this.initMembers();
        this.initComponents();
        this.initComponentsFurther();
        LiveLanguage.addLanguageListener(this, null);

        // add EncodeQualityModel elements
        m_EncodeQualityModel.addElement(ENCODE_QUALITY_LOW);
        // The entries keep the strings current at construction, in the order the index tests
        // expect: low, middle, high, very high.
        m_EncodeQualityModel.addElement(ENCODE_QUALITY_VP9_MIDDLE);
        m_EncodeQualityModel.addElement(ENCODE_QUALITY_VP9_HIGH);
        m_EncodeQualityModel.addElement(ENCODE_QUALITY_VP9_VERYHIGH);

        // Index 2 selects high quality by default, which for mp4 output means libvpx-vp9 with -crf
        // 23.
        this.jComboBox_VideoQuality.setSelectedIndex(2);
        // Clears the size, rate and output fields and the log before the first refresh, which with
        // no input shows the empty layout.
        this.resetParams();

        this.refresh();
    }

    /**
     * Puts every status flag at its idle value. m_Status_ConvertSuccess and m_Status_LoadSuccess
     * start true so refresh shows no error text before anything was tried.
     */
    private void initMembers() {
        m_Java2DFrameConverter = new Java2DFrameConverter();
        m_Status_ConvertCancelled = false;
        m_Status_IsVideoConverting = false;
        m_Status_IsAudioConverting = false;
        m_Status_ConvertSuccess = true;
        m_Status_ConvertWasStarted = false;
        m_Status_IsLoading = false;
        m_Status_LoadSuccess = true;
        m_AudioFormat_Input = null;
        m_ProcessConvert = null;
        // Copies the shared default format, so later conversions and the WAV name proposal use its
        // rate, sample size and byte order.
        this.setOutputAudioFormat(SoundMixers.DEFAULT_AUDIOFORMAT);
        m_StringBuffer_Output = new StringBuffer();
    }

    /**
     * Stops any conversion and closes the input. The cancel flag and the process destroy come
     * first so the worker leaves ffmpeg's output loop and can finish. The worker then gets up to 2
     * seconds, and only after that is the grabber stopped and closed, since the worker reads it.
     * Afterwards the panel is empty again.
     */
    public void release() {
        m_Status_ConvertCancelled = true;
        m_Status_ConvertWasStarted = false;
        Thread o_Thread_ConvertVideo = null;
        // Copied to a local because the worker sets the field to null when ffmpeg exits; the local
        // cannot change between the null test and destroy.
        Process o_ProcessConvert = m_ProcessConvert;
        if (o_ProcessConvert != null) {
            o_ProcessConvert.destroy();
        }

        // The thread reference is read under the lock that convertVideo and convertAudio hold
        // while they start a worker.
        synchronized (m_SyncConvert) {
            o_Thread_ConvertVideo = m_Thread_Convert;
        }
        if (o_Thread_ConvertVideo != null) {
            try {
                // Waits at most 2000 ms. If the worker is still running after that, the method
                // goes on and closes the grabber anyway. Interruption and other exceptions are
                // ignored.
                o_Thread_ConvertVideo.join(2000);
            } catch (Exception e) {
            }
        }
        // Closed under the same lock as a conversion start, so no new worker can be started while
        // the grabber is being shut down.
        synchronized (m_SyncConvert) {
            if (m_FFmpegFrameGrabber != null) {
                try {
                    m_FFmpegFrameGrabber.stop();
                    m_FFmpegFrameGrabber.close();
                    m_FFmpegFrameGrabber = null;
                } catch (FrameGrabber.Exception e) {
                }
            }
            // With m_File_Input and the grabber now null, refresh shows the empty layout.
            this.resetParams();
            this.refresh();
        }
    }

    /**
     * Clears the per-file values for a new load or for release. Status flags, snapshot buffers,
     * audio formats and the grabber are not touched here. The aspect ratios reset to 1.0 rather
     * than 0, so multiplying by them stays neutral.
     */
    private void resetParams() {
        m_File_Input = null;
        m_File_Output = null;
        m_Duration = 0;
        m_VideoWidth_Origin = 0;
        m_VideoHeight_Origin = 0;
        m_VideoFrameRate_Origin = 0.0;
        m_VideoAspectRatio_Origin = 1.0;
        m_VideoAspectRatio_New = 1.0;
        m_VideoWidth_New = 0;
        m_VideoHeight_New = 0;
        m_VideoFrameRate_New = 0.0;
        m_VideoReplaceAlphaChannel = false;

        // Empties both the log and the text pane, so a new file starts with a fresh ffmpeg log.
        m_StringBuffer_Output.delete(0, m_StringBuffer_Output.length());
        jTextPane_FFmpegOutput.setText(m_StringBuffer_Output.toString());
    }

    /**
     * ini handling
     ************************
     */
    private static boolean s_ReadIniActive = false;
    /**
     * Serializes writeIni calls; it is public so other code can hold it too. The private flag
     * above makes writeIni return false while readIni is running.
     */
    public static final Object s_SyncWriteIni = new Object();

    /**
     * Reads the ini line by line and sets s_LastOpenFilePath from the LastMediaConverterPath
     * entry. It returns true only if that entry was found with a non-empty value, even when the
     * directory no longer exists and the field becomes null. A missing ini returns false and
     * leaves the field unchanged.
     */
    public static boolean readIni() {
        File o_FileIni = new File(INIFILE_NAME);
        if (!o_FileIni.exists()) {
            return false;
        }

        // Set while reading, so a writeIni triggered in the meantime does not delete the file
        // being read.
        s_ReadIniActive = true;

        boolean boolIni = false;
        FileReader o_FileReaderIni = null;
        BufferedReader o_BufferedReader = null;
        try {
            o_FileReaderIni = new FileReader(o_FileIni);
            o_BufferedReader = new BufferedReader(o_FileReaderIni);

            String stringLine = o_BufferedReader.readLine();

            while (stringLine != null) {
                // Example: the line written by writeIni, LastMediaConverterPath=/media/clips=the
                // last path..., splits into three pieces. Piece 1, /media/clips, is the value, and
                // the description after it is ignored.
                String[] stringValuePair = stringLine.split(INIFILE_FIELDSEPERATOR);
                if (stringValuePair == null) {
                    stringLine = o_BufferedReader.readLine();
                    continue;
                } else if (stringValuePair.length < 2) {
                    stringLine = o_BufferedReader.readLine();
                    continue;
                } else if (stringValuePair[1].trim().length() > 0) {
                    String stringPropertyName = stringValuePair[0].trim();
                    String stringPropertyValue = stringValuePair[1].trim();

                    if (stringPropertyName.trim().equals("LastMediaConverterPath")) {
                        File o_FileLastPath = new File(stringPropertyValue);
                        // A remembered folder that no longer exists is stored as null instead.
                        if (!o_FileLastPath.exists()) {
                            o_FileLastPath = null;
                        }
                        s_LastOpenFilePath = o_FileLastPath;
                        boolIni = true;
                    }
                }
                stringLine = o_BufferedReader.readLine();
            }

        } catch (IOException e) {
        }

        // Closing happens outside the reading try, so an IOException while reading still releases
        // the reader.
        try {
            if (o_BufferedReader != null) {
                o_BufferedReader.close();
            }
            if (o_FileReaderIni != null) {
                o_FileReaderIni.close();
            }
        } catch (IOException e) {
        }
        // Reached on every path after the existence check. An IOException during reading keeps
        // whatever value was found before it.
        s_ReadIniActive = false;
        return boolIni;
    }

    /**
     * Rewrites the ini from scratch under s_SyncWriteIni: the old file is deleted, then a new one
     * is created holding the LastMediaConverterPath line if a last path is known. It returns false
     * while readIni runs or when the delete fails. With no last path it still returns true,
     * leaving an empty file.
     */
    public static boolean writeIni() {
        if (s_ReadIniActive) {
            return false;
        }
        synchronized (s_SyncWriteIni) {
            // ini file bereinigen
            boolean boolOK = true;
            File o_FileIni;
            try {
                o_FileIni = new File(INIFILE_NAME);
                if (o_FileIni.exists()) {
                    // If the old file cannot be deleted, the method stops and the old content
                    // stays.
                    boolOK = o_FileIni.delete();
                }
                if (!boolOK) {
                    return false;
                }
            } catch (Exception e) {
                System.err.println("ERROR PlayMedia writeIni() - delete ini file:");
                e.printStackTrace();
                return false;
            }

            boolean boolIni = false;
            FileWriter o_FileWriterIni = null;
            BufferedWriter o_BufferedWriter = null;
            try {
                o_FileWriterIni = new FileWriter(o_FileIni);
                o_BufferedWriter = new BufferedWriter(o_FileWriterIni);
                StringBuilder stringBuilder = new StringBuilder();
                String stringLastPath = null;
                // Read once into a local, so a concurrent change of the static field cannot switch
                // values between the null test and its use.
                File o_LastFile = s_LastOpenFilePath;
                if (o_LastFile != null) {
                    try {
                        stringLastPath = o_LastFile.getAbsolutePath();
                    } catch (Exception e) {
                        stringLastPath = null;
                    }
                }
                // Line format: key, separator, absolute path, separator, description. readIni
                // takes back only the path.
                if (stringLastPath != null) {
                    // Add "LastPath" to output
                    stringBuilder.delete(0, stringBuilder.length());
                    stringBuilder.append("LastMediaConverterPath");
                    stringBuilder.append(INIFILE_FIELDSEPERATOR);
                    stringBuilder.append(stringLastPath);
                    stringBuilder.append(INIFILE_FIELDSEPERATOR);
                    stringBuilder.append("the last path where a media file is converted");
                    o_BufferedWriter.append(stringBuilder.toString());
                    o_BufferedWriter.newLine();
                }

                // Reached only if creating and writing did not throw. The flush and close below
                // can still fail without changing the result.
                boolIni = true;

            } catch (IOException e_IOException) {
                System.err.println("ERROR PlayDMX writeIni():");
                e_IOException.printStackTrace();
            }

            // Stream schließen
            try {
                if (o_BufferedWriter != null) {
                    o_BufferedWriter.flush();
                    o_BufferedWriter.close();
                }
                if (o_FileWriterIni != null) {
                    o_FileWriterIni.close();
                }
            } catch (IOException e_IOException) {
                System.err.println("ERROR PlayDMX writeIni() - close ini file:");
                e_IOException.printStackTrace();
            }
            return boolIni;
        }

    }

    /**
     * End ini handling
     **************************
     */
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Generated layout on a grid. Column 0 holds, from top to bottom: the input file panel
        // (row 0), snapshots (row 1), video and audio properties (row 2, two rows high), the
        // output file panel (row 4) and the ffmpeg log (row 5). Column 1 holds the load button
        // (row 0), the video convert and cancel buttons (row 2), the audio convert and cancel
        // buttons (row 3), and the resize handle (row 5). Each convert/cancel pair shares one
        // cell.
        buttonGroup_VideoFrameRate = new javax.swing.ButtonGroup();
        buttonGroup_AudioChannels = new javax.swing.ButtonGroup();
        jLabel_ResizeFrame1 = new JLabel_ResizeFrame();
        jPanel_VideoFile = new javax.swing.JPanel();
        jLabel_FileName_Input = new javax.swing.JLabel();
        jLabel_FileName_Input_Header = new javax.swing.JLabel();
        jLabel_FileDirectory_Input = new javax.swing.JLabel();
        jLabel_FileDirectory_Input_Header = new javax.swing.JLabel();
        jLabel_Input = new javax.swing.JLabel();
        jLabel_FileDuration_Input_Header = new javax.swing.JLabel();
        jLabel_FileDuration_Input = new javax.swing.JLabel();
        jPanel_Screenshot = new javax.swing.JPanel();
        jLabel_ImageFirst = new javax.swing.JLabel();
        jLabel_ImageMiddle = new javax.swing.JLabel();
        jLabel_ImageLast = new javax.swing.JLabel();
        jPanel_VideoProperties = new javax.swing.JPanel();
        jLabel_VideoHeight_Header = new javax.swing.JLabel();
        jLabel_VideoHeight_Origin = new javax.swing.JLabel();
        jTextField_VideoHeight_New = new javax.swing.JTextField();
        jLabel_VideoWidth_Header = new javax.swing.JLabel();
        jLabel_VideoWidth_Origin = new javax.swing.JLabel();
        jTextField_VideoWidth_New = new javax.swing.JTextField();
        jLabel_VideoAspectRatio_Header = new javax.swing.JLabel();
        jLabel_VideoAspectRatio_Origin = new javax.swing.JLabel();
        jLabel_VideoFrameRate_Header = new javax.swing.JLabel();
        jLabel_VideoFrameRate_Origin = new javax.swing.JLabel();
        jLabel_Video = new javax.swing.JLabel();
        jLabel_VideoArrow = new javax.swing.JLabel();
        jPanel_VideoFrameRate = new javax.swing.JPanel();
        jRadioButton_VideoFrameRate_25 = new javax.swing.JRadioButton();
        jRadioButton_VideoFrameRate_30 = new javax.swing.JRadioButton();
        jRadioButton_VideoFrameRate_60 = new javax.swing.JRadioButton();
        jLabel_AudioChannels_Header = new javax.swing.JLabel();
        jLabel_AudioSampleRate_Header = new javax.swing.JLabel();
        jLabel_AudioSampleRate_Origin = new javax.swing.JLabel();
        jLabel_AudioChannels_Origin = new javax.swing.JLabel();
        jLabel_Audio = new javax.swing.JLabel();
        jLabel_AudioSampleRate_Output = new javax.swing.JLabel();
        jPanel_AudioChannels = new javax.swing.JPanel();
        jRadioButton_AudioChannels_2 = new javax.swing.JRadioButton();
        jRadioButton_AudioChannels_6 = new javax.swing.JRadioButton();
        jRadioButton_AudioChannels_8 = new javax.swing.JRadioButton();
        jRadioButton_AudioChannels_1 = new javax.swing.JRadioButton();
        jRadioButton_AudioChannels_0 = new javax.swing.JRadioButton();
        jRadioButton_AudioChannels_10 = new javax.swing.JRadioButton();
        jComboBox_VideoQuality = new javax.swing.JComboBox<>();
        jLabel_VideoQualityHeader = new javax.swing.JLabel();
        jTextField_VideoAspectRatio_New = new javax.swing.JTextField();
        jCheckBox_VideoRemoveAlphaChannel = new javax.swing.JCheckBox();
        jPanel_FileSave = new javax.swing.JPanel();
        jLabel_FileName_Output = new javax.swing.JLabel();
        jLabel_FileName_Output_Header = new javax.swing.JLabel();
        jLabel_FileDirectory_Output = new javax.swing.JLabel();
        jLabel_FileDirectory_Output_Header = new javax.swing.JLabel();
        jLabel_Output = new javax.swing.JLabel();
        jLabel_ConvertStatus = new javax.swing.JLabel();
        jPanel_Output = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPane_FFmpegOutput = new javax.swing.JTextPane();
        jButton_Load = new javax.swing.JButton();
        jButton_ConvertVideo = new javax.swing.JButton();
        jButton_ConvertVideoCancel = new javax.swing.JButton();
        jButton_ConvertAudio = new javax.swing.JButton();
        jButton_ConvertAudioCancel = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(470, 480));
        setPreferredSize(new java.awt.Dimension(500, 450));
        setLayout(new java.awt.GridBagLayout());

        jLabel_ResizeFrame1.setToolTipText("");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        add(jLabel_ResizeFrame1, gridBagConstraints);

        jPanel_VideoFile.setLayout(new java.awt.GridBagLayout());

        jLabel_FileName_Input.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel_FileName_Input.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_FileName_Input.setText("Filename");
        jLabel_FileName_Input.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_FileName_Input, gridBagConstraints);

        jLabel_FileName_Input_Header.setText("Name:");
        jLabel_FileName_Input_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_FileName_Input_Header, gridBagConstraints);

        jLabel_FileDirectory_Input.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_FileDirectory_Input.setText("FilePath");
        jLabel_FileDirectory_Input.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_FileDirectory_Input, gridBagConstraints);

        jLabel_FileDirectory_Input_Header.setText("Directory:");
        jLabel_FileDirectory_Input_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_FileDirectory_Input_Header, gridBagConstraints);

        jLabel_Input.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel_Input.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_Input.setText("Input File");
        jLabel_Input.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_Input, gridBagConstraints);

        jLabel_FileDuration_Input_Header.setText("Duration");
        jLabel_FileDuration_Input_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_FileDuration_Input_Header, gridBagConstraints);

        jLabel_FileDuration_Input.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_FileDuration_Input.setText("Duration");
        jLabel_FileDuration_Input.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoFile.add(jLabel_FileDuration_Input, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jPanel_VideoFile, gridBagConstraints);

        jPanel_Screenshot.setLayout(new java.awt.GridBagLayout());

        // The three snapshot labels are fixed at 100 x 100, the same as SNAPSHOT_SIZE, so each
        // drawn preview fills its label exactly.
        jLabel_ImageFirst.setMaximumSize(new java.awt.Dimension(100, 100));
        jLabel_ImageFirst.setMinimumSize(new java.awt.Dimension(100, 100));
        jLabel_ImageFirst.setPreferredSize(new java.awt.Dimension(100, 100));
        jLabel_ImageFirst.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_Screenshot.add(jLabel_ImageFirst, gridBagConstraints);

        jLabel_ImageMiddle.setMaximumSize(new java.awt.Dimension(100, 100));
        jLabel_ImageMiddle.setMinimumSize(new java.awt.Dimension(100, 100));
        jLabel_ImageMiddle.setPreferredSize(new java.awt.Dimension(100, 100));
        jLabel_ImageMiddle.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_Screenshot.add(jLabel_ImageMiddle, gridBagConstraints);

        jLabel_ImageLast.setMaximumSize(new java.awt.Dimension(100, 100));
        jLabel_ImageLast.setMinimumSize(new java.awt.Dimension(100, 100));
        jLabel_ImageLast.setPreferredSize(new java.awt.Dimension(100, 100));
        jLabel_ImageLast.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_Screenshot.add(jLabel_ImageLast, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jPanel_Screenshot, gridBagConstraints);

        jPanel_VideoProperties.setLayout(new java.awt.GridBagLayout());

        jLabel_VideoHeight_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_VideoHeight_Header.setText("Height:");
        jLabel_VideoHeight_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoHeight_Header, gridBagConstraints);

        jLabel_VideoHeight_Origin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_VideoHeight_Origin.setText("---");
        jLabel_VideoHeight_Origin.setToolTipText("");
        jLabel_VideoHeight_Origin.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jLabel_VideoHeight_Origin.setMinimumSize(new java.awt.Dimension(60, 22));
        jLabel_VideoHeight_Origin.setPreferredSize(new java.awt.Dimension(60, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoHeight_Origin, gridBagConstraints);

        jTextField_VideoHeight_New.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextField_VideoHeight_New.setToolTipText("Insert new height");
        jTextField_VideoHeight_New.setMinimumSize(new java.awt.Dimension(60, 22));
        jTextField_VideoHeight_New.setPreferredSize(new java.awt.Dimension(60, 22));
        // Focus loss and the Enter key both call calculateNewVideoSize with this field's value and
        // -1 for the width, so the height drives the computed width.
        jTextField_VideoHeight_New.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextField_VideoHeight_NewFocusLost(evt);
            }
        });
        jTextField_VideoHeight_New.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextField_VideoHeight_NewKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        jPanel_VideoProperties.add(jTextField_VideoHeight_New, gridBagConstraints);

        jLabel_VideoWidth_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_VideoWidth_Header.setText("Width:");
        jLabel_VideoWidth_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoWidth_Header, gridBagConstraints);

        jLabel_VideoWidth_Origin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_VideoWidth_Origin.setText("---");
        jLabel_VideoWidth_Origin.setToolTipText("");
        jLabel_VideoWidth_Origin.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jLabel_VideoWidth_Origin.setMinimumSize(new java.awt.Dimension(60, 22));
        jLabel_VideoWidth_Origin.setPreferredSize(new java.awt.Dimension(60, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoWidth_Origin, gridBagConstraints);

        jTextField_VideoWidth_New.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextField_VideoWidth_New.setToolTipText("Insert new width");
        jTextField_VideoWidth_New.setMinimumSize(new java.awt.Dimension(60, 22));
        jTextField_VideoWidth_New.setPreferredSize(new java.awt.Dimension(60, 22));
        // Same pattern for the width field: its value is committed with -1 for the height, so the
        // width drives the computed height.
        jTextField_VideoWidth_New.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextField_VideoWidth_NewFocusLost(evt);
            }
        });
        jTextField_VideoWidth_New.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextField_VideoWidth_NewKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        jPanel_VideoProperties.add(jTextField_VideoWidth_New, gridBagConstraints);

        jLabel_VideoAspectRatio_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_VideoAspectRatio_Header.setText("Display Aspect Ratio:");
        jLabel_VideoAspectRatio_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoAspectRatio_Header, gridBagConstraints);

        jLabel_VideoAspectRatio_Origin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_VideoAspectRatio_Origin.setText("---");
        jLabel_VideoAspectRatio_Origin.setToolTipText("");
        jLabel_VideoAspectRatio_Origin.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jLabel_VideoAspectRatio_Origin.setMinimumSize(new java.awt.Dimension(60, 22));
        jLabel_VideoAspectRatio_Origin.setPreferredSize(new java.awt.Dimension(60, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoAspectRatio_Origin, gridBagConstraints);

        jLabel_VideoFrameRate_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_VideoFrameRate_Header.setText("Frame Rate:");
        jLabel_VideoFrameRate_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoFrameRate_Header, gridBagConstraints);

        jLabel_VideoFrameRate_Origin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_VideoFrameRate_Origin.setText("---");
        jLabel_VideoFrameRate_Origin.setToolTipText("");
        jLabel_VideoFrameRate_Origin.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        jLabel_VideoFrameRate_Origin.setMinimumSize(new java.awt.Dimension(60, 22));
        jLabel_VideoFrameRate_Origin.setPreferredSize(new java.awt.Dimension(60, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoFrameRate_Origin, gridBagConstraints);

        jLabel_Video.setForeground(new java.awt.Color(255, 255, 255));
        jLabel_Video.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_Video.setText("Video");
        jLabel_Video.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_Video, gridBagConstraints);

        jLabel_VideoArrow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Arrow_Right.png"))); // NOI18N
        jLabel_VideoArrow.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 8;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoArrow, gridBagConstraints);

        jPanel_VideoFrameRate.setLayout(new java.awt.GridBagLayout());

        // The frame-rate radios share one group, so at most one is selected. refresh selects the
        // radio matching m_VideoFrameRate_New, and each handler stores its own rate.
        buttonGroup_VideoFrameRate.add(jRadioButton_VideoFrameRate_25);
        jRadioButton_VideoFrameRate_25.setText("25 fps");
        jRadioButton_VideoFrameRate_25.setToolTipText("Set new frame rate to 25 frames per second");
        jRadioButton_VideoFrameRate_25.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton_VideoFrameRate_25ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        jPanel_VideoFrameRate.add(jRadioButton_VideoFrameRate_25, gridBagConstraints);

        buttonGroup_VideoFrameRate.add(jRadioButton_VideoFrameRate_30);
        jRadioButton_VideoFrameRate_30.setText("30 fps");
        jRadioButton_VideoFrameRate_30.setToolTipText("Set new frame rate to 30 frames per second");
        jRadioButton_VideoFrameRate_30.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton_VideoFrameRate_30ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        jPanel_VideoFrameRate.add(jRadioButton_VideoFrameRate_30, gridBagConstraints);

        buttonGroup_VideoFrameRate.add(jRadioButton_VideoFrameRate_60);
        jRadioButton_VideoFrameRate_60.setText("60 fps");
        jRadioButton_VideoFrameRate_60.setToolTipText("Set new frame rate to 60 frames per second");
        jRadioButton_VideoFrameRate_60.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton_VideoFrameRate_60ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        jPanel_VideoFrameRate.add(jRadioButton_VideoFrameRate_60, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        jPanel_VideoProperties.add(jPanel_VideoFrameRate, gridBagConstraints);

        jLabel_AudioChannels_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_AudioChannels_Header.setText("Channels:");
        jLabel_AudioChannels_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_AudioChannels_Header, gridBagConstraints);

        jLabel_AudioSampleRate_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_AudioSampleRate_Header.setText("Sample Rate:");
        jLabel_AudioSampleRate_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_AudioSampleRate_Header, gridBagConstraints);

        jLabel_AudioSampleRate_Origin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_AudioSampleRate_Origin.setText("---");
        jLabel_AudioSampleRate_Origin.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_AudioSampleRate_Origin, gridBagConstraints);

        jLabel_AudioChannels_Origin.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_AudioChannels_Origin.setText("---");
        jLabel_AudioChannels_Origin.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_AudioChannels_Origin, gridBagConstraints);

        jLabel_Audio.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel_Audio.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_Audio.setText("Audio");
        jLabel_Audio.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_Audio, gridBagConstraints);

        jLabel_AudioSampleRate_Output.setText("---");
        jLabel_AudioSampleRate_Output.setToolTipText("");
        jLabel_AudioSampleRate_Output.setFocusable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_AudioSampleRate_Output, gridBagConstraints);

        jPanel_AudioChannels.setLayout(new java.awt.GridBagLayout());

        // The six channel radios form one group. getSelectedAudioChannels maps the selected radio
        // to 0, 1, 2, 6, 8 or 10 channels, and refresh shows only the counts not above the input's
        // channel count.
        buttonGroup_AudioChannels.add(jRadioButton_AudioChannels_2);
        jRadioButton_AudioChannels_2.setText("2 (stereo)");
        jRadioButton_AudioChannels_2.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_AudioChannels.add(jRadioButton_AudioChannels_2, gridBagConstraints);

        buttonGroup_AudioChannels.add(jRadioButton_AudioChannels_6);
        jRadioButton_AudioChannels_6.setText("6 (5.1)");
        jRadioButton_AudioChannels_6.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_AudioChannels.add(jRadioButton_AudioChannels_6, gridBagConstraints);

        buttonGroup_AudioChannels.add(jRadioButton_AudioChannels_8);
        jRadioButton_AudioChannels_8.setText("8 (7.1)");
        jRadioButton_AudioChannels_8.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_AudioChannels.add(jRadioButton_AudioChannels_8, gridBagConstraints);

        buttonGroup_AudioChannels.add(jRadioButton_AudioChannels_1);
        jRadioButton_AudioChannels_1.setText("1 (mono)");
        jRadioButton_AudioChannels_1.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_AudioChannels.add(jRadioButton_AudioChannels_1, gridBagConstraints);

        buttonGroup_AudioChannels.add(jRadioButton_AudioChannels_0);
        // 0 channels, meaning a video output without audio, is selected until a file is loaded.
        jRadioButton_AudioChannels_0.setSelected(true);
        jRadioButton_AudioChannels_0.setText("0 (-)");
        jRadioButton_AudioChannels_0.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_AudioChannels.add(jRadioButton_AudioChannels_0, gridBagConstraints);

        buttonGroup_AudioChannels.add(jRadioButton_AudioChannels_10);
        jRadioButton_AudioChannels_10.setText("10 (9.1)");
        jRadioButton_AudioChannels_10.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_AudioChannels.add(jRadioButton_AudioChannels_10, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        jPanel_VideoProperties.add(jPanel_AudioChannels, gridBagConstraints);

        // Design-time entries only; initComponentsFurther replaces this model with the
        // EncodeQualityModel's list model.
        jComboBox_VideoQuality.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Standard (fast)", "Higher Quality (slow)"}));
        jComboBox_VideoQuality.setToolTipText("<html><br>Select Image quality:<br>*Standard converts fast but has less image quality<br>*High quality converts very slow but has high image quality</html>");
        jComboBox_VideoQuality.setMinimumSize(new java.awt.Dimension(125, 22));
        jComboBox_VideoQuality.setPreferredSize(new java.awt.Dimension(125, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel_VideoProperties.add(jComboBox_VideoQuality, gridBagConstraints);

        jLabel_VideoQualityHeader.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_VideoQualityHeader.setText("Video Image Quality:");
        jLabel_VideoQualityHeader.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_VideoProperties.add(jLabel_VideoQualityHeader, gridBagConstraints);

        // Committed like the size fields, on focus loss or Enter, through getAspectRatio_New.
        jTextField_VideoAspectRatio_New.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextField_VideoAspectRatio_New.setToolTipText("insert new aspect ratio");
        jTextField_VideoAspectRatio_New.setMinimumSize(new java.awt.Dimension(60, 22));
        jTextField_VideoAspectRatio_New.setPreferredSize(new java.awt.Dimension(60, 22));
        jTextField_VideoAspectRatio_New.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextField_VideoAspectRatio_NewFocusLost(evt);
            }
        });
        jTextField_VideoAspectRatio_New.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextField_VideoAspectRatio_NewKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        jPanel_VideoProperties.add(jTextField_VideoAspectRatio_New, gridBagConstraints);

        // Shown only for .mov inputs. Ticking it makes setOutputVideo propose an mp4 output
        // instead of a mov.
        jCheckBox_VideoRemoveAlphaChannel.setText("Replace transparency with black");
        jCheckBox_VideoRemoveAlphaChannel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox_VideoRemoveAlphaChannelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel_VideoProperties.add(jCheckBox_VideoRemoveAlphaChannel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jPanel_VideoProperties, gridBagConstraints);

        jPanel_FileSave.setLayout(new java.awt.GridBagLayout());

        jLabel_FileName_Output.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel_FileName_Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_FileName_Output.setText("Filename");
        jLabel_FileName_Output.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_FileSave.add(jLabel_FileName_Output, gridBagConstraints);

        jLabel_FileName_Output_Header.setText("Name:");
        jLabel_FileName_Output_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_FileSave.add(jLabel_FileName_Output_Header, gridBagConstraints);

        jLabel_FileDirectory_Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_FileDirectory_Output.setText("FilePath");
        jLabel_FileDirectory_Output.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_FileSave.add(jLabel_FileDirectory_Output, gridBagConstraints);

        jLabel_FileDirectory_Output_Header.setText("Directory:");
        jLabel_FileDirectory_Output_Header.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_FileSave.add(jLabel_FileDirectory_Output_Header, gridBagConstraints);

        jLabel_Output.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel_Output.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel_Output.setText("Output File");
        jLabel_Output.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jPanel_FileSave.add(jLabel_Output, gridBagConstraints);

        jLabel_ConvertStatus.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
        jLabel_ConvertStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder text; the refresh at the end of the constructor replaces it.
        jLabel_ConvertStatus.setText("jLabel1");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel_FileSave.add(jLabel_ConvertStatus, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jPanel_FileSave, gridBagConstraints);

        jPanel_Output.setLayout(new java.awt.GridBagLayout());

        // Shows m_StringBuffer_Output. The whole text is replaced on each update, and the caret is
        // moved to the end so the newest line stays visible.
        jTextPane_FFmpegOutput.setBackground(new java.awt.Color(0, 0, 0));
        jScrollPane1.setViewportView(jTextPane_FFmpegOutput);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel_Output.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(3, 20, 3, 3);
        add(jPanel_Output, gridBagConstraints);

        jButton_Load.setBackground(new java.awt.Color(0, 0, 0));
        jButton_Load.setForeground(new java.awt.Color(255, 255, 255));
        jButton_Load.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Menu_ProjectLoad.png"))); // NOI18N
        jButton_Load.setToolTipText("Load Sound or Video file");
        jButton_Load.setBorderPainted(false);
        jButton_Load.setContentAreaFilled(false);
        jButton_Load.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jButton_Load.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButton_Load.setMaximumSize(new java.awt.Dimension(36, 36));
        jButton_Load.setMinimumSize(new java.awt.Dimension(36, 36));
        jButton_Load.setPreferredSize(new java.awt.Dimension(36, 36));
        jButton_Load.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/ButtonPressed.png"))); // NOI18N
        jButton_Load.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_LoadActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jButton_Load, gridBagConstraints);

        jButton_ConvertVideo.setBackground(new java.awt.Color(0, 0, 0));
        jButton_ConvertVideo.setForeground(new java.awt.Color(255, 255, 255));
        jButton_ConvertVideo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Media_VideoConverter.png"))); // NOI18N
        jButton_ConvertVideo.setToolTipText("<html>convert video to mp4<br>and increasing key frames</html>");
        jButton_ConvertVideo.setBorderPainted(false);
        jButton_ConvertVideo.setContentAreaFilled(false);
        jButton_ConvertVideo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jButton_ConvertVideo.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButton_ConvertVideo.setMaximumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertVideo.setMinimumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertVideo.setPreferredSize(new java.awt.Dimension(64, 32));
        jButton_ConvertVideo.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/ButtonPressed_Wide.png"))); // NOI18N
        jButton_ConvertVideo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_ConvertVideoActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jButton_ConvertVideo, gridBagConstraints);

        // Occupies the same cell as the video convert button; refresh shows one of the two at a
        // time, depending on m_Status_IsVideoConverting.
        jButton_ConvertVideoCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Edit_Cancel.png"))); // NOI18N
        jButton_ConvertVideoCancel.setToolTipText("cancel converting video");
        jButton_ConvertVideoCancel.setBorderPainted(false);
        jButton_ConvertVideoCancel.setContentAreaFilled(false);
        jButton_ConvertVideoCancel.setMargin(new java.awt.Insets(0, 0, 2, 0));
        jButton_ConvertVideoCancel.setMaximumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertVideoCancel.setMinimumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertVideoCancel.setPreferredSize(new java.awt.Dimension(64, 32));
        jButton_ConvertVideoCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_ConvertVideoCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jButton_ConvertVideoCancel, gridBagConstraints);

        jButton_ConvertAudio.setBackground(new java.awt.Color(0, 0, 0));
        jButton_ConvertAudio.setForeground(new java.awt.Color(255, 255, 255));
        jButton_ConvertAudio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Media_AudioConverter.png"))); // NOI18N
        jButton_ConvertAudio.setToolTipText("<html>convert to audio wav<br>44100 Hz, 2 channels, little endian</html> ");
        jButton_ConvertAudio.setBorderPainted(false);
        jButton_ConvertAudio.setContentAreaFilled(false);
        jButton_ConvertAudio.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jButton_ConvertAudio.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButton_ConvertAudio.setMaximumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertAudio.setMinimumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertAudio.setPreferredSize(new java.awt.Dimension(64, 32));
        jButton_ConvertAudio.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/ButtonPressed_Wide.png"))); // NOI18N
        jButton_ConvertAudio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_ConvertAudioActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jButton_ConvertAudio, gridBagConstraints);

        // Shares cell (1, 3) with the audio convert button; refresh makes only one of them
        // visible.
        jButton_ConvertAudioCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Edit_Cancel.png"))); // NOI18N
        jButton_ConvertAudioCancel.setToolTipText("cancel converting audio");
        jButton_ConvertAudioCancel.setBorderPainted(false);
        jButton_ConvertAudioCancel.setContentAreaFilled(false);
        jButton_ConvertAudioCancel.setMargin(new java.awt.Insets(0, 0, 2, 0));
        jButton_ConvertAudioCancel.setMaximumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertAudioCancel.setMinimumSize(new java.awt.Dimension(64, 32));
        jButton_ConvertAudioCancel.setPreferredSize(new java.awt.Dimension(64, 32));
        jButton_ConvertAudioCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_ConvertAudioCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        add(jButton_ConvertAudioCancel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void jButton_LoadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_LoadActionPerformed
        this.loadInputFile();
    }//GEN-LAST:event_jButton_LoadActionPerformed

    private void jButton_ConvertVideoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ConvertVideoActionPerformed
        this.convertVideo();
    }//GEN-LAST:event_jButton_ConvertVideoActionPerformed

    /**
     * Asks a running conversion to stop. The flag makes the converter discard its output and
     * report failure, and destroying ffmpeg ends both its output loop and waitFor. Audio
     * conversions use the same process field, so this stops whichever conversion is running.
     */
    private void jButton_ConvertVideoCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ConvertVideoCancelActionPerformed
        m_Status_ConvertCancelled = true;

        if (m_ProcessConvert != null) {
            m_Status_ConvertSuccess = false;
            try {
                m_ProcessConvert.destroy();
            } catch (Exception e) {
            }
        }

    }//GEN-LAST:event_jButton_ConvertVideoCancelActionPerformed

    /**
     * Stores the chosen rate; refresh then reselects the matching radio. The 30 and 60 handlers
     * work the same way.
     */
    private void jRadioButton_VideoFrameRate_25ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton_VideoFrameRate_25ActionPerformed
        m_VideoFrameRate_New = 25.0;
        this.refresh();
    }//GEN-LAST:event_jRadioButton_VideoFrameRate_25ActionPerformed

    private void jRadioButton_VideoFrameRate_30ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton_VideoFrameRate_30ActionPerformed
        m_VideoFrameRate_New = 30.0;
        this.refresh();
    }//GEN-LAST:event_jRadioButton_VideoFrameRate_30ActionPerformed

    private void jTextField_VideoWidth_NewKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField_VideoWidth_NewKeyPressed

        // Only Enter commits the value; other keys just edit the text.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            int intNewWidth;
            // An empty field becomes 0. Together with the -1 height, that makes
            // calculateNewVideoSize restore the source size in both fields.
            if (jTextField_VideoWidth_New.getText().length() <= 0) {
                intNewWidth = 0;
            } else {
                intNewWidth = Integer.valueOf(jTextField_VideoWidth_New.getText());
                // Negative input is clamped to 0 and then handled like an empty field.
                if (intNewWidth < 0) {
                    intNewWidth = 0;
                }
            }
            // -1 marks the height as unknown, so it is derived from the width.
            this.calculateNewVideoSize(intNewWidth, -1);
        }
    }//GEN-LAST:event_jTextField_VideoWidth_NewKeyPressed

    /**
     * Same parsing as the Enter handler, run whenever the field loses focus.
     */
    private void jTextField_VideoWidth_NewFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextField_VideoWidth_NewFocusLost

        int intNewWidth;
        if (jTextField_VideoWidth_New.getText().length() <= 0) {
            intNewWidth = 0;
        } else {
            intNewWidth = Integer.valueOf(jTextField_VideoWidth_New.getText());
            if (intNewWidth < 0) {
                intNewWidth = 0;
            }

        }
        this.calculateNewVideoSize(intNewWidth, -1);
    }//GEN-LAST:event_jTextField_VideoWidth_NewFocusLost

    /**
     * Height counterpart of the width Enter handler. It passes -1 for the width, so the width is
     * derived from the height.
     */
    private void jTextField_VideoHeight_NewKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField_VideoHeight_NewKeyPressed

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            int intNewHeight;
            if (jTextField_VideoHeight_New.getText().length() <= 0) {
                intNewHeight = 0;
            } else {
                intNewHeight = Integer.valueOf(jTextField_VideoHeight_New.getText());
                if (intNewHeight < 0) {
                    intNewHeight = 0;
                }
            }
            this.calculateNewVideoSize(-1, intNewHeight);
        }
    }//GEN-LAST:event_jTextField_VideoHeight_NewKeyPressed

    /**
     * Height focus-loss handler, with the same empty and negative rules as the width field.
     */
    private void jTextField_VideoHeight_NewFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextField_VideoHeight_NewFocusLost

        int intNewHeight;
        if (jTextField_VideoHeight_New.getText().length() <= 0) {
            intNewHeight = 0;
        } else {
            intNewHeight = Integer.valueOf(jTextField_VideoHeight_New.getText());
            if (intNewHeight < 0) {
                intNewHeight = 0;
            }
        }
        this.calculateNewVideoSize(-1, intNewHeight);

    }//GEN-LAST:event_jTextField_VideoHeight_NewFocusLost

    private void jButton_ConvertAudioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ConvertAudioActionPerformed
        this.convertAudio();
    }//GEN-LAST:event_jButton_ConvertAudioActionPerformed

    /**
     * Same steps as the video cancel handler; both act on the shared m_ProcessConvert and cancel
     * flag.
     */
    private void jButton_ConvertAudioCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_ConvertAudioCancelActionPerformed
        m_Status_ConvertCancelled = true;

        if (m_ProcessConvert != null) {
            m_Status_ConvertSuccess = false;
            try {
                m_ProcessConvert.destroy();
            } catch (Exception e) {
            }
        }
    }//GEN-LAST:event_jButton_ConvertAudioCancelActionPerformed

    /**
     * Parses the field through getAspectRatio_New, which falls back to the source ratio on
     * unreadable text. refresh then writes the accepted value back into the field.
     */
    private void jTextField_VideoAspectRatio_NewFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextField_VideoAspectRatio_NewFocusLost
        m_VideoAspectRatio_New = this.getAspectRatio_New();
        this.refresh();
    }//GEN-LAST:event_jTextField_VideoAspectRatio_NewFocusLost

    private void jTextField_VideoAspectRatio_NewKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField_VideoAspectRatio_NewKeyPressed

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            m_VideoAspectRatio_New = this.getAspectRatio_New();
            this.refresh();
        }
    }//GEN-LAST:event_jTextField_VideoAspectRatio_NewKeyPressed

    /**
     * Only the field changes here. The choice matters when setOutputVideo proposes the output
     * extension, and refresh restores the checkbox from the field.
     */
    private void jCheckBox_VideoRemoveAlphaChannelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox_VideoRemoveAlphaChannelActionPerformed
        m_VideoReplaceAlphaChannel = jCheckBox_VideoRemoveAlphaChannel.isSelected();
    }//GEN-LAST:event_jCheckBox_VideoRemoveAlphaChannelActionPerformed

    private void jRadioButton_VideoFrameRate_60ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton_VideoFrameRate_60ActionPerformed
        m_VideoFrameRate_New = 60.0;
        this.refresh();
    }//GEN-LAST:event_jRadioButton_VideoFrameRate_60ActionPerformed

    /**
     * Derives the other dimension from the one the user entered, keeping the source's width /
     * height ratio, with the width capped at 3840 and the height at 2160. Example with a 1920 x
     * 1080 source (factor 1.7778): width 1280 gives height 1280 / 1.7778 + 0.5 = 720.5, truncated
     * to 720. Height 480 gives width 480 x 1.7778 + 0.5 = 853.8, so 853. Width 5000 is capped to
     * 3840, which gives height 2160.
     */
    private void calculateNewVideoSize(int p_NewWidth, int p_NewHeight) {
        // Without a known source size (audio-only or nothing loaded) there is nothing to scale, so
        // both fields are cleared.
        if (m_VideoWidth_Origin <= 0 || m_VideoHeight_Origin <= 0) {
            jTextField_VideoWidth_New.setText("");
            jTextField_VideoHeight_New.setText("");
            return;
        }

        // A cleared or zero entry restores the source size in the text fields only.
        // m_VideoWidth_New and m_VideoHeight_New keep their values, and no refresh runs here.
        if ((p_NewHeight <= 0) && (p_NewWidth <= 0)) {
            jTextField_VideoWidth_New.setText(String.valueOf(m_VideoWidth_Origin));
            jTextField_VideoHeight_New.setText(String.valueOf(m_VideoHeight_Origin));
            return;
        }

        double doubleFactor = (double) m_VideoWidth_Origin / m_VideoHeight_Origin;
        // The callers in this class pass -1 for one side and a positive value for the other, so
        // exactly one of the two branches below runs.
        if (p_NewHeight <= 0) {
            if (p_NewWidth > 3840) {
                p_NewWidth = 3840;
            }
            m_VideoWidth_New = p_NewWidth;
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            m_VideoHeight_New = (int) (p_NewWidth / doubleFactor + 0.5);
        }

        if (p_NewWidth <= 0) {
            if (p_NewHeight > 2160) {
                p_NewHeight = 2160;
            }
            m_VideoHeight_New = p_NewHeight;
            m_VideoWidth_New = (int) (p_NewHeight * doubleFactor + 0.5);
        }

        // refresh writes both computed values back into the text fields.
        this.refresh();
    }

    /**
     * Finishes setup the generated code does not cover: input filters on the size and aspect
     * fields, the quality model, and a shared popup menu on the interactive controls.
     */
    private void initComponentsFurther() {
        // The filter objects are constructed with their text field and not kept; the second
        // assignment just reuses the variable.
        DocumentFilter_Integer o_DocumentFilter_Integer = new DocumentFilter_Integer(jTextField_VideoWidth_New);
        o_DocumentFilter_Integer = new DocumentFilter_Integer(jTextField_VideoHeight_New);

        DocumentFilter_Double o_DocumentFilter_Double = new DocumentFilter_Double(jTextField_VideoAspectRatio_New);

        DefaultListCellRenderer o_DefaultListCellRenderer = new DefaultListCellRenderer();
        jComboBox_VideoQuality.setRenderer(o_DefaultListCellRenderer);
        // Created here, so the constructor can add the quality strings only after this method has
        // run.
        m_EncodeQualityModel = new EncodeQualityModel();
        jComboBox_VideoQuality.setModel(m_EncodeQualityModel.getListModel());

        // Every control below gets the same popup instance from PopUpToolTip.getSelfReference.
        jButton_Load.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jButton_ConvertVideo.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jButton_ConvertVideoCancel.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jButton_ConvertAudio.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jButton_ConvertAudioCancel.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jTextField_VideoWidth_New.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jTextField_VideoHeight_New.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jComboBox_VideoQuality.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jLabel_VideoAspectRatio_Header.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jTextField_VideoAspectRatio_New.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_VideoFrameRate_25.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_VideoFrameRate_30.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_VideoFrameRate_60.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jCheckBox_VideoRemoveAlphaChannel.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_AudioChannels_0.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_AudioChannels_1.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_AudioChannels_2.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_AudioChannels_6.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_AudioChannels_8.setComponentPopupMenu(PopUpToolTip.getSelfReference());
        jRadioButton_AudioChannels_10.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    }

    public JLabel_ResizeFrame getLabel_ResizeFrame() {
        return jLabel_ResizeFrame1;
    }

    /**
     * Remembers the directory of p_File and writes the ini only when that directory changes. A
     * file is reduced to its parent, so /media/clips/a.mp4 and /media/clips both store
     * /media/clips. A null argument clears a stored path and writes the ini, and is ignored when
     * nothing is stored.
     */
    public static void setLastOpenedFilePath(File p_File) {
        if (p_File == null) {
            if (s_LastOpenFilePath == null) {
                return;
            }
        } else {
            // change the file pointer to the path if it is a file
            // and return if the path is the same
            if (!p_File.isDirectory()) {
                p_File = p_File.getParentFile();
            }
            // Same directory as before: no ini write.
            if (p_File.equals(s_LastOpenFilePath)) {
                return;
            }
        }

        // The change is persisted at once, so the next program start opens the dialog in this
        // folder.
        s_LastOpenFilePath = p_File;
        Media_VideoConverter.writeIni();
    }

    /**
     * Runs on the caller's thread up to the dialog, then hands the grabber start to a new thread.
     * Before that thread starts, the old grabber is closed, the per-file fields are reset, the
     * directory is remembered, and refresh shows the loading state. The loader thread fills the
     * metadata and snapshots and queues the final refresh.
     */
    public void loadInputFile() {

        final FileSelection_2.FileNameExtensionFilters o_FileNameExtensionFilters = new FileSelection_2.FileNameExtensionFilters(new SystemFileChooser.FileNameExtensionFilter[]{MediaSource.MEDIAFILE_FILTER_VIDEOAUDIO});

        File o_SelectedFile = FileSelection_2.showFileOpen(this, FILE_LOAD_TITLE, s_LastOpenFilePath, o_FileNameExtensionFilters);
        // Dialog cancelled: the current file, grabber and fields stay as they were.
        if (o_SelectedFile == null) {
            m_Status_IsLoading = false;
            return;
        }

        // The previous grabber is closed before the new file replaces it, together with the input
        // audio format it described.
        if (m_FFmpegFrameGrabber != null) {
            try {
                m_FFmpegFrameGrabber.close();
                m_FFmpegFrameGrabber = null;
                m_AudioFormat_Input = null;
            } catch (FrameGrabber.Exception e1) {
            }
        }
        // resetParams also clears m_File_Output, so a new output must be chosen for the new file.
        this.resetParams();
        m_File_Input = o_SelectedFile;
        setLastOpenedFilePath(m_File_Input);

        Runnable o_Runnable_LoadVideo = new Runnable() {
            public void run() {
                // Clears the result of any earlier conversion, so the status label starts empty
                // for the new file.
                m_Status_IsVideoConverting = false;
                m_Status_ConvertWasStarted = false;
                m_Status_ConvertCancelled = false;
                m_Status_ConvertSuccess = true;
                // Stays false unless the grabber starts; refresh then shows FILE_LOAD_ERROR.
                m_Status_LoadSuccess = false;
                m_Status_IsLoading = true;
                try {
                    m_FFmpegFrameGrabber = new FFmpegFrameGrabber(o_SelectedFile);

                    // The test uses lastIndexOf(".mov") > 0, so any name containing .mov after its
                    // first character takes this branch, not only names ending in it.
                    if (o_SelectedFile.getName().lastIndexOf(".mov") > 0) {
                        // pixel format with alpha channel for QuickTime files
                        m_FFmpegFrameGrabber.setPixelFormat(avutil.AV_PIX_FMT_ABGR);
                    }
                    // start opens the file and reads the stream information used below. Any
                    // exception closes the grabber and leaves it null.
                    m_FFmpegFrameGrabber.start();
                } catch (Exception e) {
                    if (m_FFmpegFrameGrabber != null) {
                        try {
                            m_FFmpegFrameGrabber.close();
                            m_FFmpegFrameGrabber = null;
                            m_AudioFormat_Input = null;
                        } catch (FrameGrabber.Exception e1) {
                        }
                    }
                }

                // Everything below relies on a started grabber; after a failure the fields keep
                // the values resetParams gave them.
                if ((m_FFmpegFrameGrabber != null)) {
                    m_Status_LoadSuccess = true;
                    // Example: a 90 s file reports 90,000,000 microseconds, stored as 90,000 ms.
                    m_Duration = m_FFmpegFrameGrabber.getLengthInTime() / 1000;
                    if (m_FFmpegFrameGrabber.hasVideo()) {
                        m_VideoAspectRatio_Origin = m_FFmpegFrameGrabber.getAspectRatio();
                        // Files that report no aspect ratio get 1.0, meaning square pixels.
                        if (m_VideoAspectRatio_Origin <= 0.0) {
                            m_VideoAspectRatio_Origin = 1.0;
                        }
                        m_VideoAspectRatio_New = m_VideoAspectRatio_Origin;
                        m_VideoWidth_Origin = m_FFmpegFrameGrabber.getImageWidth();
                        m_VideoHeight_Origin = m_FFmpegFrameGrabber.getImageHeight();
                        m_VideoFrameRate_Origin = m_FFmpegFrameGrabber.getFrameRate();

                        m_VideoWidth_New = m_VideoWidth_Origin;
                        m_VideoHeight_New = m_VideoHeight_Origin;
                        // The source rate is rounded up to one of the offered rates: 23.976
                        // becomes 25, 29.97 becomes 30, and 50 becomes 60.
                        if (m_VideoFrameRate_Origin <= 25.0) {
                            m_VideoFrameRate_New = 25.0;
                        } else if (m_VideoFrameRate_Origin <= 30.0) {
                            m_VideoFrameRate_New = 30.0;
                        } else {
                            m_VideoFrameRate_New = 60.0;
                        }
                        // The first video loaded seeds the save directory with the open directory.
                        if (s_LastSaveFilePath == null) {
                            s_LastSaveFilePath = s_LastOpenFilePath;
                        }
                    }

                    if (m_FFmpegFrameGrabber.hasAudio()) {
                        m_AudioFormat_Input = SoundMixers.getAudioFormat(m_FFmpegFrameGrabber);
                        if (m_AudioFormat_Input != null) {
                            // Selects the radio matching the input's channel count. Counts without
                            // a radio, such as 4, fall back to 2, and so does a format that could
                            // not be determined.
                            if (m_AudioFormat_Input.getChannels() == 0) {
                                jRadioButton_AudioChannels_0.setSelected(true);
                            } else if (m_AudioFormat_Input.getChannels() == 1) {
                                jRadioButton_AudioChannels_1.setSelected(true);
                            } else if (m_AudioFormat_Input.getChannels() == 2) {
                                jRadioButton_AudioChannels_2.setSelected(true);
                            } else if (m_AudioFormat_Input.getChannels() == 6) {
                                jRadioButton_AudioChannels_6.setSelected(true);
                            } else if (m_AudioFormat_Input.getChannels() == 8) {
                                jRadioButton_AudioChannels_8.setSelected(true);
                            } else if (m_AudioFormat_Input.getChannels() == 10) {
                                jRadioButton_AudioChannels_10.setSelected(true);
                            } else {
                                jRadioButton_AudioChannels_2.setSelected(true);
                            }
                        } else {
                            jRadioButton_AudioChannels_2.setSelected(true);
                        }
                    } else {
                        // No audio: 0 channels is selected, and refresh hides the audio controls
                        // because the input format is null.
                        m_AudioFormat_Input = null;
                        jRadioButton_AudioChannels_0.setSelected(true);
                    }
                }
                // Snapshots are drawn on this thread while the loading flag is still set; during
                // that time refresh shows the empty layout, so partly drawn images are not
                // displayed.
                setSnapShots();
                m_Status_IsLoading = false;
                // The final refresh is queued through EventQueueHandler.invokeLater instead of
                // being called directly from this thread.
                EventQueueHandler.invokeLater(new Runnable() {
                    public void run() {
                        refresh();
                    }
                });
            }
        };

        // Set before the thread starts, so the refresh below already shows the loading text and
        // disables the buttons.
        m_Status_IsLoading = true;
        m_Status_LoadSuccess = false;
        // The loader thread is not kept in a field; release joins only conversion threads.
        Thread o_Thread_LoadVideo = new Thread(o_Runnable_LoadVideo);
        o_Thread_LoadVideo.start();

        this.refresh();
    }

    /**
     * Filters for the video save dialog. setOutputVideo offers one of them, matching the proposed
     * extension.
     */
    public static SystemFileChooser.FileNameExtensionFilter s_FileNameExtensionFilter_MP4 = FileSelection_2.createChooseableFileFilter("Video (.mp4)", new String[]{".mp4"});
    public static SystemFileChooser.FileNameExtensionFilter s_FileNameExtensionFilter_MOV = FileSelection_2.createChooseableFileFilter("Quicktime Animation (.mov)", new String[]{".mov"});

    /**
     * Lets the user choose the output video file; the proposed name and the
     * file filter depend on the input file and the selected settings.
     *
     * @return true if a valid output file was selected
     */
    private boolean setOutputVideo() {

        // Needs a loaded file whose grabber has a video stream; otherwise it returns false without
        // a dialog, and convertVideo then only refreshes.
        if ((m_File_Input != null) && (m_FFmpegFrameGrabber != null) && (m_FFmpegFrameGrabber.hasVideo())) {
            // The proposal goes into the input's directory, not into s_LastSaveFilePath.
            String stringDirectory = m_File_Input.getParentFile().getAbsolutePath();
            String stringFileName = FileTools.getFileNameBase(m_File_Input);
            String stringFileExtension = ".mp4";
            FileSelection_2.FileNameExtensionFilters o_FileNameExtensionFilter = new FileSelection_2.FileNameExtensionFilters(new SystemFileChooser.FileNameExtensionFilter[]{s_FileNameExtensionFilter_MP4});

            if (stringFileName.length() > 0) {

                // A .mov input keeps a .mov output, which convertVideo encodes with qtrle, unless
                // the transparency checkbox asks for mp4 instead.
                if (m_File_Input.getName().endsWith(".mov")) {
                    stringFileExtension = ".mov";
                    if (!m_VideoReplaceAlphaChannel) {
                        o_FileNameExtensionFilter = new FileSelection_2.FileNameExtensionFilters(new SystemFileChooser.FileNameExtensionFilter[]{s_FileNameExtensionFilter_MOV});
                        stringFileExtension = ".mov";
                    } else {
                        o_FileNameExtensionFilter = new FileSelection_2.FileNameExtensionFilters(new SystemFileChooser.FileNameExtensionFilter[]{s_FileNameExtensionFilter_MP4});
                        stringFileExtension = ".mp4";
                    }
                } else {
                    o_FileNameExtensionFilter = new FileSelection_2.FileNameExtensionFilters(new SystemFileChooser.FileNameExtensionFilter[]{s_FileNameExtensionFilter_MP4});
                    stringFileExtension = ".mp4";
                }

                int intSelectedAudioChannels = this.getSelectedAudioChannels();
                // Strips the settings suffix of an earlier output so suffixes do not pile up:
                // clip_Format_1280x720_30_High becomes clip again. A name starting with _Format is
                // kept, since the position must be above 0.
                int intPosition = stringFileName.indexOf("_Format");
                if (intPosition > 0) {
                    stringFileName = stringFileName.substring(0, intPosition);
                }
                // Example: clip at 1280 x 720 and 30 fps, with quality index 2 and 2 channels,
                // gives clip_Format_1280x720_30_High_2ch.mp4.
                stringFileName = stringFileName + "_Format_" + String.valueOf(m_VideoWidth_New) + "x" + String.valueOf(m_VideoHeight_New) + "_" + String.valueOf((int) m_VideoFrameRate_New);

                if (jComboBox_VideoQuality.getSelectedIndex() == 1) {
                    stringFileName = stringFileName + "_Middle";
                } else if (jComboBox_VideoQuality.getSelectedIndex() == 2) {
                    stringFileName = stringFileName + "_High";
                } else if (jComboBox_VideoQuality.getSelectedIndex() == 3) {
                    stringFileName = stringFileName + "_VeryHigh";
                }

                // No channel suffix when 0 channels, a video without audio, is chosen.
                if (intSelectedAudioChannels > 0) {
                    stringFileName = stringFileName + "_" + String.valueOf(intSelectedAudioChannels) + "ch";
                }

                stringFileName = stringFileName + stringFileExtension;

            } else {
                // An input whose base name is empty gets the fixed proposal New.mp4, with the mp4
                // filter.
                stringFileName = "New.mp4";
            }

            File o_SelectedFile = new File(stringDirectory + File.separator + stringFileName);
            // The user may edit the proposal; null means the dialog was cancelled.
            o_SelectedFile = FileSelection_2.showFileSave(this, VIDEOSAVE_TITLE, o_SelectedFile, o_FileNameExtensionFilter);
            if (o_SelectedFile == null) {
                return false;
            }

            stringFileName = o_SelectedFile.getName();
            stringDirectory = o_SelectedFile.getParentFile().getAbsolutePath();

            // An empty file name is refused.
            if (stringFileName.length() <= 0) {
                return false;
            }

            // Choosing the input itself is refused, so ffmpeg never writes over the file it reads.
            if (o_SelectedFile.equals(m_File_Input)) {
                return false;
            }

            // Only an accepted choice replaces the output file; each refusal above leaves the
            // previous m_File_Output unchanged.
            m_File_Output = o_SelectedFile;
            s_LastSaveFilePath = o_SelectedFile.getParentFile();

            return true;
        }
        return false;

    }

    /**
     * Stores a copy of the format unless it matches the current one in channels, sample size, byte
     * order, sample rate and encoding; frame size and frame rate are not compared. A null argument
     * is ignored.
     */
    public void setOutputAudioFormat(AudioFormat p_AudioFormat) {
        if (p_AudioFormat == null) {
            return;
        }
        boolean boolIsEqual = true;
        if (m_AudioFormat_Output != null) {
            if (p_AudioFormat.getChannels() != m_AudioFormat_Output.getChannels()) {
                boolIsEqual = false;
            }
            if (p_AudioFormat.getSampleSizeInBits() != m_AudioFormat_Output.getSampleSizeInBits()) {
                boolIsEqual = false;
            }
            if (p_AudioFormat.isBigEndian() != m_AudioFormat_Output.isBigEndian()) {
                boolIsEqual = false;
            }
            if (p_AudioFormat.getSampleRate() != m_AudioFormat_Output.getSampleRate()) {
                boolIsEqual = false;
            }
            if (p_AudioFormat.getEncoding() != m_AudioFormat_Output.getEncoding()) {
                boolIsEqual = false;
            }
            if (boolIsEqual) {
                return;
            }
        }

        // Built from the argument's values, so this class keeps its own object.
        m_AudioFormat_Output = new AudioFormat(p_AudioFormat.getEncoding(),
                p_AudioFormat.getSampleRate(),
                p_AudioFormat.getSampleSizeInBits(),
                p_AudioFormat.getChannels(),
                p_AudioFormat.getFrameSize(),
                p_AudioFormat.getFrameRate(),
                p_AudioFormat.isBigEndian());
    }

    public static SystemFileChooser.FileNameExtensionFilter s_FileNameExtensionFilter_WAV = FileSelection_2.createChooseableFileFilter("Audio (.wav)", new String[]{".wav"});

    /**
     * Audio counterpart of setOutputVideo. It requires an input with audio and proposes a WAV name
     * that encodes the output format. It refuses a cancelled dialog, an empty name or the input
     * file itself.
     */
    private boolean setOutputAudio() {
        if ((m_File_Input != null) && (m_FFmpegFrameGrabber != null) && (m_FFmpegFrameGrabber.hasAudio())) {
            int intChannels = this.getSelectedAudioChannels();
            StringBuilder o_StringBuilder = new StringBuilder();

            String stringDirectory = m_File_Input.getParentFile().getAbsolutePath();
            String stringFileName = FileTools.getFileNameBase(m_File_Input);

            if (stringFileName.length() > 0) {

                // Removes the format suffix of an earlier WAV output so it is not repeated.
                int intPosition = stringFileName.indexOf("_PCM_");
                if (intPosition > 0) {
                    stringFileName = stringFileName.substring(0, intPosition);
                }
                // Example: clip with a 48000 Hz, 16-bit, little-endian output format and 2
                // channels selected gives clip_PCM_48000_2_S16_LE.wav.
                o_StringBuilder.append(stringFileName);
                o_StringBuilder.append("_PCM_");
                o_StringBuilder.append(String.valueOf((int) m_AudioFormat_Output.getSampleRate()));
                o_StringBuilder.append("_");
                o_StringBuilder.append(String.valueOf(intChannels));
                o_StringBuilder.append("_S");
                o_StringBuilder.append(String.valueOf(m_AudioFormat_Output.getSampleSizeInBits()));
                o_StringBuilder.append("_");
                if (m_AudioFormat_Output.isBigEndian()) {
                    o_StringBuilder.append("BE");
                } else {
                    o_StringBuilder.append("LE");
                }
                o_StringBuilder.append(".wav");
                stringFileName = o_StringBuilder.toString();
            } else {
                stringFileName = "New.wav";
            }

            File o_SelectedFile = new File(stringDirectory + File.separator + stringFileName);

            FileSelection_2.FileNameExtensionFilters o_Filters = new FileSelection_2.FileNameExtensionFilters(new SystemFileChooser.FileNameExtensionFilter[]{s_FileNameExtensionFilter_WAV});
            o_SelectedFile = FileSelection_2.showFileSave(this, AUDIOSAVE_TITLE, o_SelectedFile, o_Filters);
            if (o_SelectedFile == null) {
                return false;
            }

            stringFileName = o_SelectedFile.getName();
            if (stringFileName.length() <= 0) {
                return false;
            }

            stringDirectory = o_SelectedFile.getParentFile().getAbsolutePath();

            if (o_SelectedFile.equals(m_File_Input)) {
                return false;
            }

            // s_LastSaveFilePath is updated here too, although the proposal above is built from
            // the input's directory.
            m_File_Output = o_SelectedFile;
            s_LastSaveFilePath = o_SelectedFile.getParentFile();

            return true;
        }
        return false;
    }

    /**
     * set the first, middle and last frame
     */
    private void setSnapShots() {
        // With no grabber, or a grabber with neither stream, all three previews are dropped and
        // their buffers flushed.
        if ((m_FFmpegFrameGrabber == null) || (!m_FFmpegFrameGrabber.hasVideo() && !m_FFmpegFrameGrabber.hasAudio())) {
            if (m_BufferedImage_First != null) {
                m_BufferedImage_First.flush();
            }
            m_BufferedImage_First = null;
            if (m_BufferedImage_Middle != null) {
                m_BufferedImage_Middle.flush();
            }
            m_BufferedImage_Middle = null;
            if (m_BufferedImage_Last != null) {
                m_BufferedImage_Last.flush();
            }
            m_BufferedImage_Last = null;
            return;
        }

        // draw Video-Picture or Audio-Picture and scale picture
        if (m_FFmpegFrameGrabber.hasVideo()) {

            // Video: frames at the start, the middle, and 80 ms before the end. drawImage takes
            // microseconds, hence the factor 1000. Example for 10,000 ms: 0, 5,000,000 and
            // 9,920,000 microseconds.
            m_BufferedImage_First = drawImage(m_BufferedImage_First, 0);

            // time in microseconds
            m_BufferedImage_Middle = drawImage(m_BufferedImage_Middle, (m_Duration / 2) * 1000);
            m_BufferedImage_Last = drawImage(m_BufferedImage_Last, ((m_Duration) - 80) * 1000);
        } else if (m_FFmpegFrameGrabber.hasAudio()) {
            if (m_BufferedImage_First != null) {
                m_BufferedImage_First.flush();
            }
            m_BufferedImage_First = null;
            if (m_BufferedImage_Last != null) {
                m_BufferedImage_Last.flush();
            }
            m_BufferedImage_Last = null;

            m_BufferedImage_Middle = drawImage(m_BufferedImage_Middle, 0);
        }

    }

    /**
     * Draw new Video Image or use preloaded Image for audio
     *
     * @param p_Timestamp in microseconds
     * @return the drawn image, or null on error
     */
    private BufferedImage drawImage(BufferedImage p_BufferedImage_Request, long p_Timestamp) {

        // Builds the snapshot from a video frame grabbed at p_Timestamp, or from the preloaded
        // loudspeaker image for audio. It then scales it into the given buffer, or a new
        // SNAPSHOT_SIZE one, keeping the display aspect ratio and centring it. Any exception while
        // scaling returns null.
        BufferedImage o_BufferedImage_Snapshot = null;

        if (m_FFmpegFrameGrabber.hasVideo()) {

            // Timestamps outside the file are clamped, so the negative value computed for a file
            // shorter than 80 ms becomes 0.
            long longDuration = m_FFmpegFrameGrabber.getLengthInTime();
            if (p_Timestamp < 0) {
                p_Timestamp = 0;
            }
            if (p_Timestamp > longDuration) {
                p_Timestamp = longDuration;
            }
            try {
                // set video at the givent timestamp in microseconds
                // set to 0 before need if moves back and forth!

                m_FFmpegFrameGrabber.setTimestamp(0);
                m_FFmpegFrameGrabber.setTimestamp(p_Timestamp);
                // grabImage returns the next video frame from the new position; null, or a frame
                // without an image, means no snapshot.
                Frame o_Frame = m_FFmpegFrameGrabber.grabImage();

                if ((o_Frame == null) || (o_Frame.image == null)) {
                    return null;
                }
                // Converted through FFmpeg_VideoFrameConverter via getBufferedImage below.
                o_BufferedImage_Snapshot = this.getBufferedImage(o_Frame);
                if (o_BufferedImage_Snapshot == null) {
                    return null;
                }
            } catch (FrameGrabber.Exception e) {
            }
        } else if (m_FFmpegFrameGrabber.hasAudio()) {
            o_BufferedImage_Snapshot = s_BufferedImage_Sound;
        }

        try {
            if (p_BufferedImage_Request == null) {
                p_BufferedImage_Request = new BufferedImage(SNAPSHOT_SIZE.width, SNAPSHOT_SIZE.height, BufferedImage.TYPE_INT_ARGB);
            }

            // scale image keeping the aspect ratio to the bufferedImage
            double doubleAspectRatio = m_FFmpegFrameGrabber.getAspectRatio();
            int intOriginWidth = o_BufferedImage_Snapshot.getWidth();
            int intOriginHeight = o_BufferedImage_Snapshot.getHeight();
            // A ratio other than 1.0 means non-square pixels. The display ratio is that ratio
            // times width / height, and the target box is recomputed from it. Example: 720 x 576
            // with ratio 1.4222 gives 1.25 x 1.4222 = 1.7778, so the box becomes width 100 and
            // height 100 / 1.7778 + 0.5 = 56.75, truncated to 56.
            if ((doubleAspectRatio != 1.0) && (doubleAspectRatio > 0.0)) {
                double doubleAspectRatio_Origin = (double) intOriginWidth / intOriginHeight;
                doubleAspectRatio = doubleAspectRatio * doubleAspectRatio_Origin;

                int intAspectPictureWidth = p_BufferedImage_Request.getWidth();
                int intAspectPictureHeight = (int) (p_BufferedImage_Request.getHeight() / doubleAspectRatio + 0.5);

                // Landscape sources take the box computed above; portrait sources use the full
                // buffer height and derive the width from it.
                if (intOriginWidth > intOriginHeight) {
                    intOriginWidth = intAspectPictureWidth;
                    intOriginHeight = intAspectPictureHeight;
                } else {
                    intOriginHeight = p_BufferedImage_Request.getHeight();
                    intOriginWidth = (int) (p_BufferedImage_Request.getHeight() * doubleAspectRatio + 0.5);
                }
            }

            // The smaller of the two factors makes the whole image fit. Example, square pixels
            // 1920 x 1080 into 100 x 100: the height factor is 0.0926 and the width factor 0.0521.
            // The width factor wins, giving 100 x 56 drawn at y = (100 - 56) / 2 = 22.
            double doubleHeightFactor = (double) p_BufferedImage_Request.getHeight() / intOriginHeight;
            double doubleWidthFactor = (double) p_BufferedImage_Request.getWidth() / intOriginWidth;

            int intNewHeight;
            int intNewWidth;
            if (doubleHeightFactor < doubleWidthFactor) {
                intNewHeight = (int) (intOriginHeight * doubleHeightFactor);
                intNewWidth = (int) (intOriginWidth * doubleHeightFactor);
            } else {
                intNewHeight = (int) (intOriginHeight * doubleWidthFactor);
                intNewWidth = (int) (intOriginWidth * doubleWidthFactor);
            }

            int intX = (p_BufferedImage_Request.getWidth() - intNewWidth) / 2;
            int intY = (p_BufferedImage_Request.getHeight() - intNewHeight) / 2;

            Graphics2D o_Graphics2D = p_BufferedImage_Request.createGraphics();
            // Clears the whole buffer first, because a reused buffer still holds the previous
            // snapshot outside the new image area.
            o_Graphics2D.clearRect(0, 0, p_BufferedImage_Request.getWidth(), p_BufferedImage_Request.getHeight());

            // draw the snapshot centered and scaled into the requested image
            o_Graphics2D.drawImage(o_BufferedImage_Snapshot,
                    intX, intY,
                    intX + intNewWidth, intY + intNewHeight,
                    0, 0,
                    o_BufferedImage_Snapshot.getWidth(), o_BufferedImage_Snapshot.getHeight(),
                    null);
            o_Graphics2D.dispose();
            // Returns the buffer it was given, so callers store the same object back into their
            // field.
            return p_BufferedImage_Request;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for a null frame; otherwise passes null as the second argument of
     * FFmpeg_VideoFrameConverter.getBufferedImage.
     */
    public BufferedImage getBufferedImage(Frame p_Frame) {
        if (p_Frame == null) {
            return null;
        }

        return FFmpeg_VideoFrameConverter.getBufferedImage(p_Frame, null);
    }

    /**
     * Rebuilds the visible state from the fields in three steps: file and property display, the
     * conversion status line, and which buttons are visible or enabled. It is called directly by
     * event handlers and the convert methods, and queued by the loader and conversion threads when
     * they finish.
     */
    private void refresh() {

        // Empty layout while loading, after a failed load, or without a file or grabber; in that
        // case only the input name label carries a message.
        if ((m_Status_IsLoading == true) || (m_Status_LoadSuccess == false) || (m_File_Input == null) || (m_FFmpegFrameGrabber == null)) {
            jLabel_FileName_Input.setText("");
            jLabel_FileName_Input.setToolTipText(null);
            jLabel_FileDirectory_Input.setText("");
            jLabel_FileDirectory_Input.setToolTipText(null);
            jLabel_FileDuration_Input.setText("");
            jLabel_ConvertStatus.setText("");
            jLabel_FileName_Output.setText("");
            jLabel_FileName_Output.setToolTipText(null);
            jLabel_FileDirectory_Output.setText("");
            jLabel_FileDirectory_Output.setToolTipText(null);

            // Video
            this.setVideoPropertiesVisible(false);
            jButton_ConvertVideo.setVisible(false);
            jButton_ConvertVideoCancel.setVisible(false);
            jLabel_VideoWidth_Origin.setText("---");
            jTextField_VideoWidth_New.setText("");
            jLabel_VideoHeight_Origin.setText("---");
            jTextField_VideoHeight_New.setText("");
            jLabel_VideoAspectRatio_Origin.setText("---");
            jTextField_VideoAspectRatio_New.setText("");
            jLabel_VideoFrameRate_Origin.setText("---");
            jRadioButton_VideoFrameRate_25.setSelected(true);

            // Audio
            this.setAudioPropertiesVisible(false);
            jButton_ConvertAudio.setVisible(false);
            jButton_ConvertAudioCancel.setVisible(false);
            jLabel_AudioChannels_Origin.setText("");
            jLabel_AudioSampleRate_Origin.setText("");

            jLabel_ImageFirst.setIcon(null);
            jLabel_ImageMiddle.setIcon(null);
            jLabel_ImageLast.setIcon(null);
            if (m_Status_IsLoading) {
                jLabel_FileName_Input.setForeground(Color.GREEN);
                jLabel_FileName_Input.setText(FILE_LOAD_INPROGRESS);
            } else if (m_Status_LoadSuccess == false) {
                jLabel_FileName_Input.setForeground(Color.RED);
                jLabel_FileName_Input.setText(FILE_LOAD_ERROR);
            } else {
                jLabel_FileName_Input.setForeground(Color.WHITE);
            }
        } else {
            if ((m_File_Input != null) && (m_FFmpegFrameGrabber != null)) {
                jLabel_FileName_Input.setForeground(Color.WHITE);
                jLabel_FileName_Input.setText(m_File_Input.getName());
                jLabel_FileName_Input.setToolTipText(m_File_Input.getName());

                File o_Directory = m_File_Input.getParentFile();
                jLabel_FileDirectory_Input.setText(o_Directory.getAbsolutePath());
                jLabel_FileDirectory_Input.setToolTipText(o_Directory.getAbsolutePath());
                // m_Duration is in milliseconds, matching TimeString.getTimeStringFromMillis.
                jLabel_FileDuration_Input.setText(TimeString.getTimeStringFromMillis(m_Duration));

                // Video snapshots
                if (m_BufferedImage_First != null) {
                    jLabel_ImageFirst.setIcon(new ImageIcon(m_BufferedImage_First));
                } else {
                    jLabel_ImageFirst.setIcon(null);
                }
                if (m_BufferedImage_Middle != null) {
                    jLabel_ImageMiddle.setIcon(new ImageIcon(m_BufferedImage_Middle));
                } else {
                    jLabel_ImageMiddle.setIcon(null);
                }
                if (m_BufferedImage_Last != null) {
                    jLabel_ImageLast.setIcon(new ImageIcon(m_BufferedImage_Last));
                } else {
                    jLabel_ImageLast.setIcon(null);
                }

                // Video inputs show the size, aspect, rate and quality controls, filled from the
                // m_ fields. The audio button shown here is hidden again below when the input has
                // no audio format.
                if (m_FFmpegFrameGrabber.hasVideo()) {
                    this.setVideoPropertiesVisible(true);
                    jButton_ConvertAudio.setVisible(true);
                    jLabel_VideoWidth_Origin.setText(String.valueOf(m_VideoWidth_Origin));
                    jTextField_VideoWidth_New.setText(String.valueOf(m_VideoWidth_New));
                    jLabel_VideoHeight_Origin.setText(String.valueOf(m_VideoHeight_Origin));
                    jTextField_VideoHeight_New.setText(String.valueOf(m_VideoHeight_New));
                    jLabel_VideoAspectRatio_Origin.setText(String.valueOf(m_VideoAspectRatio_Origin));
                    jTextField_VideoAspectRatio_New.setText(String.valueOf(m_VideoAspectRatio_New));
                    jLabel_VideoFrameRate_Origin.setText(String.valueOf(m_VideoFrameRate_Origin));
                    if (m_VideoFrameRate_New <= 25.0) {
                        jRadioButton_VideoFrameRate_25.setSelected(true);
                    } else if (m_VideoFrameRate_New <= 30.0) {
                        jRadioButton_VideoFrameRate_30.setSelected(true);
                    } else {
                        jRadioButton_VideoFrameRate_60.setSelected(true);
                    }
                    // The 0-channel option, a video with no sound, is offered only when there is
                    // video; audio-only inputs must keep at least one channel.
                    jRadioButton_AudioChannels_0.setVisible(true);

                    // setVideoPropertiesVisible(true) showed the transparency checkbox; it is
                    // hidden again unless the name ends with .mov.
                    if (m_File_Input.getName().endsWith(".mov")) {
                        jCheckBox_VideoRemoveAlphaChannel.setVisible(true);
                        jCheckBox_VideoRemoveAlphaChannel.setSelected(m_VideoReplaceAlphaChannel);
                    } else {
                        jCheckBox_VideoRemoveAlphaChannel.setVisible(false);
                    }

                } else {
                    this.setVideoPropertiesVisible(false);
                    jButton_ConvertVideo.setVisible(false);
                    jRadioButton_AudioChannels_0.setVisible(false);
                }
                if (m_AudioFormat_Input != null) {
                    this.setAudioPropertiesVisible(true);
                    jButton_ConvertAudio.setVisible(true);
                    jLabel_AudioChannels_Origin.setText(String.valueOf(m_AudioFormat_Input.getChannels()));
                    // The input format's frame rate is shown as its sample rate in Hz.
                    jLabel_AudioSampleRate_Origin.setText(String.valueOf((int) m_AudioFormat_Input.getFrameRate()) + " Hz");

                    // All channel options above 0 are hidden first. The switch then shows those
                    // not above the input's count, and cases without break fall through. So 10
                    // shows 10, 8, 6, 2 and 1; 6 shows 6, 2 and 1; and 1 shows only 1. Other
                    // counts, such as 4, show none of them.
                    jRadioButton_AudioChannels_1.setVisible(false);
                    jRadioButton_AudioChannels_2.setVisible(false);
                    jRadioButton_AudioChannels_6.setVisible(false);
                    jRadioButton_AudioChannels_8.setVisible(false);
                    jRadioButton_AudioChannels_10.setVisible(false);

                    switch (m_AudioFormat_Input.getChannels()) {
                        case 1:
                            jRadioButton_AudioChannels_1.setVisible(true);
                            break;
                        case 10:
                            jRadioButton_AudioChannels_10.setVisible(true);
                        case 8:
                            jRadioButton_AudioChannels_8.setVisible(true);
                        case 6:
                            jRadioButton_AudioChannels_6.setVisible(true);
                        case 2:
                            jRadioButton_AudioChannels_2.setVisible(true);
                            jRadioButton_AudioChannels_1.setVisible(true);
                            break;
                        default:
                            break;
                    }

                } else {
                    this.setAudioPropertiesVisible(false);
                    jButton_ConvertAudio.setVisible(false);
                }
                // Output format label: the rate only for video inputs, and for audio-only inputs
                // also the sample size and byte order that the WAV file will use. Example: 48000
                // Hz 16 bit little endian.
                if (m_AudioFormat_Output != null) {
                    StringBuilder o_StringBuilder = new StringBuilder();
                    o_StringBuilder.append(((int) m_AudioFormat_Output.getFrameRate()));
                    o_StringBuilder.append(" Hz ");

                    if (!m_FFmpegFrameGrabber.hasVideo()) {
                        o_StringBuilder.append(m_AudioFormat_Output.getSampleSizeInBits());
                        o_StringBuilder.append(" bit ");
                        if (m_AudioFormat_Output.isBigEndian()) {
                            o_StringBuilder.append("big endian");
                        } else {
                            o_StringBuilder.append("little endian");
                        }
                    }

                    jLabel_AudioSampleRate_Output.setText(o_StringBuilder.toString());
                } else {
                    jLabel_AudioSampleRate_Output.setText("---");
                }

                // File name
                if (m_File_Output != null) {
                    // The output name and folder appear once a save-dialog choice has been
                    // accepted.
                    jLabel_FileName_Output.setForeground(Color.WHITE);
                    jLabel_FileName_Output.setText(m_File_Output.getName());
                    jLabel_FileName_Output.setToolTipText(m_File_Output.getName());

                    o_Directory = m_File_Output.getParentFile();
                    jLabel_FileDirectory_Output.setText(o_Directory.getAbsolutePath());
                    jLabel_FileDirectory_Output.setToolTipText(o_Directory.getAbsolutePath());
                } else {
                    jLabel_FileName_Output.setText("");
                    jLabel_FileName_Output.setToolTipText(null);
                    jLabel_FileDirectory_Output.setText("");
                    jLabel_FileDirectory_Output.setToolTipText(null);
                }
            }
        }

        // convert status
        if ((m_Status_IsVideoConverting == false) && (m_Status_IsAudioConverting == false)) {

            // The status line changes only while no conversion runs. It shows red error text,
            // green success text if a conversion was started since the last load, or nothing.
            if (m_Status_ConvertSuccess == false) {
                jLabel_ConvertStatus.setForeground(Color.RED);
                jLabel_ConvertStatus.setText(FILE_CONVERTING_ERROR);
                if (!m_StringBuffer_Output.toString().endsWith(FILE_CONVERTING_ERROR)) {	// once, not at every refresh
                m_StringBuffer_Output.append("\n");
                m_StringBuffer_Output.append(FILE_CONVERTING_ERROR);
                jTextPane_FFmpegOutput.setText(m_StringBuffer_Output.toString());
                jTextPane_FFmpegOutput.setCaretPosition(jTextPane_FFmpegOutput.getDocument().getLength());
                }
            } else {
                // After a load, or before any conversion, the flag is false and the line stays
                // empty.
                if (m_Status_ConvertWasStarted == false) {
                    jLabel_ConvertStatus.setText("");
                } else {
                    jLabel_ConvertStatus.setForeground(Color.GREEN);
                    jLabel_ConvertStatus.setText(FILE_CONVERTING_SUCCESS);
                    if (!m_StringBuffer_Output.toString().endsWith(FILE_CONVERTING_SUCCESS)) {	// once, not at every refresh
                    m_StringBuffer_Output.append("\n");
                    m_StringBuffer_Output.append(FILE_CONVERTING_SUCCESS);
                    jTextPane_FFmpegOutput.setText(m_StringBuffer_Output.toString());
                    jTextPane_FFmpegOutput.setCaretPosition(jTextPane_FFmpegOutput.getDocument().getLength());
                    }
                }
            }
        } else {
            // Orange progress text while either conversion is running.
            jLabel_ConvertStatus.setForeground(Color.ORANGE);
            jLabel_ConvertStatus.setText(FILE_CONVERTING_PROGRESS);
        }

        // Both convert buttons are enabled first; the checks below disable them during loading,
        // during a running conversion, or without a file.
        jButton_ConvertAudio.setEnabled(true);
        jButton_ConvertVideo.setEnabled(true);
        if (m_Status_IsLoading) {
            jButton_Load.setEnabled(false);
            jButton_ConvertVideo.setEnabled(false);
            jButton_ConvertVideoCancel.setVisible(false);
            jButton_ConvertAudio.setEnabled(false);
            jButton_ConvertAudioCancel.setVisible(false);
        } else {
            jButton_Load.setEnabled(true);
        }
        // While a video conversion runs, its cancel button replaces the convert button, and
        // loading and audio conversion are disabled. The two conversions share m_ProcessConvert
        // and m_Thread_Convert, so only one is offered at a time.
        if ((m_FFmpegFrameGrabber != null) && (m_FFmpegFrameGrabber.hasVideo())) {
            if (m_Status_IsVideoConverting) {
                jButton_ConvertVideo.setVisible(false);
                jButton_ConvertVideoCancel.setVisible(true);
                jButton_Load.setEnabled(false);
                jButton_ConvertAudio.setEnabled(false);
            } else {
                jButton_ConvertVideoCancel.setVisible(false);
                jButton_ConvertVideo.setVisible(true);
                if (m_Status_IsLoading || (m_File_Input == null)) {
                    jButton_ConvertVideo.setEnabled(false);
                }
            }
        }

        // Audio counterpart: while audio converts, loading and video conversion are disabled.
        if ((m_FFmpegFrameGrabber != null) && (m_FFmpegFrameGrabber.hasAudio())) {
            if (m_Status_IsAudioConverting) {
                jButton_ConvertAudio.setVisible(false);
                jButton_ConvertAudioCancel.setVisible(true);
                jButton_Load.setEnabled(false);
                jButton_ConvertVideo.setEnabled(false);
            } else {
                jButton_ConvertAudioCancel.setVisible(false);
                jButton_ConvertAudio.setVisible(true);
                if (m_Status_IsLoading || (m_File_Input == null)) {
                    jButton_ConvertAudio.setEnabled(false);
                }
            }
        }
    }

    /**
     * Shows or hides all video controls as a block. refresh then hides the transparency checkbox
     * again for inputs that are not .mov.
     */
    public void setVideoPropertiesVisible(boolean p_Visible) {
        jLabel_Video.setVisible(p_Visible);

        jLabel_VideoAspectRatio_Header.setVisible(p_Visible);
        jLabel_VideoAspectRatio_Origin.setVisible(p_Visible);
        jTextField_VideoAspectRatio_New.setVisible(p_Visible);

        jLabel_VideoFrameRate_Header.setVisible(p_Visible);
        jLabel_VideoFrameRate_Origin.setVisible(p_Visible);
        jPanel_VideoFrameRate.setVisible(p_Visible);

        jLabel_VideoHeight_Header.setVisible(p_Visible);
        jLabel_VideoHeight_Origin.setVisible(p_Visible);
        jLabel_VideoWidth_Header.setVisible(p_Visible);
        jLabel_VideoWidth_Origin.setVisible(p_Visible);
        jTextField_VideoHeight_New.setVisible(p_Visible);
        jTextField_VideoWidth_New.setVisible(p_Visible);

        jLabel_VideoQualityHeader.setVisible(p_Visible);
        jComboBox_VideoQuality.setVisible(p_Visible);

        jCheckBox_VideoRemoveAlphaChannel.setVisible(p_Visible);
    }

    /**
     * Audio block only; refresh shows or hides the individual channel radios itself.
     */
    public void setAudioPropertiesVisible(boolean p_Visible) {
        jLabel_Audio.setVisible(p_Visible);
        jLabel_AudioChannels_Header.setVisible(p_Visible);
        jLabel_AudioChannels_Origin.setVisible(p_Visible);
        jLabel_AudioSampleRate_Header.setVisible(p_Visible);
        jLabel_AudioSampleRate_Origin.setVisible(p_Visible);
        jLabel_AudioSampleRate_Output.setVisible(p_Visible);
        jPanel_AudioChannels.setVisible(p_Visible);
    }

    public void setProgress(int p_Progress) {

    }

    /**
     * Starts a video conversion unless one is already flagged. It asks for the output file while
     * holding m_SyncConvert, starts the worker thread that runs doConvertVideo, and refreshes to
     * show the progress state. A refused or cancelled dialog only triggers a refresh.
     */
    public void convertVideo() {
        synchronized (m_SyncConvert) {
            if (m_Status_IsVideoConverting) {
                return;
            }
            if (!this.setOutputVideo()) {
                this.refresh();
                return;
            }

            Runnable o_Runnable_ConvertVideo = new Runnable() {
                public void run() {
                    doConvertVideo();
                }
            };
            // Clears a cancel request left over from an earlier run before the new worker can see
            // it.
            m_Status_ConvertCancelled = false;

            synchronized (m_SyncConvert) {
                // The flags are set before the thread starts, so the refresh below already shows
                // progress. The nested synchronized on the same lock is reentrant.
                m_Status_IsVideoConverting = true;
                m_Status_ConvertSuccess = false;
                m_Thread_Convert = new Thread(o_Runnable_ConvertVideo);
                m_Thread_Convert.start();
            }

            this.refresh();
        }
    }

    /**
     * Worker body. It runs the conversion with the current settings, deletes the output on
     * failure, publishes the result under the lock and queues a refresh.
     */
    private void doConvertVideo() {
        boolean boolOK = false;

        synchronized (m_SyncConvert) {
            m_Status_IsVideoConverting = true;
            m_Status_ConvertSuccess = false;
            // Setting ConvertWasStarted makes refresh show the result afterwards instead of an
            // empty status line.
            m_Status_ConvertWasStarted = true;
        }

        try {
            // The radio selection is read from this worker thread when the conversion begins.
            int intSelectedChannels = this.getSelectedAudioChannels();
            // The settings are passed as they are when the worker starts; changes made in the
            // panel afterwards do not reach this run.
            boolOK = convertVideo(m_FFmpegFrameGrabber,
                    m_File_Input,
                    m_File_Output,
                    m_VideoFrameRate_New,
                    m_VideoWidth_New,
                    m_VideoHeight_New,
                    intSelectedChannels);
        } catch (Exception e) {
            boolOK = false;
        }
        // Cleared before the result is published; release reads this field to decide whether there
        // is a thread to join.
        m_Thread_Convert = null;

        // A failed or cancelled run leaves no partial output behind.
        if (!boolOK && (m_File_Output != null)) {
            m_File_Output.delete();
        }

        synchronized (m_SyncConvert) {
            m_Status_IsVideoConverting = false;
            m_Status_ConvertSuccess = boolOK;
        }

        // The result appears through a refresh queued with EventQueueHandler.invokeLater.
        EventQueueHandler.invokeLater(new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Same sequence as convertVideo, with the WAV save dialog and doConvertAudio as the worker.
     */
    public void convertAudio() {
        synchronized (m_SyncConvert) {
            if (m_Status_IsAudioConverting) {
                return;
            }
            if (!this.setOutputAudio()) {
                this.refresh();
                return;
            }

            Runnable o_Runnable_ConvertAudio = new Runnable() {
                public void run() {
                    doConvertAudio();
                }
            };
            m_Status_ConvertCancelled = false;

            synchronized (m_SyncConvert) {
                m_Status_IsAudioConverting = true;
                m_Status_ConvertSuccess = false;
                m_Thread_Convert = new Thread(o_Runnable_ConvertAudio);
                m_Thread_Convert.start();
            }

            this.refresh();
        }
    }

    /**
     * Worker body for WAV output, mirroring doConvertVideo step for step.
     */
    private void doConvertAudio() {
        boolean boolOK = false;

        synchronized (m_SyncConvert) {
            m_Status_IsAudioConverting = true;
            m_Status_ConvertSuccess = false;
            m_Status_ConvertWasStarted = true;
        }

        try {

            // convertAudio reads the channel count itself from the radio selection.
            boolOK = convertAudio(m_FFmpegFrameGrabber,
                    m_File_Input,
                    m_File_Output);

        } catch (Exception e) {
            boolOK = false;
        }
        m_Thread_Convert = null;

        if (!boolOK && (m_File_Output != null)) {
            m_File_Output.delete();
        }

        synchronized (m_SyncConvert) {
            m_Status_IsAudioConverting = false;
            m_Status_ConvertSuccess = boolOK;
        }

        EventQueueHandler.invokeLater(new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Null when no conversion is running or the last one has finished.
     */
    public Thread getThread_Convert() {
        return m_Thread_Convert;
    }

    /**
     * Reads the aspect text field. Unreadable text, including an empty field, falls back to the
     * source ratio, and negative values become 1.0. Example: "1.5" gives 1.5, and "" gives
     * m_VideoAspectRatio_Origin.
     */
    private double getAspectRatio_New() {
        double doubleAspectRatio_New;

        try {
            doubleAspectRatio_New = Double.valueOf(jTextField_VideoAspectRatio_New.getText());
        } catch (Exception e) {
            doubleAspectRatio_New = m_VideoAspectRatio_Origin;
        }
        if (doubleAspectRatio_New < 0.0) {
            doubleAspectRatio_New = 1.0;
        }

        return doubleAspectRatio_New;
    }

    /**
     * Runs ffmpeg to re-encode the input. It reports success when no cancel was requested and the
     * destination exists with at least 1000 bytes. It rejects a frame rate outside 20 to 120, a
     * width or height below 10, and a grabber without an image size. The codec depends on the
     * destination extension and the quality index, and the audio options on p_SelectedChannels.
     * ffmpeg's error stream is copied into the log.
     */
    public boolean convertVideo(FFmpegFrameGrabber p_FFmpegFrameGrabber, File p_InputFile, File p_DestFile, double p_NewFramerate, int p_NewWidth, int p_NewHeight, int p_SelectedChannels) {

        if (p_FFmpegFrameGrabber == null) {
            return false;
        }
        if (p_DestFile == null) {
            return false;
        }
        if (p_NewFramerate < 20) {
            return false;
        }
        if (p_NewFramerate > 120) {
            return false;
        }

        if (p_NewWidth < 10) {
            return false;
        }
        if (p_NewHeight < 10) {
            return false;
        }

        boolean boolOK = false;

        // Keyframe interval of two seconds of output frames: 25 fps gives -g 50, and 60 fps gives
        // -g 120.
        int intGOPSize = ((int) p_NewFramerate) * 2;

        int intHeight = p_FFmpegFrameGrabber.getImageHeight();
        int intWidth = p_FFmpegFrameGrabber.getImageWidth();
        if ((intHeight == 0) || (intWidth == 0)) {
            return false;
        }
        // The output width is recomputed from the requested height and the source ratio;
        // p_NewWidth only has to be positive. Example: 1920 x 1080 with height 720 gives 720 x
        // 1.7778 = 1280, while height 721 gives 1281.8, truncated to 1281.
        double doubleSizeFactor = (double) intWidth / intHeight;
        int intNewWidth = intWidth;
        int intNewHeight = intHeight;
        if ((p_NewHeight > 0) && (p_NewWidth > 0)) {
            intNewHeight = p_NewHeight;
            intNewWidth = (int) (p_NewHeight * doubleSizeFactor);
        }

        // -aspect receives the text-field ratio times the output width / height. Example: 1.0 with
        // 1280 x 720 gives 1.7778.
        double doubleAspectRatio = this.getAspectRatio_New();
        double doubleAspectRatio_Origin = (double) intNewWidth / intNewHeight;
        doubleAspectRatio = doubleAspectRatio * doubleAspectRatio_Origin;

        // Quality index 1 to 3 maps to crf 28, 23 and 18. Index 0 keeps 28, but its commands carry
        // no -crf option.
        String stringCRF = "28";
        if (jComboBox_VideoQuality.getSelectedIndex() == 1) {
            stringCRF = "28";

        } else if (jComboBox_VideoQuality.getSelectedIndex() == 2) {
            stringCRF = "23";
        } else if (jComboBox_VideoQuality.getSelectedIndex() == 3) {
            stringCRF = "18";
        }

        try {

            ProcessBuilder o_ProcessBuilder = null;
            // Loader.load on the ffmpeg preset class returns the path of the ffmpeg program
            // bundled with JavaCV, which is used as the command.
            final String stringFFmpeg = Loader.load(org.bytedeco.ffmpeg.ffmpeg.class);

            // .mov destination: qtrle video. The four branches differ in two ways. With no
            // channels selected, the command has -an for no audio; otherwise it has -ac, -ar from
            // the output format, and a 192k audio bitrate. Quality 0 omits the -crf, -b:v and
            // -row-mt options.
            if (p_DestFile.getName().endsWith(".mov")) {

                if (p_SelectedChannels <= 0) {
                    if (jComboBox_VideoQuality.getSelectedIndex() == 0) {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-c:v", "qtrle", 
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "", 
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-an", 
                                p_DestFile.getAbsolutePath());
                    } else {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-c:v", "qtrle", 
                                "-crf", stringCRF, 
                                "-b:v", "0", 
                                "-row-mt", "1", 
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "", 
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-an", 
                                p_DestFile.getAbsolutePath());
                    }
                } else {
                    if (jComboBox_VideoQuality.getSelectedIndex() == 0) {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-c:v", "qtrle", 
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "", 
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-ac", String.valueOf(p_SelectedChannels), 
                                "-ar", String.valueOf((int) m_AudioFormat_Output.getFrameRate()), 
                                "-b:a", "192k", 
                                p_DestFile.getAbsolutePath());
                    } else {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-c:v", "qtrle", 
                                "-crf", stringCRF, 
                                "-b:v", "0", 
                                "-row-mt", "1",
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "",
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-ac", String.valueOf(p_SelectedChannels), 
                                "-ar", String.valueOf((int) m_AudioFormat_Output.getFrameRate()), 
                                "-b:a", "192k", 
                                p_DestFile.getAbsolutePath());
                    }
                }
            } else {
                // mp4 destination: quality 0 uses h264 with default settings, and the other
                // indexes use libvpx-vp9 with -b:v 0 and the chosen -crf. Audio options follow the
                // same channel rule as the .mov branch.
                if (p_SelectedChannels <= 0) {
                    if (jComboBox_VideoQuality.getSelectedIndex() == 0) {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-vcodec", "h264", 
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "",
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-an",
                                p_DestFile.getAbsolutePath());
                    } else {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-c:v", "libvpx-vp9", 
                                "-b:v", "0",
                                "-crf", stringCRF,
                                "-row-mt", "1",
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "",
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-an",
                                p_DestFile.getAbsolutePath());
                    }
                } else {
                    if (jComboBox_VideoQuality.getSelectedIndex() == 0) {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-vcodec", "h264", 
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "",
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-ac", String.valueOf(p_SelectedChannels), 
                                "-ar", String.valueOf((int) m_AudioFormat_Output.getFrameRate()), 
                                "-b:a", "192k", 
                                p_DestFile.getAbsolutePath());
                    } else {
                        o_ProcessBuilder = new ProcessBuilder(stringFFmpeg, 
                                "-i", p_InputFile.getAbsolutePath(), 
                                "-c:v", "libvpx-vp9", 
                                "-b:v", "0", 
                                "-crf", stringCRF,
                                "-row-mt", "1",
                                "-vf", "scale=" + String.valueOf(intNewWidth) + ":" + String.valueOf(intNewHeight) + ",fps=" + String.valueOf(p_NewFramerate) + "",
                                "-aspect", String.valueOf(doubleAspectRatio), 
                                "-g", String.valueOf(intGOPSize), 
                                "-ac", String.valueOf(p_SelectedChannels), 
                                "-ar", String.valueOf((int) m_AudioFormat_Output.getFrameRate()), 
                                "-b:a", "192k", 
                                p_DestFile.getAbsolutePath());
                    }
                }
            }
            if (o_ProcessBuilder != null) {
                // the user has agreed to replace an existing file: ffmpeg must not wait for an answer on its input
                o_ProcessBuilder.command().add(1, "-y");
                // The process is published in the field before its output is read, so a cancel can
                // destroy it at any point from here on.
                m_ProcessConvert = o_ProcessBuilder.start();

                // ffmpeg writes its progress log to the error stream. Reading it to the end also
                // keeps the process from blocking on a full pipe. The stream ends when ffmpeg
                // exits or is destroyed.
                BufferedReader o_BufferedReader_Error = new BufferedReader(new InputStreamReader(m_ProcessConvert.getErrorStream()));
                String stringOutputLine = null;
                try {
                    while ((stringOutputLine = o_BufferedReader_Error.readLine()) != null) {
                        m_StringBuffer_Output.append(stringOutputLine);
                        m_StringBuffer_Output.append("\n");
                        // The whole log is written into the pane for each line, and the caret is
                        // moved to the end so the latest line stays in view.
                        jTextPane_FFmpegOutput.setText(m_StringBuffer_Output.toString());
                        jTextPane_FFmpegOutput.setCaretPosition(jTextPane_FFmpegOutput.getDocument().getLength());
                    }

                } catch (IOException e) {
                }

                // After the end of the stream, waits for the process to exit; the exit value is
                // not read.
                m_ProcessConvert.waitFor();
                try {
                    o_BufferedReader_Error.close();
                } catch (Exception e) {
                }
                // Cleared so a later cancel click finds no process and only sets the flag.
                m_ProcessConvert = null;
            } else {
                m_Status_ConvertCancelled = true;
            }

            // A cancel request discards the output. Otherwise a destination of at least 1000 bytes
            // counts as success, and a smaller or missing one as failure.
            if (m_Status_ConvertCancelled) {
                boolOK = false;
                p_DestFile.delete();
            } else if (p_DestFile.exists() && (p_DestFile.length() >= 1000)) {
                boolOK = true;
            } else {
                boolOK = false;
            }

        } catch (Exception e) {
            boolOK = false;
        }

        return boolOK;
    }

    /**
     * Maps the selected channel radio to a count, returning 0 when the input has no audio. If no
     * radio is selected, the default format's channel count is returned.
     */
    public int getSelectedAudioChannels() {
        if (m_AudioFormat_Input == null) {
            return 0;
        }
        if (jRadioButton_AudioChannels_0.isSelected()) {
            return 0;
        }
        if (jRadioButton_AudioChannels_1.isSelected()) {
            return 1;
        }
        if (jRadioButton_AudioChannels_2.isSelected()) {
            return 2;
        }
        if (jRadioButton_AudioChannels_6.isSelected()) {
            return 6;
        }
        if (jRadioButton_AudioChannels_8.isSelected()) {
            return 8;
        }
        if (jRadioButton_AudioChannels_10.isSelected()) {
            return 10;
        }
        return SoundMixers.DEFAULT_AUDIOFORMAT.getChannels();
    }

    /**
     * Converts the audio of the input file to a WAV file using the output
     * audio format with the selected number of channels.
     */
    public boolean convertAudio(FFmpegFrameGrabber p_FFmpegFrameGrabber, File p_InputFile, File p_DestFile) {
        // Checks the arguments, that the input still exists and that it has audio. It then builds
        // the output format from m_AudioFormat_Output with the selected channel count and
        // delegates to convertAudioFile. It returns true only when that call returns a file.
        if (p_FFmpegFrameGrabber == null) {
            return false;
        }
        if (p_InputFile == null) {
            return false;
        }
        if (p_DestFile == null) {
            return false;
        }

        if (!p_InputFile.exists()) {
            return false;
        }

        int intSelectedChannels = this.getSelectedAudioChannels();

        if (!p_FFmpegFrameGrabber.hasAudio()) {
            return false;
        }

        // Frame size is channels x sample bits / 8; for example, 2 channels of 16 bits give 4
        // bytes per frame. Rate, encoding and byte order come from m_AudioFormat_Output.
        AudioFormat o_AudioFormat_Output = new AudioFormat(m_AudioFormat_Output.getEncoding(),
                m_AudioFormat_Output.getSampleRate(),
                m_AudioFormat_Output.getSampleSizeInBits(),
                intSelectedChannels,
                intSelectedChannels * m_AudioFormat_Output.getSampleSizeInBits() / 8,
                m_AudioFormat_Output.getFrameRate(),
                m_AudioFormat_Output.isBigEndian());
        File o_FileResult = convertAudioFile(p_FFmpegFrameGrabber,
                p_InputFile,
                o_AudioFormat_Output,
                p_DestFile);

        if (o_FileResult == null) {
            return false;
        }

        return true;

    }

    /**
     *
     * @param p_OutputAudioFormat
     * @return file == null if error
     */
    public File convertAudioFile(FFmpegFrameGrabber p_FFmpegFrameGrabber, File p_InputFile, AudioFormat p_OutputAudioFormat, File p_OutputFile) {

        // Runs ffmpeg with a PCM codec chosen from the requested sample size, encoding and byte
        // order, writing p_OutputFile, and returns that file. It returns null when an argument is
        // missing, the old output cannot be deleted, no codec matches, ffmpeg throws, the output
        // is missing or under 1000 bytes, or a cancel was requested. A null result also deletes
        // the output.
        if (p_InputFile == null) {
            return null;
        }
        if (p_OutputAudioFormat == null) {
            return null;
        }
        if (p_OutputFile == null) {
            return null;
        }
        if (p_FFmpegFrameGrabber == null) {
            return null;
        }

        // -1 marks that no codec matched; only the codec name string reaches ffmpeg.
        int intAVCodec = -1;
        String stringAVCodec = "";

        File o_FileResult = p_OutputFile;
        // An existing output is deleted first, since this command has no -y. If the delete fails,
        // nothing is run.
        if (p_OutputFile.exists()) {
            if (!p_OutputFile.delete()) {
                return null;
            }
        }

        int intChannels = p_OutputAudioFormat.getChannels();
        int intSampleRate = (int) p_OutputAudioFormat.getSampleRate();
        int intSampleSizeBits = p_OutputAudioFormat.getSampleSizeInBits();
        boolean boolIsBigEndian = p_OutputAudioFormat.isBigEndian();
        AudioFormat.Encoding o_Encoding = p_OutputAudioFormat.getEncoding();

        int intSampleFormat = -1;

        // Codec table: 16, 24 and 32-bit signed or unsigned integers, 32 and 64-bit floats, and
        // 64-bit signed integers, each big or little endian. Other combinations, such as 8 bits or
        // 16-bit float, keep the -1 marker and end the method.
        if (intSampleSizeBits == 16) {
            if (o_Encoding == AudioFormat.Encoding.PCM_SIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_S16;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S16BE;
                    stringAVCodec = "pcm_s16be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S16LE;
                    stringAVCodec = "pcm_s16le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_UNSIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_NONE;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_U16BE;
                    stringAVCodec = "pcm_u16be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_U16LE;
                    stringAVCodec = "pcm_u16le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_FLOAT) {

            }
        } else if (intSampleSizeBits == 24) {
            if (o_Encoding == AudioFormat.Encoding.PCM_SIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_NONE;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S24BE;
                    stringAVCodec = "pcm_s24be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S24LE;
                    stringAVCodec = "pcm_s24le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_UNSIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_NONE;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_U24BE;
                    stringAVCodec = "pcm_u24be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_U24LE;
                    stringAVCodec = "pcm_u24le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_FLOAT) {

            }
        } else if (intSampleSizeBits == 32) {
            if (o_Encoding == AudioFormat.Encoding.PCM_SIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_S32;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S32BE;
                    stringAVCodec = "pcm_s32be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S32LE;
                    stringAVCodec = "pcm_s32le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_UNSIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_NONE;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_U32BE;
                    stringAVCodec = "pcm_u32be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_U32LE;
                    stringAVCodec = "pcm_u32le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_FLOAT) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_FLT;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_F32BE;
                    stringAVCodec = "pcm_f32be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_F32LE;
                    stringAVCodec = "pcm_f32le";
                }
            }
        } else if (intSampleSizeBits == 64) {
            if (o_Encoding == AudioFormat.Encoding.PCM_SIGNED) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_S64;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S64BE;
                    stringAVCodec = "pcm_s64be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_S64LE;
                    stringAVCodec = "pcm_s64le";
                }
            } else if (o_Encoding == AudioFormat.Encoding.PCM_FLOAT) {
                intSampleFormat = avutil.AV_SAMPLE_FMT_FLT;
                if (boolIsBigEndian) {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_F64BE;
                    stringAVCodec = "pcm_f64be";
                } else {
                    intAVCodec = avcodec.AV_CODEC_ID_PCM_F64LE;
                    stringAVCodec = "pcm_f64le";
                }
            }
        }

        if (intAVCodec < 0) {
            return null;
        }

        try {
            final String stringFFmpeg = Loader.load(org.bytedeco.ffmpeg.ffmpeg.class);

            // -ac and -ar set the channels and sample rate; ffmpeg picks the container from the
            // output file's extension.
            ProcessBuilder o_ProcessBuilder = new ProcessBuilder(stringFFmpeg,
                    "-i", p_InputFile.getAbsolutePath(),
                    "-acodec", stringAVCodec,
                    "-ac", String.valueOf(intChannels),
                    "-ar", String.valueOf(intSampleRate),
                    p_OutputFile.getAbsolutePath());

            // inheritIO sends ffmpeg's output to this program's own console, not to the log pane
            // as in video conversion. The process is still published so cancel and release can
            // destroy it.
            m_ProcessConvert = o_ProcessBuilder.inheritIO().start();
            m_ProcessConvert.waitFor();
            m_ProcessConvert = null;

            // As in the video path, a missing output or one under 1000 bytes counts as failure.
            if (!p_OutputFile.exists()) {
                o_FileResult = null;
            } else if (p_OutputFile.length() < 1000) {
                o_FileResult = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            o_FileResult = null;
        }

        // canceled by user
        if (m_Status_ConvertCancelled) {
            // Checked after ffmpeg has ended. A destroy from a cancel button ends waitFor, and the
            // output is then discarded here.
            o_FileResult = null;
        }

        // Any failure removes a partly written file.
        if (o_FileResult == null) {
            if (p_OutputFile.exists()) {
                p_OutputFile.delete();
            }
        }

        return o_FileResult;
    }

    /**
     * Groups that make the channel radios and the frame-rate radios mutually exclusive.
     */
    private ButtonGroup buttonGroup_AudioChannels;
    private ButtonGroup buttonGroup_VideoFrameRate;
    private javax.swing.JButton jButton_ConvertAudio;
    private javax.swing.JButton jButton_ConvertAudioCancel;
    private javax.swing.JButton jButton_ConvertVideo;
    private javax.swing.JButton jButton_ConvertVideoCancel;
    private javax.swing.JButton jButton_Load;
    private javax.swing.JCheckBox jCheckBox_VideoRemoveAlphaChannel;
    /**
     * Typed String, but initComponentsFurther replaces its model with the EncodeQualityModel's
     * list model.
     */
    private javax.swing.JComboBox<String> jComboBox_VideoQuality;
    private javax.swing.JLabel jLabel_Audio;
    private javax.swing.JLabel jLabel_AudioChannels_Header;
    private javax.swing.JLabel jLabel_AudioChannels_Origin;
    private javax.swing.JLabel jLabel_AudioSampleRate_Header;
    private javax.swing.JLabel jLabel_AudioSampleRate_Origin;
    private javax.swing.JLabel jLabel_AudioSampleRate_Output;
    private javax.swing.JLabel jLabel_ConvertStatus;
    private javax.swing.JLabel jLabel_FileDirectory_Input;
    private javax.swing.JLabel jLabel_FileDirectory_Input_Header;
    private javax.swing.JLabel jLabel_FileDirectory_Output;
    private javax.swing.JLabel jLabel_FileDirectory_Output_Header;
    private javax.swing.JLabel jLabel_FileDuration_Input;
    private javax.swing.JLabel jLabel_FileDuration_Input_Header;
    private javax.swing.JLabel jLabel_FileName_Input;
    private javax.swing.JLabel jLabel_FileName_Input_Header;
    private javax.swing.JLabel jLabel_FileName_Output;
    private javax.swing.JLabel jLabel_FileName_Output_Header;
    private javax.swing.JLabel jLabel_ImageFirst;
    private javax.swing.JLabel jLabel_ImageLast;
    private javax.swing.JLabel jLabel_ImageMiddle;
    private javax.swing.JLabel jLabel_Input;
    private javax.swing.JLabel jLabel_Output;
    private JLabel_ResizeFrame jLabel_ResizeFrame1;
    private javax.swing.JLabel jLabel_Video;
    private javax.swing.JLabel jLabel_VideoArrow;
    private javax.swing.JLabel jLabel_VideoAspectRatio_Header;
    private javax.swing.JLabel jLabel_VideoAspectRatio_Origin;
    private javax.swing.JLabel jLabel_VideoFrameRate_Header;
    private javax.swing.JLabel jLabel_VideoFrameRate_Origin;
    private javax.swing.JLabel jLabel_VideoHeight_Header;
    private javax.swing.JLabel jLabel_VideoHeight_Origin;
    private javax.swing.JLabel jLabel_VideoQualityHeader;
    private javax.swing.JLabel jLabel_VideoWidth_Header;
    private javax.swing.JLabel jLabel_VideoWidth_Origin;
    private javax.swing.JPanel jPanel_AudioChannels;
    private javax.swing.JPanel jPanel_FileSave;
    private javax.swing.JPanel jPanel_Output;
    private javax.swing.JPanel jPanel_Screenshot;
    private javax.swing.JPanel jPanel_VideoFile;
    private javax.swing.JPanel jPanel_VideoFrameRate;
    private javax.swing.JPanel jPanel_VideoProperties;
    private javax.swing.JRadioButton jRadioButton_AudioChannels_0;
    private javax.swing.JRadioButton jRadioButton_AudioChannels_1;
    private javax.swing.JRadioButton jRadioButton_AudioChannels_10;
    private javax.swing.JRadioButton jRadioButton_AudioChannels_2;
    private javax.swing.JRadioButton jRadioButton_AudioChannels_6;
    private javax.swing.JRadioButton jRadioButton_AudioChannels_8;
    private javax.swing.JRadioButton jRadioButton_VideoFrameRate_25;
    private javax.swing.JRadioButton jRadioButton_VideoFrameRate_30;
    private javax.swing.JRadioButton jRadioButton_VideoFrameRate_60;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTextField_VideoAspectRatio_New;
    private javax.swing.JTextField jTextField_VideoHeight_New;
    private javax.swing.JTextField jTextField_VideoWidth_New;
    /**
     * Displays m_StringBuffer_Output; both the video worker thread and refresh set its text.
     */
    private javax.swing.JTextPane jTextPane_FFmpegOutput;
    // End of variables declaration//GEN-END:variables

    public interface VideoConvertListener {

        public int eventProgressInPercent_Video(int p_Progress);

        public int eventProgressInPercent_Audio(int p_Progress);
    }

    /**
     * List model holding the selectable encode qualities.
     */
    public static class EncodeQualityModel extends TableAndListModel<String> {

        /**
         * Single-column, read-only list of the quality strings shown by the combo box.
         */
        public EncodeQualityModel() {
            super(false);
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int col) {
            return "Quality";
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValue(String p_Element, int p_ColumnIndex) {
            // Each element is its own display value, so the combo shows the quality text directly.
            return p_Element;
        }

        /**
         * Ignored, consistent with isCellEditable returning false for every cell.
         */
        @Override
        public void setValue(String p_Element, Object value, int p_ColumnIndex) {
        }
    }
}
