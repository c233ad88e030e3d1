/*
 * Holds the state and lifecycle shared by media players that draw a media source onto a
 * LiveShow_MediaSurface. Layout and effect setters (anchor, flags, relative rectangle, flips,
 * rotation, z-order, fade) store a value and end in paintImage, which asks the attached surface to
 * repaint. A player is registered in a static list when constructed and joins a surface through
 * setLiveShow_MediaSurface, which sets the render size, calls the subclass load and adds the
 * player to the surface. close notifies listeners, detaches from the surface (calling release) and
 * clears listeners and snapshot requests; destroy also blocks reactivate. Ready and error changes
 * reach listeners asynchronously, and snapshot requests wait in active and recall lists for the
 * subclass findSnapShots.
 */
package PriviZo;

import BioMathmaticsPackage.BioMathematics;

import GUID.LiveGUID;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import LiveShowObjectPackage.LiveShowObject;

import GalriRa.MediaSource;

import SynchronizationPackage.EventQueueHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;

/**
 * Subclasses supply image access, loading, release, play status and the snapshot search; this base
 * class keeps the shared layout state and the lifecycle rules around those calls.
 */
public abstract class LiveShow_MediaPlayer
{

  //=========================================================
  // Static Members
  //=========================================================
  public static Rectangle s_RenderSize = GraphicsDeviceTools.getDefaultGraphicsDevice_Bounds();
  /**
   * Registry of players: each constructor appends its instance and close removes it; reactivate
   * does not add a player back.
   */
  public static ArrayList<LiveShow_MediaPlayer> s_LiveShow_MediaPlayers = new ArrayList<>();

  
  //=========================================================
  // Video Size - Descriptions
  //=========================================================
  // VGA       640 x  480 (approximately 300.000 pixels)
  // WVGA      800 x  480 (approximately 400.000 pixels)
  // SVGA      800 x  600 (approximately 500.000 pixels)
  // XGA      1024 x  768 (approximately 750.000 pixels)
  // HD 720   1280 x  720
  // HDt 720  1280 x  768
  //
  
  // UHDv 768 1600 x  768
  // UHDx 768 1600 x 1 200  
  //  
  // HD  1080 1920 x 1080
  // WQXGA    2560 x 1600 (Full: Mac Book Pro 15)
  
  // UHD 2160 3840 x 2160
  // 8k  4320 7680 x 4320
  //
  //=========================================================
  
  //=========================================================
  // Common Sizes
  //=========================================================
  // Standard Resolution
  public static final Dimension RENDER_SIZE_VGA       = new Dimension( 640, 480);    // VGA       (approximately 300.000 pixels)
  public static final Dimension RENDER_SIZE_WVGA      = new Dimension( 800, 480);    // WVGA      (approximately 400.000 pixels)
  public static final Dimension RENDER_SIZE_SVGA      = new Dimension( 800, 600);    // SVGA      (approximately 500.000 pixels)
  public static final Dimension RENDER_SIZE_XGA       = new Dimension(1024, 768);    // XGA       (approximately 750.000 pixels)
  
  // HD
  public static final Dimension RENDER_SIZE_HD_720    = new Dimension(1280, 720);    // HD 720
  public static final Dimension RENDER_SIZE_HD_WXGA   = new Dimension(1280, 768);    // HD    
  public static final Dimension RENDER_SIZE_HD_UWXGA  = new Dimension(1600, 768);    // HD
  public static final Dimension RENDER_SIZE_HD_UXGA   = new Dimension(1600, 1200);   // HD
  public static final Dimension RENDER_SIZE_HD_1080   = new Dimension(1920, 1080);   // HD
  public static final Dimension RENDER_SIZE_HD_WQXGA  = new Dimension(2560, 1600);   // Full: Mac Book Pro 15
  public static final Dimension RENDER_SIZE_HD_ULTRA  = new Dimension(3840, 2160);   // UHD 2160 HD Ultra
  public static final Dimension RENDER_SIZE_8K_ULTRA  = new Dimension(7680, 4320);   // Ultra
  
  // Default Render Size
  public static Dimension RENDER_SIZE_DEFAULT = new Dimension(LiveShow_MediaPlayer.RENDER_SIZE_HD_1080);

  // All render sizes sorted by approximately size
  public static Dimension[] s_RenderDimensions = new Dimension[]
    {
      RENDER_SIZE_VGA, 
      RENDER_SIZE_WVGA, 
      RENDER_SIZE_SVGA, 
      RENDER_SIZE_XGA, 
    
      RENDER_SIZE_HD_720, 
      RENDER_SIZE_HD_WXGA, 
      RENDER_SIZE_HD_UWXGA, 
      RENDER_SIZE_HD_UXGA, 
      RENDER_SIZE_HD_1080, 
      RENDER_SIZE_HD_WQXGA, 
      RENDER_SIZE_HD_ULTRA, 
      RENDER_SIZE_8K_ULTRA
    };
  
  /**
   * Alpha is 0, so painting with this colour under normal compositing adds nothing visible.
   */
  public static Color  COLOR_TRANSPARENT = new Color(0,0,0,0);
  
  public static Dimension s_SnapShotSize = new Dimension(960, 540);


  //=========================================================
  // Members
  //=========================================================
  protected String          m_ID;
  /**
   * setName ignores null, so m_Name is never null; reactivate resets name and index to "" and 0.
   */
  protected String          m_Name;
  protected int             m_Index;

  // The media source and the render size
  protected MediaSource     m_MediaSource;
  /**
   * Starts as a copy of s_RenderSize, is changed in place by setRenderSize and
   * setLiveShow_MediaSurface, and is replaced by a new object in reactivate; getRenderSize hands
   * out this live object.
   */
  protected Dimension       m_RenderSize;

    // The calculated buffered images to draw ready to paint
  protected BufferedImage   m_BufferedImagePrepared;

  // Method to draw image where requested
  protected Runnable        m_RunnableRefresh;
  
  // Go back to ensured original images 
  protected boolean                   m_SnapShotUseOriginal;
  
