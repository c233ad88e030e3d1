/*
 * Holds the playback state of a media object: a main and a "pre" PlayStatus_PositionFade record
 * with frame position, frame timing, fade and volume values, plus a map from object ID to
 * ObjectPlayStatus entries. Each entry owns two ObjectPlayStatusPlayer slots that can be swapped.
 * The outer class's flat getters and setters forward to the main or pre record according to
 * m_ReadPreObject, and a few setters write both. The outer class, ObjectPlayStatus and
 * ObjectPlayStatusPlayer reuse instances through static pools guarded by locks: poolGet
 * reactivates and hands out a pooled instance or builds a new one, and close resets an instance
 * and returns it to its pool. Serialization nests records and entries in a fixed order after a
 * leading version int, and readExternal mirrors that order.
 */
package GalriRa;

import LiveShowObjectPackage.LiveShowObjectDescription;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class to store the playback-status
 */
public class MediaObject_PlayStatus implements Externalizable
{
	/**
	 * Written first by writeExternal. readExternal reads it and discards it, so its value does not
	 * change how the rest of the stream is parsed.
	 */
	public static final int					SOFTWAREVERSION = 1;
	/**
	 * Pool of closed instances, used last-in first-out and guarded by s_SyncPool. The 100 is only
	 * the list's starting capacity; the real bound is s_PoolSize.
	 */
	public static ArrayList<MediaObject_PlayStatus>	s_MediaObject_PlayStatuse_Pool = new ArrayList<MediaObject_PlayStatus>(100);
	/**
	 * Bound checked by poolAddEmpty. It is public and not final, so it can be changed at runtime.
	 * Once this many instances are pooled, further closed instances are not kept.
	 */
	public static int								s_PoolSize = 500;
	public static final Object						s_SyncPool = new Object();
	
	/**
	 * Takes the last pooled instance if there is one, otherwise constructs a new one. The check,
	 * take and remove all run under s_SyncPool, so two threads never receive the same pooled
	 * instance.
	 */
	public static MediaObject_PlayStatus poolGet()
	{
		MediaObject_PlayStatus	o_MediaObject_PlayStatus;
		synchronized (s_SyncPool)
		{
			if (s_MediaObject_PlayStatuse_Pool.size() > 0)
			{
				int	intIndex = s_MediaObject_PlayStatuse_Pool.size() - 1;
				o_MediaObject_PlayStatus = s_MediaObject_PlayStatuse_Pool.get(intIndex);
				
				// Reactivation clears the name and m_Closed before the instance leaves the pool,
				// so it can later be closed and pooled again.
				o_MediaObject_PlayStatus.reactivate();
				
				s_MediaObject_PlayStatuse_Pool.remove(intIndex);
			}
			else
			{
				o_MediaObject_PlayStatus = new MediaObject_PlayStatus();
			}
		}
		
		return o_MediaObject_PlayStatus;
	}
	
