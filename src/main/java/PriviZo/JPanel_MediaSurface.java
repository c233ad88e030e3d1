/*
 * Composites a list of media players onto one black Swing panel, kept ascending by each player's
 * z-order so that later entries paint on top. Players are added, removed and re-sorted under one
 * lock, and each is told when the panel size or render size changes; adding, removing and resizing
 * request a repaint through PlayerPaintHandler. paintComponent walks the list and calls
 * prepareBufferedImage for each player. That method works out size, aspect, anchor or relative
 * position, flips, rotation and a spline-mapped fade, then draws the player's image or, for text
 * players, paints its editor pane via an interim ARGB image. A background thread hides the mouse
 * cursor while the mouse is idle and stops when close is called.
 */
package PriviZo;

import GalriRa.MediaConstants;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import ToolsGraphics.GraphicsTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;

/*
 * This is the "main component" which receives and holds the simple media players 
 */
public class JPanel_MediaSurface extends javax.swing.JPanel implements LiveShow_MediaSurface {

    /**
     * initMembers runs first because setRenderSize, called there, needs m_RenderSize and the
     * player list; initComponentsFurther then registers the listeners and starts the cursor
     * thread, which runs from construction until close.
     */
    public JPanel_MediaSurface() {
        initMembers();
        initComponents();
        initComponentsFurther();
    }

    /**
     * The resize hook added here forwards to formComponentResized, which does nothing; the resize
     * work is done by the listener added in initComponentsFurther.
     */
    private void initComponents() {
        setBackground(new java.awt.Color(0, 0, 0));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
    }

    /**
     * Fully transparent background for clearRect, so the interim image is reset to transparent
     * pixels rather than opaque black before each text player is drawn into it.
     */
    public static Color COLOR_TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * Invisible cursor built from a bundled image; it is static but reassigned by every instance's
     * initMembers.
     */
    public static Cursor CURSOR_BLANK;
    /**
     * Set by the mouse-motion listener on the event thread and cleared by the cursor thread;
     * volatile so each thread sees the other's writes.
     */
    private volatile boolean m_MouseMoved;
    private Thread m_MouseMovedThread;
    /**
     * Monitor the cursor thread waits on; close notifies it so the thread wakes at once instead of
     * finishing its one-second wait.
     */
    private final Object m_MouseMovedSync = new Object();
    /**
     * Stop flag for the cursor thread, set by close or by an interrupted wait.
     */
    private boolean m_MouseMovedClose;
    
    /**
     * One reusable runnable that only calls repaint; paintImage hands it to PlayerPaintHandler.
     */
    private Runnable m_Runnable_Repaint;

    private ArrayList<LiveShow_MediaPlayer> m_LiveShow_MediaPlayers;    // All Media Players which are in use
    /**
     * Guards every read and write of m_LiveShow_MediaPlayers; callbacks into players are made
     * after it is released.
     */
    private final Object m_SyncMediaPlayers = new Object();

    /**
     * getRenderBounds returns this object itself, so callers see later changes made by
     * setRenderSize.
     */
    private Rectangle m_RenderSize;                                     // Defines the rendering size of the media surface 

    /**
     * Allocated as TYPE_INT_ARGB at the render size by setRenderSize; paintComponent reuses it as
     * a scratch canvas for text players.
     */
    private BufferedImage m_BufferedImage_Interim;                      // The buffered image for rendering the image

    /**
     * Curve through which each player's clamped fade is passed to get the alpha used for drawing.
     */
    private GraphicsTools.Spline m_Spline_AlphaComposite;

    /**
     * Same object as this; lets the cursor thread's anonymous Runnable call setCursor and
     * getCursor on the panel.
     */
    private JPanel_MediaSurface m_SelfReference;

