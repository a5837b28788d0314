/*
 * Turns raw touch events into one-, two- and three-finger gestures and reports them to a listener.
 * It works as a state machine driven by onTouchEvent, and all its fields are shared across events:
 * the first finger's down position and time, whether fingers have moved past the touch slop, and
 * the last reported two-finger positions. A one-finger pan or drag is always closed with its up
 * call before a two-finger gesture begins. Once a two- or three-finger gesture ends, the remaining
 * events are ignored until the last finger lifts.
 */
package com.selrilin.rdp;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into the gestures of the remote panels:
 * <ul>
 * <li>one finger: a tap, a long tap (held without moving), a pan (moved at once) or, held before
 * moving, a drag (touch down, move, up);</li>
 * <li>two fingers: down, move and up, or a tap when they lift without moving;</li>
 * <li>three fingers: a tap.</li>
 * </ul>
 */
public class GestureDetector {

	public interface OnGestureListener {
		void onTap(PointF pos);
		void onLongTap(PointF pos);
		void onTouchDown(PointF pos);
		void onTouchMove(PointF pos);
		void onTouchUp(PointF pos);
		void onOneFingerDown(PointF pos);
		void onOneFingerMove(PointF pos);
		void onOneFingerUp(PointF pos);
		void onTwoFingersDown(PointF pos0, PointF pos1);
		void onTwoFingersMove(PointF pos0, PointF pos1);
		void onTwoFingersUp(PointF pos0, PointF pos1);
		void onTwoFingersTap();
		void onThreeFingersTap();
	}

	/**
	 * DONE means the multi-finger gesture is over, and every event is ignored until ACTION_UP
	 * resets the state to NONE.
	 */
	private enum State {
		NONE, ONE_DOWN, PAN, DRAG, TWO, THREE, DONE
	}

	private final OnGestureListener listener;
	/**
	 * touchSlop is a distance in pixels and longPressTimeout is a time in milliseconds; both come
	 * from the platform's settings.
	 */
	private final int touchSlop;
	private final int longPressTimeout;

	private State state = State.NONE;
	private PointF downPos;
	private long downTime;
	private boolean moved;
	private PointF last0, last1;

	public GestureDetector(Context context, OnGestureListener listener) {
		this.listener = listener;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	public boolean onTouchEvent(MotionEvent event) {
		DumpEvent.dumpEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			state = State.ONE_DOWN;
			downPos = point(event, 0);
			downTime = event.getEventTime();
			moved = false;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger only counts during a one-finger gesture; any pan or drag under way
			// first gets its up call.
			if (event.getPointerCount() == 2 && (state == State.ONE_DOWN || state == State.PAN || state == State.DRAG)) {
				endOneFinger(point(event, 0));
				state = State.TWO;
				moved = false;
				downTime = event.getEventTime();
				last0 = point(event, 0);
				last1 = point(event, 1);
				listener.onTwoFingersDown(last0, last1);
			} else if (event.getPointerCount() == 3 && state == State.TWO) {
				listener.onTwoFingersUp(last0, last1);
				state = State.THREE;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (state == State.ONE_DOWN) {
				PointF pos = point(event, 0);
				// Example: with a slop of 16 px, a 20 px move after 600 ms with a 500 ms timeout
				// starts a drag, and the same move after 100 ms starts a pan.
				if (distance(pos, downPos) > touchSlop) {
					// Held still first: a drag with the button down. Moved at once: a pan.
					if (event.getEventTime() - downTime >= longPressTimeout) {
						state = State.DRAG;
						listener.onTouchDown(downPos);
						listener.onTouchMove(pos);
					} else {
						state = State.PAN;
						listener.onOneFingerDown(downPos);
						listener.onOneFingerMove(pos);
					}
				}
			} else if (state == State.PAN) {
				listener.onOneFingerMove(point(event, 0));
			} else if (state == State.DRAG) {
				listener.onTouchMove(point(event, 0));
			} else if (state == State.TWO && event.getPointerCount() >= 2) {
				PointF p0 = point(event, 0);
				PointF p1 = point(event, 1);
				// Until the first report, the slop is measured from the down positions; after that
				// every move is reported.
				if (moved || distance(p0, last0) > touchSlop || distance(p1, last1) > touchSlop) {
					moved = true;
					last0 = p0;
					last1 = p1;
					listener.onTwoFingersMove(p0, p1);
				}
			} else if (state == State.THREE) {
				moved = moved || distance(point(event, 0), downPos) > touchSlop;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			if (state == State.TWO) {
				listener.onTwoFingersUp(last0, last1);
				// Counts as a tap only if the fingers never moved and lifted within the long press
				// time of the second finger landing.
				if (!moved && event.getEventTime() - downTime < longPressTimeout) {
					listener.onTwoFingersTap();
				}
				state = State.DONE;
			} else if (state == State.THREE) {
				if (!moved) {
					listener.onThreeFingersTap();
				}
				state = State.DONE;
			}
			break;

		case MotionEvent.ACTION_UP:
			// One finger that never passed the slop becomes a tap or a long tap, depending only on
			// how long it was held.
			if (state == State.ONE_DOWN) {
				if (event.getEventTime() - downTime >= longPressTimeout) {
					listener.onLongTap(downPos);
				} else {
					listener.onTap(downPos);
				}
			} else {
				// Ends a pan or drag; in the two- and three-finger states and in DONE,
				// endOneFinger does nothing.
				endOneFinger(point(event, 0));
			}
			state = State.NONE;
			break;

		case MotionEvent.ACTION_CANCEL:
			endOneFinger(point(event, 0));
			state = State.NONE;
			break;
		}
		// Every event is consumed, so the view keeps getting the rest of the gesture.
		return true;
	}

	private void endOneFinger(PointF pos) {
		if (state == State.PAN) {
			listener.onOneFingerUp(pos);
		} else if (state == State.DRAG) {
			listener.onTouchUp(pos);
		}
	}

	private static PointF point(MotionEvent event, int index) {
		return new PointF(event.getX(index), event.getY(index));
	}

	private static float distance(PointF a, PointF b) {
		return PointF.length(a.x - b.x, a.y - b.y);
	}
}
