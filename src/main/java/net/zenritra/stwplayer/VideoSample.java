/*
 * Plain holder that links the decoder's output queue to VideoRenderer: a native frame handle plus
 * its timing values.
 */
package net.zenritra.stwplayer;

/**
 * videoFramePtr is a native frame handle; pts and delay are in ms.
 */
class VideoSample {
	int videoFramePtr = 0;
	long pts = 0;
	int delay = 0;

	VideoSample(int framePtr, long pts, int delay) {
		this.videoFramePtr = framePtr;
		this.pts = pts;
		this.delay = delay;
	}
}
