/*
 * Builds a MotionEvent whose pointers have ids 0 to n-1 in the order of the x,y pairs, with
 * pressure and size 1 and down time 0. An odd last value is dropped, so five floats give two
 * pointers.
 */
package testsupport;

import android.view.MotionEvent;

/** Builds touch events with any number of pointers, given as x,y pairs. */
public class Touch {
	public static MotionEvent event(long time, int action, int deviceId, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, deviceId, 0, 0, 0);
	}
}
