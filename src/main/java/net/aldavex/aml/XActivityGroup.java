/*
 * Keeps a stack of child screens inside one tab. history lists the child ids in the order they
 * were last shown, and the group's content is always the window of the last id. startChildActivity
 * pushes or raises a child, and back pops it, finishing the group when only one child is left.
 */
package net.aldavex.aml;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts a stack of child screens inside one tab. Children reach it through getParent() and go back
 * through group.back().
 */
public class XActivityGroup extends ActivityGroup {
	/**
	 * Set to this in onCreate, so children read it through getParent(); it is null before then.
	 */
	public XActivityGroup group;
	private ArrayList<String> history = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	/**
	 * Starts a child screen under the id and shows it on top of the stack.
	 */
	public void startChildActivity(String id, Intent intent) {
		// The flag is added to the caller's own intent, so an id already running is brought back
		// rather than started twice.
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			// Removing first and then adding moves a reopened id to the top, so history never
			// holds an id twice.
			history.remove(id);
			history.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Closes the top child and shows the one below it; with a single child the group finishes.
	 */
	public void back() {
		if (history.size() > 1) {
			LocalActivityManager manager = getLocalActivityManager();
			// The top child is destroyed, and the content switches to the window of the new top.
			manager.destroyActivity(history.remove(history.size() - 1), true);
			setContentView(manager.getActivity(history.get(history.size() - 1)).getWindow().getDecorView());
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
