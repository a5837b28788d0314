package net.zenritra.stwplayer;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * STW Player
 * 
 */
public class StwPlayer {
	/**
	 * buffering States
	 */
	public enum BUFFERING_STATE {
		BUFFERING, NONBUFFERING
	}

	/**
	 * MovieInformation handles whole player's information.
	 */
	class MovieInformation {
		/**
		 * Queue sizes for moviePlayer internal
		 */
		static final int AUDIO_PACKET_QUEUE_SIZE = 200;
		static final int AUDIO_SAMPLE_QUEUE_SIZE = 30;
		static final int VIDEO_PACKET_QUEUE_SIZE = 100 / 1;
		/**
		 * Holds at most one decoded video frame at a time.
		 */
		static final int VIDEO_SAMPLE_QUEUE_SIZE = 1;

		/**
		 * Blocking queues
		 */
		BlockingQueue<Packet> audioPacketQueue = new ArrayBlockingQueue<Packet>(
				AUDIO_PACKET_QUEUE_SIZE);
		BlockingQueue<AudioSample> audioSampleQueue = new ArrayBlockingQueue<AudioSample>(
				AUDIO_SAMPLE_QUEUE_SIZE);
		FFMPEG ffmpeg = null;

		String libraryKey = null;
		BlockingQueue<Packet> videoPacketQueue = new ArrayBlockingQueue<Packet>(
				VIDEO_PACKET_QUEUE_SIZE);
		BlockingQueue<VideoSample> videoSampleQueue = new ArrayBlockingQueue<VideoSample>(
				VIDEO_SAMPLE_QUEUE_SIZE);
		StwVideoView view = null;

		/**
		 * Stays at -1 until a file has been opened.
		 */
		private int audioChannels = -1;
		private long audioClock = 0;
		private int audioSampleRate = -1;

		/* State variables */
		private boolean bRepeat;
		private boolean bEndOfFileReached = false;
		private boolean bPlayEnded = false;
		private boolean bSeekingRequested = false;
		private BUFFERING_STATE bufferingState = BUFFERING_STATE.BUFFERING;
		private long duration = 0;
		private float framesPerSec = 0;
		private OPEN_STATE openState = OPEN_STATE.CLOSED;
		private float playRate = 1.0f;
		private PLAY_STATE playState = PLAY_STATE.INITIALIZING;
		private long repeatEndTime = -1;
		private long repeatStartTime = -1;
		private SCREEN_RATIO screenRatio = SCREEN_RATIO.ORIGINAL_RATIO;
		/**
		 * Default jump for forward() and backward(), in milliseconds.
		 */
		private int step = 15000;
		private long targetTime = 0;
		private long videoClock = 0;
		private int videoHeight = -1;
		private int videoWidth = -1;
		private PlayerErrorCode errorCode = null;
		private String errorMsg = null;
		private StopWatch stopWatch;

		MovieInformation(String libraryKey, StwVideoView view)
				throws LibAuthFailedException {
			this.view = view;
			this.libraryKey = libraryKey;
			ffmpeg = new FFMPEG();
			ffmpeg.init(this);
			stopWatch = new StopWatch();
		}

		void clearAllQueues() throws LibAuthFailedException {
			clearAudioSampleQueue();
			clearVideoSampleQueue();
			clearPacketQueues();
		}

		void clearAudioSampleQueue() throws LibAuthFailedException {
			// poll() can return null if another thread empties the queue after the size check.
			// Every sample taken off the queue has its native buffer released through ffmpeg.
			while (movieInfo.audioSampleQueue.size() > 0) {
				AudioSample audioSample = movieInfo.audioSampleQueue.poll();
				if (audioSample != null) {
					ffmpeg.dropAudioBuffer(audioSample.audioBufPtr);
				}
			}
		}

		void clearPacketQueues() throws LibAuthFailedException {
			// Each dropped packet releases its native packet. Audio packets are cleared before
			// video packets.
			while (movieInfo.audioPacketQueue.size() > 0) {
				Packet aPacket = movieInfo.audioPacketQueue.poll();
				if (aPacket != null) {
					ffmpeg.dropPacket(aPacket.packetPtr);
				}
			}
			while (movieInfo.videoPacketQueue.size() > 0) {
				Packet vPacket = movieInfo.videoPacketQueue.poll();
				if (vPacket != null) {
					ffmpeg.dropPacket(vPacket.packetPtr);
				}
			}
		}

