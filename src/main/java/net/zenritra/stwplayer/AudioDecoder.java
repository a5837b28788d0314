/*
 * Runs one background thread that pulls compressed audio packets from the shared movie state,
 * decodes them through native calls, and hands timed samples to the audio sample queue. Packets
 * more than 100 ms behind the video clock are dropped without being decoded. The constructor
 * builds the thread, start launches it, and close sets the quit flag, interrupts the thread and
 * waits for it.
 */
package net.zenritra.stwplayer;

import java.util.concurrent.atomic.AtomicBoolean;

class AudioDecoder {
	private static final String TAG = "AudioDecoder";

	private static final boolean sbSkipDecode = false;
	StwPlayer.MovieInformation movieInfo;
	FFMPEG ffmpeg;
	
	AtomicBoolean  bQuit = new AtomicBoolean(false);
	Thread mThread;
	
	AudioDecoder(StwPlayer.MovieInformation _movieInfo) {
		this.ffmpeg = _movieInfo.ffmpeg;
		this.movieInfo = _movieInfo;

		mThread = new Thread(audioDecoderThread, "AudioDecoderThread");
	}
	
	/**
	 * bQuit must be set before the join, because after its loop ends the thread idles until bQuit
	 * is true and would otherwise keep join waiting.
	 */
	void close() throws InterruptedException {
		bQuit.set(true);
		
		if (mThread.isAlive()) {
			mThread.interrupt();
			mThread.join();
		}
	}
	
	void start() {
		mThread.start();
	}
	
	Runnable audioDecoderThread = new Runnable() {
		public void run() {
			boolean bLateAudio= false;

			try {
				IntHolder bufPtr  = new IntHolder(-1);
				IntHolder size= new IntHolder(-1);
				DoubleHolder pts= new DoubleHolder(-1);

				while (!bQuit.get()) {
					Packet packet = movieInfo.audioPacketQueue.poll();
					if (packet == null) {
	        			Thread.sleep(10);
						continue;
					}

					final int nLateAudioThresholdMs= 100;  // ms
					// Lateness is the video clock minus the packet pts. For example, a clock of
					// 5300 and a pts of 5150 give 150, which is over 100, so the packet is
					// dropped.
					int lateMs = (int) (movieInfo.getVideoClock() - packet.pts);
					if (lateMs > nLateAudioThresholdMs) {
						if (!bLateAudio) {
							bLateAudio = true;
						}
						ffmpeg.dropPacket(packet.packetPtr);
						continue;
					} else if (bLateAudio) {
						bLateAudio = false;
					}

					// A positive return means the holders now carry the buffer address, the size
					// and the pts, which is scaled by 1000 into the sample's long pts.
					int ret = ffmpeg.decodeAudio(packet.packetPtr, bufPtr, size, pts);
					if (ret > 0) {
						AudioSample sample = new AudioSample(bufPtr.value, size.value, (long)(pts.value * 1000));
						// The sample is retried until the queue takes it, is dropped on a seek
						// or a close, and waits while not playing.
						try {
							while (true) {
								if (movieInfo.isSeekingRequested()) {
									ffmpeg.dropAudioBuffer(sample.audioBufPtr);
									break;
								}
								if (movieInfo.getPlayState() != StwPlayer.PLAY_STATE.PLAYING) {
				        			Thread.sleep(10);
				        			continue;
								}
								if (movieInfo.audioSampleQueue.offer(sample))
									break;
			        			Thread.sleep(10);
							}
						} catch (InterruptedException e) {
							ffmpeg.dropAudioBuffer(sample.audioBufPtr);
							throw e;
						}
					}
				}
			}catch (InterruptedException e) {
			}catch (LibAuthFailedException e) {
				
			} catch (RuntimeException e) {
				movieInfo.setError(StwPlayer.PlayerErrorCode.AUDIO_DECODER_ERROR, "오디오 디코더 에러");
				throw e;
			}

			// Once the loop exits on an interrupt or quit, the thread stays alive, sleeping, until
			// bQuit is set, so close's join returns only after close has run.
			while (!bQuit.get()) {
    			try {
    				Thread.sleep(100);
    			} catch (InterruptedException e) {
    			}
			}
		}
	};
}
