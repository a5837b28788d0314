/*
 * Tests the two video players against the RunningApi rule. VideoPlayActivity must refuse to start
 * without a library key and keeps each progress report in lecture_progress until the server takes
 * it. VideoPlayActivity_old plays through a shadow MediaPlayer: startOldPlayer registers a
 * two-minute media entry for the lecture URL, captures the player the activity creates, and calls
 * surfaceCreated by hand as the system would. Tests then drive playback with fake looper time and
 * the on-screen controls.
 */
package net.aldavex.aml.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import net.aldavex.aml.R;
import net.aldavex.aml.adapter.DBmanager;
import net.aldavex.aml.common.CUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testsupport.RunningApi;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private static final String MOVIE = "http://127.0.0.1/movies/K10101.mp4";
	@Rule
	public final RunningApi api = new RunningApi();
	private MediaPlayer player;
	private ActivityController<VideoPlayActivity_old> oldPlayer;

	/**
	 * The extras a lecture launch carries; markerTime 30 is the point, in seconds, where the old
	 * player starts.
	 */
	private Intent lecture(String contentskey) {
		return new Intent().putExtra("url", MOVIE).putExtra("title", "분수의 뜻").putExtra("current", "1")
				.putExtra("total", "3").putExtra("classkey", "C101").putExtra("part", "1").putExtra("page", "1")
				.putExtra("classcount", "3").putExtra("contentskey", contentskey).putExtra("studykey", "S5001")
				.putExtra("markerTime", "30").putExtra("furl", api.url() + "/lecture/K10101.html")
				.putExtra("snsurl", "http://127.0.0.1/share/K10101");
	}

	@Test
	public void licensedPlayerRefusesToStartWithoutAKey() {
		// Only create runs: the activity finishes with an error toast, and destroy then releases
		// it.
		ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, lecture("K10101")).create();
		assertTrue(c.get().isFinishing());
		assertEquals("Error: library key refused", ShadowToast.getTextOfLatestToast());
		c.destroy();
	}

	@Test
	public void progressReportKeepsTheLastStopUntilTheServerTakesIt() {
		VideoPlayActivity first = Robolectric.buildActivity(VideoPlayActivity.class, lecture("K10101")).create().get();
		// A stop at 83500 ms is stored as one progress row first. Once the server takes it, the
		// row is deleted and the marker arrives in whole seconds, 83.
		first.sendPlayStatus("stop", 83500);
		assertEquals(1, progressRows(first));
		Wait.until(() -> progressRows(first) == 0);
		assertEquals("83", api.markers.get(0).get("marker"));

		// Another lecture of the same study key meanwhile: DUPE, and its stop stays kept.
		VideoPlayActivity second = Robolectric.buildActivity(VideoPlayActivity.class, lecture("K10102")).create().get();
		second.sendPlayStatus("stop", 1000);
		// Waits until the thread named api-8 is gone, then idles so its reply is handled on the
		// main thread.
		Wait.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("api-8")));
		shadowOf(Looper.getMainLooper()).idle();
		// The server kept only the first marker, so the second lecture's row stays in the table.
		assertEquals(1, api.markers.size());
		assertEquals(1, progressRows(second));
	}

	private int progressRows(VideoPlayActivity a) {
		SQLiteDatabase db = new DBmanager(a, "UserInfo.db").getReadableDatabase();
		Cursor c = db.rawQuery("SELECT markertime FROM lecture_progress", null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private VideoPlayActivity_old startOldPlayer() {
		return startOldPlayer(lecture("K10101"));
	}

	/** Starts the MediaPlayer screen as the system does: created, started, its surface made. */
	private VideoPlayActivity_old startOldPlayer(Intent lecture) {
		// Registers 120000 ms of media with no preparation delay for the lecture URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Robolectric.setupActivity(android.app.Activity.class), Uri.parse(MOVIE)),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		// Captures whichever MediaPlayer the activity creates, so tests can inspect and control
		// it.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
		oldPlayer = Robolectric.buildActivity(VideoPlayActivity_old.class, lecture).setup();
		surfaceMade();
		return oldPlayer.get();
	}

	private void surfaceMade() {
		SurfaceView surface = (SurfaceView) oldPlayer.get().findViewById(R.id.surface_view);
		// Calls surfaceCreated as the holder's callback would, then runs the work it posts.
		oldPlayer.get().surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oldPlayerPlaysFromTheMarkerPausesSeeksAndEnds() {
		VideoPlayActivity_old a = startOldPlayer();
		assertTrue(player.isPlaying());
		// Playback starts at the 30-second marker.
		assertEquals(30, player.getCurrentPosition() / 1000);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds later the play-time label reads 0:00:31 or 0:00:32; either is accepted.
		assertTrue(((TextView) a.findViewById(R.id.IDT_PLAYTIME)).getText().toString().matches("0:00:3[12]"));
		// A video size change must not move playback: the position stays at 32 s and the total
		// reads two minutes.
		a.onVideoSizeChanged(player, 640, 360);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(32, player.getCurrentPosition() / 1000);
		assertEquals(" / 0:02:00", ((TextView) a.findViewById(R.id.IDT_TOTALTIME)).getText().toString());

		a.findViewById(R.id.btn_media_play).performClick();
		assertFalse(player.isPlaying());
		a.findViewById(R.id.btn_media_play).performClick();
		assertTrue(player.isPlaying());

		SeekBar bar = (SeekBar) a.findViewById(R.id.ID_SEEK_TIME);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// The seek is simulated as the bar reports it: start tracking, a user change to 118, the
		// touch lifted, stop tracking. The value is taken as seconds.
		seek.onStartTrackingTouch(bar);
		seek.onProgressChanged(bar, 118, true);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		seek.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(118, player.getCurrentPosition() / 1000);
		// Three more seconds run past the 120-second end, so the player finishes with the end
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.info_end), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldPlayerResumesWhereItWasAfterTheAppComesBack() {
		startOldPlayer();
		// Ten seconds on from the 30-second marker is 40; after the app goes away and returns, the
		// new surface must resume there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		oldPlayer.pause().stop().restart().resume();
		surfaceMade();
		assertEquals(40, player.getCurrentPosition() / 1000);
	}

	@Test
	public void oldPlayerErrorIsShownAndNotCountedAsTheEnd() {
		// Static, so it is cleared first; an error must leave it false.
		CUser.finish = false;
		VideoPlayActivity_old a = startOldPlayer();
		// Fires the player's error listener as a playback failure would.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(CUser.finish);
		assertEquals(a.getString(R.string.err_video), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void oldPlayerWithNoPlayableStreamSaysSoAndCloses() {
		// An empty url gives no stream: a toast instead of an alert, no dialog showing, and back
		// finishes the activity.
		VideoPlayActivity_old a = startOldPlayer(lecture("K10101").putExtra("url", ""));
		assertEquals(a.getString(R.string.err_video), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		String unreachable = "http://127.0.0.1/movies/none.mp4";
		// The shadow player throws this IOException when the unreachable URL is set as its data
		// source, which must lead to the error alert.
		ShadowMediaPlayer.addException(DataSource.toDataSource(a, Uri.parse(unreachable)), new IOException("unreachable"));
		a = startOldPlayer(lecture("K10101").putExtra("url", unreachable));
		assertEquals(a.getString(R.string.err_video), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void oldPlayerShowsItsPageAndSharesTheLecture() {
		VideoPlayActivity_old a = startOldPlayer();
		assertEquals(api.url() + "/lecture/K10101.html",
				shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());

		a.findViewById(R.id.btn_sns).performClick();
		// Sharing pauses playback and opens the lecture's share URL.
		assertFalse(player.isPlaying());
		assertEquals("http://127.0.0.1/share/K10101", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void questionIsPostedAndOnlyASuccessClosesThePanel() {
		VideoPlayActivity_old a = startOldPlayer(lecture("K10101").putExtra("control", "N"));
		View panel = a.findViewById(R.id.layout_qna);
		a.findViewById(R.id.btn_qroom).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		// With an empty subject, the post is refused with a toast and the panel stays open.
		a.findViewById(R.id.btn_qwrite).performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("제목을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());

		((EditText) a.findViewById(R.id.edit_qsubject)).setText("질문");
		((EditText) a.findViewById(R.id.edit_qcontents)).setText("분모가 다르면요?");
		a.findViewById(R.id.btn_qwrite).performClick();
		// A filled subject and body are posted to the API; only the success toast closes the
		// panel.
		Wait.until(() -> "등록".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("질문", api.questions.get(0).get("subject"));
		assertFalse(a.findViewById(R.id.ID_SEEK_TIME).isEnabled());
	}
}