  // Snapshot
  protected ArrayList<SnapshotRequest> m_SnapshotRequests;
  /**
   * Holds requests parked by removeSnapshotRequest until recallSnapshotRequests moves them back;
   * both request lists are guarded by m_SyncSnapshot.
   */
  protected ArrayList<SnapshotRequest> m_RecallSnapshotRequests;
  protected final Object               m_SyncSnapshot = new Object();
  
  // Surface
  protected LiveShow_MediaSurface m_LiveShow_MediaSurface;

  // 0 : No fade (default)
  // 1 : mix with destination drawing
  protected float     m_Fade;

  // Snapshot render bounds
  protected Dimension m_PlayerGrabSize;
  
  // Snapshot original size
  protected Dimension m_SourceSize;


  /**
   * setAnchor accepts only 0 to 8.
   */
  protected int       m_Anchor;           // Position based on the anchor settings
  
  /**
   * setFlagAspect and setFlagPosition accept only 0 or 1, while setFlagSize turns any other value
   * into 0.
   */
  protected int       m_FlagAspect;     // None (default), No flag posible Aspect ratio
  protected int       m_FlagSize;       // None (default: no resizing af drawing)
  protected int       m_FlagPosition;   // None (default: no reposition drawing of )

  /**
   * Defaults to (0, 0, 1, 1); setRelativePositionSize copies values into this object rather than
   * keeping the caller's rectangle.
   */
  protected Rectangle2D m_RelativePositionSize;
  
  // Drawing some extra affects
  protected boolean     m_FlipHorizontally;
  protected boolean     m_FlipVertically;
  /**
   * setRotateValue compares doubles exactly, so any different value, however small the change,
   * causes a repaint.
   */
  protected double      m_RotateValue;
  protected int       m_ZOrder;               // Order in the screen as list for same parent

  /**
   * Stores the factor computed from a 0 to 2 input, not the input itself, so getSoundVolume does
   * not return what was passed to setSoundVolume.
   */
  protected float     m_SoundVolume;
  /**
   * Milliseconds; setSoundDelay never stores a negative value.
   */
  protected long      m_SoundDelay;

  // Not active to draw to dispose2D
  protected boolean   m_Closed;

  // The media is closed will open its destroy mode not reativatable
  protected boolean   m_Destroyed;
  
  // Will destroy after animation is completed
  protected boolean   m_WillDestroy;
  
  /**
   * Changed only through setMediaReady and setMediaError, which return early on an unchanged
   * value, so listeners hear only of transitions, apart from the replay in addMediaPlayerListener.
   */
  protected boolean   m_MediaReady;
  protected boolean   m_MediaError;
  
  /**
   * Created on the first state change and reused; each reads the current field values when it
   * runs, not the values at the moment of the change.
   */
  protected Runnable  m_Runnable_Notify_Ready;
  protected Runnable  m_Runnable_Notify_Error;
  /**
   * Never null, because setMediaError stores "" for a null message.
   */
  protected String    m_MediaErrorString;

  // Listeners for event Failure and Ready of playing
  protected ArrayList<MediaPlayerListener> m_MediaPlayerListeners;


  // Gives this object as reference into inner anonymous Runnable object
  protected LiveShow_MediaPlayer m_SelfReference;

  // Time stamp to calculate the new image number
  protected long         m_Paint_LastNanos;
  protected long         m_ImageNumber_Actual;
  
  // Transform to calculate the new image for painting on m_BufferedImagePrepared  
  protected AffineTransform m_AffineTransform;

  //=========================================================
  protected final Object    m_SyncSurface = new Object();
  /**
   * m_SyncMediaPlayer guards the closed and destroyed flags, render size changes and the source
   * reset; m_SyncSurface guards the surface reference; m_SyncListener guards the listener list.
   */
  protected final Object    m_SyncMediaPlayer = new Object();
  protected final Object    m_SyncListener = new Object();
    
  
  
  //=========================================================
  // Static Methods
  //=========================================================
  public static Dimension findNearestRenderDimension(Dimension p_Dimension)
  {
    // A null input falls back to 1920x1080.
    if(p_Dimension == null)
      return RENDER_SIZE_HD_1080;
    
    // Sizes are compared only by width plus height, so different shapes with the same sum count as
    // equal.
    int      intDistance;
    Dimension o_DimensionResult;
    
    intDistance = Integer.MAX_VALUE;
    o_DimensionResult = null;
    
    // For example 1366x768 gives 2134.
    int  intWidthPlusHeight_Param           = p_Dimension.width + p_Dimension.height;
    int  intWidthPlusHeight_DisplayRenderSize;  
    Dimension o_Dimension;
    
    // The table ascends by width plus height (1120, 1280, 1400, 1792, 2000, 2048, 2368, 2800,
    // 3000, 4160, 6000, 12000), and both early breaks rely on that order.
    for(int intDimension = 0; intDimension<s_RenderDimensions.length; intDimension++)
    {
      o_Dimension = s_RenderDimensions[intDimension];
          
      intWidthPlusHeight_DisplayRenderSize = o_Dimension.width + o_Dimension.height;
            
      // An exact sum match is returned at once; the first larger sum ends the search.
      if(intWidthPlusHeight_DisplayRenderSize == intWidthPlusHeight_Param)
      {
        o_DimensionResult = o_Dimension;
        break;
      }
      else if(intWidthPlusHeight_DisplayRenderSize >= intWidthPlusHeight_Param)
        break;
      
      // Only entries with a smaller sum reach this point, so the distance is positive and shrinks
      // at each step, leaving the largest table entry below the input. For 2134, 1280x768 (2048)
      // is the last to qualify and 1600x768 (2368) ends the loop, giving 1280x768.
      if(intDistance > (intWidthPlusHeight_Param-intWidthPlusHeight_DisplayRenderSize))
      {
        intDistance        = (intWidthPlusHeight_Param-intWidthPlusHeight_DisplayRenderSize);
        o_DimensionResult = o_Dimension;
      }
    }
    
    // Still null when the input sum is below 1120; for example 320x240 (560) stops at the first
    // entry and gets 1920x1080. An input above 12000 gets 7680x4320 as the last smaller entry.
    if(o_DimensionResult == null)
      o_DimensionResult = RENDER_SIZE_HD_1080;
    
    // Returns one of the shared static Dimension instances, so callers must not change the result.
    return o_DimensionResult;  
  }
  
  
  /**
   * Static and touches no instance state; it forwards to the pools of the text and image player
   * classes.
   */
  public static void poolClear()
  {
    // Clean pool
    LiveShow_MediaPlayer_Text .poolClear();
    LiveShow_MediaPlayer_Image.poolClear();
  }
  
  
  
