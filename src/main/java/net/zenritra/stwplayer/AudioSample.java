/*
 * Holds a native audio buffer address, its size and a pts, passed from the decoder thread to the
 * renderer thread through the sample queue.
 */
package net.zenritra.stwplayer;

class AudioSample {
	int audioBufPtr = 0;
	int audioBufSize = 0;
	long pts = 0;

	AudioSample(int bufPtr, int bufSize, long pts) {
		this.audioBufPtr = bufPtr;
		this.audioBufSize = bufSize;
		this.pts = pts;
	}
	
	public String toString() {
		return String.format("buf:0x%08x pts:%d size:%d(%d)", audioBufPtr, pts, audioBufSize, audioBufSize/4);
	}
}
