/*
 * A checked exception carrying only a message, constructed within this package.
 */
package net.zenritra.stwplayer;

public class DecoderException extends java.lang.Exception {
	private static final long serialVersionUID = -5886373274576425891L;

	DecoderException(String message) {
		super(message);
	}
}
