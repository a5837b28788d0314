/*
 * Tests MyPageActivity, the lecture page of one curriculum, run as the child page of tab 1's
 * TabGroupActivity with lecture data from the RunningApi rule. Tests switch between Wi-Fi and
 * mobile data through the shadow ConnectivityManager and select lectures in edit mode. They check
 * downloads, deletes, course material and launched screens, reading results from the download
 * table of UserInfo.db and from files under Util.getDownloadPath. Environments.ALLOW_3G and the
 * network type are static or shared, so both are reset before each test.
 */
package net.aldavex.aml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrilin.lib.AraMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import net.aldavex.aml.adapter.DBmanager;
import net.aldavex.aml.common.Environments;
import net.aldavex.aml.common.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.RunningApi;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
	@Rule
	public final RunningApi api = new RunningApi();
	private TabGroupActivity group;
	private MyPageActivity page;
	private ListView list;

	@Before
	public void settings() {
		Environments.ALLOW_3G = false;
		network(ConnectivityManager.TYPE_WIFI);
	}

	private void network(int type) {
		// A throwaway activity only supplies the connectivity service; the active network set on
		// its shadow is what the page then sees.
		ConnectivityManager cm = (ConnectivityManager) Robolectric.setupActivity(android.app.Activity.class)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** Opens a curriculum's page in tab 1's group, after the curriculum list, as the app does. */
	private void openPage(String classkey, boolean cde) {
		// The group is built for tab1, so the page runs inside it as it does in the app.
		group = Robolectric.buildActivity(TabGroupActivity.class, new Intent().putExtra("tab", "tab1")).setup().get();
		Intent i = new Intent(group, MyPageActivity.class).putExtra("classkey", classkey).putExtra("title", "수학")
				.putExtra("part", "1").putExtra("studykey", "S5001").putExtra("classcount", "3").putExtra("chasi", "3")
				.putExtra("title_sub", "분수와 소수").putExtra("fileUrl", api.url() + "/files/C101_material.pdf")
				.putExtra("isCde", cde);
		// Runs the page in the group's LocalActivityManager under the id "page", which back
		// navigation later removes.
		group.startChildActivity("page", i);
		page = (MyPageActivity) group.getLocalActivityManager().getActivity("page");
		list = (ListView) page.findViewById(R.id.list);
		// Returns once the lecture list has an adapter or an alert has been shown, so the failure
		// tests also get past opening the page.
		Wait.until(() -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	private void click(int id) {
		page.findViewById(id).performClick();
	}

	private int downloadRows(String filename) {
		// Opens a fresh connection on each call and counts the rows recorded for one file name.
		SQLiteDatabase db = new DBmanager(page, "UserInfo.db").getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM download WHERE filename=?", new String[] { filename });
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void lecturesComeFromTheApiAndBackReturnsThroughTheGroup() {
		openPage("C101", false);
		assertEquals(3, list.getAdapter().getCount());

		// The page holds a wake lock while it is open and must release it on back.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Back must finish only the page, removing it from the group, and leave the group running.
		page.onBackPressed();
		assertNull(group.getLocalActivityManager().getActivity("page"));
		assertTrue(page.isFinishing());
		assertFalse(group.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void apiFailureShowsTheHttpAlert() {
		// With the API stopped, both the curriculum list and the page fail to load.
		api.stop();
		openPage("C101", false);
		// The curriculum list behind the page fails first; the page's own alert follows.
		Wait.until(() -> ShadowDialog.getShownDialogs().size() == 2);
		assertEquals(page.getString(R.string.api_http_alert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void selectedLecturesDownloadOneAfterAnother() throws Exception {
		openPage("C101", false);
		// rightImageButton enters selection mode, btn_all selects every lecture that has a movie,
		// and btn_lecdown starts the downloads.
		click(R.id.rightImageButton);
		click(R.id.btn_all);
		click(R.id.btn_lecdown);

		File first = new File(Util.getDownloadPath("C101_1_1.mp4"));
		File second = new File(Util.getDownloadPath("C101_1_2.mp4"));
		// Downloads run one after another, so once the second file's row exists the first has
		// finished too.
		Wait.until(() -> downloadRows("C101_1_2.mp4") == 1);
		// Each file must match, byte for byte, what the fake server served for that movie path.
		assertArrayEquals(RunningApi.served("/movies/K10101.mp4", 0), Files.readAllBytes(first.toPath()));
		assertArrayEquals(RunningApi.served("/movies/K10102.mp4", 0), Files.readAllBytes(second.toPath()));
		assertEquals(1, downloadRows("C101_1_1.mp4"));
		// Lecture 3 has no movie, so nothing is written for it.
		assertFalse(new File(Util.getDownloadPath("C101_1_3.mp4")).exists());
	}

	@Test
	public void aFailedFileCountsItAndTheLecturesAfterIt() {
		openPage("C101", false);
		// A directory made at the first file's path makes writing that file fail. The toast's
		// count of 2 shows the lecture after it is counted as failed as well, and no row is kept
		// for the first.
		assertTrue(new File(Util.getDownloadPath("C101_1_1.mp4")).mkdirs());
		click(R.id.rightImageButton);
		click(R.id.btn_all);
		click(R.id.btn_lecdown);

		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("메모리를 확인해주세요. 실패: 2개", ShadowToast.getTextOfLatestToast());
		assertEquals(0, downloadRows("C101_1_1.mp4"));
	}

	@Test
	public void selectAllCountsOnlyLecturesWithAMovie() {
		openPage("C101", false);
		click(R.id.rightImageButton);
		ImageButton all = (ImageButton) page.findViewById(R.id.btn_all);
		// Selecting one lecture enables the download button while btn_all still shows its
		// select-all image.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(page.findViewById(R.id.btn_lecdown).isEnabled());
		assertEquals(R.drawable.btn_all, shadowOf(all.getDrawable()).getCreatedFromResId());

		// With both lectures that have a movie selected, btn_all switches to its deselect image.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(R.drawable.btn_desel, shadowOf(all.getDrawable()).getCreatedFromResId());

		// Pressing btn_all in that state clears the selection and disables download and delete.
		click(R.id.btn_all);
		assertFalse(page.findViewById(R.id.btn_lecdown).isEnabled());
		assertFalse(page.findViewById(R.id.btn_del).isEnabled());

		// Select all leaves out the lecture with no movie, and a second press clears the selection.
		click(R.id.btn_all);
		assertTrue(page.lec_list.get(1).isSelected());
		assertFalse(page.lec_list.get(2).isSelected());
		assertEquals(R.drawable.btn_desel, shadowOf(all.getDrawable()).getCreatedFromResId());
		click(R.id.btn_all);
		assertFalse(page.lec_list.get(0).isSelected());
		assertFalse(page.findViewById(R.id.btn_lecdown).isEnabled());
	}

	@Test
	public void onMobileDataDownloadWaitsForTheSetting() {
		// On mobile data with ALLOW_3G off, the download stops at an alert and the API records no
		// markers.
		network(ConnectivityManager.TYPE_MOBILE);
		openPage("C101", false);
		click(R.id.rightImageButton);
		click(R.id.btn_all);
		click(R.id.btn_lecdown);

		assertEquals(page.getString(R.string.down_3g_alert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, api.markers.size());
	}

	@Test
	public void deleteRemovesTheSelectedFilesAndTheirRowsOnly() throws Exception {
		openPage("C101", false);
		// Only the first lecture gets a file on disk, while both get rows. With both selected,
		// delete must remove that file and its row and leave the second lecture's row in place.
		File file = new File(Util.getDownloadPath("C101_1_1.mp4"));
		new FileOutputStream(file).close();
		SQLiteDatabase db = new DBmanager(page, "UserInfo.db").getWritableDatabase();
		db.execSQL("INSERT INTO download (classkey, filename) VALUES ('C101', 'C101_1_1.mp4')");
		db.execSQL("INSERT INTO download (classkey, filename) VALUES ('C101', 'C101_1_2.mp4')");
		db.close();

		click(R.id.rightImageButton);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(R.id.btn_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog's positive click.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(file.exists());
		assertEquals(0, downloadRows("C101_1_1.mp4"));
		assertEquals(1, downloadRows("C101_1_2.mp4"));
		assertEquals("삭제되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void courseMaterialIsDownloadedAndOpenedAsPdf() throws Exception {
		openPage("C101", false);
		click(R.id.btn_cfile);

		DownloadManager dm = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
		// The material button hands the intent's file URL to DownloadManager as a single request.
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals(api.url() + "/files/C101_material.pdf", shadowOf(request).getUri().toString());

		// The shadow DownloadManager fetches nothing, so the expected file is written into the
		// public downloads directory before the completion broadcast is sent.
		File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "C101_material.pdf");
		new FileOutputStream(pdf).close();
		page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void lectureOpensItsPage() {
		openPage("C101", false);
		// A row click outside selection mode starts MyClassPopActivity through the group, with the
		// lecture's page URL as its url extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		Intent open = shadowOf(group).getNextStartedActivity();
		assertEquals(MyClassPopActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(api.url() + "/lecture/K10102.html", open.getStringExtra("url"));
		MyClassPopActivity pop = Robolectric.buildActivity(MyClassPopActivity.class, open).setup().get();
		assertEquals(api.url() + "/lecture/K10102.html",
				shadowOf((android.webkit.WebView) pop.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void remoteLectureStartsTheRemoteStudyAfterTheMobileDataConfirm() {
		network(ConnectivityManager.TYPE_MOBILE);
		// Static, so the study launch below carries this host.
		Environments.CDE_IP = "127.0.0.1";
		openPage("C202", true);
		// On mobile data the remote lecture waits for a confirmation, and nothing is started
		// before it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(page).peekNextStartedActivity());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the confirmation, AraMainActivity is started with the host as IP and a study URL
		// that ends with the lecture's key.
		Intent study = shadowOf(page).getNextStartedActivity();
		assertEquals(AraMainActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("127.0.0.1", study.getStringExtra("IP"));
		assertTrue(study.getStringExtra("STUDY_URL").endsWith("key=K20201"));
	}
}
