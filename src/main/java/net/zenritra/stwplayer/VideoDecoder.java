/*
 * Runs a dedicated thread that decodes video packets from the shared movie state, paces them
 * against the audio clock and queues finished frames for rendering. The loop polls
 * movieInfo.videoPacketQueue and decodes through the FFMPEG object taken from movieInfo. It waits
 * when video is ahead of audio, drops frames that are too late, and offers the rest to
 * videoSampleQueue before requesting a render. start launches the thread, and close sets the quit
 * flag, interrupts the thread and joins it.
 */
package net.zenritra.stwplayer;

import java.util.concurrent.atomic.AtomicBoolean;

class VideoDecoder {

	private FFMPEG ffmpeg;
	
	/**
	 * Read by the decode loop and by the idle loop after it; atomic, so a set from close on
	 * another thread is seen.
	 */
	private AtomicBoolean bQuit = new AtomicBoolean(false);	
	StwPlayer.MovieInformation movieInfo;
	private VideoDecoderEventListener listener;
	
	private Thread mThread;	
	
	private static final String TAG = "VideoDecoder";
	
	static interface VideoDecoderEventListener {
		public void onRepeatEndReached() throws LibAuthFailedException;
		public void onBufferingDone();
	}
	
	public VideoDecoder(StwPlayer.MovieInformation info, VideoDecoderEventListener listener) {
		movieInfo = info;
		ffmpeg = movieInfo.ffmpeg;		
		
		setListener(listener);
		mThread = new Thread(videoDecoderThread, "VideoDecoderThread");
	}
	
	Runnable videoDecoderThread = new Runnable() {
		public void run() {
			try {
				IntHolder framePtr = new IntHolder(-1);
				DoubleHolder ptsHolder = new DoubleHolder(-1.0);
				DoubleHolder frameDelay = new DoubleHolder(-1.0);

				boolean bFindKeyFrame = false;
				int frameToSkip = 0;		
				
				boolean bVideoLate = false;
				boolean bVideoFast = false;
				
				while (!bQuit.get()) {
					
					// An empty queue is polled again after 10 ms.
					Packet pkt = movieInfo.videoPacketQueue.poll();
					
					if (pkt == null) {
						Thread.sleep(10);
						continue;
					}
					
					// 디코딩 실패 후에는 키프레임이 나올 때까지 최대 frameToSkip개의 패킷을 버린다.
					if (bFindKeyFrame) {
						if ( ( frameToSkip > 0 ) && (pkt.keyFrame == 0) ) {
							frameToSkip--;
							ffmpeg.dropPacket(pkt.packetPtr);
							continue;
						}						
						bFindKeyFrame = false;
					}
										
	    			long n = System.nanoTime();
	    			int ret = ffmpeg.decodeVideo(pkt.packetPtr, framePtr, ptsHolder, frameDelay);
	    			
					if (((System.nanoTime() - n) / 1000) > 60000) {
					}
	    					
					if (ret <= 0) {
						// After a failed decode, up to 50 following non-key packets are dropped; a
						// key packet ends the skip early.
						bFindKeyFrame = true;
						frameToSkip    = 50;
						continue;
					}
					
					// Seconds become milliseconds, so a pts of 1.5 and a delay of 0.04 give 1500
					// and 40; a pts of 0 is replaced by the current video clock.
					VideoSample sample = new VideoSample(framePtr.value, (long)(ptsHolder.value * 1000), (int)(frameDelay.value * 1000));
					if (sample.pts == 0) {
						sample.pts = movieInfo.getVideoClock();
					}

					// Positive avSync means audio is ahead, so the frame is late; zero or negative
					// means the frame is early.
					int avSync = (int)(movieInfo.getAudioClock() - sample.pts);
										
					if (avSync <= 0) {
						
						avSync = -avSync;
						
						// 비디오가 앞서 있으면 차이의 절반만큼 대기한다. 차이가 1초를 넘으면 짧게만 대기한다.
						if (avSync > 1000 ) avSync = 5;
						
						// Half the gap, rounded down to a multiple of 5, is slept in 5 ms steps,
						// with an early stop on seek. Example: 37 ms ahead gives 18 - 3 = 15,
						// which is three sleeps; more than 1000 ms ahead gives 2 - 2 = 0, so there
						// is no wait.
						long sleepTime = avSync/2 - (avSync/2)%5;
						
						if (!bVideoFast) {
							bVideoFast = true;
						}
						
						for (int i = 0; i < sleepTime; i += 5) {
							
							Thread.sleep(5);
							if (movieInfo.isSeekingRequested()) {
								break;
							}		
						}
					}
					else {
						
						// The limit is 2.5 frame delays: with a 40 ms delay, a frame more than 100
						// ms behind audio is dropped.
						int audioLateLimit = (int)(sample.delay * 2.5);
						
						// 비디오가 허용 한도 이상 늦으면 프레임을 버린다.
						if (avSync > audioLateLimit) {
							
							if (!bVideoLate) {
								bVideoLate = true;									
							}
							
							ffmpeg.dropVideoFrame(sample.videoFramePtr);
							continue;
						}
					}
					
					if (bVideoLate) {
						bVideoLate = false;
					}
					
					if (bVideoFast) {
						bVideoFast = false;
					}
					
					// Past the repeat end the frame is released and the listener told, and the
					// loop goes on consuming packets.
					if (movieInfo.isRepeat() && movieInfo.getRepeatEndTime() < sample.pts) {
						ffmpeg.dropVideoFrame(sample.videoFramePtr);						
						if (listener != null)
    						listener.onRepeatEndReached();
						continue;
					}
					
					// Holds the frame until it is queued or a seek or a close drops it. While not PLAYING it
					// retries every 10 ms, and when the queue is full every 30 ms.
					try {
						while(true) {
							if (movieInfo.isSeekingRequested()) {
								ffmpeg.dropVideoFrame(sample.videoFramePtr);
								break;
							}
						
							if (movieInfo.getBufferingState() == StwPlayer.BUFFERING_STATE.BUFFERING)
								if (listener != null)
									listener.onBufferingDone();
						
							if (movieInfo.getPlayState() != StwPlayer.PLAY_STATE.PLAYING) {
								Thread.sleep(10);
								continue;
							}
						
							if (movieInfo.videoSampleQueue.offer(sample)) {
								movieInfo.setVideoClock(sample.pts);							
								movieInfo.getView().requestRender();
								break;
							}
							else
								Thread.sleep(30);
						}
					} catch (InterruptedException e) {
						ffmpeg.dropVideoFrame(sample.videoFramePtr);
						throw e;
					}
				}
				
			} catch (InterruptedException e) {
			} catch (LibAuthFailedException e) {
			} catch (RuntimeException e) {
				// Records the error on the shared movie state before the rethrow ends the thread.
				movieInfo.setError(StwPlayer.PlayerErrorCode.VIDEO_DECODER_ERROR, "비디오 디코더 에러");
				throw e;
			}
			
			// After an interrupt or an auth failure ends the loop, the thread sleeps here until
			// bQuit is set, swallowing interrupts.
			while(!bQuit.get()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {					
				}
			}
					
		}
	};

	void close() throws InterruptedException {
		bQuit.set(true);
		
		// The interrupt breaks any sleep so the loops see bQuit, and join waits until run returns.
		if (mThread.isAlive()) {
			mThread.interrupt();
			mThread.join();
		}
	}
		
	private void setListener(VideoDecoderEventListener l) {
		listener = l;
	}

	void start() {
		mThread.start();
	}

}
