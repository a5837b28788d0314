/*
 * Starts RootActivity on click whatever the target is, and finishes the current activity with no
 * animation. The option values go into the intent as String extras. The target's class name picks
 * a "menu" index. The constructor reads siteid from the first userinfo row in UserInfo.db.
 */
package net.aldavex.aml.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.Map;

import net.aldavex.aml.RootActivity;
import net.aldavex.aml.adapter.DBmanager;

public class ActivitySwitcher implements View.OnClickListener {
	private final Activity from;
	private final Class<?> target;
	private final Map<String, Object> options;

	SQLiteDatabase db;
	DBmanager db_manager;
	String siteid = "";	



	public ActivitySwitcher(Activity from, Class<?> target,
			Map<String, Object> options) {
		this.from = from;
		this.target = target;
		this.options = options;
		// Because of this call, constructing a switcher opens and queries the database at once,
		// not on click.
		loadDatabase();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(from, RootActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (options != null) {
			for (String key : options.keySet()) {
				// Each option value is cast to String, so a non-String value throws
				// ClassCastException when clicked.
				intent.putExtra(key, (String) options.get(key));
			}

		}

		// The checks use the fully qualified name, are case-sensitive and run in order, so the
		// first match wins; for example, a name containing both "dl" and "Setting" gets 1.
		if(target.getName().contains("Class")){
			intent.putExtra("menu", 0);
		}else if(target.getName().contains("dl")){
			intent.putExtra("menu", 1);
		}else if(target.getName().contains("stream")){
			intent.putExtra("menu", 2);
		}else if(target.getName().contains("Help")){
			intent.putExtra("menu", 3);
		}else if(target.getName().contains("Setting")){
			intent.putExtra("menu", 4);
		}
		else {
			// A name matching nothing gets the same index as "Class".
			intent.putExtra("menu", 0);
		}
		from.startActivity(intent);
		// Finishing after the start drops the source from the back stack; the zero transition that
		// follows suppresses its exit animation.
		from.finish();
		from.overridePendingTransition(0, 0);
	}
	
	public void loadDatabase() {
		db_manager = new DBmanager(from, "UserInfo.db");		
		db = db_manager.getReadableDatabase();

		// Only the first row's siteid is kept; with an empty table, siteid keeps its initial
		// value.
		Cursor userinfo_cursor = db.query("userinfo", new String[] { "siteid" },
				null,null, null, null, null);
		try {
		if(userinfo_cursor.getCount()!=0)
		{
			userinfo_cursor.moveToFirst();
			siteid = userinfo_cursor.getString(0).toString();
			userinfo_cursor.moveToNext();
		}}catch(Exception err) {}
		userinfo_cursor.close();
		if (db != null) {
			db.close();
		}


	}
}
