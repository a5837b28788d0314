/*
 * Static, mutable settings read across the app: whether mobile data may download lectures, the web
 * API base, and the remote study session manager's host and ports.
 */
package net.aldavex.aml.common;

/**
 * The app's settings.
 */
public class Environments {
	/** Lectures may be downloaded over mobile data (3G/LTE). */
	public static boolean ALLOW_3G = false;

	/** Base address of the web API. */
	public static String API_URL = "http://127.0.0.1:8080";

	/** The remote study (CDE) session manager's address and ports. */
	public static String CDE_IP = "203.0.113.10";
	public static int CDE_SM_PORT = 443;
	/**
	 * Kept apart from CDE_SM_PORT because the session manager and the remote desktop connection
	 * are reached on different ports.
	 */
	public static int CDE_RDP_PORT = 33899;
}
