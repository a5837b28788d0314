/*
 * Holds the player library's licence key as a single static constant shared by the app.
 */
package net.aldavex.aml.common;

public class Constants {
	/** The player library's licence key. No key has been issued for this app. */
	public static final String libraryKey = "";
}