	/**
	 * Returns true if the instance was stored and false if the pool already holds s_PoolSize
	 * entries. There is no duplicate check here; close relies on its m_Closed guard to add an
	 * instance only once per close.
	 */
	public static boolean poolAddEmpty(MediaObject_PlayStatus p_MediaObject_PlayStatus)
	{
		synchronized (s_SyncPool)
		{
			if (s_MediaObject_PlayStatuse_Pool.size() < s_PoolSize)
			{
				s_MediaObject_PlayStatuse_Pool.add(p_MediaObject_PlayStatus);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Drops every pooled instance. Instances already handed out by poolGet are not affected.
	 */
	public static void poolClear()
	{
		synchronized (s_SyncPool)
		{
			s_MediaObject_PlayStatuse_Pool.clear();
		}
	}
	
	//***********************************************************
	
	private String									m_Name;			//(current-) name
	/**
	 * Maps object ID to per-object status. After construction, every access in this class except
	 * getData and getObjectPlayStatusList happens while holding m_SyncPlayStatusList.
	 */
	private HashMap<String, ObjectPlayStatus>		m_ObjectPlayStatusList;
	/**
	 * Scratch list reused by copyFrom to track own entries that have no match in the source. It is
	 * created on first use.
	 */
	private ArrayList<ObjectPlayStatus>				m_Copy_ObjectPlayStatuses;
	/**
	 * Record selected when m_ReadPreObject is true, or when one of the p_Pre getters is called
	 * with true.
	 */
	private PlayStatus_PositionFade					m_PlayStatus_PositionFade_Pre;
	private PlayStatus_PositionFade					m_PlayStatus_PositionFade;
	/**
	 * Routes most flat accessors below. setFrameTime and setFramesBuffered ignore it and write
	 * both records.
	 */
	private boolean									m_ReadPreObject;	//if true: getters and setters use the pre-object
	/**
	 * Guards m_ObjectPlayStatusList and m_Copy_ObjectPlayStatuses.
	 */
	private final Object							m_SyncPlayStatusList = new Object();
	/**
	 * Set by close under m_SyncObject so the close body runs once. reactivate clears it again.
	 */
	private boolean									m_Closed;
	private final Object							m_SyncObject = new Object();
	
	//***********************************************************
	
	public static class PlayStatus_PositionFade implements Externalizable
	{
		/**
		 * Plain record of position, timing, fade and volume values, with no locking of its own.
		 * MediaObject_PlayStatus hands out the instance itself through its getters.
		 */
		public static final int	SOFTWAREVERSION = 1;
		
		private boolean		m_isPreObject;
		private long		m_FramePosition;
		/**
		 * Previous frame position. setFramePosition moves the current value here before replacing
		 * it.
		 */
		private long		m_FramePositionOld;
		private double		m_FrameTime;		//time of one frame
		private long		m_FramesToRead;
		private int			m_FramesBuffered;
		private double		m_FadeProgress;
		private double		m_FadeInProgress;
		private double		m_FadeOutProgress;
		private float		m_VolumeFactor_SceneBridge;
		
		/**
		 * initMembers resets m_isPreObject to false, so the constructor argument must be assigned
		 * after that call.
		 */
		public PlayStatus_PositionFade(boolean p_IsPreObject)
		{
			initMembers();
			m_isPreObject = p_IsPreObject;
		}
		
		private void initMembers()
		{
			m_isPreObject = false;
			// Same defaults as clear(). m_FramePosition, m_FramePositionOld and m_FramesBuffered
			// are not set here and keep the Java default of 0.
			m_FrameTime = 0.022675736961451247d;
			m_FramesToRead = 0l;
			m_FadeProgress = 1d;
			m_FadeInProgress = 0d;
			m_FadeOutProgress = 0d;
			m_VolumeFactor_SceneBridge = 1.0f;
		}
		
		/**
		 * Resets timing, fades and volume, but keeps frame position, old position and buffered
		 * count.
		 */
		public void clear()
		{
			m_FrameTime = 0.022675736961451247d;
			m_FramesToRead = 0l;
			m_FadeProgress = 1d;
			m_FadeInProgress = 0d;
			m_FadeOutProgress = 0d;
			m_VolumeFactor_SceneBridge = 1.0f;
		}
		
		/**
		 * Field order must match readExternal exactly. m_FramePositionOld and m_isPreObject are
		 * not written, so after a read they keep whatever the instance already held.
		 */
		public void writeExternal(ObjectOutput out)
				throws IOException
		{
			out.writeInt(SOFTWAREVERSION);
			
			out.writeLong(m_FramePosition);
			out.writeDouble(m_FrameTime);
			out.writeLong(m_FramesToRead);
			out.writeInt(m_FramesBuffered);
			out.writeDouble(m_FadeProgress);
			out.writeDouble(m_FadeInProgress);
			out.writeDouble(m_FadeOutProgress);
			out.writeFloat(m_VolumeFactor_SceneBridge);
		}

		public void readExternal(ObjectInput in)
				throws IOException, ClassNotFoundException
		{
			// Version int is read only to advance the stream past it.
			in.readInt();
			
			m_FramePosition = in.readLong();
			m_FrameTime = in.readDouble();
			m_FramesToRead = in.readLong();
			m_FramesBuffered = in.readInt();
			m_FadeProgress = in.readDouble();
			m_FadeInProgress = in.readDouble();
			m_FadeOutProgress = in.readDouble();
			m_VolumeFactor_SceneBridge = in.readFloat();
		}
		
		/**
		 * With null, the setters restore defaults; setFramePosition(0) also moves the previous
		 * position into m_FramePositionOld. With a source, every value field is assigned directly,
		 * including the old position, so the shift in setFramePosition is bypassed.
		 */
		public void copyFrom(PlayStatus_PositionFade p_PlayStatus_PositionFade)
		{
			if (p_PlayStatus_PositionFade == null)
			{
				setFadeInProgress(1d);
				setFadeOutProgress(1d);
				setFadeProgress(1d);
				setFramePosition(0l);
				setFrameTime(0.022675736961451247d);
				setFramesBuffered(1);
				setFramesToRead(0l);
				setVolumeFactor(1.0f);
			}
			else
			{
				m_FadeInProgress = p_PlayStatus_PositionFade.getFadeInProgress();
				m_FadeOutProgress = p_PlayStatus_PositionFade.getFadeOutProgress();
				m_FadeProgress = p_PlayStatus_PositionFade.getFadeProgress();
				m_FramePosition = p_PlayStatus_PositionFade.getFramePosition();
				m_FramePositionOld = p_PlayStatus_PositionFade.getFramePositionOld();
				m_FrameTime = p_PlayStatus_PositionFade.getFrameTime();
				m_FramesBuffered = p_PlayStatus_PositionFade.getFramesBuffered();
				m_FramesToRead = p_PlayStatus_PositionFade.getFramesToRead();
				m_VolumeFactor_SceneBridge = p_PlayStatus_PositionFade.getVolumeFactor();
			}
		}
		
		/**
		 * Shifts first: with position 100, setFramePosition(160) leaves old at 100 and current at
		 * 160. A second call to setFramePosition(200) makes old 160, so only one step of history
		 * is kept.
		 */
		public void setFramePosition(long p_FramePosition)
		{
			m_FramePositionOld = m_FramePosition;
			m_FramePosition = p_FramePosition;
		}

		public long getFramePosition()
		{
			return m_FramePosition;
		}
		
		public void setFramePositionOld(long p_FramePositionOld)
		{
			m_FramePositionOld = p_FramePositionOld;
		}

		public long getFramePositionOld()
		{
			return m_FramePositionOld;
		}
		
		public void setFrameTime(double p_FrameTime)
		{
			m_FrameTime = p_FrameTime;
		}
		
		public double getFrameTime()
		{
			return m_FrameTime;
		}
		
		public void setFramesToRead(long p_FramesToRead)
		{
			m_FramesToRead = p_FramesToRead;
		}

		public long getFramesToRead()
		{
			return m_FramesToRead;
		}
		
		public void setFramesBuffered(int p_FramesBuffered)
		{
			m_FramesBuffered = p_FramesBuffered;
		}
		
		public int getFramesBuffered()
		{
			return m_FramesBuffered;
		}
		
		public double getFadeProgress()
		{
			return m_FadeProgress;
		}

		public double getFadeInProgress()
		{
			return m_FadeInProgress;
		}

		public double getFadeOutProgress()
		{
			return m_FadeOutProgress;
		}

		public void setFadeInProgress(double p_FadeInProgress)
		{
			m_FadeInProgress = p_FadeInProgress;
		}

		public void setFadeOutProgress(double p_FadeOutProgress)
		{
			m_FadeOutProgress = p_FadeOutProgress;
		}

		public void setFadeProgress(double p_FadeProgress)
		{
			m_FadeProgress = p_FadeProgress;
		}
		
		public void setVolumeFactor(float p_Factor)
		{
			m_VolumeFactor_SceneBridge = p_Factor;
		}

		public float getVolumeFactor()
		{
			return m_VolumeFactor_SceneBridge;
		}
	}
	
	
	/**
	 * Per-object status with two player slots. m_Switched decides which slot is current and which
	 * is pre, and switchPlayers flips it.
	 */
	public static class ObjectPlayStatus implements Externalizable
	{
		public static final int					SOFTWAREVERSION = 1;
		/**
		 * Separate pool for this class, with the same last-in first-out use and 500-entry limit as
		 * the outer pool, guarded by its own s_SyncPool.
		 */
		public static ArrayList<ObjectPlayStatus>	s_ObjectPlayStatus_Pool = new ArrayList<ObjectPlayStatus>(100);
		public static int							s_PoolSize = 500;
		public static final Object					s_SyncPool = new Object();
		
		/**
		 * A reused instance is reactivated, which takes two fresh players from the player pool to
		 * replace the ones its close returned there.
		 */
		public static ObjectPlayStatus poolGet()
		{
			ObjectPlayStatus	o_ObjectPlayStatus;
			synchronized (s_SyncPool)
			{
				if (s_ObjectPlayStatus_Pool.size() > 0)
				{
					int	intIndex = s_ObjectPlayStatus_Pool.size() - 1;
					o_ObjectPlayStatus = s_ObjectPlayStatus_Pool.get(intIndex);
					
					o_ObjectPlayStatus.reactivate();
					
					s_ObjectPlayStatus_Pool.remove(intIndex);
				}
				else
				{
					o_ObjectPlayStatus = new ObjectPlayStatus();
				}
			}
			
			return o_ObjectPlayStatus;
		}
		
		public static boolean poolAddEmpty(ObjectPlayStatus p_ObjectPlayStatus)
		{
			synchronized (s_SyncPool)
			{
				if (s_ObjectPlayStatus_Pool.size() < s_PoolSize)
				{
					s_ObjectPlayStatus_Pool.add(p_ObjectPlayStatus);
					return true;
				}
			}
			return false;
		}
		
		public static void poolClear()
		{
			synchronized (s_SyncPool)
			{
				s_ObjectPlayStatus_Pool.clear();
			}
		}
		
		//***********************************************************
		
		private String							m_ObjectID;
		private ObjectPlayStatusPlayer			m_ObjectPlayStatusPlayer_0;
		private ObjectPlayStatusPlayer			m_ObjectPlayStatusPlayer_1;
		/**
		 * References the same two instances as _0 and _1, swapped by switchPlayers. close uses
		 * these fields, while the public getters select by m_Switched.
		 */
		private ObjectPlayStatusPlayer			m_ObjectPlayStatusPlayer;
		private ObjectPlayStatusPlayer			m_ObjectPlayStatusPlayer_Pre;
		private boolean							m_Switched;
		private final Object					m_SyncPlayers = new Object();
		private boolean							m_Closed;
		private final Object					m_SyncObject = new Object();
		
		//***********************************************************
		
		public ObjectPlayStatus()
		{
			initMembers();
		}
		
		/**
		 * Player 0 starts as current and player 1 as pre, with m_Switched false, which matches the
		 * getters that choose by m_Switched.
		 */
		private void initMembers()
		{
			m_ObjectID = "";
			m_Switched = false;
			m_ObjectPlayStatusPlayer_0 = ObjectPlayStatusPlayer.poolGet();
			m_ObjectPlayStatusPlayer_0.setPlayerIndex(0);
			m_ObjectPlayStatusPlayer = m_ObjectPlayStatusPlayer_0;
			m_ObjectPlayStatusPlayer_1 = ObjectPlayStatusPlayer.poolGet();
			m_ObjectPlayStatusPlayer_1.setPlayerIndex(1);
			m_ObjectPlayStatusPlayer_Pre = m_ObjectPlayStatusPlayer_1;
			m_Closed = false;
		}
		
		public void reactivate()
		{
			initMembers();
		}
		
		/**
		 * The m_Closed check makes a second call do nothing. The two players are closed, which
		 * returns them to their own pool, and then this object is offered to its pool.
		 */
		public void close()
		{
			synchronized (m_SyncObject)
			{
				if (m_Closed) return;
				m_Closed = true;
				
				m_ObjectID = "";
				
				if (m_ObjectPlayStatusPlayer != null)
				{
					m_ObjectPlayStatusPlayer.close();
					m_ObjectPlayStatusPlayer = null;
				}
				if (m_ObjectPlayStatusPlayer_Pre != null)
				{
					m_ObjectPlayStatusPlayer_Pre.close();
					m_ObjectPlayStatusPlayer_Pre = null;
				}
				
				//add to pool
				poolAddEmpty(this);
			}
		}
		
		/**
		 * Writes the ID, the switch flag, then player 0 and player 1 in slot order rather than
		 * current/pre order. On reading, m_Switched restores which slot is current.
		 */
		public void writeExternal(ObjectOutput out)
				throws IOException
		{
			out.writeInt(SOFTWAREVERSION);
			
			out.writeUTF(m_ObjectID);
			out.writeBoolean(m_Switched);
			
			m_ObjectPlayStatusPlayer_0.writeExternal(out);
			m_ObjectPlayStatusPlayer_1.writeExternal(out);
		}

		/**
		 * Reads into the existing player instances rather than creating new ones, so this needs an
		 * instance whose players were set up by construction or reactivate.
		 */
		public void readExternal(ObjectInput in)
				throws IOException, ClassNotFoundException
		{
			in.readInt();
			
			m_ObjectID = in.readUTF();
			m_Switched = in.readBoolean();
			
			m_ObjectPlayStatusPlayer_0.readExternal(in);
			m_ObjectPlayStatusPlayer_1.readExternal(in);
		}
		
		/**
		 * A null source leaves this entry unchanged. Slots are copied by index, 0 to 0 and 1 to 1,
		 * and m_Switched is copied as well, so the same slot is current here as in the source.
		 */
		public void copyFrom(ObjectPlayStatus p_ObjectPlayStatus)
		{
			if (p_ObjectPlayStatus == null) return;
			
			m_ObjectID = p_ObjectPlayStatus.getObjectID();
			m_Switched = p_ObjectPlayStatus.getSwitched();
			
			m_ObjectPlayStatusPlayer_0.copyFrom(p_ObjectPlayStatus.m_ObjectPlayStatusPlayer_0);
			m_ObjectPlayStatusPlayer_1.copyFrom(p_ObjectPlayStatus.m_ObjectPlayStatusPlayer_1);
		}
		
		/**
		 * Passes the ID to both players so either slot reports the owning object's ID.
		 */
		public void setObjectID(String p_ID)
		{
			m_ObjectID = p_ID;
			
			m_ObjectPlayStatusPlayer_0.setObjectID(m_ObjectID);
			m_ObjectPlayStatusPlayer_1.setObjectID(m_ObjectID);
		}

		public String getObjectID()
		{
			return m_ObjectID;
		}
		
		public ObjectPlayStatusPlayer getObjectPlayStatusPlayer_0()
		{
			synchronized (m_SyncPlayers)
			{
				return m_ObjectPlayStatusPlayer_0;
			}
		}

		public ObjectPlayStatusPlayer getObjectPlayStatusPlayer_1()
		{
			synchronized (m_SyncPlayers)
			{
				return m_ObjectPlayStatusPlayer_1;
			}
		}

		/**
		 * Returns slot 1 when switched and slot 0 otherwise; the choice comes from m_Switched, not
		 * from the m_ObjectPlayStatusPlayer field.
		 */
		public ObjectPlayStatusPlayer getObjectPlayStatusPlayer()
		{
			synchronized (m_SyncPlayers)
			{
				if (m_Switched) return m_ObjectPlayStatusPlayer_1;
				return m_ObjectPlayStatusPlayer_0;
			}
		}

		public ObjectPlayStatusPlayer getObjectPlayStatusPlayer_Pre()
		{
			synchronized (m_SyncPlayers)
			{
				if (m_Switched) return m_ObjectPlayStatusPlayer_0;
				return m_ObjectPlayStatusPlayer_1;
			}
		}
		
		/**
		 * Both slots are picked under the lock and the value is written outside it. p_IsPreObject
		 * true targets the pre slot; otherwise the current slot gets the value.
		 */
		public void setIsPlaying(boolean p_IsPlaying, boolean p_IsPreObject)
		{
			ObjectPlayStatusPlayer		o_ObjectPlayStatusPlayer;
			ObjectPlayStatusPlayer		o_ObjectPlayStatusPlayer_Pre;
			
			synchronized (m_SyncPlayers)
			{
				o_ObjectPlayStatusPlayer = getObjectPlayStatusPlayer();
				o_ObjectPlayStatusPlayer_Pre = getObjectPlayStatusPlayer_Pre();
			}
			
			//set values
			if (p_IsPreObject) {o_ObjectPlayStatusPlayer_Pre.setIsPlaying(p_IsPlaying);} else {o_ObjectPlayStatusPlayer.setIsPlaying(p_IsPlaying);}
		}

		/**
		 * Starting unswitched, current is slot 0 and pre is slot 1. One call makes slot 1 current
		 * and slot 0 pre; a second call restores the original pairing.
		 */
		public void switchPlayers()
		{
			synchronized (m_SyncPlayers)
			{
				ObjectPlayStatusPlayer	o_TempPlayer = m_ObjectPlayStatusPlayer;
				m_ObjectPlayStatusPlayer = m_ObjectPlayStatusPlayer_Pre;
				m_ObjectPlayStatusPlayer_Pre = o_TempPlayer;
				
				m_Switched = !m_Switched;
			}
		}
		
		public boolean getSwitched()
		{
			return m_Switched;
		}

		/**
		 * Forwards all values to one slot, chosen as in setIsPlaying. p_IsPreObject is also stored
		 * in that slot.
		 */
		public void setPlayStatus(boolean p_IsPlaying, boolean p_IsPreObject, long p_MediaPositionFrame, float p_VolumeFactor,
				double p_FadeProgress, boolean p_FadeIn, boolean p_FadeOut)
		{
			ObjectPlayStatusPlayer		o_ObjectPlayStatusPlayer;
			ObjectPlayStatusPlayer		o_ObjectPlayStatusPlayer_Pre;
			
			synchronized (m_SyncPlayers)
			{
				o_ObjectPlayStatusPlayer = getObjectPlayStatusPlayer();
				o_ObjectPlayStatusPlayer_Pre = getObjectPlayStatusPlayer_Pre();
			}
			
			//set values
			if (p_IsPreObject) {o_ObjectPlayStatusPlayer_Pre.setPlayStatus(p_IsPlaying, p_IsPreObject, p_MediaPositionFrame, p_VolumeFactor, p_FadeProgress, p_FadeIn, p_FadeOut);} else {o_ObjectPlayStatusPlayer.setPlayStatus(p_IsPlaying, p_IsPreObject, p_MediaPositionFrame, p_VolumeFactor, p_FadeProgress, p_FadeIn, p_FadeOut);}
		}
	}
	
	
	/**
	 * Value holder for one player slot: playing flag, pre marker, frame position, fade flags and
	 * factor, and volume. It is pooled like its owner.
	 */
	public static class ObjectPlayStatusPlayer implements Externalizable
	{
		public static final int						SOFTWAREVERSION = 1;
		public static ArrayList<ObjectPlayStatusPlayer>	s_ObjectPlayStatusPlayer_Pool = new ArrayList<ObjectPlayStatusPlayer>(100);
		public static int								s_PoolSize = 500;
		public static final Object						s_SyncPool = new Object();
		
		public static ObjectPlayStatusPlayer poolGet()
		{
			ObjectPlayStatusPlayer	o_ObjectPlayStatusPlayer;
			synchronized (s_SyncPool)
			{
				if (s_ObjectPlayStatusPlayer_Pool.size() > 0)
				{
					int	intIndex = s_ObjectPlayStatusPlayer_Pool.size() - 1;
					o_ObjectPlayStatusPlayer = s_ObjectPlayStatusPlayer_Pool.get(intIndex);
					
					o_ObjectPlayStatusPlayer.reactivate();
					
					s_ObjectPlayStatusPlayer_Pool.remove(intIndex);
				}
				else
				{
					o_ObjectPlayStatusPlayer = new ObjectPlayStatusPlayer();
				}
			}
			
			return o_ObjectPlayStatusPlayer;
		}
		
		public static boolean poolAddEmpty(ObjectPlayStatusPlayer p_ObjectPlayStatusPlayer)
		{
			synchronized (s_SyncPool)
			{
				if (s_ObjectPlayStatusPlayer_Pool.size() < s_PoolSize)
				{
					s_ObjectPlayStatusPlayer_Pool.add(p_ObjectPlayStatusPlayer);
					return true;
				}
			}
			return false;
		}
		
		public static void poolClear()
		{
			synchronized (s_SyncPool)
			{
				s_ObjectPlayStatusPlayer_Pool.clear();
			}
		}
		
		//***********************************************************
		
		private int								m_PlayerIndex;
		private String							m_ObjectID;
		private boolean							m_IsPlaying;
		private boolean							m_IsPreObject;
		private long							m_MediaPositionFrame;
		private boolean							m_FadeIn, m_FadeOut;
		private double							m_FadeFactor;
		private float							m_VolumeFactor;
		private boolean							m_Closed;
		private final Object					m_SyncObject = new Object();
		
		//***********************************************************
		
		public ObjectPlayStatusPlayer()
		{
			initMembers();
		}
		
		/**
		 * Also resets the player index to 0, so ObjectPlayStatus sets the index again after each
		 * poolGet.
		 */
		private void initMembers()
		{
			m_PlayerIndex = 0;
			m_ObjectID = "";
			m_IsPlaying = false;
			m_IsPreObject = false;
			m_MediaPositionFrame = 0;
			m_FadeIn = false;
			m_FadeOut = false;
			m_FadeFactor = 0d;
			m_VolumeFactor = 1.0f;
			m_Closed = false;
		}
		
		public void reactivate()
		{
			initMembers();
		}
		
		/**
		 * Resets the values but keeps m_PlayerIndex, which the next owner's initMembers
		 * overwrites. The m_Closed guard offers the instance to the pool only once per close.
		 */
		public void close()
		{
			synchronized (m_SyncObject)
			{
				if (m_Closed) return;
				m_Closed = true;
				
				m_ObjectID = "";
				m_IsPlaying = false;
				m_IsPreObject = false;
				m_MediaPositionFrame = 0;
				m_FadeIn = false;
				m_FadeOut = false;
				m_FadeFactor = 0d;
				m_VolumeFactor = 1.0f;
				
				//add to pool
				poolAddEmpty(this);
			}
		}
		
		/**
		 * m_PlayerIndex is not written; the slot's position in ObjectPlayStatus's stream
		 * identifies the player instead.
		 */
		public void writeExternal(ObjectOutput out)
				throws IOException
		{
			out.writeInt(SOFTWAREVERSION);
			
			out.writeUTF(m_ObjectID);
			out.writeBoolean(m_IsPlaying);
			out.writeBoolean(m_IsPreObject);
			out.writeBoolean(m_FadeIn);
			out.writeBoolean(m_FadeOut);
			out.writeDouble(m_FadeFactor);
			out.writeFloat(m_VolumeFactor);
			out.writeLong(m_MediaPositionFrame);
		}

		public void readExternal(ObjectInput in)
				throws IOException, ClassNotFoundException
		{
			in.readInt();
			
			m_ObjectID = in.readUTF();
			m_IsPlaying = in.readBoolean();
			m_IsPreObject = in.readBoolean();
			m_FadeIn = in.readBoolean();
			m_FadeOut = in.readBoolean();
			m_FadeFactor = in.readDouble();
			m_VolumeFactor = in.readFloat();
			m_MediaPositionFrame = in.readLong();
		}
		
		/**
		 * Copies values but not m_PlayerIndex, so each slot keeps its own index. A null source is
		 * ignored.
		 */
		public void copyFrom(ObjectPlayStatusPlayer p_ObjectPlayStatusPlayer)
		{
			if (p_ObjectPlayStatusPlayer == null) return;
			
			m_ObjectID = p_ObjectPlayStatusPlayer.getObjectID();
			m_IsPlaying = p_ObjectPlayStatusPlayer.getIsPlaying();
			m_IsPreObject = p_ObjectPlayStatusPlayer.getIsPreObject();
			m_FadeIn = p_ObjectPlayStatusPlayer.getFadeIn();
			m_FadeOut = p_ObjectPlayStatusPlayer.getFadeOut();
			m_FadeFactor = p_ObjectPlayStatusPlayer.getFadeFactor();
			m_VolumeFactor = p_ObjectPlayStatusPlayer.getVolumeFactor();
			m_MediaPositionFrame = p_ObjectPlayStatusPlayer.getMediaPositionFrame();
		}
		
		public void setPlayerIndex(int p_PlayerIndex)
		{
			m_PlayerIndex = p_PlayerIndex;
		}

		public int getPlayerIndex()
		{
			return m_PlayerIndex;
		}
		
		public void setObjectID(String p_ID)
		{
			m_ObjectID = p_ID;
		}

		public String getObjectID()
		{
			return m_ObjectID;
		}
		
		public void setIsPlaying(boolean p_IsPlaying)
		{
			m_IsPlaying = p_IsPlaying;
		}
		
		public boolean getIsPlaying()
		{
			return m_IsPlaying;
		}
		
		public void setIsPreObject(boolean p_IsPreObject)
		{
			m_IsPreObject = p_IsPreObject;
		}
		
		public boolean getIsPreObject()
		{
			return m_IsPreObject;
		}

		public void setMediaPositionFrame(long p_FramePosition)
		{
			m_MediaPositionFrame = p_FramePosition;
		}

		public long getMediaPositionFrame()
		{
			return m_MediaPositionFrame;
		}
		
		public void setFadeFactor(double p_Factor)
		{
			m_FadeFactor = p_Factor;
		}

		public double getFadeFactor()
		{
			return m_FadeFactor;
		}

		public void setFadeIn(boolean p_FadeIn)
		{
			m_FadeIn = p_FadeIn;
		}
		
		public boolean getFadeIn()
		{
			return m_FadeIn;
		}
		
		public void setFadeOut(boolean p_FadeOut)
		{
			m_FadeOut = p_FadeOut;
		}
		
		public boolean getFadeOut()
		{
			return m_FadeOut;
		}
		
		public void setVolumeFactor(float p_Factor)
		{
			m_VolumeFactor = p_Factor;
		}

		public float getVolumeFactor()
		{
			return m_VolumeFactor;
		}

		/**
		 * Replaces all seven values in one call. p_FadeProgress is stored as m_FadeFactor.
		 */
		public void setPlayStatus(boolean p_IsPlaying, boolean p_IsPreObject, long p_MediaPositionFrame, float p_VolumeFactor, double p_FadeProgress, boolean p_FadeIn, boolean p_FadeOut)
		{
			//store values
			m_IsPlaying = p_IsPlaying;
			m_IsPreObject = p_IsPreObject;
			m_FadeIn = p_FadeIn;
			m_FadeOut = p_FadeOut;
			m_FadeFactor = p_FadeProgress;
			m_VolumeFactor = p_VolumeFactor;
			m_MediaPositionFrame = p_MediaPositionFrame;
		}
	}
	
	
	//***********************************************************
	
	
	public MediaObject_PlayStatus()
	{
		initMembers();
	}
	
	
	/**
	 * The records and the map must exist before reactivate, because reset writes through the
	 * routed setters into the records.
	 */
	private void initMembers()
	{
		m_PlayStatus_PositionFade = new PlayStatus_PositionFade(false);
		m_PlayStatus_PositionFade_Pre = new PlayStatus_PositionFade(true);
		m_ObjectPlayStatusList = new HashMap<String, ObjectPlayStatus>();
		
		reactivate();
		
		// Assigned after reactivate, so the reset during construction goes to the main record,
		// since a new field already defaults to false.
		m_ReadPreObject = false;
	}

	/**
	 * Also run by poolGet. Clears the name and m_Closed and resets values through reset(). The map
	 * is not touched here; close already emptied it before pooling.
	 */
	public void reactivate()
	{
		m_Name = "";
		reset();
		
		m_Closed = false;
	}
	
	/**
	 * Order matters: setFramePosition(0) moves the old current position into the old field, so
	 * setFramePositionOld(0) must come afterwards to leave both at 0.
	 */
	private void reset()
	{
		setFramePosition(0l);
		setFramePositionOld(0l);
		
		clear();
	}
	
	/**
	 * Locks m_SyncObject, then m_SyncPlayStatusList. Each entry is removed through the iterator
	 * and then closed, so the map is empty when this object enters the pool, and the entries go to
	 * the ObjectPlayStatus pool.
	 */
	public void close()
	{
		synchronized (m_SyncObject)
		{
			if (m_Closed) return;
			m_Closed = true;
			
			synchronized (m_SyncPlayStatusList)
			{
				Iterator<String>			o_Iterator = m_ObjectPlayStatusList.keySet().iterator();
				String						stringObjectID;
				ObjectPlayStatus	o_ObjectPlayStatus;
				while (o_Iterator.hasNext())
				{
					stringObjectID = o_Iterator.next();
					o_ObjectPlayStatus = m_ObjectPlayStatusList.get(stringObjectID);
					o_Iterator.remove();
					
					if (o_ObjectPlayStatus != null) o_ObjectPlayStatus.close();
				}
			}
			
			//add to pool
			poolAddEmpty(this);
		}
	}
	
	/**
	 * A null name is ignored, which keeps m_Name non-null for writeUTF in writeExternal.
	 */
	public void setName(String p_Name)
	{
		if (p_Name == null) return;
		
		m_Name = p_Name;
	}

	public String getName()
	{
		return m_Name;
	}
	
	/**
	 * Creates an entry only when the ID is not yet mapped. Adding the same description again keeps
	 * the existing entry and its status.
	 */
	public void addLiveShowMediaObject(LiveShowObjectDescription p_LiveShowObjectDescription)
	{
		if (p_LiveShowObjectDescription == null) return;
		
		String								stringObjectID = p_LiveShowObjectDescription.getID();
		ObjectPlayStatus		o_ObjectPlayStatus;
		synchronized (m_SyncPlayStatusList)
		{
			o_ObjectPlayStatus = getObjectPlayStatus(stringObjectID);
			if (o_ObjectPlayStatus == null)
			{
				o_ObjectPlayStatus = ObjectPlayStatus.poolGet();
				o_ObjectPlayStatus.setObjectID(stringObjectID);
				m_ObjectPlayStatusList.put(stringObjectID, o_ObjectPlayStatus);
			}
		}
	}
	
	/**
	 * Removes under the lock and closes outside it. An ID that is not mapped does nothing.
	 */
	public void removeLiveShowMediaObject(LiveShowObjectDescription p_LiveShowObjectDescription)
	{
		if (p_LiveShowObjectDescription == null) return;
		
		String								stringObjectID = p_LiveShowObjectDescription.getID();
		ObjectPlayStatus		o_ObjectPlayStatus;
		synchronized (m_SyncPlayStatusList)
		{
			o_ObjectPlayStatus = m_ObjectPlayStatusList.remove(stringObjectID);
		}
		
		if (o_ObjectPlayStatus != null) o_ObjectPlayStatus.close();
	}
	
	
	/**
	 * Switches all routed accessors below between the main and pre record. This flag is not
	 * synchronized.
	 */
	public void setReadPreObject(boolean p_ReadPreObject)
	{
		m_ReadPreObject = p_ReadPreObject;
	}

	/**
	 * Returns the live record, so changes made through it bypass m_ReadPreObject routing.
	 */
	public PlayStatus_PositionFade getPlayStatus_PositionFade()
	{
		return m_PlayStatus_PositionFade;
	}

	public PlayStatus_PositionFade getPlayStatus_PositionFade_Pre()
	{
		return m_PlayStatus_PositionFade_Pre;
	}

	/**
	 * A null ID returns null; otherwise returns the mapped entry, or null when the ID is absent.
	 */
	public ObjectPlayStatus getObjectPlayStatus(String p_ObjectID)
	{
		if (p_ObjectID == null) return null;
		
		synchronized (m_SyncPlayStatusList)
		{
			return m_ObjectPlayStatusList.get(p_ObjectID);
		}
	}
	
	/**
	 * Get-or-create runs under the lock, so concurrent callers with a new ID share one entry. The
	 * values are then written outside the lock.
	 */
	public void setPlayStatus(String p_ObjectID, boolean p_IsPlaying, boolean p_IsPreObject, long p_MediaPositionFrame, float p_VolumeFactor, double p_FadeProgress, boolean p_FadeIn, boolean p_FadeOut)
	{
		if (p_ObjectID == null) return;
		
		ObjectPlayStatus		o_ObjectPlayStatus;
		synchronized (m_SyncPlayStatusList)
		{
			o_ObjectPlayStatus = m_ObjectPlayStatusList.get(p_ObjectID);
		
			if (o_ObjectPlayStatus == null)
			{
				o_ObjectPlayStatus = ObjectPlayStatus.poolGet();
				o_ObjectPlayStatus.setObjectID(p_ObjectID);
				m_ObjectPlayStatusList.put(p_ObjectID, o_ObjectPlayStatus);
			}
		}
		o_ObjectPlayStatus.setPlayStatus(p_IsPlaying, p_IsPreObject, p_MediaPositionFrame, p_VolumeFactor, p_FadeProgress, p_FadeIn, p_FadeOut);
	}
	
	/**
	 * Stops both slots of every entry. Positions, fades and volume stay as they are, and the map
	 * keeps all entries.
	 */
	public void pause()
	{
		synchronized (m_SyncPlayStatusList)
		{
			Iterator<String>			o_Iterator = m_ObjectPlayStatusList.keySet().iterator();
			String						stringObjectID;
			ObjectPlayStatus	o_ObjectPlayStatus;
			while (o_Iterator.hasNext())
			{
				stringObjectID = o_Iterator.next();
				o_ObjectPlayStatus = m_ObjectPlayStatusList.get(stringObjectID);
				if (o_ObjectPlayStatus != null)
				{
					o_ObjectPlayStatus.setIsPlaying(false, true);
					o_ObjectPlayStatus.setIsPlaying(false, false);
				}
			}
		}
	}
	
	/**
	 * setFrameTime reaches both records. Frames-to-read, fades and volume reach only the record
	 * selected by m_ReadPreObject. Positions, buffered count and the map are not changed.
	 */
	public void clear()
	{
		synchronized (m_SyncPlayStatusList)
		{
		}
		
		//initialize
		setFrameTime(0.022675736961451247d);
		setFramesToRead(0l);
		setFadeProgress(1d);
		setFadeInProgress(0d);
		setFadeOutProgress(0d);
		setVolumeFactor(1.0f);
	}
	
	/**
	 * Layout: version, name, main record, pre record, entry count, then the entries. The stream
	 * must be read back in the same order.
	 */
	public void writeExternal(ObjectOutput out)
			throws IOException
	{
		out.writeInt(SOFTWAREVERSION);
		
		out.writeUTF(m_Name);
		
		m_PlayStatus_PositionFade.writeExternal(out);
		m_PlayStatus_PositionFade_Pre.writeExternal(out);
		
		synchronized (m_SyncPlayStatusList)
		{
			// Entries with a null key or value are skipped while collecting, and the count is
			// taken afterwards, so the written count always equals the number of entries that
			// follow.
			int	intObjectCount = m_ObjectPlayStatusList.size();
			ArrayList<ObjectPlayStatus>		o_ObjectPlayStatuses = new ArrayList<ObjectPlayStatus>(intObjectCount);
			{
				Iterator<String>				o_Iterator;
				ObjectPlayStatus	o_ObjectPlayStatus;
				String							stringObjectID;
				
				o_Iterator = m_ObjectPlayStatusList.keySet().iterator();
				while (o_Iterator.hasNext())
				{
					stringObjectID = o_Iterator.next();
					if (stringObjectID == null) continue;
					
					o_ObjectPlayStatus = m_ObjectPlayStatusList.get(stringObjectID);
					if (o_ObjectPlayStatus == null) continue;
					
					o_ObjectPlayStatuses.add(o_ObjectPlayStatus);
				}
			}
			
			intObjectCount = o_ObjectPlayStatuses.size();
			out.writeInt(intObjectCount);
			{
				ObjectPlayStatus	o_ObjectPlayStatus;
				
				for (int intObject = 0; intObject < intObjectCount; intObject++)
				{
					o_ObjectPlayStatus = o_ObjectPlayStatuses.get(intObject);
					o_ObjectPlayStatus.writeExternal(out);
				}
			}
		}
	}

	/**
	 * Mirrors writeExternal. Each entry is read into a newly constructed ObjectPlayStatus and put
	 * under its read ID, replacing any entry with the same ID. Entries with other IDs stay in the
	 * map.
	 */
	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException
	{
		in.readInt();
		
		m_Name = in.readUTF();
		
		m_PlayStatus_PositionFade.readExternal(in);
		m_PlayStatus_PositionFade_Pre.readExternal(in);
		
		synchronized (m_SyncPlayStatusList)
		{
			int						intObjectCount = in.readInt();
			ObjectPlayStatus		o_ObjectPlayStatus;
			
			for (int intObject = 0; intObject < intObjectCount; intObject++)
			{
				o_ObjectPlayStatus = new ObjectPlayStatus();
				o_ObjectPlayStatus.readExternal(in);
				
				m_ObjectPlayStatusList.put(o_ObjectPlayStatus.getObjectID(), o_ObjectPlayStatus);
			}
		}
	}

	/**
	 * get the internal data of the object
	 * @return Object
	 */
	public Object getData()
	{
		// Returns the live map, not a copy. Access through it does not take m_SyncPlayStatusList.
		return m_ObjectPlayStatusList;
	}
	
	/**
	 * Routed by m_ReadPreObject. The shift of the current position into the old field happens in
	 * whichever record is selected.
	 */
	public void setFramePosition(long p_FramePosition)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setFramePosition(p_FramePosition);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setFramePosition(p_FramePosition);
		}
	}

	public long getFramePosition()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFramePosition();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFramePosition();
		}
	}
	
	public void setFramePositionOld(long p_FramePositionOld)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setFramePositionOld(p_FramePositionOld);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setFramePositionOld(p_FramePositionOld);
		}
	}

	public long getFramePositionOld()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFramePositionOld();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFramePositionOld();
		}
	}

	/**
	 * Writes both records, whatever m_ReadPreObject is.
	 */
	public void setFrameTime(double p_FrameTime)
	{
		m_PlayStatus_PositionFade.setFrameTime(p_FrameTime);
		m_PlayStatus_PositionFade_Pre.setFrameTime(p_FrameTime);
	}
	
	public double getFrameTime()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFrameTime();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFrameTime();
		}
	}
	
	public void setFramesToRead(long p_FramesToRead)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setFramesToRead(p_FramesToRead);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setFramesToRead(p_FramesToRead);
		}
	}
	
	public long getFramesToRead()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFramesToRead();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFramesToRead();
		}
	}
	
	/**
	 * Writes both records, whatever m_ReadPreObject is.
	 */
	public void setFramesBuffered(int p_FramesBuffered)
	{
		m_PlayStatus_PositionFade.setFramesBuffered(p_FramesBuffered);
		m_PlayStatus_PositionFade_Pre.setFramesBuffered(p_FramesBuffered);
	}
	
	public int getFramesBuffered()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFramesBuffered();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFramesBuffered();
		}
	}
	
	public double getFadeProgress()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFadeProgress();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFadeProgress();
		}
	}
	
	public double getFadeInProgress()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFadeInProgress();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFadeInProgress();
		}
	}
	
	public double getFadeOutProgress()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getFadeOutProgress();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFadeOutProgress();
		}
	}
	
	public void setFadeInProgress(double p_FadeInProgress)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setFadeInProgress(p_FadeInProgress);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setFadeInProgress(p_FadeInProgress);
		}
	}

	public void setFadeOutProgress(double p_FadeOutProgress)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setFadeOutProgress(p_FadeOutProgress);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setFadeOutProgress(p_FadeOutProgress);
		}
	}

	public void setFadeProgress(double p_FadeProgress)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setFadeProgress(p_FadeProgress);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setFadeProgress(p_FadeProgress);
		}
	}
	
	/**
	 * Chooses the record by p_Pre and ignores m_ReadPreObject. The two sibling overloads below do
	 * the same.
	 */
	public double getFadeProgress(boolean p_Pre)
	{
		if (p_Pre == false)
		{
			return m_PlayStatus_PositionFade.getFadeProgress();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFadeProgress();
		}
	}
	
	public double getFadeInProgress(boolean p_Pre)
	{
		if (p_Pre == false)
		{
			return m_PlayStatus_PositionFade.getFadeInProgress();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFadeInProgress();
		}
	}
	
	public double getFadeOutProgress(boolean p_Pre)
	{
		if (p_Pre == false)
		{
			return m_PlayStatus_PositionFade.getFadeOutProgress();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getFadeOutProgress();
		}
	}
	
	public void setVolumeFactor(float p_Factor)
	{
		if (m_ReadPreObject == false)
		{
			m_PlayStatus_PositionFade.setVolumeFactor(p_Factor);
		}
		else
		{
			m_PlayStatus_PositionFade_Pre.setVolumeFactor(p_Factor);
		}
	}

	public float getVolumeFactor()
	{
		if (m_ReadPreObject == false)
		{
			return m_PlayStatus_PositionFade.getVolumeFactor();
		}
		else
		{
			return m_PlayStatus_PositionFade_Pre.getVolumeFactor();
		}
	}
	
	/**
	 * Same live map as getData, returned without taking the lock.
	 */
	public HashMap<String, ObjectPlayStatus> getObjectPlayStatusList()
	{
		return m_ObjectPlayStatusList;
	}
	
	/**
	 * Snapshot of the entries taken under the lock. The list is new, but the entries are the same
	 * objects as in the map.
	 */
	public ArrayList<ObjectPlayStatus> getObjectPlayStatuseArray()
	{
		ArrayList<ObjectPlayStatus>		o_ObjectPlayStatuses;
		
		synchronized (m_SyncPlayStatusList)
		{
			o_ObjectPlayStatuses = new ArrayList<ObjectPlayStatus>(m_ObjectPlayStatusList.size());
			o_ObjectPlayStatuses.addAll(m_ObjectPlayStatusList.values());
		}
		
		return o_ObjectPlayStatuses;
	}
	
	/**
	 * Makes this map match the source's IDs. Own {A,B} copied from source {B,C}: B is updated in
	 * place, C is taken from the pool and filled, and A is left over, so it is removed and closed.
	 * The name is not copied.
	 */
	public void copyFrom(MediaObject_PlayStatus p_MediaObject_PlayStatus)
	{
		if (p_MediaObject_PlayStatus == null) return;
		
		m_PlayStatus_PositionFade.copyFrom(p_MediaObject_PlayStatus.getPlayStatus_PositionFade());
		m_PlayStatus_PositionFade_Pre.copyFrom(p_MediaObject_PlayStatus.getPlayStatus_PositionFade_Pre());
		
		synchronized (m_SyncPlayStatusList)
		{
			// Starts with all own entries; each one matched in the source is taken out below.
			if (m_Copy_ObjectPlayStatuses == null)
			{
				m_Copy_ObjectPlayStatuses = new ArrayList<ObjectPlayStatus>(m_ObjectPlayStatusList.size());
			}
			m_Copy_ObjectPlayStatuses.clear();
			m_Copy_ObjectPlayStatuses.addAll(m_ObjectPlayStatusList.values());
			
			ArrayList<ObjectPlayStatus>		o_ObjectPlayStatuses_From = p_MediaObject_PlayStatus.getObjectPlayStatuseArray();
			
			ObjectPlayStatus	o_ObjectPlayStatus;
			String						stringObjectID;
			ObjectPlayStatus	o_ObjectPlayStatus_Self;
			
			int	intObjectPlayStatus;
			for (intObjectPlayStatus = 0; intObjectPlayStatus < o_ObjectPlayStatuses_From.size(); intObjectPlayStatus++)
			{
				o_ObjectPlayStatus = o_ObjectPlayStatuses_From.get(intObjectPlayStatus);
				if (o_ObjectPlayStatus != null)
				{
					stringObjectID = o_ObjectPlayStatus.getObjectID();
					
					o_ObjectPlayStatus_Self = m_ObjectPlayStatusList.get(stringObjectID);
					if (o_ObjectPlayStatus_Self != null)
					{
						o_ObjectPlayStatus_Self.copyFrom(o_ObjectPlayStatus);
						// ObjectPlayStatus does not override equals, so this removes by identity.
						m_Copy_ObjectPlayStatuses.remove(o_ObjectPlayStatus_Self);
					}
					else
					{
						o_ObjectPlayStatus_Self = ObjectPlayStatus.poolGet();
						o_ObjectPlayStatus_Self.copyFrom(o_ObjectPlayStatus);
						m_ObjectPlayStatusList.put(stringObjectID, o_ObjectPlayStatus_Self);
					}
				}
			}
			
			// Entries still listed had no counterpart in the source, so they are unmapped and
			// returned to the pool.
			for (intObjectPlayStatus = 0; intObjectPlayStatus < m_Copy_ObjectPlayStatuses.size(); intObjectPlayStatus++)
			{
				o_ObjectPlayStatus_Self = m_Copy_ObjectPlayStatuses.get(intObjectPlayStatus);
				if (o_ObjectPlayStatus_Self != null)
				{
					m_ObjectPlayStatusList.remove(o_ObjectPlayStatus_Self.getObjectID());
					o_ObjectPlayStatus_Self.close();
				}
			}
		}
	}
	
	/**
	 * Copies only the two records and leaves the name and map alone. The argument is dereferenced
	 * without a check, so null throws NullPointerException.
	 */
	public void copyHeader_From(MediaObject_PlayStatus p_NewMediaObject_PlayStatus)
	{
		m_PlayStatus_PositionFade.copyFrom(p_NewMediaObject_PlayStatus.getPlayStatus_PositionFade());
		m_PlayStatus_PositionFade_Pre.copyFrom(p_NewMediaObject_PlayStatus.getPlayStatus_PositionFade_Pre());
	}
}
