/*
 * Shares one loaded still image among every media player that shows the same file. A static map,
 * keyed by the media source's file path and guarded by s_SyncImageElements, holds one ImageElement
 * per path. Adding a player creates the element on first use; removing the last player drops it
 * from the map and closes it. Each ImageElement loads and resizes its image under its own image
 * lock, which it exposes through getSyncImage, and draws letterboxed snapshots into
 * caller-supplied images.
 */
package PriviZo;

import GalriRa.MediaSource;

import ToolsGraphics.ImagesTools;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LiveShow_ImagePool
	{
	/**
	 * Keyed by MediaSource.getFilePath(), so two players with equal paths share one entry.
	 */
	private static HashMap<String,ImageElement> s_ImageElements = new HashMap<String,ImageElement>();
	private static Object s_SyncImageElements = new Object();
	
	public static void addLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
		{
		if(p_LiveShow_MediaPlayer==null)return;
		MediaSource o_MediaSource = p_LiveShow_MediaPlayer.getMediaSource();
		if(o_MediaSource==null) return;
		ImageElement o_ImageElement;
		synchronized(s_SyncImageElements)
			{
			o_ImageElement = s_ImageElements.get(o_MediaSource.getFilePath());
			if(o_ImageElement==null)
				{
				o_ImageElement = new ImageElement(o_MediaSource.getFilePath());
				s_ImageElements.put(o_MediaSource.getFilePath(), o_ImageElement);
				}
			// Players that are already registered are ignored, so the element counts distinct
			// players.
			o_ImageElement.addLiveShow_MediaPlayer(p_LiveShow_MediaPlayer);
			}
		}
	public static void removeLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
		{
		if(p_LiveShow_MediaPlayer==null)return;
		MediaSource o_MediaSource = p_LiveShow_MediaPlayer.getMediaSource();
		if(o_MediaSource==null) return;
		ImageElement o_ImageElement;
		synchronized(s_SyncImageElements)
			{
			o_ImageElement = s_ImageElements.get(o_MediaSource.getFilePath());
			if(o_ImageElement==null) return;
		
			o_ImageElement.removeLiveShow_MediaPlayer(p_LiveShow_MediaPlayer);
			// When no player is left, the path's entry is removed and the image released; a later
			// add for that path builds a fresh element.
			if(o_ImageElement.getLiveShow_MediaPlayerCount()<=0)
				{
				s_ImageElements.remove(o_ImageElement.getFilePathName());
				o_ImageElement.close();
				}
			}
		o_ImageElement.removeLiveShow_MediaPlayer(p_LiveShow_MediaPlayer);
		}
	/**
	 * Looks up the element under the map lock, but reads the image outside that lock, through the
	 * element's own lock.
	 */
	public static BufferedImage getBufferedImage(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
		{
		if(p_LiveShow_MediaPlayer==null)return null;
		MediaSource o_MediaSource = p_LiveShow_MediaPlayer.getMediaSource();
		if(o_MediaSource==null) return null;
		ImageElement o_ImageElement;
		synchronized(s_SyncImageElements)
			{
			o_ImageElement = s_ImageElements.get(o_MediaSource.getFilePath());
			if(o_ImageElement==null) return null;
			}
		return o_ImageElement.getBufferedImage();
		}
	/**
	 * Returns the element's image lock, so a caller can hold it across several operations while
	 * the image is replaced or flushed; null if the path is not registered.
	 */
	public static Object getSyncImage(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
		{
		if(p_LiveShow_MediaPlayer==null)return null;
		MediaSource o_MediaSource = p_LiveShow_MediaPlayer.getMediaSource();
		if(o_MediaSource==null) return null;
		ImageElement o_ImageElement;
		synchronized(s_SyncImageElements)
			{
			o_ImageElement = s_ImageElements.get(o_MediaSource.getFilePath());
			if(o_ImageElement==null) return null;
			}
		return o_ImageElement.getSyncImage();
		}
	/**
	 * Returns null when the player's path is not registered.
	 */
	public static ImageElement getImageElement(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
		{
		if(p_LiveShow_MediaPlayer==null)return null;
		MediaSource o_MediaSource = p_LiveShow_MediaPlayer.getMediaSource();
		if(o_MediaSource==null) return null;
		ImageElement o_ImageElement;
		synchronized(s_SyncImageElements)
			{
			o_ImageElement = s_ImageElements.get(o_MediaSource.getFilePath());
			}
		return o_ImageElement;
		}
	/**
	 * One cached image for one file path. m_SyncMediaPlayers guards the player list and
	 * m_SyncImage guards the image and its sizes; close takes them one after the other, never both
	 * at once.
	 */
	public static class ImageElement implements LiveShow_MediaPlayer.MediaImage
		{
		private String m_FilePathName;
		private BufferedImage m_BufferedImage;
		private Dimension m_ImageSize;
		private Dimension m_OriginSize;
		private Dimension m_RenderSize;
		private ArrayList<LiveShow_MediaPlayer> m_LiveShow_MediaPlayers;
		private final Object m_SyncMediaPlayers = new Object();
		private final Object m_SyncImage = new Object();
		
		public ImageElement(String p_FilePathName)
			{
			initMembers();
			if(p_FilePathName==null)p_FilePathName="";
			m_FilePathName=p_FilePathName;
			// Set once at construction from ImagesTools for the file and never updated, unlike
			// m_OriginSize.
			m_ImageSize=ImagesTools.getImageSize_WithoutLoad(new File(m_FilePathName));
			}
		private void initMembers()
			{
			m_FilePathName="";
			m_BufferedImage=null;
			m_OriginSize=new Dimension(0,0);
			m_RenderSize=new Dimension(0,0);
			m_LiveShow_MediaPlayers=new ArrayList<LiveShow_MediaPlayer>();
			}
		public void close()
			{
			synchronized(m_SyncMediaPlayers)
				{
				m_LiveShow_MediaPlayers.clear();
				}
			closeImage();
			}
		public void closeImage()
			{
			synchronized(m_SyncImage)
				{
				if(m_BufferedImage!=null)
					{
					m_BufferedImage.flush();
					m_BufferedImage=null;
					}
				}
			}
		/**
		 * Replaces any held image with a fresh load from the file, resized to m_RenderSize. A null
		 * argument keeps the previous render size, which starts at 0x0. Returns false, with
		 * m_OriginSize at 0x0, when loading throws or gives null.
		 */
		public boolean load(Dimension p_RenderSize)
			{
			synchronized(m_SyncImage)
				{
				if(m_BufferedImage!=null)
					{
					m_BufferedImage.flush();
					m_BufferedImage=null;
					}
				if(p_RenderSize!=null)
					{
					m_RenderSize.setSize(p_RenderSize);
					}
				try
					{
					m_BufferedImage = ImagesTools.loadImage(new File(m_FilePathName));
					if(m_BufferedImage==null)
						{
						return false;
						}
					m_OriginSize.setSize(m_BufferedImage.getWidth(),m_BufferedImage.getHeight());
					}
				catch (Exception e)
					{
					m_BufferedImage=null;
					m_OriginSize.setSize(0,0);
					return false;
					}
				if(m_BufferedImage==null)
					{
					m_OriginSize.setSize(0,0);
					return false;
					}
				if(m_BufferedImage.getWidth()!=m_RenderSize.width ||
				   m_BufferedImage.getHeight()!=m_RenderSize.height)
					{
					m_BufferedImage = ImagesTools.resizeImage(m_BufferedImage, m_RenderSize.width, m_RenderSize.height);
					// After a resize, m_OriginSize holds the resized dimensions, not the file's
					// own.
					m_OriginSize.setSize(m_BufferedImage.getWidth(),m_BufferedImage.getHeight());
					}
				return true;
				}
			}
		public Object getSyncImage()
			{
			return m_SyncImage;
			}
		@Override
		public BufferedImage getBufferedImage()
			{
			synchronized(m_SyncImage)
				{
				return m_BufferedImage;
				}
			}
		/**
		 * Always 0 for this element.
		 */
		@Override
		public long getImageNumber() 
			{
			return 0;
			}
		@Override
		public long getTimeStamp()
			{
			return 0;
			}
		public Dimension getImageSize()
			{
			return m_ImageSize;
			}
		public Dimension getOriginSize()
			{
			return m_OriginSize;
			}
		/**
		 * Draws the image, scaled to fit and centred, into p_SnapShotImage, then reports it to the
		 * listener. When nothing is loaded yet, it first loads at the snapshot's size. Returns
		 * false for a null target or a failed load.
		 */
		public boolean requestSnapShot(
			String p_ID,
			BufferedImage p_SnapShotImage, 
			Rectangle p_SnapShotRect,
			long p_Milliseconds,
			LiveShow_MediaPlayer.SnapshotEventListener p_SnapshotEventListener)
			{
			BufferedImage o_BufferedImage;
			if(p_SnapShotImage==null) return false;
			synchronized(m_SyncImage)
				{
				// getBufferedImage locks m_SyncImage again; Java monitors are reentrant, so this
				// does not block.
				o_BufferedImage=getBufferedImage();
				if(o_BufferedImage==null)
					{
					load(new Dimension(p_SnapShotImage.getWidth(),p_SnapShotImage.getHeight()));
					o_BufferedImage=getBufferedImage();
					if(o_BufferedImage==null) return false;
					}
				double doubleHeightFactor = (double)p_SnapShotImage.getHeight()/(double)o_BufferedImage.getHeight();
				double doubleWidthFactor = (double)p_SnapShotImage.getWidth()/(double)o_BufferedImage.getWidth();
				int intNewHeight,intNewWidth;
				// Uses the smaller factor so the whole image fits. For example, a 400x300 target
				// and an 800x400 image give a height factor of 0.75 and a width factor of 0.5, so
				// the image is drawn at 400x200, at x 0 and y 50.
				if(doubleHeightFactor<doubleWidthFactor)
					{
					intNewHeight=(int)(doubleHeightFactor*(double)o_BufferedImage.getHeight());
					intNewWidth=(int)(doubleHeightFactor*(double)o_BufferedImage.getWidth());
					}
				else
					{
					intNewHeight=(int)(doubleWidthFactor*(double)o_BufferedImage.getHeight());
					intNewWidth=(int)(doubleWidthFactor*(double)o_BufferedImage.getWidth());
					}
				int intX=(p_SnapShotImage.getWidth()-intNewWidth)/2;
				int intY=(p_SnapShotImage.getHeight()-intNewHeight)/2;
				Graphics2D o_Graphics2D = p_SnapShotImage.createGraphics();
				o_Graphics2D.setBackground(LiveShow_MediaPlayer_Image.COLOR_TRANSPARENT);
				// Clears the whole target to transparent first, so the bars left around the fitted
				// image show no earlier content.
				o_Graphics2D.clearRect(0, 0, p_SnapShotImage.getWidth(),p_SnapShotImage.getHeight());
				o_Graphics2D.dispose();
				o_Graphics2D = p_SnapShotImage.createGraphics();
				if(o_Graphics2D==null) return false;
				o_Graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				o_Graphics2D.drawImage(
						o_BufferedImage,
						intX, intY, intX+intNewWidth, intY+intNewHeight, 
						0,0,o_BufferedImage.getWidth(),o_BufferedImage.getHeight(),
						null);
				o_Graphics2D.dispose();
				// A null rectangle is replaced locally; the caller does not see it, only the
				// listener receives it.
				if(p_SnapShotRect==null) p_SnapShotRect=new Rectangle();
				p_SnapShotRect.setRect(intX, intY, intNewWidth,intNewHeight);
				}
			// The listener is called after m_SyncImage has been released.
			p_SnapshotEventListener.eventSnapshotImage(p_ID, p_Milliseconds,p_SnapShotImage,p_SnapShotRect);
			return true;
			}
		public String getFilePathName()
			{
			return m_FilePathName;
			}
		public void addLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
			{
			if(p_LiveShow_MediaPlayer==null) return;
			synchronized(m_SyncMediaPlayers)
				{
				if(m_LiveShow_MediaPlayers.contains(p_LiveShow_MediaPlayer)) return;
				m_LiveShow_MediaPlayers.add(p_LiveShow_MediaPlayer);
				}
			}
		public void removeLiveShow_MediaPlayer(LiveShow_MediaPlayer p_LiveShow_MediaPlayer)
			{
			if(p_LiveShow_MediaPlayer==null) return;
			synchronized(m_SyncMediaPlayers)
				{
				m_LiveShow_MediaPlayers.remove(p_LiveShow_MediaPlayer);
				}
			}
		public int getLiveShow_MediaPlayerCount()
			{
			return m_LiveShow_MediaPlayers.size();
			}
		}
	
	}
