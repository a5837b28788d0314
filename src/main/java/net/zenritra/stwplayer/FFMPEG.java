/*
 * Binds the abstract FFMPEG wrapper to the native singleton at construction.
 */
package net.zenritra.stwplayer;

class FFMPEG extends FFMPEGTAbstract {
	FFMPEG() {
		super();
		setNative(FFMPEGNative.getInstance());
	}
}
