/*
 * Checked exception with a message, declared by most native decoder calls.
 */
package net.zenritra.stwplayer;

public class LibAuthFailedException extends Exception {
	private static final long serialVersionUID = -5378726161904206642L;

	LibAuthFailedException(String message) {
		super(message);
	}
}
