package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * HOST STAND-IN: Robolectric's own TabHost shadow only records tabs and never shows their
 * content. This one replaces it so that the real TabHost runs, with its TabWidget indicators and
 * the activities it embeds through LocalActivityManager.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** Lets the real TabSpec keep its indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
