package com.selrilin.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.SystemClock;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopTest {
	private SmServer sm;
	private AndRdpActivity screen;
	private PanelFF panel;

	/** Logs in through AraMainActivity and opens the remote desktop it asks for. */
	@Before
	public void openSession() throws Exception {
		sm = new SmServer(0, "127.0.0.1", 33899);
		Common.isStarted = false;
		Bundle params = new Bundle();
		params.putString("IP", "127.0.0.1");
		params.putString("USER_ID", "student01");
		params.putString("USER_PW", "study1234");
		params.putString("STUDY_URL", "http://203.0.113.20/onlinestudy/contentsopen.asp?key=K20201");
		params.putInt("SM_PORT", sm.port());
		params.putInt("PERCENT", 50);
		params.putSerializable("STUDYROOM", IntroActivity.class);
		ActivityController<AraMainActivity> login = Robolectric.buildActivity(AraMainActivity.class, new Intent().putExtras(params)).setup();
		Wait.until(() -> shadowOf(login.get()).peekNextStartedActivity() != null);

		screen = Robolectric.buildActivity(AndRdpActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
		panel = (PanelFF) ((LinearLayout) screen.findViewById(R.id.displayLayout)).getChildAt(0);
	}

	@After
	public void stop() {
		sm.stop();
	}

	@Test
	public void tapBecomesARemoteClickAtTheScaledPosition() {
		assertTrue(AndRdpActivity.isLoggedIn() && AndRdpActivity.isReady());
		// The host's touch screen, as a device has one.
		InputManager im = screen.getSystemService(InputManager.class);
		((ShadowInputManager) Shadow.extract(im)).addInputDevice(
				InputDeviceBuilder.newBuilder().setId(1).setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
		long t = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 1, 1, 0, 1, 1, 1, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 60, 1, 1, 0, 1, 1, 1, 0));

		int x = (int) (100 * (512f / Common.DISPLAY_WIDTH));
		int y = (int) (60 * (384f / Common.DISPLAY_HEIGHT));
		assertEquals("down " + x + "," + y + " 1", Rdp.last.input.get(0));
		assertEquals("up " + x + "," + y + " 1", Rdp.last.input.get(1));
	}

	@Test
	public void keyInputWindowSendsItsText() {
		screen.findViewById(R.id.ibtn_keyboard).performClick();
		View window = screen.findViewById(R.id.keyInputLayout);
		assertEquals(View.VISIBLE, window.getVisibility());

		((EditText) window.findViewById(R.id.keyInput)).setText("hello");
		window.findViewById(R.id.btn_textTrans).performClick();

		assertEquals("clipboard hello ", Rdp.last.input.get(0));
		assertEquals(View.GONE, window.getVisibility());
		Wait.until(() -> Rdp.last.input.size() == 5);
		assertEquals("vk 0,162", Rdp.last.input.get(1));
		assertEquals("vk 0,86", Rdp.last.input.get(2));
	}
}
