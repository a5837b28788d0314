/*
 * Mutable static fields with one copy per process; every field except siteid starts empty, zero or
 * false.
 */
package net.aldavex.aml.common;

public class CUser {
	public static String mno = "";
	public static String passwd = "";
	public static String device_token = "";
	public static String platform = "";
	public static int lasttime = 0;
	public static boolean finish = false;
	public static int currenttime = 0;
	public static String userid = "";
	public static String siteid = "1117";
}
