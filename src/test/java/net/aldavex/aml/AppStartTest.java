/*
 * Checks app start-up. IntroActivity hands over to RootActivity after a delay and finishes.
 * RootActivity hosts four tabs, each backed by a TabGroupActivity that runs child activities in
 * its own LocalActivityManager. The RunningApi rule serves the curriculum data, so picking a
 * curriculum must open MyPageActivity inside the same group, carrying the class key and material
 * URL from that API.
 */
package net.aldavex.aml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import java.time.Duration;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.RunningApi;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public final RunningApi api = new RunningApi();

	@Test
	public void launcherOpensTheTabsWithTheCurriculumList() {
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
		// Two seconds of fake time lets the intro's delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(intro.get()).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.get().isFinishing());

		RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
		TabHost tabs = root.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals("tab1", tabs.getCurrentTabTag());
		// A tab's content activity is looked up by its tag in the root's local activity manager.
		ActivityGroup group = (ActivityGroup) root.getLocalActivityManager().getActivity("tab1");
		assertTrue(group instanceof TabGroupActivity);

		Activity list = group.getLocalActivityManager().getActivity("curriculum");
		ListView curricula = (ListView) list.findViewById(R.id.list);
		// The list fills asynchronously from the API, and the fake API serves two curricula.
		Wait.until(() -> curricula.getAdapter().getCount() == 2);
		// Clicking the first row must start the page inside the group, not as a separate activity,
		// so it is found under the id "page".
		assertTrue(curricula.performItemClick(null, 0, 0));

		Activity page = group.getLocalActivityManager().getActivity("page");
		assertTrue(page instanceof MyPageActivity);
		assertEquals(group, page.getParent());
		assertEquals("C101", page.getIntent().getStringExtra("classkey"));
		assertEquals(api.url() + "/files/C101_material.pdf", page.getIntent().getStringExtra("fileUrl"));
	}

	@Test
	public void menuExtraPicksTheOpenTab() {
		// The menu extra is a zero-based tab index: 2 selects the third tab, tab3.
		RootActivity root = Robolectric.buildActivity(RootActivity.class,
				new Intent().putExtra("menu", 2)).setup().get();
		assertEquals("tab3", root.getTabHost().getCurrentTabTag());
		assertTrue(root.getLocalActivityManager().getActivity("tab3") instanceof TabGroupActivity);
	}
}
