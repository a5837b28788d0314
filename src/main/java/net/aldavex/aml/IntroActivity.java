/*
 * Shows the intro screen for INTRO_TIME milliseconds, then opens RootActivity.
 */
package net.aldavex.aml;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the intro screen, then opens RootActivity.
 */
public class IntroActivity extends Activity {
	private static final long INTRO_TIME = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(IntroActivity.this, RootActivity.class));
				// Finishing removes the intro, so back from RootActivity does not return to it.
				finish();
			}
		}, INTRO_TIME);
	}
}
