/*
 * Plays a media file through a JavaCV FFmpegFrameGrabber. load opens the file, sizes decoded
 * pictures to a render dimension, and starts a decode thread. That thread feeds images into a
 * VideoPlayBuffer ring and samples into an AudioPlayBuffer ring, and each ring has its own
 * playback thread. setPlayStatus is the control entry: it pins the requested time into the video's
 * timestamp range, compares it with the buffered position, and wakes the decode thread through
 * m_SyncPlay to seek when they drift too far. The video thread reports each shown frame's
 * timestamp to the audio ring, which then skips ahead by the sound delay and starts its line. A
 * second grabber, opened on the first snapshot request, serves snapshots apart from playback, and
 * every constructed player sits in a static list until closed.
 */
package PriviZo;

import GalriRa.MediaConstants;
import GalriRa.MediaSource;

import OS.OSChecker;

import SoundPackage.SoundMixers;

import TimerPackage.JavaTimer;

import ToolsGraphics.ImagesTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameFilter;
import org.bytedeco.javacv.FrameGrabber;

/**
 * Works with base-class state such as m_SyncMediaPlayer, m_Closed, m_MediaReady, m_Fade,
 * m_RenderSize, m_SourceSize and m_SoundDelay, which this class reads and changes but does not
 * declare.
 */
public class LiveShow_MediaPlayer_Video_FFmpeg extends LiveShow_MediaPlayer {
	/** Tolerance for setPlayStatus while playing (milliseconds) */
	public static long TIMETOLERANCE_WHILEPLAY = 350;
	
	/** Tolerance for setPlayStatus while pause (milliseconds) */
	public static long TIMETOLERANCE_WHILEPAUSE = 100;
	
	
	/**
	 * Evaluates to 32767.5, half a step below 2^15.
	 */
	private static final double SC16 = (1 << 15) - 0.5;
	
	private File m_VideoFile;
	/**
	 * Same encoding, rate and sample size as the output format but with the source's channel
	 * count; built in initAudio and cleared when the audio buffer is released.
	 */
	private AudioFormat m_AudioFormat_Buffer;
	/**
	 * Copy of the SoundMixers default format made in the constructor; initAudio compares the
	 * grabber's sample rate against its rate.
	 */
	private AudioFormat m_AudioFormat_Output;
	/**
	 * Grabber read by the decode thread; assigned in initPlay and nulled under m_SyncPlay in
	 * release.
	 */
	private FFmpegFrameGrabber m_FFmpegFrameGrabber;
	/**
	 * Resampling filter that exists only when the source sample rate differs from the output rate;
	 * while it is null, play() hands grabbed samples over unchanged.
	 */
	private FFmpegFrameFilter m_FrameFilter_Audio;
	
	/** True if the media has video */
	private boolean m_HasVideo;
	
	/** True if the media has audio */
	private boolean m_HasAudio;
	
	/** The minimal timestamp from video (microseconds) */
	private long m_MinimalTimeStamp_Video;
	
	/** The minimal timestamp from video (milliseconds) */
	private long m_MinimalTimeStamp_Video_Milliseconds;
	
	/** The maximal timestamp from video (microseconds) */
	private long m_MaximalTimeStamp_Video;
	
	/** The maximal timestamp from video (milliseconds) */
	private long m_MaximalTimeStamp_Video_Milliseconds;
	
	/** Grabber for snapshot */
	private FFmpegFrameGrabber m_Grabber_SnapShot;
	
	/** Success with initializing of video */
	private boolean m_Grabber_Video_OK;
	
	/** Duration in milliseconds */
	private long m_Duration;
	
	/** Play time in milliseconds */
	private long m_ActualPlayTime;
	
	/** Before setting the time */
	private long m_ActualPlayTime_Old;
	
	/** The actual play status */
	private boolean m_IsPlaying;
	
	/** True if it is inside an object */
	private boolean m_IsInsideObject;
	
	/**	True if the grabber should play */
	private boolean m_ShouldPlay;
	
	/** Notify that the time in media player should set */
	private boolean m_ShouldSetTime;
	
	/** Notify about changed soundDelay */
	private boolean m_SoundDelayChanged;
	
	/** Thread */
	private Thread m_PlayThread;
	
	/** Sync Object */
	private final Object m_SyncPlay = new Object();
	
	/** Was released */
	private boolean m_Released;
	
	/** Class for buffering images */
	 private VideoPlayBuffer m_VideoPlayBuffer;
	
	 /** Class for buffering sounds */
	 private AudioPlayBuffer m_AudioPlayBuffer;
	
	 /** Has the SnapShot released */
	 private boolean m_ReleasedSnapShot;
	
	/** Sync Object for SnapShot */
	private final Object m_SyncSnapShot = new Object();

	/** List of MediaPlayers (static) */
	public static ArrayList<LiveShow_MediaPlayer_Video_FFmpeg> s_MediaPlayers_FFmpeg = new ArrayList<LiveShow_MediaPlayer_Video_FFmpeg>();
	
	/** Sync Object for list */
	public static final Object s_SyncMediaPlayers = new Object();

	/**	Add a MediaPlayer to the list */
	private static void addMediaPlayer_FFmpeg(LiveShow_MediaPlayer_Video_FFmpeg p_MediaPlayer_Video_FFmpeg) {
		// Null and already-listed players are ignored, so each player appears at most once in the
		// static list.
		if (p_MediaPlayer_Video_FFmpeg == null) {
			return;
		}
		synchronized (s_SyncMediaPlayers) {
			if (s_MediaPlayers_FFmpeg.contains(p_MediaPlayer_Video_FFmpeg)) {
				return;
			}
			s_MediaPlayers_FFmpeg.add(p_MediaPlayer_Video_FFmpeg);
		}
	}

	/**	Remove a MediaPlayer from the list */
	private static void removeMediaPlayer_FFmpeg(
			LiveShow_MediaPlayer_Video_FFmpeg p_MediaPlayer_Video_FFmpeg) {
		if (p_MediaPlayer_Video_FFmpeg == null) {
			return;
		}
		synchronized (s_SyncMediaPlayers) {
			// Removing a player that is not listed changes nothing.
			s_MediaPlayers_FFmpeg.remove(p_MediaPlayer_Video_FFmpeg);
		}
	}

	/** Get the count of Video/Sound objects */
	public static int getMediaPlayer_FFmpegCount() {
		// Reads the size without the list lock, so a caller that walks indices by this count can
		// get null from getMediaPlayer_FFmpeg if the list shrank meanwhile.
		return s_MediaPlayers_FFmpeg.size();
	}

	/** Get the MediaPlayer by index */
	public static LiveShow_MediaPlayer_Video_FFmpeg getMediaPlayer_FFmpeg(int p_Index) {
		// A negative index is rejected before locking; the upper bound is checked under the lock
		// against the current size.
		if (p_Index < 0) {
			return null;
		}
		synchronized (s_SyncMediaPlayers) {
			if (p_Index >= s_MediaPlayers_FFmpeg.size()) {
				return null;
			}
			return s_MediaPlayers_FFmpeg.get(p_Index);
		}
	}
	
	/** Constructor */
	public LiveShow_MediaPlayer_Video_FFmpeg(MediaSource p_MediaSource) {
		super(p_MediaSource);
		// Runs after the base constructor and resets this class's fields, including m_SoundVolume
		// to 1.0 and m_AudioFormat_Output to null, which the next statement then sets.
		initMembers();
		
		AudioFormat o_AudioFormat_Default = SoundMixers.DEFAULT_AUDIOFORMAT;
		// A fresh AudioFormat with every parameter of the mixer default, so this player produces
		// frames in the layout the SoundMixers lines use.
		m_AudioFormat_Output = new AudioFormat(
				o_AudioFormat_Default.getEncoding(),
				o_AudioFormat_Default.getSampleRate(),
				o_AudioFormat_Default.getSampleSizeInBits(),
				o_AudioFormat_Default.getChannels(),
				o_AudioFormat_Default.getFrameSize(),
				o_AudioFormat_Default.getFrameRate(),
				o_AudioFormat_Default.isBigEndian());
			
		
		// Registration happens last, once the output format is in place.
		addMediaPlayer_FFmpeg(this);
	}
	
	/** Initialization of members */
	private void initMembers() {
		m_VideoFile = null;
		m_AudioFormat_Buffer = null;
		m_AudioFormat_Output = null;
		m_FFmpegFrameGrabber = null;
		m_FrameFilter_Audio = null;
		m_Grabber_Video_OK = false;
		// A value of -1 in m_Duration and m_ActualPlayTime means no length has been read and no
		// play time set yet.
		m_Duration = -1;
		
		m_HasVideo = false;
		m_HasAudio = false;
		m_VideoPlayBuffer = null;
		m_AudioPlayBuffer = null;
		m_ActualPlayTime = -1;
		m_ActualPlayTime_Old = -1;
		m_MinimalTimeStamp_Video = 0;
		m_MinimalTimeStamp_Video_Milliseconds = 0;
		m_MaximalTimeStamp_Video = 0;
		m_MaximalTimeStamp_Video_Milliseconds = 0;
		
		m_IsPlaying = false;
		m_IsInsideObject = false;
		m_ShouldPlay = false;
		m_ShouldSetTime = false;
		m_SoundDelayChanged = false;
		m_Released = false;
		m_PlayThread = null;
		m_ReleasedSnapShot = false;
		
		m_SoundVolume = 1.0f;
	}
	
	/** Close and destroy the player */
	public void close() {
		// A second close returns at once. Otherwise the base close runs, the player leaves the
		// static list, the decode thread, buffers and grabber are released, and the snapshot
		// grabber is closed.
		synchronized (m_SyncMediaPlayer) {
			if (m_Closed) {
				return;
			}
		}
		super.close();
		removeMediaPlayer_FFmpeg(this);
		
		release();
		releaseSnapShot();
		
		if (!m_WillDestroy) {
		}
	}
	
	/** Release and destroy the player */
	protected void release() {
		// m_Released is flipped once under the shared lock, so only the first caller tears down;
		// initPlay clears it again when a new file is opened.
		synchronized (m_SyncMediaPlayer) {
			if (m_Released) {
				return;
			}
			m_Released = true;
		}
		
		/** Release the wait */
		synchronized (m_SyncPlay) {
			// Wakes the decode thread if it is waiting in play(), so it sees m_Released and leaves
			// its loop before the join below.
			m_SyncPlay.notifyAll();
		}
		
		/** Wait for the thread */
		if (m_PlayThread != null) {
			try {
				// Waits at most 7 seconds; after that, teardown of buffers and grabber goes ahead
				// whether or not the thread has ended.
				m_PlayThread.join(7000);
			} catch (Exception e) {
			}
		}
		m_PlayThread = null;
		// Each buffer's close stops its own playback thread, which waits on the buffer's own
		// locks, before the grabber is stopped, released and closed.
		releaseAudioPlayBuffer();
		releaseVideoPlayBuffer();
		
		m_HasAudio = false;
		m_HasVideo = false;
		if (m_FFmpegFrameGrabber != null) {
			try {
				// Exceptions from stop, release or close are swallowed; the grabber field is
				// cleared below in every case.
				m_FFmpegFrameGrabber.stop();
				m_FFmpegFrameGrabber.release();
				m_FFmpegFrameGrabber.close();
			} catch (FrameGrabber.Exception e) {
			}
		}
		// Cleared under m_SyncPlay, the lock the decode loop holds while it decides whether to run
		// a pass.
		synchronized (m_SyncPlay) {
			m_FFmpegFrameGrabber = null;
		}
	}
	
	/** Release the Audio buffer */
	private void releaseAudioPlayBuffer() {
		/** Play Audio */
		AudioPlayBuffer o_AudioPlayBuffer;
		// The reference is read under the lock, but close is called outside it, because close
		// joins the audio thread for up to a second and would otherwise hold m_SyncMediaPlayer
		// that long.
		synchronized (m_SyncMediaPlayer) {
			o_AudioPlayBuffer = m_AudioPlayBuffer;
		}
		if (o_AudioPlayBuffer != null) {
			o_AudioPlayBuffer.close();

			synchronized (m_SyncMediaPlayer) {
				m_AudioPlayBuffer = null;
				m_AudioFormat_Buffer = null;
			}
		}
		
		FFmpegFrameFilter o_FFmpegFrameFilter;
		synchronized (m_SyncMediaPlayer) {
			o_FFmpegFrameFilter = m_FrameFilter_Audio;
		}
		if (o_FFmpegFrameFilter != null) {

			try {
				// The filter field is nulled only if close succeeds, because the assignment sits
				// inside the try.
				o_FFmpegFrameFilter.close();
				synchronized (m_SyncMediaPlayer) {
					m_FrameFilter_Audio = null;
				}
			} catch (Exception e) {
			}
		}
	}
	
	/** Release the Video buffer */
	private void releaseVideoPlayBuffer() {
		/** Play Video */
		VideoPlayBuffer o_VideoPlayBuffer;
		synchronized (m_SyncMediaPlayer) {
			o_VideoPlayBuffer = m_VideoPlayBuffer;
		}
		if (o_VideoPlayBuffer != null) {
			o_VideoPlayBuffer.close();
			
			synchronized (m_SyncMediaPlayer) {
				m_VideoPlayBuffer = null;
			}
		}
	}
	
	/** Dispose the resources */
	public void destroy() {
		// Sets m_WillDestroy before calling close, closes the player if it is still open, then
		// lets the base class finish the destroy.
		if (m_Destroyed) {
			return;
		}
		m_WillDestroy = true;
		
		if (!m_Closed) {
			close();
		}

		super.destroy();
	}
	
	/** Get the count of available cores */
	public static int getThreadCount_CPUCores() {
		// initPlay clamps this count to between 4 and 8 decoder threads.
		return Runtime.getRuntime().availableProcessors();
	}
	
