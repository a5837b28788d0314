/*
 * Robolectric tests that the two Stw listeners pass state changes to a registered Handler under
 * the what code given at registration, keep the latest state for their getters, and stop passing
 * it on after stopListening or unregisterHandler. Both tests share one main-looper handler that
 * copies every message into a list. Each change is followed by idling the main looper, because
 * messages only reach handleMessage while the looper runs.
 */
package net.zenritra.stwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StateListenersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original after handleMessage returns,
			// which would clear what and arg1 before the test reads them.
			messages.add(Message.obtain(msg));
		}
	};

	@Test
	public void phoneStateReachesTheHandlerWhileListening() {
		StwPhoneStateListener listener = new StwPhoneStateListener();
		listener.registerHandler(handler, 7);
		listener.startListening(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Runs the queued messages; without this the list would not yet hold the ringing state.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the newest message is read, so any earlier ones do not matter; its arg1 carries the
		// call state.
		assertEquals(7, messages.get(messages.size() - 1).what);
		assertEquals(TelephonyManager.CALL_STATE_RINGING, messages.get(messages.size() - 1).arg1);
		assertEquals("CALL_STATE_RINGING", listener.getStateString());

		listener.stopListening();
		// After stopListening the count must stay the same when the call state changes again.
		int before = messages.size();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, messages.size());
	}

	@Test
	public void connectivityChangeReachesTheHandlerWithTheNewState() {
		StwNetworkConnectivityListener listener = new StwNetworkConnectivityListener();
		listener.registerHandler(handler, 3);
		listener.startListening(app);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(3, messages.get(0).what);
		assertEquals(StwNetworkConnectivityListener.State.NOT_CONNECTED, listener.getState());
		assertTrue(listener.getNoConnectivity());
		assertEquals(ConnectivityManager.TYPE_WIFI, listener.getNetworkInfo().getType());

		listener.unregisterHandler(handler);
		// This intent has no extras, and the test expects the state to turn CONNECTED while no
		// message arrives, since the handler is no longer registered.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(StwNetworkConnectivityListener.State.CONNECTED, listener.getState());
		listener.stopListening();
		assertFalse(listener.getNoConnectivity());
	}
}