  //=========================================================
  // Constructors
  //=========================================================
  public LiveShow_MediaPlayer(MediaSource p_MediaSource)
  {
    // Defaults and the new ID are set before the source is stored, and the instance is added to
    // the static registry only as the last step.
    initMembers();
    
    m_MediaSource    = p_MediaSource;
    
    s_LiveShow_MediaPlayers.add(this);
  }
  
  private void initMembers()
  {
    
    // Passed as the source object to listeners in addMediaPlayerListener.
    m_SelfReference = this;

    // A new ID per instance; reactivate keeps it.
    m_ID    = LiveGUID.getUID();
    m_Name  = "";
    m_Index = 0;
    
    // The render size which we use
    m_RenderSize         = new Dimension(s_RenderSize.width, s_RenderSize.height);
    // Zero sizes stand until a subclass or caller sets the real values.
    m_PlayerGrabSize     = new Dimension(0,0);
    m_SourceSize         = new Dimension(0,0);
    
    // Full replace
    m_Fade = 0;

    // Anchor: position based on the anchor settings
    m_Anchor          = 0;
    
    // Flag (Aspect, Size, Position) : None (default) no aspect ratio and no scales
    m_FlagAspect      = 0;           
    m_FlagSize        = 0;
    m_FlagPosition    = 0;
        
    m_RelativePositionSize = new Rectangle2D.Double();
    m_RelativePositionSize.setRect(0, 0, 1, 1);
    
    // Reset values
    m_ZOrder          = 0;           

    // Affects
    m_FlipHorizontally = false;
    m_FlipVertically   = false;
    m_RotateValue      = 0;

    // View Port (means video player)
    m_LiveShow_MediaSurface   = null;
    
    // Not closed from initialising itself
    m_Closed         = false;
    m_Destroyed      = false;
    m_WillDestroy    = false;
    
    m_MediaReady      = false;
    m_MediaError      = false;
    m_MediaErrorString = "";
    
    
    // Listeners for event Failure and Ready of playing
    m_MediaPlayerListeners = new ArrayList<>();
    
    // Takes image for drawing without calculate them
    m_SnapShotUseOriginal         = false;
    
    
    m_SnapshotRequests          = new ArrayList<>(); 
    m_RecallSnapshotRequests    = new ArrayList<>(); 

    // Identity transform; getAffineTransform returns this live object.
    m_AffineTransform = new AffineTransform();
    
    m_Paint_LastNanos = 0;
    
    
  }

  /**
   * Only the first caller gets past the flag test under m_SyncMediaPlayer. The steps are: tell
   * listeners, unregister, reset the fade, detach from the surface (which calls release), drop
   * listeners and snapshot requests, clear the ready and error state, and drop the source.
   */
  public void close()
  {
    synchronized(m_SyncMediaPlayer)
    {
      // Later calls, whether from close or from destroy, return here.
      if(m_Closed)
        return;
    
      m_Closed = true;
    }
      
    // Remove from list
    notifyListeners_Close(); 
    s_LiveShow_MediaPlayers.remove(this);
    
    //Remove from view
    // No calculation of the final drawing
    setFade(0, true);

    
    // Remove from surface
    LiveShow_MediaSurface o_LiveShow_MediaSurface = m_LiveShow_MediaSurface;
    if(o_LiveShow_MediaSurface != null)
      removeLiveShow_MediaSurface(o_LiveShow_MediaSurface);

    
    synchronized(m_SyncListener)
    {
      m_MediaPlayerListeners.clear();   
    }
    
    synchronized(m_SyncSnapshot)
    {
      m_SnapshotRequests.clear();
      m_RecallSnapshotRequests.clear();
    }
    
    // Set to inactive
    setMediaReady(false);
    setMediaError(false, "");
    
    synchronized(m_SyncMediaPlayer)
    {
      // After this, getMediaSource returns null until reactivate supplies a new source.
      m_MediaSource           = null;
    }
  }

  
  /**
   * Sets m_Destroyed, which blocks reactivate for good, then closes unless already closed;
   * repeated calls return at the flag test.
   */
  public void destroy()
  {
    synchronized(m_SyncMediaPlayer)
    {
      if(m_Destroyed)
        return;

      m_Destroyed = true;
    }
    
    // Read outside the lock, but close repeats the test under the lock, so a second close returns
    // early.
    if(m_Closed == false)
      close();
  }
  

  //=========================================================
  // 
  //=========================================================
  protected void reactivate(MediaSource p_MediaSource)
  {
    synchronized(m_SyncMediaPlayer)
    {
      if(m_Destroyed)
        return;

      m_Name                  = "";
      m_Index                 = 0;

      // Check reinit for renderer
      m_Closed                = false;

      m_MediaSource = p_MediaSource;
      // A new Dimension, so anyone holding the old one from getRenderSize keeps the previous size.
      m_RenderSize = new Dimension(s_RenderSize.width, s_RenderSize.height);


      // Reset in place, so references obtained from getPlayerGrabSize and getSourceSize now read
      // zero.
      m_PlayerGrabSize.setSize(0, 0);    
      m_SourceSize.setSize(0,0);

      m_Fade = 0;

      // Init position and size before known
      m_Anchor          = 0;           

      // Flag (Aspect, Size, Position) : None (default) no aspect ratio and no scales
      m_FlagAspect = 0;      
      m_FlagSize = 0;
      m_FlagPosition = 0;
      m_RelativePositionSize = new Rectangle2D.Double();
      m_RelativePositionSize.setRect(0, 0, 1,1);

      // Reset values
      m_ZOrder = 0;

      // Affects
      m_FlipHorizontally = false;
      m_FlipVertically = false;
      m_RotateValue = 0;

    }
  }
  
  
  //=========================================================
  // 
  //=========================================================
  public String getID()
  {
    return m_ID;
  }
  
