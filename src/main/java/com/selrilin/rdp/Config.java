/*
 * Compile-time constants shared across the app: the debug switch, log tag, storage and version
 * labels, password-saving flag and maximum zoom.
 */
package com.selrilin.rdp;

public final class Config
{
	static public final boolean DEBUG = false;
	
	static public final String TAG = "andrdp";

	static public final String SDCARD = "sdcard";

	static public final String VERSION = "OVD";
    
	static public final boolean SAVE_PASSWORD = true;
	
	static public final String WEBSITE = "";

	static public final float MAX_ZOOM = 3;

}
