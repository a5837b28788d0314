/*
 * Keeps connectivity state for the player. startListening registers one receiver for
 * CONNECTIVITY_ACTION. Each broadcast stores the no-connectivity flag, the derived State and both
 * NetworkInfo extras, then sends every registered Handler an empty message carrying that Handler's
 * own what. Handlers read the details back through the getters. stopListening unregisters the
 * receiver and clears the stored infos.
 */
package net.zenritra.stwplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Relays connectivity changes to registered Handlers. Each receives a message whose what is the
 * value given at registration; the new state is read back through the getters.
 */
public class StwNetworkConnectivityListener {
	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	private Context mContext;
	private boolean mListening;
	/**
	 * Stays UNKNOWN until the first broadcast. stopListening does not reset it, so the last seen
	 * state remains readable afterwards.
	 */
	private State mState = State.UNKNOWN;
	private NetworkInfo mNetworkInfo;
	private NetworkInfo mOtherNetworkInfo;
	private boolean mNoConnectivity;
	/**
	 * Keyed by Handler, so each Handler gets exactly one message per broadcast, whatever the
	 * number of registrations.
	 */
	private HashMap<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();

	private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();

	/**
	 * A second call while listening is ignored. The context is kept so stopListening can
	 * unregister from the same one.
	 */
	public synchronized void startListening(Context context) {
		if (!mListening) {
			mContext = context;
			context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mListening = true;
		}
	}

	public synchronized void stopListening() {
		if (mListening) {
			// Unregisters from the context saved by startListening. Unregistering from any other
			// context would fail, because the receiver was never registered there.
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
			mNetworkInfo = null;
			mOtherNetworkInfo = null;
			mNoConnectivity = false;
			mListening = false;
		}
	}

	public void registerHandler(Handler target, int what) {
		// Registering the same Handler again replaces its what value.
		mHandlers.put(target, what);
	}

	public void unregisterHandler(Handler target) {
		mHandlers.remove(target);
	}

	public State getState() {
		return mState;
	}

	public NetworkInfo getNetworkInfo() {
		return mNetworkInfo;
	}

	public NetworkInfo getOtherNetworkInfo() {
		return mOtherNetworkInfo;
	}

	public boolean getNoConnectivity() {
		return mNoConnectivity;
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive after stopListening are ignored.
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || !mListening) {
				return;
			}

			// The extra is true only when no network is available. When it is absent, the default
			// false counts as CONNECTED.
			mNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			mState = mNoConnectivity ? State.NOT_CONNECTED : State.CONNECTED;
			// getParcelableExtra returns null when an extra is absent, so either NetworkInfo
			// getter can return null even while listening.
			mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			mOtherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

			Iterator<Handler> iter = mHandlers.keySet().iterator();
			while (iter.hasNext()) {
				Handler target = iter.next();
				// obtainMessage(what) sets only what, with no payload, which is why receivers must
				// call the getters. Each message is handled on its Handler's own thread.
				Message msg = target.obtainMessage(mHandlers.get(target));
				target.sendMessage(msg);
			}
		}
	}
}
