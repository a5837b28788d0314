/*
 * A single mutable static string per process, starting empty.
 */
package net.aldavex.aml.common;

public class CVersion {
	public static String check = "";	
}
