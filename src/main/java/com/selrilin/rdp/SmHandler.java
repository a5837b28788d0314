/*
 * Logs in to the session manager and passes its callbacks on as messages handled on the main
 * thread. Call connect first, then listenSm, then login from a background thread. Every outcome
 * goes through post, which drops it unless listening is on and the login has not been cancelled.
 */
package com.selrilin.rdp;

import android.os.Handler;
import android.os.Looper;

import ori.selrilin.rdp.sm.Callback;
import ori.selrilin.rdp.sm.SessionManagerCommunication;
import ori.selrilin.rdp.sm.SmUser;

/**
 * Logs in to the session manager and posts the outcome to itself while it listens: 12 with the
 * SmUser of a ready session, 11 with an error text, 1 to 9 and 14 for the session manager's
 * errors, 10 when the session manager has answered, 13 when the session closes.
 */
public class SmHandler extends Handler implements Callback {
	private SessionManagerCommunication smComm = null;
	/**
	 * Volatile because login and the callbacks run off the UI thread while listenSm, unlistenSm
	 * and cancelLogin may be called from it.
	 */
	private volatile boolean listening = false;
	private volatile boolean canceled = false;

	public SmHandler() {
		// Bound to the main looper, so messages are handled on the UI thread whichever thread
		// posts them.
		super(Looper.getMainLooper());
	}

	public void connect(String host, int port, boolean https) {
		smComm = new SessionManagerCommunication(host, port, https, this);
	}

	public void listenSm() {
		listening = true;
	}

	public void unlistenSm() {
		listening = false;
	}

	/**
	 * Blocks while the session manager answers, so it runs off the UI thread.
	 */
	public void login(String user, String password) {
		// Each login clears an earlier cancel, so cancelLogin only affects the login under way.
		canceled = false;
		SmUser smUser = smComm.askForSession(user, password);
		// A null answer posts no message here.
		if (smUser != null) {
			post(12, smUser);
		}
	}

	/**
	 * The answer of a login in progress is no longer posted.
	 */
	public void cancelLogin() {
		canceled = true;
	}

	public SessionManagerCommunication getSessionManagerCommunication() {
		return smComm;
	}

	private void post(int what, Object obj) {
		// Messages that fail this check are dropped, not queued for later.
		if (listening && !canceled) {
			sendMessage(obtainMessage(what, obj));
		}
	}

	public void reportError(int errCode, String errMsg) {
		post(errCode, errMsg);
	}

	public void reportErrorStartSession(String errMsg) {
		post(11, errMsg);
	}

	public void reportBadXml(String error) {
		post(11, error);
	}

	public void reportUnauthorizedHTTPResponse(String error) {
		post(3, error);
	}

	public void reportNotFoundHTTPResponse(String error) {
		post(7, error);
	}

	public void sessionConnected() {
		post(10, null);
	}

	public void sessionDisconnecting() {
		post(13, null);
	}
}
