/*
 * An abstract SurfaceView that turns touch, trackpad and mouse input into remote click-down,
 * click-up and move calls. Buttons are numbered 1 left, 2 middle, 3 right, and 4 and 5 for wheel
 * steps. Raw touch events from devices whose source is exactly mouse or touchpad are mapped
 * directly. Every other touch event goes to a GestureDetector, which calls back the onTap,
 * onTouch*, onOneFinger* and onTwoFingers* methods here. A transform matrix holds the zoom and pan
 * of the shown image; matrixTuning clamps it against the bitmap and display sizes, so both sizes
 * should be set before gestures arrive. In trackpad mode a cursor kept in the static savePos moves
 * by accelerated deltas from beforePos; otherwise screen coordinates are sent.
 */
package com.selrilin.rdp;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.selrilin.rdp.common.Common;

/**
 * <タッチパネル>
 * 
 * タッチパネルによる遠隔操作を実現する<br>
 * 
 */
public abstract class TouchPanelFF extends SurfaceView implements
		GestureDetector.OnGestureListener {

	/** 中ボタンのボタンステートビット */
	private static final int ANDROID_BUTTON_MIDDLE = 0x40000000;

	/** 画像・表示サイズ */
	public int bitmapWidth = 0;
	public int bitmapHeight = 0;
	/**
	 * View size in pixels. Together with the bitmap size it gives the minimum zoom used by
	 * isDraggable and matrixTuning, for example min(1080/1920, 1920/1080) = 0.5625.
	 */
	public int displayWidth = 0;
	public int displayHeight = 0;

	/**
	 * Trackpad cursor position, static and so shared by every instance. Touch-mode gestures
	 * overwrite it with getTouchPosition or getTrackPosition results.
	 */
	public static PointF savePos = new PointF();
	/**
	 * Last finger position seen; getTrackPosition measures each delta from it, so callers must
	 * advance it after every step.
	 */
	public static PointF beforePos = new PointF();

	/**
	 * Finger position at one-finger down; the pan offset is measured from here against
	 * savedMatrix.
	 */
	public static PointF beforePosDrag = new PointF();

	/**
	 * Vertical midpoint offset at which the last wheel step was sent; the next step waits until
	 * the offset moves more than mWheelTreshold past it.
	 */
	private float lastWheel;

	/** 各アクションのモード */
	private static enum Modes {
		/**
		 * NONE is idle or undecided, DRAG is a one-finger button drag, MOVE is a one-finger pan or
		 * cursor move, ZOOMDRAG is a two-finger zoom and pan, and WHEEL is two-finger scrolling.
		 */
		NONE, MOVE, DRAG, ZOOMDRAG, WHEEL
	}

	private GestureDetector mGestureDetector;
	private int mWheelTreshold;
	private float mDragTreshold;
	private float mZoomTreshold;
	// マルチ用
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix at gesture start; each move rebuilds from it, so offsets are totals since
	 * the press and do not accumulate per event.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Last matrix accepted by matrixTuning; a zoom above Config.MAX_ZOOM falls back to its scale
	 * and translation.
	 */
	private Matrix savedMatrixZoom = new Matrix();
	public Modes mode = Modes.NONE;
	private PointF mid = new PointF();

	/** trackpad or タッチ操作 */
	public boolean isTrackPad = false;

	// マルチダブル用
	private float scale = 1.0f;
	/**
	 * Finger distance at two-finger down; the zoom factor is newDist / oldDist.
	 */
	private float oldDist = 1f;
	/**
	 * Button state from the previous hover event, used to turn state changes into per-button down
	 * and up edges.
	 */
	private int oldMouseButtons = 0;

	public TouchPanelFF(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// The wheel, drag and zoom thresholds all use the platform touch slop scaled for screen
		// density.
		mWheelTreshold = configuration.getScaledTouchSlop();
		mDragTreshold = configuration.getScaledTouchSlop();
		mZoomTreshold = configuration.getScaledTouchSlop();
		// The detector reports gestures back through this class's listener methods.
		mGestureDetector = new GestureDetector(getContext(), this);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events with a negative device id skip the device lookup and go straight to the gesture
		// detector.
		if (event.getDeviceId() >= 0)
		{
			// check the inputdevice type .
			InputDevice dev = InputDevice.getDevice(event.getDeviceId());
			// Only devices whose source value is exactly mouse or touchpad take this path.
			// Combined sources, and ids with no device, fall through to the gesture detector.
			if (dev != null && (dev.getSources() == InputDevice.SOURCE_MOUSE
					|| dev.getSources() == InputDevice.SOURCE_TOUCHPAD)) {

				Point pos = currentPosition(event.getX(), event.getY());

				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: // 押下したとき
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// Only the finger tool type presses button 1; other tool types are
						// consumed without a click.
						if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)
						{
							onClickDown(pos.x, pos.y, 1);
						}
					}
					return true;

				case MotionEvent.ACTION_UP: // 離した時
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)
						{
							onClickUp(pos.x, pos.y, 1);
						}
					}
					return true;

				case MotionEvent.ACTION_MOVE: // ドラッグ
					// Moves are forwarded whatever the tool type.
					onClickMove(pos.x, pos.y);
					return true;

				default:
					// All other actions are consumed without effect.
					return true;
				}
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	// マウス
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_MOVE: // 押下していないときの移動
		case MotionEvent.ACTION_HOVER_ENTER: // ホバー開始
		case MotionEvent.ACTION_HOVER_EXIT: // ホバー終了
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int mouseButtons = event.getButtonState();
				Point pos = currentPosition(event.getX(), event.getY());

				// When the state changes, only the button edges are sent and no move is sent for
				// that event. For example, old 0 and new BUTTON_PRIMARY sends onClickDown(x, y,
				// 1).
				if (oldMouseButtons != mouseButtons) {

					if (((mouseButtons & MotionEvent.BUTTON_PRIMARY) != 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_PRIMARY) == 0)) {
						// おした 左ボタン
						onClickDown(pos.x, pos.y, 1);
					} else if (((mouseButtons & MotionEvent.BUTTON_PRIMARY) == 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_PRIMARY) != 0)) {
						// はなした 左ボタン
						onClickUp(pos.x, pos.y, 1);
					}

					if (((mouseButtons & MotionEvent.BUTTON_SECONDARY) != 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_SECONDARY) == 0)) {
						// おした 右ボタン
						onClickDown(pos.x, pos.y, 3);
					} else if (((mouseButtons & MotionEvent.BUTTON_SECONDARY) == 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_SECONDARY) != 0)) {
						// はなした 右ボタン
						onClickUp(pos.x, pos.y, 3);
					}

					// The back button is reported as the right button, 3.
					if (((mouseButtons & MotionEvent.BUTTON_BACK) != 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_BACK) == 0)) {
						// おした 右ボタン
						onClickDown(pos.x, pos.y, 3);
					} else if (((mouseButtons & MotionEvent.BUTTON_BACK) == 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_BACK) != 0)) {
						// はなした 右ボタン
						onClickUp(pos.x, pos.y, 3);
					}

					if (((mouseButtons & ANDROID_BUTTON_MIDDLE) != 0)
							&& ((oldMouseButtons & ANDROID_BUTTON_MIDDLE) == 0)) {
						// おした センターボタン
						onClickDown(pos.x, pos.y, 2);
					} else if (((mouseButtons & ANDROID_BUTTON_MIDDLE) == 0)
							&& ((oldMouseButtons & ANDROID_BUTTON_MIDDLE) != 0)) {
						// はなした センターボタン
						onClickUp(pos.x, pos.y, 2);
					}

					// Both the MIDDLE bit and BUTTON_TERTIARY map to button 2.
					if (((mouseButtons & MotionEvent.BUTTON_TERTIARY) != 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_TERTIARY) == 0)) {
						// おした センターボタン
						onClickDown(pos.x, pos.y, 2);
					} else if (((mouseButtons & MotionEvent.BUTTON_TERTIARY) == 0)
							&& ((oldMouseButtons & MotionEvent.BUTTON_TERTIARY) != 0)) {
						// はなした センターボタン
						onClickUp(pos.x, pos.y, 2);
					}

					// Stored only after all edges are compared, so each edge is reported once.
					oldMouseButtons = mouseButtons;
				} else {
					onClickMove(pos.x, pos.y);
				}
			}
			return true;

		case MotionEvent.ACTION_SCROLL: // スクロール
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// 縦スクロール量をホイールボタン(4:上, 5:下)の押下として送信する
				float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

				// Each whole step sends one down of button 4 for positive values or 5 for negative
				// ones, and no up. Because of ceil, 0.3 gives one 4, -0.3 gives nothing and -1.0
				// gives one 5.
				int workvscroll = (int) Math.ceil(vscroll);
				for (; workvscroll > 0; workvscroll--) {
					onClickDown(0, 0, 4);
				}
				for (; workvscroll < 0; workvscroll++) {
					onClickDown(0, 0, 5);
				}
			}
		}
		// Other generic motion actions are consumed as well.
		return true;
	}

	/** onClickClickイベント(左) */
	public void onClickLeft(final int x, final int y) {
		// Sends a full left click: down now, up after a delay.
		onClickDown(x, y, 1);
		// The up follows 200 ms later on this view's thread, which is not blocked meanwhile.
		postDelayed(new Runnable() {
			public void run() {
				onClickUp(x, y, 1);
			}
		}, 200);
	}

	/** onClickClickイベント(右) */
	public void onClickRight(final int x, final int y) {
		// Same as onClickLeft, but for button 3.
		onClickDown(x, y, 3);
		postDelayed(new Runnable() {
			public void run() {
				onClickUp(x, y, 3);
			}
		}, 200);
	}

	/** クリックイベントダウン送信 */
	protected abstract void onClickDown(int x, int y, int button);

	/** クリックイベントアップ送信 */
	protected abstract void onClickUp(int x, int y, int button);

	/** クリックイベント移動送信 */
	protected abstract void onClickMove(int x, int y);

	/**
	 * マルチでドラッグ可能かチェックします。
	 */
	public boolean isDraggable() {
		// 縦、横の表示倍率から小さい方を取得(小さい方に合わせないと画面からはみ出る)
		float minZoom = Math.min((float) displayWidth / bitmapWidth,
				(float) displayHeight / bitmapHeight);
		// 現在の表示倍率を取得
		float[] value = new float[9];
		// Only the X scale is compared; scaling and clamping here always set the X and Y scales
		// together.
		matrix.getValues(value);
		// 表示倍率が最小倍率より大きければ移動できる
		return (value[Matrix.MSCALE_X] > minZoom);
	}

	/**
	 * マルチで移動可能範囲を制限します。
	 */
	public void matrixTuning() {
		// 現在の表示倍率を取得
		float[] value = new float[9];
		matrix.getValues(value);

		// A zoom past the maximum is dropped by restoring the scale and translation of the last
		// accepted matrix.
		if (value[Matrix.MSCALE_X] > Config.MAX_ZOOM) {
			float[] saveValue = new float[9];
			savedMatrixZoom.getValues(saveValue);

			value[Matrix.MSCALE_X] = saveValue[Matrix.MSCALE_X];
			value[Matrix.MSCALE_Y] = saveValue[Matrix.MSCALE_Y];

			value[Matrix.MTRANS_X] = saveValue[Matrix.MTRANS_X];
			value[Matrix.MTRANS_Y] = saveValue[Matrix.MTRANS_Y];
		}

		// 縦、横の表示倍率から小さい方を取得(小さい方に合わせないと画面からはみ出る)
		float minZoom = Math.min((float) displayWidth / bitmapWidth,
				(float) displayHeight / bitmapHeight);
		// 最小倍率を下回る場合は補正
		if (value[Matrix.MSCALE_X] < minZoom) {
			// Below the fitting scale, the image is grown back so it fits on the smaller axis.
			value[Matrix.MSCALE_X] = minZoom;
			value[Matrix.MSCALE_Y] = minZoom;
		}

		// 移動範囲を制限(※画像が画面からはみ出ないようにする)
		if (value[Matrix.MTRANS_X] < displayWidth - (bitmapWidth * value[Matrix.MSCALE_X])) {
			// Lower bound keeps the image's right edge from moving left of the view's right edge.
			// With display 1000, bitmap 2000 and scale 1, the translation is held in [-1000, 0].
			value[Matrix.MTRANS_X] = displayWidth - (bitmapWidth * value[Matrix.MSCALE_X]);
		}
		if (value[Matrix.MTRANS_Y] < displayHeight
				- (bitmapHeight * value[Matrix.MSCALE_X])) {
			// The Y bound also uses the X scale.
			value[Matrix.MTRANS_Y] = displayHeight
					- (bitmapHeight * value[Matrix.MSCALE_X]);
		}
		// Applied after the lower bound, so when the image is smaller than the view the 0 limit
		// wins and the image stays at the left or top edge.
		if (value[Matrix.MTRANS_X] > 0)
			value[Matrix.MTRANS_X] = 0;
		if (value[Matrix.MTRANS_Y] > 0)
			value[Matrix.MTRANS_Y] = 0;

		// 現在のMatrixの値を変更
		matrix.setValues(value);

		// 保存する
		savedMatrixZoom.set(matrix);
	}

	/**
	 * 画像サイズをセットします。
	 */
	public void setBitmapSize(int width, int height) {
		bitmapWidth = width;
		bitmapHeight = height;

		// The matrix is reset to identity first, so any zoom and pan is lost and the image is then
		// re-fitted by matrixTuning.
		matrix.reset();
		// 移動範囲補正
		matrixTuning();
	}

	/**
	 * ビューのサイズをセットします。
	 */
	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;

		// 移動範囲補正
		matrixTuning();
	}

	public void setIsTrackPad(boolean value) {
		this.isTrackPad = value;
	}

	public void setSavePos(PointF savePos) {
		// Assigns the static field, so the new point replaces the cursor for every instance.
		this.savePos = savePos;
	}

	/** トランスフォームマトリクスを取得 */
	public Matrix getTransformMatrix() {
		// Returns the field itself, so callers see later changes and their own edits affect this
		// view.
		return matrix;
	}

	/** 座標を整数に変換して取得 */
	public Point currentPosition(float x, float y) {
		// The cast truncates toward zero: 12.9 becomes 12 and -0.5 becomes 0.
		Point ret = new Point();
		ret.x = (int) (x);
		ret.y = (int) (y);
		return ret;
	}

	public Point getMousePosition(int x, int y){
		Point ret = new Point();
		ret.x = x;
		ret.y = y;
		return ret;
	}
	
	public Point currentPosition(PointF source) {
		return currentPosition(source.x, source.y);
	}

	/** 2点間の距離取得 */
	public float distance(PointF start, PointF end) {
		float x = start.x - end.x;
		float y = start.y - end.y;
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 中間点取得 */
	public PointF middle(PointF start, PointF end) {
		float[] vals = new float[2];
		vals[0] = (start.x + end.x) / 2;
		vals[1] = (start.y + end.y) / 2;
		return new PointF(vals[0], vals[1]);
	}

	/** Trackpadの速度計算をする */
	public PointF getTrackPosition(PointF newPos) {
		// Per axis, the result is savePos + d + sign(d)·d²·0.05, where d = newPos − beforePos. For
		// example, savePos.x 500 and d = 20 gives 500 + 20 + 20 = 540. Neither savePos nor
		// beforePos is updated here.
		PointF newPoint = new PointF();
		// トラックパッド感度
		float sensitive = 0.05f;

		float addDistanceX = newPos.x - beforePos.x;
		float addDistanceY = newPos.y - beforePos.y;

		int xFlag = 1;
		int yFlag = 1;
		if (newPos.x - beforePos.x < 0)
			xFlag = -1;
		if (newPos.y - beforePos.y < 0)
			yFlag = -1;

		newPoint.x = (float) (savePos.x + Math.pow(newPos.x - beforePos.x, 2)
				* xFlag * sensitive + addDistanceX);
		newPoint.y = (float) (savePos.y + Math.pow(newPos.y - beforePos.y, 2)
				* yFlag * sensitive + addDistanceY);

		// The result is clamped to [0, Common.DISPLAY_WIDTH] × [0, Common.DISPLAY_HEIGHT].
		if (newPoint.x < 0)
			newPoint.x = 0;
		if (newPoint.x > Common.DISPLAY_WIDTH)
			newPoint.x = Common.DISPLAY_WIDTH;
		if (newPoint.y < 0)
			newPoint.y = 0;
		if (newPoint.y > Common.DISPLAY_HEIGHT)
			newPoint.y = Common.DISPLAY_HEIGHT;

		return newPoint;
	}

	/** TouchScreenのスケールを計算 */
	public PointF getTouchPosition(PointF newPos) {
		
		// Inverts the matrix to map a screen point to bitmap coordinates; translation −200 and
		// scale 2 map x = 100 to 150.
		PointF newPoint = new PointF();
		
		// 現在の表示倍率を取得
		float[] value = new float[9];
		matrix.getValues(value);
		
		// (表示位置(xy) - 移動量) ÷ 現在の表示倍率
		newPoint.x = (newPos.x - value[Matrix.MTRANS_X]) / value[Matrix.MSCALE_X];
		newPoint.y = (newPos.y - value[Matrix.MTRANS_Y]) / value[Matrix.MSCALE_Y];

		return newPoint;
	}
	
	/** 初期化 */
	public PointF getInitTrackPosition() {
		// 初期化
		if (savePos.x < 1 && savePos.y < 1) {
			savePos.x = bitmapWidth / 2;
			savePos.y = bitmapHeight / 2;
		}

		if (savePos.x < 1 && savePos.y < 1) {
			savePos.x = displayWidth / 2;
			savePos.y = displayHeight / 2;
		}
		if (savePos.x < 1 && savePos.y < 1) {
			savePos.x = 300;
			savePos.y = 300;
		}
		return savePos;
	}

	@Override
	public void onTap(PointF tapPos) {
		// In trackpad mode the click lands at the cursor, not at the tap. In touch mode it lands
		// at the tap, and the tap is stored in bitmap coordinates.
		Point curpos = new Point();
		getInitTrackPosition();
		beforePos = tapPos;
		if (isTrackPad) {
			curpos.x = (int) savePos.x;
			curpos.y = (int) savePos.y;
		} else {
			curpos = currentPosition(tapPos);
			savePos = getTouchPosition(tapPos);
		}
		onClickLeft(curpos.x, curpos.y);
	}

	@Override
	public void onLongTap(PointF longTapPos) {
		// Sends a right click. In touch mode savePos moves through getTrackPosition rather than
		// getTouchPosition.
		Point curpos = new Point();
		beforePos = longTapPos;
		if (isTrackPad) {
			curpos.x = (int) savePos.x;
			curpos.y = (int) savePos.y;
		} else {
			curpos = currentPosition(longTapPos);
			savePos = getTrackPosition(longTapPos);
		}
		onClickRight(curpos.x, curpos.y);
	}

	@Override
	public void onTouchDown(PointF curPos) { // 押下
		// DRAG lets onTouchMove forward moves while button 1 is held.
		mode = Modes.DRAG;
		Point curpos = new Point();

		getInitTrackPosition();
		beforePos = curPos;
		if (isTrackPad) {
			curpos.x = (int) savePos.x;
			curpos.y = (int) savePos.y;
		} else {
			curpos = currentPosition(curPos);
			savePos = getTrackPosition(curPos);
		}
		onClickDown(curpos.x, curpos.y, 1);
	}

	@Override
	public void onTouchMove(PointF curPos) { // ドラッグ、移動
		Point curpos = new Point();

		// getTrackPosition runs in both modes, and beforePos then advances so the next delta is
		// incremental.
		if (mode == Modes.DRAG) {
			savePos = getTrackPosition(curPos);
			beforePos = curPos;
			if (isTrackPad) {
				curpos.x = (int) savePos.x;
				curpos.y = (int) savePos.y;
			} else {
				curpos = currentPosition(curPos);
			}
			onClickMove(curpos.x, curpos.y);
		}

	}

	@Override
	public void onTouchUp(PointF curPos) { // 離す
		Point curpos = new Point();
		beforePos = curPos;
		if (isTrackPad) {
			curpos.x = (int) savePos.x;
			curpos.y = (int) savePos.y;
		} else {
			curpos = currentPosition(curPos);
		}
		// Mode is cleared before the up so later moves are ignored.
		mode = Modes.NONE;
		onClickUp(curpos.x, curpos.y, 1);
	}

	@Override
	public void onOneFingerDown(PointF curPos) { // マルチタッチ(押下)
		// No button is pressed here; the matrix is snapshotted for panning.
		getInitTrackPosition();
		mode = Modes.MOVE;
		beforePos = curPos;

		savedMatrix.set(matrix);
		this.beforePosDrag = curPos;
	}

	@Override
	public void onOneFingerMove(PointF curPos) { // マルチタッチ(ドラッグ、移動)
		if (mode == Modes.MOVE) {
			if (this.beforePosDrag == null)
				beforePosDrag = curPos;
			if (isTrackPad) {
				savePos = getTrackPosition(curPos);
				beforePos = curPos;
				// In trackpad mode the cursor moves with no button held.
				onClickMove((int) savePos.x, (int) savePos.y);
			} else {
				onOneFingerMoveToDisplay(curPos);
			}
		}
	}

	public void onOneFingerMoveToDisplay(PointF curPos) { // マルチタッチ(移動)
		float[] value = new float[9];
		// 移動距離
		PointF move = new PointF();

		// Restarts from the snapshot, so the offset is the total since the press. A 30 px drag at
		// scale 1.5 gives 30·2/1.5 = 40.
		matrix.set(savedMatrix);
		matrix.getValues(value);
		// 開始位置と現在地の距離(スケールで補正する・2倍の移動距離にする)
		move.x = (curPos.x - this.beforePosDrag.x) * 2 / value[Matrix.MSCALE_X];
		move.y = (curPos.y - this.beforePosDrag.y) * 2 / value[Matrix.MSCALE_X];

		matrix.postTranslate(move.x, move.y);

		// 移動範囲補正
		matrixTuning();
		// Requests a redraw with the new matrix.
		invalidate();

	}

	@Override
	public void onOneFingerUp(PointF curPos) { // マルチタッチ(解除)
		mode = Modes.NONE;
	}

	/**
	 * Mode stays NONE until the first moves decide between zoom and wheel.
	 */
	@Override
	public void onTwoFingersDown(PointF curPos1, PointF curPos2) { // 2本指(押下)
		// マルチダブル用
		mode = Modes.NONE;
		// バックアップをとる
		savedMatrix.set(matrix);
		// 開始距離
		oldDist = distance(curPos1, curPos2);
		// 開始中心位置
		mid = middle(curPos1, curPos2);
	}

	@Override
	public void onTwoFingersMove(PointF curPos1, PointF curPos2) { // 2本指(移動)
		float[] value = new float[9];
		// 現在の距離
		float newDist = distance(curPos1, curPos2);
		// For example, 200 → 300 gives 1.5. ZOOMDRAG is picked once the distance changes by more
		// than the slop, or the midpoint moves beyond it while isDraggable holds. It then stays
		// until the fingers lift, and the scale is capped so the result does not exceed
		// Config.MAX_ZOOM.
		scale = newDist / oldDist;

		// 中心点の移動距離
		PointF move = new PointF();

		// バックアップから計算
		matrix.set(savedMatrix);
		// 移動距離を計算
		PointF mid2 = middle(curPos1, curPos2);
		// ホイール送信位置
		Point pos = currentPosition(curPos1);

		// 距離の差があればドラッグズーム
		if (mode == Modes.NONE
				&& Math.abs(newDist - oldDist) > mZoomTreshold)
			mode = Modes.ZOOMDRAG;
		// 移動した場合もドラッグズーム
		if (mode == Modes.NONE
				&& (mid.x - mid2.x > mDragTreshold
						|| mid.y - mid2.y > mDragTreshold
						|| mid.x - mid2.x < -mDragTreshold
						|| mid.y - mid2.y < -mDragTreshold)
						&& isDraggable())
			mode = Modes.ZOOMDRAG;

		// ズーム・ドラッグズームのみ対象
		if (mode == Modes.ZOOMDRAG) {
			// 現在の情報取得
			matrix.getValues(value);
			// 最大3倍まで
			if (value[Matrix.MSCALE_X] * scale > Config.MAX_ZOOM) {
				// 3倍に制限
				scale = Config.MAX_ZOOM / value[Matrix.MSCALE_X];
			}
			// 拡大・縮小情報を追加
			matrix.postScale(scale, scale, mid.x, mid.y);

			// 現在の情報取得
			matrix.getValues(value);
			// 中心点補正
			move.x = (mid2.x - mid.x) / value[Matrix.MSCALE_X];
			move.y = (mid2.y - mid.y) / value[Matrix.MSCALE_X];

			// preTranslate applies the midpoint shift in image units before the scale, so the
			// shift is divided by the scale.
			matrix.preTranslate(move.x, move.y);

			// 移動範囲補正
			matrixTuning();
			invalidate();
		}
		// ホイールスクロール
		if (mode == Modes.NONE
				&& Math.abs(mid.x - mid2.x) < mDragTreshold
				&& Math.abs(mid.y - mid2.y) > mDragTreshold) {
			// Checked after the zoom tests. A vertical-only swipe scrolls only when the image
			// cannot be panned, since otherwise the midpoint test already chose ZOOMDRAG.
			mode = Modes.WHEEL;
			// The baseline is the offset at the moment wheel mode starts, so that first move sends
			// nothing.
			lastWheel = mid.y - mid2.y;
		}
		if (mode == Modes.WHEEL) {
			float curWheel = mid.y - mid2.y;
			// With slop 16, lastWheel 20 and curWheel 40, the difference of 20 exceeds the slop,
			// so fingers that moved up send button 5.
			if (Math.abs(curWheel - lastWheel) > mWheelTreshold) {
				if (curWheel - lastWheel > 0.f)
					onClickDown(pos.x, pos.y, 5);
				else
					onClickDown(pos.x, pos.y, 4);
				// At most one step is sent per event, even if the movement spans several
				// thresholds.
				lastWheel = curWheel;
			}
		}
	}

	@Override
	public void onTwoFingersUp(PointF curPos1, PointF curPos2) { // マルチタッチ(解除)
		// Clearing the mode ends zoom or wheel handling until the next two-finger down.
		mode = Modes.NONE;
	}

	@Override
	public abstract void onThreeFingersTap(); // 3つ指タップ

	@Override
	public abstract void onTwoFingersTap(); // 2つ指タップ

}