  public void setName(String p_Name)
  {
    if(p_Name == null)
      return;

    m_Name = p_Name;
  }

  public String getName()
  {
    return m_Name;
  }

  public void setIndex(int p_Index)
  {
    m_Index = p_Index;
  }  

  public int getIndex()
  {
    return m_Index;
  }  
  
  
  //=========================================================
  // 
  //=========================================================
  protected void setMediaReady(boolean p_MediaReady)
  {
    // Only a change goes on; repeated calls with the same value do nothing, including no
    // notification.
    if(m_MediaReady == p_MediaReady)
      return;

    LiveShowObject           o_LiveShowObject = null;
    
    
    // The notification is queued through EventQueueHandler even when the player is closed, so
    // listeners learn of the change after this call returns, not inside it.
    m_MediaReady = p_MediaReady;

    if(m_Runnable_Notify_Ready == null)
    {  
      // This runnable reads m_MediaReady when it runs, so if the state flips twice before the
      // queue reaches it, both queued runs report the latest value.
      m_Runnable_Notify_Ready = new Runnable()
      {
        @Override
        public void run()
        {
          notifyListeners_Ready(m_MediaReady);
        }
      };
    }

    // A local copy, because close can null the field from another thread.
    MediaSource o_MediaSource = m_MediaSource;
    
    if(m_Closed == false)
    {
      if(o_MediaSource != null)
        o_LiveShowObject = o_MediaSource.getLiveShowObject();  

      // Fade, volume and both flags are reset to 0 and false. With a show object, the position
      // starts at the frame offset times the frame time, cast to long; an offset of 25 and a frame
      // time of 40 give 1000. Without one it starts at 0.
      if(o_LiveShowObject == null)
      {
        setPlayStatus(0.0f, 0.0f, 0, false, false);
      }
      else
      {
        // Init audio and synchronization
        setPlayStatus(0.0f, 0.0f, (long)(o_LiveShowObject.getFrameStartOffset()*o_LiveShowObject.getFrameTime()), false, false);

        // View first frame
        if(m_MediaReady)
          EventQueueHandler.invokeLater(m_RunnableFindSnapshots);
      }
    }
    
    // Activate listeners
    EventQueueHandler.invokeLater(m_Runnable_Notify_Ready);
  }

  public boolean getMediaReady()
  {
    return m_MediaReady;
  }


  //----------------- Error -----------------------------------------
  protected void setMediaError(boolean p_Error, String p_ErrorString)
  {
    // Like setMediaReady, only a change goes on.
    if(m_MediaError == p_Error)
      return;

    m_MediaError = p_Error;

    if(p_ErrorString == null)
      m_MediaErrorString = "";
    else
      m_MediaErrorString = p_ErrorString;


    if(m_Runnable_Notify_Error == null)
    {
      m_Runnable_Notify_Error = new Runnable()
      {
        @Override
        public void run()
        {
          notifyListeners_Error(m_MediaErrorString);
        }
      };
    }

    // Error listeners run on a new thread for each change rather than on the event queue used for
    // ready; the runnable reads m_MediaErrorString when it runs, so a quick second change can be
    // what it reports. The thread name is the class's simple name plus "_SetMediaError".
    Thread o_Thread = new Thread(m_Runnable_Notify_Error,  getClass().getSimpleName() + "_SetMediaError");
    o_Thread.start();
  }

  public boolean getMediaError()
  {
    return m_MediaError;
  }

  public String getMediaErrorString()
  {
    return m_MediaErrorString;
  }
  
  
  //=========================================================
  // 
  //=========================================================
  public long getLength()
  {
    // Base value -1 here and in getMediaType; subclasses may override them.
    return -1;
  }

  public int getMediaType()
  {
    return -1;
  }


  //=========================================================
  // Image drawing, size, orgin
  //=========================================================
  public abstract Object    getSyncImage();
  public abstract BufferedImage   getBufferedImage();
  public abstract MediaImage      getMediaImage();
  
  /**
   * Returns the live transform, not a copy.
   */
  public AffineTransform getAffineTransform()
  {
    return m_AffineTransform;
  }
  
  public boolean getSnapShotUseOriginal()
  {
    return m_SnapShotUseOriginal;
  }

  public void setSnapShotUseOriginal(boolean p_UseOriginalImage)
  {
    m_SnapShotUseOriginal = p_UseOriginalImage;
  }
  
  //=========================================================
  // Original click and action size
  //=========================================================
  public Dimension getRenderSize()
  {
    // The live object, changed in place by setRenderSize and setLiveShow_MediaSurface.
    return m_RenderSize;
  }
  
  protected void setRenderSize(int p_Width, int p_Height)
  {
    // An unchanged size does nothing, and a width or height below 1 is ignored. A real change is
    // stored under the lock, then load runs outside it so the subclass can rebuild for the new
    // size.
    if((m_RenderSize.width  == p_Width) &&
       (m_RenderSize.height == p_Height))
      return;

    if(p_Width < 1)
      return;

    if(p_Height < 1)
      return;

    synchronized(m_SyncMediaPlayer)
    {
      m_RenderSize.setSize(p_Width, p_Height);
    }

    load();
  }
  
  
  //=========================================================
  // Media surface size
  //=========================================================
  public void setMediaSurfaceSize(int p_Width, int p_Height)
  {
  }  
    
  
  //=========================================================
  // Save actual image
  //=========================================================
  public abstract boolean saveActualImage_PNG(File p_ImageFile);
  
