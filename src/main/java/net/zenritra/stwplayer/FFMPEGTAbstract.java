/*
 * Wraps the native decoder object so callers never pass the movie handle: openMovie stores the
 * handle the native open returns, and every later call forwards it along with its own arguments.
 * setNative must be called before any other method, because all of them go through n. closeMovie
 * resets the handle to 0, which the class treats as "no movie open".
 */
package net.zenritra.stwplayer;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;

class FFMPEGTAbstract {	
	
	/**
	 * Native binding that every method delegates to; it stays null until setNative runs, so any
	 * earlier call throws NullPointerException.
	 */
	private FFMPEGNative n = null;
	/**
	 * Handle returned by the native openMovie; 0 means no movie is open.
	 */
	private int movieState = 0;

	/**
	 * Calls the native close only for a nonzero handle, always resets it to 0 and returns 0, so a
	 * second call does nothing.
	 */
	int closeMovie() {
		if(movieState != 0) {
			n.closeMovie(movieState);
		}
		movieState = 0;
		return 0;
	}

	int decodeAudio(int audio_packet, IntHolder audiobuf, IntHolder sizeInByte, DoubleHolder time_position_receiver) throws LibAuthFailedException {
		return n.decodeAudio(movieState, audio_packet, audiobuf, sizeInByte, time_position_receiver);
	}

	int decodeVideo(int video_packet, IntHolder frame_receiver, DoubleHolder time_position_receiver, DoubleHolder frametime_holder) throws LibAuthFailedException {
		return n.decodeVideo(movieState, video_packet, frame_receiver, time_position_receiver, frametime_holder);
	}

	int dropAudioBuffer(int audio_buffer) throws LibAuthFailedException {
		return n.dropAudioBuffer(movieState, audio_buffer);
	}

	/**
	 * A non-positive pointer, such as the -1 that PacketReader puts into its holder before each
	 * read, is treated as no packet: 0 is returned without a native call.
	 */
	int dropPacket(int packet) throws LibAuthFailedException {
		return (packet > 0 ? n.dropPacket(movieState, packet) : 0);
	}

	/**
	 * Same guard as dropPacket: a non-positive frame pointer returns 0 without reaching native
	 * code.
	 */
	int dropVideoFrame(int video_frame) throws LibAuthFailedException {
		return (video_frame > 0 ? n.dropVideoFrame(movieState, video_frame) : 0);
	}
	
	double getMovieDuration() throws LibAuthFailedException {
		return n.getMovieDuration(movieState);
	}
	
	int[] getMovieInfo() throws LibAuthFailedException {
		return n.getMovieInfo(movieState);
	}

	short[] getShortArrayFromAudioSample(int shortarr_ptr, int size_in_byte) throws LibAuthFailedException {
		return n.getShortArrayFromAudioSample(movieState, shortarr_ptr, size_in_byte);
	}
	
	ByteBuffer getYUVBuffer(int video_frame, int index) throws LibAuthFailedException {
		return n.getYUVBuffer(movieState, video_frame, index);
	}
		
	/**
	 * Stores movieInfo on the native object before the native init runs, so the info is already
	 * set when init executes.
	 */
	int init(StwPlayer.MovieInformation movieInfo) throws LibAuthFailedException {
		n.setMovieInfo(movieInfo);
		return n.init();
	}
	
	int isEOF() throws LibAuthFailedException {
		return n.isEOF(movieState);
	}

	int loadTexture(int frame, int texYId, int texUId, int texVId, int texYWidth,
			int texYHeight) throws LibAuthFailedException {
		return n.loadTexture(movieState, frame, texYId, texUId, texVId, texYWidth, texYHeight);
	}

	/**
	 * Only a non-negative result replaces the stored handle, so a failed open keeps the earlier
	 * one; a result of 0 leaves the handle at 0.
	 */
	int openMovie(String filename) throws LibAuthFailedException, FileNotFoundException, StreamException, DecoderException, FormatException {
		int ret = n.openMovie(filename);
		if(ret >= 0) {
			movieState = ret;
		}
		return ret;
	}
	
	int pause(boolean bpause) throws LibAuthFailedException {
		return n.pause(movieState, bpause);
	}

	int putAudioSample(int audiobuf_ptr, int bufsize_in_byte) throws LibAuthFailedException {
		return n.putAudioSample(movieState, audiobuf_ptr, bufsize_in_byte);
	}

	int putDownloadBuffer(ByteBuffer directbuffer) {
		return n.putDownloadBuffer(directbuffer);
	}
	
	int readPacket(IntHolder packet_receiver, DoubleHolder _time_position, DoubleHolder _time_duration, IntHolder keyFrame) throws LibAuthFailedException {
		return n.readPacket(movieState, packet_receiver, _time_position, _time_duration, keyFrame);
	}
	
	int receiveAudioSample(IntHolder shortarr_ptr, IntHolder sizeInByte) throws LibAuthFailedException {
		return n.receiveAudioSample(movieState, shortarr_ptr, sizeInByte);
	}
	
	ByteBuffer receiveProcessedBuffer() {
		return n.receiveProcessedBuffer();
	}
	
	int seek(double _time_sec) throws LibAuthFailedException {
		return n.seek(movieState, _time_sec);
	}
	
	/**
	 * The subclass supplies the native instance here; it must be set before any other call.
	 */
	protected final void setNative(FFMPEGNative n) {
		this.n = n;
	}
	
	int setPlayRate(float rate) throws LibAuthFailedException {
		return n.setPlayRate(movieState, rate);
	}
	
}
