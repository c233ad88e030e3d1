/*
 * Declares what a surface showing live-show media players offers: closing, adding and removing
 * players, its render bounds, reordering a player, drawing a player's image through a transform,
 * and repainting.
 */
package PriviZo;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;


public interface LiveShow_MediaSurface {

    public void					close();
    public void                                         addLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShowMediaPlayer);
    public void                                         removeLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShowMediaPlayer);
    public Rectangle                                    getRenderBounds();
    public void					resort(LiveShow_MediaPlayer p_MediaPlayer);  
    public void					prepareBufferedImage(LiveShow_MediaPlayer p_Source, Graphics p_Graphics, AffineTransform p_AT, boolean p_ClearRect);
    public void                                         paintImage();

}