	/** Start the playing */
	private boolean initPlay(File p_File) {
		// A closed player returns false before any grabber is created.
		int intCPUThreads = getThreadCount_CPUCores();
		
		synchronized (m_SyncMediaPlayer) {
		if (m_Closed) {
			return false;
		}
		}
		m_FFmpegFrameGrabber = new FFmpegFrameGrabber(p_File);
		if (m_FFmpegFrameGrabber == null) {
			return false;
		}
		
		/** Hardware acceleration */
		if (OSChecker.getIsMac()) {
			m_FFmpegFrameGrabber.setOption("hwaccel", "auto");
		} else if (OSChecker.getIsWindows()) {
			m_FFmpegFrameGrabber.setOption("hwaccel", "auto");
		} else if (OSChecker.getIsLinux()) {
			m_FFmpegFrameGrabber.setOption("hwaccel", "auto");
		}
		
		/** Multithreading */
		if (intCPUThreads < 4) {
			intCPUThreads = 4;
		}
		if (intCPUThreads > 8) {
			intCPUThreads = 8;
		}
		m_FFmpegFrameGrabber.setOption("threads", String.valueOf(intCPUThreads));
		m_FFmpegFrameGrabber.setVideoOption("threads", String.valueOf(intCPUThreads));
		m_FFmpegFrameGrabber.setAudioOption("threads", String.valueOf(intCPUThreads));

		/** Pixel format for .mov files */
		if (p_File.getName().lastIndexOf(".mov") > 0) {
			m_FFmpegFrameGrabber.setPixelFormat(avutil.AV_PIX_FMT_ABGR);
		}
		
		try {
			// Opening, sizing, buffer creation and thread start share one try, so any exception
			// makes initPlay return false with no decode thread running.
			m_FFmpegFrameGrabber.start();
			m_HasVideo = m_FFmpegFrameGrabber.hasVideo();
			m_HasAudio = m_FFmpegFrameGrabber.hasAudio();
			// getLengthInTime is in microseconds; dividing by 1000 stores m_Duration in
			// milliseconds.
			m_Duration = m_FFmpegFrameGrabber.getLengthInTime() / 1000L;

			if (m_HasVideo) {
				int intOriginHeight = m_FFmpegFrameGrabber.getImageHeight();
				int intOriginWidth = m_FFmpegFrameGrabber.getImageWidth();
				double doubleAspectRatio = m_FFmpegFrameGrabber.getAspectRatio();
				int intNewHeight = intOriginHeight;
				int intNewWidth = intOriginWidth;
				
				/** Size calculation */
				Dimension o_Dimension_Nearest = findNearestRenderDimension(m_RenderSize);
				// Fits the frame inside the nearest render dimension and keeps the source shape by
				// pinning the axis with the smaller scale factor. Example: 1920x1080 into
				// 1280x1024 gives factors 0.667 for width and 0.948 for height, so width becomes
				// 1280 and height 1280/1.778+0.5, truncated to 720.
				if ((o_Dimension_Nearest.height != intOriginHeight)
						|| (o_Dimension_Nearest.width != intOriginWidth)) {
					double doubleFactorHeight = (double) o_Dimension_Nearest.height / intOriginHeight;
					double doubleFactorWidth = (double) o_Dimension_Nearest.width / intOriginWidth;
					double doubleSizeFactor = (double) intOriginWidth / intOriginHeight;
					if (doubleFactorWidth < doubleFactorHeight) {
						intNewWidth = o_Dimension_Nearest.width;
						intNewHeight = (int) ((double) o_Dimension_Nearest.width / doubleSizeFactor + 0.5);
					} else {
						intNewHeight = o_Dimension_Nearest.height;
						intNewWidth = (int) ((double) o_Dimension_Nearest.height * doubleSizeFactor + 0.5);
					}
					// The grabber scales decoded frames to this size itself, so images reach the
					// buffers already resized.
					m_FFmpegFrameGrabber.setImageWidth(intNewWidth);
					m_FFmpegFrameGrabber.setImageHeight(intNewHeight);
					intOriginHeight = intNewHeight;
					intOriginWidth = intNewWidth;
				}
				// For a positive pixel aspect ratio other than 1, the ratio is multiplied by
				// width/height and the shorter side is recomputed to display shape. Example:
				// 720x576 with ratio 1.4222 gives 1.4222*1.25 = 1.778, so the height becomes
				// 720/1.778+0.5, truncated to 405.
				if (doubleAspectRatio != 1)
				if (doubleAspectRatio > 0) {
					doubleAspectRatio = doubleAspectRatio * ((double) intNewWidth / intNewHeight);
					if (intNewWidth >= intNewHeight) {
						intOriginHeight = (int) ((double) intOriginWidth / doubleAspectRatio + 0.5);
					} else {
						intOriginWidth = (int) ((double) intOriginHeight * doubleAspectRatio + 0.5);
					}
				}
				
				// The grab size handed to the base class is this display shape, which can differ
				// from the decoded frame size set on the grabber.
				setPlayerGrabSize(new Dimension(intOriginWidth, intOriginHeight));
				// Scans the stream for its first and last image timestamps and so moves the
				// grabber's read position; the decode thread stays idle until setPlayStatus
				// requests a seek or playback.
				initVideo(m_FFmpegFrameGrabber);
			}
			if (m_HasAudio) {
				initAudio(m_FFmpegFrameGrabber);
			}
			// Clears m_Released so a player released by an earlier load can run again; the new
			// thread's loop exits as soon as this flag is set.
			m_Grabber_Video_OK = true;
			m_Released = false;
			
			m_PlayThread = new Thread(m_RunnablePlay, "Thread_MediaPlayer_Video_PlayThread");
			m_PlayThread.start();
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	/** Init the video */
	private void initVideo(FFmpegFrameGrabber p_FrameGrabber) {
		if (p_FrameGrabber == null) {
			return;
		}
		
		Frame o_Frame = null;
		// The video ring is created with the stream's frame rate before the scan, so the first
		// image found can pre-size all of its images.
		m_VideoPlayBuffer = new VideoPlayBuffer(this, p_FrameGrabber.getVideoFrameRate());
		

		/** Minimal Timestamp */
		long longFrameTime = p_FrameGrabber.getLengthInTime();
		try {
			p_FrameGrabber.setTimestamp(0);
		} catch (Exception e) {
		}
		// Reads from the start, skipping frames without an image; the first image's timestamp
		// becomes the minimal video timestamp in microseconds and in milliseconds.
		try {
			o_Frame = p_FrameGrabber.grab();
		while ((o_Frame != null) && (o_Frame.image == null)) {
			o_Frame = p_FrameGrabber.grab();
		}
		} catch (FFmpegFrameGrabber.Exception e) {
		}
		if (o_Frame != null) {
			if (o_Frame.image != null) {
				m_MinimalTimeStamp_Video = o_Frame.timestamp;
				m_MinimalTimeStamp_Video_Milliseconds = m_MinimalTimeStamp_Video / 1000;
				m_VideoPlayBuffer.preAllocateBufferedImages(o_Frame);
			}
		}
		
		/** Maximal Timestamp */
		try {
			p_FrameGrabber.setTimestamp(longFrameTime);
		} catch (FFmpegFrameGrabber.Exception e) {
		}
		// Runs only while o_Frame lacks an image. Each try seeks to the target and reads a video
		// frame, then moves the target back by TIMETOLERANCE_WHILEPAUSE/2*1000 = 50,000
		// microseconds, stopping once the target is no longer positive.
		while ((o_Frame == null || o_Frame.image == null) && longFrameTime > 0) {
			try {
				p_FrameGrabber.setTimestamp(longFrameTime);
				o_Frame = p_FrameGrabber.grabFrame(false, true, false, false, true);
			} catch (FFmpegFrameGrabber.Exception e) {
			}
			longFrameTime = longFrameTime - TIMETOLERANCE_WHILEPAUSE / 2 * 1000;
		}
		// The image frame held in o_Frame after the loop supplies the maximal timestamp that
		// setPlayStatus uses as its upper bound.
		if (o_Frame != null) {
			if (o_Frame.image != null) {
				m_MaximalTimeStamp_Video = o_Frame.timestamp;
				m_MaximalTimeStamp_Video_Milliseconds = m_MaximalTimeStamp_Video / 1000;
			}
		}
		// Fade starts at 0; setPlayStatus changes it when the caller asks for a different value.
		setFade(0, true);
	}

	/** Init the audio */
	private void initAudio(FFmpegFrameGrabber p_FrameGrabber) {
		if (p_FrameGrabber == null) {
			return;
		}
		
		// An aformat resampler is built only for a rate mismatch; otherwise AudioPlayBuffer
		// receives samples in the grabber's own sample format.
		if (p_FrameGrabber.getSampleRate() != m_AudioFormat_Output.getSampleRate()) {
			/** FrameFilter for changing sounds, if sample rates are different */
			String stringSampleFormat = "sample_fmts=";
			// For signed 16-bit output with a 44100 Hz rate the filter becomes
			// "aformat=sample_fmts=s16:sample_rates=44100"; encodings other than signed or
			// unsigned PCM leave "sample_fmts=" without a value.
			if (m_AudioFormat_Output.getEncoding() == AudioFormat.Encoding.PCM_SIGNED) {
				stringSampleFormat = stringSampleFormat + "s";
				stringSampleFormat = stringSampleFormat + String.valueOf(m_AudioFormat_Output.getSampleSizeInBits());
			} else if (m_AudioFormat_Output.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
				stringSampleFormat = stringSampleFormat + "u";
				stringSampleFormat = stringSampleFormat + String.valueOf(m_AudioFormat_Output.getSampleSizeInBits());
			}
			m_FrameFilter_Audio = new FFmpegFrameFilter(
					"aformat=" + stringSampleFormat + ":sample_rates=" + String.valueOf((int) m_AudioFormat_Output.getSampleRate()),
					p_FrameGrabber.getAudioChannels());
			// The filter's input side takes the grabber's sample format and rate, so it converts
			// from them to the requested output.
			m_FrameFilter_Audio.setSampleFormat(p_FrameGrabber.getSampleFormat());
			m_FrameFilter_Audio.setSampleRate(p_FrameGrabber.getSampleRate());
			
			try {
				m_FrameFilter_Audio.start();
			} catch (Exception e) {
				// If the filter fails to start, it is closed and neither the buffer format nor the
				// audio buffer is created, so the media plays without sound although m_HasAudio
				// stays true.
				if (m_FrameFilter_Audio != null) {
					try {
						m_FrameFilter_Audio.close();
					} catch (Exception e1) {
					}
				}
				m_FrameFilter_Audio = null;
				m_AudioPlayBuffer = null;
				return;
			}
		}
		
		// Frame size is channels times bits divided by 8; for example, 2 channels of 16 bits give
		// 4 bytes.
		m_AudioFormat_Buffer = new AudioFormat(
				m_AudioFormat_Output.getEncoding(),
				m_AudioFormat_Output.getSampleRate(),
				m_AudioFormat_Output.getSampleSizeInBits(),
				p_FrameGrabber.getAudioChannels(),
				p_FrameGrabber.getAudioChannels() * m_AudioFormat_Output.getSampleSizeInBits() / 8,
				m_AudioFormat_Output.getFrameRate(),
				m_AudioFormat_Output.isBigEndian());
		
		// With the filter in place, its output is read as AV_SAMPLE_FMT_S16; without it, the
		// grabber's own format decides which fill routine AudioPlayBuffer uses.
		m_AudioPlayBuffer = new AudioPlayBuffer(
				this,
				m_FrameFilter_Audio != null ? avutil.AV_SAMPLE_FMT_S16 : p_FrameGrabber.getSampleFormat(),
				m_AudioFormat_Buffer,
				m_AudioFormat_Output);		
	}

	/** True if the media has video */
	public boolean hasVideo() {
		return m_HasVideo;
	}

	/** True if the media has audio */
	public boolean hasAudio() {
		return m_HasAudio;
	}

	/** Get the BufferedImage to paint */
	public BufferedImage getBufferedImage() {
		// The buffer is copied to a local first, so a concurrent release that nulls the field
		// cannot cause a failure between the check and the call; a player outside the object shows
		// nothing.
		VideoPlayBuffer o_VideoPlayBuffer = m_VideoPlayBuffer;
		if (m_Closed || m_Released) {
			return null;
		}
		if (!m_IsInsideObject) {
			return null;
		}
		
		if (o_VideoPlayBuffer != null) {
			return o_VideoPlayBuffer.getBufferedImage();
		} else {
			return null;
		}
	}
	
	/** Get the MediaImage to paint */
	public MediaImage getMediaImage() {
		VideoPlayBuffer o_VideoPlayBuffer = m_VideoPlayBuffer;
		if (m_Closed || m_Released) {
			return null;
		}
		if (!m_IsInsideObject) {
			return null;
		}
		if (o_VideoPlayBuffer == null) {
			return null;
		}
		
		return o_VideoPlayBuffer.getMediaImage();
	}
	
	/** Get the sync Object to paint */
	public Object getSyncImage() {
		// Unlike the image getters, this returns the lock even when the player is closed or
		// outside the object.
		VideoPlayBuffer o_VideoPlayBuffer = m_VideoPlayBuffer;
		if (o_VideoPlayBuffer == null) {
			return null;
		}
		return o_VideoPlayBuffer.getSyncImage();
	}

	/** Save the actual image to a file */
	public boolean saveActualImage_PNG(File p_ImageFile) {
		BufferedImage o_BufferedImage;
		// The image is fetched under m_SyncPlay; the base class saves it together with the grab
		// size.
		synchronized (m_SyncPlay) {
			o_BufferedImage = getBufferedImage();
		}
		return super.saveActualImage_PNG(p_ImageFile, o_BufferedImage, getPlayerGrabSize());
	}
	
	/** Load the media */
	public boolean load() {
		MediaSource o_MediaSource;
		// The closed check and the media source read share one lock so both come from the same
		// state.
		synchronized (m_SyncMediaPlayer) {
			if (m_Closed) {
				return false;
			}
			o_MediaSource = m_MediaSource;
		}
		if (o_MediaSource == null) {
			return false;
		}
		// Only video media types are loaded; any other type returns false without releasing
		// anything.
		if (o_MediaSource.getMediaType() != MediaConstants.MEDIATYPE_VIDEO) {
			return false;
		}
		File o_File = o_MediaSource.getFile();
		// A missing or nonexistent file releases any running playback before returning false.
		if (o_File == null) {
			release();
			return false;
		}
		if (!o_File.exists()) {
			release();
			return false;
		}
		
		boolean boolOK = m_Grabber_Video_OK;
		// Loading again after an earlier load stops the running grabber and closes the snapshot
		// grabber before the file is reopened.
		if (m_VideoFile != null) {
			release();
			releaseSnapShot();
		}
		synchronized (m_SyncMediaPlayer) {
			m_VideoFile = o_File;
		}
		
		boolOK = initPlay(o_File);
		if (boolOK) {
			// Re-enables snapshots that releaseSnapShot had switched off; the snapshot grabber
			// itself is reopened on the next requestSnapshot.
			m_ReleasedSnapShot = false;
		}
		setMediaReady(boolOK);
		return boolOK;
	}

	/** Reload the media */
	public void reload() {
		
	}
	
	/** Get the duration of the media */
	public long getLength() {
		// Milliseconds; -1 until initPlay or requestSnapshot has read the stream length.
		return m_Duration;
	}
	
	/** Set the grabber play status */
	public void setPlayStatus(
			float p_Fade,
			float p_SoundVolume,
			long p_Milliseconds,
			boolean p_Playing,
			boolean p_InsideObject) {
		// Computes the flags that decide what to pass on: start, pause, seek, volume change and
		// repaint. The state that depends on the shared lock is settled first, and the buffers are
		// signalled after the lock is left.
		boolean boolSetPlayTime = false;
		boolean boolPlayStart = false;
		boolean boolPlayPause = false;
		boolean boolSetSoundVolume = false;
		boolean boolChangedInsideObject = false;
		
		// Fade is clamped to the range 0..2.
		if (p_Fade < 0) { p_Fade = 0; } ;
		if (p_Fade > 2) { p_Fade = 2; } ;
		
		AudioPlayBuffer o_AudioPlayBuffer;
		VideoPlayBuffer o_VideoPlayBuffer;
		synchronized (m_SyncMediaPlayer) {
			// A player that is not ready, closed or released only gets its fade forced to 0; the
			// request is otherwise ignored.
			if (m_Closed || (!m_MediaReady) || m_Released) {
				super.setFade(0, true);
				return;
			}
			
			/** Set the fade */
			if (m_Fade != p_Fade) {
				super.setFade(p_Fade, false);
			}

			/** Check inside the object */
			if (m_IsInsideObject != p_InsideObject) {
				// A change of p_InsideObject only triggers a repaint at the end; playing requires
				// both inside and playing to be true.
				m_IsInsideObject = p_InsideObject;
				boolChangedInsideObject = true;
			}
			
			/** Check status play / pause */
			if (p_InsideObject && p_Playing) {
				if (!m_ShouldPlay) {
					m_ShouldPlay = true;
				}
				if (!m_IsPlaying) {
					boolPlayStart = true;
				}
			} else {
				if (m_ShouldPlay) {
					m_ShouldPlay = false;
				}
				if (m_IsPlaying) {
					boolPlayPause = true;
				}
			}

			/** Check the position */
			if (p_Milliseconds < m_MinimalTimeStamp_Video_Milliseconds) {
				// A time before the first video frame is pinned to that frame, hidden with fade 0,
				// and playing is cancelled; for example, a 10 ms request with the first frame at
				// 40 ms becomes 40 ms.
				setFade(0, false);
				m_ActualPlayTime = m_MinimalTimeStamp_Video_Milliseconds;
				m_ShouldPlay = false;
			} else if (m_HasVideo && p_Milliseconds > m_MaximalTimeStamp_Video_Milliseconds) {
				setFade(0, false);
				m_ActualPlayTime = m_MaximalTimeStamp_Video_Milliseconds;
				m_ShouldPlay = false;
			} else {
				m_ActualPlayTime = p_Milliseconds;
			}
			// The buffers' reported position is compared with the target: 350 ms of drift is
			// tolerated while playing and 100 ms while paused. Example: while paused, a target of
			// 10,000 ms against buffers at 10,150 ms differs by 150 ms, more than 100, so a seek
			// is set.
			long longMediaPlayerTime = getMediaPlayerTime();
			if (m_ShouldPlay) {
				/** Verify now and threaded read position */
				if (!equalTime(m_ActualPlayTime, longMediaPlayerTime, TIMETOLERANCE_WHILEPLAY)) {
					boolSetPlayTime = true;
				}
			} else {
				/** Verify now and threaded read position */
				if (!equalTime(m_ActualPlayTime, longMediaPlayerTime, TIMETOLERANCE_WHILEPAUSE)) {
					boolSetPlayTime = true;
				}
			}
			
			// A changed sound delay forces a seek and cancels playing for this call, so the audio
			// is realigned from a fresh position; the next call can start playing again.
			if (m_SoundDelayChanged) {
				m_SoundDelayChanged = false;
				boolSetPlayTime = true;
				m_ShouldPlay = false;
			}
			
			// Buffer references are taken while still locked and used after the lock is released.
			o_AudioPlayBuffer = m_AudioPlayBuffer;
			o_VideoPlayBuffer = m_VideoPlayBuffer;
			
			/** Check status of sound volume */
			if (o_AudioPlayBuffer != null) {
				if (o_AudioPlayBuffer.getVolume() != p_SoundVolume) {
					boolSetSoundVolume = true;
				}
			}
		}
		// Volume goes to the audio buffer outside the lock; only the audio output uses it.
		if (boolSetSoundVolume) {
			if (o_AudioPlayBuffer != null) {
				o_AudioPlayBuffer.setVolume(p_SoundVolume);
			}
		}
		// Any start, pause or seek is passed to both buffers. While not playing, the change is
		// always sent as a reset, so queued frames are discarded and the decode thread seeks
		// again.
		if (boolPlayStart || boolPlayPause || boolSetPlayTime) {
			synchronized (m_SyncPlay) {
				if (!m_ShouldPlay) {
					boolSetPlayTime = true;
				}
			}
			
			if (o_VideoPlayBuffer != null) {
				// The buffers receive play equal to m_ShouldPlay, pause equal to its negation, and
				// the target time in milliseconds.
				o_VideoPlayBuffer.setPlayStatus(m_ShouldPlay, !m_ShouldPlay, boolSetPlayTime, m_ActualPlayTime);
			}
			if (o_AudioPlayBuffer != null) {
				o_AudioPlayBuffer.setPlayStatus(m_ShouldPlay, !m_ShouldPlay, boolSetPlayTime, m_ActualPlayTime);
			}
			// The seek flag is only ever set here, never cleared, so a seek the decode thread has
			// not yet handled is not lost; notifyAll wakes that thread.
			synchronized (m_SyncPlay) {
				m_ShouldSetTime = m_ShouldSetTime || boolSetPlayTime;
				m_SyncPlay.notifyAll();
			}
		}
		// Repaints because the image getters return null outside the object, so leaving it blanks
		// the picture and entering it shows the current frame.
		if (boolChangedInsideObject) {
			paintImage();
		}
	}
	
	/** Set the actual video timestamp */
	public void setActualVideoTimestamp(long p_ActualVideoTimestamp) {
		// The video ring calls this for each frame it is about to show; the audio ring uses the
		// timestamp to skip past the sound delay and start its line.
		AudioPlayBuffer o_AudioPlayBuffer = m_AudioPlayBuffer;
		if (o_AudioPlayBuffer != null) {
			o_AudioPlayBuffer.setVideoTimeStamp(p_ActualVideoTimestamp);
		}
	}
	
	/** Runnable for play */
	private Runnable m_RunnablePlay = new Runnable() {
		public void run() {
			play();
		}
	};
	
	/** Type for frames - Video */
	private static int FRAMETYPE_VIDEO = 1;

	/** Type for frames - Sound */
	private static int FRAMETYPE_SOUND = 2;

	/** Play the sound and video */
	private void play() {
		// Decode loop running until the player is closed or released. It waits on m_SyncPlay with
		// a 5-second timeout while there is nothing to do; otherwise it performs a pending seek
		// and routes one grabbed frame per pass.
		boolean boolSetTimestamp_Video = false;
		boolean boolSetTimestamp_Audio = false;
		long longFrameTimestamp = 0;
		while (!m_Closed && !m_Released) {
			synchronized (m_SyncPlay) {
				// m_IsPlaying mirrors m_ShouldPlay as last seen by this thread; setPlayStatus
				// compares the two flags to detect a start or a pause.
				m_IsPlaying = m_ShouldPlay;
				
				if (m_MediaReady) {
				// Work exists while playing, while a seek is pending, or while a paused seek still
				// needs its single image (boolSetTimestamp_Video).
				if (m_ShouldPlay || m_ShouldSetTime || boolSetTimestamp_Video) {
					/** All variables are set correctly */
				} else {
					try {
						long longWaitTime = 5000;
						m_SyncPlay.wait(longWaitTime);
					} catch (Exception e) {
					}
					continue;
				}
				} else {
					try {
						long longWaitTime = 5000;
						m_SyncPlay.wait(longWaitTime);
					} catch (Exception e) {
					}
					continue;
				}
			}
			// Shared references are copied once per pass, because release can null the fields
			// while a frame is being routed.
			FFmpegFrameGrabber o_FFmpegFrameGrabber = m_FFmpegFrameGrabber;
			FFmpegFrameFilter o_FrameFilter_Audio = m_FrameFilter_Audio;
			VideoPlayBuffer o_VideoPlayBuffer = m_VideoPlayBuffer;
			AudioPlayBuffer o_AudioPlayBuffer = m_AudioPlayBuffer;
			// With no grabber, the loop goes straight to its next pass without waiting.
			if (o_FFmpegFrameGrabber == null) {
				continue;
			}

			Frame o_Frame = null;
			/** Set the time before grabbing */
			if (m_ShouldSetTime) {
				// After a seek, the next audio frame and the next image are each marked
				// first-after-reset, so the buffers accept them and rebase their timing on them.
				setTimestamp();
				// A release during the seek skips clearing the flag, and the loop condition then
				// ends the thread.
				if (m_Closed || m_Released) {
					continue;
				}
				m_ShouldSetTime = false;
				boolSetTimestamp_Audio = true;
				boolSetTimestamp_Video = true;
			}

			try {
				// When paused after a seek on media with video, grabImage fetches just the next
				// image for the still frame; otherwise grab returns audio and video frames in
				// stream order.
				if (!m_ShouldPlay && m_HasVideo && boolSetTimestamp_Video) {
					o_Frame = o_FFmpegFrameGrabber.grabImage();
					if (o_Frame != null) {
						longFrameTimestamp = o_Frame.timestamp;
					}
				} else {
					o_Frame = o_FFmpegFrameGrabber.grab();
					// The timestamp is taken before filtering, so the frame pulled from the
					// resampler is queued with the grabbed frame's time.
					if (o_Frame != null) {
						longFrameTimestamp = o_Frame.timestamp;
						if ((o_FrameFilter_Audio != null) && (o_Frame.samples != null)) {
							// pull can return null when the filter has no output ready yet; in
							// that case nothing is routed this pass.
							o_FrameFilter_Audio.push(o_Frame);
							o_Frame = o_FrameFilter_Audio.pull();
						}
					}
				}
			} catch (Exception e) {
				o_Frame = null;
			}
			if (o_Frame == null) {
				continue;
			}

			if (o_Frame.samples != null) {
				/** Play sound */
				if (m_ShouldPlay) {
					// Audio frames are dropped while paused; after each seek, the flag travels
					// only with the first frame that is queued.
					if (o_AudioPlayBuffer != null) {
						o_AudioPlayBuffer.addFrameSamples(o_Frame, longFrameTimestamp, boolSetTimestamp_Audio);
						boolSetTimestamp_Audio = false;
					}
				}
				continue;
			}
			if (o_Frame.image == null) {
				continue;
			}
			/** Play image */
			if (o_VideoPlayBuffer != null) {
				// Images are queued even when paused, which delivers the still frame after a seek;
				// addFrameImage blocks while the ring is full.
				o_VideoPlayBuffer.addFrameImage(o_Frame, longFrameTimestamp, boolSetTimestamp_Video);
				boolSetTimestamp_Video = false;


				/** Stop sound if the end of the movie is reached */
				if (o_AudioPlayBuffer != null) {
					// From 350 ms before the end onwards, audio output is stopped and its queued
					// data discarded; for example, in a 60,000 ms file this happens from an image
					// at 59,650 ms.
					if ((longFrameTimestamp / 1000) >= (m_Duration - TIMETOLERANCE_WHILEPLAY)) {
						o_AudioPlayBuffer.stop_Audio();
					}
				}
			}
		}
	}
	
	/** Set the timestamp */
	private Frame setTimestamp() {
		// Moves the grabber to m_ActualPlayTime by repeating seek-and-check, shifting the seek
		// target by fixed steps toward the measured error, and gives up after four attempts for
		// one target.
		int intSetTimestampCount = 0;
		long longFrameTimestamp = -1;
		Frame o_Frame = null;
		try {
			FFmpegFrameGrabber o_FFmpegFrameGrabber = m_FFmpegFrameGrabber;
			if (o_FFmpegFrameGrabber == null) {
				return null;
			}
			FFmpegFrameFilter o_FrameFilter_Audio = m_FrameFilter_Audio;
			// The resampler is flushed and restarted so samples from before the seek are not mixed
			// into the new position.
			if (o_FrameFilter_Audio != null) {
				try {
					o_FrameFilter_Audio.flush();
					o_FrameFilter_Audio.restart();
				} catch (FrameFilter.Exception e) {
				}
			}

			long longActualPlayTime = m_ActualPlayTime;
			long longTimeToSet = m_ActualPlayTime;
			// For audio-only media, grabFrame is called with only the audio flag set, and the
			// search runs on audio frame timestamps.
			if (!m_HasVideo) {
				while (m_ShouldSetTime) {
					if (m_Closed || m_Released) {
						return null;
					}
					// If setPlayStatus changed the target meanwhile and the last frame is not
					// within 350 ms of it, the search restarts with the new target and a fresh
					// attempt count.
					if (longActualPlayTime != m_ActualPlayTime) {
						if (!equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
							m_ShouldSetTime = true;
							longActualPlayTime = m_ActualPlayTime;
							longTimeToSet = m_ActualPlayTime;
							intSetTimestampCount = 0;
							continue;
						}
					}
					// A target earlier than the previous one first rewinds the grabber to 0, then
					// seeks forward from there.
					if (m_ActualPlayTime < m_ActualPlayTime_Old) {
						o_FFmpegFrameGrabber.setTimestamp(0);
					}
					m_ActualPlayTime_Old = m_ActualPlayTime;

					// Attempts 1 to 4 proceed; the fifth returns null, and play() then clears the
					// seek flag.
					intSetTimestampCount++;
					if (intSetTimestampCount > 4) {
						return null;
						}

					o_FFmpegFrameGrabber.setTimestamp(longTimeToSet * 1000);
					o_Frame = o_FFmpegFrameGrabber.grabFrame(true, false, false, false, false);
					// No frame, for example when the seek lands beyond the end: rewind to 0 and
					// try the same target again.
					if (o_Frame == null) {
						o_FFmpegFrameGrabber.setTimestamp(0);
						continue;
					}
					longFrameTimestamp = o_Frame.timestamp;
					// When not playing the step is 350 ms, when playing 100 ms. Example: target
					// 5,000 ms, frame at 4,500 ms, not playing: the error of 500 exceeds 350, so
					// the next seek asks for 5,350 ms.
					if (!m_IsPlaying) {
						if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) > TIMETOLERANCE_WHILEPLAY) {
							longTimeToSet = longTimeToSet + TIMETOLERANCE_WHILEPLAY;
							continue;
						} else if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) < -TIMETOLERANCE_WHILEPLAY) {
							longTimeToSet = longTimeToSet - TIMETOLERANCE_WHILEPLAY;
							if (longTimeToSet < 0) {
								longTimeToSet = 0;
							}
							o_FFmpegFrameGrabber.setTimestamp(0);
							continue;
						}
					} else {
						if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) > TIMETOLERANCE_WHILEPAUSE) {
							longTimeToSet = longTimeToSet + TIMETOLERANCE_WHILEPAUSE;
							continue;
						} else if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) < -TIMETOLERANCE_WHILEPAUSE) {
							longTimeToSet = longTimeToSet - TIMETOLERANCE_WHILEPAUSE;
							if (longTimeToSet < 0) {
								longTimeToSet = 0;
							}
							o_FFmpegFrameGrabber.setTimestamp(0);
							continue;
						}
					}
					
					// Accepted when the target is unchanged or the frame lies within 350 ms of it;
					// the grabber then reads forward while frames are below the target minus
					// 1000/frame-rate microseconds, and only audio frames update the timestamp.
					if (m_ActualPlayTime == longActualPlayTime || equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
						m_ShouldSetTime = false;
						while (!m_ShouldSetTime && o_Frame != null && (longFrameTimestamp < m_ActualPlayTime * 1000 - 1000.0 / o_FFmpegFrameGrabber.getVideoFrameRate())) {
							o_Frame = o_FFmpegFrameGrabber.grabFrame(true, false, false, false, false);
							if (o_Frame == null) {
								break;
							}
							if (o_Frame.samples != null) {
								longFrameTimestamp = o_Frame.timestamp;
							}
							if (m_ActualPlayTime == longActualPlayTime || equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
								continue;
							} else {
								break;
							}
						}
						if (m_ActualPlayTime == longActualPlayTime || equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
						}
					}
				}
			} else {
				// For media with video, the same search runs on images. Steps are half the
				// tolerance, and a frame at the first or last video timestamp ends the search
				// early because no closer frame exists in that direction.
				while (m_ShouldSetTime) {
					if (m_Closed || m_Released) {
						return null;
					}
					if (longActualPlayTime != m_ActualPlayTime) {
						if (!equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
							m_ShouldSetTime = true;
							longActualPlayTime = m_ActualPlayTime;
							longTimeToSet = m_ActualPlayTime;
							intSetTimestampCount = 0;
							continue;
						}
					}
					if (m_ActualPlayTime < m_ActualPlayTime_Old) {
						o_FFmpegFrameGrabber.setTimestamp(0);
					}
					m_ActualPlayTime_Old = m_ActualPlayTime;

					intSetTimestampCount++;
					if (intSetTimestampCount > 4) {
						return null;
					}

					o_FFmpegFrameGrabber.setTimestamp(longTimeToSet * 1000);
					o_Frame = o_FFmpegFrameGrabber.grabFrame(false, true, false, false, true);
					if (o_Frame == null) {
						o_FFmpegFrameGrabber.setTimestamp(0);
						// From the second attempt on, a missing frame also moves the target back
						// by 175 ms, which walks a target past the last image back into the
						// stream.
						if (intSetTimestampCount > 1) {
							longTimeToSet = longTimeToSet - TIMETOLERANCE_WHILEPLAY / 2;
							if (longTimeToSet < 0) {
								longTimeToSet = 0;
							}
						}
						continue;
					}
					longFrameTimestamp = o_Frame.timestamp;
					// While playing, the tolerance is 350 ms with 175 ms steps; while paused, 100
					// ms with 50 ms steps. Example, paused: target 8,000 ms and frame 8,300 ms
					// give -300 < -100, so the target becomes 7,950 ms and the grabber is rewound
					// to 0 before the next seek.
					if (m_IsPlaying) {
						if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) > TIMETOLERANCE_WHILEPLAY) {
							// A frame at or past the last video timestamp is returned as found,
							// since seeking further forward cannot get closer.
							if (longFrameTimestamp >= m_MaximalTimeStamp_Video) {
								return o_Frame;
							}
							longTimeToSet = longTimeToSet + TIMETOLERANCE_WHILEPLAY / 2;
							continue;
						} else if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) < -TIMETOLERANCE_WHILEPLAY) {
							if (longFrameTimestamp <= m_MinimalTimeStamp_Video) {
								return o_Frame;
							}
							longTimeToSet = longTimeToSet - TIMETOLERANCE_WHILEPLAY / 2;
							o_FFmpegFrameGrabber.setTimestamp(0);
							if (longTimeToSet < 0) {
								longTimeToSet = 0;
							}
							continue;
						}
					} else {
						if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) > TIMETOLERANCE_WHILEPAUSE) {
							if (longFrameTimestamp >= m_MaximalTimeStamp_Video) {
								return o_Frame;
							}
							longTimeToSet = longTimeToSet + TIMETOLERANCE_WHILEPAUSE / 2;
							continue;
						} else if ((m_ActualPlayTime - (longFrameTimestamp / 1000)) < -TIMETOLERANCE_WHILEPAUSE) {
							if (longFrameTimestamp <= m_MinimalTimeStamp_Video) {
								return o_Frame;
							}
							longTimeToSet = longTimeToSet - TIMETOLERANCE_WHILEPAUSE / 2;
							o_FFmpegFrameGrabber.setTimestamp(0);
							if (longTimeToSet < 0) {
								longTimeToSet = 0;
							}
							continue;
						}
					}
					
					if (m_ActualPlayTime == longActualPlayTime || equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
						m_ShouldSetTime = false;
						// After acceptance, images are decoded forward while they are more than
						// one frame period (1,000,000/fps microseconds, 40,000 at 25 fps) before
						// the target and more than 175 ms before the stream end, or until another
						// seek is requested.
						while (!m_ShouldSetTime && o_Frame != null && (longFrameTimestamp < m_ActualPlayTime * 1000 - 1000000.0 / o_FFmpegFrameGrabber.getVideoFrameRate()
								&& longFrameTimestamp < o_FFmpegFrameGrabber.getLengthInTime() - TIMETOLERANCE_WHILEPLAY * 1000 / 2)) {
							o_Frame = o_FFmpegFrameGrabber.grabFrame(false, true, false, false, true);
							if (o_Frame == null) {
								break;
							}
							if (o_Frame.image == null) {
								continue;
							}
							longFrameTimestamp = o_Frame.timestamp;
							if (m_ActualPlayTime == longActualPlayTime || equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
								continue;
							} else {
								break;
							}
						}
						if (m_ActualPlayTime == longActualPlayTime || equalTime(m_ActualPlayTime, longFrameTimestamp / 1000, TIMETOLERANCE_WHILEPLAY)) {
						}
					}
				}
			}
		} catch (FrameGrabber.Exception e) {
			// Grabber errors print the stack trace and return null; play() still clears the seek
			// flag afterwards.
			e.printStackTrace();
			return null;
		}
		return o_Frame;
	}
	
	/** Set the sound delay */
	public void setSoundDelay(long p_Delay_ms) {
		// A negative delay becomes 0, and an unchanged delay does nothing; otherwise the next
		// setPlayStatus call sees m_SoundDelayChanged and seeks again.
		if (p_Delay_ms < 0) {
			p_Delay_ms = 0;
		}
		if (m_SoundDelay == p_Delay_ms) {
			return;
		}
		super.setSoundDelay(p_Delay_ms);
		m_SoundDelayChanged = true;
	}
	
	/** Compare milliseconds with a tolerance */
	public boolean equalTime(long p_PlayStatusTime, long p_MediaPlayerTime, long p_Tolerance) {
		// The window is inclusive: 1,000 against 1,350 with a tolerance of 350 is equal, while
		// 1,000 against 1,351 is not.
		if (p_PlayStatusTime < (p_MediaPlayerTime - p_Tolerance)) {
			return false;
		} else if (p_PlayStatusTime > (p_MediaPlayerTime + p_Tolerance)) {
			return false;
		} else {
			return true;
		}
	}
	
	/** Get the time of the media player */
	public long getMediaPlayerTime() {
		// Returns milliseconds. It prefers the video ring's shown-frame time, then the audio
		// ring's written-sample time, then the grabber's read position.
		VideoPlayBuffer o_VideoPlayBuffer = m_VideoPlayBuffer;
		AudioPlayBuffer o_AudioPlayBuffer = m_AudioPlayBuffer;
		
		if (o_VideoPlayBuffer != null) {
			long longTimeStamp = o_VideoPlayBuffer.getMediaTimestamp();
			// The video ring starts at Long.MAX_VALUE microseconds, which passes this check, so
			// before any frame is shown the reported time is huge and the first setPlayStatus call
			// always asks for a seek.
			if (longTimeStamp >= 0) {
				return (longTimeStamp / 1000);
			}
		}
		if (o_AudioPlayBuffer != null) {
			long longTimeStamp = o_AudioPlayBuffer.getMediaTimestamp();
			return (longTimeStamp / 1000);
		}
		
		// Reached only when neither buffer exists; for example, audio whose format could not be
		// set up.
		return (m_FFmpegFrameGrabber.getTimestamp() / 1000);
	}
	
	/** Get the playing state */
	public boolean isPlaying() {
		return m_IsPlaying;
	}

	/** Get if it is inside an object */
	public boolean isInsideObject() {
		return m_IsInsideObject;
	}
	
	/** Get the actual play time */
	public long getPlayTime() {
		return m_ActualPlayTime;
	}
	
	/**
	 * Get a photo at a special time
	 * @param p_ID ID for the image
	 * @param p_BufferedImage Image to write to
	 * @param p_Milliseconds Photo time in milliseconds
	 * @param p_SnapshotEventListener Listener
	 * @return success
	 */
	public boolean requestSnapshot(
			final String p_ID,
			final BufferedImage p_BufferedImage,
			final long p_Milliseconds,
			SnapshotEventListener p_SnapshotEventListener) {
		// Runs entirely under m_SyncSnapShot, so opening the snapshot grabber cannot overlap
		// findSnapShotsInternal or releaseSnapShot.
		synchronized (m_SyncSnapShot) {
			if (m_ReleasedSnapShot) {
				return false;
			}
			MediaSource o_MediaSource = m_MediaSource;
			if (o_MediaSource == null) {
				return false;
			}
			File o_FileSource = o_MediaSource.getFile();
			if (o_FileSource == null) {
				return false;
			}
			if (!o_FileSource.exists()) {
				return false;
			}

			// The snapshot grabber is opened once and reused for later requests until
			// releaseSnapShot closes it; its pixel format is always ABGR, whatever the file type.
			if (m_Grabber_SnapShot == null) {
				m_Grabber_SnapShot = new FFmpegFrameGrabber(o_FileSource);

				/** Fixed pixel format for snapshots */
				m_Grabber_SnapShot.setPixelFormat(avutil.AV_PIX_FMT_ABGR);
				
				try {
					m_Grabber_SnapShot.start();
					// Also sets m_Duration, so a player that has only served snapshots still
					// reports a length.
					m_Duration = m_Grabber_SnapShot.getLengthInTime() / 1000L;				
					int intOriginHeight = m_Grabber_SnapShot.getImageHeight();
					int intOriginWidth = m_Grabber_SnapShot.getImageWidth();
					double doubleAspectRatio = m_Grabber_SnapShot.getAspectRatio();
					// The source size is set only while the base class holds 0x0. A positive ratio
					// other than 1 recomputes the shorter side; for example, 720x576 at ratio
					// 1.4222 gives 720 by 720/1.4222+0.5, truncated to 506.
					if ((m_SourceSize.width == 0) && (m_SourceSize.height == 0)) {
						if ((doubleAspectRatio != 1) && (doubleAspectRatio > 0)) {
							if (intOriginWidth >= intOriginHeight) {
								setSourceSize(intOriginWidth, (int) ((double) intOriginWidth / doubleAspectRatio + 0.5));
							} else {
								setSourceSize((int) ((double) intOriginHeight * doubleAspectRatio + 0.5), intOriginHeight);
							}
						} else {
							setSourceSize(intOriginWidth, intOriginHeight);
						}
					}

					int intNewHeight = intOriginHeight;
					int intNewWidth = intOriginWidth;
					// Snapshot frames are decoded at the fit inside s_SnapShotSize, pinning the
					// axis with the smaller scale factor, in the same way as initPlay.
					if ((s_SnapShotSize.height != intOriginHeight)
							|| (s_SnapShotSize.width != intOriginWidth)) {
						double doubleFactorHeight = (double) s_SnapShotSize.height / intOriginHeight;
						double doubleFactorWidth = (double) s_SnapShotSize.width / intOriginWidth;
						double doubleSizeFactor = (double) intOriginWidth / intOriginHeight;
						if (doubleFactorWidth < doubleFactorHeight) {
							intNewWidth = s_SnapShotSize.width;
							intNewHeight = (int) ((double) s_SnapShotSize.width / doubleSizeFactor + 0.5);
						} else {
							intNewHeight = s_SnapShotSize.height;
							intNewWidth = (int) ((double) s_SnapShotSize.height * doubleSizeFactor + 0.5);
						}

						m_Grabber_SnapShot.setImageHeight(intNewHeight);
						m_Grabber_SnapShot.setImageWidth(intNewWidth);
					}
				} catch (FrameGrabber.Exception e) {
					// When start fails, the grabber is closed and nulled, the request is still
					// queued in the base class, and findSnapShotsInternal returns false while the
					// grabber is null.
					try {
						m_Grabber_SnapShot.close();
					} catch (FrameGrabber.Exception e1) {
					}
					m_Grabber_SnapShot = null;
				}
			}
		}
		// The base class queues the request; findSnapShots later answers it.
		return super.requestSnapshot(p_ID, p_BufferedImage, p_Milliseconds, p_SnapshotEventListener);
	}

	/** Release the grabber for snapshots */
	private void releaseSnapShot() {
		// Marks snapshots as released before closing, so requests return false until a later
		// successful load re-enables them.
		synchronized (m_SyncSnapShot) {
			if (m_ReleasedSnapShot) {
				return;
			}
			m_ReleasedSnapShot = true;
			if (m_Grabber_SnapShot == null) {
				return;
			}
			try {
				m_Grabber_SnapShot.stop();
				m_Grabber_SnapShot.close();
			} catch (FrameGrabber.Exception e) {
			}
			m_Grabber_SnapShot = null;
		}
	}
	
	/** Find the requested snapshots */
	public void findSnapShots() {
		// Drains the queued snapshot requests through findSnapShotsInternal and ignores its
		// result.
		findSnapShotsInternal();
	}

	/** Buffered image for snapshots of audio files */
	private static BufferedImage s_BufferedImage_Sound
				= ImagesTools.convertToBufferedImage(new ImageIcon(LiveShow_MediaPlayer_Video_FFmpeg.class.getResource("/IconsPackage/Loudspeaker_128.png")));

	/** Find the requested snapshots and send them to the listeners */
	private boolean findSnapShotsInternal() {
		long longNextMillisecond = -1;
		BufferedImage o_BufferedImage_Request;
		SnapshotEventListener o_SnapshotEventListener;
		SnapshotRequest o_SnapshotRequest = null;
		Rectangle o_SnapShotOriginSize = new Rectangle();
		BufferedImage o_BufferedImage_Snapshot = null;
		Frame o_Frame;
		double doubleAspectRatio;
		double doubleHeightFactor;
		double doubleWidthFactor;
		int intOriginWidth;
		int intOriginHeight;
		int intNewHeight;
		int intNewWidth;
		int intX;
		int intY;
		Graphics2D o_Graphics2D;
		// Everything runs under the snapshot lock, so the grabber cannot be closed while it is
		// seeking or decoding.
		synchronized (m_SyncSnapShot) {
			if (m_ReleasedSnapShot) {
				return false;
			}
			if (m_Grabber_SnapShot == null) {
				return false;
			}
			// Media whose length is zero or unknown answers no requests and leaves them queued.
			long longDuration = m_Grabber_SnapShot.getLengthInTime() / 1000;
			if (longDuration <= 0) {
				return false;
			}

			// Requests are taken from the front and removed before handling, so one that fails is
			// dropped, not retried.
			while (getSnapshotRequestCount() > 0) {
				/** Get request */
				o_SnapshotRequest = getSnapshotRequest(0);
				removeSnapshotRequest(o_SnapshotRequest);
				if (o_SnapshotRequest == null) {
					continue;

				}
				o_SnapshotEventListener = o_SnapshotRequest.getSnapshotEventListener();
				if (o_SnapshotEventListener == null) {
					continue;
				}
				o_BufferedImage_Request = o_SnapshotRequest.getSnapShotImage();
				if (o_BufferedImage_Request == null) {
					continue;
				}
				
				/** Find snapshot */
				if ((!m_Grabber_SnapShot.hasAudio()) && (!m_Grabber_SnapShot.hasVideo())) {
					return true;
				}
				
				if (m_Grabber_SnapShot.hasVideo()) {
					/** Check correct time */
					if (!((o_SnapshotRequest.getTime() >= 0) && (o_SnapshotRequest.getTime() <= longDuration))) {
						// Times outside 0..duration are dropped without notifying the listener.
						continue;
					}

					/** Check last time */
					try {
						longNextMillisecond = o_SnapshotRequest.getTime();
						// Times within 350 ms of the end move back to duration minus 350, so 9,900
						// ms in a 10,000 ms file becomes 9,650 ms; the adjusted time is written
						// into the request and reported to the listener. Files shorter than 350 ms
						// drop the request.
						if (longNextMillisecond > longDuration - TIMETOLERANCE_WHILEPLAY) {
							longNextMillisecond = longDuration - TIMETOLERANCE_WHILEPLAY;
							
							if (longNextMillisecond < 0) {
								continue;
							}
							o_SnapshotRequest.setTime(longNextMillisecond);
						}

						// Request time in milliseconds times 1000 gives the seek position in
						// microseconds.
						m_Grabber_SnapShot.setTimestamp(o_SnapshotRequest.getTime() * 1000);							
						o_Frame = m_Grabber_SnapShot.grabImage();
						if (o_Frame == null || o_Frame.image == null) {
							continue;
						}
						// The image converted for the previous request is passed to the converter
						// again.
						o_BufferedImage_Snapshot = FFmpeg_VideoFrameConverter.getBufferedImage(o_Frame, o_BufferedImage_Snapshot);
					} catch (FrameGrabber.Exception e) {
						continue;
					}
				} else {
					/** Write sound to buffer */
					o_BufferedImage_Snapshot = s_BufferedImage_Sound;
				}
				try {
					if (o_BufferedImage_Snapshot == null) {
						return false;
					}
					doubleAspectRatio = m_Grabber_SnapShot.getAspectRatio();
					intOriginWidth = o_BufferedImage_Snapshot.getWidth();
					intOriginHeight = o_BufferedImage_Snapshot.getHeight();
					
					// For a ratio other than 1 and 0, the source box is reshaped to display ratio
					// against the request image's width (landscape) or height (portrait).
					if ((doubleAspectRatio != 1.0) && (doubleAspectRatio != 0)) {
						doubleAspectRatio = doubleAspectRatio * ((double) intOriginWidth / intOriginHeight);

						if (intOriginWidth > intOriginHeight) {
							intOriginWidth = o_BufferedImage_Request.getWidth();
							intOriginHeight = (int) ((double) o_BufferedImage_Request.getWidth() / doubleAspectRatio + 0.5);
						} else {
							intOriginHeight = o_BufferedImage_Request.getHeight();
							intOriginWidth = (int) ((double) o_BufferedImage_Request.getHeight() * doubleAspectRatio + 0.5);
						}
					}
					
					// The smaller factor fits the image inside the request image. Example: 640x360
					// into 320x240 gives factors 0.667 for height and 0.5 for width, so the drawn
					// size is 320x180.
					doubleHeightFactor = (double) o_BufferedImage_Request.getHeight() / intOriginHeight;
					doubleWidthFactor = (double) o_BufferedImage_Request.getWidth() / intOriginWidth;
					if (doubleHeightFactor < doubleWidthFactor) {
						intNewHeight = (int) (intOriginHeight * doubleHeightFactor);
						intNewWidth = (int) (intOriginWidth * doubleHeightFactor);
					} else {
						intNewHeight = (int) (intOriginHeight * doubleWidthFactor);
						intNewWidth = (int) (intOriginWidth * doubleWidthFactor);
					}
					// Centres the drawn image; in the example above x is 0 and y is (240-180)/2 =
					// 30.
					intX = ((o_BufferedImage_Request.getWidth() - intNewWidth) / 2);
					intY = ((o_BufferedImage_Request.getHeight() - intNewHeight) / 2);
					
					o_Graphics2D = o_BufferedImage_Request.createGraphics();
					o_Graphics2D.drawImage(o_BufferedImage_Snapshot, intX, intY, intX + intNewWidth, intY + intNewHeight
							, 0, 0, o_BufferedImage_Snapshot.getWidth() , o_BufferedImage_Snapshot.getHeight(), null);
					
					// This rectangle tells the listener where the picture sits inside the request
					// image.
					o_SnapShotOriginSize.setRect(intX, intY, intNewWidth, intNewHeight);
					o_Graphics2D.dispose();
				} catch (Exception e) {
					continue;
				}
				o_SnapshotEventListener.eventSnapshotImage(
						o_SnapshotRequest.getID(),
						o_SnapshotRequest.getTime(),
						o_SnapshotRequest.getSnapShotImage(),
						o_SnapShotOriginSize);
			}
		}
		return true;
	}
	
	/** Not implemented */
	public JEditorPane getJEditorPane() {
		// Returns null for every call; this player provides no text pane.
		return null;
	}
	
	/** Class for playing audio stream */
	public static class AudioPlayBuffer {
		/** Size of the audio buffer in milliseconds */
		public static int BUFFERSIZEINMILLISECONDS = 3000;
		
		/** Count of frames to write each call */
		public static int FRAMESTOWRITE = 2048;

		/** Pointer to the media player */
		private LiveShow_MediaPlayer_Video_FFmpeg m_LiveShow_MediaPlayer_Video_FFmpeg;

		/** The sample format from the audio stream */
		private int m_AudioOriginal_SampleFormat;

		/** The audio format */
		private AudioFormat m_AudioFormat_Buffer;
		
		/** The buffer for original audio sound (in the format for the audio stream) */
		private DoubleBuffer m_AudioOriginal_FrameBuffer;
		
		/** Empty frame buffer (all lines 0) */
		public DoubleBuffer m_Empty_FrameBuffer = null;
		
		/** The volume of the sound */
		private float m_AudioOutput_Volume;

		/** The audio format for the output format for all lines in the mixer */
		private AudioFormat m_AudioFormat_Output = null;
		
		/** The buffer for the audio */
		private SoundMixers.SoundBuffer_Player m_SoundBuffer_Player;

		/** The buffer for mixer lines to allow a fast mixing */
		private DoubleBuffer m_AudioOutput_LineValues;
		
		/** True if the audio output line is started */
		private boolean m_AudioOutput_LineIsStarted = false;

		/** The buffer for the output to the sound system */
		private DoubleBuffer m_AudioOutput_Buffer;

		/** The count of frames available for the thread */
		private int m_BufferedFrames;

		/** The index within the buffer of frames to write the next frame */
		private int m_FrameAdd;
		
		/** The index within the buffer of frames to read the next frame */
		private int m_FrameGet;
		
		/** Number of filled frames in the current buffer */
		private int m_FramesFilled;

		/** Should the sound be playing? */
		private boolean m_StatusShouldPlay;

		/** Did the sound just start with playing */
		private boolean m_StatusJustStarted;

		/** Should the sound be paused */
		private boolean m_StatusShouldPause;
		
		/** Should the sound be reset, meaning that the timing has changed! */
		private boolean m_StatusShouldReset;
		
		/** Time was set and not reset / or 1 frame passed */
		private boolean m_StatusTimeSet;
		
		/** The next timestamp from the last reset */
		private long m_TimestampAfterReset;
		
		/** The actual timestamp from the last reset */
		private long m_ActualTimestampAtReset;
		
		/** The actual timestamp from the player */
		private double m_ActualTimestamp;
		
		/** The count of frames written to the sound line after the last reset */
		private long m_ActualFramesWritten;
		
		/** The play thread */
		private Thread m_PlayThread;
		
		/** Set if the object will be closed */
		private boolean m_Closed;
		
		/** The sync object for a start/stop issue */
		private final Object m_SyncAudioPlay = new Object();
		
		/** The sync object for stopping buffer */
		private final Object m_SyncBuffer = new Object();
		
		/** True if the buffer stopped */
		private boolean m_BufferStopped;
		
		/** The count of Bytes to be filled if we stop the buffer */
		private int m_BufferStoppedBytesToAdd;
		
		/** Constructor  */
		public AudioPlayBuffer(
				LiveShow_MediaPlayer_Video_FFmpeg p_LiveShow_MediaPlayer_Video_FFmpeg,
				int p_SampleFormat,
				AudioFormat p_AudioFormat_Buffer,
				AudioFormat p_AudioFormat_Output) {
			// Mixes each source frame into one value per SoundMixers sound line and stores it in a
			// ring of m_BufferedFrames frames. The decode thread writes at m_FrameAdd, and this
			// buffer's own thread reads at m_FrameGet in mixer-sized chunks for the sound player.
			// Filling pauses at 75% and resumes when a chunk of space is free.
			m_LiveShow_MediaPlayer_Video_FFmpeg = p_LiveShow_MediaPlayer_Video_FFmpeg;
			m_AudioOriginal_SampleFormat = p_SampleFormat;
			m_AudioFormat_Buffer = p_AudioFormat_Buffer;
			m_AudioFormat_Output = p_AudioFormat_Output;
			m_SoundBuffer_Player = null;
			// initAudio runs before initMembers, which then allocates the per-frame buffers and
			// resets the flags; the playback thread starts only for a supported sample format.
			boolean boolInitAudioOK = initAudio();
			initMembers();
			if (boolInitAudioOK) {
				resetAudio();

				m_PlayThread = new Thread(new Runnable() {
					public void run() {
						play();
					}
				});
				m_PlayThread.start();
			}
		}

		/** Initialization of members */
		private void initMembers() {
			// Volume starts at 1.0 (unchanged samples); AudioPlayBuffer.setVolume replaces it when
			// setPlayStatus passes a different value.
			m_AudioOutput_Volume = 1.0f;

			m_Closed = false;
			m_StatusShouldPlay = false;
			m_StatusJustStarted = false;
			m_StatusShouldPause = false;
			m_StatusShouldReset = false;
			m_BufferStopped = false;
			// Starts at 4096; addFrameSamples later stores here the frame count of the call that
			// filled the ring past 75%.
			m_BufferStoppedBytesToAdd = 4096;
			m_StatusTimeSet = false;
			m_TimestampAfterReset = -1;
			// One source frame, one double per sound line, built before mixing into the ring.
			m_AudioOriginal_FrameBuffer = DoubleBuffer.allocate(SoundMixers.SOUND_SOUNDLINES_COUNT);
			// Template of zeros copied into the frame buffer by the 8, 16 and 32 bit fill
			// routines, so unused positions read as 0.
			m_Empty_FrameBuffer = DoubleBuffer.allocate(SoundMixers.SOUND_SOUNDLINES_COUNT);
			for (int intLine = 0;intLine < SoundMixers.SOUND_SOUNDLINES_COUNT; intLine++) {
				m_Empty_FrameBuffer.put(intLine, 0);
			}
			// Staging area for one chunk of up to BUFFERSIZE_FRAMES_MIXER frames handed to the
			// sound player.
			m_AudioOutput_LineValues = DoubleBuffer.allocate(SoundMixers.SOUND_SOUNDLINES_COUNT * SoundMixers.BUFFERSIZE_FRAMES_MIXER);
			m_AudioOutput_LineIsStarted = false;
		}
		
		/** Close the player */
		public void close() {
			// Sets m_Closed and wakes both locks, so the playback thread and any decode thread
			// blocked in addFrameSamples leave their waits.
			synchronized (m_SyncAudioPlay) {
				if (m_Closed) {
					return;
				}
				m_Closed = true;
				m_SyncAudioPlay.notifyAll();
			}
			synchronized (m_SyncBuffer) {
				m_SyncBuffer.notifyAll();
			}
			if (m_PlayThread != null) {
				try {
					// Waits at most 1 second; the sound player is then drained and closed
					// regardless.
					m_PlayThread.join(1000);
				} catch (Exception e) {
				}
			}
			m_PlayThread = null;
			if (m_SoundBuffer_Player != null) {
				m_SoundBuffer_Player.stopAndDrain();
				m_SoundBuffer_Player.close();
				m_SoundBuffer_Player = null;
			}
			
			if (m_AudioOutput_Buffer != null) {
				m_AudioOutput_Buffer.clear();
			}
		}

		/** Returns true if it can play the desired audio */
		public boolean getAudio_OK() {
			// False while the sample format was unsupported or after close.
			if (m_SoundBuffer_Player == null) {
				return false;
			}
			return true;
		}

		/** Set the state for the grabber */
		private void setPlayStatus(boolean p_ShouldPlay, boolean p_ShouldPause, boolean p_ShouldReset, long p_ActualTime) {
			// A call repeating the same three flags is ignored, including its time; after the
			// playback thread handles a reset, the next reset is accepted again.
			if (m_Closed) {
				return;
			}
			if ((m_StatusShouldPlay == p_ShouldPlay)
					&& (m_StatusShouldPause == p_ShouldPause)
					&& (m_StatusShouldReset == p_ShouldReset)) {
				return;
			}
			// A change from not playing to playing sets m_StatusJustStarted.
			if (!m_StatusShouldPlay) {
				if (p_ShouldPlay) {
					m_StatusJustStarted = true;
				}
			}
			m_StatusShouldPlay = p_ShouldPlay;
			
			m_StatusShouldPause = p_ShouldPause;
			// Pausing drains the line: queued data plays out, then the line stops.
			if (m_StatusShouldPause) {
				stopAndDrain_Audio();
			}
			// A reset stores the target in microseconds and sets m_StatusTimeSet, so
			// addFrameSamples drops frames until one arrives marked first-after-reset.
			if (p_ShouldReset) {
				synchronized (m_SyncAudioPlay) {
					m_StatusTimeSet = true;
					m_StatusShouldReset = p_ShouldReset;
					m_ActualTimestamp = p_ActualTime * 1000L;
					m_ActualTimestampAtReset = (long) m_ActualTimestamp;
					m_ActualFramesWritten = 0;
				}
			}
			synchronized (m_SyncAudioPlay) {
				m_SyncAudioPlay.notifyAll();
			}
		}
		
		/** Reset media player audio parameters */
		private void  resetAudio() {
			// Both ring indices jump one mixer chunk past the old read position, or to exactly one
			// chunk when that would pass the end; the ring is then empty and alignment with video
			// is pending again.
			synchronized (m_SyncAudioPlay) {
				m_FrameAdd = m_FrameGet + SoundMixers.BUFFERSIZE_FRAMES_MIXER;
				if (m_FrameAdd >= m_BufferedFrames) {
					m_FrameAdd = SoundMixers.BUFFERSIZE_FRAMES_MIXER;
				}
				m_FrameGet = m_FrameAdd;
				m_FramesFilled = 0;
				m_TimestampAfterReset = -1;
			}
			startBuffer();
		}
		
		/** Stop the sound, data will be deleted */
		private void stop_Audio() {
			synchronized (m_SyncAudioPlay) {
				// Stops the line and discards what it holds, unlike stopAndDrain_Audio.
				m_AudioOutput_LineIsStarted = false;
				if (m_SoundBuffer_Player != null) {
					m_SoundBuffer_Player.stop();
				}
			}
		}

		/** Stop the sound, data will be played and removed */
		private void stopAndDrain_Audio() {
			synchronized (m_SyncAudioPlay) {
				m_AudioOutput_LineIsStarted = false;
				if (m_SoundBuffer_Player != null) {
					m_SoundBuffer_Player.stopAndDrain();
				}
			}
		}

		/** Start the sound */
		private void start_Audio() {
			synchronized (m_SyncAudioPlay) {
				// Returns early if the line is already started; otherwise it starts the sound
				// player, wakes the playback thread and writes a first chunk at once.
				if (m_AudioOutput_LineIsStarted) {
					return;
				}
				m_AudioOutput_LineIsStarted = true;
				if (m_SoundBuffer_Player != null) {
					m_SoundBuffer_Player.startSynchronized();
				}
				m_SyncAudioPlay.notifyAll();
			}
			writeFrames();
		}
		
		/** Initialization of the audio parameters */
		private boolean initAudio() {
			// Every listed packed and planar format is converted to doubles by one of the fill
			// routines; any other format leaves the sound player null, so nothing is queued or
			// played.
			m_SoundBuffer_Player = null;
			switch (m_AudioOriginal_SampleFormat) {
			case avutil.AV_SAMPLE_FMT_U8:
			case avutil.AV_SAMPLE_FMT_S16:
			case avutil.AV_SAMPLE_FMT_S32:
			case avutil.AV_SAMPLE_FMT_FLT:
			case avutil.AV_SAMPLE_FMT_DBL:
			case avutil.AV_SAMPLE_FMT_U8P:
			case avutil.AV_SAMPLE_FMT_S16P:
			case avutil.AV_SAMPLE_FMT_S32P:
			case avutil.AV_SAMPLE_FMT_FLTP:
			case avutil.AV_SAMPLE_FMT_DBLP:
				m_SoundBuffer_Player = SoundMixers.createSoundBuffer_Player(SoundMixers.BUFFERSIZE_FRAMES_PLAYBUFFER);
				// Ring length in frames: output frame rate times 3 seconds, for example 132,300
				// frames at 44,100 Hz.
				m_BufferedFrames = (int) ((double) m_AudioFormat_Output.getFrameRate() * (BUFFERSIZEINMILLISECONDS / 1000.0));

				// Interleaved doubles: frame i of the ring starts at index
				// i*SOUND_SOUNDLINES_COUNT.
				if (m_AudioOutput_Buffer == null) {
					m_AudioOutput_Buffer = DoubleBuffer.allocate(SoundMixers.SOUND_SOUNDLINES_COUNT * m_BufferedFrames);
				}

				return true;
			default:
				System.out.println(" Error Unsupported sound format");
				return false;
			}
		}

		/** Add the audio samples for filling */
		private void addFrameSamples(
				Frame p_Frame,
				long p_TimeStamp,
				boolean p_FirstAfterTimeSet) {
			// Queues one decoded frame. It blocks while the ring is paused, drops stale frames
			// after a reset, rebases timing on the first frame after a seek, and converts the
			// samples with the current volume.
			if (m_Closed) {
				return;
			}

			if (p_Frame == null) {
				return;
			}
			if (p_Frame.samples == null) {
				return;
			}

			if (m_SoundBuffer_Player == null) {
				return;
			}
			if (m_AudioOutput_Buffer == null) {
				return;
			}

			Buffer[] o_Samples;
			int intFramesConverted = 1;

			/** Wait for free buffer */
			synchronized (m_SyncBuffer) {
				// Waits in 1-second steps while filling is paused, and leaves early when this
				// buffer closes or the player is released.
				while (m_BufferStopped && !m_Closed && !m_LiveShow_MediaPlayer_Video_FFmpeg.m_Released) {
					try {
						m_SyncBuffer.wait(1000);
					} catch (Exception e) {
					}
				}
			}
			synchronized (m_SyncAudioPlay) {
				// While a reset is pending, only a frame marked first-after-reset is accepted,
				// which keeps samples decoded before the seek out of the ring.
				if ((m_StatusTimeSet || m_StatusShouldReset) && (!p_FirstAfterTimeSet)) {
					return;
				}
				// The first frame after a seek becomes the origin: m_TimestampAfterReset arms the
				// alignment in setVideoTimeStamp, and the written-frame count restarts from 0.
				if (p_FirstAfterTimeSet) {
					m_TimestampAfterReset = p_TimeStamp;
					m_ActualTimestamp = p_TimeStamp;
					m_ActualTimestampAtReset = p_TimeStamp;
					m_ActualFramesWritten = 0;
					m_StatusTimeSet = false;
				}
				o_Samples = p_Frame.samples;
				float floatVolume = m_AudioOutput_Volume;
				
				switch (m_AudioOriginal_SampleFormat) {
				case avutil.AV_SAMPLE_FMT_U8:
				case avutil.AV_SAMPLE_FMT_U8P:
					// The first plane must have the Buffer subtype that matches the sample format;
					// otherwise the frame is dropped.
					if (o_Samples.length < 1) {
						return;
					}
					if (!(o_Samples[0] instanceof ByteBuffer)) {
						return;
					}
					intFramesConverted = fillUnsigned8BitBufferToByteBuffer(o_Samples, floatVolume);
					break;
				case avutil.AV_SAMPLE_FMT_S16:
				case avutil.AV_SAMPLE_FMT_S16P:
					if (o_Samples.length < 1) {
						return;
					}
					if (!(o_Samples[0] instanceof ShortBuffer)) {
						return;
					}
					intFramesConverted = fillShortBufferToByteBuffer(o_Samples, floatVolume);
					break;
				case avutil.AV_SAMPLE_FMT_S32:
				case avutil.AV_SAMPLE_FMT_S32P:
					if (o_Samples.length < 1) {
						return;
					}
					if (!(o_Samples[0] instanceof IntBuffer)) {
						return;
					}
					intFramesConverted = fillIntegerBufferToByteBuffer(o_Samples, floatVolume);
					break;
				case avutil.AV_SAMPLE_FMT_FLT:
				case avutil.AV_SAMPLE_FMT_FLTP:
					if (o_Samples.length < 1) {
						return;
					}
					if (!(o_Samples[0] instanceof FloatBuffer)) {
						return;
					}
					intFramesConverted = fillFloatBufferToByteBuffer(o_Samples, floatVolume);
					break;
				case avutil.AV_SAMPLE_FMT_DBL:
				case avutil.AV_SAMPLE_FMT_DBLP:
					if (o_Samples.length < 1) {
						return;
					}
					if (!(o_Samples[0] instanceof DoubleBuffer)) {
						return;
					}
					intFramesConverted = fillDoubleBufferToByteBuffer(o_Samples, floatVolume);
					break;
				default:
					System.out.println("Audio NO VALID AUDIOFORMAT");
					break;
				}
				// Each fill routine returns the number of complete frames it appended, which is
				// added to the fill level, and the playback thread is woken.
				m_FramesFilled += intFramesConverted;
				m_SyncAudioPlay.notifyAll();
			}

			/** Stop buffer to give it free for other things */
			synchronized (m_SyncAudioPlay) {
				// Filling pauses at 75% of the ring, for example at 99,225 of 132,300 frames.
				if (m_FramesFilled >= (int) ((double) m_BufferedFrames * 0.75)) {
					stopBuffer();
					m_BufferStoppedBytesToAdd = intFramesConverted;
				}
			}
		}
		
		/** Fill the buffer with samples */
		public int fillUnsigned8BitBufferToByteBuffer(Buffer[] p_Buffers, float p_Volume) {
			// The same conversion pattern appears in all five fill routines. Planar data (one
			// buffer per channel, read in step) and packed data (one interleaved buffer) both
			// work, because values are appended in order and a frame closes after every
			// getChannels() values. Shorter planes are padded with 0.
			if (p_Buffers == null) {
				return 0;
			}
			if (p_Buffers.length <= 0) {
				return 0;
			}
			// Only this routine caps volume at 1; the others only raise negative volumes to 0.
			if (p_Volume < 0) {
				p_Volume = 0;
			}
			if (p_Volume > 1) {
				p_Volume = 1;
			}
			if (p_Volume < 0) {
				p_Volume = 0;
			}
			int intCapacity = p_Buffers[0].capacity();
			int intChannel = 0;
			int intFramesFilled = 0;
			// Clears the frame buffer, copies in the zero template, then clears again, so writing
			// restarts at index 0 over zeros.
			m_AudioOriginal_FrameBuffer.clear();
			m_Empty_FrameBuffer.clear();
			m_AudioOriginal_FrameBuffer.put(m_Empty_FrameBuffer);
			m_AudioOriginal_FrameBuffer.clear();

			for (int intIndex = 0; intIndex < intCapacity; intIndex++) {
				for (int intBuffer = 0; intBuffer < p_Buffers.length; intBuffer++) {
					ByteBuffer o_ByteBuffer = (ByteBuffer) p_Buffers[intBuffer];
					int intCapacity_SoloBuffer = o_ByteBuffer.capacity();

					double doubleValue = 0;
					/** If empty, then put 0 */
					if (intIndex >= intCapacity_SoloBuffer) {
						doubleValue = 0;
					} else {
						// Unsigned bytes are centred on 128 and divided by 128, so 0..255 maps to
						// -1..0.992; a byte of 192 gives 0.5 before volume.
						doubleValue = ((o_ByteBuffer.get(intIndex) & 0xff) - 128) / 128.0F * p_Volume;
					}
					m_AudioOriginal_FrameBuffer.put(doubleValue);
					
					/** Is the frame filled? */
					if (intChannel == m_AudioFormat_Buffer.getChannels() - 1) {
						intFramesFilled += putFrameBufferToAudioSamplesBuffer(m_AudioOriginal_FrameBuffer);
						m_AudioOriginal_FrameBuffer.clear();
						intChannel = 0;
					} else {
						intChannel++;
					}
				}
			}
			
			return intFramesFilled;
		}
		
		/** Fill the buffer with samples */
		public int fillShortBufferToByteBuffer(Buffer[] p_Buffers, float p_Volume) {
			if (p_Buffers == null) {
				return 0;
			}
			if (p_Buffers.length <= 0) {
				return 0;
			}
			if (p_Volume < 0) {
				p_Volume = 0;
			}
			int intCapacity = p_Buffers[0].capacity();
			int intChannel = 0;
			int intFramesFilled = 0;
			m_AudioOriginal_FrameBuffer.clear();
			m_Empty_FrameBuffer.clear();
			m_AudioOriginal_FrameBuffer.put(m_Empty_FrameBuffer);
			m_AudioOriginal_FrameBuffer.clear();

			for (int intIndex = 0; intIndex < intCapacity; intIndex++) {
				for (int intBuffer = 0; intBuffer < p_Buffers.length; intBuffer++) {
					ShortBuffer o_ShortBuffer = (ShortBuffer) p_Buffers[intBuffer];
					// clear only resets position and limit; the reads below use absolute indices.
					o_ShortBuffer.clear();
					int intCapacity_SoloBuffer = o_ShortBuffer.capacity();
					
					double doubleValue = 0;
					/** If empty, then put 0 */
					if (intIndex >= intCapacity_SoloBuffer) {
						doubleValue = 0;
					} else {
						// Signed 16-bit values are divided by 32768, so -16384 becomes -0.5 before
						// volume.
						doubleValue = ((double) o_ShortBuffer.get(intIndex)) / 32768 * p_Volume;
					}
					m_AudioOriginal_FrameBuffer.put(doubleValue);

					/** Is the frame filled? */
					if (intChannel == m_AudioFormat_Buffer.getChannels() - 1) {
						intFramesFilled += putFrameBufferToAudioSamplesBuffer(m_AudioOriginal_FrameBuffer);
						m_AudioOriginal_FrameBuffer.clear();
						intChannel = 0;
						} else {
						intChannel++;
						}
					}
				}
			
			return intFramesFilled;
		}
		
		/** Fill the buffer with samples */
		public int fillIntegerBufferToByteBuffer(Buffer[] p_Buffers, float p_Volume) {
			if (p_Buffers == null) {
				return 0;
			}
			if (p_Buffers.length <= 0) {
				return 0;
			}
			if (p_Volume < 0) {
				p_Volume = 0;
			}
			int intCapacity = p_Buffers[0].capacity();
			int intChannel = 0;
			int intFramesFilled = 0;
			m_AudioOriginal_FrameBuffer.clear();
			m_Empty_FrameBuffer.clear();
			m_AudioOriginal_FrameBuffer.put(m_Empty_FrameBuffer);
			m_AudioOriginal_FrameBuffer.clear();

			for (int intIndex = 0; intIndex < intCapacity; intIndex++) {
				for (int intBuffer = 0; intBuffer < p_Buffers.length; intBuffer++) {
					IntBuffer o_IntBuffer = (IntBuffer) p_Buffers[intBuffer];
					int intCapacity_SoloBuffer = o_IntBuffer.capacity();
					
					double doubleValue = 0;
					/** If empty, then put 0 */
					if (intIndex >= intCapacity_SoloBuffer) {
						doubleValue = 0;
					} else {
						// Signed 32-bit values are divided by 2^31 into the range -1..1.
						doubleValue = o_IntBuffer.get(intIndex) / 2147483648.0 * p_Volume;
					}
					m_AudioOriginal_FrameBuffer.put(doubleValue);

					/** Is the frame filled? */
					if (intChannel == m_AudioFormat_Buffer.getChannels() - 1) {
						intFramesFilled += putFrameBufferToAudioSamplesBuffer(m_AudioOriginal_FrameBuffer);
						m_AudioOriginal_FrameBuffer.clear();
						intChannel = 0;
					} else {
						intChannel++;
					}
				}
			}
			
			return intFramesFilled;
		}
		
		/** Fill the buffer with samples */
		public int fillFloatBufferToByteBuffer(Buffer[] p_Buffers, float p_Volume) {
			if (p_Buffers == null) {
				return 0;
			}
			if (p_Buffers.length <= 0) {
				return 0;
			}
			if (p_Volume < 0) {
				p_Volume = 0;
			}
			int intCapacity = p_Buffers[0].capacity();
			int intChannel = 0;
			int intFramesFilled = 0;
			// Float and double samples are already on the -1..1 scale and are only multiplied by
			// volume; this frame buffer is not pre-zeroed.
			m_AudioOriginal_FrameBuffer.clear();
			for (int intIndex = 0; intIndex < intCapacity; intIndex++) {
				for (int intBuffer = 0; intBuffer < p_Buffers.length; intBuffer++) {
					FloatBuffer o_FloatBuffer = (FloatBuffer) p_Buffers[intBuffer];
					int intCapacity_SoloBuffer = o_FloatBuffer.capacity();
					
					double doubleValue = 0;
					/** If empty, then put 0 */
					if (intIndex >= intCapacity_SoloBuffer) {
						doubleValue = 0;
					} else {
						doubleValue = o_FloatBuffer.get(intIndex) * p_Volume;
					}
					m_AudioOriginal_FrameBuffer.put(doubleValue);
					
					/** Is the frame filled? */
					if (intChannel == m_AudioFormat_Buffer.getChannels() - 1) {
						intFramesFilled += putFrameBufferToAudioSamplesBuffer(m_AudioOriginal_FrameBuffer);
						m_AudioOriginal_FrameBuffer.clear();
						intChannel = 0;
					} else {
						intChannel++;
					}
				}
			}
			
			return intFramesFilled;
		}

		/** Fill the buffer with samples */
		public int fillDoubleBufferToByteBuffer(Buffer[] p_Buffers, float p_Volume) {
			if (p_Buffers == null) {
				return 0;
			}
			if (p_Buffers.length <= 0) {
				return 0;
			}
			if (p_Volume < 0) {
				p_Volume = 0;
			}
			int intCapacity = p_Buffers[0].capacity();
			int intChannel = 0;
			int intFramesFilled = 0;
			m_AudioOriginal_FrameBuffer.clear();
			for (int intIndex = 0; intIndex < intCapacity; intIndex++) {
				for (int intBuffer = 0; intBuffer < p_Buffers.length; intBuffer++) {
					DoubleBuffer o_DoubleBuffer = (DoubleBuffer) p_Buffers[intBuffer];
					int intCapacity_SoloBuffer = o_DoubleBuffer.capacity();
					
					double doubleValue = 0;
					/** If empty, then put 0 */
					if (intIndex >= intCapacity_SoloBuffer) {
						doubleValue = 0;
					} else {
						doubleValue = o_DoubleBuffer.get(intIndex) * p_Volume;
					}
					m_AudioOriginal_FrameBuffer.put(doubleValue);
					
					/** Is the frame filled? */
					if (intChannel == m_AudioFormat_Buffer.getChannels() - 1) {
						intFramesFilled += putFrameBufferToAudioSamplesBuffer(m_AudioOriginal_FrameBuffer);
						m_AudioOriginal_FrameBuffer.clear();
						intChannel = 0;
					} else {
						intChannel++;
					}
				}
			}
			
			return intFramesFilled;
		}
		
		/** The frame buffer with mixer lines is added to the sound buffer */
		private int putFrameBufferToAudioSamplesBuffer(DoubleBuffer p_FrameBuffer) {
			// Mixes one frame into the ring slot at m_FrameAdd and advances it, wrapping at the
			// ring end; each call accounts for exactly one frame.
			if (p_FrameBuffer == null) {
				return 0;
			}
			int intPositionBase = m_FrameAdd * SoundMixers.SOUND_SOUNDLINES_COUNT;
			p_FrameBuffer.clear();
			m_AudioOutput_Buffer.position(intPositionBase);
			// Zeroes every sound line of the slot, since slots are reused as the ring wraps.
			for (int intLine = 0; intLine < SoundMixers.SOUND_SOUNDLINES_COUNT; intLine++) {
				m_AudioOutput_Buffer.put(0.0);
			}
			// Routing comes from the preview sound lines: each source channel lists the sound
			// lines it feeds.
			SoundMixers.Sound_Lines o_Sound_Lines = SoundMixers.s_Sound_Lines_Preview;
			SoundMixers.Sound_Channel_Lines o_Sound_Channel_Lines;
			
			for (int intChannel = 0; intChannel < m_AudioFormat_Buffer.getChannels(); intChannel++) {
				o_Sound_Channel_Lines = o_Sound_Lines.getSound_Channel_Lines(intChannel);
				if (o_Sound_Channel_Lines != null) {
					for (int intIndex = 0; intIndex < o_Sound_Channel_Lines.getSoundLineFactorsCount(); intIndex++) {
						SoundMixers.SoundLineFactor o_SoundLineFactor = o_Sound_Channel_Lines.getSoundLineFactorByIndex(intIndex);
						if (o_SoundLineFactor != null) {
							// Adds the frame value stored at the index of that line's number into
							// the slot's entry for the same line, so several channels feeding one
							// line add up.
							double doubleValue = m_AudioOutput_Buffer.get(intPositionBase + o_SoundLineFactor.getSoundLineNumber());
							doubleValue = doubleValue + p_FrameBuffer.get(o_SoundLineFactor.getSoundLineNumber());
							
							m_AudioOutput_Buffer.put(intPositionBase + o_SoundLineFactor.getSoundLineNumber(), doubleValue);
						}
					}
				}
			}
			m_FrameAdd++;
			if (m_FrameAdd >= m_BufferedFrames) {
				m_FrameAdd = 0;
				m_AudioOutput_Buffer.position(0);
			}

			return 1;
			}
		
		/** Stop filling the buffer */
		public void stopBuffer() {
			// Pauses filling; addFrameSamples then blocks on m_SyncBuffer until startBuffer.
			synchronized (m_SyncBuffer) {
				m_BufferStopped = true;
			}
		}

		/** Start filling the buffer */
		public void startBuffer() {
			// Clears the flag before taking the lock, then wakes any decode thread blocked in
			// addFrameSamples.
			m_BufferStopped = false;
			synchronized (m_SyncBuffer) {
				m_SyncBuffer.notifyAll();
			}
		}

		/**
		 * Stores the factor that the fill routines multiply into each sample; it affects frames
		 * converted after this call, not frames already in the ring.
		 */
		public void setVolume(float p_Volume) {
			if (m_AudioOutput_Volume == p_Volume) {
				return;
			}
			m_AudioOutput_Volume = p_Volume;
		}
		
		/** Get the playing sound volume (PCM sound factor) */
		public float getVolume() {
			return m_AudioOutput_Volume;
		}
		
		/** Set the actual video playing timestamp for player */
		public void setVideoTimeStamp(long p_VideoTimestamp) {
			// Aligns audio with video once after each reset. While a reset is pending, while not
			// playing, or once already aligned (timestamp -1), this does nothing.
			if (m_StatusShouldReset) {
				return;
			}
			if (!m_StatusShouldPlay) {
				return;
			}
			if (m_TimestampAfterReset < 0) {
				return;
			}
			

			/** Test the difference between video and audio */
			long longSoundDelay = m_LiveShow_MediaPlayer_Video_FFmpeg.getSoundDelay();
			// Acts once the video timestamp reaches the audio origin plus the sound delay.
			// Example: origin 10,000,000 microseconds, video at 10,200,000, delay 50 ms: 200 - 50
			// = 150 ms to skip.
			if (p_VideoTimestamp >= (m_TimestampAfterReset + (longSoundDelay * 1000))) {
				double doubleDiff_ms = ((double) p_VideoTimestamp - m_TimestampAfterReset) / 1000.0 - longSoundDelay;
				
				// Frames per millisecond times the milliseconds; at 44,100 Hz, 150 ms gives 6,615
				// frames.
				int intFrameDiff = (int) ((m_AudioFormat_Buffer.getFrameRate() / 1000) * doubleDiff_ms);

				synchronized (m_SyncAudioPlay) {
				// If skipping would leave less than one mixer chunk, nothing changes and the next
				// video frame retries.
				if (m_FramesFilled - intFrameDiff < SoundMixers.BUFFERSIZE_FRAMES_MIXER) {
					return;
				}
				
				// Wraps the read index: at a ring size of 132,300 with the read index at 130,000
				// and 6,615 frames to skip, it becomes 6,615 - 2,300 = 4,315.
				if (m_FrameGet + intFrameDiff >= m_BufferedFrames) {
					m_FrameGet = intFrameDiff - (m_BufferedFrames - m_FrameGet);
				} else {
					m_FrameGet = m_FrameGet + intFrameDiff;
				}

				m_FramesFilled = m_FramesFilled - intFrameDiff;
				}
				// Starts the line after the skip, so the first sample heard lines up with the
				// frame on screen plus the sound delay.
				start_Audio();

				m_TimestampAfterReset = -1;

				synchronized (m_SyncAudioPlay) {
					m_SyncAudioPlay.notifyAll();
				}
			}
		}
		
		/** Play Thread function */
		public void play() {
			// Playback thread. It waits while the ring is empty, playback is off or the line is
			// stopped, unless a reset is pending; it handles resets and writes one chunk per pass.
			while (!m_Closed) {
				synchronized (m_SyncAudioPlay) {
					if ((m_FramesFilled <= 0 && !m_StatusShouldReset) || ((!m_StatusShouldPlay) && (!m_StatusShouldReset)) || (!m_AudioOutput_LineIsStarted)) {
						try {
							m_SyncAudioPlay.wait(5000);
						} catch (Exception e) {
						}
					}
				}

				// A reset discards the line's data and empties the ring before filling resumes.
				if (m_StatusShouldReset) {
					stop_Audio();
					stopBuffer();
					resetAudio();
					startBuffer();
					m_StatusShouldReset = false;
				}
				if (!m_StatusShouldPlay) {
					continue;
				}
				if (m_FramesFilled <= 0) {
					continue;
				}
				// With audio only, the line is started here, because no video frames call
				// setVideoTimeStamp.
				if (!m_LiveShow_MediaPlayer_Video_FFmpeg.hasVideo()) {
					start_Audio();
				}

				if (m_SoundBuffer_Player != null) {
					if (m_AudioOutput_LineIsStarted) {
						writeFrames();
					}
				}
			}
		}

		/** Play the saved frames for the audio buffer */
		private void writeFrames() {
			// Writes one chunk to the sound player and advances the audio clock.
			int intFramesToWrite = SoundMixers.BUFFERSIZE_FRAMES_MIXER;
			SoundMixers.SoundBuffer_Player o_SoundBuffer_Player;
			
			if (m_AudioOutput_Buffer == null) {
				return;
			}
			synchronized (m_SyncAudioPlay) {
				// The chunk is the smallest of a mixer chunk, the frames queued, and what
				// m_SoundBuffer_Player.getFramesBuffered reports.
				if (intFramesToWrite > m_FramesFilled) {
					intFramesToWrite = m_FramesFilled;
				}
				if (intFramesToWrite > m_SoundBuffer_Player.getFramesBuffered()) {
					intFramesToWrite = m_SoundBuffer_Player.getFramesBuffered();
				}
				if (intFramesToWrite == 0) {
					return;
				}
				
				m_AudioOutput_LineValues.clear();
				// Copies frame by frame, so a chunk that crosses the ring end wraps to index 0.
				for (int intFrame = 0; intFrame < intFramesToWrite; intFrame++) {
					m_AudioOutput_LineValues.put(
							m_AudioOutput_Buffer.array(),
							m_FrameGet * SoundMixers.SOUND_SOUNDLINES_COUNT,
							SoundMixers.SOUND_SOUNDLINES_COUNT);
					
					/** Increase frame counter */
					m_FrameGet++;

					/** Check for the last frame */
					if (m_FrameGet >= m_BufferedFrames) {
						m_FrameGet = 0;
					}
				}
				o_SoundBuffer_Player = m_SoundBuffer_Player;
			}
			if (o_SoundBuffer_Player != null) {
				o_SoundBuffer_Player.writeFrames(
						m_AudioOutput_LineValues.array(),
						intFramesToWrite);
				
				// The player write happens outside the lock, so the decode thread can keep adding
				// frames meanwhile.
				m_ActualFramesWritten = m_ActualFramesWritten + intFramesToWrite;
				
				// Audio clock in microseconds: origin plus frames written divided by rate.
				// Example: 44,100 frames at 44,100 Hz add 1,000,000.
				m_ActualTimestamp = m_ActualTimestampAtReset + ((m_ActualFramesWritten * 1000) / m_AudioFormat_Output.getFrameRate()) * 1000.0f;
			}
			synchronized (m_SyncAudioPlay) {
				m_FramesFilled = m_FramesFilled - intFramesToWrite;
				if (m_FramesFilled < 0) {
					m_FramesFilled = 0;
				}
				// Filling resumes once at least one mixer chunk of the ring is free.
				if ((m_BufferedFrames - m_FramesFilled) >= SoundMixers.BUFFERSIZE_FRAMES_MIXER) {
					startBuffer();
				}
			}
		}
		
		/** Get the actual media timestamp */
		public long getMediaTimestamp() {
			// Truncates the double clock to whole microseconds.
			return (long) m_ActualTimestamp;
		}
	}

	/** Class for playing video stream */
	public static class VideoPlayBuffer {
		/** Static members */
		public static int BUFFERSIZE = 12;

		/** JavaTimer for timing the video */
		public JavaTimer m_JavaTimer;
		
		/** Pointer to media player */
		private LiveShow_MediaPlayer_Video_FFmpeg m_LiveShow_MediaPlayer_Video_FFmpeg;

		/** The video frame rate */
		private double m_VideoFrameRate;
		
		/** The double value for time per frame */
		private double m_TimePerFrame;

		/** The time at the video start (start playing) */
		private long m_TimePlayStart;

		/** The video timestamp at the video start (start playing) */
		private long m_TimeStampVideoPlayStart;

		/** Buffer for video frames */
		private ArrayList<Video_Image> m_VideoImagesBuffer;

		/** Count of video frames written to buffer, counts up and not within the buffer */
		private long m_Video_Image_Number;

		/** The index within the buffer of frames to write the next frame */
		private int m_IndexAdd;
		
		/** The index within the buffer of frames to read the next frame */
		private int m_IndexGet;
		
		/** The actual image displayed */
		private int m_IndexActual;
		
		/** Number of images filled in the current buffer */
		private int m_ImagesFilled;

		/** Should the video be playing? */
		private boolean m_StatusShouldPlay;

		/** Did the video just start with playing */
		private boolean m_StatusJustStarted;

		/** Should the video be paused */
		private boolean m_StatusShouldPause;
		
		/** Should the video be reset, meaning that the timing has changed! */
		private boolean m_StatusShouldReset;
		
		/** Time was set and not reset / or 1 frame passed */
		private boolean m_StatusTimeSet;
		
		/** The actual timestamp from the player */
		private long m_ActualTimestamp;
		
		/** The play thread */
		private Thread m_PlayThread;
		
		/** Set if the object will be closed  */
		private boolean m_Closed;
		
		/** The sync object for a start/stop issue */
		private final Object m_SyncVideoPlay = new Object();
		
		/** The sync object for a start/stop issue for modifying the buffer */
		private final Object m_SyncBuffer = new Object();
		
		/** True if the buffer stopped */
		private boolean m_BufferStopped;
		
		/** Constructor */
		public VideoPlayBuffer(LiveShow_MediaPlayer_Video_FFmpeg p_LiveShow_MediaPlayer_Video_FFmpeg, double p_VideoFrameRate) {
			// Ring of BUFFERSIZE images. The decode thread fills the slot at m_IndexAdd, and this
			// buffer's thread takes the slot at m_IndexGet, waits until its timestamp is due by
			// the wall clock, then marks it current and repaints. Filling pauses at 11 queued
			// images and resumes at 10 or fewer.
			initMembers();
			m_LiveShow_MediaPlayer_Video_FFmpeg = p_LiveShow_MediaPlayer_Video_FFmpeg;
			m_VideoFrameRate = p_VideoFrameRate;
			// Milliseconds per frame, for example 40 at 25 fps; it stays 1 when the rate is
			// unknown.
			if (m_VideoFrameRate > 0) {
				m_TimePerFrame = 1000.0 / m_VideoFrameRate;
			}
			// Slots are created up front and reused; their images are sized later by
			// preAllocateBufferedImages.
			for (int intIndex = 0; intIndex < BUFFERSIZE; intIndex++) {
				m_VideoImagesBuffer.add(new Video_Image(m_LiveShow_MediaPlayer_Video_FFmpeg));
			}
			
			m_PlayThread = new Thread(new Runnable() {
				public void run() {
					play();
				}
			}, "Thread_MediaPlayer_Video_VideoPlayBuffer");
			// Priority raised two steps above normal for frame timing.
			m_PlayThread.setPriority(Thread.NORM_PRIORITY + 2);
			m_PlayThread.start();
		}

		/** Initialization of members */
		private void initMembers() {

			// Runs before the player reference is set, so the resetVideo it calls finds a null
			// reference.
			m_JavaTimer = new JavaTimer();
			m_Closed = false;
			m_TimePlayStart = 0;
			m_TimeStampVideoPlayStart = 0;
			
			m_VideoFrameRate = -1;
			m_TimePerFrame = 1;
			m_VideoImagesBuffer = new ArrayList<Video_Image>();
			m_IndexActual = -1;
			m_StatusShouldPlay = false;
			m_StatusJustStarted = false;
			m_StatusShouldPause = false;
			m_StatusShouldReset = false;
			m_BufferStopped = false;
			// Long.MAX_VALUE until a frame is shown or a reset stores a target, which makes
			// getMediaPlayerTime report a time far from any target.
			m_ActualTimestamp = Long.MAX_VALUE;
			m_StatusTimeSet = false;
			resetVideo();
		}

		/** Close the player */
		public void close() {
			// Sets m_Closed and wakes the thread, closes the timer, wakes any blocked decode
			// thread, and joins for at most 7 seconds before freeing the images.
			synchronized (m_SyncVideoPlay) {
				if (m_Closed) {
					return;
				}
				m_Closed = true;
				m_SyncVideoPlay.notifyAll();
			}
			m_JavaTimer.close();
			synchronized (m_SyncBuffer) {
				m_SyncBuffer.notifyAll();
			}
			if (m_PlayThread == Thread.currentThread()) {
			}
			if (m_PlayThread != null) {
				try {
					m_PlayThread.join(7000);
				} catch (Exception e) {
				}
			}		
			m_PlayThread = null;

			synchronized (m_SyncVideoPlay) {
				/** Flush the buffered Images */
				Video_Image o_Video_Image;
				// Slot images are flushed under the lock, so no reader gets a slot while it is
				// being freed.
				for (int intVideoImage = m_VideoImagesBuffer.size() - 1; intVideoImage >= 0; intVideoImage--) {
					o_Video_Image = m_VideoImagesBuffer.get(intVideoImage);
					if (o_Video_Image != null) {
						o_Video_Image.close();
					}
				}
				m_VideoImagesBuffer.clear();
			}
		}
		
		/** Pre allocate the buffered images */
		public void preAllocateBufferedImages(Frame p_Frame) {
			// Converts the first frame into every slot, so each slot has an image of the right
			// size and type before playback.
			if (p_Frame == null) {
				return;
			}
			if (p_Frame.image == null) {
				return;
			}

			Video_Image o_Video_Image;
			int intVideo_ImageCount = getVideo_ImageCount();
			for (int intVideo_Image = 0; intVideo_Image < intVideo_ImageCount; intVideo_Image++ ) {
				o_Video_Image = getVideo_Image(intVideo_Image);
				if (o_Video_Image != null) {
					o_Video_Image.preAllocateBufferedImage(p_Frame);
				}
			}
		}
		
		/** Reset media player video parameters */
		public void resetVideo() {
			// Empties the ring, restarts image numbering at 0, and resumes filling.
			synchronized (m_SyncVideoPlay) {
				m_IndexAdd = 0;
				m_IndexGet = 0;
				m_ImagesFilled = 0;
				m_Video_Image_Number = 0;
				m_IndexActual = -1;
				if (m_LiveShow_MediaPlayer_Video_FFmpeg != null) {
				}
			}
			synchronized (m_SyncBuffer) {
				startBuffer();
			}
		}

		/** Set the state for the grabber */
		private void setPlayStatus(boolean p_ShouldPlay, boolean p_ShouldPause, boolean p_ShouldReset, long p_ActualTime) {
			// A call repeating the same three flags is ignored, including its time.
			if (m_Closed) {
				return;
			}
			if ((m_StatusShouldPlay == p_ShouldPlay)
					&& (m_StatusShouldPause == p_ShouldPause)
					&& (m_StatusShouldReset == p_ShouldReset)) {
				return;
			}
			if (!m_StatusShouldPlay) {
				if (p_ShouldPlay) {
					m_StatusJustStarted = true;
				}
			}
			m_StatusShouldPlay = p_ShouldPlay;
			m_StatusShouldPause = p_ShouldPause;
			// A reset stores the target in microseconds, drops frames until one marked
			// first-after-reset arrives, and pauses filling until the playback thread has emptied
			// the ring.
			if (p_ShouldReset) {
				synchronized (m_SyncVideoPlay) {
					m_StatusTimeSet = true;
					m_StatusShouldReset = p_ShouldReset;
					m_ActualTimestamp = p_ActualTime * 1000;
					if (m_ActualTimestamp < m_LiveShow_MediaPlayer_Video_FFmpeg.m_MinimalTimeStamp_Video) {
					} else if (m_ActualTimestamp > m_LiveShow_MediaPlayer_Video_FFmpeg.m_MaximalTimeStamp_Video) {
					}
				}
				stopBuffer();
			}
			// When paused, filling resumes at once, so the decode thread can deliver the still
			// frame after the seek.
			if (m_StatusShouldPause) {
				startBuffer();
			}
			synchronized (m_SyncVideoPlay) {
				m_SyncVideoPlay.notifyAll();
			}
		}
		
		/** Add the video image for filling */
		public void addFrameImage(Frame p_Frame, long p_TimeStamp, boolean p_FirstAfterTimeSet) {
			// Writes one decoded image into the next slot: waits while filling is paused, drops
			// stale frames after a reset, and numbers each image from the last reset.
			if (m_Closed) {
				return;
			}

			if (p_Frame == null) {
				return;
			}
			if (p_Frame.image == null) {
				return;
			}
			synchronized (m_SyncVideoPlay) {
				if (m_Closed) {
					return;
				}
			}
			synchronized (m_SyncBuffer) {
				// Waits in 1-second steps while filling is paused; close wakes and ends the wait.
				while (m_BufferStopped && !m_Closed) {
					try {
						long longWaitTime = 1000;
						m_SyncBuffer.wait(longWaitTime);
					} catch (Exception e) {
					}
				}
			}


			Video_Image o_Video_Image = null;
			synchronized (m_SyncVideoPlay) {
				if (m_Closed) {
					return;
				}
				// While a reset is pending, only the frame marked first-after-reset is accepted;
				// it clears the flag for later frames.
				if ((m_StatusTimeSet) && (!p_FirstAfterTimeSet)) {
					return;
				}
				m_StatusTimeSet = false;
				
				// The slot is converted under m_SyncVideoPlay, so reading the current image waits
				// for a slot being written.
				o_Video_Image = getVideo_Image(m_IndexAdd);
				if (o_Video_Image == null) {
					return;
				}
				
				/** Fill the image */
				o_Video_Image.setImageNumber(m_Video_Image_Number);
				o_Video_Image.setTimeStamp(p_TimeStamp);
				o_Video_Image.setImage(p_Frame);
				
				m_Video_Image_Number++;
				m_ImagesFilled++;
				m_IndexAdd++;
				
				// The write index wraps at the ring size, for example from 11 back to 0.
				if (m_IndexAdd >= m_VideoImagesBuffer.size()) {
					m_IndexAdd = 0;
				}
				
				m_SyncVideoPlay.notifyAll();
			}

			/** Stop buffer to give it free for other things */
			synchronized (m_SyncBuffer) {
				// Filling pauses when 11 of 12 slots are queued.
				if (m_ImagesFilled >= (m_VideoImagesBuffer.size() - 1)) {
					stopBuffer();
				}
			}
		}
		
		/** Stop filling the buffer */
		public void stopBuffer() {
			// Returns early when already paused; otherwise it sets the flag under m_SyncBuffer and
			// wakes waiters only after close.
			if (m_BufferStopped) {
				return;
			}
			synchronized (m_SyncBuffer) {
				m_BufferStopped = true;
				if (m_Closed) {
					m_SyncBuffer.notifyAll();
				}
			}
		}

		/** Start filling the buffer */
		public void startBuffer() {
			// Returns early when filling is not paused; the flag is cleared before the lock, and
			// blocked decode threads are woken.
			if (!m_BufferStopped) {
				return;
			}
			m_BufferStopped = false;
			synchronized (m_SyncBuffer) {
				m_SyncBuffer.notifyAll();
			}
		}
		
		/**
		 * Get the count of video images
		 * @return
		 */
		public int getVideo_ImageCount() {
			return m_VideoImagesBuffer.size();
		}

		/**
		 * Get the Image by index
		 * @param p_Index
		 * @return
		 */
		public Video_Image getVideo_Image(int p_Index) {
			// Indices outside the ring, including the -1 that means no current image, return null.
			Video_Image o_Video_Image = null;
			synchronized (m_SyncVideoPlay) {
				if (p_Index < 0) {
					return null;
				}
				if (p_Index >= m_VideoImagesBuffer.size()) {
					return null;
				}
				o_Video_Image = m_VideoImagesBuffer.get(p_Index);
				return o_Video_Image;
			}
		}
		
		/** Get the actual BufferedImage */
		public BufferedImage getBufferedImage() {
			// Returns the image of the slot marked current, or null before any frame has been
			// shown since the last reset.
			Video_Image o_Video_Image = getVideo_Image(m_IndexActual);
			if (o_Video_Image == null) {
				return null;
			}
			return o_Video_Image.getBufferedImage();
		}
		
		/** Get the actual MediaImage */
		public MediaImage getMediaImage() {
			Video_Image o_Video_Image = getVideo_Image(m_IndexActual);
			if (o_Video_Image == null) {
				return null;
			}
			return o_Video_Image;
		}
		
		/** Get the sync object for the BufferedImage */
		public Object getSyncImage() {
			Video_Image o_Video_Image = getVideo_Image(m_IndexActual);
			if (o_Video_Image == null) {
				return null;
			}
			return o_Video_Image.getSyncImage();
		}
		
		/** Get the actual media timestamp */
		public long getMediaTimestamp() {
			// Microseconds of the frame last marked current.
			return m_ActualTimestamp;
		}
		
		/** Function running in its own thread */
		private void play() {
			// Playback thread. It waits for queued images while playing, or shows one still image
			// after a reset while paused, and times each frame by the wall clock against the first
			// frame since the clock restart.
			long longSleepTime = 0;
			long longWaitTime;
			boolean boolPlayOnce = false;
			while (!m_Closed) {
				synchronized (m_SyncVideoPlay) {
					// Waits 5 seconds at most when the ring is empty or nothing is to be shown,
					// unless a reset is pending; a reset found after the wait is handled at once.
					if (!m_Closed && ((m_ImagesFilled <= 0 && (!m_StatusShouldReset)) || ((!m_StatusShouldPlay) && (!boolPlayOnce) && (!m_StatusShouldReset)))) {
						try {
							longWaitTime = 5000;
							m_SyncVideoPlay.wait(longWaitTime);
						} catch (Exception e) {
						}
						if (m_Closed) {
							continue;
						}
						// A reset empties the ring; if paused, the next image that arrives is
						// shown once as a still.
						if (m_StatusShouldReset) {
							stopBuffer();
							resetVideo();
							startBuffer();
							if (!m_StatusShouldPlay) {
								boolPlayOnce = true;
							}
							m_StatusShouldReset = false;
						}
						continue;
					}
				}
				if (m_StatusShouldReset) {
					stopBuffer();
					resetVideo();
					startBuffer();
					if (!m_StatusShouldPlay) {
						boolPlayOnce = true;
					}
					m_StatusShouldReset = false;
					continue;
				}
				
				// The still image is shown at once without timing.
				if (boolPlayOnce) {
					prepareActualImage();
					paintImage();
					boolPlayOnce = false;
					continue;
				}
				if (!m_StatusShouldPlay) {
					continue;
				}
				
				Video_Image o_Video_Image = getVideo_Image(m_IndexGet);
				if (o_Video_Image == null) {
					continue;
				}
				if (m_StatusShouldReset) {
					continue;
				}
				long longImageNumber = o_Video_Image.getImageNumber();
				// Image number 0, the first after a reset, restarts the clock: the current
				// nanoTime pairs with this frame's timestamp.
				if (longImageNumber == 0) {
					m_TimePlayStart = System.nanoTime();
					m_LiveShow_MediaPlayer_Video_FFmpeg.setPaint_LastNanos(m_TimePlayStart);
					m_TimeStampVideoPlayStart = o_Video_Image.getTimeStamp();
				}
				// Resuming after a pause also restarts the clock, so time spent paused does not
				// make frames appear late.
				if (m_StatusJustStarted) {
					m_TimePlayStart = System.nanoTime();
					m_LiveShow_MediaPlayer_Video_FFmpeg.setPaint_LastNanos(m_TimePlayStart);
					m_TimeStampVideoPlayStart = o_Video_Image.getTimeStamp();
					m_StatusJustStarted = false;
				}

				// The slot is taken and its timestamp published before the sleep, so audio
				// alignment sees the frame about to be shown.
				prepareActualImage();

				// Sleep = frame offset minus elapsed time. Example: origin 10,000,000
				// microseconds, frame 10,400,000 gives 400 ms; after 350 ms the thread sleeps 50
				// ms.
				long longTimeSinceReset = (System.nanoTime() - m_TimePlayStart) / 1000000;
				long longImageTimeStamp = (o_Video_Image.getTimeStamp() - m_TimeStampVideoPlayStart) / 1000;
				longSleepTime = (longImageTimeStamp - longTimeSinceReset);

				// Late frames (sleep 0 or below) are painted at once; none are skipped.
				if (longSleepTime > 0) {
					m_JavaTimer.sleep(longSleepTime);
				}
				
				paintImage();
			}
		}
		
		/** Set the actual image to paint */
		private void prepareActualImage() {
			Video_Image o_Video_Image;
			// Marks the read slot as current, advances and wraps the read index, lowers the fill
			// level, publishes the timestamp to the player, and resumes filling when room is free.
			m_IndexActual = m_IndexGet;
			synchronized (m_SyncVideoPlay) {
				if (m_Closed) {
					return;
				}
				if (m_StatusShouldReset) {
					return;
				}
				// With a reset pending, the slot is marked current but not consumed, and the read
				// index stays put.
				o_Video_Image = getVideo_Image(m_IndexActual);

				/** Increase the reading position */
				m_IndexGet++;
				
				if (m_IndexGet >= m_VideoImagesBuffer.size()) {
					m_IndexGet = 0;
				}
				// The fill level never drops below 0.
				m_ImagesFilled--;
				if (m_ImagesFilled < 0) {
					m_ImagesFilled = 0;
				}
			}
			if (o_Video_Image != null) {
				// Passed to the player, which forwards it to the audio ring for alignment with the
				// sound delay.
				m_ActualTimestamp = o_Video_Image.getTimeStamp();
				LiveShow_MediaPlayer_Video_FFmpeg o_LiveShow_MediaPlayer_Video_FFmpeg = m_LiveShow_MediaPlayer_Video_FFmpeg;
				if (o_LiveShow_MediaPlayer_Video_FFmpeg != null) {
					o_LiveShow_MediaPlayer_Video_FFmpeg.setActualVideoTimestamp(m_ActualTimestamp);
				}
			}
			
			/** Check if buffer should be started */
			if (m_ImagesFilled <= (m_VideoImagesBuffer.size() - 2)) {
				// Filling resumes when 10 or fewer images remain queued.
				startBuffer();
			}
		}
		
		/** Paint the image by updating the render panel */
		public void paintImage() {
			// Forwards the repaint to the owning player, which is skipped after close has cleared
			// the reference.
			LiveShow_MediaPlayer_Video_FFmpeg o_LiveShow_MediaPlayer_Video_FFmpeg = m_LiveShow_MediaPlayer_Video_FFmpeg;
			if (o_LiveShow_MediaPlayer_Video_FFmpeg != null) {
				o_LiveShow_MediaPlayer_Video_FFmpeg.paintImage();
			}
		}
		}
	
	/** Set the last paint time */
	public void setPaint_LastNanos(long p_Paint_LastNanos) {
		// The video thread sets this to System.nanoTime whenever it restarts its clock.
		m_Paint_LastNanos = p_Paint_LastNanos;
	}

	/** Get the last paint time */
	public long getPaint_LastNanos() {
		return m_Paint_LastNanos;
	}
	
	/** Class for one video image */
	public static class Video_Image implements MediaImage {
		/** Pointer to media player */
		private LiveShow_MediaPlayer_Video_FFmpeg m_LiveShow_MediaPlayer_Video_FFmpeg;

		/** Timestamp of the image */
		private long m_TimeStamp;

		/** Image number for first image = 0 */
		private long m_ImageNumber;

		/** The image */
		private BufferedImage m_BufferedImage;

		/** True if the image has the same image type */
		private boolean m_SameImageType;
		
		/** The sync object for a start/stop issue */
		private final Object m_SyncImage = new Object();

		/** Constructor */
		public Video_Image(LiveShow_MediaPlayer_Video_FFmpeg p_LiveShow_MediaPlayer_Video_FFmpeg) {
			// initMembers clears the player reference, and the constructor then sets it; setImage
			// refuses to fill a slot whose reference is null.
			initMembers();
			m_LiveShow_MediaPlayer_Video_FFmpeg = p_LiveShow_MediaPlayer_Video_FFmpeg;
		}

		/** Initialize the members */
		private void initMembers() {
			// Image number -1 marks a slot not yet filled since pre-allocation.
			m_ImageNumber = -1;
			m_TimeStamp = 0;
			m_LiveShow_MediaPlayer_Video_FFmpeg = null;
		}

		/** Close and destroy the resources */
		public void close() {
			// Frees the image and drops the player reference under the image lock, so a later
			// setImage returns false for this slot.
			synchronized (m_SyncImage) {
				if (m_BufferedImage != null) {
					m_BufferedImage.flush();
					m_BufferedImage = null;
				}
				m_LiveShow_MediaPlayer_Video_FFmpeg = null;
			}
		}

		/** Set the timestamp of the image */
		public void setTimeStamp(long p_TimeStamp) {
			m_TimeStamp = p_TimeStamp;
		}

		public long getTimeStamp() {
			return m_TimeStamp;
		}

		/** Set the number of the image */
		public void setImageNumber(long p_ImageNumber) {
			m_ImageNumber = p_ImageNumber;
		}

		public long getImageNumber() {
			return m_ImageNumber;
		}

		/** Pre allocate the BufferedImage with the size and the type */
		public void preAllocateBufferedImage(Frame p_Frame) {
			if (p_Frame == null) {
				return;
			}
			if (p_Frame.image == null) {
				return;
			}
			// Stores this frame's timestamp but keeps image number -1, so pre-allocation does not
			// count as a queued frame.
			m_ImageNumber = -1;
			m_TimeStamp = p_Frame.timestamp;
			m_BufferedImage = FFmpeg_VideoFrameConverter.getBufferedImage(p_Frame, m_BufferedImage);
		}

		/** Set the image */
		public boolean setImage(Frame p_Frame) {
			if (p_Frame == null) {
				return false;
			}
			if (p_Frame.image == null) {
				return false;
			}
			
			// Converted under the image lock, so a reader holding the same lock never sees a
			// half-replaced image.
			synchronized (m_SyncImage) {
				if (m_LiveShow_MediaPlayer_Video_FFmpeg == null) {
					return false;
				}

				try {
					m_BufferedImage = FFmpeg_VideoFrameConverter.getBufferedImage(p_Frame, m_BufferedImage);
					return true;
				} catch (Exception e) {
					// A failed conversion leaves the slot without an image, and getBufferedImage
					// then returns null for it.
					m_BufferedImage = null;
				}
				return false;
			}
		}

		/** Clear the buffered image */
		public void clearBufferedImage() {
			// Clears the whole image area under the image lock.
			synchronized (m_SyncImage) {
				if (m_BufferedImage != null) {
					Graphics2D o_Graphics2D = m_BufferedImage.createGraphics();
					o_Graphics2D.setColor(Color.BLACK);
					o_Graphics2D.clearRect(0,0, m_BufferedImage.getWidth(), m_BufferedImage.getHeight());
				}
			}
		}

		/** Get the BufferedImage */
		public BufferedImage getBufferedImage() {
			synchronized (m_SyncImage) {
				return m_BufferedImage;
			}
		}

		/** Get the sync Object for the BufferedImage */
		public Object getSyncImage() {
			// This is the lock the slot uses to guard its image; it is handed up through
			// getSyncImage so a painter can hold it while drawing.
			return m_SyncImage;
		}

	}

}
