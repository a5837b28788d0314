/*
 * JUnit rule that starts an ApiServer on a free port before each test, points the static
 * Environments.API_URL at it, and stops it afterwards. markers and questions are the server's own
 * synchronized lists, so they show what the app posted while the test ran.
 */
package testsupport;

import java.util.List;
import java.util.Map;

import host.ApiServer;
import net.aldavex.aml.common.Environments;

import org.junit.rules.ExternalResource;

/** The web API stand-in on this machine for one test, with the app pointed at it. */
public class RunningApi extends ExternalResource {
	private ApiServer server;
	public List<Map<String, String>> markers;
	public List<Map<String, String>> questions;

	@Override
	protected void before() throws Throwable {
		server = new ApiServer(0);
		markers = server.markers;
		questions = server.questions;
		Environments.API_URL = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public String url() {
		return server.url();
	}

	public void stop() {
		server.stop();
	}

	/** The bytes the server sends for a file, from an offset to its end (40000 bytes). */
	public static byte[] served(String path, int from) {
		// From 20000, for example, it gives the last 20000 bytes, where byte i is
		// contentByte(path, 20000 + i).
		byte[] b = new byte[40000 - from];
		for (int i = 0; i < b.length; i++) b[i] = ApiServer.contentByte(path, from + i);
		return b;
	}
}