		void clearVideoSampleQueue() throws LibAuthFailedException {
			while (movieInfo.videoSampleQueue.size() > 0) {
				VideoSample videoSample = movieInfo.videoSampleQueue.poll();
				if (videoSample != null) {
					ffmpeg.dropVideoFrame(videoSample.videoFramePtr);
				}
			}
		}

		synchronized int getAudioChannels() {
			return audioChannels;
		}

		synchronized long getAudioClock() {
			return audioClock;
		}

		synchronized int getAudioSampleRate() {
			return audioSampleRate;
		}

		synchronized BUFFERING_STATE getBufferingState() {
			return bufferingState;
		}

		synchronized long getDuration() {
			return duration;
		}

		synchronized PlayerErrorCode getErrorCode() {
			return errorCode;
		}

		synchronized String getErrorMsg() {
			return errorMsg;
		}

		synchronized float getFPS() {
			return framesPerSec;
		}

		synchronized OPEN_STATE getOpenState() {
			return openState;
		}

		synchronized float getPlayRate() {
			return playRate;
		}

		synchronized PLAY_STATE getPlayState() {
			return playState;
		}

		synchronized long getRepeatEndTime() {
			return repeatEndTime;
		}

		synchronized long getRepeatStartTime() {
			return repeatStartTime;
		}

		synchronized SCREEN_RATIO getScreenRatio() {
			return screenRatio;
		}

		synchronized int getStep() {
			return step;
		}

		synchronized long getTargetTime() {
			return targetTime;
		}

		synchronized long getVideoClock() {
			return videoClock;
		}

		synchronized int getVideoHeight() {
			return videoHeight;
		}

		synchronized int getVideoWidth() {
			return videoWidth;
		}

		synchronized GLSurfaceView getView() {
			return view;
		}

		boolean isAllQueuesEmpty() {
			return ((movieInfo.audioPacketQueue.size() == 0)
					&& (movieInfo.videoPacketQueue.size() == 0)
					&& (movieInfo.audioSampleQueue.size() == 0) && (movieInfo.videoSampleQueue
						.size() == 0));
		}

		synchronized boolean isEndOfFile() {
			return bEndOfFileReached;
		}

		boolean isPacketQueuesFull() {
			// Counts as full as soon as either packet queue has no room left.
			return ((movieInfo.audioPacketQueue.remainingCapacity() == 0) || (movieInfo.videoPacketQueue
					.remainingCapacity() == 0));
		}

		synchronized boolean isPlayEnded() {
			return bPlayEnded;
		}

		synchronized boolean isRepeat() {
			return bRepeat;
		}

		synchronized boolean isSeekingRequested() {
			return bSeekingRequested;
		}

		synchronized void setAudioChannels(int audioChannels) {
			this.audioChannels = audioChannels;
		}

		synchronized void setAudioClock(long audioClock) {
			this.audioClock = audioClock;
		}

		synchronized void setAudioSampleRate(int audioSampleRate) {
			this.audioSampleRate = audioSampleRate;
		}

