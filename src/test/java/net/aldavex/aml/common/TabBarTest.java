/*
 * Checks TabBar against two stub activities. It builds one child view per TabInfo and marks
 * selected the tab whose class matches the given activity. On a click it starts RootActivity at
 * that tab's menu index and finishes the current screen. It also checks that ActivitySwitcher
 * reads the site id from the userinfo table of UserInfo.db, which the test seeds first.
 */
package net.aldavex.aml.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import net.aldavex.aml.R;
import net.aldavex.aml.RootActivity;
import net.aldavex.aml.adapter.DBmanager;
import net.aldavex.aml.ui.TabBar;
import net.aldavex.aml.ui.TabInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {
	/**
	 * Empty activities that only give TabInfo and select a class to match against.
	 */
	public static class ClassScreen extends Activity {
	}

	public static class HelpScreen extends Activity {
	}

	@Test
	public void tabsShowTheirStateAndOpenRootActivityAtTheirMenu() {
		Activity screen = Robolectric.setupActivity(HelpScreen.class);
		SQLiteDatabase db = new DBmanager(screen, "UserInfo.db").getWritableDatabase();
		// Seeds the site id that ActivitySwitcher is expected to read back at the end.
		db.execSQL("INSERT INTO userinfo (siteid) VALUES ('1117')");
		db.close();

		TabBar bar = new TabBar(screen, null);
		bar.setTabs(new TabInfo[] { new TabInfo("강의실", R.drawable.tab01_off, R.drawable.tab01_on, ClassScreen.class),
				new TabInfo("도움말", R.drawable.tab04_off, 0, HelpScreen.class) });
		assertEquals(2, bar.getChildCount());

		// Selection follows the activity's class, so the help tab is the selected one.
		bar.select(screen);
		assertFalse(bar.getChildAt(0).isSelected());
		assertTrue(bar.getChildAt(1).isSelected());

		bar.getChildAt(1).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), open.getComponent().getClassName());
		// The help tab is second in this bar yet opens menu 3, so the menu index is not the tab's
		// position in the bar.
		assertEquals(3, open.getIntExtra("menu", -1));
		assertTrue(screen.isFinishing());

		ActivitySwitcher switcher = new ActivitySwitcher(screen, ClassScreen.class, null);
		assertEquals("1117", switcher.siteid);
	}
}
