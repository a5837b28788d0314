/*
 * Drives a remote desktop session end to end under Robolectric. Each test starts an SmServer, logs
 * in through AraMainActivity with study parameters in the launch bundle, then builds the
 * AndRdpActivity that login starts and takes its first display child as the PanelFF under test.
 * Tests touch that panel or press the activity's buttons. They read back what reached the remote
 * side from Rdp.last.input, a list of text commands such as "down x,y button". Static state in
 * Common is reset or restored by the tests that rely on it, and the server is stopped after every
 * test.
 */
package com.selrilin.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.File;
import java.time.Duration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertFalse;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selrilin.lib.AraMainActivity;
import com.selrilin.rdp.common.Common;
import com.selrilin.rdp.common.R;

import host.SmServer;
import net.aldavex.aml.IntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;

import testsupport.Touch;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopTest {
	private SmServer sm;
	private AndRdpActivity screen;
	private PanelFF panel;
	/**
	 * Kept so a later test can cycle the login screen through stop and restart and catch the
	 * desktop launch that this triggers.
	 */
	private ActivityController<AraMainActivity> login;

	/** Logs in through AraMainActivity and opens the remote desktop it asks for. */
	@Before
	public void openSession() throws Exception {
		sm = new SmServer(0, "127.0.0.1", 33899);
		// Reset here because Common's static fields keep their values between tests run in the
		// same JVM.
		Common.isStarted = false;
		Bundle params = new Bundle();
		params.putString("IP", "127.0.0.1");
		params.putString("USER_ID", "student01");
		params.putString("USER_PW", "study1234");
		params.putString("STUDY_URL", "http://203.0.113.20/onlinestudy/contentsopen.asp?key=K20201");
		// The port the server actually uses is read back from it and handed to login, so the
		// session reaches this server and not a fixed port.
		params.putInt("SM_PORT", sm.port());
		// At 50 percent the remote desktop is 512 by 384, the size the scaling assertions below
		// rely on; at 100 percent the panel's bitmap becomes 1024 wide.
		params.putInt("PERCENT", 50);
		params.putSerializable("STUDYROOM", IntroActivity.class);
		login = Robolectric.buildActivity(AraMainActivity.class, new Intent().putExtras(params)).setup();
		// Login starts the desktop activity later, so wait until a started intent is queued before
		// taking it.
		Wait.until(() -> shadowOf(login.get()).peekNextStartedActivity() != null);

		// Robolectric only records the intent login started, so it is replayed into a fresh
		// AndRdpActivity here.
		screen = Robolectric.buildActivity(AndRdpActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
		panel = (PanelFF) ((LinearLayout) screen.findViewById(R.id.displayLayout)).getChildAt(0);

		// The host's touch screen, as a device has one.
		InputManager im = screen.getSystemService(InputManager.class);
		((ShadowInputManager) Shadow.extract(im)).addInputDevice(
				InputDeviceBuilder.newBuilder().setId(1).setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
	}

	@After
	public void stop() {
		// Releases the server made in openSession; every test gets its own.
		sm.stop();
	}

	@Test
	public void tapBecomesARemoteClickAtTheScaledPosition() {
		// Both static session flags must already be set by the login flow, or the input assertions
		// below would test nothing.
		assertTrue(AndRdpActivity.isLoggedIn() && AndRdpActivity.isReady());
		touch(MotionEvent.ACTION_DOWN, 100, 60);
		touch(MotionEvent.ACTION_UP, 100, 60);
		// Runs queued main-thread work for 200 ms of fake time before the recorded remote input is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		// Panel coordinates map to remote ones by remote size over display size. If DISPLAY_WIDTH
		// were 1024, x would be 100 × 0.5 = 50. The cast truncates, so the expected value only
		// matches if the panel truncates too.
		int x = (int) (100 * (512f / Common.DISPLAY_WIDTH));
		int y = (int) (60 * (384f / Common.DISPLAY_HEIGHT));
		// The trailing field is the button; the hover check further down expects 3 when the
		// secondary button is held.
		assertEquals("down " + x + "," + y + " 1", Rdp.last.input.get(0));
		assertEquals("up " + x + "," + y + " 1", Rdp.last.input.get(1));
	}

	/** On a landscape tablet, the desktop is drawn between the control bar and the trackpad, down to its last row. */
	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wholeDesktopIsDrawnAndATapReachesItsLastRow() {
		// Draws the whole window into a bitmap with native graphics, so real pixels of the
		// laid-out screen can be checked.
		View window = screen.getWindow().getDecorView();
		Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(drawn));
		View area = screen.findViewById(R.id.displayLayout);
		int[] at = new int[2];
		area.getLocationInWindow(at);
		// Two pixels above the display area's bottom edge; the same value serves as a pixel row
		// here and as the tap's y coordinate below.
		int bottom = area.getHeight() - 2;
		// This pixel must already be desktop colour, which shows the desktop is drawn to the
		// bottom of its area and not cut off by the trackpad.
		assertEquals(Color.rgb(0x1e, 0x5a, 0x8c), drawn.getPixel(at[0] + 5, at[1] + bottom));

		touch(MotionEvent.ACTION_DOWN, 5, bottom);
		touch(MotionEvent.ACTION_UP, 5, bottom);
		// The tap must reach remote row 382 or 383, the last rows of a 384-row desktop; passing
		// the command as the message shows the actual value on failure.
		assertTrue(Rdp.last.input.get(0), Rdp.last.input.get(0).matches("down \\d+,38[23] 1"));
	}

	@Test
	public void keyInputWindowSendsItsText() {
		screen.findViewById(R.id.ibtn_keyboard).performClick();
		View window = screen.findViewById(R.id.keyInputLayout);
		assertEquals(View.VISIBLE, window.getVisibility());

		((EditText) window.findViewById(R.id.keyInput)).setText("hello");
		window.findViewById(R.id.btn_textTrans).performClick();

		// The text reaches the remote side as a clipboard command first, trailing space included.
		assertEquals("clipboard hello ", Rdp.last.input.get(0));
		assertEquals(View.GONE, window.getVisibility());
		// The key commands arrive after the click returns, so wait for all five entries; only the
		// first two key commands are checked.
		Wait.until(() -> Rdp.last.input.size() == 5);
		assertEquals("vk 0,162", Rdp.last.input.get(1));
		assertEquals("vk 0,86", Rdp.last.input.get(2));
	}

	private void waitForInput(int n) {
		// Waits for at least n commands, and more may still follow, so callers check fixed indexes
		// only.
		Wait.until(() -> Rdp.last.input.size() >= n);
	}

	@Test
	public void pageKeysAndCloseWindowSendTheirKeys() {
		screen.findViewById(R.id.ibtn_next).performClick();
		// Each page button records eight commands, and only the seventh is checked.
		waitForInput(8);
		assertEquals("vk 0,78", Rdp.last.input.get(6));
		// Cleared so the next button's commands start again at index 0.
		Rdp.last.input.clear();
		screen.findViewById(R.id.ibtn_prev).performClick();
		waitForInput(8);
		assertEquals("vk 0,80", Rdp.last.input.get(6));
		Rdp.last.input.clear();

		screen.findViewById(R.id.ibtn_closeWindow).performClick();
		// Closing the window asks first, and nothing is sent until the positive button is clicked.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.close_window_alert_msg), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog click run on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		waitForInput(4);
		// Exactly four commands: two key codes with leading field 0, then the same two in reverse
		// order with leading field 1, and nothing else.
		assertEquals(java.util.List.of("vk 0,18", "vk 0,115", "vk 1,115", "vk 1,18"), Rdp.last.input);
	}

	@Test
	public void helpShowsTheLicensePage() {
		screen.findViewById(R.id.ibtn_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		// The help button must open a HelpDialog whose web view loads the bundled license page.
		assertTrue(help instanceof HelpDialog);
		WebView page = (WebView) help.findViewById(R.id.cde_licenseView);
		assertEquals("file:///android_asset/license.html", shadowOf(page).getLastLoadedUrl());
	}

	/** A touch on the panel from the host's touch screen (device 1), pointers as x,y pairs. */
	private void touch(int action, float... xy) {
		// Built by Touch.event with 10 and device id 1, so the panel sees input from the touch
		// screen registered in openSession.
		panel.dispatchTouchEvent(Touch.event(10, action, 1, xy));
	}

	@Test
	public void pinchZoomsInThenBackToTheWholeDesktopAndTwoFingersScrollTheWheel() {
		// A second pointer going down: pointer index 1 is packed into the action bits above
		// ACTION_POINTER_INDEX_SHIFT, and the same applies to its release.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// At the start the whole 512-wide desktop fills DISPLAY_WIDTH, so the horizontal scale is
		// DISPLAY_WIDTH / 512.
		float whole = scale();
		assertEquals((float) Common.DISPLAY_WIDTH / 512, whole, 0.001f);
		// The fingers start 100 apart and end 300 apart, a spread that must zoom in.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(second, 100, 100, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 0, 100, 300, 100);
		touch(secondUp, 0, 100, 300, 100);
		touch(MotionEvent.ACTION_UP, 0, 100);
		assertTrue(scale() > whole);

		// The reverse pinch, from 300 apart to 100, must bring the scale back to the whole-desktop
		// value exactly.
		touch(MotionEvent.ACTION_DOWN, 0, 100);
		touch(second, 0, 100, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
		touch(secondUp, 100, 100, 200, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(whole, scale(), 0.001f);
		// Neither pinch may send anything to the remote side.
		assertTrue(Rdp.last.input.isEmpty());

		// Fingers 50 apart moving down together keep their distance, so this scrolls instead of
		// zooming. The first command is compared with its coordinates stripped, so only its kind
		// and button field 4 matter.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(second, 100, 100, 150, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 160, 150, 160);
		touch(MotionEvent.ACTION_MOVE, 100, 220, 150, 220);
		assertEquals("down 100,220 4".replaceAll("\\d+,\\d+", ""), Rdp.last.input.get(0).replaceAll("\\d+,\\d+", ""));
	}

	private float scale() {
		float[] v = new float[9];
		panel.getTransformMatrix().getValues(v);
		// Entry 0 of an Android Matrix's values is the x scale.
		return v[0];
	}

	@Test
	public void trackpadAndMouseClickRemotely() {
		Rdp.last.input.clear();
		// The trackpad widget is the first child of its container.
		GesturePanel trackpad = (GesturePanel) ((ViewGroup) screen.findViewById(R.id.trackpad)).getChildAt(0);
		// onTap is called directly, bypassing touch dispatch; only the command kinds are checked,
		// not their coordinates.
		trackpad.onTap(new PointF(5, 5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(Rdp.last.input.get(0).startsWith("down "));
		assertTrue(Rdp.last.input.get(1).startsWith("up "));

		Rdp.last.input.clear();
		// A hover at 0,0 on device 1 with the secondary button held in the button state.
		MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1,
				new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() },
				new MotionEvent.PointerCoords[] { new MotionEvent.PointerCoords() }, 0, MotionEvent.BUTTON_SECONDARY, 1, 1, 1, 0, 0, 0);
		// Sent through the generic motion path, not the touch path; the held button must turn into
		// a remote down with button field 3.
		panel.dispatchGenericMotionEvent(hover);
		assertEquals("down 0,0 3", Rdp.last.input.get(0));
	}

	@Test
	public void remoteClipboardAndPrintReachTheDevice() throws Exception {
		// Text copied on the remote side must reach the device clipboard once main-looper work has
		// run.
		Rdp.last.remoteCopy("복사한 글");
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("복사한 글", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		File job = File.createTempFile("job", ".pdf");
		Rdp.last.remotePrint(job.getPath());
		Intent view = shadowOf(screen).getNextStartedActivity();
		// The print job opens as a PDF. The started intent may be a chooser that wraps the view
		// intent in EXTRA_INTENT, so the type is read from whichever intent carries it.
		assertEquals("application/pdf", (view.getType() != null ? view : (Intent) view.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void newResolutionReopensTheSessionAtItsSize() {
		// The high-resolution button ends this session, logs out and sets Common.percent to 100
		// for the next login.
		screen.findViewById(R.id.ibtn_high).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(AndRdpActivity.isLoggedIn());
		assertEquals(100, Common.percent);

		// The remote desktop covered the login screen; its close brings it back.
		login.pause().stop().restart();
		Wait.until(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		// The relaunched desktop must be logged in, with the resolution change flag already
		// consumed.
		Robolectric.buildActivity(AndRdpActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();
		assertTrue(AndRdpActivity.isLoggedIn());
		assertFalse(Common.isResolutionChanged);
		// Registering the panel again sizes its bitmap for the new session: 1024 wide at 100
		// percent, against 512 at 50.
		Rdp.last.registerDraw(panel);
		assertEquals(1024, panel.bitmapWidth);
	}

	@Test
	public void idleSessionIsAskedAboutThenClosed() {
		// Both periods are shortened so the idle prompt and the close happen within the test. They
		// are static, so the finally block puts them back to 0 for later tests.
		Common.timeoutPeriod = 100;
		Common.closePeriod = 100;
		try {
			AndRdpActivity idle = Robolectric.buildActivity(AndRdpActivity.class, screen.getIntent()).setup().get();
			// The idle warning dialog must appear first; with no answer, the activity then
			// finishes and the session is logged out.
			Wait.until(() -> idle.getString(R.string.close_session_alert).equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			Wait.until(() -> idle.isFinishing());
			assertFalse(AndRdpActivity.isLoggedIn());
		} finally {
			Common.timeoutPeriod = 0;
			Common.closePeriod = 0;
		}
	}
}
