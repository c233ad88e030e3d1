/*
 * Starts the engine in one of three modes, chosen by the first argument: a video analysis whose
 * result is shown in a dialog, the video converter in its own window, or an output window covering
 * the default screen that plays the given files. In the last mode each file becomes a MediaSource,
 * and showMediaSource picks a player for its media type, records it in m_MediaPlayers and puts it
 * on the shared JPanel_MediaSurface. The instance listens to both sources and players: a ready
 * player is started, and a refreshed source gets a new player in place of the old one. Closing the
 * window closes the players, their sources, the surface and the file watcher.
 */
package GalriRa;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import PriviZo.FFmpegVideoAnalyzer;
import PriviZo.JPanel_MediaSurface;
import PriviZo.LiveShow_MediaPlayer;
import PriviZo.LiveShow_MediaPlayer_Image;
import PriviZo.LiveShow_MediaPlayer_Text;
import PriviZo.LiveShow_MediaPlayer_Video_FFmpeg;

import SyteRa.MediaSource_FileWatcher;
import SyteRa.Media_VideoConverter;

import com.formdev.flatlaf.FlatDarkLaf;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

/**
 * The start of the media engine.
 *   MediaStart FILE...         shows the files (images, texts, videos, sounds) on an output window the size of the screen
 *   MediaStart --analyze FILE  analyzes a video and shows the result
 *   MediaStart --converter     opens the media video converter
 */
