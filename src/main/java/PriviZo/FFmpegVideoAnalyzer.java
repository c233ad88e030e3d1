package PriviZo;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;

public class FFmpegVideoAnalyzer {

	
	/** 
	 * Prüft ein Video auf Korrektheit.
	 * 
	 * @param p_VideoFile Das zu analysierende Videofile
	 * @param p_SourceSoftwareName Der Name der Software, durch die das Video analysiert wird.
	 * 
	 * @return Ein Objekt vom Typ VideoAnalyzerResult, das die relevanten Informationen über das Video enthält
	 */
	public static VideoAnalyzerResult analyzeVideo(File p_VideoFile, String p_SourceSoftwareName) {
				
		// Variabeln, die im Verlauf der Analyse zu gebrauchen sind
		
		long longDurationSetTimestamp = 0L;
		long longDurationSetTimestamp_Average = 0;
		int intCountSetTimestampResults = 0;
		int intCountSetTimestampTests = 0;
		boolean boolProblemSetTimestamp = false;
		
		long longDurationGrabFrames = 0L;
		long longDurationGrabFrames_Average = 0;
		int intCountGrabFrames = 0;
		boolean boolProblemGrabFrames = false;
		
		
		VideoAnalyzerResult o_VideoAnalyzerResult = new VideoAnalyzerResult();
		o_VideoAnalyzerResult.setSourceSoftwareName(p_SourceSoftwareName);
		try {
			// If the host name lookup fails, the computer name stays empty.
			o_VideoAnalyzerResult.setComputerName(java.net.InetAddress.getLocalHost().getHostName());
		} catch (Exception e) {}
		
		// Falls das File null ist: Abbruch
		if (p_VideoFile == null) {
			// With a null file the result keeps its defaults: VideoOK false and both durations -1.
			return o_VideoAnalyzerResult;
		}
		
		FFmpegFrameGrabber o_Grabber_Video = new FFmpegFrameGrabber(p_VideoFile);
		
		o_VideoAnalyzerResult.setVideoFileName(p_VideoFile.getName());
		// Resolving the absolute file first gives a bare name such as "clip.mp4" a parent
		// directory to report.
		o_VideoAnalyzerResult.setVideoFileDirectory(p_VideoFile.getAbsoluteFile().getParentFile().getAbsolutePath());
		
		try {
		
			// Opening a missing or corrupt file throws here, and the catch below marks the video
			// as faulty.
			o_Grabber_Video.start();
			
			if (o_Grabber_Video == null) {
				return o_VideoAnalyzerResult;
			}
			
			// getLengthInTime is in microseconds. Dividing by 1000 gives milliseconds, so
			// 90,000,000 becomes 90,000.
			long longDuration = o_Grabber_Video.getLengthInTime() / 1000;
			o_VideoAnalyzerResult.setVideoDuration(longDuration);
			
			if (o_Grabber_Video.hasAudio()) {
				o_VideoAnalyzerResult.setHasAudio(true);
				
				// Das Videofile hat Audiodaten, die aber zum Teil in ungültigem Format sind.
				switch (o_Grabber_Video.getSampleFormat()) {
				  // Only these five sample formats are accepted. With any other format, channels
				  // and sample rate keep their defaults of 0 and -1.
				  case avutil.AV_SAMPLE_FMT_S16:
				  case avutil.AV_SAMPLE_FMT_FLT:
				  case avutil.AV_SAMPLE_FMT_S16P:
				  case avutil.AV_SAMPLE_FMT_S32P:
				  case avutil.AV_SAMPLE_FMT_FLTP:
					  // Die normalen Fälle sind gut
					  o_VideoAnalyzerResult.setAudioOK(true);
					  
					  // Die Anzahl der Kanäle:
					  o_VideoAnalyzerResult.setAudioChannels(o_Grabber_Video.getAudioChannels());
					  
					  // Die Samplerate der Audiodaten
					  o_VideoAnalyzerResult.setAudioSampleRate(o_Grabber_Video.getSampleRate());
					  
					break;
				  default:
					  // Der Audioteil sollte nicht verwendet werden!
					  o_VideoAnalyzerResult.setAudioOK(false);
			        }
				
			}
			else {
				
				// A file without audio counts as audio OK.
				o_VideoAnalyzerResult.setHasAudio(false);
				// Das File hat keinen Audioteil,
				// deshalb aber noch nicht von schlechter Qualität
				o_VideoAnalyzerResult.setAudioOK(true);
			}
			
			// Wenn das Video noch Bilder enthält, so sind diese zu überprüfen
			if (o_Grabber_Video.hasVideo()) {
				o_VideoAnalyzerResult.setHasVideo(true);
				
				int intWidth = o_Grabber_Video.getImageWidth();
				int intHeight = o_Grabber_Video.getImageHeight();
				// This frame rate sets the seek tolerance to two frame durations: 25 fps gives
				// 1000 / 25 * 2 = 80 ms. A frame rate of 0 makes the quotient infinite, and the
				// int cast turns it into Integer.MAX_VALUE.
				double doubleFrameRate = o_Grabber_Video.getFrameRate();
				
				// Die Toleranz für die Geschwindigkeit der Frames wird angepasst
				o_VideoAnalyzerResult.setToleranceSetTimestamp((int)(1000d / doubleFrameRate * 2d));
				
				// Das Videoformat:
				o_VideoAnalyzerResult.setVideoWidth(intWidth);
				o_VideoAnalyzerResult.setVideoHeight(intHeight);
				o_VideoAnalyzerResult.setVideoFrameRate(doubleFrameRate);
				o_VideoAnalyzerResult.setVideoAspectRatio(o_Grabber_Video.getAspectRatio());
				
				// Test 1: SetTimestamp()
				// Einstellen des Anfangs
				
				
				o_Grabber_Video.setTimestamp(0l);
				// Each test is counted before it runs. A seek that returns -1 leaves the result
				// count below the test count, and the check after the three runs then flags a seek
				// problem.
				++intCountSetTimestampTests;

				
				// Setzen des Zeitstempels im Bereich unmittelbar vor dem Ende
				long longTime = longDuration - (o_VideoAnalyzerResult.getToleranceSetTimestamp() * 10L);
				
				// The target lies ten tolerances before the end. At 25 fps the tolerance is 80 ms,
				// so a 90,000 ms video gives 89,200 ms. A negative target from a short video is
				// clamped to 0 inside analyzeSetTimestamp. The search tolerance is the constant
				// from LiveShow_MediaPlayer_Video_FFmpeg. The per-video tolerance only sets the
				// target and the final limit.
				longDurationSetTimestamp = FFmpegVideoAnalyzer.analyzeSetTimestamp(o_Grabber_Video, LiveShow_MediaPlayer_Video_FFmpeg.TIMETOLERANCE_WHILEPLAY, longTime);
						
				// Only non-negative results enter the sum, because -1 marks a failed measurement.
				if (longDurationSetTimestamp >= 0) {
					longDurationSetTimestamp_Average += longDurationSetTimestamp;
					++intCountSetTimestampResults;
				}
				
				// Test 2: Ablauf von grabFrame()
				
				longDurationGrabFrames = FFmpegVideoAnalyzer.analyzeGrabFrames(o_Grabber_Video);
				
				if (longDurationGrabFrames >= 0) {
					longDurationGrabFrames_Average += longDurationGrabFrames;
					++intCountGrabFrames;
				}
				
				// Test 3: SetTimestamp()
				// Einstellen mitten im File
				o_Grabber_Video.setTimestamp(0l);
				// Rewinding to 0 first makes each timed seek start from the same position instead
				// of wherever the previous grab test stopped.
				++intCountSetTimestampTests;

				// The middle of the file, for example 45,000 ms for a 90,000 ms video.
				longTime = longDuration / 2L;
				if (longTime < 0)
					longTime = 0L;
				
				longDurationSetTimestamp = FFmpegVideoAnalyzer.analyzeSetTimestamp(o_Grabber_Video, LiveShow_MediaPlayer_Video_FFmpeg.TIMETOLERANCE_WHILEPLAY, longTime);
						
				if (longDurationSetTimestamp >= 0) {
					longDurationSetTimestamp_Average += longDurationSetTimestamp;
					++intCountSetTimestampResults;
				}
				
				// Test 2: Ablauf von grabFrame()
				
				longDurationGrabFrames = FFmpegVideoAnalyzer.analyzeGrabFrames(o_Grabber_Video);
				
				if (longDurationGrabFrames >= 0) {
					longDurationGrabFrames_Average += longDurationGrabFrames;
					++intCountGrabFrames;
				}

				// Test 4: SetTimestamp()
				// Einstellen im Nachbereich des Ende
				o_Grabber_Video.setTimestamp(0l);
				++intCountSetTimestampTests;

				// This is the same near-end target as the first seek, measured again after the
				// grab tests and clamped here.
				longTime = longDuration - (o_VideoAnalyzerResult.getToleranceSetTimestamp() * 10L);
				if (longTime < 0)
					longTime = 0L;
				
				longDurationSetTimestamp = FFmpegVideoAnalyzer.analyzeSetTimestamp(o_Grabber_Video, LiveShow_MediaPlayer_Video_FFmpeg.TIMETOLERANCE_WHILEPLAY, longTime);
						
				if (longDurationSetTimestamp >= 0) {
					longDurationSetTimestamp_Average += longDurationSetTimestamp;
					++intCountSetTimestampResults;
				}
				
				// Test 2: Ablauf von grabFrame()
				
				longDurationGrabFrames = FFmpegVideoAnalyzer.analyzeGrabFrames(o_Grabber_Video);
				
				if (longDurationGrabFrames >= 0) {
					longDurationGrabFrames_Average += longDurationGrabFrames;
					++intCountGrabFrames;
				}
				
				
				// Nachbereitung grabFrame()
				if (intCountGrabFrames > 0) {
					// The average grab time may be at most a quarter of a frame duration, which is
					// 10 ms at 25 fps.
					longDurationGrabFrames_Average /= intCountGrabFrames;
					if (longDurationGrabFrames_Average > 1000d / o_Grabber_Video.getFrameRate() / 4d ) {
						boolProblemGrabFrames = true;
					}
				}
				else {
					longDurationGrabFrames_Average = -1;
					boolProblemGrabFrames = true;
				}

				// Nachbereitung SetTimestamp
				if (intCountSetTimestampResults >= intCountSetTimestampTests) {
					longDurationSetTimestamp_Average /= intCountSetTimestampResults;
					if (longDurationSetTimestamp_Average > o_VideoAnalyzerResult.getToleranceSetTimestamp()) {
						boolProblemSetTimestamp = true;
					}
				}
				else {
					// -1 marks the average as unreliable, as getDuration_SetTimestamp documents.
					longDurationSetTimestamp_Average = -1;
					boolProblemSetTimestamp = true;
				}

				// Zurücksetzen des Players

				o_Grabber_Video.setTimestamp(0l);
				
			} // Ende wenn das Video Bildinformationen hat

			// Wenn das Video keine Bildinformationen hat, so ist es auch nicht weiter relevant
			else {
				// Without video the method returns early. The timing durations stay -1, and
				// VideoGrabOK and VideoSetTimestampOK keep their initial false even though VideoOK
				// is true.
				o_VideoAnalyzerResult.setHasVideo(false);
				
				o_VideoAnalyzerResult.setVideoOK(true);
				
				try {
					o_Grabber_Video.close();
				}
				catch (Exception e) {}
				return o_VideoAnalyzerResult;
			}
			
		} 
		catch (Exception e) {
			// Bei Exceptions sehen wir das Video als fehlerhaft an
			o_VideoAnalyzerResult.setVideoOK(false);
			// Both flags are set so the final verdict reports failure for both checks.
			boolProblemSetTimestamp = true;
			boolProblemGrabFrames = true;
		}
		
		// Hier stehen die Daten aus dem Setzen des Zeitstempels für das endgültige Resultat
		o_VideoAnalyzerResult.setDuration_SetTimestamp(longDurationSetTimestamp_Average);
		
		// Hier stehen die Daten aus dem grabFrame für das endgültige Resultat
		o_VideoAnalyzerResult.setDuration_GrabFrame(longDurationGrabFrames_Average);
		
		// The overall verdict rests only on the two timing checks. Audio quality is reported
		// separately through AudioOK.
		if (boolProblemSetTimestamp == false && boolProblemGrabFrames == false) {
			o_VideoAnalyzerResult.setVideoOK(true);
		}
		else {
			o_VideoAnalyzerResult.setVideoOK(false);
		}
		
		o_VideoAnalyzerResult.setVideoGrabOK(!boolProblemGrabFrames);
		o_VideoAnalyzerResult.setVideoSetTimestampOK(!boolProblemSetTimestamp);
		
		if (o_Grabber_Video != null) {
			// A failure while closing is ignored so the result is still returned.
			try {
				o_Grabber_Video.close();
			}
			catch (Exception e) {}
		}
		
		return o_VideoAnalyzerResult;		
	}
	
	
	/**
	 * Hilfsmethode, die die Dauer des Setzens eines Zeitstempels auf einem Objekt vom Typ FFmpegFrameGrabber misst.
	 * 
	 * @param p_Grabber_Video Das Objekt vom Typ FFmpegFrameGrabber, dessen setTimestamp() geprüft werden soll.
	 * @param p_ToleranceSetTimestamp Die Zeittoleranz in Millisekunden beim Setzen des Zeitstempels.
	 * @param p_ActualPlayTime Die Zielzeit in Millisekunden, auf die der Zeitstempel gesetzt werden soll.
	 * @return Dauer des Setzens in Millisekunden oder -1 bei einem Fehler.
	 */
	public static long analyzeSetTimestamp(FFmpegFrameGrabber p_Grabber_Video, final long p_ToleranceSetTimestamp, long p_ActualPlayTime) {
		
		// Times up to four attempts to land near p_ActualPlayTime, in milliseconds. setTimestamp
		// takes microseconds and Frame.timestamp is in microseconds, hence the factors of 1000
		// below. Returns the elapsed milliseconds, or -1 on a null grabber, an exception or a
		// fifth attempt.
		if (p_Grabber_Video == null) {
			return -1;
		}
		
		int intSetCount = 0;
		
		long longStartNanoseconds;
		long longEndNanoseconds;
		
		if (p_ActualPlayTime < 0) {
			p_ActualPlayTime = 0L;
		}
		
		// The measured span covers every attempt and the frames drained after a seek, not only the
		// setTimestamp call.
		longStartNanoseconds = System.nanoTime();
		try {
			boolean boolShouldSetTime = true;
			long longTimeToSet = p_ActualPlayTime;
			
			// Each pass seeks, grabs one image frame and nudges the target. With a tolerance of
			// 100 ms, a frame more than 300 ms early moves the target 50 ms later, and a frame
			// more than 300 ms late moves it 20 ms earlier.
			while (boolShouldSetTime) {
				++intSetCount;
				if (intSetCount > 4) {
					return -1;
				}
				
				p_Grabber_Video.setTimestamp(longTimeToSet * 1000L);
				// Without a video stream nothing clears boolShouldSetTime, so the loop runs until
				// the attempt limit and the method returns -1.
				if (p_Grabber_Video.hasVideo()) {
					Frame o_Frame = p_Grabber_Video.grabFrame(false, true, false, false, false);
					
					// A null frame, for example past the end of the stream, moves the target back
					// by half the tolerance, never below 0, and uses up an attempt.
					if (o_Frame == null) {
						longTimeToSet -= p_ToleranceSetTimestamp / 2L;
						if (longTimeToSet < 0) {
							longTimeToSet = 0;
						}
						continue;
					}
					
					long longFoundVideoTimestamp = o_Frame.timestamp;
					
					// Wenn das gefundene Bild noch deutlich vor der Zielposition liegt
					if (p_ActualPlayTime - (longFoundVideoTimestamp / 1000L) > p_ToleranceSetTimestamp * 3L) {
						longTimeToSet += p_ToleranceSetTimestamp / 2L;
						continue;
					}
					else {
						if (p_ActualPlayTime - (longFoundVideoTimestamp / 1000L) < -p_ToleranceSetTimestamp * 3L) {
							longTimeToSet -= p_ToleranceSetTimestamp / 5L;
							continue;
						}
						else {
							boolShouldSetTime = false;
						}
					}
					
					// Wenn dieser Zeitpunkt nicht ganz genau ist, so können jetzt die übersprungenen Frames
					// temporär bereinigt werden
					while (boolShouldSetTime == false && o_Frame != null
							&& longFoundVideoTimestamp < (p_ActualPlayTime * 1000L) - (1000d / p_Grabber_Video.getVideoFrameRate())) {
						// Es werden eines nach dem anderen gegrabbt
						o_Frame = p_Grabber_Video.grabFrame(true, true, true, false, false);
						
						if (o_Frame == null) {
							break;
						}
						
						if (o_Frame.image != null) {
							longFoundVideoTimestamp = o_Frame.timestamp;
						}
						if (o_Frame.samples != null) {
						}
					}
					
					
					// Falls die Differenz der Zeiten von Zielzeit und tatsächlicher Zeit grösser als der Toleranzwert ist
					if (Math.abs((longFoundVideoTimestamp / 1000l) - p_ActualPlayTime) > (1000d / p_Grabber_Video.getVideoFrameRate() * 10d)) {
						// A frame still more than ten frame durations from the target, 400 ms at
						// 25 fps, starts another attempt, which still counts toward the limit of
						// four.
						boolShouldSetTime = true;
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		longEndNanoseconds = System.nanoTime();
		
		// Nanoseconds to whole milliseconds, truncated: 45,900,000 ns gives 45.
		return (longEndNanoseconds - longStartNanoseconds) / 1000000L;
	}
	
	
	/**
	 * Hilfsmethode, die die Performanz von grab() auf einem Objekt vom Typ FFmpegFrameGrabber an den nächsten zehn Bildern ab der aktuellen Position misst.
	 * 
	 * @param p_Grabber_Video Das Objekt vom Typ FFmpegFrameGrabber, wessen grab() geprüft werden soll.
	 * @return Dauer eines einzelnen grabFrames in Millisekunden.
	 */
	public static long analyzeGrabFrames(FFmpegFrameGrabber p_Grabber_Video) {
		
		// Measures the average milliseconds per image frame over the next ten image frames from
		// the current position. Returns 0 when there is no video stream, which the caller counts
		// as a valid result, and -1 on a null grabber, an exception or no image frame at all.
		if (p_Grabber_Video == null) {
			return -1;
		}
		
		if (p_Grabber_Video.hasVideo() == false) {
			return 0L;
		}
		
		long longStartNanoseconds;
		long longEndNanoseconds;
		
		longStartNanoseconds = System.nanoTime();
		int intFrameCount = 0;
		while (intFrameCount < 10) {
			try {
				Frame o_Frame = p_Grabber_Video.grab();
				if (o_Frame != null) {
					// Audio frames are consumed and their time is included, but only frames
					// carrying an image are counted.
					if (o_Frame.image != null) {
						++intFrameCount;
					}
				}
				else {
					// Near the end of the file fewer than ten frames may remain, and the average
					// then uses however many were grabbed.
					break;
				}
			}
			catch (Exception e) {
				return -1;
			}
		}
		if (intFrameCount <= 0) {
			return -1L;
		}
		longEndNanoseconds = System.nanoTime();
		
		// Integer division per frame: 10 frames in 35,000,000 ns gives 3 ms.
		return (longEndNanoseconds - longStartNanoseconds) / intFrameCount / 1000000L;
	}
	
	
	/**
	 * Klasse, in der die Analyseresultate eines Videofiles gespeichert werden.
	 *
	 */
	public static class VideoAnalyzerResult implements Externalizable {
		
		/**
		 * This is written as the first int of every serialized result. readExternal reads it but
		 * always reads the fields in this layout.
		 */
		private static final int SOFTWAREVERSION = 1;

		
		// Werte fuer den Parameter p_SourceSoftwareName, der in der analyzeVideo-Funktion gebraucht wird
		
		public static final String SOURCESOFTWARE_LIVSHOWSOFTWARE = "liveSHOW";
		public static final String SOURCESOFTWARE_MEDIASERVER = "liveSHOW_Media";
		
		private String m_SourceSoftwareName;
		private String m_ComputerName;
		private String m_VideoFileName;
		private String m_VideoFileDirectory;
		private boolean m_HasAudio;
		private int m_AudioChannels;
		private double m_AudioSampleRate;
		private boolean m_AudioOK;
		private boolean m_HasVideo;
		private int m_VideoWidth;
		private int m_VideoHeight;
		private double m_VideoFrameRate;
		private double m_VideoAspectRatio;
		private long m_VideoDuration;
		private long m_ToleranceSetTimeStamp;
		private long m_Duration_SetTimestamp;
		private long m_Duration_GrabFrame;
		private boolean m_VideoOK;
		private boolean m_VideoGrabOK;
		private boolean m_VideoSetTimestampOK;
		
		
		/**
		 * Constructor, setzt alle Member auf nicht gesetzt
		 */
		public VideoAnalyzerResult() {
			// Externalizable needs this public no-argument constructor. readExternal then
			// overwrites every serialized field.
			initMembers();
		}

		
		/**
		 * Initialisiert alle Member für ein nicht gesetztes Objekt
		 */
		private void initMembers() {
			// m_VideoAspectRatio is not set here and keeps Java's default of 0.0.
			m_ComputerName = "";
			m_SourceSoftwareName = "";
			m_VideoOK = false;
			m_VideoGrabOK = false;
			m_VideoSetTimestampOK = false;
			m_HasAudio = false;
			m_AudioOK = false;
			m_AudioChannels = 0;
			m_AudioSampleRate = -1d;
			m_HasVideo = false;
			m_SourceSoftwareName = "";
			m_VideoFileName = "";
			m_VideoFileDirectory = "";
			m_VideoWidth = 0;
			m_VideoHeight = 0;
			m_VideoFrameRate = -1d;
			m_VideoDuration = 0L;
			// 300 ms stays in place when the file has no video stream, because analyzeVideo only
			// overwrites it when video is present.
			m_ToleranceSetTimeStamp = 300L;
			// -1 means "not measured", as the getters document.
			m_Duration_SetTimestamp = -1L;
			m_Duration_GrabFrame = -1L;
		}
		
		
		/**
		 * Setzt die Daten der analysierten Parameter.
		 * 
		 * @param p_DurationSetTimestamp
		 * @param p_DurationGrabFrame
		 */
		public void setResult(long p_DurationSetTimestamp, long p_DurationGrabFrame) {
			m_Duration_SetTimestamp = p_DurationSetTimestamp;
			m_Duration_GrabFrame = p_DurationGrabFrame;
		}
		
		
		/**
		 * Schreibt die Daten in den Stream.
		 */
		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			// Es wird immer mit der aktuellen Version geschrieben
			
			out.writeInt(SOFTWAREVERSION);
			
			// The field order here must match readExternal exactly. The setters turn null into "",
			// so writeUTF always gets a string.
			out.writeUTF(m_SourceSoftwareName);
			out.writeUTF(m_ComputerName);
			out.writeUTF(m_VideoFileName);
			out.writeUTF(m_VideoFileDirectory);
			out.writeBoolean(m_HasAudio);
			out.writeBoolean(m_AudioOK);
			out.writeInt(m_AudioChannels);
			out.writeDouble(m_AudioSampleRate);
			out.writeBoolean(m_HasVideo);
			out.writeBoolean(m_VideoOK);
			out.writeBoolean(m_VideoGrabOK);
			out.writeBoolean(m_VideoSetTimestampOK);
			out.writeInt(m_VideoWidth);
			out.writeInt(m_VideoHeight);
			out.writeDouble(m_VideoFrameRate);
			out.writeDouble(m_VideoAspectRatio);
			out.writeLong(m_VideoDuration);
			out.writeLong(m_ToleranceSetTimeStamp);
			out.writeLong(m_Duration_SetTimestamp);
			out.writeLong(m_Duration_GrabFrame);
		}

		
		/**
		 * Liest die Daten aus dem Stream.
		 */
		@Override
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			int intSoftwareVersion = 0;
			
			// The version is read but not used for branching. Fields follow in the same order
			// writeExternal uses.
			intSoftwareVersion = in.readInt();
			
			m_SourceSoftwareName = in.readUTF();
			m_ComputerName = in.readUTF();
			m_VideoFileName = in.readUTF();
			m_VideoFileDirectory = in.readUTF();
			m_HasAudio = in.readBoolean();
			m_AudioOK = in.readBoolean();
			m_AudioChannels = in.readInt();
			m_AudioSampleRate = in.readDouble();
			m_HasVideo = in.readBoolean();
			m_VideoOK = in.readBoolean();
			m_VideoGrabOK = in.readBoolean();
			m_VideoSetTimestampOK = in.readBoolean();
			m_VideoWidth = in.readInt();
			m_VideoHeight = in.readInt();
			m_VideoFrameRate = in.readDouble();
			m_VideoAspectRatio = in.readDouble();
			m_VideoDuration = in.readLong();
			m_ToleranceSetTimeStamp = in.readLong();
			m_Duration_SetTimestamp = in.readLong();
			m_Duration_GrabFrame = in.readLong();
		}

		
		/**
		 * Liefert den Computernamen des Rechners, von dem die Daten stammen.
		 */
		public String getComputerName() {
			return m_ComputerName;
		}


		/**
		 * Setzt den Computernamen des Rechners, wo diese Analyse durchgefuehrt wird.
		 * 
		 * @param p_ComputerName Der Name des Rechners.
		 */
		public void setComputerName(String p_ComputerName) {
			// Replacing null with "" keeps writeExternal from receiving null. The other string
			// setters do the same.
			if(p_ComputerName==null)
				m_ComputerName = "";
			else
				m_ComputerName = p_ComputerName;
		}

		
		/**
		 * Liefert den Namen der Software, welche die Videoanalyse durchgefuehrt hat
		 * 
		 * @return Der Name der Analyse ausfuehrenden Software. mögliche Werte sind:
		 * <ul>
		 * <li>SOURCESOFTWARE_MEDIASERVER</li>
		 * <li>SOURCESOFTWARE_LIVSHOWSOFTWARE</li>
		 */
		public String getSourceSoftwareName() {
			return m_SourceSoftwareName;
		}

		
		/**
		 * Setzt den Namen der Software, welche die Videoanalyse durchgefuehrt hat.
		 * 
		 * @param p_SoftwareName Der Name der Softwarekomponente, welche die Analyse durchgefuehrt hat. 
		 */
		public void setSourceSoftwareName(String p_SoftwareName) {
			if(p_SoftwareName==null)
				m_SourceSoftwareName = "";
			else
				m_SourceSoftwareName = p_SoftwareName;
		}


		/**
		 * Liefert den Namen des analysierten Videofiles.
		 * 
		 * @return Der Name des analysierten Videofiles.
		 */
		public String getVideoFileName() {
			return m_VideoFileName;
		}

		
		/**
		 * Setzt den Namen des Videofiles.
		 * 
		 * @param p_FileName Der Name des analysierten Videos.
		 */
		public void setVideoFileName(String p_FileName) {
			if(p_FileName==null)
				m_VideoFileName = "";
			else
				m_VideoFileName = p_FileName;
		}


		/**
		 * Liefert das Verzeichnis des analysierten Videofiles.
		 * 
		 * @return Das Verzeichnis des Fiels.
		 */
		public String getVideoFileDirectory() {
			return m_VideoFileDirectory;
		}

		
		/**
		 * Setzt das Verzeichnis des Videofiles.
		 * 
		 * @param p_FileDirectory Das Verzeichnis des analysierten Videofiles.
		 */
		public void setVideoFileDirectory(String p_FileDirectory) {
			if(p_FileDirectory==null)
				m_VideoFileDirectory = "";
			else
				m_VideoFileDirectory = p_FileDirectory;
		}

		
		/**
		 * Liefert <code>true</code> wenn das Video keine Fehler enthält oder <code>false</code> wenn das Video fehlerhaft ist.
		 * 
		 * @return <code>true</code> wenn das Video keine Fehler enthält oder <code>false</code> wenn das Video fehlerhaft ist.
		 */
		public boolean getVideoOK() {
			return m_VideoOK;
		}

		
		/**
		 * Setzt das Flag, die aufzeigt, ob das Video Feheler enthält.
		 * 
		 * @param p_VideoOK <code>true</code> wenn das Video keine Fehler enthält, sonst <code>false</code>
		 */
		public void setVideoOK(boolean p_VideoOK) {
			m_VideoOK = p_VideoOK;
		}

		
		/**
		 * Liefert <code>true</code> wenn das Video fehlerfrei gegrabbed werden kann, also die grab()-Methode keine Fehler erzeugt.<br />
		 * Liefert <code>false</code> wenn das Video fehlerhaft gegrabbed wird.
		 * 
		 * @return <code>true</code> wenn das Video fehlerfrei gegrabbed werden kann.
		 */
		public boolean getVideoGrabOK() {
			return m_VideoGrabOK;
		}

		
		/**
		 * Setzt das Flag, welches anzeigt, ob der Zweig der Videoanalyse, wo vor allem der grabFrame()-Befehl geprüft wird, erfolgreich verlief.
		 * 
		 * @param p_VideoGrabOK <code>true</code> falls das Video fehlerfrei gegrabbed wurde.
		 */
		public void setVideoGrabOK(boolean p_VideoGrabOK) {
			m_VideoGrabOK = p_VideoGrabOK;
		}

		
		/**
		 * Liefert <code>true</code> wenn der Zeitstempel des Videos fehlerfrei gesetzt werden kann, also die setTimestamp()-Methode keine Fehler erzeugt.<br />
		 * Liefert <code>false</code> wenn das Setzen des Zeitstempels fehlerhaft ist.
		 * 
		 * @return Liefert <code>true</code>, wenn der Zeitstempel des Videos fehlerfrei gesetzt werden kann.
		 */
		public boolean getVideoSetTimestampOK() {
			return m_VideoSetTimestampOK;
		}

		
		/**
		 * Setzt das Flag, welches anzeigt, ob der Zweig der Videoanalyse, wo vor allem der SetTimestamp()-Befehl geprüft wird, erfolgreich verlief.
		 * 
		 * @param p_VideoSetTimestampOK <code>true</code> falls das Video keine Fehlerbezüglich des SetTimestamp()-Befehls enthält.
		 */
		public void setVideoSetTimestampOK(boolean p_VideoSetTimestampOK) {
			m_VideoSetTimestampOK = p_VideoSetTimestampOK;
		}
		
		

		/**
		 * Liefert <code>true</code>, wenn das VideoFile einen Videostream enthält, sonst <code>false</code>.
		 * 
		 * @return <code>true</code>, wenn das VideoFile einen Videostream enthält, sonst <code>false</code>.
		 */
		public boolean hasVideo() {
			return m_HasVideo;
		}

		/**
		 * Setzt das Flag, welches aussagt, ob das File Bilder enthält oder nicht.
		 * 
		 * @param p_HasVideo <code>true</code> wenn das File einen Videostream enthält.
		 */
		public void setHasVideo(boolean p_HasVideo) {
			m_HasVideo = p_HasVideo;
		}

		
		/**
		 * Liefert die Videobreite in Pixel.
		 * 
		 * @return Die Breite des Videos in Pixel.
		 */
		public int getVideoWidth() {
			return m_VideoWidth;
		}

		
		/**
		 * Setzt die Videobreite.
		 * 
		 * @param p_Width
		 */
		public void setVideoWidth(int p_Width) {
			this.m_VideoWidth = p_Width;
		}

		
		/**
		 * Liefert die Videohöhe in Pixel.
		 * 
		 * @return Die Höhe des Videos in Pixel.
		 */
		public int getVideoHeight() {
			return m_VideoHeight;
		}

		
		/**
		 * Setzt die Videohöhe in Pixel.
		 * 
		 * @param p_Height The desired height of the video in pixels.
		 */
		public void setVideoHeight(int p_Height) {
			m_VideoHeight = p_Height;
		}

		
		/**
		 * Liefert die Frame-Rate des Videos in Bildern pro Sekunde.
		 * 
		 * @return Die Frame-Rate des Videos.
		 */
		public double getVideoFrameRate() {
			return m_VideoFrameRate;
		}

		
		/**
		 * Setzt die Frame-Rate des Videos.
		 * 
		 * @param p_VideoFramerate Die Anzahl der Bilder pro Sekunde des analysierten Videofiles.
		 */
		public void setVideoFrameRate(double p_VideoFramerate) {
			m_VideoFrameRate = p_VideoFramerate;
		}


		/**
		 * Liefert das AspectRatio des Videos, das Verhaeltnis von Videobreite zu Videohoehe.
		 * 
		 * @return Das Verhältnis von Videobreite zu Videohöhe.
		 */
		public double getVideoAspectRatio() {
			return m_VideoAspectRatio;
		}

		
		/**
		 * Setzt das AspectRatio des Videos.
		 * 
		 * @param p_AspectRatio
		 */
		public void setVideoAspectRatio(double p_AspectRatio) {
			m_VideoAspectRatio = p_AspectRatio;
		}


		/**
		 * Liefert die Laenge des Videos in Millisekunden.<br />
		 * Sollte diese unzuverlaessig sein, so liefert diese Methode den Wert 0.
		 * 
		 * @return Die Laenge des Videos in Millisekunden.
		 */
		public long getVideoDuration() {
			return m_VideoDuration;
		}

		
		/**
		 * Setzt die Länge des Videos in Millisekunden.
		 * 
		 * @param p_Duration Die Länge des Videos.
		 */
		public void setVideoDuration(long p_Duration) {
			// Negative durations are stored as 0, which getVideoDuration documents as unreliable.
			if(p_Duration<0)
				p_Duration = 0;
			
			m_VideoDuration = p_Duration;
		}


		/**
		 * Liefert die Toleranz in Millisekunden beim Setzen des Zeitstempels, die als Fehlerfrei angesehen werden kann.
		 * 
		 * @return Die Zeittoleranz für das Setzen von Zeitstempeln auf dem VideoFile.
		 */
		public long getToleranceSetTimestamp() {
			return m_ToleranceSetTimeStamp;
		}

		
		/**
		 * Setzt die Zeittoleranz für das Verschieben des Zeitstempels auf dem VideoFile.
		 * 
		 * @param p_Milliseconds
		 */
		public void setToleranceSetTimestamp(long p_Milliseconds) {
			m_ToleranceSetTimeStamp = p_Milliseconds;
		}


		/**
		 * Liefert die durchschnittliche Zeit des setTimestamp()-Befehls in Millisekunden. <br />
		 * Liefert die Zeit, die auf p_FrameGrabber.setTimestamp(...) benötigt wird, den Zeitstempel auf einen neuen Wert
		 * zu setzten.<br />
		 * Dieser Wert sollte zumeist viel kleiner als die Länge eines Videobildes sein.<br />
		 * Wenn diese Zeit sehr gross ist, so hat das Video ungültiges Format.<br /><br />
		 * 
		 * Diese Messung erfolgt immer an 3 unterschiedlichen Stellen im Video.<br />
		 * 
		 * Sollte diese Zeit unzuverlässig sein, so ist diese Methode == -1.
		 * 
		 * @return Die Zeit für den setTimestamp()-Befehl in Millisekunden
		 */
		public long getDuration_SetTimestamp() {
			return m_Duration_SetTimestamp;
		}

		
		/**
		 * Setzt die Zeitdauer der setTimestamp()-Methode.
		 * 
		 * @param p_Duration Der als Mittelwert für das Setzen des Zeitstempels.
		 */
		public void setDuration_SetTimestamp(long p_Duration) {
			m_Duration_SetTimestamp = p_Duration;
		}


		/**
		 * Liefert die durchschnittliche Framegrabdauer in Millisekunden. <br />
		 * Liefert die Zeit, die auf p_FrameGrabber.grabFrame(...) benötigt wird, um das nächste Frame
		 * vom FFmpegFrameGrabber zu erhalten.<br />
		 * Dieser Wert sollte kleiner als die Länge eines Videobildes sein.<br />
		 * Wenn diese Zeit sehr gross ist, so hat das Video ungültiges Format.<br /><br />
		 * 
		 * Sollte diese Zeit unzuverlässig sein, so ist diese Methode == -1.
		 * 
		 * @return Die Zeit des grabFrame()-Befehls in Millisekunden
		 */
		public long getDuration_GrabFrame() {
			return m_Duration_GrabFrame;
		}

		
		/**
		 * Setzt die Zeit des grabFrame()-Befehls
		 * @param p_Duration
		 */
		public void setDuration_GrabFrame(long p_Duration) {
			m_Duration_GrabFrame = p_Duration;
		}


	    /**
		 * Liefert <code>true</code>, wenn das VideoFile einen Audiostream enthält, sonst <code>false</code>.
		 * 
		 * @return <code>true</code>, wenn das VideoFile einen Audiostream enthält, sonst <code>false</code>.
		 */
		public boolean hasAudio() {
			return m_HasAudio;
		}


		/**
		 * Setzt das Flag, welches angibt, ob das File einen Audioteil enthält oder nicht.
		 * 
		 * @param p_HasAudio <code>true</code> wenn das File einen Audiostream enthält.
		 */
		public void setHasAudio(boolean p_HasAudio) {
			m_HasAudio = p_HasAudio;
		}


		/**
		 * Liefert <code>true</code>, wenn der Audiostream in Ordnung ist, sonst <code>false</code>.<br />
		 * Wenn das File keinen Audiostream enthält, so liefert diese Methode immer <code>true</code>
		 * 
		 * @return <code>true</code>, wenn der Audiostream in Ordnung ist, sonst <code>false</code>.
		 */
		public boolean getAudioOK() {
			return m_AudioOK;
		}

		
		/**
		 * Setzt das Flag, welches aussagt, ob der Audiostream des analysierten Files keine Fehler enthält.<br />
		 * Wenn keine Audiodaten enthalten sind, so ist dieses Flag standardmaessig immer auf <code>true</code>.
		 * 
		 * @param p_AudioOK <code>true</code> wenn der Audiostream korrekt ist.
		 */
		public void setAudioOK(boolean p_AudioOK) {
			m_AudioOK = p_AudioOK;
		}


		/**
		 * Liefert die Anzahl der Audiokanäle des Videos.<br />
		 * Wenn das Video keinen Audiostream enthält oder der Audiostream nicht verwertbar ist, so wird der Wert '0' geliefert.
		 * 
		 * @return Die Anzahl der Audiokanäle
		 */
		public int getAudioChannels() {
			return m_AudioChannels;
		}

		
		/**
		 * Setzt die Anzahl der Audiokanäle.
		 * 
		 * @param p_Channels Die Anzahl der Audiokanäle des Videos.
		 */
		public void setAudioChannels(int p_Channels) {
			m_AudioChannels = p_Channels;
		}


		/**
		 * Liefert die Framerate des Audioteiles, respektive der Frequenz mit der Audiosamples abgespielt werden sollen.<br />
		 * Wenn das Video keinen Audiostream enthält oder der Audiostream nicht verwertbar ist, so wird der Wert '-1' geliefert.
		 * 
		 * @return Der Wert der Audiosamplerate.
		 */
		public double getAudioSampleRate() {
			return m_AudioSampleRate;
		}


		/**
		 * Setzt die Framerate des Audioteiles
		 * @param p_AudioFrameRate Die analysierte SampleRate
		 */
		public void setAudioSampleRate(double p_AudioFrameRate) {
			this.m_AudioSampleRate = p_AudioFrameRate;
		}

		
}
	
	/**
	 * Zeigt einen Warndialog zu den Analyseresultaten eines Videos an.
	 * 
	 * @param p_VideoAnalyzerResult
	 */
	public static void showWarningDialog(VideoAnalyzerResult p_VideoAnalyzerResult) {

		// A null result shows no dialog.
		if (p_VideoAnalyzerResult == null)
			return;

		FFmpegVideoWarningDialog o_FFmpegVideoWarningDialog = new FFmpegVideoWarningDialog(p_VideoAnalyzerResult, null, false);

		o_FFmpegVideoWarningDialog.setVisible(true);

	}
	

}