  /**
   * Writes p_BufferedImage stretched over a p_Size image as a PNG; a 1920x1080 source with p_Size
   * 960x540 is halved on each axis. A null image or file returns false, as does any exception,
   * such as a null p_Size or an I/O error from ImageIO.
   */
  public boolean saveActualImage_PNG(File p_ImageFile, BufferedImage p_BufferedImage, Dimension p_Size)
  {
    if(p_BufferedImage == null)
      return false;
    
    if(p_ImageFile == null)
      return false;

    try
    {
      BufferedImage o_BufferedImage;
      Graphics2D    o_Graphics2D_Copy;

      synchronized(m_SyncMediaPlayer)
      {
        // ARGB keeps the alpha channel. Only the copy happens under m_SyncMediaPlayer; the file
        // write follows after the lock is released.
        o_BufferedImage        = new BufferedImage(p_Size.width, p_Size.height, BufferedImage.TYPE_INT_ARGB);
        o_Graphics2D_Copy      = o_BufferedImage.createGraphics();
        o_Graphics2D_Copy.drawImage(p_BufferedImage, 0, 0, p_Size.width, p_Size.height, 0, 0, p_BufferedImage.getWidth(), p_BufferedImage.getHeight(), null);
      }
      
      ImageIO.write(o_BufferedImage, "png", p_ImageFile);

      o_Graphics2D_Copy.dispose();

      o_BufferedImage.flush();
    }
    catch(Exception e)
    {
      return false;
    }
    
    return true;
  }
  
  
  //=========================================================
  // Audio
  //=========================================================
  public void setSoundVolume(float p_Volume)
  {
    // Clamped to 0 to 2 before conversion, so 3 becomes 2 and -1 becomes 0.
    if(p_Volume<0)
      p_Volume = 0;

    if(p_Volume > 2)
      p_Volume = 2;

    m_SoundVolume = (float)BioMathematics.calculateVolumeFactor_Logarithm(p_Volume);
  }

  public float getSoundVolume()
  {
    return m_SoundVolume;
  }


  public void setSoundDelay(long p_Delay_ms)
  {
    if(p_Delay_ms < 0)
      p_Delay_ms = 0;

    m_SoundDelay = p_Delay_ms;

  }

  public long getSoundDelay()
  {
    return m_SoundDelay;
  }

  
  //=========================================================
  // Original size of video/image/text
  //=========================================================
  public void setSourceSize(Dimension p_Size)
  {
    // Null is ignored. Values are copied into the existing m_SourceSize, so references from
    // getSourceSize see the change.
    if(p_Size == null)
      return;
    
    if((p_Size.height == m_SourceSize.height) &&
       (p_Size.width  == m_SourceSize.width))
      return;

    m_SourceSize.setSize(p_Size);
  }

  public void setSourceSize(int p_Width, int p_Height)
  {
    // Unlike the Dimension version, any int pair is stored here, negatives included.
    if((p_Width  == m_SourceSize.width) &&
       (p_Height == m_SourceSize.height))
      return;

    m_SourceSize.setSize(p_Width, p_Height);
  }

  public Dimension getSourceSize()
  {
    return m_SourceSize;
  }
  
  
  //=========================================================
  // Player grab size
  //=========================================================
  public void setPlayerGrabSize(Dimension p_Size)
  {
    // Same rules as setSourceSize: null is ignored and values are copied into the existing object.
    if(p_Size == null)
      return;
    
    if((p_Size.height == m_PlayerGrabSize.height) &&
       (p_Size.width  == m_PlayerGrabSize.width))
      return;

    m_PlayerGrabSize.setSize(p_Size);
  }

  public void setPlayerGrabSize(int p_Width, int p_Height)
  {
    if((p_Width  == m_PlayerGrabSize.width) &&
       (p_Height == m_PlayerGrabSize.height))
      return;

    m_PlayerGrabSize.setSize(p_Width, p_Height);
  }

  public Dimension getPlayerGrabSize()
  {
    return m_PlayerGrabSize;
  }

  
  //=========================================================
  // Position and Scale 
  //=========================================================
  public void setAnchor(int p_Anchor)
  {
    // Only 0 to 8 are accepted; other values are ignored and keep the old anchor. A change
    // triggers a repaint.
    if(p_Anchor < 0)
      return;

    if(p_Anchor > 8)
      return;

    if(m_Anchor == p_Anchor)
      return;

    m_Anchor = p_Anchor;

    paintImage();
  }

  public int getAnchor()
  {
    return m_Anchor;
  }
  
  public void setFlagAspect(int p_FlagAspect)
  {
    // Only 0 or 1 are accepted; other values are ignored.
    if((p_FlagAspect != 0) &&
       (p_FlagAspect != 1))
      return;

    if(m_FlagAspect == p_FlagAspect)
      return;

    m_FlagAspect = p_FlagAspect;

    paintImage();
  }

  public int getFlagAspect()
  {
    return m_FlagAspect;
  }

  public void setFlagSize(int p_FlagSize)
  {
    // Unlike setFlagAspect and setFlagPosition, an invalid value here becomes 0 instead of being
    // ignored, so setFlagSize(5) clears a set flag.
    if((p_FlagSize != 0) &&
       (p_FlagSize != 1))
      p_FlagSize = 0;

    if(m_FlagSize == p_FlagSize)
      return;

    m_FlagSize = p_FlagSize;

    paintImage();
  }

  public int getFlagSize()
  {
    return m_FlagSize;
  }

  public void setFlagPosition(int p_FlagPosition)
  {
    if((p_FlagPosition != 0) &&
       (p_FlagPosition != 1))
      return;

    if(m_FlagPosition == p_FlagPosition)
      return;

    m_FlagPosition = p_FlagPosition;

    paintImage();
  }

  public int getFlagPosition()
  {
    return m_FlagPosition;
  }
  
  
  //=========================================================
  // Values inside scene setup
  //=========================================================
  public void setRelativePositionSize(Rectangle2D p_RelativePositionSize)
  {
    if(p_RelativePositionSize == null)
      return;

    // Rectangle2D.equals compares x, y, width and height, so equal values skip the repaint even
    // when they come in a different object.
    if(m_RelativePositionSize.equals(p_RelativePositionSize) == true)
      return;

    m_RelativePositionSize.setRect(p_RelativePositionSize);

    paintImage();
  }

  public Rectangle2D getRelativePositionSize()
  {
    return m_RelativePositionSize;
  }


