/*
 * Dialog helper that reports when a message dialog goes away, so a caller can continue after the
 * user has read it.
 */
package net.aldavex.aml.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UITools {
	/**
	 * A message dialog with an OK button; the listener runs when it closes.
	 */
	public static void alert(Context context, int msgId, DialogInterface.OnDismissListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msgId)
				.setPositiveButton(android.R.string.ok, null).create();
		// The listener is attached to dismissal, not to the button, so it also runs when the
		// dialog is closed with Back or by tapping outside it.
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
}
