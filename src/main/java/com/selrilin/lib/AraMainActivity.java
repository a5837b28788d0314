/*
 * Starts a remote desktop session from launch parameters in the intent extras and hands it to
 * AndRdpActivity. onCreate resolves this package's resources by name, copies the extras into
 * static fields of Common, builds the SmHandler and, unless the activity is already finishing,
 * calls StartOvd. StartOvd connects to the session manager, shows a cancellable progress dialog
 * and logs in 1500 ms later on a Timer thread. The handler's messages then either end the activity
 * through StopOvd with a Toast or pass the credentials and address of a ready session to
 * AndRdpActivity. Common.isStarted and Common.isResolutionChanged are shared across launches and
 * decide whether a return to this activity reconnects or finishes.
 */
package com.selrilin.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.selrilin.rdp.AndRdpActivity;
import com.selrilin.rdp.SmHandler;
import com.selrilin.rdp.common.Common;
import com.selrilin.rdp.common.R;

import java.util.Timer;
import java.util.TimerTask;

import ori.selrilin.rdp.sm.SmUser;

public class AraMainActivity extends Activity {

	private Context mContext;
	/**
	 * Non-null only while the connection progress dialog is showing; every path that dismisses it
	 * also sets it back to null, so the null checks in onPause, onDestroy, StopOvd and
	 * OnEndSmLogin make a repeated dismissal do nothing.
	 */
	protected ProgressDialog progressDialog = null;
	/**
	 * Created in InitSmHandler, which onCreate calls before StartOvd; StartOvd and the dialog's
	 * cancel listener both dereference it.
	 */
	protected SmHandler smHandler;
	private final String TAG = "OvdMainActivity";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	
		// The handler's Toasts and the progress dialog use this instance's context.
		mContext=this;
		SettingResource();
		// A session flagged as running from an earlier launch finishes this instance, and so does
		// a missing launch parameter; a finishing instance starts no session.
		if (Common.isStarted)
			StopOvd();
		SettingCommon();
		// Runs even when SettingCommon has already finished the activity, so smHandler is set once
		// onCreate returns normally.
		InitSmHandler();
		if (!isFinishing())
			StartOvd();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reached when the activity comes back to the foreground after being stopped, for example
		// on return from AndRdpActivity; with no session flagged as started, nothing happens and
		// the activity stays open.
		if (Common.isStarted) {
			// The flag is cleared before reconnecting, so a later restart without a new resolution
			// change finishes instead of reconnecting again.
			if (Common.isResolutionChanged) {
				Common.isResolutionChanged = false;
				StartOvd();
			} else
				StopOvd();
		}
	}

	@Override
	protected void onPause() {
		// A ProgressDialog belongs to this activity's window, so it is closed when the activity
		// leaves the foreground; dismissing does not run the cancel listener, so a pending login
		// is not cancelled here.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog's window from outliving the activity
		// that owns it.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
	
	/*
	 * Initialisation SmHandler
	 */
	protected void InitSmHandler() {
		smHandler = new SmHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 1 to 9, 11 and 14 show a Toast and finish the activity, 12 launches the
				// remote desktop, 13 reconnects or finishes, and any other code only closes the
				// progress dialog.
				switch (msg.what) {
				case 1: // active session
					Toast.makeText(mContext, R.string.active_session,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 2: // connection error
					Toast.makeText(mContext, R.string.error_connection,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 3: // authentication failed
					Toast.makeText(mContext, R.string.auth_failed,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 4: // maintenance mode
					Toast.makeText(mContext, R.string.maintenance_mode,	Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 5: // internal error
					Toast.makeText(mContext, R.string.internal_error,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 6: // invalid user
					Toast.makeText(mContext, R.string.invalid_user,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 7: // service not available
					Toast.makeText(mContext, R.string.service_not_avail,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 8: // bad session mode
					Toast.makeText(mContext, R.string.bad_session_mode,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 9: // generic error
					Toast.makeText(mContext, R.string.default_error,Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 11: // session error with message text
					// The error text comes in msg.obj instead of a string resource, so the object
					// must be a String or the cast throws.
					String err = (String) msg.obj;
					Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
					StopOvd();
					break;
				case 12: // session ready
					// msg.obj must be an SmUser; it carries the login, password and port, plus
					// either a server address or a gateway token.
					SmUser user = (SmUser) msg.obj;

					Intent activity = new Intent(mContext, AndRdpActivity.class);
					// If an AndRdpActivity is already in the task, CLEAR_TOP closes the activities
					// above it and delivers this intent to it instead of stacking a second copy.
					activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					// The shell command is the application and the study URL joined by one space,
					// e.g. application "app" and URL "s1" give "app s1"; path and arg carry the
					// same two parts separately.
					bundle.putString("rdpshell", Common.OVD_APPLICATION+ " " + Common.StudyUrl);
					bundle.putString("path", Common.OVD_APPLICATION);
					bundle.putString("arg", Common.StudyUrl);
					bundle.putString("login", user.login);
					bundle.putString("password", user.password);
					bundle.putBoolean("gateway_mode", user.Gateway);

					// In gateway mode the client connects to the session manager's own host, not
					// user.serverAddr, and also needs the token; otherwise it connects directly to
					// the server address and port from SmUser.
					if (user.Gateway == true) {
						bundle.putString("ip",smHandler.getSessionManagerCommunication().getHost());
						bundle.putInt("port", user.port);
						bundle.putString("token", user.token);
					} else {
						bundle.putString("ip", user.serverAddr);
						bundle.putInt("port", user.port);
					}
					activity.putExtras(bundle);

					// Listening stops before the RDP activity takes over, so later session manager
					// messages are not handled by this activity.
					smHandler.unlistenSm();
					// When the RDP activity ends, this activity comes back through onRestart,
					// which uses Common.isStarted and isResolutionChanged to reconnect or finish.
					startActivityForResult(activity, 1);

					break;

				case 14: // connection refused
					Toast.makeText(mContext, R.string.conn_refused,Toast.LENGTH_LONG).show();
					StopOvd();
					break;

				case 13: // session closed
					Toast.makeText(mContext, R.string.close_session,Toast.LENGTH_LONG).show();
					// Same decision as onRestart: a pending resolution change reconnects,
					// otherwise the activity finishes.
					if (Common.isResolutionChanged) {
						Common.isResolutionChanged = false;
						StartOvd();
					} else
						StopOvd();
					break;
				}
				// Runs after every case, unknown codes included, and closes any progress dialog
				// still showing; on the error paths StopOvd has already cleared it.
				OnEndSmLogin();
			}

		};
	}

	/*
	 * Setting Resource
	 */
	private void SettingResource() {
		try {
			// The lookups run only when R.layout.info_screen holds no positive id; getIdentifier
			// searches this app's package and returns 0 for a name it cannot find, and any
			// exception in this block is ignored.
			if (R.layout.info_screen <= 0) {

				// Drawable
				AraResourceUtil.drawable _AraDrawable = new AraResourceUtil.drawable();
				// Each resolved id is passed to a setter on a newly created AraResourceUtil holder
				// of the matching resource type.
				_AraDrawable.setCde_icon(getResources().getIdentifier("cde_icon", "drawable", getPackageName()));
				_AraDrawable.setCde_actionbar_bg(getResources().getIdentifier("cde_actionbar_bg", "drawable", getPackageName()));
				_AraDrawable.setCde_icon_bw(getResources().getIdentifier("cde_icon_bw", "drawable", getPackageName()));
				_AraDrawable.setCde_trackpad(getResources().getIdentifier("cde_trackpad", "drawable", getPackageName()));
				_AraDrawable.setCde_pointer_orange(getResources().getIdentifier("cde_pointer_orange","drawable", getPackageName()));
				_AraDrawable.setCde_logo(getResources().getIdentifier("cde_logo", "drawable", getPackageName()));

				// ID
				AraResourceUtil.id _AraID = new AraResourceUtil.id();
				_AraID.setCde_button_Start(getResources().getIdentifier("cde_button_Start", "id", getPackageName()));
				_AraID.setCde_login(getResources().getIdentifier("cde_login", "id", getPackageName()));
				_AraID.setCde_main(getResources().getIdentifier("cde_main", "id", getPackageName()));
				_AraID.setCde_password(getResources().getIdentifier("cde_password", "id", getPackageName()));
				_AraID.setCde_sessionm(getResources().getIdentifier("cde_sessionm", "id", getPackageName()));
				_AraID.setCde_sessionm_layout(getResources().getIdentifier("cde_sessionm_layout", "id", getPackageName()));
				_AraID.setCde_tvVersion(getResources().getIdentifier("cde_tvVersion", "id", getPackageName()));
				_AraID.setCde_tvNoNet(getResources().getIdentifier("cde_tvNoNet", "id", getPackageName()));
				_AraID.setCde_dinamicLayout(getResources().getIdentifier("cde_dinamicLayout", "id", getPackageName()));
				_AraID.setCde_controllLayout(getResources().getIdentifier("cde_controllLayout", "id", getPackageName()));
				_AraID.setCde_displayLayout(getResources().getIdentifier("cde_displayLayout", "id", getPackageName()));
				_AraID.setCde_keyInputLayout(getResources().getIdentifier("cde_keyInputLayout", "id", getPackageName()));
				_AraID.setCde_mouseLayout(getResources().getIdentifier("cde_mouseLayout", "id", getPackageName()));
				_AraID.setCde_trackpad(getResources().getIdentifier("cde_trackpad", "id", getPackageName()));
				_AraID.setCde_iv_logo(getResources().getIdentifier("cde_iv_logo", "id", getPackageName()));
				_AraID.setCde_ibtn_studyList(getResources().getIdentifier("cde_ibtn_studyList", "id", getPackageName()));
				_AraID.setCde_ibtn_keyboard(getResources().getIdentifier("cde_ibtn_keyboard", "id", getPackageName()));
				_AraID.setCde_ibtn_closeWindow(getResources().getIdentifier("cde_ibtn_closeWindow", "id", getPackageName()));
				_AraID.setCde_ibtn_help(getResources().getIdentifier("cde_ibtn_help", "id", getPackageName()));
				_AraID.setCde_ibtn_prev(getResources().getIdentifier("cde_ibtn_prev", "id", getPackageName()));
				_AraID.setCde_ibtn_next(getResources().getIdentifier("cde_ibtn_next", "id", getPackageName()));
				_AraID.setCde_controlMenuArea(getResources().getIdentifier("cde_controlMenuArea", "id", getPackageName()));
				_AraID.setCde_keyInput(getResources().getIdentifier("cde_keyInput", "id", getPackageName()));
				_AraID.setCde_btn_textDel(getResources().getIdentifier("cde_btn_textDel", "id", getPackageName()));
				_AraID.setCde_btn_textDots(getResources().getIdentifier("cde_btn_textDots", "id", getPackageName()));
				_AraID.setCde_btn_textTrans(getResources().getIdentifier("cde_btn_textTrans", "id", getPackageName()));
				_AraID.setCde_displayMenuArea(getResources().getIdentifier("cde_displayMenuArea", "id", getPackageName()));
				_AraID.setCde_ibtn_low(getResources().getIdentifier("cde_ibtn_low", "id", getPackageName()));
				_AraID.setCde_ibtn_normal(getResources().getIdentifier("cde_ibtn_normal", "id", getPackageName()));
				_AraID.setCde_ibtn_high(getResources().getIdentifier("cde_ibtn_high", "id", getPackageName()));
				_AraID.setCde_licenseView(getResources().getIdentifier("cde_licenseView", "id", getPackageName()));
								
				// Layout
				AraResourceUtil.layout _AraLayout = new AraResourceUtil.layout();
				_AraLayout.setCde_main(getResources().getIdentifier("cde_main", "layout", getPackageName()));
				_AraLayout.setCde_info_screen(getResources().getIdentifier("cde_info_screen", "layout", getPackageName()));
				_AraLayout.setCde_help_dialog(getResources().getIdentifier("cde_help_dialog", "layout", getPackageName()));
				_AraLayout.setCde_ohelp_dialog(getResources().getIdentifier("cde_ohelp_dialog", "layout", getPackageName()));
				
				// String
				AraResourceUtil.string _AraString = new AraResourceUtil.string();
				// A looked-up name can differ from its setter's name, as with cde_app_name for
				// setCde_appname and cde_invalid_user for setCde_invaild_user.
				_AraString.setCde_appname(getResources().getIdentifier("cde_app_name", "string", getPackageName()));
				_AraString.setCde_toggle_keyboard(getResources().getIdentifier("cde_toggle_keyboard", "string", getPackageName()));
				_AraString.setCde_suspend(getResources().getIdentifier("cde_suspend", "string", getPackageName()));
				_AraString.setCde_service_not_avail(getResources().getIdentifier("cde_service_not_avail", "string", getPackageName()));
				_AraString.setCde_maintenance_mode(getResources().getIdentifier("cde_maintenance_mode", "string", getPackageName()));
				_AraString.setCde_loading_cde(getResources().getIdentifier("cde_loading_cde", "string", getPackageName()));
				_AraString.setCde_error_connection(getResources().getIdentifier("cde_error_connection", "string", getPackageName()));
				_AraString.setCde_error_internet(getResources().getIdentifier("cde_error_internet", "string", getPackageName()));
				_AraString.setCde_error_ipaddr(getResources().getIdentifier("cde_error_ipaddr", "string", getPackageName()));
				_AraString.setCde_error_miss_login(getResources().getIdentifier("cde_error_miss_login", "string", getPackageName()));
				_AraString.setCde_error_miss_passwd(getResources().getIdentifier("cde_error_miss_passwd", "string", getPackageName()));
				_AraString.setCde_leave_session(getResources().getIdentifier("cde_leave_session", "string", getPackageName()));
				_AraString.setCde_logout(getResources().getIdentifier("cde_logout", "string", getPackageName()));
				_AraString.setCde_wait_reco(getResources().getIdentifier("cde_wait_reco", "string", getPackageName()));
				_AraString.setCde_waiting_server_for_session(getResources().getIdentifier("cde_waiting_server_for_session", "string", getPackageName()));
				_AraString.setCde_desktop_session_active(getResources().getIdentifier("cde_desktop_session_active", "string", getPackageName()));
				
				_AraString.setCde_Help(getResources().getIdentifier("cde_Help", "string", getPackageName()));
				_AraString.setCde_active_session(getResources().getIdentifier("cde_active_session", "string", getPackageName()));
				_AraString.setCde_auth_failed(getResources().getIdentifier("cde_auth_failed", "string", getPackageName()));
				_AraString.setCde_conn_refused(getResources().getIdentifier("cde_conn_refused", "string", getPackageName()));
				_AraString.setCde_connection_lost(getResources().getIdentifier("cde_connection_lost", "string", getPackageName()));
				_AraString.setCde_create_shortcut(getResources().getIdentifier("cde_create_shortcut", "string", getPackageName()));
				_AraString.setCde_default_error(getResources().getIdentifier("cde_default_error", "string", getPackageName()));
				_AraString.setCde_internal_error(getResources().getIdentifier("cde_internal_error", "string", getPackageName()));
				_AraString.setCde_invaild_user(getResources().getIdentifier("cde_invalid_user", "string", getPackageName()));
				_AraString.setCde_bad_session_mode(getResources().getIdentifier("cde_bad_session_mode", "string", getPackageName()));
				_AraString.setCde_close_session(getResources().getIdentifier("cde_close_session", "string", getPackageName()));
				_AraString.setCde_close_session_alert(getResources().getIdentifier("cde_close_session_alert", "string", getPackageName()));
				_AraString.setCde_session_leave_yes(getResources().getIdentifier("cde_session_leave_yes", "string", getPackageName()));
				_AraString.setCde_session_leave_no(getResources().getIdentifier("cde_session_leave_no", "string", getPackageName()));
				_AraString.setCde_leave_no(getResources().getIdentifier("cde_leave_no", "string", getPackageName()));
				_AraString.setCde_leave_yes(getResources().getIdentifier("cde_leave_yes", "string", getPackageName()));
				_AraString.setCde_leave_confirm(getResources().getIdentifier("cde_leave_confirm", "string", getPackageName()));
				_AraString.setCde_keyboard_input_error(getResources().getIdentifier("cde_keyboard_input_error", "string", getPackageName()));
				_AraString.setCde_close_window_alert_msg(getResources().getIdentifier("cde_close_window_alert_msg", "string", getPackageName()));
				
				
				// XML
				AraResourceUtil.xml _AraXml = new AraResourceUtil.xml();
				_AraXml.setCde_setting(getResources().getIdentifier("cde_settings", "xml", getPackageName()));	
			}
		} catch (Exception e) {
		}
	}
	
	/*
	 * Setting Common - reads the launch parameters from the intent extras
	 */
	protected void SettingCommon() {
		try{			
			// getExtras returns null when the intent has no extras; the NullPointerException that
			// follows goes to the catch and finishes the activity.
			Bundle extras = getIntent().getExtras();	
			
			// getInt returns 0 for a missing key, so an absent or non-positive ICON keeps the
			// current id; every numeric extra below follows the same rule through its > 0 check.
			if (extras.getInt("ICON") > 0)
				R.drawable.icon = extras.getInt("ICON");
			if (extras.getInt("APPNAME") > 0)
				R.string.app_name = extras.getInt("APPNAME");		
			// getString returns null for a missing key, so a missing IP throws here and reaches
			// the catch, while an empty IP calls StopOvd and parsing carries on because finish()
			// does not return from this method; STUDY_URL, USER_ID and USER_PW behave the same
			// way.
			if (!extras.getString("IP").equals(""))
				Common.ip = extras.getString("IP");
			else
				StopOvd();		
			if (!extras.getString("STUDY_URL").equals(""))
				Common.StudyUrl = extras.getString("STUDY_URL");
			else
				StopOvd();
			if (!extras.getString("USER_ID").equals(""))
				Common.user_id = extras.getString("USER_ID");
			else
				StopOvd();
			if (!extras.getString("USER_PW").equals(""))
				Common.user_pw = extras.getString("USER_PW");
			else
				StopOvd();
			// A missing STUDYROOM makes getSerializable return null, so this line throws and the
			// catch finishes the activity; a value that is not a Class fails the cast in the same
			// way.
			if (!extras.getSerializable("STUDYROOM").equals(null))
				Common.StudyRoomClass = (Class<?>)extras.getSerializable("STUDYROOM");				
			else
				StopOvd();
			if (extras.getInt("PERCENT") > 0)
				Common.percent = extras.getInt("PERCENT");
			if (extras.getLong("TIMEOUT_PERIOD") > 0)
				Common.timeoutPeriod = extras.getLong("TIMEOUT_PERIOD");
			if (extras.getLong("CLOSE_PERIOD") > 0)							
				Common.closePeriod = extras.getLong("CLOSE_PERIOD");		
			// Common.session_port is the port StartOvd uses to connect to the session manager.
			if (extras.getInt("SM_PORT") > 0)							
				Common.session_port = extras.getInt("SM_PORT"); // session port manager
			if (extras.getInt("RDP_PORT") > 0)							
				Common.port = extras.getInt("RDP_PORT");	// rdp port
			
			// Unlike the required strings, an empty APPLICATION is accepted; only a missing key
			// keeps the current Common.OVD_APPLICATION.
			if (extras.getString("APPLICATION") != null)
				Common.OVD_APPLICATION = extras.getString("APPLICATION");
			
		} catch (Exception e) {
			// Any exception, such as a missing extra or a failed cast, ends the activity; values
			// copied into Common before the failure stay set.
			StopOvd();
		}
	}

	/*
	 * Start Ovd
	 */
	protected void StartOvd() {

		// recup params
		int port = Common.session_port;
		// Only negative values fall back to 443: session_port -1 connects to 443, while 0 is
		// passed through unchanged.
		if (port < 0) {
			port = 443;
		}

		// The connection is opened and listening begins right away; only the login is deferred to
		// the Timer below.
		this.smHandler.connect(Common.ip, port, true);
		this.smHandler.listenSm();

		// Display
		try {
			// The two true arguments make the dialog indeterminate and cancelable; cancelling
			// calls cancelLogin, but the activity stays open and the scheduled TimerTask is not
			// cancelled.
			this.progressDialog = ProgressDialog.show(
					mContext,
					getString(R.string.loading_open_virtual_desktop),
					getString(R.string.waiting_server_for_session), true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							smHandler.cancelLogin();							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Login
		final Timer t = new Timer();
		TimerTask login = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's background thread 1500 ms after StartOvd. isStarted
				// becomes true only after login has been called. The Timer's thread ends after it.
				smHandler.login(Common.user_id, Common.user_pw);
				Common.isStarted = true;
				t.cancel();
			}
		};
		// The delay is in milliseconds; StopOvd and cancelLogin leave this timer running, so the
		// login still happens 1500 ms after StartOvd.
		t.schedule(login, 1500);

	}

	/*
	 * Stop Ovd
	 */
	protected void StopOvd() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		// Clearing isStarted here is what makes a later onCreate or onRestart treat no session as
		// running; finish() takes effect only after the current callback returns, so the caller
		// keeps executing.
		Common.isStarted = false;
		this.finish();
	}

	/*
	 * Ferme la fenetre de progression
	 */
	protected void OnEndSmLogin() {
		// Unlike StopOvd, this leaves the activity open and Common.isStarted unchanged.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}


	
}
