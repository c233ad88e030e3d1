/*
 * Plays a text document for a live show by rendering a MediaTextDocument's JEditorPane into
 * images. load starts reading the source file, and the document then calls eventLoaded.
 * eventLoaded sizes the player from the pane via drawText, marks it ready, re-queues pending
 * snapshot requests and paints. findSnapShots and saveActualImage_PNG both paint the pane scaled
 * to fit and centred in a target image. The player serves as its own MediaImage, and instances are
 * recycled through a static pool: close puts a player back or destroys it when the pool is full,
 * and reactivate gives it a fresh document.
 */
package PriviZo;

import GalriRa.MediaConstants;
import GalriRa.MediaSource;

import TextPackage.MediaTextDocument;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JEditorPane;

public class LiveShow_MediaPlayer_Text
    extends LiveShow_MediaPlayer
    implements MediaTextDocument.LoadListener, LiveShow_MediaPlayer.MediaImage {
    
    /**
     * poolAddEmpty refuses a player once this many are pooled, and close then destroys it.
     */
    public static int                                        s_PoolSize                   = 100;
    /**
     * Closed text players ready for reuse by poolGet; 50 is only the starting capacity.
     */
    public static ArrayList<LiveShow_MediaPlayer_Text>       s_LiveShowMediaPlayersPool   = new ArrayList<>(50);
    /**
     * Held by the pool methods and by destroy around each use of the list.
     */
    public static final Object                               s_SyncPool                   = new Object();

    /**
     * Value getLength reports for any text document, which has no running time of its own.
     */
    public static long DEFAULTLENGTH_HTML = 10000;

    /**
     * Reuses the newest pooled player after reactivating it with the source, which gives it a new
     * document. The pool lock covers both steps, so two callers cannot receive the same player.
     */
    public static LiveShow_MediaPlayer_Text poolGet(MediaSource p_MediaSource) {
        LiveShow_MediaPlayer_Text o_LiveShow_MediaPlayer_Text;
        synchronized (s_SyncPool) {
            if (s_LiveShowMediaPlayersPool.size() > 0) {  
                int intIndex = s_LiveShowMediaPlayersPool.size() - 1;
                o_LiveShow_MediaPlayer_Text = s_LiveShowMediaPlayersPool.get(intIndex);
                o_LiveShow_MediaPlayer_Text.reactivate(p_MediaSource);
                s_LiveShowMediaPlayersPool.remove(intIndex);
            } else { 
                o_LiveShow_MediaPlayer_Text = new LiveShow_MediaPlayer_Text(p_MediaSource);
            }
        }//sync
        return o_LiveShow_MediaPlayer_Text;
    }

    /**
     * False means the pool is full and nothing was added.
     */
    public static boolean poolAddEmpty(LiveShow_MediaPlayer_Text p_LiveShow_MediaPlayer_Text) {
        synchronized (s_SyncPool) {
            if (s_LiveShowMediaPlayersPool.size() < s_PoolSize) {
                s_LiveShowMediaPlayersPool.add(p_LiveShow_MediaPlayer_Text);
            } else {
                return false;
            }
        }//sync            
        return true;
    }    

    /**
     * The backward walk keeps indices valid while destroy removes each player; destroy's own lock
     * on s_SyncPool is reentrant on this thread, so it does not block.
     */
    public static void poolClear() {
        synchronized (s_SyncPool) {
            for (int intPool = s_LiveShowMediaPlayersPool.size() - 1; intPool >= 0; intPool--) {
                LiveShow_MediaPlayer_Text o_LiveShow_MediaPlayer_Text = s_LiveShowMediaPlayersPool.get(intPool);
                o_LiveShow_MediaPlayer_Text.destroy();
                s_LiveShowMediaPlayersPool.remove(o_LiveShow_MediaPlayer_Text);            
            }
            s_LiveShowMediaPlayersPool.clear();
        }
    } 

    /**
     * Checked by destroy and reactivate in this class.
     */
    private boolean                                         m_Destroyed;
    /**
     * Set by load and reset only by initMembers and reactivate, so a repeated load on the same
     * document returns true without reading the file again.
     */
    private boolean                                         m_LoadInProgress;
    /**
     * Set by eventLoaded once the document has finished loading.
     */
    private boolean                                         m_IsLoaded;

    /**
     * Area inside the last snapshot image that the pane was drawn into; findSnapShots overwrites
     * this one object for each request and passes it to the listener.
     */
    private Rectangle                                       m_SnapShotOriginRect;
    private boolean                                         m_IsPlaying;
    private boolean                                         m_IsInsideObject;
    private long                                            m_PlayTime;
    
    /**
     * Replaced by reactivate, because close shuts the old document down.
     */
    private MediaTextDocument                                  m_MediaTextDocument;

    public LiveShow_MediaPlayer_Text(MediaSource  p_MediaSource) {

        super(p_MediaSource);
        initMembers();

        // Unlike the image player, snapshots are set to use the original.
        setSnapShotUseOriginal(true);
    }

    private void initMembers() {
        m_IsPlaying = false;
        m_IsInsideObject = false;
        m_PlayTime = 0;
        m_SnapShotOriginRect = new Rectangle(0, 0, 100, 100);
        
        m_MediaTextDocument = new MediaTextDocument();
        // Registers this player as the document's load listener, so eventLoaded runs when loading
        // ends.
        m_MediaTextDocument.addLoadListener(this); 
        m_LoadInProgress = false;
        m_IsLoaded = false;
    }

    @Override
    public void close() {
        // A second close returns here. Closing also detaches from and closes the document, so
        // reactivate must create a new one; a pending destroy keeps the player out of the pool.
        synchronized (m_SyncMediaPlayer) {
            if (m_Closed) {
                return;
            }    
        }//sync
        
        super.close();
        m_MediaTextDocument.removeLoadListener(this);
        m_MediaTextDocument.close();
        
        // return to the pool unless a destroy is pending; destroy if the pool is full
        if ((!m_WillDestroy)) {
            if (!poolAddEmpty(this)) {
               destroy();
            }
        }
    }

    @Override    
    public void release() {
    }


    @Override
    public void destroy() {
        // Marks the player destroyed and destroy-pending before close, so close does not pool it;
        // a second destroy returns at once.
        synchronized (m_SyncMediaPlayer) {
            if (m_Destroyed) {
                return;
            }
            m_Destroyed = true;
            m_WillDestroy = true;
        }//sync
        
        if (!m_Closed) {
            close();
        }
        
        synchronized (m_SyncMediaPlayer) {
            super.destroy();
        }//sync
        // a player closed before waits in the pool: a destroyed one is never handed out again
        synchronized (s_SyncPool) {
            s_LiveShowMediaPlayersPool.remove(this);
        }//sync
    }
    

    @Override
    public Object getSyncImage() {
        // The image lock is the document's own object, not the player's.
        return m_MediaTextDocument.getSyncImage();
    }

    @Override
    public BufferedImage getBufferedImage() {
        // There is no buffered image; output is painted straight from the pane into the target
        // images in findSnapShots and saveActualImage_PNG.
        return null;
    }


    @Override
    public long getImageNumber() {
       // The player acts as a MediaImage without frames, so the image number and time stamp stay
       // 0.
       return 0;
    }


    @Override
    public long getTimeStamp() {
       return 0;
    }


    @Override
    public MediaImage getMediaImage() {
        return this;
    }


    /**
     * Needs a surface and a pane. The pane is painted into a fixed 1920x1080 ARGB image, scaled by
     * the smaller of the two fit factors and centred. Example: a grab size of 800x600 gives
     * factors 1080/600 = 1.8 and 1920/800 = 2.4, so the scale is 1.8 and the content is 1440x1080
     * at x = 960 - 720 = 240, y = 0. That content size is what gets saved.
     */
    @Override
    public boolean saveActualImage_PNG(File p_ImageFile) {
        if (m_LiveShow_MediaSurface == null) {
            return false;
        }
        
        BufferedImage o_BufferedImage;
        int intX;
        int intY;
        int intHeight;
        int intWidth;
        double doubleHeightFactor;
        double doubleWidthFactor;
        double doubleScaleX;
        double doubleScaleY;
        int intNewHeight;
        int intNewWidth;
        int intWidth_Actual;
        int intHeight_Actual;  
        
        intWidth_Actual = 1920;
        intHeight_Actual = 1080;
        
        JEditorPane o_JEditorPane = getJEditorPane();
        
        if (o_JEditorPane == null) {
            return false;
        }
         
        o_BufferedImage = new BufferedImage(intWidth_Actual, intHeight_Actual, BufferedImage.TYPE_INT_ARGB);
        Graphics2D o_Graphics2D = (Graphics2D) o_BufferedImage.getGraphics();

        Dimension o_PlayerGrabSize = getPlayerGrabSize();
        // A missing grab size, or one with a zero side, would make the factors divide by zero, so
        // nothing is saved then.
        if ((o_PlayerGrabSize != null) && (o_PlayerGrabSize.width > 0) && (o_PlayerGrabSize.height > 0)) { 
            
            doubleHeightFactor = intHeight_Actual / o_PlayerGrabSize.getHeight();
            doubleWidthFactor = intWidth_Actual / o_PlayerGrabSize.getWidth();
            
            intHeight = intHeight_Actual;
            intWidth = intWidth_Actual;

            intNewHeight = intHeight;
            intNewWidth = intWidth;
            
            // fit the editor contents into the image, keeping the aspect ratio
            if (doubleHeightFactor < doubleWidthFactor) {
                intNewHeight = (int) (o_PlayerGrabSize.getHeight() * doubleHeightFactor);
                intNewWidth = (int) (o_PlayerGrabSize.getWidth() * doubleHeightFactor);
                doubleScaleX = doubleHeightFactor;
                doubleScaleY = doubleHeightFactor;            
            } else {
                intNewHeight = (int) (o_PlayerGrabSize.getHeight() * doubleWidthFactor);
                intNewWidth = (int) (o_PlayerGrabSize.getWidth() * doubleWidthFactor);
                doubleScaleX = doubleWidthFactor;
                doubleScaleY = doubleWidthFactor;                        
            }
            intX = intWidth_Actual / 2 - intNewWidth / 2;
            intY = intHeight_Actual / 2 - intNewHeight / 2;
            
            // Clears to transparent first, so the margins around the centred content stay empty.
            o_Graphics2D.setBackground(COLOR_TRANSPARENT);
            o_Graphics2D.clearRect(0, 0, intWidth_Actual, intHeight_Actual);
            // Translating before scaling keeps the offset in image pixels, while the scale applies
            // only to the pane's drawing.
            o_Graphics2D.translate(intX, intY);
            o_Graphics2D.scale(doubleScaleX, doubleScaleY);
            o_JEditorPane.paint(o_Graphics2D);
            o_Graphics2D.dispose();
                
            return super.saveActualImage_PNG(p_ImageFile, o_BufferedImage, new Dimension(intNewWidth, intNewHeight)); 
        }
        
        return false;   
    }


    @Override
    public void setLiveShow_MediaSurface(LiveShow_MediaSurface p_LiveShow_MediaSurface) {
        // A null surface is ignored, so an existing surface cannot be cleared through this method.
        if (p_LiveShow_MediaSurface == null) {
            return;
        }
        super.setLiveShow_MediaSurface(p_LiveShow_MediaSurface);
    }
    

    @Override
    public void reactivate(MediaSource p_MediaSource) {
        // A destroyed player is left alone. Otherwise the load state is reset and a new document
        // replaces the closed one, all under the player lock; the listener is added after the lock
        // is released.
        synchronized (m_SyncMediaPlayer) {
            if (m_Destroyed) {
                return;
            }
            super.reactivate(p_MediaSource);
            m_MediaTextDocument         = new MediaTextDocument();
            m_LoadInProgress            = false;
            m_IsLoaded                  = false;
        }//sync

        m_MediaTextDocument.addLoadListener(this); 
    }
    
    
    @Override
    public int getMediaType() {
        return MediaConstants.MEDIATYPE_TEXT;
    }


    public boolean getIsRTF() {
        return m_MediaTextDocument.getIsRTF();
    }
    
    @Override
    public boolean load() {
        // Reads m_MediaSource once into a local, so the checks and the load use the same source.
        // Returns false for no source, a non-text source or a closed player, and true once loading
        // has been started now or earlier. Fade goes to 0 before the document starts reading;
        // completion arrives through eventLoaded.
        MediaSource o_MediaSource = m_MediaSource;
        if (o_MediaSource == null) {
            return false;
        }
        if (o_MediaSource.getMediaType() != MediaConstants.MEDIATYPE_TEXT) {
            return false;
        }
        synchronized (m_SyncMediaPlayer) {
            if (m_Closed) {
                return false;
            }
            if (m_LoadInProgress) {
                return true;
            }
    
            m_LoadInProgress = true;
            setFade(0.0f, true);
            m_MediaTextDocument.load(o_MediaSource.getFile());
        }//sync
        return true;
    }

    @Override
    public void eventLoaded(MediaTextDocument p_MediaTextDocument) {
 
        // Order matters: drawText sets the grab and render sizes before the player is marked
        // ready, and only then are waiting snapshot requests re-queued and the image painted, so
        // both use the new sizes.
        drawText();
 
        synchronized (m_SyncMediaPlayer) {
            m_IsLoaded = true;
        }//sync
        
        setMediaReady(true);
        recallSnapshotRequests();
        paintImage();
    }


    @Override
    public long getLength() {
        return DEFAULTLENGTH_HTML;
    }


    /**
     * Requested sizes are ignored; drawText sets the render size itself.
     */
    @Override
    protected void setRenderSize(int p_Width, int p_Height) {
    }

    @Override
    public JEditorPane getJEditorPane() {
        return m_MediaTextDocument.getJEditorPane();
    }
   
    /**
     * Draws nothing itself. It takes the pane's view size, raises a zero or negative side to 1,
     * and stores the result as the grab size, so a size set here never makes the divisions in
     * findSnapShots divide by zero. The render size is set to the shared snapshot dimension. With
     * no pane, neither size changes.
     */
    public void drawText() {
        JEditorPane o_JEditorPane = m_MediaTextDocument.getJEditorPane();
        int intOriginWidth = m_MediaTextDocument.getViewSize().width;     
        int intOriginHeight = m_MediaTextDocument.getViewSize().height;
        if (intOriginWidth <= 0) {
            intOriginWidth = 1;
        }
        if (intOriginHeight <= 0) {
            intOriginHeight = 1;
        }        
        if (o_JEditorPane == null) {
            return;
        }
                synchronized (m_SyncMediaPlayer) {
                    m_PlayerGrabSize.setSize(intOriginWidth, intOriginHeight);
                    m_RenderSize.setSize(SnapshotEventListener.s_SnapShotDimension.width, SnapshotEventListener.s_SnapShotDimension.height);
                }//sync    
    }

    /**
     * Each request is removed before drawing. A missing image or listener drops the request and
     * ends the search, while an exception re-adds it and ends the search so it is retried next
     * time. The scale is the smaller fit factor so the whole pane fits. Example: a 320x240 image
     * with grab size 1000x500 gives factors 0.48 and 0.32, so the scale is 0.32 and the content is
     * 320x160 at x 0, y 40.
     */
    @Override
    public void findSnapShots() {
	SnapshotRequest     o_SnapshotRequest = null;
        BufferedImage       o_SnapShotImage = null;
        SnapshotEventListener        o_SnapshotEventListener = null;
        int intNewHeight = 0;
        int intNewWidth = 0;
        int intX = 0;
        int intY = 0;
	
        JEditorPane o_JEditorPane = getJEditorPane();
        
        if (o_JEditorPane == null) {
            return;
        }
        while (getSnapshotRequestCount() > 0) {
            try {
                o_SnapshotRequest = getSnapshotRequest(0);
                if (o_SnapshotRequest == null) break;
                removeSnapshotRequest(o_SnapshotRequest);
                o_SnapShotImage = o_SnapshotRequest.getSnapShotImage();
                if (o_SnapShotImage == null) break;
                o_SnapshotEventListener = o_SnapshotRequest.getSnapshotEventListener();
                if (o_SnapshotEventListener == null) break;
                // scale the editor contents to fit the snapshot image, centered
                double doubleHeightFactor = o_SnapShotImage.getHeight() / m_PlayerGrabSize.getHeight();
                double doubleWidthFactor = o_SnapShotImage.getWidth() / m_PlayerGrabSize.getWidth();
                double doubleScale;
                if (doubleHeightFactor < doubleWidthFactor) {
                    doubleScale = doubleHeightFactor;
                } else {
                    doubleScale = doubleWidthFactor;                        
                }
                intNewHeight = (int) (m_PlayerGrabSize.getHeight() * doubleScale);
                intNewWidth = (int) (m_PlayerGrabSize.getWidth() * doubleScale);
                intX = (o_SnapShotImage.getWidth() - intNewWidth) / 2;
                intY = (o_SnapShotImage.getHeight() - intNewHeight) / 2;
                Graphics2D o_Graphics2D = o_SnapShotImage.createGraphics();
                if (o_Graphics2D == null) {
                    break;
                }
                o_Graphics2D.setColor(COLOR_TRANSPARENT);
                o_Graphics2D.fillRect(0, 0, o_SnapShotImage.getWidth(), o_SnapShotImage.getHeight());

                o_Graphics2D.translate(intX, intY);
                o_Graphics2D.scale(doubleScale, doubleScale);
                o_JEditorPane.paint(o_Graphics2D);
                o_Graphics2D.dispose();
            } catch (Exception e) {
                // try it again at the next search, not now and with no half drawn image
                addSnapshotRequest(o_SnapshotRequest);
                break;
            }        
            // The listener receives the area actually drawn inside the snapshot image.
            m_SnapShotOriginRect.setRect(intX, intY, intNewWidth, intNewHeight);
            o_SnapshotEventListener.eventSnapshotImage(o_SnapshotRequest.getID(), o_SnapshotRequest.getTime(), o_SnapShotImage, m_SnapShotOriginRect);
        }
    }




    @Override
    public void setPlayStatus(float p_Fade, float p_SoundVolume, long p_Milliseconds, boolean p_Playing, boolean p_InsideObject) {
        // Stores the values and applies the fade; the sound volume is not used for text.
        m_IsPlaying         = p_Playing;
        m_IsInsideObject    = p_InsideObject;
        m_PlayTime          = p_Milliseconds;
        super.setFade(p_Fade, true);
     }


    @Override
    public boolean isPlaying() {
        return m_IsPlaying;
    }


    @Override
    public boolean isInsideObject() {
        return m_IsInsideObject;
    }


    @Override
    public long getPlayTime() {
        return m_PlayTime;
    }

}
