/*
 * Runs a background thread that reads packets from the decoder and routes them into the video and
 * audio queues of movieInfo, backing off while the queues are full. Each loop pass first passes
 * pause changes to the native side, then serves any seek requested through seek(), then either
 * waits for the queues to drain after end of file or reads one packet. Other threads talk to the
 * loop only through the atomic flags. start must follow construction, and close sets the quit
 * flag, interrupts and joins.
 */
package net.zenritra.stwplayer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class PacketReader {
	interface PacketReaderEventListener {
		void onBufferingStarted() throws LibAuthFailedException;
		void onSeekDone(long ms);
	}
	
	private static final String TAG = "PacketReader";

	/**
	 * Always true, so the constructor creates the thread and start launches it.
	 */
	private static final boolean bRead = true; 

	private AtomicBoolean bQuit = new AtomicBoolean(false);
	private AtomicBoolean bSeekRequested = new AtomicBoolean(false);
	private StwPlayer.MovieInformation movieInfo = null;
	private FFMPEG ffmpeg = null;
	
	/**
	 * Three listener slots; the constructor fills only the first, and null slots are skipped.
	 */
	private PacketReaderEventListener[] listeners = new PacketReaderEventListener[3];
	private Runnable packetReaderThread = new Runnable() {
		@Override
		public void run() {
			// Holders are reused for every native read; their values are copied into a new Packet
			// each time.
			IntHolder pktHolder = new IntHolder(-1);
			IntHolder keyFrame = new IntHolder(0);
			DoubleHolder ptsHolder = new DoubleHolder(-1.0);
			DoubleHolder durationHolder = new DoubleHolder(-1.0);
			
			try {
				// Previous states, so that pause and play-ended are reported only when they
				// change.
				boolean bLastPaused = false;
				boolean bLastPlayEnded = false;
				boolean bPaused = false;
				boolean bPlayEnded = false; 
				long seekTargetTime = 0;

				// Listeners hear "buffering started" once before the first packet is read.
				for(int i = 0; i < 3; i++) {
					if(listeners[i] != null) {
						listeners[i].onBufferingStarted();
					}
				}

				while(!bQuit.get()) {
					// Reset so that a read which returns no packet leaves -1, which dropPacket
					// ignores.
					pktHolder.value = -1;
					
					bPaused = (movieInfo.getPlayState() == StwPlayer.PLAY_STATE.PAUSED) ? true : false;
					if(bPaused != bLastPaused) {
						bLastPaused = bPaused;
						if(bPaused) {
							ffmpeg.pause(true);
						}
						else {
							ffmpeg.pause(false);
						}
					}

					//
					// PacketReader 스레드의 역할.
					// 
					// 0. 일시정지 상태를 FFMPEGNative에 알린다.
					// 
					// 1. 시크요청이 있는지 체크한다.
					// 있다면 큐를 클리어하고 FFMPEGNative에 요청한다.
					//
					// 2. FFMPEGNative의 readPacket을 호출해서 패킷을 읽고,
					// 패킷정보 구조체에 담아 해당하는 큐에 넣는다.
					// 큐 허용크기가 가득차면 그 시점에서 sleep한다.
					if(bSeekRequested.getAndSet(false)) {
						// Takes the target and clears it; seek() writes the target before raising
						// the flag, so the thread sees the new value.
						seekTargetTime = targetTime.getAndSet(-1);
						movieInfo.clearPacketQueues();
						for(int i = 0; i < 3; i++) {
							if(listeners[i] != null) {
								listeners[i].onBufferingStarted();
							}
						}
						Thread.sleep(100);
						// Milliseconds to seconds for the native seek, e.g. 12500 ms becomes 12.5.
						int ret = ffmpeg.seek(seekTargetTime / 1000.0);
						if(ret < 0) {
						}
						movieInfo.setAudioClock(seekTargetTime);
						movieInfo.setVideoClock(seekTargetTime);
						// Clearing end of file resumes reading, and resetting bLastPlayEnded lets
						// play-ended fire again after the seek.
						movieInfo.setEndOfFile(false);
						bLastPlayEnded = false;
						
						for(int i = 0; i < 3; i++) {
							if(listeners[i] != null) {
								listeners[i].onSeekDone(seekTargetTime);
							}
						}
					}
					
					// After end of file, polls every 10 ms until all queues are empty and marks
					// play as ended once, on the change to empty.
					if( 
							movieInfo.isEndOfFile() ||
							ffmpeg.isEOF() != 0 
					) { // 끝까지 읽었으므로 모든 큐가 비워질 때까지 기다린다.
						Thread.sleep(10);
						bPlayEnded = movieInfo.isAllQueuesEmpty();						
						if(bLastPlayEnded != bPlayEnded) {
							bLastPlayEnded = bPlayEnded;
							if(bPlayEnded) {
								movieInfo.setPlayEnded(true);
							}							
						}
					}
					else {
						// Full queues: wait 10 ms and start the pass again, which still lets pause
						// and seek changes through.
						if(movieInfo.isPacketQueuesFull()) {
							Thread.sleep(10);
							continue;
						}

						long t1 = System.nanoTime();
						int ret = ffmpeg.readPacket(pktHolder, ptsHolder, durationHolder, keyFrame);
						long dur = System.nanoTime() - t1;
						dur /= 1000;
						if(dur > 10000) {
						}
						
						// -2 means end of file; any other negative result records an error and
						// leaves the loop.
						if(ret < 0) {
							// -2: 파일 끝
							if(ret == -2) {
								movieInfo.setEndOfFile(true);
								Thread.sleep(100);
								continue;
							}
							else {
								movieInfo.setError(StwPlayer.PlayerErrorCode.PACKET_READER_ERROR, "read 에러");
								break;
							}
						}
						if( ret != 0 ) {
							// Seconds to milliseconds, e.g. pts 1.234 s becomes 1234 and duration
							// 0.040 s becomes 40.
							Packet pkt = new Packet(pktHolder.value, (long)(ptsHolder.value * 1000.0), (int)(durationHolder.value * 1000.0), keyFrame.value);
							BlockingQueue<Packet> packetQueue = null;
							// 1: 비디오 패킷, 2: 오디오 패킷
							if(ret == 1) {
								packetQueue = movieInfo.videoPacketQueue;
							}
							else if(ret == 2) {
								packetQueue = movieInfo.audioPacketQueue;
							}
							else {
								// Packets that are neither video (1) nor audio (2) are released at
								// once and not queued.
								ffmpeg.dropPacket(pkt.packetPtr);
								continue;
							}

							if(packetQueue != null) {
								// Retries every 10 ms until the queue accepts the packet; if a
								// seek is pending, the packet is released instead, so a stale
								// packet is not queued after the queues are cleared.
								while(true) {
									if(movieInfo.isSeekingRequested()) {
										ffmpeg.dropPacket(pkt.packetPtr);
										break;
									}
									if(!packetQueue.offer(pkt)) {
										Thread.sleep(10);
									}
									else {
										break;
									}
								}
							}
						}
					}
				} // while(!bQuit...
			}
			catch(InterruptedException ie) {
			}
			catch(LibAuthFailedException lafe) {
			}
			catch(RuntimeException e) {
				// Records the error so the player can see it, then rethrows.
				movieInfo.setError(StwPlayer.PlayerErrorCode.PACKET_READER_ERROR, "read 에러");
				throw(e);
			}
			// After the loop ends by error or exception, the thread idles until close sets bQuit,
			// so close's interrupt and join still end it.
			while(!bQuit.get()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
			}
		}
	};
	private AtomicLong targetTime = new AtomicLong(-1);

	private Thread mThread = null;

	PacketReader(StwPlayer.MovieInformation movieInfo, PacketReaderEventListener listener) {
		this.movieInfo = movieInfo;
		this.ffmpeg = movieInfo.ffmpeg;
		setListener(listener);
		if(bRead) mThread = new Thread(packetReaderThread, "PacketReaderThread");
	}

	/**
	 * Sets the quit flag first, then interrupts any sleep and waits for the thread to finish.
	 */
	void close() throws InterruptedException {
		bQuit.set(true);
		if(mThread.isAlive()) {
			mThread.interrupt();
			mThread.join();
		}
	}

	/**
	 * The target is written before the flag is raised, so the reader thread never sees the flag
	 * without the matching target.
	 */
	void seek(long time) {
		targetTime.set(time);
		bSeekRequested.set(true);
	}
	
	private void setListener(PacketReaderEventListener listener) {
		setListener(listener, null, null);
	}
	
	private void setListener(PacketReaderEventListener listener, 
			PacketReaderEventListener listener2, 
			PacketReaderEventListener listener3) {
		this.listeners[0] = listener;
		this.listeners[1] = listener2;
		this.listeners[2] = listener3;
	}

	void start() {
		if(bRead) mThread.start();
	}

}
