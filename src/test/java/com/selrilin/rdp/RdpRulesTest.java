/*
 * Robolectric tests of the RDP client's rules: how Common.percent sets the remote screen size,
 * AppUtil's text and URL checks, GesturePanel's zoom limits and trackpad movement, TimeoutTimer's
 * messages, and how GestureDetector classifies touch sequences. Several of these rules read static
 * fields of Common and TouchPanelFF, so the tests set them directly before each check.
 */
package com.selrilin.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.selrilin.rdp.common.Common;
import com.selrilin.rdp.util.AppUtil;
import com.selrilin.rdp.util.TimeoutTimer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Touch;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class RdpRulesTest {

	@Test
	public void percentGivesAMatchingRemoteSize() {
		// The pairs shown are 65 → 670x499 and 42 → 1024x768, both close to 4:3.
		Common.percent = 65;
		assertEquals(670, Common.getOvdWidth());
		assertEquals(499, Common.getOvdHeight());
		Common.percent = 42;
		assertEquals(1024, Common.getOvdWidth());
		assertEquals(768, Common.getOvdHeight());
	}

	@Test
	public void studyUrlsAndContentsPickTheirRules() {
		// emptyReplace turns null into an empty string, keeps a lone space as it is, and replaces
		// an empty string with the given default.
		assertEquals("", AppUtil.emptyReplace(null));
		assertEquals(" ", AppUtil.emptyReplace(" "));
		assertEquals("x", AppUtil.emptyReplace("", "x"));
		assertTrue(AppUtil.isStudyUrl("http://host/onlinestudy/a"));
		// The path match is case-sensitive, so "OnlineStudy" is not a study URL.
		assertFalse(AppUtil.isStudyUrl("http://host/OnlineStudy/a"));
		// checkContents sets Common.percent from the contents number in the path: 1193 gives 65
		// and 1194 gives 50.
		AppUtil.checkContents("http://host/c/1193/x");
		assertEquals(65, Common.percent);
		AppUtil.checkContents("http://host/c/1194/x");
		assertEquals(50, Common.percent);
	}

	@Test
	public void zoomStaysWithinTheDisplayAndTrackpadAccelerates() {
		GesturePanel panel = new GesturePanel(RuntimeEnvironment.getApplication());
		// Fitting 512x384 into 1080x720 takes min(1080/512 = 2.109, 720/384 = 1.875), so the scale
		// is 1.875.
		panel.setBitmapSize(512, 384);
		panel.setDisplaySize(1080, 720);
		float[] v = new float[9];
		panel.getTransformMatrix().getValues(v);
		assertEquals(1.875f, v[Matrix.MSCALE_X], 1e-4);

		// After a shift far off screen by (500, -2000), matrixTuning brings the 1920x1080 bitmap
		// back with x at 0 and y at 720 - 1080 = -360. That puts the bitmap's bottom edge on the
		// display's bottom edge, at scale 1.
		panel.setBitmapSize(1920, 1080);
		panel.getTransformMatrix().postTranslate(500, -2000);
		panel.matrixTuning();
		panel.getTransformMatrix().getValues(v);
		assertEquals(1f, v[Matrix.MSCALE_X], 1e-4);
		assertEquals(0f, v[Matrix.MTRANS_X], 1e-3);
		assertEquals(720 - 1080f, v[Matrix.MTRANS_Y], 1e-3);

		// Zooming in by 4 is pulled back to scale 1 with the same y offset, so this bitmap cannot
		// be zoomed past 1 here.
		panel.getTransformMatrix().postScale(4, 4);
		panel.matrixTuning();
		panel.getTransformMatrix().getValues(v);
		assertEquals(1f, v[Matrix.MSCALE_X], 1e-4);
		assertEquals(720 - 1080f, v[Matrix.MTRANS_Y], 1e-3);

		// With the cursor saved at (100, 100), a step of (10, -20) lands at (115, 60). The 10 grew
		// to 15 and the -20 to -40, so the larger step got the larger factor.
		Common.DISPLAY_WIDTH = 1000;
		Common.DISPLAY_HEIGHT = 1000;
		TouchPanelFF.savePos = new PointF(100, 100);
		TouchPanelFF.beforePos = new PointF(0, 0);
		PointF p = panel.getTrackPosition(new PointF(10, -20));
		assertEquals(115f, p.x, 1e-3);
		assertEquals(60f, p.y, 1e-3);
		TouchPanelFF.beforePos = new PointF(0, 0);
		// A step of -200 would carry x past the left edge, so the result is held at 0.
		assertEquals(0f, panel.getTrackPosition(new PointF(-200, 0)).x, 1e-3);
	}

	@Test
	public void timeoutTimerAlertsThenCloses() {
		final List<Integer> seen = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.what);
			}
		};
		// The handler records each message's what in arrival order on the main looper. init leads
		// to what 0, and closeTimerRun to what 1.
		TimeoutTimer timer = new TimeoutTimer(handler, 50, 50);
		timer.init();
		Wait.until(() -> seen.size() == 1);
		assertEquals(0, (int) seen.get(0));
		timer.closeTimerRun();
		Wait.until(() -> seen.size() == 2);
		assertEquals(1, (int) seen.get(1));
		// Stops the timer so it does not post again after the test.
		timer.destroy();
	}

	/** Records the gestures as names. */
	private static class Recorder implements GestureDetector.OnGestureListener {
		final List<String> calls = new ArrayList<>();
		public void onTap(PointF p) { calls.add("tap"); }
		public void onLongTap(PointF p) { calls.add("longTap"); }
		public void onTouchDown(PointF p) { calls.add("touchDown"); }
		public void onTouchMove(PointF p) { calls.add("touchMove"); }
		public void onTouchUp(PointF p) { calls.add("touchUp"); }
		public void onOneFingerDown(PointF p) { calls.add("oneDown"); }
		public void onOneFingerMove(PointF p) { calls.add("oneMove"); }
		public void onOneFingerUp(PointF p) { calls.add("oneUp"); }
		public void onTwoFingersDown(PointF a, PointF b) { calls.add("twoDown"); }
		public void onTwoFingersMove(PointF a, PointF b) { calls.add("twoMove"); }
		public void onTwoFingersUp(PointF a, PointF b) { calls.add("twoUp"); }
		public void onTwoFingersTap() { calls.add("twoTap"); }
		public void onThreeFingersTap() { calls.add("threeTap"); }
	}

	/**
	 * xy holds one x,y pair for each pointer present in the event.
	 */
	private static MotionEvent event(long time, int action, float... xy) {
		return Touch.event(time, action, 0, xy);
	}

	private static List<String> gesture(MotionEvent... events) {
		Recorder r = new Recorder();
		GestureDetector d = new GestureDetector(RuntimeEnvironment.getApplication(), r);
		for (MotionEvent e : events) {
			d.onTouchEvent(e);
		}
		return r.calls;
	}

	@Test
	public void touchesBecomeTheirGestures() {
		// Putting the pointer index into the action bits means ACTION_POINTER_DOWN | pointer2
		// reports that the pointer at index 1 went down.
		int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointer3 = 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// A down and up at the same spot 100 ms apart is a tap. Holding for 1000 ms makes it a
		// longTap.
		assertEquals(List.of("tap"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10), event(100, MotionEvent.ACTION_UP, 10, 10)));
		assertEquals(List.of("longTap"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10), event(1000, MotionEvent.ACTION_UP, 10, 10)));
		// A quick 70 px move gives the one-finger sequence. Moving after a 1000 ms hold gives the
		// touch sequence with one touchMove per move event instead.
		assertEquals(List.of("oneDown", "oneMove", "oneUp"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10),
				event(50, MotionEvent.ACTION_MOVE, 80, 10), event(100, MotionEvent.ACTION_UP, 80, 10)));
		assertEquals(List.of("touchDown", "touchMove", "touchMove", "touchUp"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10),
				event(1000, MotionEvent.ACTION_MOVE, 80, 10), event(1050, MotionEvent.ACTION_MOVE, 90, 10),
				event(1100, MotionEvent.ACTION_UP, 90, 10)));
		// Two fingers lifted without moving give twoUp followed by twoTap. Moving both by 80 px
		// replaces the tap with twoMove.
		assertEquals(List.of("twoDown", "twoUp", "twoTap"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10),
				event(10, MotionEvent.ACTION_POINTER_DOWN | pointer2, 10, 10, 60, 10),
				event(100, MotionEvent.ACTION_POINTER_UP | pointer2, 10, 10, 60, 10), event(110, MotionEvent.ACTION_UP, 10, 10)));
		assertEquals(List.of("twoDown", "twoMove", "twoUp"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10),
				event(10, MotionEvent.ACTION_POINTER_DOWN | pointer2, 10, 10, 60, 10),
				event(50, MotionEvent.ACTION_MOVE, 10, 90, 60, 90),
				event(100, MotionEvent.ACTION_POINTER_UP | pointer2, 10, 90, 60, 90), event(110, MotionEvent.ACTION_UP, 10, 90)));
		// A third finger produces no down callback of its own. Lifting all three still gives
		// twoDown and twoUp, with threeTap in place of twoTap.
		assertEquals(List.of("twoDown", "twoUp", "threeTap"), gesture(event(0, MotionEvent.ACTION_DOWN, 10, 10),
				event(10, MotionEvent.ACTION_POINTER_DOWN | pointer2, 10, 10, 60, 10),
				event(20, MotionEvent.ACTION_POINTER_DOWN | pointer3, 10, 10, 60, 10, 110, 10),
				event(100, MotionEvent.ACTION_POINTER_UP | pointer3, 10, 10, 60, 10, 110, 10),
				event(110, MotionEvent.ACTION_POINTER_UP | pointer2, 10, 10, 60, 10), event(120, MotionEvent.ACTION_UP, 10, 10)));
	}
}
