/*
 * Opens one remote desktop session per screen and shows it in a display view, a cursor view and a
 * trackpad, with the menu buttons around them. The session lives in a static slot, so the static
 * queries and deleteRdp work from any screen, and a new screen closes whatever session the slot
 * still holds. onCreate first sizes everything to the whole device screen; a layout listener then
 * shrinks the display to the desktop's shape. An idle timer, when configured, talks to
 * timeoutHandler, and user input restarts it.
 */
package com.selrilin.rdp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrilin.rdp.common.Common;
import com.selrilin.rdp.common.R;
import com.selrilin.rdp.util.TimeoutTimer;

/**
 * The remote desktop screen. It opens the session AraMainActivity found (extras ip, port, login,
 * password, token, gateway_mode, rdpshell, path, arg) at the size Common.percent gives, shows it
 * in a PanelFF with a mouse cursor and a trackpad, and runs the menu buttons of info_screen.
 */
public class AndRdpActivity extends Activity {
	/**
	 * Holds at most one session for all instances; isLoggedIn, isReady and deleteRdp read only
	 * this slot.
	 */
	private static Rdp rdp = null;

	/**
	 * This screen's own session, kept so onDestroy can tell whether the slot still holds it or a
	 * newer screen has replaced it.
	 */
	private Rdp session;
	private PanelFF panel;
	/**
	 * Non-null exactly while the idle question is showing; onUserInteraction checks it before
	 * restarting the timer.
	 */
	private AlertDialog timeoutAlert = null;
	private TimeoutTimer timeoutTimer = null;
	private final Handler handler = new Handler();

	public static boolean isLoggedIn() {
		return rdp != null && rdp.isLoggedIn();
	}

	public static boolean isReady() {
		return rdp != null && rdp.isReady();
	}

