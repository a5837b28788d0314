/*
 * Static helpers called directly by the screens, with no shared state. The logging and dialog
 * helpers wrap Log, Toast and AlertDialog. isWifiConnected tells Wi-Fi apart from other active
 * networks. getDownloadPath and toDisplayMB give downloads a single folder and a readable progress
 * text.
 */
package net.aldavex.aml.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers the screens share: logging, toasts and dialogs, network type and download paths.
 */
public class Util {
	private static final String TAG = "aml";

	public static void debug(String msg) {
		// String.valueOf turns a null msg into the text "null", so Log.d never receives null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A message dialog with a single OK button.
	 */
	public static void PopupMessage(Context context, String msg) {
		// A null listener on the OK button only dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * A question dialog; a null listener just closes it.
	 */
	public static void alert(Context context, String title, String msg, String yes, String no,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(yes, yesListener).setNegativeButton(no, noListener).show();
	}

	/**
	 * Works like PopupMessage, but the text comes from a string resource id.
	 */
	public static void alertYes(Context context, int msgId) {
		new AlertDialog.Builder(context).setMessage(msgId).setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Returns false when there is no active network at all, and also when the active network
		// is connected but is not Wi-Fi, such as mobile data.
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Where a downloaded lecture file of this name is kept; the folder is made when missing.
	 */
	public static String getDownloadPath(String filename) {
		// The folder "aml" sits at the root of external storage, so every lecture shares one
		// directory.
		File dir = new File(Environment.getExternalStorageDirectory(), "aml");
		// mkdirs returns false when the folder already exists, and that result is not needed here.
		dir.mkdirs();
		return new File(dir, filename).getAbsolutePath();
	}

	/**
	 * Example: 1572864 of 3145728 bytes gives "1.5MB / 3.0MB".
	 */
	public static String toDisplayMB(long written, long total) {
		// 1048576 is 2^20 bytes per MB. String.format uses the default locale, so the decimal
		// separator follows the device's language.
		return String.format("%.1fMB / %.1fMB", written / 1048576.0, total / 1048576.0);
	}
}
