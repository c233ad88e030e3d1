/*
 * Plays a still image for a live show: the pixels, loading, sizes and snapshots live in
 * LiveShow_ImagePool, looked up by this player, while the player itself keeps only its play status
 * and reports a fixed length. Instances are recycled through a static pool guarded by s_SyncPool.
 * poolGet reactivates the newest pooled player or builds a new one. close returns the player to
 * the pool, or destroys it when the pool is full, and destroy closes first and then drops the
 * player from both pools. Construction and reactivate register the player with LiveShow_ImagePool;
 * close and destroy unregister it.
 */
package PriviZo;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import GalriRa.MediaConstants;
import GalriRa.MediaSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JEditorPane;

public class LiveShow_MediaPlayer_Image
        extends LiveShow_MediaPlayer {

    /**
     * Most players poolAddEmpty keeps; once 100 wait in the pool, a further closed player is
     * destroyed instead of pooled.
     */
    public static int                                        s_PoolSize                   = 100;
    /**
     * Closed players waiting for reuse; 50 is only the list's starting capacity, not a limit.
     */
    public static ArrayList<LiveShow_MediaPlayer_Image>      s_LiveShowMediaPlayersPool   = new ArrayList<>(50);
    /**
     * Lock held by poolGet, poolAddEmpty, poolClear and destroy around each use of the pool list.
     */
    public static final Object s_SyncPool                    = new Object();

    /**
     * Alpha is 0, so pixels set to this colour are fully transparent.
     */
    public static Color COLOR_TRANSPARENT = new Color(0, 0, 0, 0);
    /**
     * Value getLength returns for any image, since a still picture has no running time of its own.
     */
    public static long DEFAULTLENGTH_IMAGE = 10000;
    
    /**
     * Takes the last entry so the ArrayList removes from its end without shifting. The player is
     * reactivated with the new source while the pool lock is still held, so no other caller can
     * take it in between.
     */
    public static LiveShow_MediaPlayer_Image poolGet(MediaSource p_MediaSource) {
        LiveShow_MediaPlayer_Image o_LiveShow_MediaPlayer_Image;
        synchronized (s_SyncPool) {
            if (s_LiveShowMediaPlayersPool.size() > 0) {  
                int intIndex = s_LiveShowMediaPlayersPool.size() - 1;
                o_LiveShow_MediaPlayer_Image = s_LiveShowMediaPlayersPool.get(intIndex);
                o_LiveShow_MediaPlayer_Image.reactivate(p_MediaSource);
                s_LiveShowMediaPlayersPool.remove(intIndex);
            } else { 
                o_LiveShow_MediaPlayer_Image = new LiveShow_MediaPlayer_Image(p_MediaSource);
            }
        }//sync
        return o_LiveShow_MediaPlayer_Image;
    }
    
    /**
     * Returns false, adding nothing, when the pool already holds s_PoolSize players; close then
     * destroys the player.
     */
    public static boolean poolAddEmpty(LiveShow_MediaPlayer_Image p_LiveShow_MediaPlayer_Image) {
        synchronized (s_SyncPool) {
            if (s_LiveShowMediaPlayersPool.size() < s_PoolSize) {
                s_LiveShowMediaPlayersPool.add(p_LiveShow_MediaPlayer_Image);
            } else {
                return false;
            }
        }//sync            
        return true;
    }    

    /**
     * Walks from the end so each removal leaves the unvisited indices in place. destroy also locks
     * s_SyncPool to remove the player; Java monitors are reentrant, so that nested lock on the
     * same thread does not block. The final clear empties anything left.
     */
    public static void poolClear() {
        synchronized (s_SyncPool) {
            for (int intPool = s_LiveShowMediaPlayersPool.size() - 1; intPool >= 0; intPool--) {
                LiveShow_MediaPlayer_Image o_LiveShow_MediaPlayer_Image = s_LiveShowMediaPlayersPool.get(intPool);
                o_LiveShow_MediaPlayer_Image.destroy();
                s_LiveShowMediaPlayersPool.remove(o_LiveShow_MediaPlayer_Image);            
            }
            s_LiveShowMediaPlayersPool.clear();
        }
    } 

    /**
     * Play state pushed in by setPlayStatus and read back by the getters; the player does no
     * timing of its own.
     */
    private boolean                                 m_IsPlaying;
    private boolean                                 m_IsInsideObject;
    private long                                    m_PlayTime;
    /**
     * Origin rectangle handed to each snapshot request; nothing in this class changes it from
     * 0,0,100,100.
     */
    private Rectangle                               m_SnapShotOriginRect;

    /**
     * The snapshot-original flag is cleared, and the player is registered with LiveShow_ImagePool
     * so the getters below can find its image element.
     */
    public LiveShow_MediaPlayer_Image(MediaSource p_MediaSource) {
        super(p_MediaSource);
        
        initMembers();
        
        setSnapShotUseOriginal(false);
        GraphicsDeviceTools.getDefaultGraphicsDevice_Bounds();
        LiveShow_ImagePool.addLiveShow_MediaPlayer(this);
    }
    
    private void initMembers() {
        m_IsPlaying = false;
        m_IsInsideObject = false;
        m_PlayTime = 0;
        m_SnapShotOriginRect = new Rectangle(0, 0, 100, 100);
        // Fade is inherited from LiveShow_MediaPlayer and starts at 0.
        m_Fade = 0.0f;
   }
    
    
    @Override
    public void close() {
        // The m_Closed check makes a second close do nothing, so a player is not unregistered or
        // pooled twice.
        synchronized (m_SyncMediaPlayer) {
            if (m_Closed) {
                return;
            }
            LiveShow_ImagePool.removeLiveShow_MediaPlayer(this);                
        }//sync
        super.close();
        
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
        // Both flags are set before calling close, so close sees m_WillDestroy and does not put
        // the player back into the pool; a second destroy returns at once.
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
            LiveShow_ImagePool.removeLiveShow_MediaPlayer(this);     
        }//sync
        // a player closed before waits in the pool: a destroyed one is never handed out again
        synchronized (s_SyncPool) {
            s_LiveShowMediaPlayersPool.remove(this);
        }//sync
    }   


    @Override
    public void reactivate(MediaSource p_MediaSource) {
        // A destroyed player stays inactive. Otherwise the base resets to the new source, m_Closed
        // is cleared so close and findSnapShots work again, and the player re-registers with
        // LiveShow_ImagePool, which close had removed it from.
        synchronized (m_SyncMediaPlayer) {
            if (m_Destroyed) {
                return;
            }
            super.reactivate(p_MediaSource);
            m_Closed = false;
        }//sync

        LiveShow_ImagePool.addLiveShow_MediaPlayer(this);     
    }


    /**
     * Image data comes from this player's entry in LiveShow_ImagePool, not from a field of the
     * player.
     */
    @Override
    public BufferedImage getBufferedImage() {
        return LiveShow_ImagePool.getBufferedImage(this);     
    }


    @Override    
    public MediaImage getMediaImage() {
        return LiveShow_ImagePool.getImageElement(this);     
    }


    @Override
    public Object getSyncImage() {
        return LiveShow_ImagePool.getSyncImage(this);     
    }


    @Override
    public Dimension getPlayerGrabSize() {
        // The pool's element reports the image's original size; without an element the inherited
        // field is the fallback. getSourceSize answers the same way, so both sizes agree once an
        // element exists.
        LiveShow_ImagePool.ImageElement o_ImageElement = LiveShow_ImagePool.getImageElement(this);     

        if (o_ImageElement == null) {
            return m_PlayerGrabSize;
        } else {
            return o_ImageElement.getOriginSize();
        }
    }

    @Override
    public Dimension getSourceSize() {
        LiveShow_ImagePool.ImageElement o_ImageElement = LiveShow_ImagePool.getImageElement(this);     

        if (o_ImageElement == null) {
            return m_SourceSize;
        } else {
            return o_ImageElement.getOriginSize();
        }
    }
    
    
    @Override
    public boolean saveActualImage_PNG(File p_ImageFile) {
        // Saves the pool's current image at the size getPlayerGrabSize reports.
        return super.saveActualImage_PNG(p_ImageFile, LiveShow_ImagePool.getBufferedImage(this), getPlayerGrabSize()); 
    }
    

    @Override
    public int getMediaType() {
        return MediaConstants.MEDIATYPE_IMAGE;
    }
    
    
    @Override
    public boolean load() {
        // Loads the pool's element at the current render size under the player lock, so the render
        // size cannot change mid-load; only a successful load marks the media ready.
        LiveShow_ImagePool.ImageElement o_ImageElement = LiveShow_ImagePool.getImageElement(this);     
        boolean boolLoaded;
        synchronized (m_SyncMediaPlayer) {
            boolLoaded = o_ImageElement.load(m_RenderSize);
        }//sync
        if (boolLoaded) {
            setMediaReady(true);
        }
        return boolLoaded;
    }
    
    
    @Override
    public long getLength() {
        return DEFAULTLENGTH_IMAGE;
    }


    /**
     * Drains the request queue from the front. Each request is removed before the checks, so one
     * that reaches a break (no element, player closed, no source) is dropped rather than retried.
     * The drawing itself is left to the element, which gets the request's id, image, time and
     * listener plus the fixed origin rectangle.
     */
    @Override
    public void findSnapShots() {
        SnapshotRequest o_SnapshotRequest;
        
        while (getSnapshotRequestCount() > 0) {
            o_SnapshotRequest = getSnapshotRequest(0);
            if (o_SnapshotRequest == null) {
                break;
            }
            removeSnapshotRequest(o_SnapshotRequest);
            LiveShow_ImagePool.ImageElement o_ImageElement = LiveShow_ImagePool.getImageElement(this);     
            if (o_ImageElement == null) {
                break;
            }

            synchronized (m_SyncMediaPlayer) {
                if (m_Closed) {
                    break;
                }
                if (m_MediaSource == null) {
                    break;
                }    
            }//sync
            
            o_ImageElement.requestSnapShot(o_SnapshotRequest.getID(), o_SnapshotRequest.getSnapShotImage(), m_SnapShotOriginRect, o_SnapshotRequest.getTime(), o_SnapshotRequest.getSnapshotEventListener()); 
        }
    }


    /**
     * Records the values and applies the fade; the sound volume is not used, as an image has no
     * sound.
     */
    @Override
    public void setPlayStatus(float p_Fade, float p_SoundVolume, long p_Milliseconds, boolean p_Playing, boolean p_InsideObject) {
        m_IsPlaying = p_Playing;
        m_IsInsideObject = p_InsideObject;
        m_PlayTime = p_Milliseconds;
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
    

    /**
     * An image is not shown through an editor pane, so there is none to return.
     */
    @Override
    public JEditorPane getJEditorPane() {
        return null;
    }

}