  //=========================================================
  //  
  //=========================================================
  public void setFlipHorizontally(boolean p_FlipHorizontally)
  {
    // Each effect setter repaints only on a real change.
    if(m_FlipHorizontally == p_FlipHorizontally)
      return;

    m_FlipHorizontally = p_FlipHorizontally;

    paintImage();
  }

  public boolean getFlipHorizontally()
  {
    return m_FlipHorizontally;
  }

  public void setFlipVertically(boolean p_FlipVertically)
  {
    if(m_FlipVertically == p_FlipVertically)
      return;

    m_FlipVertically = p_FlipVertically;

    paintImage();
  }

  public boolean getFlipVertically()
  {
    return m_FlipVertically;
  }

  public void setRotateValue(double p_RotateValue)
  {
    if(m_RotateValue == p_RotateValue)
      return;

    m_RotateValue = p_RotateValue;

    paintImage();
  }

  public double getRotateValue()
  {
    return m_RotateValue;
  }
  
  
  //=========================================================
  // Z-Order => for overlapping
  //=========================================================
  public void setZOrder(int p_ZOrder)
  {
    // The value is stored even without a surface; with a surface, the surface resorts this player
    // and then a repaint follows.
    if(m_ZOrder == p_ZOrder)
      return;

    m_ZOrder = p_ZOrder;

    LiveShow_MediaSurface o_LiveShow_MediaSurface = m_LiveShow_MediaSurface;
    if(o_LiveShow_MediaSurface == null)
      return;

    o_LiveShow_MediaSurface.resort(this);

    paintImage();
  }

  public int getZOrder()
  {
    return m_ZOrder;
  }
  

  //=========================================================
  // Surface for drawing
  //=========================================================
  public void setLiveShow_MediaSurface(LiveShow_MediaSurface p_LiveShow_MediaSurface)
  {
    // Null and the current surface are ignored. Setting a different surface does not remove the
    // player from a previous one here.
    if(p_LiveShow_MediaSurface == null)
      return;

    if(m_LiveShow_MediaSurface == p_LiveShow_MediaSurface)
      return;

    synchronized(m_SyncSurface)
    {
      // The render size is copied in place from the surface's render bounds, so it follows the
      // surface.
      m_LiveShow_MediaSurface = p_LiveShow_MediaSurface;
    
      // Set also render size
      m_RenderSize.setSize(p_LiveShow_MediaSurface.getRenderBounds().width, p_LiveShow_MediaSurface.getRenderBounds().height);
    }  
    
    // load runs after the new size is set and before the surface registers the player.
    load();

    p_LiveShow_MediaSurface.addLiveShow_MediaPlayer(this);
  }

  public void removeLiveShow_MediaSurface(LiveShow_MediaSurface p_LiveShow_MediaSurface)
  {
    if(p_LiveShow_MediaSurface == null)
      return;

    // Only the attached surface can be removed; any other is ignored.
    if(m_LiveShow_MediaSurface != p_LiveShow_MediaSurface)
      return;

    synchronized(m_SyncSurface)
    {
      m_LiveShow_MediaSurface = null;
    }

    p_LiveShow_MediaSurface.removeLiveShow_MediaPlayer(this);
    
    // release runs after the surface has dropped the player.
    release();
  }

  public LiveShow_MediaSurface getLiveShow_MediaSurface()
  {
    return m_LiveShow_MediaSurface;
  }


  //=========================================================
  // Not reactivatable any more
  //=========================================================
  protected abstract void release();
  


  //=========================================================
  // Flat to get an activatable state for another video
  //=========================================================
  public abstract boolean load();
  

  //=========================================================
  // Sound and position in movie
  //=========================================================
  public abstract void setPlayStatus(float p_Fade, float p_SoundVolume, long p_Milliseconds, boolean p_Playing, boolean p_InsideObject);
  public abstract boolean isPlaying();
  public abstract boolean isInsideObject();
  
  public abstract long getPlayTime();
  
  public MediaSource getMediaSource()
  {
    return m_MediaSource;
  }
  
  public float getFade()
  {
    return m_Fade;
  }

  
  //=========================================================
  //
  //=========================================================
  public void setFade(float p_Fade, boolean p_Refresh)
  {
    // Clamped to 0 to 2. Inside that range and with p_Refresh, the value is truncated to steps of
    // 1/200, so 0.4567 becomes 91/200 = 0.455. Clamped values and calls without p_Refresh keep
    // full precision.
    if(p_Fade < 0)
      p_Fade = 0;
    else if(p_Fade > 2)
      p_Fade = 2;
    else if(p_Refresh)
      p_Fade = ((int)(p_Fade * 200.0f)) / 200.0f;

    // Because of the truncation, a small move within one step compares equal and skips the
    // repaint: 0.451 and 0.454 both become 0.45.
    if(m_Fade == p_Fade)
      return;

    m_Fade = p_Fade;

    if(p_Refresh)
      paintImage();
  }


  //=========================================================
  // Assistens
  //=========================================================
  // Prepared image could be worked on, while other try to draw
  //
  private BufferedImage m_PreparedBufferedImage_InPaintProcess = null;
  protected final Object m_SyncPreparedBufferedImage = new Object();
  
  public void freePreparedBufferdImage(BufferedImage p_BufferedImage)
  {
    synchronized(m_SyncPreparedBufferedImage)
    { 
      m_PreparedBufferedImage_InPaintProcess = null;          
    }
  }  
  
  
  /**
   * Does nothing when closed or without a surface; otherwise the surface repaints. Every
   * appearance setter ends here.
   */
  public void paintImage()
  {
    if(m_Closed)
      return; 
    
    // A local copy, so a detach from another thread cannot make the null check and the call see
    // different values.
    LiveShow_MediaSurface o_LiveShow_MediaSurface = m_LiveShow_MediaSurface;
    if(o_LiveShow_MediaSurface == null)
      return;

    o_LiveShow_MediaSurface.paintImage();
  }  

  
  
