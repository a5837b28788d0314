/*
 * Plays decoded audio through an Android AudioTrack on its own thread, taking samples from the
 * shared movie state's audio sample queue. Other threads steer it only through atomic flags: pause
 * and resume toggle playback, flush asks for a track flush that is carried out while paused, and
 * close sets quit, interrupts the thread and joins it. Each loop pass checks the pause, buffering
 * and play states before polling. The sample is then written either directly or, when the play
 * rate is not 1.0, through the native rate-change path, and the movie's audio clock advances to
 * the sample's pts.
 */
package net.zenritra.stwplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicBoolean;

class AudioRenderer {
	private static final String TAG = "AudioRenderer";

	AudioTrack track;
    int minSize;
    int sampleRate;
    int channels;
	StwPlayer.MovieInformation movieInfo;
	FFMPEG ffmpeg;
	
	private static boolean sbSkipPlay = false;
	private static boolean sbSkipSoundTouch = false;

	
	private AtomicBoolean bNeedToFlush = new AtomicBoolean(false);
	private AtomicBoolean  bPause = new AtomicBoolean(false);
	private AtomicBoolean  bQuit = new AtomicBoolean(false);
	Thread mThread;
	
	AudioRenderer(StwPlayer.MovieInformation _movieInfo) {
		this.ffmpeg = _movieInfo.ffmpeg;
		this.movieInfo = _movieInfo;

		setAudioFormat(_movieInfo.getAudioSampleRate(), _movieInfo.getAudioChannels());
		
		mThread = new Thread(audioRendererThread, "AudioRendererThread");
	}
	
	void close() throws InterruptedException {
		bQuit.set(true);
		if (mThread.isAlive()) {
			mThread.interrupt();
			mThread.join();
		}
	}
	
	void flush() {
		bNeedToFlush.set(true);
	}
	
	void pause() {
		bPause.set(true);
	}
	
	void pause(boolean bFlush) {
		pause();
		if (bFlush) {
			flush();
		}
	}
	
	void resume() {
		bPause.set(false);
	}
	
	/**
	 * Releases any earlier track, then builds a streaming 16-bit PCM track sized to the platform
	 * minimum buffer. Any channel count of 2 or more becomes stereo, so 6 channels play as stereo
	 * and 1 plays as mono.
	 */
	void setAudioFormat(int sampleRate, int channels) {
		if (track != null) {
			this.track.stop();
			this.track.release();
		}

		this.sampleRate = sampleRate;
		this.channels = channels;
		minSize = AudioTrack.getMinBufferSize(sampleRate, channels >= 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels >= 2 ? AudioFormat.CHANNEL_OUT_STEREO: AudioFormat.CHANNEL_OUT_MONO , 
			AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * The track is put into play right away; the thread pauses it again if playback is not in the
	 * PLAYING state.
	 */
	void start() {
		mThread.start();
		track.play();
	}
	
	Runnable audioRendererThread = new Runnable() {
		public void run() {
    		try {
				boolean bLastPlayEnded = false;
    			while (!bQuit.get()) {
    				
    				if (bPause.get()) {
    					if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
    						track.pause();

    					// A flush requested by flush or pause(true) happens only here, while
    					// paused; a request made while playing waits for the next pause.
    					if (bNeedToFlush.getAndSet(false)) {
    						track.flush();
    					}
    						
    					Thread.sleep(10);
    					continue;
    				}
        			if (movieInfo.getBufferingState() == StwPlayer.BUFFERING_STATE.BUFFERING) {
        				Thread.sleep(10);
        				continue;
        			}
        			if (movieInfo.getPlayState() != StwPlayer.PLAY_STATE.PLAYING) {
    					if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
    						track.pause();
        				Thread.sleep(10);
        				continue;
        			}

    				AudioSample sample;
    				sample = movieInfo.audioSampleQueue.poll();
    				if (sample == null) {
						// The track is paused only when isPlayEnded turns true after being false,
						// not on every empty poll.
						boolean bPlayEnded = movieInfo.isPlayEnded();
						if (bLastPlayEnded != bPlayEnded){
							bLastPlayEnded = bPlayEnded;
							if (bPlayEnded) {
								track.pause();
							}
						}
						Thread.sleep(10);
						continue;
    				}
    				
					// Samples that arrive during a seek or buffering are discarded, and their
					// native buffers are dropped rather than played.
					if (movieInfo.isSeekingRequested()) {
						ffmpeg.dropAudioBuffer(sample.audioBufPtr);
	        			continue;
					}
					if (movieInfo.getBufferingState() == StwPlayer.BUFFERING_STATE.BUFFERING) {
						ffmpeg.dropAudioBuffer(sample.audioBufPtr);
	        			continue;
					}

					if (sbSkipPlay) {
						ffmpeg.dropAudioBuffer(sample.audioBufPtr);
						continue;
					}

					if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
						track.play();

					movieInfo.setAudioClock(sample.pts);

					short[] sampleBuf;
					if (sbSkipSoundTouch || movieInfo.getPlayRate() == 1.0F) {
						sampleBuf = ffmpeg.getShortArrayFromAudioSample(sample.audioBufPtr, sample.audioBufSize);
						if (sampleBuf != null) {
							track.write(sampleBuf, 0, sampleBuf.length);
						}
					} else {
						// rate-changed playback: feed the sample in, then drain processed output
						ffmpeg.putAudioSample(sample.audioBufPtr, sample.audioBufSize);
						// Clearing the pointer leaves the sample without a reference to the buffer
						// handed to putAudioSample.
						sample.audioBufPtr = 0;
						IntHolder sampleBufPtr= new IntHolder(-1);
						IntHolder sampleBufSize= new IntHolder(-1);
						
						// Up to five zero returns are tolerated across the whole drain, not per
						// write; the sixth ends it. For example, the returns 1, 0, 0, 1, 0, 0, 0,
						// 0 stop at the last zero.
						int retry_cnt = 5;
						
						while (true) {
							sampleBufPtr.value = -1;
							sampleBufSize.value = -1;
							
			            	int ret = ffmpeg.receiveAudioSample(sampleBufPtr, sampleBufSize);
			            	
			            	if (ret > 0) {
								sampleBuf = ffmpeg.getShortArrayFromAudioSample(sampleBufPtr.value, sampleBufSize.value);
								if (sampleBuf != null) {
									track.write(sampleBuf, 0, sampleBuf.length);
								} else {
									break;
								}
			            	} else if (ret == 0) {
			            		if (retry_cnt > 0)
			            			retry_cnt--;
			            		else
			            			break;
			            	} else if (ret < 0) {
			            		movieInfo.setError(StwPlayer.PlayerErrorCode.AUDIO_RENDERER_ERROR, "오디오 배속 재생 에러");
			            		break;
			            	}
						}
					}
    			}
    		} catch (InterruptedException e) {
    		} catch (LibAuthFailedException e) {
				
			} catch (RuntimeException e) {
				movieInfo.setError(StwPlayer.PlayerErrorCode.AUDIO_RENDERER_ERROR, "오디오 출력 에러");
				track.release();
				throw e;
			}
    		
			// Stop, flush and release run only after a normal exit or an interrupt (a runtime
			// error releases the track before it is rethrown); then the thread idles until bQuit.
			track.stop();
			track.flush();
			track.release();
			while (!bQuit.get()) {
    			try {
    				Thread.sleep(100);
    			} catch (InterruptedException e) {
    			}
			}
		}
	};
}
