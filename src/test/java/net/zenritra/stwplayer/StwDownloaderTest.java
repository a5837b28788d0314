/*
 * Tests StwDownloader against the RunningApi server, whose files are 40000 bytes, and against a
 * bare local HttpServer. download() starts one transfer, records the callbacks in fields, and
 * blocks in Wait.until until onCompleted or onError has fired. completed holds the canceled flag,
 * so FALSE means a finished, uncanceled download and null means none yet. onQueryDownload records
 * the total and existing sizes, sets the FileExistsRule the test chose, and returns true so the
 * download goes on.
 */
package net.zenritra.stwplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;


import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.RunningApi;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class StwDownloaderTest {
	private static final String PATH = "/movies/K10101.mp4";
	private static final int SIZE = 40000;
	@Rule
	public final RunningApi api = new RunningApi();
	private File file;

	private StwDownloader downloader;
	private StwDownloader.DownloaderErrorCode error;
	private Boolean completed;
	private long queriedTotal, queriedFile;

	@Before
	public void start() throws Exception {
		file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lecture.mp4");
		file.delete();
	}

	private void download(String url, final StwDownloader.FileExistsRule rule) {
		downloader = new StwDownloader();
		downloader.startDownload(url, file.getPath(), new StwDownloader.DownloaderEventListener() {
			public void onStart(String u, String p, long total, long resume) {
			}

			public void onProgressUpdate(long written, long total) {
			}

			public void onError(StwDownloader.DownloaderErrorCode code, String msg) {
				error = code;
			}

			public void onCompleted(boolean canceled) {
				completed = canceled;
			}

			public boolean onQueryDownload(String u, String p, boolean exists, long total, long resumable) {
				queriedTotal = total;
				queriedFile = resumable;
				if (rule != null) {
					// With a null rule the downloader keeps its own rule.
					downloader.setFileExistsRule(rule);
				}
				return true;
			}
		});
		Wait.until(() -> completed != null || error != null);
	}

	private void writeZeros(int n) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[n]);
		}
	}

	@Test
	public void resumeBacksOffOneBlockAndAsksForTheRest() throws Exception {
		// Worked example: with 20000 bytes on disk, the test expects the first 20000 - 8192 =
		// 11808 bytes to stay zeros. It expects the remaining 28192 bytes to be the server's
		// content from offset 11808, so one 8192-byte block is fetched again.
		writeZeros(20000);
		download(api.url() + PATH, StwDownloader.FileExistsRule.RESUME);

		assertEquals(Boolean.FALSE, completed);
		assertEquals(SIZE, queriedTotal);
		// The query reports the whole existing length, not the offset the download restarts from.
		assertEquals(20000, queriedFile);
		byte[] got = Files.readAllBytes(file.toPath());
		assertEquals(SIZE, got.length);
		assertArrayEquals(new byte[20000 - 8192], Arrays.copyOfRange(got, 0, 20000 - 8192));
		assertArrayEquals(RunningApi.served(PATH, 20000 - 8192), Arrays.copyOfRange(got, 20000 - 8192, SIZE));
	}

	@Test
	public void aServerThatIgnoresTheRangeGetsItsWholeAnswerWrittenFromTheStart() throws Exception {
		byte[] whole = RunningApi.served(PATH, 0);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// This server answers 200 with the whole file whatever Range is asked for, so the test
			// expects the zeros on disk to be overwritten from offset 0 rather than appended to.
			ex.sendResponseHeaders(200, whole.length);
			ex.getResponseBody().write(whole);
			ex.close();
		});
		server.start();
		try {
			writeZeros(20000);
			download("http://127.0.0.1:" + server.getAddress().getPort() + PATH, StwDownloader.FileExistsRule.RESUME);
			assertEquals(Boolean.FALSE, completed);
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void skipLeavesACompleteFileAndOverwriteReplacesIt() throws Exception {
		writeZeros(SIZE);
		download(api.url() + PATH, StwDownloader.FileExistsRule.SKIP);
		assertEquals(Boolean.FALSE, completed);
		// A file already as long as the server's is left untouched by SKIP, yet the download still
		// ends in onCompleted with canceled false.
		assertArrayEquals(new byte[SIZE], Files.readAllBytes(file.toPath()));

		// Reset so that Wait.until waits for the second download instead of returning at once on
		// the first result.
		completed = null;
		download(api.url() + PATH, StwDownloader.FileExistsRule.OVERWRITE);
		assertEquals(Boolean.FALSE, completed);
		assertArrayEquals(RunningApi.served(PATH, 0), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void httpAndAddressErrorsAreReportedByCode() {
		// No context of the server handles this path, so its 404 is expected to come back as
		// HTTP_RESPONSE_CODE_NOT_OK.
		download(api.url() + "/nothing.mp4", null);
		assertEquals(StwDownloader.DownloaderErrorCode.HTTP_RESPONSE_CODE_NOT_OK, error);

		error = null;
		download("no address", null);
		assertEquals(StwDownloader.DownloaderErrorCode.HTTP_INVLAID_URL, error);
		// The bad address must fail before any file is created.
		assertFalse(file.exists());
	}
}
