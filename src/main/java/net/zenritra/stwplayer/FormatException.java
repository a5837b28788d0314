/*
 * Checked exception with a message, declared by the native openMovie.
 */
package net.zenritra.stwplayer;

public class FormatException extends Exception {

	private static final long serialVersionUID = 8738223734595012609L;

	FormatException(String message) {
		super(message);
	}
}
