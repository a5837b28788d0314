/*
 * Base screen class that gives each subclass its own HttpHelper instance and a self field. self is
 * set in onCreate and set back to null in onDestroy.
 */
package net.aldavex.aml.common;

import android.app.Activity;
import android.os.Bundle;

import net.aldavex.aml.adapter.HttpHelper;

/**
 * Base Activity with the API caller and a reference to itself that is cleared when it is
 * destroyed.
 */
public class IntentModelActivity extends Activity {
	protected HttpHelper _api = new HttpHelper();
	protected Activity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this point self is null, so code that keeps using it once the screen is gone must
		// check it first.
		self = null;
	}
}
