package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * HOST STAND-IN: Robolectric's own TabActivity shadow answers getTabHost with a detached TabHost.
 * This one replaces it so that the real TabActivity uses the TabHost of its layout.
 */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
}
