/*
 * Checked exception with a message, declared by the native openMovie.
 */
package net.zenritra.stwplayer;

public class StreamException extends Exception {
	StreamException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 7912040048189021673L;

}
