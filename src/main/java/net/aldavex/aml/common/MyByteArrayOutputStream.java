/*
 * Hands out the stream's internal buffer itself, not a copy.
 */
package net.aldavex.aml.common;

import java.io.ByteArrayOutputStream;

public class MyByteArrayOutputStream extends ByteArrayOutputStream {
	@Override
	public synchronized byte[] toByteArray() {
		return buf;
	}
}