public class MediaStart
    implements LiveShow_MediaPlayer.MediaPlayerListener, MediaSourceListener
{
  private final JPanel_MediaSurface m_JPanel_MediaSurface;
  /**
   * Maps each shown source to its current player. It is locked on itself because the constructor
   * fills it on the main thread while refreshes read and replace entries on the Swing event
   * thread.
   */
  private final HashMap<MediaSource, LiveShow_MediaPlayer> m_MediaPlayers = new HashMap<MediaSource, LiveShow_MediaPlayer>();

  public static void main(String[] p_Arguments)
  {
    if(p_Arguments.length == 0)
    {
      System.err.println("usage: MediaStart FILE... | --analyze FILE | --converter");
      System.exit(1);
    }
    if(p_Arguments[0].equals("--analyze"))
    {
      // Without a second argument the isFile check below fails and the program exits with status
      // 1.
      File o_File = new File(p_Arguments.length > 1 ? p_Arguments[1] : "").getAbsoluteFile();
      if(!o_File.isFile())
      {
        System.err.println("MediaStart: file not found: " + o_File.getPath());
        System.exit(1);
      }
      // The analysis runs on the main thread; only the dialog is built on the Swing event thread.
      FFmpegVideoAnalyzer.VideoAnalyzerResult o_VideoAnalyzerResult = FFmpegVideoAnalyzer.analyzeVideo(o_File, FFmpegVideoAnalyzer.VideoAnalyzerResult.SOURCESOFTWARE_MEDIASERVER);
      EventQueue.invokeLater(() -> FFmpegVideoAnalyzer.showWarningDialog(o_VideoAnalyzerResult));
      return;
    }
    if(p_Arguments[0].equals("--converter"))
    {
      EventQueue.invokeLater(MediaStart::startConverter);
      return;
    }
    new MediaStart(p_Arguments);
  }

  private static void startConverter()
  {
    FlatDarkLaf.setup();
    Media_VideoConverter.readIni();
    Media_VideoConverter o_Media_VideoConverter = new Media_VideoConverter();
    JFrame o_JFrame = new JFrame("Media Video Converter");
    o_JFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    o_JFrame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent p_WindowEvent)
      {
        // The converter is released when the window closes; EXIT_ON_CLOSE then ends the program.
        o_Media_VideoConverter.release();
      }
    });
    o_JFrame.setContentPane(o_Media_VideoConverter);
    o_JFrame.setSize(640, 900);   // room for the file's snapshots and properties, shown once it is loaded
    o_JFrame.setVisible(true);
  }

  public MediaStart(String[] p_FileNames)
  {
    m_JPanel_MediaSurface = new JPanel_MediaSurface();
    JFrame o_JFrame = new JFrame("Media");
    o_JFrame.setUndecorated(true);
    o_JFrame.setBounds(GraphicsDeviceTools.getDefaultGraphicsDevice_Bounds());
    o_JFrame.setContentPane(m_JPanel_MediaSurface);
    o_JFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    o_JFrame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent p_WindowEvent)
      {
        close();
      }
    });
    o_JFrame.setVisible(true);

    // The argument index becomes the player's z-order, and a skipped file leaves a gap: with three
    // files where the second fails, the z-orders are 0 and 2.
    for(int intFile = 0; intFile < p_FileNames.length; intFile++)
    {
      MediaSource o_MediaSource = new MediaSource();
      // The listener is added before open, so any events the source sends while opening reach this
      // instance.
      o_MediaSource.addMediaSourceListener(this);
      if(!o_MediaSource.open(new File(p_FileNames[intFile]))) continue;
      // A source that opens but has an unknown type is closed here, because it never gets a player
      // or a map entry that close() would reach.
      if(o_MediaSource.getMediaType() == MediaConstants.MEDIATYPE_UNKNOWN)
      {
        System.err.println("MediaStart: unknown media type: " + o_MediaSource.getFilePath());
        o_MediaSource.close();
        continue;
      }
      showMediaSource(o_MediaSource, intFile);
    }
  }

  /**
   * Takes the player that the source's media type calls for and puts it on the surface, which loads it.
   */
  private void showMediaSource(MediaSource p_MediaSource, int p_ZOrder)
  {
    LiveShow_MediaPlayer o_LiveShow_MediaPlayer;
    switch(p_MediaSource.getMediaType())
    {
      case MediaConstants.MEDIATYPE_IMAGE:
        o_LiveShow_MediaPlayer = LiveShow_MediaPlayer_Image.poolGet(p_MediaSource);
        break;
      case MediaConstants.MEDIATYPE_TEXT:
        o_LiveShow_MediaPlayer = LiveShow_MediaPlayer_Text.poolGet(p_MediaSource);
        break;
      // Every other media type gets a new FFmpeg player rather than one taken from a pool.
      default:
        o_LiveShow_MediaPlayer = new LiveShow_MediaPlayer_Video_FFmpeg(p_MediaSource);
        break;
    }
    synchronized(m_MediaPlayers)
    {
      m_MediaPlayers.put(p_MediaSource, o_LiveShow_MediaPlayer);
    }
    o_LiveShow_MediaPlayer.setZOrder(p_ZOrder);
    // The listener is attached before the surface is set, which loads the player, so its ready or
    // error event reaches this instance.
    o_LiveShow_MediaPlayer.addMediaPlayerListener(this);
    o_LiveShow_MediaPlayer.setLiveShow_MediaSurface(m_JPanel_MediaSurface);
  }

  private void close()
  {
    ArrayList<MediaSource> o_MediaSources;
    synchronized(m_MediaPlayers)
    {
      // The keys are copied under the lock, so the closing loop walks a snapshot and not the live
      // key set.
      o_MediaSources = new ArrayList<MediaSource>(m_MediaPlayers.keySet());
    }
    for(MediaSource o_MediaSource : o_MediaSources)
    {
      m_MediaPlayers.get(o_MediaSource).close();
      o_MediaSource.close();
    }
    m_JPanel_MediaSurface.close();
    MediaSource_FileWatcher.close();
  }

  //=========================================================
  // MediaPlayerListener: a ready player plays, inside its object, fully faded in
  //=========================================================
  @Override
  public void eventReady(LiveShow_MediaPlayer p_LiveShow_MediaPlayer, boolean p_Ready)
  {
    // A ready event starts the player; an event with p_Ready false is ignored.
    if(p_Ready) p_LiveShow_MediaPlayer.setPlayStatus(1, 1, 0, true, true);
  }

  @Override
  public void eventError(LiveShow_MediaPlayer p_LiveShow_MediaPlayer, String p_ErrorString)
  {
    System.err.println("MediaStart: " + p_ErrorString);
  }

  @Override
  public void eventClose(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
  {
  }

  //=========================================================
  // MediaSourceListener
  //=========================================================
  @Override
  public void eventMediaSourceOpened(MediaSource p_MediaSource, File p_MediaFile, long p_MediaType, long p_MediaDuration)
  {
  }

  @Override
  public void eventMediaSourceInvalidFile(MediaSource p_MediaSource, File p_MediaFile)
  {
    System.err.println("MediaStart: invalid file (missing or unreadable): " + p_MediaFile.getPath());
  }

  @Override
  public void eventMediaSourceClosing(MediaSource p_MediaSource)
  {
  }

  /**
   * The file changed on disk: its player is replaced by a new one, which loads the new content.
   */
  @Override
  public void eventMediaSourceRefreshing(MediaSource p_MediaSource)
  {
    // The swap runs on the Swing event thread. A source without a player in the map is ignored.
    EventQueue.invokeLater(() ->
    {
      LiveShow_MediaPlayer o_LiveShow_MediaPlayer;
      synchronized(m_MediaPlayers)
      {
        o_LiveShow_MediaPlayer = m_MediaPlayers.get(p_MediaSource);
      }
      if(o_LiveShow_MediaPlayer == null) return;
      // The new player takes the old one's z-order, and showMediaSource replaces the map entry
      // under the same source key.
      int intZOrder = o_LiveShow_MediaPlayer.getZOrder();
      o_LiveShow_MediaPlayer.close();
      showMediaSource(p_MediaSource, intZOrder);
    });
  }
}
