/*
 * Robolectric tests of AraMainActivity's remote study login against a local SmServer. launch
 * builds the launch Bundle, and the server's answer depends on the login used. The tests cover a
 * normal login that starts AndRdpActivity with the session's extras, and a gateway login that
 * passes its token through to Rdp. They also cover early finishing on missing input or an already
 * running session, and the toast text for each error code.
 */
package com.selrilin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.selrilin.rdp.AndRdpActivity;
import com.selrilin.rdp.Rdp;
import com.selrilin.rdp.common.Common;

import host.SmServer;
import net.aldavex.aml.IntroActivity;
import net.aldavex.aml.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class RemoteStudyTest {
	private SmServer sm;

	@Before
	public void startSessionManager() throws Exception {
		// A fresh SmServer for each test. launch passes its port through sm.port(), and 33899 is
		// the same value as RDP_PORT in launch and the port the first test expects.
		sm = new SmServer(0, "localhost", 33899);
		// Common.isStarted is static and one test sets it to true. Resetting it here stops later
		// tests from finishing at once.
		Common.isStarted = false;
	}

	@After
	public void stopSessionManager() {
		sm.stop();
	}

	/**
	 * Builds the extras AraMainActivity reads. The STUDY_URL ending "key=K20201" is what the first
	 * test looks for at the end of rdpshell.
	 */
	private Intent launch(String user, String password) {
		Bundle params = new Bundle();
		params.putString("IP", "127.0.0.1");
		params.putString("USER_ID", user);
		params.putString("USER_PW", password);
		params.putString("STUDY_URL", "http://203.0.113.20/onlinestudy/contentsopen.asp?key=K20201");
		params.putInt("SM_PORT", sm.port());
		params.putInt("RDP_PORT", 33899);
		params.putInt("ICON", R.drawable.icon);
		params.putInt("APPNAME", R.string.app_name);
		params.putInt("PERCENT", 100);
		params.putSerializable("STUDYROOM", IntroActivity.class);
		return new Intent().putExtras(params);
	}

	@Test
	public void readyLoginOpensTheRemoteDesktopWithTheSession() {
		// setup() runs create, start and resume. The session request finishes later, so the test
		// waits until an activity start is recorded.
		ActivityController<AraMainActivity> c = Robolectric.buildActivity(AraMainActivity.class, launch("YOUR_USER_ID", "YOUR_USER_PW")).setup();
		Wait.until(() -> shadowOf(c.get()).peekNextStartedActivity() != null);

		Intent rdp = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(AndRdpActivity.class.getName(), rdp.getComponent().getClassName());
		assertEquals("localhost", rdp.getStringExtra("ip"));
		assertEquals(33899, rdp.getIntExtra("port", 0));
		assertEquals("YOUR_USER_ID", rdp.getStringExtra("login"));
		assertNotNull(rdp.getStringExtra("password"));
		// The default here is true, so the assertion only passes when the extra was actually set
		// to false.
		assertFalse(rdp.getBooleanExtra("gateway_mode", true));
		assertTrue(rdp.getStringExtra("rdpshell").endsWith("key=K20201"));
		// A successful login starts the remote desktop and leaves this activity open.
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void gatewayLoginHandsTheTokenToTheSessionThroughTheSessionManagersHost() {
		ActivityController<AraMainActivity> c = Robolectric.buildActivity(AraMainActivity.class, launch("student02", "study5678")).setup();
		Wait.until(() -> shadowOf(c.get()).peekNextStartedActivity() != null);

		Intent rdp = shadowOf(c.get()).getNextStartedActivity();
		// The default false means the assertion proves gateway_mode was set to true.
		assertTrue(rdp.getBooleanExtra("gateway_mode", false));
		// In gateway mode the ip is the session manager's own host from launch, not the server
		// name in the answer.
		assertEquals("127.0.0.1", rdp.getStringExtra("ip"));
		assertNotNull(rdp.getStringExtra("token"));
		// Starting AndRdpActivity from the same intent checks that the token reaches the
		// connection object that Rdp.last exposes.
		Robolectric.buildActivity(AndRdpActivity.class, rdp).setup();
		assertEquals(rdp.getStringExtra("token"), Rdp.last.token);
	}

	@Test
	public void aMissingParameterOrARunningSessionFinishesWithoutLoggingIn() {
		// An empty user makes the activity finish during setup, before any
		// SessionManagerCommunication is created.
		ActivityController<AraMainActivity> c = Robolectric.buildActivity(AraMainActivity.class, launch("", "x")).setup();
		assertTrue(c.get().isFinishing());
		assertNull(c.get().smHandler.getSessionManagerCommunication());

		// With a session already marked as started, even valid input finishes without contacting
		// the server.
		Common.isStarted = true;
		c = Robolectric.buildActivity(AraMainActivity.class, launch("YOUR_USER_ID", "YOUR_USER_PW")).setup();
		assertTrue(c.get().isFinishing());
		assertNull(c.get().smHandler.getSessionManagerCommunication());
	}

	@Test
	public void wrongPasswordShowsAuthFailedAndFinishes() {
		ActivityController<AraMainActivity> c = Robolectric.buildActivity(AraMainActivity.class, launch("YOUR_USER_ID", "nope")).setup();
		Wait.until(() -> c.get().isFinishing());

		// A rejected password shows the auth-failed text as a toast, and no remote desktop is
		// started.
		assertEquals(c.get().getString(R.string.cde_auth_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(c.get()).peekNextStartedActivity() == null);
	}

	@Test
	public void eachErrorShowsItsOwnText() {
		ActivityController<AraMainActivity> c = Robolectric.buildActivity(AraMainActivity.class, launch("nobody", "x")).setup();
		Wait.until(() -> c.get().isFinishing());
		// A login the server treats as unknown shows the invalid-user text.
		assertEquals(c.get().getString(R.string.cde_invalid_user), ShadowToast.getTextOfLatestToast());

		// Sending messages straight to smHandler checks the mapping without a server: what 5 shows
		// the internal-error text, and what 11 shows its obj text unchanged.
		c.get().smHandler.handleMessage(Message.obtain(null, 5));
		assertEquals(c.get().getString(R.string.cde_internal_error), ShadowToast.getTextOfLatestToast());
		c.get().smHandler.handleMessage(Message.obtain(null, 11, "세션 오류"));
		assertEquals("세션 오류", ShadowToast.getTextOfLatestToast());
	}
}