		/**
		 * Runs with this object's lock held, so the listener callback below runs on the caller's
		 * thread while the lock is held. The first switch to NONBUFFERING while still INITIALIZING
		 * starts playback by itself: a separate thread waits 500 ms and then calls play(), outside
		 * this lock. play() checks the buffering and play state again at that point.
		 */
		synchronized void setBufferingState(BUFFERING_STATE bufferingState) {
			if (this.bufferingState != bufferingState) {
				BUFFERING_STATE prevBufferingState = this.bufferingState;
				this.bufferingState = bufferingState;

				if ((bufferingState == BUFFERING_STATE.NONBUFFERING)
						&& (this.playState == PLAY_STATE.INITIALIZING)) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
							StwPlayer.this.play();
						}
					}).start();
				}

				if (listener != null) {
					listener.onBufferingStateChanged(prevBufferingState,
							bufferingState);
				}
			}
		}

		synchronized void setDuration(long movieDuration) {
			duration = movieDuration;
		}

		synchronized void setEndOfFile(boolean bEndOfFileReached) {
			if (this.bEndOfFileReached != bEndOfFileReached) {
				this.bEndOfFileReached = bEndOfFileReached;
				if ((bEndOfFileReached) && (listener != null)) {
					listener.onEndOfFileReached();
				}
				// Leaving end of file also resets the play-ended flag, so the next time play ends
				// the handling in setPlayEnded runs again.
				if (!bEndOfFileReached) {
					bPlayEnded = false;
				}
			}
		}

		synchronized void setError(PlayerErrorCode errorCode, String errorMsg) {
			this.errorMsg = errorMsg;
			this.errorCode = errorCode;
			if (listener != null) {
				listener.onError(errorCode, errorMsg);
			}
		}

		synchronized void setFPS(float fPS) {
			this.framesPerSec = fPS;
			if (listener != null) {
				listener.onUpdateFPS(fPS);
			}
		}

		synchronized void setOpenState(OPEN_STATE openState) {
			if (this.openState != openState) {
				OPEN_STATE prevOpenState = this.openState;
				this.openState = openState;
				if (listener != null) {
					listener.onOpenStateChanged(prevOpenState, openState);
				}
			}
		}

		synchronized void setPlayEnded(boolean bPlayEnded)
				throws LibAuthFailedException {
			// Acts only on a change. When play ends, it either jumps back to the repeat start or
			// pauses and notifies the listener. It does not do both.
			if (this.bPlayEnded != bPlayEnded) {
				this.bPlayEnded = bPlayEnded;
				if (bPlayEnded) {
					if (movieInfo.isRepeat()) {
						seek(getRepeatStartTime());
					} else {
						pause();
						if (listener != null) {
							listener.onPlayEnded();
						}
					}
				}
			}
		}

		synchronized void setPlayRate(float playRate)
				throws LibAuthFailedException {
			if (this.playRate != playRate) {
				float prevPlayRate = this.playRate;
				this.playRate = playRate;
				// The new rate is passed to ffmpeg before the listener is notified. An equal rate
				// causes no call at all.
				ffmpeg.setPlayRate(playRate);
				if (listener != null) {
					listener.onPlayRateChanged(prevPlayRate, playRate);
				}
			}
		}

		synchronized void setPlayState(PLAY_STATE playState) {
			if (this.playState != playState) {
				PLAY_STATE prevPlayState = this.playState;
				this.playState = playState;
				if (listener != null) {
					listener.onPlayStateChanged(prevPlayState, playState);
				}
			}
		}

		synchronized void setRepeat(boolean bRepeat) {
			if (this.bRepeat != bRepeat) {
				this.bRepeat = bRepeat;
				// Turning repeat off resets the range to the whole file, 0 to duration. Both
				// callbacks fire even when repeat is turned on.
				if (!bRepeat) {
					repeatStartTime = 0;
					repeatEndTime = getDuration();
				}
				if (listener != null) {
					listener.onRepeatChanged(bRepeat);
					listener.onRepeatRangeChanged(repeatStartTime,
							repeatEndTime);
				}
			}
		}

		synchronized void setRepeatEndTime(long repeatEndTime) {
			// Keeps start no later than end. If the new end is earlier than the current start, the
			// two are swapped: start 5000 with a new end of 2000 gives start 2000 and end 5000. A
			// bound set while playing or paused also turns repeat on.
			if (this.repeatStartTime > repeatEndTime) {
				this.repeatEndTime = this.repeatStartTime;
				this.repeatStartTime = repeatEndTime;
			} else {
				this.repeatEndTime = repeatEndTime;
			}
			if ((getPlayState() == PLAY_STATE.PLAYING)
					|| (getPlayState() == PLAY_STATE.PAUSED)) {

				setRepeat(true);
				if (listener != null) {
					listener.onRepeatRangeChanged(this.repeatStartTime,
							this.repeatEndTime);
				}
			}
		}

		synchronized void setRepeatStartTime(long repeatStartTime) {
			// Same ordering rule as setRepeatEndTime: a start later than the current end becomes
			// the end, and the old end becomes the start.
			if (repeatStartTime > this.repeatEndTime) {
				this.repeatStartTime = repeatEndTime;
				this.repeatEndTime = repeatStartTime;
			} else {
				this.repeatStartTime = repeatStartTime;
			}
			if ((getPlayState() == PLAY_STATE.PLAYING)
					|| (getPlayState() == PLAY_STATE.PAUSED)) {
				setRepeat(true);
				if (listener != null) {
					listener.onRepeatRangeChanged(this.repeatStartTime,
							this.repeatEndTime);
				}
			}
		}

		synchronized void setScreenRatio(SCREEN_RATIO screenRatio) {
			if (this.screenRatio != screenRatio) {
				SCREEN_RATIO prevScreenRatio = this.screenRatio;
				this.screenRatio = screenRatio;
				if (listener != null) {
					listener.onScreenRatioChanged(prevScreenRatio, screenRatio);
				}
			}
		}

		synchronized void setSeekingRequested(boolean bSeekingRequested) {
			this.bSeekingRequested = bSeekingRequested;
		}

		synchronized void setStep(int step) {
			this.step = step;
		}

		synchronized void setTargetTime(long targetTime) {
			this.targetTime = targetTime;
		}

		synchronized void setVideoClock(long videoClock) {
			this.videoClock = videoClock;
		}

		synchronized void setVideoHeight(int videoHeight) {
			this.videoHeight = videoHeight;
		}

		synchronized void setVideoWidth(int videoWidth) {
			this.videoWidth = videoWidth;
		}

		synchronized void setView(StwVideoView view) {
			this.view = view;
		}
	}

	/**
	 * open states
	 */
	public enum OPEN_STATE {
		CLOSED, OPENING, OPENED, CLOSING
	}

	/**
	 * play states
	 */
	public enum PLAY_STATE {
		INITIALIZING, PAUSED, PLAYING, STOPPED
	}

	/**
	 * error codes
	 */
	public enum PlayerErrorCode {
		PACKET_READER_ERROR, AUDIO_DECODER_ERROR, AUDIO_RENDERER_ERROR, VIDEO_DECODER_ERROR, VIDEO_RENDERER_ERROR
	}

	/**
	 * listener interface for moviePlayer
	 */
	public interface PlayerEventListener {
		/**
		 * This callback is called whenever buffering state has been changed.
		 * 
		 * @param prevState
		 *            previous BUFFERING_STATE.
		 * 
		 * @param newState
		 *            new BUFFERING_STATE.
		 */
		public void onBufferingStateChanged(BUFFERING_STATE prevState,
				BUFFERING_STATE newState);

		/**
		 * This callback is called when eof has been reached.
		 */
		public void onEndOfFileReached();

		/**
		 * This callback is called whenever some error has been occurred in
		 * moviePlayer.
		 * 
		 * @param errorCode
		 *            an error code. see {@link PlayerErrorCode}
		 * 
		 * @param errorMsg
		 *            a string for supplementary information.
		 */
		public void onError(PlayerErrorCode errorCode, String errorMsg);

		/**
		 * This callback is called whenever open state has been changed.
		 * 
		 * @param prevState
		 *            Previous OPEN_STATE.
		 * 
		 * @param newState
		 *            New OPEN_STATE.
		 */
		public void onOpenStateChanged(OPEN_STATE prevState, OPEN_STATE newState);

		/**
		 * This callback is called whenever play has been ended.
		 */
		public void onPlayEnded();

		/**
		 * This callback is called whenever play rate has been changed
		 * 
		 * @param prevPlayRate
		 *            Previous play rate
		 * 
		 * @param newPlayRate
		 *            New play rate
		 */
		public void onPlayRateChanged(float prevPlayRate, float newPlayRate);

		/**
		 * This callback is called whenever play state has been changed.
		 * 
		 * @param prevState
		 *            Previous PLAY_STATE.
		 * 
		 * @param newState
		 *            New PLAY_STATE.
		 */
		public void onPlayStateChanged(PLAY_STATE prevState, PLAY_STATE newState);

		/**
		 * This callback is called whenever repeat state has been changed.
		 * 
		 * @param bRepeat
		 *            true if repeat is on.
		 */
		public void onRepeatChanged(boolean bRepeat);

		/**
		 * This callback is called whenever repeat range has been changed.
		 * 
		 * @param startTime
		 *            repeat start time(ms)
		 * 
		 * @param endTime
		 *            repeat end time(ms)
		 */
		public void onRepeatRangeChanged(long startTime, long endTime);

		/**
		 * This callback is called whenever ScreenRatio has been changed.
		 * 
		 * @param prevRatio
		 *            previous Screen ratio
		 * 
		 * @param newRatio
		 *            New Screen ratio
		 */
		public void onScreenRatioChanged(SCREEN_RATIO prevRatio,
				SCREEN_RATIO newRatio);

		/**
		 * This callback is called whenever fps has been updated.
		 * 
		 * @param fps
		 *            Current fps
		 */
		public void onUpdateFPS(float fps);
	}

	/**
	 * screen ratios
	 */
	public enum SCREEN_RATIO {
		FIT_TO_SCREEN, ORIGINAL_RATIO
	}

	static final boolean DEBUG = false;
	static final boolean INFO = false;

	static final boolean VERBOSE = false;

	private static final float INITIAL_PLAY_RATE = 1.0f;
	private static final String TAG = "MoviePlayer";

	private AudioDecoder audioDecoder;
	private AudioRenderer audioRenderer;

	private VideoRenderer gl2Renderer;

	private PlayerEventListener listener;
	private PacketReader packetReader;

	private PacketReader.PacketReaderEventListener packetReaderEventListener = new PacketReader.PacketReaderEventListener() {

		// Acts only on a change into buffering, so repeated calls do not clear the queues again.
		// The stopwatch and audio are paused before the queues are emptied, and the state is
		// switched last.
		public void onBufferingStarted() throws LibAuthFailedException {
			if (movieInfo.getBufferingState() != BUFFERING_STATE.BUFFERING) {
				movieInfo.stopWatch.pause();
				audioRenderer.pause(true);
				movieInfo.clearAllQueues();
				movieInfo.setBufferingState(BUFFERING_STATE.BUFFERING);
			}
		}

		/**
		 * This callback is called when current seek process is done.
		 * 
		 * @param seekedTime
		 *            the timestamp(ms) that seek has been done
		 */
		public void onSeekDone(long seekedTime) {
			// Clears the pending flag only when the reported time equals the requested target. A
			// seek that finishes at any other time leaves seeking requested, and getCurrentTime()
			// keeps reporting the target.
			if (movieInfo.getTargetTime() == seekedTime) {
				movieInfo.setSeekingRequested(false);
			}
		}

	};

	private VideoDecoder videoDecoder;

	private VideoDecoder.VideoDecoderEventListener videoDecoderEventListener = new VideoDecoder.VideoDecoderEventListener() {

		public void onBufferingDone() {
			// Resumes the clock and audio only if the user is playing. A paused player stays
			// paused after buffering ends.
			if (movieInfo.getBufferingState() == BUFFERING_STATE.BUFFERING) {
				movieInfo.setBufferingState(BUFFERING_STATE.NONBUFFERING);
				if (movieInfo.getPlayState() == PLAY_STATE.PLAYING) {
					movieInfo.stopWatch.start();
					if (audioRenderer != null) {
						audioRenderer.resume();
					}
				}
			}
		}

		// Reaching the repeat end seeks back to the repeat start only while repeat is on.
		public void onRepeatEndReached() throws LibAuthFailedException {
			if (movieInfo.isRepeat()) {
				seek(movieInfo.getRepeatStartTime());
			}
		}

	};

	private MovieInformation movieInfo;

	/**
	 * Constructor. It should be called prior to open().
	 * 
	 * @param libraryKey
	 *            an unique id for the library.
	 * 
	 * @param view
	 *            an instance of {@link StwVideoView}
	 * 
	 * @throws LibAuthFailedException
	 *             library authorization is failed.
	 */
	public StwPlayer(String libraryKey, StwVideoView view,
			PlayerEventListener listener) throws LibAuthFailedException {
		// The listener is set before the state setters below. Those setters match the field
		// defaults, so on a new instance they fire no callbacks.
		setListener(listener);
		movieInfo = new MovieInformation(libraryKey, view);
		movieInfo.setOpenState(OPEN_STATE.CLOSED);
		movieInfo.setPlayState(PLAY_STATE.INITIALIZING);
		movieInfo.setBufferingState(BUFFERING_STATE.BUFFERING);
		movieInfo.setScreenRatio(SCREEN_RATIO.ORIGINAL_RATIO);
	}

	/**
	 * Jumps back one step. By default, the step is 15sec.
	 * 
	 * @throws LibAuthFailedException
	 *             library authorization is failed.
	 */
	public void backward() throws LibAuthFailedException {
		backward(getStep());
	}

	/**
	 * Jumps back specified duration.
	 * 
	 * @param duration
	 *            duration(ms) of jump range.
	 * 
	 * @throws LibAuthFailedException
	 *             library authorization is failed.
	 */
	public void backward(int duration) throws LibAuthFailedException {
		if (!movieInfo.isSeekingRequested()) {
			// Clamped to 0, so stepping back from 5000 ms by 15000 ms seeks to 0.
			long newTime = getCurrentTime() - duration;
			if (newTime < 0) {
				newTime = 0;
			}
			seek(newTime);
		}
	}

	/**
	 * Closes the file currently opened.
	 */
	public void close() {
		// Does nothing unless a file is open. The packet reader is closed first,
		// then the decoders, then the audio renderer. Only after that are the queued native
		// buffers released and the movie closed. Errors at each step are ignored so the state
		// always ends as CLOSED.
		if ((movieInfo.getOpenState() == OPEN_STATE.OPENED)
				&& (movieInfo.getPlayState() != PLAY_STATE.STOPPED)) {
			movieInfo.setPlayState(PLAY_STATE.STOPPED);
			movieInfo.setOpenState(OPEN_STATE.CLOSING);

			movieInfo.stopWatch.stop();

			if (packetReader != null) {
				try {
					packetReader.close();
				} catch (InterruptedException e) {
				}
				packetReader = null;
			}
			if (audioDecoder != null) {
				try {
					audioDecoder.close();
				} catch (InterruptedException e) {
				}
				audioDecoder = null;
			}
			if (videoDecoder != null) {
				try {
					videoDecoder.close();
				} catch (InterruptedException e) {
				}
				videoDecoder = null;
			}
			if (audioRenderer != null) {
				try {
					audioRenderer.close();
				} catch (InterruptedException e) {
				}
				audioRenderer = null;
			}

			try {
				movieInfo.clearAllQueues();
			} catch (Exception e) {
			}

			try {
				movieInfo.ffmpeg.closeMovie();
			} catch (Exception e) {
			}

			movieInfo.setOpenState(OPEN_STATE.CLOSED);
		}
	}

	/**
	 * Jumps forward one step. By default, the step is 15sec.
	 * 
	 * @throws LibAuthFailedException
	 *             library authorization is failed.
	 */
	public void forward() throws LibAuthFailedException {
		forward(getStep());
	}

	/**
	 * Jumps forward specified duration.
	 * 
	 * @param duration
	 *            duration(ms) of jump range.
	 * 
	 * @throws LibAuthFailedException
	 *             library authorization is failed.
	 */
	public void forward(int duration) throws LibAuthFailedException {
		if (!movieInfo.isSeekingRequested()) {
			// Clamped to the duration, so a jump cannot go past the end of the file.
			long newTime = getCurrentTime() + duration;
			if (newTime > getDuration()) {
				newTime = getDuration();
			}
			seek(newTime);
		}
	}

	/**
	 * Returns buffering state
	 * 
	 * @return buffering state. see {@link BUFFERING_STATE}
	 */
	public BUFFERING_STATE getBufferingState() {
		return movieInfo.getBufferingState();
	}

	/**
	 * Returns current playing time
	 * 
	 * @return playing time(ms).
	 */
	public long getCurrentTime() {
		long ret = movieInfo.getAudioClock();
		// While a seek is pending or data is buffering, the audio clock still holds the old
		// position, so the requested target time is reported instead.
		if ((movieInfo.isSeekingRequested())
				|| (movieInfo.getBufferingState() == BUFFERING_STATE.BUFFERING)) {
			ret = movieInfo.getTargetTime();
		}
		return ret;
	}

	/**
	 * Returns the duration of the file.
	 * @return the duration.
	 */
	public long getDuration() {
		return movieInfo.getDuration();
	}

	/**
	 * Returns open state
	 * 
	 * @return Open state, see {@link OPEN_STATE}
	 */
	public OPEN_STATE getOpenState() {
		return movieInfo.getOpenState();
	}

	/**
	 * Returns current play rate.
	 * 
	 * @return play rate
	 */
	public float getPlayRate() {
		return movieInfo.getPlayRate();
	}

	/**
	 * Returns play state
	 * 
	 * @return play state, see {@link PLAY_STATE}
	 */
	public PLAY_STATE getPlayState() {
		return movieInfo.getPlayState();
	}

	/**
	 * Returns playing time since play is called.
	 * 
	 * @return playing time since play is called (ms).
	 */
	public long getPlayTime() {
		return movieInfo.stopWatch.getElapsedTime();
	}

	/**
	 * Returns current repeat end time
	 * 
	 * @return repeat end time(ms)
	 */
	public long getRepeatEndTime() {
		return movieInfo.getRepeatEndTime();
	}

	/**
	 * Returns current repeat start time
	 * 
	 * @return repeat start time(ms)
	 */
	public long getRepeatStartTime() {
		return movieInfo.getRepeatStartTime();
	}

	/**
	 * Returns current screen ratio
	 * 
	 * @return screen ratio.
	 */
	public SCREEN_RATIO getScreenRatio() {
		return movieInfo.getScreenRatio();
	}

	/**
	 * Returns step for forward() and backward().
	 * 
	 * @return step(ms).
	 */
	public int getStep() {
		return movieInfo.getStep();
	}

	/**
	 * Returns current repeat state
	 * 
	 * @return true if repeat is on.
	 */
	public boolean isRepeat() {
		return movieInfo.isRepeat();
	}

	/**
	 * Opens a file.
	 * 
	 * @param fileName
	 *            the filename to be played
	 * 
	 * @param startTime
	 *            the start time(ms)
	 * 
	 * @return an open result. Returns a negative value on error.
	 * 
	 * @throws LibAuthFailedException
	 *             Library authorization is failed.
	 * 
	 * @throws FileNotFoundException
	 *             no such file.
	 * 
	 * @throws StreamException
	 *             stream error.
	 * 
	 * @throws DecoderException
	 *             decoder error.
	 * 
	 * @throws FormatException
	 *             format error.
	 */
	public int open(final String fileName, final int startTime)
			throws LibAuthFailedException, FileNotFoundException,
			StreamException, DecoderException, FormatException {
		// A negative result leaves the state CLOSED and starts no threads or renderers.
		movieInfo.setOpenState(OPEN_STATE.OPENING);
		int ret = movieInfo.ffmpeg.openMovie(fileName);

		if (ret < 0) {
			Log.e(TAG, String.format(
					"openMovie returns error (%d) - %s", ret, fileName));
			movieInfo.setOpenState(OPEN_STATE.CLOSED);
		} else {
			// The array order is width, height, audio sample rate, audio channels.
			int[] arr = movieInfo.ffmpeg.getMovieInfo();
			movieInfo.setVideoWidth(arr[0]);
			movieInfo.setVideoHeight(arr[1]);
			movieInfo.setAudioSampleRate(arr[2]);
			movieInfo.setAudioChannels(arr[3]);

			movieInfo
					.setDuration((long) (movieInfo.ffmpeg.getMovieDuration() * 1000.0));
			movieInfo.setPlayRate(INITIAL_PLAY_RATE);
			// The end is set first: against the initial end of -1, a start of 0 would be swapped.
			movieInfo.setRepeatEndTime(getDuration());
			movieInfo.setRepeatStartTime(0);
			// A player closed before starts over as a new one does, so the first frames start it.
			movieInfo.setPlayState(PLAY_STATE.INITIALIZING);
			movieInfo.setBufferingState(BUFFERING_STATE.BUFFERING);

			gl2Renderer = new VideoRenderer(movieInfo);
			movieInfo.getView().setRenderer(gl2Renderer);
			// Frames are drawn only when a render is requested, not continuously.
			movieInfo.getView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			
			packetReader = new PacketReader(movieInfo, packetReaderEventListener);
			audioDecoder = new AudioDecoder(movieInfo);
			videoDecoder = new VideoDecoder(movieInfo, videoDecoderEventListener);
			audioRenderer = new AudioRenderer(movieInfo);

			packetReader.start();
			audioDecoder.start();
			videoDecoder.start();
			// The audio renderer is started paused. Sound begins only when play() resumes it.
			audioRenderer.pause();
			audioRenderer.start();
			movieInfo.setOpenState(OPEN_STATE.OPENED);
			
			// Seeks to the start position on its own thread after 100 ms. seek() itself sleeps,
			// and open() returns without waiting for it.
			class Starter implements Runnable{
				StwPlayer player;
				int startTime;
				Starter(StwPlayer player, int startTime){
					this.player = player;
					this.startTime = startTime;
				}
				public void run() {
				    try {
				        Thread.sleep(100);
				    } catch (InterruptedException e1) {
				        e1.printStackTrace();
				    }
				    try {
						player.seek(startTime);
					} catch (LibAuthFailedException e) {						
					}
				}
			}
			new Thread(new Starter(this, startTime)).start();
		}

		return ret;
	}

	/**
	 * Pause playing
	 */
	public void pause() {
		// Ignored while buffering or stopped. The stopwatch is paused along with the audio.
		if ((movieInfo.getBufferingState() != BUFFERING_STATE.BUFFERING)
				&& (movieInfo.getPlayState() != PLAY_STATE.STOPPED)) {
			movieInfo.setPlayState(PLAY_STATE.PAUSED);
			movieInfo.stopWatch.pause();
			if (audioRenderer != null) {
				audioRenderer.pause();
			}
		}
	}

	/**
	 * Starts playing
	 */
	public void play() {
		// Ignored while buffering or stopped. The stopwatch and audio resume together.
		if ((movieInfo.getBufferingState() != BUFFERING_STATE.BUFFERING)
				&& (movieInfo.getPlayState() != PLAY_STATE.STOPPED)) {
			movieInfo.setPlayState(PLAY_STATE.PLAYING);
			movieInfo.stopWatch.start();
			if (audioRenderer != null) {
				audioRenderer.resume();
			}
		}
	}

	/**
	 * Set current time
	 * 
	 * @param currentTime
	 *            current time(ms)
	 * @throws LibAuthFailedException
	 */
	public void setCurrentTime(long currentTime) throws LibAuthFailedException {
		seek(currentTime);
	}

	/**
	 * Set play rate
	 * @param playRate the play rate
	 * @throws LibAuthFailedException
	 */
	public void setPlayRate(float playRate) throws LibAuthFailedException {
		movieInfo.setPlayRate(playRate);
	}

	/**
	 * Set repeat state
	 * 
	 * @param bRepeat
	 *            repeat state
	 */
	public void setRepeat(boolean bRepeat) {
		movieInfo.setRepeat(bRepeat);
	}

	/**
	 * Set repeat end time
	 * 
	 * @param endTime
	 *            end time(ms)
	 */
	public void setRepeatEndTime(long endTime) {
		movieInfo.setRepeatEndTime(endTime);
	}

	/**
	 * Set repeat start time
	 * 
	 * @param startTime
	 *            start time(ms)
	 */
	public void setRepeatStartTime(long startTime) {
		movieInfo.setRepeatStartTime(startTime);
	}

	/**
	 * Set screen ratio
	 * 
	 * @param screenRatio
	 *            Screen ratio
	 */
	public void setScreenRatio(SCREEN_RATIO screenRatio) {
		movieInfo.setScreenRatio(screenRatio);
	}

	/**
	 * Set step for forward() and backward()
	 * 
	 * @param step
	 *            step(ms)
	 */
	public void setStep(int step) {
		movieInfo.setStep(step);
	}

	

	long getAudioClock() {
		return movieInfo.getAudioClock();
	}

	
	long getVideoClock() {
		return movieInfo.getVideoClock();
	}

	
	void setAudioClock(long audioClock) {
		movieInfo.setAudioClock(audioClock);
	}
	
	
	void setVideoClock(long videoClock) {
		movieInfo.setVideoClock(videoClock);
	}

	
	
	/**
	 * Jumps to the position specified
	 * 
	 * @param time
	 *            seek target time(ms)
	 * @throws LibAuthFailedException
	 */
	private void seek(long time) throws LibAuthFailedException {
		// Only one seek can be pending at a time. The flag set here is cleared only by onSeekDone
		// with exactly this target time, and forward(), backward() and later seeks are ignored
		// until then. The queues are emptied before the new target is stored, so no data from
		// before the seek is decoded after it.
		// Nothing is sought before open() or after close().
		if (!movieInfo.isSeekingRequested() && packetReader != null) {
			movieInfo.clearAllQueues();
			// The target is stored before the flag is raised. From then on, getCurrentTime()
			// returns the target instead of the audio clock.
			movieInfo.setTargetTime(time);
			movieInfo.setSeekingRequested(true);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			audioRenderer.pause(true);
			packetReader.seek(time);
		}
	}

	

	private void setListener(PlayerEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds up running time across pauses and never resets. For example, 3000 ms of playing, a
	 * pause, then 2000 ms more gives 5000.
	 */
	private class StopWatch {
		private boolean running = false;
		private long startTime = 0;
		private long totalTime = 0;

		/**
		 * Returns the elapsed time
		 * 
		 * @return elapsed time in long
		 */
		synchronized long getElapsedTime() {
			long elapsed;
			if (running) {
				// While running, the current stretch is added to the total from earlier stretches.
				elapsed = (System.currentTimeMillis() - startTime) + totalTime;
			} else {
				elapsed = totalTime;
			}
			return elapsed;
		}

		void pause() {
			stop();
		}

		
		/**
		 * Starts the timer
		 */
		synchronized void start() {
			// Calling start() again while running keeps the original start time.
			if (!running) {
				startTime = System.currentTimeMillis();
				running = true;
			}

		}

		

		/**
		 * Stops the timer
		 */
		synchronized void stop() {
			// Adds the current stretch to the total. Calling stop() again while stopped does
			// nothing.
			if (running) {
				totalTime += System.currentTimeMillis() - startTime;
				startTime = 0;
				running = false;
			}
		}
	}
	

}