    private void initMembers() {

        m_SelfReference = this;

        m_LiveShow_MediaPlayers = new ArrayList<LiveShow_MediaPlayer>();    // All Media Players which are in use
        m_BufferedImage_Interim = null;                                     // The buffered image for rendering the image

        m_RenderSize = new Rectangle();
        // Starts from the default graphics device's bounds, which also creates the interim image;
        // the player list is still empty here, so no player is notified.
        setRenderSize(GraphicsDeviceTools.getDefaultGraphicsDevice_Bounds());

        // Control points for fade 0, 0.5 and 1; calculateSpline is called once all points are
        // added, before prepareBufferedImage uses getValue.
        m_Spline_AlphaComposite = new GraphicsTools.Spline();
        m_Spline_AlphaComposite.addPoint(new Point2D.Double(+0.0, +0.0));  // far left
        m_Spline_AlphaComposite.addPoint(new Point2D.Double(+0.5, +0.7));   // mittel
        m_Spline_AlphaComposite.addPoint(new Point2D.Double(+1.0, +1.0));   // Ende
        m_Spline_AlphaComposite.calculateSpline();

        // Hotspot at 0,0 of the blank image.
        CURSOR_BLANK = Toolkit.getDefaultToolkit().createCustomCursor(
                new ImageIcon(getClass().getResource("/IconsPackage/MousePointer_Blank.png")).getImage(),
                new java.awt.Point(0, 0),
                "CursorPlayCursor");

        m_MouseMoved = false;
        m_MouseMovedClose = false;
    }

