/*
 * Starts the curriculum list as the first child only in the group whose "tab" extra is "tab1".
 */
package net.aldavex.aml;

import android.content.Intent;
import android.os.Bundle;

/**
 * The group each RootActivity tab hosts. Tab 1 opens the curriculum list; the other tabs have no
 * screen yet.
 */
public class TabGroupActivity extends XActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The constant comes first, so a missing extra simply starts no child.
		if ("tab1".equals(getIntent().getStringExtra("tab"))) {
			startChildActivity("curriculum", new Intent(this, CurriculumActivity.class));
		}
	}
}