  //=========================================================
  // Listener
  //=========================================================
  public void addMediaPlayerListener(MediaPlayerListener p_MediaPlayerListener)
  {
    // Null and listeners already present, as judged by contains, are ignored.
    if(p_MediaPlayerListener == null)
      return;

    synchronized(m_SyncListener)
    {
      if(m_MediaPlayerListeners.contains(p_MediaPlayerListener))
        return;

      m_MediaPlayerListeners.add(p_MediaPlayerListener);
    }
    
    // A new listener receives the current ready and error state at once, on the calling thread and
    // outside the lock, with m_SelfReference as the source; eventReady is passed true here.
    if(m_MediaReady)
    {
      p_MediaPlayerListener.eventReady(m_SelfReference, true);
    }
    if(m_MediaError)
    {
      p_MediaPlayerListener.eventError(m_SelfReference, m_MediaErrorString);
    }
  }

  public void removeMediaPlayerListener(MediaPlayerListener p_MediaPlayerListener)
  {
    if(p_MediaPlayerListener == null)
      return;

    synchronized(m_SyncListener)
    {
      if(m_MediaPlayerListeners.contains(p_MediaPlayerListener) == false)
        return;

      m_MediaPlayerListeners.remove(p_MediaPlayerListener);
    }
  }

  
  
  
  //----------------- Ready -----------------------------------------
  public void notifyListeners_Ready(boolean p_Ready)
  {
    // Copies the list under m_SyncListener and calls listeners outside it, so a listener can add
    // or remove listeners during its callback without a ConcurrentModificationException; a
    // listener removed during the loop still gets this event. An empty list returns at once.
    int                      intListener;
    ArrayList<MediaPlayerListener>  o_Listeners; 
    MediaPlayerListener             o_MediaPlayerListener;
        
    synchronized(m_SyncListener)
    {
      if(m_MediaPlayerListeners.size() <= 0)
        return;
      
      o_Listeners = new ArrayList<>(m_MediaPlayerListeners.size());
      o_Listeners.addAll(m_MediaPlayerListeners);
    }
    
    for(intListener = 0; intListener<o_Listeners.size(); intListener++)
    {
      o_MediaPlayerListener = o_Listeners.get(intListener);

      o_MediaPlayerListener.eventReady(this, p_Ready);
    }
  }
  
  
  //----------------- Error -----------------------------------------
  public void notifyListeners_Error(String p_ErrorString)
  {
    // Same copy-then-call pattern; setMediaError runs this on its own thread.
    int                      intListener;
    ArrayList<MediaPlayerListener>  o_Listeners; 
    MediaPlayerListener             o_MediaPlayerListener;
        
    synchronized(m_SyncListener)
    {
      if(m_MediaPlayerListeners.size() <= 0)
        return;
      
      o_Listeners = new ArrayList<>(m_MediaPlayerListeners.size());
      o_Listeners.addAll(m_MediaPlayerListeners);
    }
    
    for(intListener = 0; intListener<o_Listeners.size(); intListener++)
    {
      o_MediaPlayerListener = o_Listeners.get(intListener);

      o_MediaPlayerListener.eventError(this, p_ErrorString);
    }
  }
  
  
  //----------------- Close -----------------------------------------
  public void notifyListeners_Close()
  {
    // Same copy-then-call pattern; close calls it before clearing the list.
    int                      intListener;
    ArrayList<MediaPlayerListener>  o_Listeners;
    MediaPlayerListener             o_MediaPlayerListener;
            
    synchronized(m_SyncListener)
    {
      if(m_MediaPlayerListeners.size() <= 0)
        return;
      
      o_Listeners = new ArrayList<>(m_MediaPlayerListeners.size());
      o_Listeners.addAll(m_MediaPlayerListeners);
    }
    
    for(intListener = 0; intListener<o_Listeners.size(); intListener++)
    {
      o_MediaPlayerListener = o_Listeners.get(intListener);
      
      o_MediaPlayerListener.eventClose(this);
    }
  }
    
  
  
  


  /**
   * A pending snapshot: ID, target image, time and listener, plus a fetched flag that is reset
   * when the time changes. The image is fixed when the request is built.
   */
  public static class SnapshotRequest
  {
    //===========================================================
    // Members
    //===========================================================
    private String m_ID;
    private BufferedImage m_SnapShotImage;
    private SnapshotEventListener m_SnapshotEventListener;
    private long m_Time;
    
    private boolean m_ImageFetched;
    
    //===========================================================
    public SnapshotRequest(String p_ID, BufferedImage p_BufferedImage, long p_Time, SnapshotEventListener p_SnapshotEventListener)
    {
      m_ID                    =  p_ID;
      m_SnapShotImage         =  p_BufferedImage;
      m_Time                  =  p_Time;
      m_SnapshotEventListener =  p_SnapshotEventListener;
      m_ImageFetched          = false;
    }

    //---------------------------------------------------------
    public String getID()
    {
      return m_ID;
    }
    
    public BufferedImage getSnapShotImage()
    {
      return m_SnapShotImage;
    }

    
    /**
     * Only a real time change clears the fetched flag.
     */
    public void setTime(long p_Time)
    {
      // Already set
      if(m_Time == p_Time)
        return;

      // May get a new image for the new time
      m_ImageFetched = false;

      
      m_Time = p_Time;
    }
    
    public long getTime()
    {
      return m_Time;
    }

    /**
     * No check here; requestSnapshot clears the flag even when the time is unchanged.
     */
    public void setImageFetched(boolean p_ImageFetched)
    {
      m_ImageFetched = p_ImageFetched;
    }
    
    public boolean getImageFetched()
    {
      return m_ImageFetched;
    }

    
    public void setSnapshotEventListener(SnapshotEventListener p_SnapshotEventListener)
    {
      m_SnapshotEventListener = p_SnapshotEventListener;
    }

    public SnapshotEventListener getSnapshotEventListener()
    {
      return m_SnapshotEventListener;
    }
  }  

  //===========================================================
  public static interface SnapshotEventListener
  {
    /**
     * Size of the image requestSnapshot creates when none is given.
     */
    public static Dimension s_SnapShotDimension = new Dimension(250, 250);
    