    private void initComponentsFurther() {
        ComponentListener o_ComponentListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Skips transient zero or negative sizes, so players are never given an empty
                // surface size.
                if (getWidth() <= 0 || getHeight() <= 0) {
                    return;
                }

                // Tells every player the new panel size, then schedules a single repaint for all
                // of them.
                for (int intMediaPlayer = 0; intMediaPlayer < getLiveShow_MediaPlayer_Count(); intMediaPlayer++) {
                    LiveShow_MediaPlayer o_LiveShow_MediaPlayer = getLiveShow_MediaPlayer(intMediaPlayer);
                    o_LiveShow_MediaPlayer.setMediaSurfaceSize(getWidth(), getHeight());
                }
                
                paintImage();
            }
        };
        addComponentListener(o_ComponentListener);
        
        m_Runnable_Repaint = new Runnable() {
            public void run() {
                repaint();
            }
        };

        
        setBackground(Color.BLACK);
        setOpaque(true);

        this.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // Only records the movement; the cursor thread acts on it at its next wake-up.
                m_MouseMoved = true;
            }
        });

        // hides the cursor after a second without mouse movement
        m_MouseMovedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass waits up to one second, then checks whether the mouse moved since the
                // last pass: if so the default cursor is shown and the flag cleared, otherwise the
                // blank cursor is set. A movement is therefore seen at the next wake-up, and the
                // cursor disappears at the wake-up after that, between one and two seconds after
                // the last movement.
                while (!m_MouseMovedClose) {
                    synchronized (m_MouseMovedSync) {
                        try {
                            long longWaitTime = 1000L;
                            m_MouseMovedSync.wait(longWaitTime);
                        } catch (Exception e) {
                            // An interrupted or failed wait ends the loop and leaves the default
                            // cursor showing.
                            m_MouseMovedClose = true;
                            m_SelfReference.setCursor(Cursor.getDefaultCursor());
                            continue;
                        }

                        if (m_MouseMoved) {
                            if (m_SelfReference.getCursor() != Cursor.getDefaultCursor()) {
                                m_SelfReference.setCursor(Cursor.getDefaultCursor());
                            }
                            m_MouseMoved = false;
                        } else {
                            if (m_SelfReference.getCursor() != CURSOR_BLANK) {
                                m_SelfReference.setCursor(CURSOR_BLANK);
                            }
                        }
                    }
                }
            }
        });

        // Starts with a visible cursor; the thread blanks it after the first idle pass.
        setCursor(Cursor.getDefaultCursor());

        // The thread leaves its loop only once m_MouseMovedClose is set, by close or by an
        // interrupted wait.
        m_MouseMovedThread.start();

    }

    /**
     * Copies the list under the lock and removes players from the copy, last first, outside the
     * lock, because removeLiveShow_MediaPlayer changes the live list and calls back into each
     * player. It then sets the stop flag and wakes the cursor thread.
     */
    @Override
    public void close() {
        ArrayList<LiveShow_MediaPlayer> o_LiveShow_MediaPlayers;
        synchronized (m_SyncMediaPlayers) {
            o_LiveShow_MediaPlayers = new ArrayList<LiveShow_MediaPlayer>(m_LiveShow_MediaPlayers.size());
            o_LiveShow_MediaPlayers.addAll(m_LiveShow_MediaPlayers);
        }
        for (int intMediaPlayer = o_LiveShow_MediaPlayers.size() - 1; intMediaPlayer >= 0; intMediaPlayer--) {
            LiveShow_MediaPlayer o_LiveShow_MediaPlayer = o_LiveShow_MediaPlayers.get(intMediaPlayer);
            removeLiveShow_MediaPlayer(o_LiveShow_MediaPlayer);
        }

        synchronized (m_MouseMovedSync) {
            m_MouseMovedClose = true;
            m_MouseMovedSync.notifyAll();
        }

    }

    /**
     * Null and already-present players are ignored. Insertion happens under the lock; the player's
     * setLiveShow_MediaSurface callback and the repaint request run after the lock is released.
     */
    @Override
    public void addLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShow_MediaPlayer) {
        if (p_LiveShow_MediaPlayer == null) {
            return;
        }
        synchronized (m_SyncMediaPlayers) {
            if (m_LiveShow_MediaPlayers.contains(p_LiveShow_MediaPlayer) == true) {
                return;
            }
            addSorted(p_LiveShow_MediaPlayer);
        }

        p_LiveShow_MediaPlayer.setLiveShow_MediaSurface(this);
        paintImage();
    }

    /**
     * Null and unknown players are ignored; as in add, the player callback and repaint request run
     * outside the lock.
     */
    @Override
    public void removeLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShow_MediaPlayer) {
        if (p_LiveShow_MediaPlayer == null) {
            return;
        }
        synchronized (m_SyncMediaPlayers) {
            if (m_LiveShow_MediaPlayers.contains(p_LiveShow_MediaPlayer) == false) {
                return;
            }
            m_LiveShow_MediaPlayers.remove(p_LiveShow_MediaPlayer);
        }

        p_LiveShow_MediaPlayer.removeLiveShow_MediaSurface(this);
        paintImage();
    }

    /**
     * Moves a player to the slot that matches its current z-order, for use after that z-order
     * changed; no repaint is requested here.
     */
    @Override
    public void resort(LiveShow_MediaPlayer p_LiveShow_MediaPlayer) {
        addSorted(p_LiveShow_MediaPlayer);
        
    }
    
    /**
     * Removes the player if present and reinserts it, so one method serves both first insertion
     * and re-sorting.
     */
    private void addSorted(LiveShow_MediaPlayer p_LiveShow_MediaPlayer) {
        if (p_LiveShow_MediaPlayer == null) {
            return;
        }
        
        int intZOrder = p_LiveShow_MediaPlayer.getZOrder();
        synchronized (m_SyncMediaPlayers) {
            if (m_LiveShow_MediaPlayers.contains(p_LiveShow_MediaPlayer) == true) {
                m_LiveShow_MediaPlayers.remove(p_LiveShow_MediaPlayer);
            }

            // Finds the first entry with a strictly greater z-order and inserts before it, so the
            // list stays ascending and a newcomer goes after existing entries of equal z-order.
            // Example: z-orders 1, 3, 3, 5 and a new player with 3 give index 3, producing 1, 3,
            // 3, new 3, 5. An empty list or a highest z-order ends the loop at size(), appending
            // at the end.
            int intPlayer = 0;
            for (intPlayer = 0; intPlayer < m_LiveShow_MediaPlayers.size(); intPlayer++) {
                LiveShow_MediaPlayer o_LiveShow_MediaPlayer = m_LiveShow_MediaPlayers.get(intPlayer);
                if (intZOrder < o_LiveShow_MediaPlayer.getZOrder()) {
                    break;
                }
            }
            m_LiveShow_MediaPlayers.add(intPlayer, p_LiveShow_MediaPlayer);
        }     
    } 
        
    /**
     * Snapshot of the size; the list may change right after the lock is released.
     */
    public int getLiveShow_MediaPlayer_Count() {
        int intToReturn = 0;
        synchronized (m_SyncMediaPlayers) {
            intToReturn = m_LiveShow_MediaPlayers.size();
        }
        return intToReturn;
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing, so loops that read the
     * count first tolerate a list that shrank meanwhile.
     */
    public LiveShow_MediaPlayer getLiveShow_MediaPlayer(int p_Index) {
        if(p_Index < 0)
        {
            return null;
        }
    
        synchronized (m_SyncMediaPlayers) {
            if (p_Index >= m_LiveShow_MediaPlayers.size()) {
                return null;
            }
            return m_LiveShow_MediaPlayers.get(p_Index);
        }
    }

    /**
     * Returns -1 for null or for a player not in the list.
     */
    public int getLiveShow_MediaPlayer_Index(LiveShow_MediaPlayer p_LiveShow_MediaPlayer) {
        if (p_LiveShow_MediaPlayer == null) {
            return -1;
        }

        int intToReturn = -1;
        synchronized (m_SyncMediaPlayers) {
            intToReturn = m_LiveShow_MediaPlayers.indexOf(p_LiveShow_MediaPlayer);
        }

        return intToReturn;
    }

    @Override
    public Rectangle getRenderBounds() {
        return m_RenderSize;
    }

    /**
     * Ignores null and any bounds with zero or negative width or height. Position and size are
     * always copied, but players are told only when width or height differ, and the interim image
     * is reallocated only when its size no longer matches.
     */
    public void setRenderSize(Rectangle p_Bounds) {
        if (p_Bounds == null) {
            return;
        }
        
        boolean boolChangedSize = false;

        if (p_Bounds.width > 0 && p_Bounds.height > 0) {
            if (p_Bounds.width != m_RenderSize.width || p_Bounds.height != m_RenderSize.height) {
                boolChangedSize = true;
            }
            m_RenderSize.setBounds(p_Bounds);
            
            if(boolChangedSize == true)
            {
                for (int intMediaPlayer = 0; intMediaPlayer < getLiveShow_MediaPlayer_Count(); intMediaPlayer++) {
                    LiveShow_MediaPlayer o_LiveShow_MediaPlayer = getLiveShow_MediaPlayer(intMediaPlayer);
                    if(o_LiveShow_MediaPlayer != null)
                        o_LiveShow_MediaPlayer.setRenderSize(m_RenderSize.width, m_RenderSize.height);
                }
            }
            
            if (m_BufferedImage_Interim == null
                    || m_BufferedImage_Interim.getWidth() != m_RenderSize.width
                    || m_BufferedImage_Interim.getHeight() != m_RenderSize.height) {
                m_BufferedImage_Interim = new BufferedImage(m_RenderSize.width, m_RenderSize.height, BufferedImage.TYPE_INT_ARGB);
            }
        }
    }

    /**
     * Draws one player onto p_Graphics: works out the target rectangle from the size, aspect and
     * position flags, builds p_AffineTransform for flips and rotation, applies the fade as alpha,
     * paints, and restores the original composite and transform. p_AffineTransform is overwritten
     * in place on every call.
     */
    @Override
    public void prepareBufferedImage(LiveShow_MediaPlayer p_LiveShow_MediaPlayer,
            java.awt.Graphics p_Graphics,
            AffineTransform p_AffineTransform,
            boolean p_ClearRect) {
        BufferedImage o_BufferedImage = null;
        
        JEditorPane o_JEditorPane = null;

        // Original composite and transform are saved before any change, so both can be restored at
        // the end even if painting throws.
        Graphics2D o_Graphics2D = (Graphics2D) p_Graphics;
        Composite o_Composite_Origin = o_Graphics2D.getComposite();
        AffineTransform o_AffineTransform_Origin = o_Graphics2D.getTransform();
        AffineTransform o_AffineTransform = p_AffineTransform;

        // clear image HERE !
        if (p_ClearRect == true) {
            // Clearing happens before the checks below, so with p_ClearRect the target is erased
            // even when this player ends up drawing nothing.
            o_Graphics2D.setBackground(COLOR_TRANSPARENT);
            o_Graphics2D.clearRect(0, 0, getWidth(), getHeight());
        }

        // Starts from the whole panel at the top-left corner; the flags below shrink and move this
        // rectangle.
        int intDisplayWidth = getWidth();
        int intDisplayHeight = getHeight();
        int intX = 0;
        int intY = 0;

        LiveShow_MediaPlayer o_LiveShow_MediaPlayer = p_LiveShow_MediaPlayer;
        if (o_LiveShow_MediaPlayer == null) {
            return;
        }

        if (o_LiveShow_MediaPlayer.getMediaReady() == false) {
            return;
        }

        if (o_LiveShow_MediaPlayer.getFade() <= 0.0F) {
            return;
        }

        if (o_LiveShow_MediaPlayer instanceof LiveShow_MediaPlayer_Text) {
            // For text players the media image result is discarded; only the editor pane is
            // painted.
            o_LiveShow_MediaPlayer.getMediaImage();
            o_JEditorPane = o_LiveShow_MediaPlayer.getJEditorPane();
            if (o_JEditorPane == null) {
                return;
            }
        } else {
            LiveShow_MediaPlayer.MediaImage o_MediaImage = o_LiveShow_MediaPlayer.getMediaImage();
            if (o_MediaImage == null) {
                return;
            }
            o_BufferedImage = o_MediaImage.getBufferedImage();
            if (o_BufferedImage == null) {
                return;
            }
        }

        // Clamps the fade to 0..1 before the spline lookup.
        float floatFade = o_LiveShow_MediaPlayer.getFade();
        if (floatFade > 1.0f) {
            floatFade = 1.0f;
        }
        if (floatFade < 0.0f) {
            floatFade = 0.0f;
        }

        if (floatFade <= 0.0F) {
            return;
        }
        // Maps the clamped fade through the spline; only a positive result is drawn.
        floatFade = (float) m_Spline_AlphaComposite.getValue(floatFade);
        if (floatFade <= 0.0F) {
            return;
        }

        Dimension o_OriginSize = o_LiveShow_MediaPlayer.getPlayerGrabSize();
        Rectangle2D o_RelativePositionSize = o_LiveShow_MediaPlayer.getRelativePositionSize();
        
        double doubleScaleX = 1.0d, doubleScaleY = 1.0d;

        // relative size of the player within the surface
        if (o_LiveShow_MediaPlayer.getFlagSize() == MediaConstants.SIZE_RELATIVE) {
            // Relative width and height are fractions of the panel, rounded half up: a 1920 x 1080
            // panel with 0.5 x 0.5 gives 960 x 540.
            intDisplayWidth = (int)(o_RelativePositionSize.getWidth() * intDisplayWidth + 0.5d);
            intDisplayHeight = (int)(o_RelativePositionSize.getHeight() * intDisplayHeight + 0.5d);
        }

        // Without a usable grab size (zero width or height), both aspect modes keep scale 1 and
        // leave the display size as it is. doubleScaleX and doubleScaleY are used only when
        // painting text; images are fitted through drawImage's destination rectangle.
        switch (o_LiveShow_MediaPlayer.getFlagAspect()) {
            case MediaConstants.ASPECT_ASPECTRATIO:
                // keep the aspect ratio, fit into the display size
                if (o_OriginSize.width > 0 && o_OriginSize.height > 0) {
                    double doubleFactorWidth = intDisplayWidth / o_OriginSize.getWidth();
                    double doubleFactorHeight = intDisplayHeight / o_OriginSize.getHeight();

                    // Uses the smaller factor so the whole source fits. Example: 1280 x 720 into
                    // 960 x 600 gives a width factor of 0.75 and a height factor of 0.833, so 0.75
                    // is used and the display becomes 960 x 540.
                    if (doubleFactorHeight < doubleFactorWidth) {
                        doubleScaleX = doubleFactorHeight;
                        doubleScaleY = doubleFactorHeight;

                        intDisplayWidth = (int) (o_OriginSize.getWidth() * doubleFactorHeight);
                        intDisplayHeight = (int) (o_OriginSize.getHeight() * doubleFactorHeight);
                    } else {
                        doubleScaleX = doubleFactorWidth;
                        doubleScaleY = doubleFactorWidth;

                        intDisplayWidth = (int) (o_OriginSize.getWidth() * doubleFactorWidth);
                        intDisplayHeight = (int) (o_OriginSize.getHeight() * doubleFactorWidth);
                    }
                }
                break;
            case MediaConstants.ASPECT_DEFORMTOSPACE:
                // stretch to the display size
                if (o_OriginSize.width > 0 && o_OriginSize.height > 0) {
                    double doubleFactorWidth = intDisplayWidth / o_OriginSize.getWidth();
                    double doubleFactorHeight = intDisplayHeight / o_OriginSize.getHeight();

                    // Independent factors per axis; the display size stays the full available
                    // size, so the source is stretched to fill it.
                    doubleScaleX = doubleFactorWidth;
                    doubleScaleY = doubleFactorHeight;
                }
                break;
            // Other aspect flags keep scale 1; images are still stretched into the display
            // rectangle by drawImage.
            default:
                break;
        }

        // centered
        double doubleXMaximumLength = getWidth() - intDisplayWidth;
        double doubleYMaximumLength = getHeight() - intDisplayHeight;
        double doubleXStart = doubleXMaximumLength / 2.f;
        double doubleYStart = doubleYMaximumLength / 2.f;
        double doubleXMoveLength = (getWidth() + intDisplayWidth) / 2.0d;
        double doubleYMoveLength = (getHeight() + intDisplayHeight) / 2.0d;

        if (o_LiveShow_MediaPlayer.getFlagPosition() == MediaConstants.POSITION_RELATIVE) {
            // Adds +0.5 for non-negative and -0.5 for negative relative coordinates before the int
            // cast, which truncates toward zero.
            double doubleXCorrect = o_RelativePositionSize.getX() >= 0 ? 0.5d : -0.5d;
            double doubleYCorrect = o_RelativePositionSize.getY() >= 0 ? 0.5d : -0.5d;
            intX = (int) (doubleXStart + o_RelativePositionSize.getX() * doubleXMoveLength + doubleXCorrect);
            intY = (int) (doubleYStart + o_RelativePositionSize.getY() * doubleYMoveLength + doubleYCorrect);
        } else {
            // Anchors pin the rectangle to a panel edge or corner, centring it on the other axis
            // where named; an unknown anchor leaves it at 0,0.
            switch (o_LiveShow_MediaPlayer.getAnchor()) {
                case MediaConstants.ANCHOR_CENTER: // center
                    intX = (int) (doubleXStart + 0.5d);
                    intY = (int) (doubleYStart + 0.5d);
                    break;
                case MediaConstants.ANCHOR_NORTH: // top center
                    intX = (int) (doubleXStart + 0.5d);
                    intY = 0;
                    break;
                case MediaConstants.ANCHOR_SOUTH: // bottom center
                    intX = (int) (doubleXStart + 0.5d);
                    intY = getHeight() - intDisplayHeight;
                    break;
                case MediaConstants.ANCHOR_WEST: // left center
                    intX = 0;
                    intY = (int) (doubleYStart + 0.5d);
                    break;
                case MediaConstants.ANCHOR_EAST: // right center
                    intX = getWidth() - intDisplayWidth;
                    intY = (int) (doubleYStart + 0.5d);
                    break;
                case MediaConstants.ANCHOR_NORTHWEST: // top left
                    intX = 0;
                    intY = 0;
                    break;
                case MediaConstants.ANCHOR_NORTHEAST: // top right
                    intX = getWidth() - intDisplayWidth;
                    intY = 0;
                    break;
                case MediaConstants.ANCHOR_SOUTHWEST: // bottom left
                    intX = 0;
                    intY = getHeight() - intDisplayHeight;
                    break;
                case MediaConstants.ANCHOR_SOUTHEAST: // bottom right
                    intX = getWidth() - intDisplayWidth;
                    intY = getHeight() - intDisplayHeight;
                    break;
                default:
                    break;
            }
        }

        // Rebuilds the transform from scratch, keeping only the translation of the graphics'
        // current transform, so any scale or rotation already on it is not carried over.
        o_AffineTransform.setToIdentity();
        o_AffineTransform.translate(o_AffineTransform_Origin.getTranslateX(), o_AffineTransform_Origin.getTranslateY());

        boolean boolCorrectFlipRotation = false;

        // Text and image branches share the flip and rotation steps and differ only in how the
        // player is finally painted.
        if (o_LiveShow_MediaPlayer instanceof LiveShow_MediaPlayer_Text) {

            try {
                // code is in there twice
                if (o_LiveShow_MediaPlayer.getFlipHorizontally() == true
                        && o_LiveShow_MediaPlayer.getFlipVertically() == true) {
                    // Scale(-1,-1) followed by translate(-W,-H) maps x to W - x and y to H - y, so
                    // the rectangle is first moved to its mirror position and lands back where it
                    // was. Example: W 1000, x 100, width 200 give x 700; the player is drawn over
                    // 700..900 and mirrored back onto 100..300.
                    o_AffineTransform.scale(-1.0d, -1.0d);
                    o_AffineTransform.translate(-getWidth(), -getHeight());

                    intY = getHeight() - (intY + intDisplayHeight);

                    intX = getWidth() - (intX + intDisplayWidth);
                } else if (o_LiveShow_MediaPlayer.getFlipHorizontally() == true) {
                    // flip vertical, means inside component -Y
                    o_AffineTransform.scale(1.0d, -1.0d);
                    o_AffineTransform.translate(0, -getHeight());

                    intY = getHeight() - (intY + intDisplayHeight);
                    // A single mirror reverses orientation, so the rotation angle is negated to
                    // keep the visible turning direction; a double flip equals a 180 degree turn
                    // and keeps orientation, so it leaves this false.
                    boolCorrectFlipRotation = true;
                } else if (o_LiveShow_MediaPlayer.getFlipVertically() == true) {
                    // flip horizontal, means inside component -X
                    o_AffineTransform.scale(-1.0d, 1.0d);
                    o_AffineTransform.translate(-getWidth(), 0);

                    intX = getWidth() - (intX + intDisplayWidth);
                    boolCorrectFlipRotation = true;
                }
                // Rotates about the rectangle's centre in the adjusted coordinates, with the half
                // sizes from integer division; appended after the flip, the rotation acts on
                // points before the flip does.
                if (o_LiveShow_MediaPlayer.getRotateValue() != 0.0d) {
                    if (boolCorrectFlipRotation == false) {
                        o_AffineTransform.rotate((o_LiveShow_MediaPlayer.getRotateValue() * Math.PI) / 180.0d, intX + (intDisplayWidth / 2), intY + (intDisplayHeight / 2));
                    } else {
                        o_AffineTransform.rotate(-(o_LiveShow_MediaPlayer.getRotateValue() * Math.PI) / 180.0d, intX + (intDisplayWidth / 2), intY + (intDisplayHeight / 2));
                    }
                }

                o_Graphics2D.setTransform(o_AffineTransform);

                // An alpha composite is set only for fades below 1; at 1 the existing composite is
                // kept.
                if (floatFade >= 0.0f && floatFade < 1.0f) {
                    AlphaComposite o_AlphaComposite = java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER, floatFade);
                    o_Graphics2D.setComposite(o_AlphaComposite);
                }

                // Moves the origin to the target corner and scales, so the pane, painted at its
                // own origin, fills the display rectangle.
                o_Graphics2D.translate(intX, intY);
                o_Graphics2D.scale(doubleScaleX, doubleScaleY);

                o_JEditorPane.paint(o_Graphics2D);

            } catch (Exception e) {
            }

            // restore affine transform and composite, where it could have been changed !
            o_Graphics2D.setComposite(o_Composite_Origin);
            // Restoring after the try means that even when an exception is swallowed above,
            // p_Graphics goes on with its original composite and transform for the next player.
            o_Graphics2D.setTransform(o_AffineTransform_Origin);
        } else {

            // Same flip, rotation and fade steps as the text branch, ending in a scaled drawImage.
            try {
                // code is in there twice
                if (o_LiveShow_MediaPlayer.getFlipHorizontally() == true
                        && o_LiveShow_MediaPlayer.getFlipVertically() == true) {
                    o_AffineTransform.scale(-1.0d, -1.0d);
                    o_AffineTransform.translate(-getWidth(), -getHeight());

                    intY = getHeight() - (intY + intDisplayHeight);

                    intX = getWidth() - (intX + intDisplayWidth);
                } else if (o_LiveShow_MediaPlayer.getFlipHorizontally() == true) {
                    // flip vertical, means inside component -Y
                    o_AffineTransform.scale(1.0d, -1.0d);
                    o_AffineTransform.translate(0, -getHeight());

                    intY = getHeight() - (intY + intDisplayHeight);
                    boolCorrectFlipRotation = true;
                } else if (o_LiveShow_MediaPlayer.getFlipVertically() == true) {
                    // flip horizontal, means inside component -X
                    o_AffineTransform.scale(-1.0d, 1.0d);
                    o_AffineTransform.translate(-getWidth(), 0);

                    intX = getWidth() - (intX + intDisplayWidth);
                    boolCorrectFlipRotation = true;
                }
                if (o_LiveShow_MediaPlayer.getRotateValue() != 0.0d) {
                    if (boolCorrectFlipRotation == false) {
                        o_AffineTransform.rotate((o_LiveShow_MediaPlayer.getRotateValue() * Math.PI) / 180.0d, intX + (intDisplayWidth / 2), intY + (intDisplayHeight / 2));
                    } else {
                        o_AffineTransform.rotate(-(o_LiveShow_MediaPlayer.getRotateValue() * Math.PI) / 180.0d, intX + (intDisplayWidth / 2), intY + (intDisplayHeight / 2));
                    }
                }

                o_Graphics2D.setTransform(o_AffineTransform);

                if (floatFade >= 0.0f && floatFade < 1.0f) {
                    AlphaComposite o_AlphaComposite = java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER, floatFade);
                    o_Graphics2D.setComposite(o_AlphaComposite);
                }

                // Scales the whole source image into the destination rectangle, which is where
                // size and aspect take effect for images; no image observer is passed.
                o_Graphics2D.drawImage(o_BufferedImage, intX, intY, intX + intDisplayWidth, intY + intDisplayHeight, 0, 0, o_BufferedImage.getWidth(), o_BufferedImage.getHeight(), null);
            } catch (Exception e) {
            }

            // restore affine transform and composite, where it could have been changed !
            o_Graphics2D.setComposite(o_Composite_Origin);
            o_Graphics2D.setTransform(o_AffineTransform_Origin);
        }
    }

    /**
     * Never repaints directly; hands the shared repaint runnable to
     * PlayerPaintHandler.invokeLater, so adding, removing or resizing only requests a repaint.
     */
    @Override
    public void paintImage() {
        PlayerPaintHandler.invokeLater(m_Runnable_Repaint);
    }

    /**
     * super.paintComponent fills the opaque black background first; players are then drawn in list
     * order, lowest z-order first, so later ones cover earlier ones.
     */
    protected void paintComponent(Graphics g) {
        Graphics2D o_Graphics2D = (Graphics2D) g;
        super.paintComponent(g);

        for (int intMediaPlayer = 0; intMediaPlayer < getLiveShow_MediaPlayer_Count(); intMediaPlayer++) {
            LiveShow_MediaPlayer o_LiveShow_MediaPlayer = getLiveShow_MediaPlayer(intMediaPlayer);
            if (o_LiveShow_MediaPlayer == null) {
                continue;
            }

            if (o_LiveShow_MediaPlayer.getFade() <= 0.0F) {
                continue;
            }

            if (o_LiveShow_MediaPlayer instanceof LiveShow_MediaPlayer_Text) {
                // text is rendered into the interim image first
                BufferedImage o_BufferedImage_Interim = m_BufferedImage_Interim;
                if(o_BufferedImage_Interim != null)
                {
                    Graphics o_Graphics_Interim = o_BufferedImage_Interim.getGraphics();
                    prepareBufferedImage(o_LiveShow_MediaPlayer,
                        o_Graphics_Interim,
                        o_LiveShow_MediaPlayer.getAffineTransform(),
                        true);
                    // Each getGraphics call creates a new context, so it is disposed every frame.
                    o_Graphics_Interim.dispose();

                    o_Graphics2D.drawImage(o_BufferedImage_Interim, 0, 0, o_BufferedImage_Interim.getWidth(), o_BufferedImage_Interim.getHeight(), null);
                    continue;
                }
            }

            // Drawn straight onto the panel without clearing, so earlier players stay visible
            // beneath this one.
            prepareBufferedImage(o_LiveShow_MediaPlayer,
                    o_Graphics2D,
                    o_LiveShow_MediaPlayer.getAffineTransform(),
                    false);
        }
    }
}
