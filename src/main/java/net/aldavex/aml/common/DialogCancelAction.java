/*
 * A dialog button listener that cancels the dialog, whichever button was pressed.
 */
package net.aldavex.aml.common;

import android.content.DialogInterface;

public class DialogCancelAction implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