    void eventSnapshotImage(String p_ID, long p_Milliseconds, Image p_Image, Rectangle p_Rectangle);
  }  
  
  
  /**
   * Returns false for a null ID or listener, a negative time, or a closed player. A request with
   * the same ID is updated in place (listener, time, fetched cleared) and keeps its original
   * image, so a new p_SnapShotImage is dropped for it; otherwise a new request is appended.
   * findSnapShots then runs on the calling thread outside the lock.
   */
  public boolean requestSnapshot(String p_ID, BufferedImage p_SnapShotImage, long p_Milliseconds, SnapshotEventListener p_SnapshotEventListener)
  {
    if(p_ID == null)
      return false;

    if(p_SnapshotEventListener == null)
      return false;

    if(p_Milliseconds < 0)
      return false;

    // A missing image becomes a 250x250 ARGB image.
    if(p_SnapShotImage == null)
      p_SnapShotImage = new BufferedImage(SnapshotEventListener.s_SnapShotDimension.width,SnapshotEventListener.s_SnapShotDimension.height,BufferedImage.TYPE_INT_ARGB);
    
    
    synchronized(m_SyncSnapshot)
    {
      // Tested under the snapshot lock, so a closed player accepts no new request here.
      if(m_Closed == true)
        return false;


      boolean          boolFound;
      SnapshotRequest o_SnapshotRequest; 

      boolFound = false;

      for(int intRequest = 0; intRequest < m_SnapshotRequests.size(); intRequest++)
      {
        o_SnapshotRequest = m_SnapshotRequests.get(intRequest);

        if(p_ID.equals(o_SnapshotRequest.getID()) == false)
          continue;

        
        boolFound = true;

        o_SnapshotRequest.setSnapshotEventListener(p_SnapshotEventListener);
        o_SnapshotRequest.setTime(p_Milliseconds);

        o_SnapshotRequest.setImageFetched(false);
        
        break;
      }


      if(boolFound == false)
      {
        o_SnapshotRequest = new SnapshotRequest(p_ID, p_SnapShotImage, p_Milliseconds, p_SnapshotEventListener);
        m_SnapshotRequests.add(o_SnapshotRequest);
      }
    }
    
    findSnapShots();

    return true;
  }

  /**
   * A field initialiser runs before the constructor body, so this runnable exists before
   * setMediaReady can queue it.
   */
  private Runnable m_RunnableFindSnapshots = new Runnable()
  {
    @Override
    public void run()
    {
      findSnapShots();
    }
  };
  

  public int getSnapshotRequestCount()
  {
    return m_SnapshotRequests.size();
  }

  public void removeSnapshotRequest(SnapshotRequest p_SnapshotRequest)
  {
    if(p_SnapshotRequest == null)
      return;

    synchronized(m_SyncSnapshot)
    {
      // Only a request that was active is parked, and the contains test keeps duplicates out of
      // the recall list.
      if(m_SnapshotRequests.remove(p_SnapshotRequest))
      {
        // Will later recalled
        if(m_RecallSnapshotRequests.contains(p_SnapshotRequest) == false)
          m_RecallSnapshotRequests.add(p_SnapshotRequest);
      }
    }
  }

  public void addSnapshotRequest(SnapshotRequest p_SnapshotRequest)
  {
    if(p_SnapshotRequest == null)
      return;

    synchronized(m_SyncSnapshot)
    {
      // An active request is ignored. Adding one takes it off the recall list, so a later recall
      // cannot add it a second time.
      if(m_SnapshotRequests.contains(p_SnapshotRequest))
        return;

      m_SnapshotRequests.add(p_SnapshotRequest);
     
      m_RecallSnapshotRequests.remove(p_SnapshotRequest);
    }
  }

  public SnapshotRequest getSnapshotRequest(int p_Index)
  {
    // A negative or out-of-range index gives null; the bounds test and the get share the lock, so
    // the list cannot shrink between them.
    if(p_Index < 0)
      return null;
    
    synchronized(m_SyncSnapshot)
    {
      if(p_Index >= m_SnapshotRequests.size())
        return null;
      
      return m_SnapshotRequests.get(p_Index);
    }
  }
  
  /**
   * Moves every parked request back by walking from the end, so removal by index never shifts
   * entries still to visit. The active list gets them in reverse of their parking order: parked A,
   * B, C are appended as C, B, A. findSnapShots then runs outside the lock.
   */
  public void recallSnapshotRequests()
  {
    synchronized(m_SyncSnapshot)
    {
      SnapshotRequest o_SnapshotRequest;
      
      // Recall in reverse order
      for(int intRequest = m_RecallSnapshotRequests.size()-1; intRequest >= 0; intRequest--)
      {
        o_SnapshotRequest = m_RecallSnapshotRequests.get(intRequest);
            
        m_SnapshotRequests.add(o_SnapshotRequest);
        m_RecallSnapshotRequests.remove(intRequest);
      }
    }
    
    findSnapShots();
  }
  
  
  /**
   * Called directly by requestSnapshot and recallSnapshotRequests, and through the event queue by
   * setMediaReady when the media becomes ready.
   */
  public abstract void findSnapShots();
  
  
  //=========================================================
  // 
  //=========================================================
  public abstract JEditorPane getJEditorPane();
  
  
  //=========================================================
  // Internal Classes
  //=========================================================
  public static interface MediaImage
  {
    public abstract long           getImageNumber();
    public abstract long           getTimeStamp();
    public abstract BufferedImage  getBufferedImage();
  }
  
  
  //=========================================================
  // Internal Classes
  //=========================================================
  public static interface MediaPlayerListener
  {
    /**
     * eventReady comes from the event queue or, on registration, from the caller's thread;
     * eventError comes from a new thread; eventClose comes from close.
     */
    public void eventReady(LiveShow_MediaPlayer p_LiveShow_MediaPlayer, boolean p_Ready);
    public void eventError(LiveShow_MediaPlayer p_LiveShow_MediaPlayer, String p_ErrorString);
    public void eventClose(LiveShow_MediaPlayer p_LiveShow_MediaPlayer);
  }
  
}
