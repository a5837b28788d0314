/*
 * Base of the app's screens, giving each one its own API caller, fields for the local database and
 * title bar handling. Title changes are copied into a titleText view when the layout has one, and
 * title bar buttons shown with setTitleButton all report to onClick, which subclasses override.
 */
package net.aldavex.aml;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.aldavex.aml.adapter.DBmanager;
import net.aldavex.aml.adapter.HttpHelper;

/**
 * Base of the app's screens: the API caller, the local database and the title bar buttons, whose
 * clicks come to onClick.
 */
public class XActivity extends Activity implements View.OnClickListener {
	protected HttpHelper _api = new HttpHelper();
	protected SQLiteDatabase db;
	protected DBmanager db_manager;

	/**
	 * Shows a title bar button with the given image; its clicks go to onClick.
	 */
	public void setTitleButton(ImageButton button, int resId) {
		button.setImageResource(resId);
		button.setVisibility(View.VISIBLE);
		// All title bar buttons share this one listener, so a subclass's onClick tells them apart
		// by the view it receives.
		button.setOnClickListener(this);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		// A layout without titleText just keeps the standard window title.
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
