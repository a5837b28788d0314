/*
 * One native packet pointer with pts and duration in milliseconds and a keyframe flag, as
 * PacketReader queues it.
 */
package net.zenritra.stwplayer;

class Packet {
	int duration = 0;
	int keyFrame = 0;
	int packetPtr = 0;
	long pts = 0;
	
	Packet(int ptr, long pts, int duration, int keyFrame) {
		this.packetPtr = ptr;
		this.pts = pts;
		this.duration = duration;
		this.keyFrame = keyFrame;
	}
	
	@Override
	public String toString() {
		// A keyframe gets the "(K)" prefix.
		return String.format("%sptr:0x%08x pts:%d dur:%d", ((keyFrame == 0) ? "" : "(K)"), packetPtr, pts, duration);
	}
}
