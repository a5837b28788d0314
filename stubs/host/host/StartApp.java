package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import net.aldavex.aml.IntroActivity;
import net.aldavex.aml.R;
import net.aldavex.aml.RootActivity;
import net.aldavex.aml.common.Environments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: starts the API stand-in, launches
 * IntroActivity as the launcher does, and prints what the first screens show.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ApiServer api = new ApiServer(0);
		Environments.API_URL = api.url();
		try {
			ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
			System.out.println("launcher: " + intro.get().getLocalClassName() + " shows R.layout.intro");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

			Intent next = shadowOf(intro.get()).getNextStartedActivity();
			System.out.println("it opened: " + next.getComponent().getShortClassName()
					+ (intro.get().isFinishing() ? " and finished" : ""));
			RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
			TabHost tabs = root.getTabHost();
			System.out.println("tabs: " + tabs.getTabWidget().getTabCount() + ", open: " + tabs.getCurrentTabTag());

			ActivityGroup group = (ActivityGroup) root.getLocalActivityManager().getActivity("tab1");
			Activity list = group.getLocalActivityManager().getActivity("curriculum");
			ListView curricula = (ListView) list.findViewById(R.id.list);
			for (int i = 0; i < 50 && curricula.getAdapter().getCount() == 0; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("tab1 in " + group.getLocalClassName() + ": " + list.getLocalClassName()
					+ " \"" + ((TextView) list.findViewById(R.id.titleText)).getText() + "\"");
			for (int i = 0; i < curricula.getAdapter().getCount(); i++) {
				TextView row = (TextView) curricula.getAdapter().getView(i, null, curricula);
				System.out.println("  - " + row.getText());
			}
		} finally {
			api.stop();
		}
	}
}
