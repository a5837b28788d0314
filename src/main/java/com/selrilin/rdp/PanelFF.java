/*
 * Shows a remote desktop session and turns touch input into remote mouse and key events. Rdp first
 * calls rdpUpdateSize to hand over its frame bitmap, then calls rdpDraw for each changed
 * rectangle; that region is copied into a private backbuffer, which onDraw paints through the
 * inherited transform matrix. Clicks from the TouchPanelFF gestures are scaled by
 * getRemotePosition, sent to rdp, and mirrored as a cursor on MousePanel. While the key input
 * window is open, keyboardEnable makes the one- and two-finger and click handlers return early.
 * setRdp, setMouseView, setDisplayLayout and setKeyInputWindow must run before input arrives,
 * because the handlers use those fields unchecked.
 */
package com.selrilin.rdp;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrilin.rdp.common.Common;
import com.selrilin.rdp.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PanelFF extends TouchPanelFF implements Rdp.RdpDraw
{

	private Rdp rdp;
	private MousePanel mousePanel;
	/**
	 * Private copy that onDraw paints; it is filled only region by region from buffer in rdpDraw,
	 * so it stays blank until the first update.
	 */
	private Bitmap backbuffer = null;
	/**
	 * Rdp's own frame bitmap, held by reference from rdpUpdateSize; onDraw treats it being null as
	 * having nothing to show yet.
	 */
	private Bitmap buffer = null;
	/**
	 * Reused by every rdpDraw call so that no Rect is allocated per update.
	 */
	private Rect invRect = new Rect();
	public LinearLayout keyInputWindow;
	private EditText keyInput;
	private int keyboardHeight = 0;
	private boolean keyboardEnable = false; // Check for start keyboard from
											// KeyInputWindow

	/**
	 * Sizes for display panel
	 */
	private LinearLayout displayLayout;
	private int originWidth;
	private int originHeight;

	/**
	 * Bound to the looper of the thread that built this view; toasts and clipboard writes are
	 * posted through it.
	 */
	private Handler notify;

	public interface OnThreeFingersHandler
	{
		void OnThreeFingers(PanelFF panel);
	}

	/**
	 * Optional; while it is null, a three-finger tap does nothing.
	 */
	public OnThreeFingersHandler threeFingersHandler = null;

	public PanelFF(Context context)
	{
		super(context);
		setVerticalScrollBarEnabled(true);

		isTrackPad = false;
		notify = new Handler();

		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();

		getInitTrackPosition();

	}

	public void setRdp(Rdp _rdp)
	{
		rdp = _rdp;
		// Drawing is registered only for a live session; otherwise the close path runs at once and
		// finishes the activity.
		if (rdp.isLoggedIn())
			rdp.registerDraw(this);
		else
		{
			onRdpClose(rdp.getLastExitCode());
		}
	}

	public void setMouseView(MousePanel mPanel)
	{
		mousePanel = mPanel;
	}

	public void setDisplayLayout(LinearLayout dLayout)
	{
		displayLayout = dLayout;
		// The view must already have layout params here, or this read fails.
		ViewGroup.LayoutParams param = getLayoutParams();
		originWidth = param.width;
		originHeight = param.height;
	}

	public void setKeyboardHeight(int _height)
	{
		keyboardHeight = _height;
	}

	@Override
	public void rdpDraw(final int x, final int y, final int w, final int h)
	{
		// The rect is turned from x,y,w,h into edges, e.g. (10,20,30,40) gives left 10, top 20,
		// right 40, bottom 60; the same rect is used as source and destination, so pixels keep
		// their position.
		invRect.left = x;
		invRect.top = y;
		invRect.right = x + w;
		invRect.bottom = y + h;
		Canvas canvas = new Canvas(backbuffer);
		canvas.drawBitmap(buffer, invRect, invRect, null);

		// postInvalidate works from any thread, so rdp may report updates off the UI thread.
		postInvalidate();
	}

	protected void onDrawEmpty(Canvas canvas)
	{
		int w = canvas.getWidth();
		int h = canvas.getHeight();

		canvas.drawARGB(0xFF, 0x32, 0x32, 0x32);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_bw);
		int bmw = bm.getWidth();
		int bmh = bm.getHeight();
		// The icon is drawn at twice its size, centred, e.g. w=800 and bmw=100 give
		// dx=(800-200)/2=300 and a target from 300 to 500.
		int dx = (w - bmw * 2) / 2;
		int dy = (h - bmh * 2) / 2;

		Paint bp = new Paint();
		float a = 0.20f;
		float b = 0.50f;

		// Each colour channel becomes half the sum of R, G, B and A, and alpha becomes 0.2 of the
		// source alpha. An opaque pixel (40,40,40,255) therefore comes out as grey 187 with alpha
		// 51.
		bp.setColorFilter(new ColorMatrixColorFilter(new float[] { b, b, b, b,
				0, b, b, b, b, 0, b, b, b, b, 0, 0, 0, 0, a, 0 }));
		canvas.drawBitmap(bm, new Rect(0, 0, bmw, bmh), new Rect(dx, dy, bmw
				* 2 + dx, bmh * 2 + dy), bp);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// buffer and backbuffer are set together in rdpUpdateSize, so checking one is enough.
		if (buffer != null)
			canvas.drawBitmap(backbuffer, getTransformMatrix(), null);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		setDisplaySize(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	public void rdpUpdateSize(final int width, final int height,
			final Bitmap aBuffer)
	{
		setBitmapSize(width, height);
		// The backbuffer is made with the same config as the incoming frame so that drawBitmap
		// copies regions without a format change.
		backbuffer = Bitmap.createBitmap(width, height, aBuffer.getConfig());
		buffer = aBuffer;

	}

	public void showKeyInputWindow()
	{
		// Toggles the window: opening shows the soft keyboard and sets keyboardEnable; closing
		// clears the text, hides the keyboard and clears the flag.
		if (keyInputWindow.getVisibility() == View.GONE)
		{
			keyInputWindow.setVisibility(View.VISIBLE);
			EditText myKeyInput = (EditText) keyInputWindow
					.findViewById(R.id.keyInput);
			myKeyInput.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(myKeyInput, 0);
			myKeyInput.requestFocus();

			rdp.isAcitveKeyboard(true);
			displayLayout.setMeasureWithLargestChildEnabled(true);
			keyboardEnable = true;

			getLayoutParams();
		}
		else
		{
			keyInputWindow.setVisibility(View.GONE);
			EditText myKeyInput = (EditText) keyInputWindow
					.findViewById(R.id.keyInput);
			myKeyInput.setText("");
			InputMethodManager mgr = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(myKeyInput.getWindowToken(), 0);

			rdp.isAcitveKeyboard(false);
			keyboardEnable = false;
		}
	}

	public void toggleKeyboard()
	{
		InputMethodManager mgr = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, unlike an implicit
		// request.
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onTwoFingersTap()
	{
		toggleKeyboard();
		requestFocus();
	}

	@Override
	public void onOneFingerDown(PointF pos)
	{
		// Same early return in each finger handler: while the key input window is open, gestures
		// do not reach the parent.
		if (keyboardEnable)
			return;
		super.onOneFingerDown(pos);
	}

	@Override
	public void onOneFingerMove(PointF pos)
	{
		if (keyboardEnable)
			return;
		super.onOneFingerMove(pos);
	}

	@Override
	public void onOneFingerUp(PointF pos)
	{
		if (keyboardEnable)
			return;
		super.onOneFingerUp(pos);
	}

	@Override
	public void onTwoFingersDown(PointF pos0, PointF pos1)
	{
		if (keyboardEnable)
			return;
		super.onTwoFingersDown(pos0, pos1);
	}

	@Override
	public void onTwoFingersMove(PointF pos0, PointF pos1)
	{
		if (keyboardEnable)
			return;
		super.onTwoFingersMove(pos0, pos1);
	}

	@Override
	public void onTwoFingersUp(PointF pos0, PointF pos1)
	{
		if (keyboardEnable)
			return;
		super.onTwoFingersUp(pos0, pos1);
	}

	@Override
	public void onThreeFingersTap()
	{
		if (threeFingersHandler != null)
			threeFingersHandler.OnThreeFingers(this);
	}

	@Override
	protected void onClickDown(int x, int y, int button)
	{
		if (keyboardEnable) // Clicks are ignored while the key input window
							// is open
			return;

		// The remote event is sent only when the session is ready, but the local cursor below
		// always moves so the user still sees feedback.
		if (AndRdpActivity.isLoggedIn() && AndRdpActivity.isReady())
		{
			Point _point = getRemotePosition(x, y);
			rdp.clickDown(_point.x, _point.y, button);
		}

		Point mousePos;
		mousePos = getMousePosition(x, y);
		mousePanel.onDrawCursor(mousePos.x, mousePos.y);

		requestFocus();

	}

	@Override
	protected void onClickUp(int x, int y, int button)
	{
		if (keyboardEnable) // Clicks are ignored while the key input window
							// is open
			return;

		if (AndRdpActivity.isLoggedIn() && AndRdpActivity.isReady())
		{
			Point _point = getRemotePosition(x, y);
			rdp.clickUp(_point.x, _point.y, button);
		}

		Point mousePos;
		mousePos = getMousePosition(x, y);
		mousePanel.onDrawClick();
		mousePanel.onDrawCursor(mousePos.x, mousePos.y);

		// Runs only while the window is closed (keyboardEnable false); typing focus goes back to
		// keyInput if rdp still reports an active keyboard.
		if (!keyInput.isFocused() && rdp.isActiveKeyboard)
			keyInput.requestFocus();
	}

	@Override
	protected void onClickMove(int x, int y)
	{
		if (keyboardEnable) // Clicks are ignored while the key input window
							// is open
			return;

		if (AndRdpActivity.isLoggedIn() && AndRdpActivity.isReady())
		{
			Point _point = getRemotePosition(x, y);
			rdp.clickMove(_point.x, _point.y);
		}

		Point mousePos;
		mousePos = getMousePosition(x, y);
		mousePanel.onDrawCursor(mousePos.x, mousePos.y);
	}

	/**
	 * This method and the two after it only move or flash the local cursor; no event is sent to
	 * rdp.
	 */
	public void onClickDownMouse(int x, int y)
	{
		if (keyboardEnable) // Clicks are ignored while the key input window
							// is open
			return;

		Point mousePos;
		mousePos = getMousePosition(x, y);
		mousePanel.onDrawCursor(mousePos.x, mousePos.y);

		requestFocus();
	}

	public void onClickUpMouse(int x, int y)
	{
		if (keyboardEnable) // Clicks are ignored while the key input window
							// is open
			return;

		Point mousePos;
		mousePos = getMousePosition(x, y);
		mousePanel.onDrawClick();
		mousePanel.onDrawCursor(mousePos.x, mousePos.y);

	}

	public void onClickMoveMouse(int x, int y)
	{
		if (keyboardEnable) // Clicks are ignored while the key input window
							// is open
			return;

		Point mousePos;
		mousePos = getMousePosition(x, y);
		mousePanel.onDrawCursor(mousePos.x, mousePos.y);
	}

	@Override
	public void onRdpClose(int why)
	{
		// Only exit code 0x66 shows the connection error toast; every close deletes the session
		// and finishes the activity. The toast is posted through the Handler, but the finish runs
		// on the calling thread.
		if (why == 0x66)
		{
			notify.post(new Runnable()
			{

				@Override
				public void run()
				{
					Toast.makeText(getContext(), R.string.error_connection,
							Toast.LENGTH_LONG).show();
				}
			});
		}
		// The context must be an AndRdpActivity, or the cast below throws.
		AndRdpActivity.deleteRdp();
		((AndRdpActivity) getContext()).finish();
	}

	@Override
	public void onReceiveFFmpegPort(int port)
	{
		((AndRdpActivity) getContext()).connectStream(port);
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		// Returning true lets the input method treat this view as a text target, which
		// toggleKeyboard relies on.
		return true;
	}

	@Override
	public void onUpdateClipboard(final String data)
	{
		// Posted so the clipboard is written on the Handler's thread; the clip label is the app
		// name.
		notify.post(new Runnable()
		{
			@TargetApi(11)
			@Override
			public void run()
			{
				ClipboardManager clipboard = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(getContext()
						.getResources().getText(R.string.app_name), data);
				clipboard.setPrimaryClip(clip);
			}

		});
	}

	@Override
	public void onPrintJob(String filename)
	{
		// The job is moved under external storage at Android/data/<package name>, keeping only its
		// file name, then removed when the VM exits.
		File spooldir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ getContext().getPackageName());
		spooldir.mkdirs();
		String nfilename = spooldir.getAbsolutePath() + "/"
				+ new File(filename).getName();
		try (InputStream in = new FileInputStream(filename);
				OutputStream out = new FileOutputStream(nfilename))
		{
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			new File(filename).delete();
			// filename is switched to the copy only after a full copy; if an exception interrupts
			// it, the original path is opened instead.
			filename = nfilename;
			new File(filename).deleteOnExit();
		}
		catch (FileNotFoundException ex)
		{
		}
		catch (IOException e)
		{
		}

		Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
		Uri screenshotUri = Uri.parse("file://" + filename);
		sharingIntent.setDataAndType(screenshotUri, "application/pdf");
		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(sharingIntent,
				0);
		// If any activity handles PDFs it is started directly; if none does, a chooser titled
		// "Print via" is shown instead.
		if (activities.size() > 0)
			getContext().startActivity(sharingIntent);
		else
			getContext().startActivity(
					Intent.createChooser(sharingIntent, "Print via"));
	}

	public void setKeyInputWindow(LinearLayout keyInputWindow)
	{
		this.keyInputWindow = keyInputWindow;
		this.keyInput = (EditText) keyInputWindow.findViewById(R.id.keyInput);

		// The window can only be touched while it is visible, so a touch on it closes it.
		keyInputWindow.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				showKeyInputWindow();
				return false;
			}
		});

		// Sends the typed text to the remote side through the clipboard
		Button textTrans = (Button) keyInputWindow
				.findViewById(R.id.btn_textTrans);
		textTrans.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A trailing space is added before the text goes over the clipboard; the field is
				// then cleared and the window closed.
				String _text = keyInput.getText().toString() + " ";
				rdp.sendClipboard(_text);
				keyInput.setText("");
				showKeyInputWindow();
			}
		});

		// Backspace button
		Button textDel = (Button) keyInputWindow.findViewById(R.id.btn_textDel);
		textDel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The same scancode is sent with first argument 0 and then 1.
				rdp.sendScancode(0, 0, 0x000e);
				rdp.sendScancode(1, 0, 0x000e);
			}
		});

		// Ctrl+Shift+K button
		Button textDot = (Button) keyInputWindow
				.findViewById(R.id.btn_textDots);
		textDot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Codes are nested: the ones sent first with 0 are sent last with 1.
				rdp.sendVkcode(0, 0xA2);
				rdp.sendVkcode(0, 0xA0);
				rdp.sendVkcode(0, 0x4B);
				rdp.sendVkcode(1, 0x4B);
				rdp.sendVkcode(1, 0xA0);
				rdp.sendVkcode(1, 0xA2);
			}
		});
	}

	public void setKeyInputWindowFocus()
	{
		if (!keyInput.isFocused())
			keyInput.requestFocus();
	}

	/**
	 * Shared by all key tasks below; each call replaces sendDoneTask, but any task already
	 * scheduled still runs.
	 */
	private TimerTask sendDoneTask;
	private Timer sendDoneTimer;

	/**
	 * The task runs 1000 ms later on the Timer's own thread. The key tasks share one Timer, made on
	 * first use; each call overwrites the task field.
	 */
	@Override
	public void onSenddoneClipboard()
	{
		if (AndRdpActivity.isLoggedIn())
		{

			sendDoneTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						// An exception escaping a TimerTask would cancel the shared Timer, and
						// later schedule calls would then throw IllegalStateException; catching it
						// keeps the Timer usable.
						rdp.sendVkcode(0, 0xA2);
						rdp.sendVkcode(0, 0x56);
						rdp.sendVkcode(1, 0x56);
						rdp.sendVkcode(1, 0xA2);

					}
					catch (NullPointerException e)
					{

					}
				}
			};

			if (sendDoneTimer == null)
				sendDoneTimer = new Timer();
			sendDoneTimer.schedule(sendDoneTask, 1000);
		}
	}

	/**
	 * Runs at once (delay 0) on the Timer thread, not the caller's thread; the codes are nested in
	 * the same way as the other key tasks.
	 */
	public void closeOpenTab()
	{
		if (AndRdpActivity.isLoggedIn())
		{

			sendDoneTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						rdp.sendVkcode(0, 0x12);
						rdp.sendVkcode(0, 0x73);
						rdp.sendVkcode(1, 0x73);
						rdp.sendVkcode(1, 0x12);

					}
					catch (NullPointerException e)
					{

					}
				}
			};

			if (sendDoneTimer == null)
				sendDoneTimer = new Timer();
			sendDoneTimer.schedule(sendDoneTask, 0);
		}
	}

	/**
	 * Sends the same nested sequence as the btn_textDots button, but from the Timer thread.
	 */
	public void sendEventKey()
	{
		if (AndRdpActivity.isLoggedIn())
		{

			sendDoneTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						rdp.sendVkcode(0, 0xA2);
						rdp.sendVkcode(0, 0xA0);
						rdp.sendVkcode(0, 0x4B);
						rdp.sendVkcode(1, 0x4B);
						rdp.sendVkcode(1, 0xA0);
						rdp.sendVkcode(1, 0xA2);

					}
					catch (NullPointerException e)
					{

					}
				}
			};

			if (sendDoneTimer == null)
				sendDoneTimer = new Timer();
			sendDoneTimer.schedule(sendDoneTask, 0);
		}
	}

	/**
	 * Holds 0xA0 while 0x32 and 0x33 are each sent with 0 then 1, releases it, then sends one
	 * final code; prevPage is identical except for that last code.
	 */
	public void nextPage()
	{
		if (AndRdpActivity.isLoggedIn())
		{

			sendDoneTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						rdp.sendVkcode(0, 0xA0);
						rdp.sendVkcode(0, 0x32);
						rdp.sendVkcode(1, 0x32);
						rdp.sendVkcode(0, 0x33);
						rdp.sendVkcode(1, 0x33);
						rdp.sendVkcode(1, 0xA0);
						rdp.sendVkcode(0, 0x4E);
						rdp.sendVkcode(1, 0x4E);

					}
					catch (NullPointerException e)
					{

					}
				}
			};

			if (sendDoneTimer == null)
				sendDoneTimer = new Timer();
			sendDoneTimer.schedule(sendDoneTask, 0);
		}
	}

	public void prevPage()
	{
		if (AndRdpActivity.isLoggedIn())
		{

			sendDoneTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						rdp.sendVkcode(0, 0xA0);
						rdp.sendVkcode(0, 0x32);
						rdp.sendVkcode(1, 0x32);
						rdp.sendVkcode(0, 0x33);
						rdp.sendVkcode(1, 0x33);
						rdp.sendVkcode(1, 0xA0);
						rdp.sendVkcode(0, 0x50);
						rdp.sendVkcode(1, 0x50);

					}
					catch (NullPointerException e)
					{

					}
				}
			};

			if (sendDoneTimer == null)
				sendDoneTimer = new Timer();
			sendDoneTimer.schedule(sendDoneTask, 0);
		}
	}

	/**
	 * Sends an empty string through the same clipboard path that btn_textTrans uses.
	 */
	public void setInitClipBoard()
	{

		rdp.sendClipboard("");

	}

	public Point getRemotePosition(int _x, int _y)
	{
		// Scale local coordinates to the remote screen size
		float wZoom = (float) Common.getOvdWidth() / Common.DISPLAY_WIDTH;
		// Each axis is scaled by remote size over local size. For example, a remote width of 1920
		// over a local width of 1280 gives 1.5, so x=101 maps to 151 after the int cast truncates.
		float hZoom = (float) Common.getOvdHeight() / Common.DISPLAY_HEIGHT;

		Point _point = new Point();
		_point.x = (int) (_x * wZoom);
		_point.y = (int) (_y * hZoom);

		return _point;
	}
}
