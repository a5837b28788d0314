package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * HOST STAND-IN: Robolectric cannot start the activities an ActivityGroup or TabActivity embeds
 * (LocalActivityManager goes through ActivityThread.startActivityNow). This shadow starts each one
 * through Robolectric's activity controller, resumed, with the group as its parent, and hands
 * back its window as the real manager does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager realManager;

	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();

	/**
	 * An id that already holds an activity of the same class keeps it; another class replaces it.
	 */
	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> controller = started.get(id);
		if (controller != null) {
			// Reuse goes by class name alone here, unlike Android's LocalActivityManager, which
			// keeps the running activity only when the new intent filterEquals the old one and
			// otherwise relaunches it.
			if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				return controller.get().getWindow();
			}
			destroyActivity(id, true);
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		Activity parent = ReflectionHelpers.getField(realManager, "mParent");
		Shadows.shadowOf(controller.get()).setParent(parent);
		controller.create().start().postCreate(null).resume();
		started.put(id, controller);
		return controller.get().getWindow();
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> controller = started.remove(id);
		if (controller == null) {
			return null;
		}
		if (finish) {
			controller.get().finish();
		}
		controller.pause().stop().destroy();
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = started.get(id);
		return controller == null ? null : controller.get();
	}
}
