/*
 * Tracks one media file for a player. open classifies the file by its extension, measures its
 * duration, takes an MD5 checksum of its content and registers it with MediaSource_FileWatcher,
 * then reports success or an invalid file to the listeners. The watcher's callbacks either
 * recompute the checksum and send refreshing, or report a deleted file as invalid. close only acts
 * after a successful open: it reports closing and then unregisters. Every notification walks a
 * copy of the listener list taken under its lock, so listeners may be added or removed while
 * events are being delivered.
 */
package GalriRa;

import FileToolPackage.FileSelection_2;

import LiveShowObjectPackage.LiveShowObject;

import PriviZo.LiveShow_MediaPlayer_Image;
import PriviZo.LiveShow_MediaPlayer_Text;

import SyteRa.MediaSource_FileWatcher;

import com.formdev.flatlaf.util.SystemFileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bytedeco.javacv.FFmpegFrameGrabber;

/**
 * The media file that a player plays: its type, checksum and state on disk.
 * It watches its file (MediaSource_FileWatcher) and tells its MediaSourceListeners when the file
 * is opened, invalid, closing or refreshing (changed on disk).
 */
public class MediaSource
    implements MediaSource_FileWatcher.ChangeListener
{
  /**
   * Extensions are matched in lower case with their leading dot, the form getMediaType cuts out of
   * a name.
   */
  public static final List<String> EXTENSIONS_IMAGE = Arrays.asList(".png", ".jpg", ".jpeg", ".gif", ".bmp");
  /**
   * Sound-only extensions share this list, so a sound file is typed MEDIATYPE_VIDEO and measured
   * with FFmpeg like a video.
   */
  public static final List<String> EXTENSIONS_VIDEOAUDIO = Arrays.asList(".mp4", ".mov", ".avi", ".mkv", ".m4v", ".mpg", ".mpeg", ".webm", ".wmv", ".flv",
                                                                         ".wav", ".mp3", ".aac", ".m4a", ".ogg", ".flac", ".aif", ".aiff");
  public static final List<String> EXTENSIONS_TEXT = Arrays.asList(".html", ".htm", ".rtf");

  public static final SystemFileChooser.FileNameExtensionFilter MEDIAFILE_FILTER_VIDEOAUDIO = FileSelection_2.createChooseableFileFilter("Video/Sound", EXTENSIONS_VIDEOAUDIO.toArray(new String[0]));

  private File m_File;
  private int m_MediaType;
  private String m_CheckSum;
  /**
   * Snapshot of the file's modification time and length, which checkFileLastModified compares and
   * updates to notice a change on disk.
   */
  private long m_FileLastModified;
  private long m_FileLength;
  /**
   * True only between a successful open and the next close, so close notifies and unregisters once
   * per open.
   */
  private boolean m_Opened;
  private final ArrayList<MediaSourceListener> m_MediaSourceListeners = new ArrayList<MediaSourceListener>();

  public MediaSource()
  {
    m_File = null;
    m_MediaType = MediaConstants.MEDIATYPE_UNKNOWN;
    m_CheckSum = "";
    m_FileLastModified = 0;
    m_FileLength = 0;
    m_Opened = false;
  }

  /**
   * @return the media type of the file by its extension, MediaConstants.MEDIATYPE_...
   */
  public static int getMediaType(File p_File)
  {
    // p_File must not be null. The extension runs from the last dot, so "Clip.Tar.MP4" gives
    // ".mp4" and VIDEO, while a name without a dot gives "" and MEDIATYPE_UNKNOWN.
    String stringName = p_File.getName().toLowerCase();
    String stringExtension = stringName.lastIndexOf('.') < 0 ? "" : stringName.substring(stringName.lastIndexOf('.'));
    if(EXTENSIONS_IMAGE.contains(stringExtension)) return MediaConstants.MEDIATYPE_IMAGE;
    if(EXTENSIONS_VIDEOAUDIO.contains(stringExtension)) return MediaConstants.MEDIATYPE_VIDEO;
    if(EXTENSIONS_TEXT.contains(stringExtension)) return MediaConstants.MEDIATYPE_TEXT;

    return MediaConstants.MEDIATYPE_UNKNOWN;
  }

  /**
   * Opens the file and watches it: the listeners get eventMediaSourceOpened, or eventMediaSourceInvalidFile
   * when it is missing, unreadable or a video/sound file that FFmpeg cannot open.
   */
  public boolean open(File p_File)
  {
    if(p_File == null) return false;
    // Closing first sends eventMediaSourceClosing for a file that was open before; only then are
    // the fields overwritten.
    close();
    m_File = p_File.getAbsoluteFile();
    m_MediaType = getMediaType(m_File);
    // Recorded before the checks, as the baseline for later calls to checkFileLastModified.
    m_FileLastModified = m_File.lastModified();
    m_FileLength = m_File.length();

    // An unknown type yields 0 and passes the check below; only a failed FFmpeg open gives -1.
    long longDuration = getDuration();
    // On failure the source is neither registered nor marked opened, so a later close sends no
    // closing event.
    if(!m_File.isFile() || !m_File.canRead() || longDuration < 0 || !calculateCheckSum())
    {
      notifyListeners_InvalidFile();
      return false;
    }
    MediaSource_FileWatcher.registerMediaSource(this);
    m_Opened = true;

    ArrayList<MediaSourceListener> o_Listeners = getListeners();
    for(int intListener = 0; intListener < o_Listeners.size(); intListener++)
    {
      o_Listeners.get(intListener).eventMediaSourceOpened(this, m_File, m_MediaType, longDuration);
    }
    return true;
  }

  public void close()
  {
    // A second close, or a close without an open file, does nothing.
    if(!m_Opened) return;
    m_Opened = false;

    ArrayList<MediaSourceListener> o_Listeners = getListeners();
    for(int intListener = 0; intListener < o_Listeners.size(); intListener++)
    {
      o_Listeners.get(intListener).eventMediaSourceClosing(this);
    }
    MediaSource_FileWatcher.unregisterMediaSource(this);
  }

  /**
   * @return the duration in milliseconds, -1 when a video/sound file cannot be opened
   */
  private long getDuration()
  {
    switch(m_MediaType)
    {
      case MediaConstants.MEDIATYPE_IMAGE:
        return LiveShow_MediaPlayer_Image.DEFAULTLENGTH_IMAGE;
      case MediaConstants.MEDIATYPE_TEXT:
        return LiveShow_MediaPlayer_Text.DEFAULTLENGTH_HTML;
      case MediaConstants.MEDIATYPE_VIDEO:
        try(FFmpegFrameGrabber o_FFmpegFrameGrabber = new FFmpegFrameGrabber(m_File))
        {
          o_FFmpegFrameGrabber.start();
          // getLengthInTime is in microseconds, so 5,000,000 becomes 5000 ms; try-with-resources
          // releases the grabber afterwards.
          return o_FFmpegFrameGrabber.getLengthInTime() / 1000L;
        }
        catch(Exception e)
        {
          // Any failure to open or start the file reaches open as this negative value and marks
          // the file invalid.
          return -1;
        }
      default:
        return 0;
    }
  }

  /**
   * The checksum is the MD5 of the file's content, in hex.
   */
  private boolean calculateCheckSum()
  {
    try(InputStream o_InputStream = new FileInputStream(m_File))
    {
      MessageDigest o_MessageDigest = MessageDigest.getInstance("MD5");
      // The file is read in 64 KiB blocks, so a large video is never held in memory at once.
      byte[] byteBuffer = new byte[65536];
      int intRead;
      while((intRead = o_InputStream.read(byteBuffer)) > 0)
      {
        o_MessageDigest.update(byteBuffer, 0, intRead);
      }
      StringBuilder o_StringBuilder = new StringBuilder();
      for(byte byteDigest : o_MessageDigest.digest())
      {
        // Each of the 16 digest bytes becomes two lowercase hex digits with a leading zero, e.g.
        // 0x0a as "0a", so the checksum is 32 characters long.
        o_StringBuilder.append(String.format("%02x", byteDigest));
      }
      m_CheckSum = o_StringBuilder.toString();
      return true;
    }
    catch(Exception e)
    {
      return false;
    }
  }

  public File getFile()
  {
    return m_File;
  }

  public String getFilePath()
  {
    return m_File == null ? "" : m_File.getPath();
  }

  public String getFileName()
  {
    return m_File == null ? "" : m_File.getName();
  }

  public int getMediaType()
  {
    return m_MediaType;
  }

  public String getCheckSum()
  {
    return m_CheckSum;
  }

  /**
   * @return the object of the show that plays this source; none here: the engine plays a source outside a show
   */
  public LiveShowObject getLiveShowObject()
  {
    return null;
  }

  /**
   * @return true when the file's modification time or its length changed since it was last checked
   */
  public boolean checkFileLastModified()
  {
    // m_File must be set by open. The method reports no change only when both values match the
    // snapshot.
    long longLastModified = m_File.lastModified();
    long longLength = m_File.length();
    if(longLastModified == m_FileLastModified && longLength == m_FileLength) return false;
    // Storing the new values means a change is reported once; later calls return false until the
    // file changes again.
    m_FileLastModified = longLastModified;
    m_FileLength = longLength;

    return true;
  }

  //=========================================================
  // Events of the file watcher
  //=========================================================
  @Override
  public void eventMediaSource_Changed(MediaSource p_MediaSource)
  {
    // Recomputed before notifying, so listeners that refresh read the checksum of the new content.
    calculateCheckSum();

    ArrayList<MediaSourceListener> o_Listeners = getListeners();
    for(int intListener = 0; intListener < o_Listeners.size(); intListener++)
    {
      o_Listeners.get(intListener).eventMediaSourceRefreshing(this);
    }
  }

  @Override
  public void eventMediaSource_Deleted(MediaSource p_MediaSource)
  {
    // A deleted file is reported like an invalid one, while the source stays opened and
    // registered.
    notifyListeners_InvalidFile();
  }

  //=========================================================
  // Listeners
  //=========================================================
  public void addMediaSourceListener(MediaSourceListener p_MediaSourceListener)
  {
    synchronized(m_MediaSourceListeners)
    {
      // Null and duplicate listeners are ignored, so each listener gets an event once.
      if(p_MediaSourceListener != null && !m_MediaSourceListeners.contains(p_MediaSourceListener)) m_MediaSourceListeners.add(p_MediaSourceListener);
    }
  }

  public void removeMediaSourceListener(MediaSourceListener p_MediaSourceListener)
  {
    synchronized(m_MediaSourceListeners)
    {
      m_MediaSourceListeners.remove(p_MediaSourceListener);
    }
  }

  private ArrayList<MediaSourceListener> getListeners()
  {
    synchronized(m_MediaSourceListeners)
    {
      // Returns a copy so callers iterate without holding the lock.
      return new ArrayList<MediaSourceListener>(m_MediaSourceListeners);
    }
  }

  private void notifyListeners_InvalidFile()
  {
    ArrayList<MediaSourceListener> o_Listeners = getListeners();
    for(int intListener = 0; intListener < o_Listeners.size(); intListener++)
    {
      o_Listeners.get(intListener).eventMediaSourceInvalidFile(this, m_File);
    }
  }
}