	/**
	 * Ends the session, if one is open.
	 */
	public static void deleteRdp() {
		// The slot is emptied before disconnecting, so isLoggedIn and isReady already answer false
		// during the disconnect, and a second call finds nothing to close.
		Rdp closing = rdp;
		rdp = null;
		if (closing != null) {
			closing.disconnect();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.info_screen);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// These start as the full screen and are overwritten by the layout listener once the
		// display's real area is known.
		Common.DISPLAY_WIDTH = dm.widthPixels;
		Common.DISPLAY_HEIGHT = dm.heightPixels;

		// Any session left by an earlier screen is closed before the new one takes the slot.
		deleteRdp();
		// The session is opened at the remote desktop size from Common, not at the device size.
		rdp = session = new Rdp(extras.getString("ip"), extras.getInt("port"), extras.getString("login"),
				extras.getString("password"), Common.getOvdWidth(), Common.getOvdHeight());
		rdp.setToken(extras.getString("token"));
		Log.i(Config.TAG, "session " + extras.getString("rdpshell") + (extras.getBoolean("gateway_mode") ? " via gateway" : ""));
		rdp.connect();

		panel = new PanelFF(this);
		// A SurfaceView draws nothing of its own unless told to.
		panel.setWillNotDraw(false);
		panel.setLayoutParams(new LinearLayout.LayoutParams(Common.DISPLAY_WIDTH, Common.DISPLAY_HEIGHT));
		final LinearLayout displayLayout = (LinearLayout) findViewById(R.id.displayLayout);
		displayLayout.addView(panel);
		panel.setDisplayLayout(displayLayout);

		MousePanel mousePanel = new MousePanel(this);
		((ViewGroup) findViewById(R.id.mouseLayout)).addView(mousePanel);
		// The cursor starts at the screen's centre, e.g. (640, 400) on a 1280x800 screen.
		mousePanel.setInitCursor(Common.DISPLAY_WIDTH / 2, Common.DISPLAY_HEIGHT / 2);
		panel.setMouseView(mousePanel);
		panel.setKeyInputWindow((LinearLayout) findViewById(R.id.keyInputLayout));
		panel.threeFingersHandler = new PanelFF.OnThreeFingersHandler() {
			public void OnThreeFingers(PanelFF p) {
				p.showKeyInputWindow();
			}
		};

		final GesturePanel gesturePanel = new GesturePanel(this);
		((ViewGroup) findViewById(R.id.trackpad)).addView(gesturePanel);
		gesturePanel.setTargetView(panel);
		gesturePanel.setMouseView(mousePanel);
		// Starts with the whole screen as the target size; the layout listener updates it along
		// with the display.
		gesturePanel.setTargetViewSize(Common.DISPLAY_WIDTH, Common.DISPLAY_HEIGHT);

		// The display is the largest area of the desktop's shape that fits between the control
		// bar and the trackpad, and the desktop is drawn to fill it, so that the whole desktop
		// shows and remote positions scale evenly.
		displayLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				// Example: an area of 1200x700 and a desktop of 1024x768 give 1.17 and 0.911, so
				// scale is 0.911, width is 933 and height is 700.
				float scale = Math.min((float) (right - left) / Common.getOvdWidth(), (float) (bottom - top) / Common.getOvdHeight());
				int width = (int) (Common.getOvdWidth() * scale);
				int height = (int) (Common.getOvdHeight() * scale);
				ViewGroup.LayoutParams size = panel.getLayoutParams();
				// The posted requestLayout lays out displayLayout again and calls this listener
				// once more; this check then finds the size unchanged and stops the loop.
				if (size.width != width || size.height != height) {
					Common.DISPLAY_WIDTH = size.width = width;
					Common.DISPLAY_HEIGHT = size.height = height;
					gesturePanel.setTargetViewSize(width, height);
					// Taken from the truncated width, so the drawing matrix matches the pixels the
					// view really has, e.g. 933 / 1024.
					float fit = (float) width / Common.getOvdWidth();
					panel.getTransformMatrix().setScale(fit, fit);
					// Posted rather than called here, so the new size is applied in a later layout
					// pass instead of during the current one.
					displayLayout.post(new Runnable() {
						public void run() {
							panel.requestLayout();
						}
					});
				}
			}
		});

		setButtons();

		// A period of zero or less means no timer, so timeoutHandler never gets a message and
		// onUserInteraction does nothing.
		if (Common.timeoutPeriod > 0) {
			timeoutTimer = new TimeoutTimer(timeoutHandler, Common.timeoutPeriod, Common.closePeriod);
			timeoutTimer.init();
		}

		// Last: a session that did not log in closes this screen from here.
		panel.setRdp(rdp);
	}

	private void setButtons() {
		findViewById(R.id.ibtn_studyList).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(AndRdpActivity.this, Common.StudyRoomClass);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				// The next screen is started before this one finishes and closes its session.
				closeSession();
			}
		});
		findViewById(R.id.ibtn_keyboard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				panel.showKeyInputWindow();
			}
		});
		findViewById(R.id.ibtn_closeWindow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AndRdpActivity.this).setMessage(R.string.close_window_alert_msg)
						.setPositiveButton(R.string.leave_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								panel.closeOpenTab();
							}
						}).setNegativeButton(R.string.leave_no, null).show();
			}
		});
		findViewById(R.id.ibtn_help).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HelpDialog.showHelp(AndRdpActivity.this);
			}
		});
		findViewById(R.id.ibtn_prev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				panel.prevPage();
			}
		});
		findViewById(R.id.ibtn_next).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				panel.nextPage();
			}
		});
		setResolutionButton(R.id.ibtn_low, 50);
		setResolutionButton(R.id.ibtn_normal, 65);
		setResolutionButton(R.id.ibtn_high, 100);
	}

	/**
	 * A new resolution closes this session; AraMainActivity then opens a new one at that size.
	 */
	private void setResolutionButton(int id, final int percent) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Choosing the current resolution does nothing, so the session stays open.
				if (Common.percent != percent) {
					Common.percent = percent;
					Common.isResolutionChanged = true;
					closeSession();
				}
			}
		});
	}

	/**
	 * After this, onDestroy finds the slot empty, no longer equal to session, and does not
	 * disconnect a second time.
	 */
	private void closeSession() {
		deleteRdp();
		finish();
	}

	/**
	 * Message 0: the idle time is up, ask whether to go on, and close after closePeriod unless
	 * answered. Message 1: close.
	 */
	private final Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				timeoutAlert = new AlertDialog.Builder(AndRdpActivity.this).setMessage(R.string.close_session_alert)
						.setPositiveButton(R.string.session_leave_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								closeSession();
							}
						}).setNegativeButton(R.string.session_leave_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								timeoutAlert = null;
								// Answering no stops the close countdown and restarts the idle
								// time from zero.
								timeoutTimer.closeTimerInit();
								timeoutTimer.init();
							}
						}).setCancelable(false).show();
				// The close countdown starts right after the question is shown; message 1 arrives
				// if it runs out first.
				timeoutTimer.closeTimerRun();
			} else if (msg.what == 1) {
				// The question is dismissed first, so it does not stay on a screen that is
				// finishing.
				if (timeoutAlert != null) {
					timeoutAlert.dismiss();
				}
				closeSession();
			}
		}
	};

	/**
	 * Any touch or key restarts the idle time, unless the timeout question is showing.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// While the question is showing, touches do not restart the idle time; only its no button
		// does.
		if (timeoutTimer != null && timeoutAlert == null) {
			timeoutTimer.init();
		}
	}

	/**
	 * Called when the session offers its video stream port. No stream player is part of this app,
	 * so the offer is only logged, after Common.streamingConnectTerm.
	 */
	public void connectStream(final int port) {
		final String ip = getIntent().getStringExtra("ip");
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.i(Config.TAG, "stream " + ip + ":" + port);
			}
		}, Common.streamingConnectTerm);
	}

	@Override
	protected void onDestroy() {
		if (timeoutTimer != null) {
			timeoutTimer.destroy();
		}
		// The slot is only emptied if it still holds this screen's session, so a screen that is
		// destroyed late never closes a newer screen's session.
		if (rdp == session) {
			deleteRdp();
		}
		super.onDestroy();
	}
}
