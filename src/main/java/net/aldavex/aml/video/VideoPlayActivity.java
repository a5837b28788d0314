/*
 * Plays a streamed lecture video full screen through StwPlayer, with on-screen controls, a QnA
 * form and progress reporting. onCreate reads the lecture fields from the intent extras, opens the
 * stream at the saved position and then starts a polling thread that refreshes the time label and
 * seek bar every 200 ms. Player callbacks arrive through moviePlayerEventListener and post view
 * changes with runOnUiThread, but only once bInitialized is set. Pauses, errors, play start and
 * onPause go through sendPlayStatus, which keeps one local lecture_progress row and sends a marker
 * to the server. Server replies return to onResponseReceived.
 */
package net.aldavex.aml.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.aldavex.aml.R;
import net.aldavex.aml.XActivity;
import net.aldavex.aml.adapter.DBmanager;
import net.aldavex.aml.adapter.OnResponseListener;
import net.aldavex.aml.common.CUser;
import net.aldavex.aml.common.Constants;
import net.aldavex.aml.common.StaticVars;
import net.aldavex.aml.common.Util;
import net.aldavex.aml.container.ApiResult;
import net.aldavex.aml.container.LectureItem;
import net.aldavex.aml.container.QnaWrite;
import net.zenritra.stwplayer.DecoderException;
import net.zenritra.stwplayer.FormatException;
import net.zenritra.stwplayer.LibAuthFailedException;
import net.zenritra.stwplayer.StreamException;
import net.zenritra.stwplayer.StwNetworkConnectivityListener;
import net.zenritra.stwplayer.StwPhoneStateListener;
import net.zenritra.stwplayer.StwPlayer;

public class VideoPlayActivity extends XActivity implements OnResponseListener{

	/**
	 * Built in onCreate and set to null in onDestroy after close(); the button listeners that
	 * check for null rely on that.
	 */
	private StwPlayer player = null;
	private VideoView view = null;
	
	/**
	 * Stays false until onCreate has finished, so player events raised while open() runs change no
	 * views.
	 */
	private boolean bInitialized = false;
	private Toast toast = null;
	private Thread timer = null;
	
	
	private String strStreamingUrl;

	/**
	 * Resume position in seconds, parsed from the markerTime extra; it is used as the open() start
	 * point and again as the replay seek target in onPlayEnded.
	 */
	private int lasttime = 0;
	/**
	 * Wall-clock milliseconds of the last server report; 0 means none yet, so the first report
	 * adds no elapsed time.
	 */
	private long lastPlayTime = 0;
	private boolean _isComplete = false;
	
	ImageButton btn_close,btn_sns,btn_left,btn_right,btn_qclose,btn_qwrite,btn_qroom;
	EditText edit_qsubject,edit_qcontents;
	LinearLayout layout_menu;
	SQLiteDatabase db;
	DBmanager db_manager;
	
	ArrayList<LectureItem> list = new ArrayList<LectureItem>();
	String title = "", chasi = "", classkey = "", part = "", page = "", classcount = "", contentskey = "",snsurl = "",furl = "";
	String is_finish = "",p_marker = "",p_markerTime = "", is_control="",studykey = "";
	/**
	 * duration is the running total of watched seconds between reports and markertime is the last
	 * reported position in seconds.
	 */
	int duration = 0, markertime = 0;
	/**
	 * Time in milliseconds when the controls were last shown; 0 means no auto-hide is pending.
	 */
	private long atFirstTime = 0;
	
	StwNetworkConnectivityListener connectivityListener = new StwNetworkConnectivityListener();
	StwPhoneStateListener phoneStateListener = new StwPhoneStateListener();
	
	private static final int CONNECTIVITY_MSG = 0;
	private static final int PHONE_STATE_MSG  = 1;
	
	private final IncomingHandler messageHandler = new IncomingHandler(this);
	/**
	 * Holds the activity through a WeakReference so messages waiting in the queue do not keep a
	 * finished activity alive; it only logs network and phone state.
	 */
	static class IncomingHandler extends Handler {
		
		private final WeakReference<VideoPlayActivity> mActivity;
		IncomingHandler(VideoPlayActivity activity) {
			mActivity = new WeakReference<VideoPlayActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			VideoPlayActivity activity = mActivity.get();
			int state = 0;
			
			// The what codes are the ones passed to registerHandler in onResume.
			switch (msg.what) {
			case CONNECTIVITY_MSG:
				NetworkInfo ni = activity.connectivityListener.getNetworkInfo(); 
				ni.getType();
				Log.d(TAG, 
						"CONNECTIVITY_MSG: mNetworkInfo=" + activity.connectivityListener.getNetworkInfo()
						+ " mOtherNetworkInfo = "
						+ (activity.connectivityListener.getOtherNetworkInfo() == null ? "[none]" : 
							activity.connectivityListener.getOtherNetworkInfo() + 
							" noConn="+ activity.connectivityListener.getNoConnectivity())
							+ " mState=" + activity.connectivityListener.getState().toString());
				break;
				
			case PHONE_STATE_MSG:
				state = activity.phoneStateListener.getState();
				Log.d(TAG,"PHONE_STATE_MSG: state=" + activity.phoneStateListener.getStateString() + "("+ state + ")");
				break;
				
			default:
				return;
			}
		}
	};
	
    /**
     * With false, the polled time label shows whole seconds only.
     */
    private static final boolean bShowMilli = false;
    
	private static final String TAG = "passone";
	private boolean bMuted = false;
	/**
	 * True while the user drags the seek bar, so the poller does not overwrite the thumb or label
	 * being dragged.
	 */
	private boolean bThumbMoving = false; 
	/**
	 * Starts true, so a first BUFFERING event changes nothing while a first NONBUFFERING event
	 * hides the spinner.
	 */
	private boolean bShowProgress = true;
	
	private RelativeLayout lv;
	private RelativeLayout layout_qna;
	OnResponseListener callback;
	Context context;
	TextView tv_title,tv_chasi;
	VideoPlayActivity self;
	/**
	 * Body of the timer thread started at the end of onCreate. It loops until interrupted;
	 * Thread.sleep then throws InterruptedException and run returns, which is how onDestroy stops
	 * it.
	 */
	private Runnable timerThread = new Runnable() {

		
		public void run() {
			try {
				while (true) {
					class Notifier implements Runnable {
						private int progress;
						private String message;
						
						/**
						 * Computed on the timer thread so run() only sets views; progress is in
						 * whole seconds to match the seek bar max, e.g. 83500 ms gives 83 and a
						 * label starting "01:23".
						 */
						public Notifier(long millisec) {
							progress = (int) (millisec / 1000);
							message = formatTime(millisec, player.getDuration(), bShowMilli);
						}
						
						public void run() {
							if (!bThumbMoving) {
								((TextView) findViewById(R.id.IDT_PLAYTIME)).setText(message);
								((SeekBar) findViewById(R.id.ID_SEEK_TIME)).setProgress(progress);
								// hide the controls 5 seconds after they were shown
								if(atFirstTime > 0 && System.currentTimeMillis() - atFirstTime > 5000){
									lv.setVisibility(View.GONE);
	  								layout_menu.setVisibility(View.GONE);
	  								// Clearing the mark makes the auto-hide fire once; it is armed
	  								// again by a tap or by play start.
	  								atFirstTime = 0;
								}
							}
						}
					}
					
					// The player is read here on every tick, which is why onDestroy joins this
					// thread before closing the player.
					runOnUiThread(new Notifier(player.getCurrentTime()));
					Thread.sleep(200);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	};

	SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// While dragging, the label follows the thumb instead of playback; progress
				// seconds are widened to long before multiplying back to milliseconds.
				String message = formatTime((long) seekBar.getProgress() * 1000, player.getDuration());
				((TextView) VideoPlayActivity.this.findViewById(R.id.IDT_PLAYTIME)).setText(message);
			}
		}

		
		public void onStartTrackingTouch(SeekBar seekBar) {
			bThumbMoving = true;
		}

		
		// The seek is issued once on release rather than on each progress change.
		public void onStopTrackingTouch(SeekBar seekBar) {
			bThumbMoving = false;
			

			/* Move to user-selected position */
			try {
				player.setCurrentTime((long) seekBar.getProgress() * 1000);
			} catch (LibAuthFailedException e) {
			}
		}
	};

	/**
	 * Rate is handled in tenths: 1.0 becomes 10, then 12, so 1.2x; anything above 20 is held at
	 * 2.0x.
	 */
	View.OnClickListener btnIncRateClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			int rate = (int) (player.getPlayRate() * 10);
			rate = rate + 2;
			if (rate > 20) {
				rate = 20;
			}
			float fRate = (float) rate / 10;
			
			try {
				player.setPlayRate(fRate);
			} catch (LibAuthFailedException e) {
			}
		}
	};

	/**
	 * Same tenths scheme going down, with a floor of 8, so 0.8x is the slowest rate.
	 */
	View.OnClickListener btnDecRateClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			int rate = (int) (player.getPlayRate() * 10);
			rate = rate - 2;
			if (rate < 8) {
				rate = 8;
			}
			float fRate = (float) rate / 10;
			
			try {
				player.setPlayRate(fRate);
			} catch (LibAuthFailedException e) {
			}
		}
	};

	View.OnClickListener btnPrev15secClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (player != null) {
				try {
					player.backward();
				} catch (LibAuthFailedException e) {
				}
			}
		}
	};

	View.OnClickListener btnNext15secClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (player != null) {
				try {
					player.forward();
				} catch (LibAuthFailedException e) {
				}
			}
		}
	};

	/**
	 * Any ratio other than ORIGINAL_RATIO switches to ORIGINAL_RATIO.
	 */
	View.OnClickListener btnFitToScreenClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (player != null) {
				if (player.getScreenRatio() == StwPlayer.SCREEN_RATIO.ORIGINAL_RATIO) {
					player.setScreenRatio(StwPlayer.SCREEN_RATIO.FIT_TO_SCREEN);
				} else {
					player.setScreenRatio(StwPlayer.SCREEN_RATIO.ORIGINAL_RATIO);
				}
			}
		}
	};

	/**
	 * Only PLAYING and PAUSED are toggled; a tap in any other play state does nothing.
	 */
	View.OnClickListener btnPauseClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (player != null) {
				if (player.getPlayState() == StwPlayer.PLAY_STATE.PLAYING) {
					player.pause();
				} else if (player.getPlayState() == StwPlayer.PLAY_STATE.PAUSED) {
					player.play();
				}
			}
		}
	};

	View.OnClickListener btnMuteClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			mute(!bMuted);
		}
	};

	/**
	 * Only turns repeat off when it is on; this listener never turns it on.
	 */
	View.OnClickListener btnRepeatOffClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (player.isRepeat()) {
				player.setRepeat(false);
			}
		}
	};

	View.OnClickListener btnRepeatClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			v.getId();
		}
	};

	/**
	 * View work in these callbacks is posted with runOnUiThread, and most of it waits for
	 * bInitialized.
	 */
	StwPlayer.PlayerEventListener moviePlayerEventListener = new StwPlayer.PlayerEventListener() {

		
		public void onOpenStateChanged(final StwPlayer.OPEN_STATE prevOpenState, final StwPlayer.OPEN_STATE openState) {
			Log.d(TAG, "onOpenStateChanged " + prevOpenState.toString() + " --> " + openState.toString());
		}

		
		public void onPlayStateChanged(final StwPlayer.PLAY_STATE prevPlayState, final StwPlayer.PLAY_STATE playState) {
			Log.d(TAG, "onPlayStateChanged " + prevPlayState.toString() + " --> " + playState.toString());
			
			if (bInitialized) {
				class Notifier implements Runnable {
				
					private StwPlayer.PLAY_STATE state;
					public Notifier(StwPlayer.PLAY_STATE state) {
						
						this.state = state;
					}
					
					public void run() {
						if (state == StwPlayer.PLAY_STATE.PLAYING) {
							( (ImageButton) findViewById(R.id.btn_media_play)).setImageResource(R.drawable.s_btn_video_pause);
							
						} else {
							// A pause is reported as "stop" with the current position, so local
							// storage and the server get the progress.
							if ( state == StwPlayer.PLAY_STATE.PAUSED) {
								sendPlayStatus("stop", (int)player.getCurrentTime());
							}
							((ImageButton) findViewById(R.id.btn_media_play)).setImageResource(R.drawable.s_btn_video_play);
							

						}
					}
				}
				runOnUiThread(new Notifier(playState));
				
			}
			
			// The INITIALIZING to PLAYING step marks the first start of playback, which starts the
			// auto-hide timer and the "play" report.
			if (prevPlayState == StwPlayer.PLAY_STATE.INITIALIZING && playState == StwPlayer.PLAY_STATE.PLAYING) {
				onPlayStarted();
			}
		}

		
		public void onPlayRateChanged(float prevRate, final float rate) {
			if (bInitialized) {
				class Notifier implements Runnable {
					private String message;
					
					public Notifier(float rate) {
						message = String.format("%1.1fx", rate);
					}
					
					public void run() {
					}
				}
				runOnUiThread(new Notifier(rate));
			}
		}

		
		public void onScreenRatioChanged(StwPlayer.SCREEN_RATIO prevRatio, StwPlayer.SCREEN_RATIO ratio) {
		}

		
		// Shows the player's error text and reports a stop at the current position.
		public void onError(final StwPlayer.PlayerErrorCode errorCode, final String message) {
			if (bInitialized) {
				class Notifier implements Runnable {
					private String message;
					
					public Notifier(String message) {
						this.message = message;
					}
					
					
					public void run() {
						toast.setText(message);
						toast.show();
						sendPlayStatus("stop",(int) player.getCurrentTime());
					}
				}
				runOnUiThread(new Notifier(message));
			}
		}
		
		
		// showProgress posts to the UI thread itself and ignores repeated states.
		public void onBufferingStateChanged(
				final StwPlayer.BUFFERING_STATE prevBufferingState, final StwPlayer.BUFFERING_STATE bufferingState) {
			Log.d(TAG, "onBufferingStateChanged " + prevBufferingState.toString() + " --> " + bufferingState.toString());
			if(bufferingState == StwPlayer.BUFFERING_STATE.BUFFERING) {
				showProgress(true);
			} else if (bufferingState == StwPlayer.BUFFERING_STATE.NONBUFFERING) {
				showProgress(false);
			}
		}

		
		public void onUpdateFPS(float fps) {
			if (bInitialized) {
				class Notifier implements Runnable {
					private String message;
					
					public Notifier(float fps) {
						message = String.format("FPS:%2.1f", fps);
					}
					
					public void run() {
					}
				}
				runOnUiThread(new Notifier(fps));
			}
		}
		
		
		// Sending "play" also sets lastPlayTime, so the next "stop" counts the seconds watched
		// since now.
		public void onPlayStarted() {
			atFirstTime = System.currentTimeMillis();
			sendPlayStatus("play",(int)player.getCurrentTime());
		}
		

		
		// When the saved marker is within 5 seconds of the end, playback restarts from 0;
		// otherwise it shows an end message, sets the completion flags and closes the screen.
		public void onPlayEnded() {
			if (bInitialized) {
				if(player != null){
					int marker = p_markerTime.length() > 0 ? Integer.parseInt(p_markerTime) : 0;
					Util.debug("duration:"+player.getDuration()/1000+", marker:"+marker);
					// Example: a duration of 600000 ms gives 600 s; a marker of 597 gives 602 >=
					// 600, so playback replays from 0, while a marker of 120 gives 125 and the
					// screen closes.
					if(marker + 5 >= player.getDuration()/1000){
						lasttime = 0;
						p_markerTime = "0";
					}else{
						class Notifier implements Runnable {
							private String message;
							public Notifier(String message) {
								this.message = message;
							}
							public void run() {
								toast.setText(message);
								toast.show();
								_isComplete = true;
								CUser.finish = true;
								finish();
							}
						}
						runOnUiThread(new Notifier("재생 종료되었습니다."));
						return;
					}
					try {
						// lasttime was set to 0 just above, so this seeks to the start and plays
						// again.
						player.setCurrentTime(lasttime * 1000L);
						player.play();
					} catch (LibAuthFailedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		
		public void onEndOfFileReached() {
		}

		
		public void onRepeatChanged(final boolean bRepeat) {
			String s = bRepeat ? "ON" : "OFF";
			
			if (bInitialized) {
				class Notifier implements Runnable {
					private String message;
					public Notifier(String message) {
						this.message = message;
					}
					public void run() {
						
						toast.setText(message);
						toast.show();
					}
				}
				runOnUiThread(new Notifier("구간 반복 " + s));
			}
		}

		
		// A range is announced only while repeat is on, with hours off and milliseconds on, e.g.
		// 65250 ms shows as "01:05.250".
		public void onRepeatRangeChanged(long start, long end) {
			if (bInitialized) {
				if (player.isRepeat()) {
					class Notifier implements Runnable {
						private String message;
						public Notifier(String message) {
							this.message = message;
						}

						
						public void run() {
							
							toast.setText(message);
							toast.show();
						}
					}
					runOnUiThread(new Notifier("반복 구간 : " + formatTime(start, false, true) + " ~ " + formatTime(end, false, true)));
				}
			}
		}
	};

	
	/**
	 * Order matters here: the extras, including lasttime, are read before open(); the player
	 * exists before its listeners can touch it; the timer starts only after open() succeeds;
	 * bInitialized is set last.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		Log.d(TAG, "onCreate()");
		context = self;
		callback = self;
	
		// remove the file named after the package in the data directory
		ApplicationInfo appInfo;
		appInfo=getApplicationInfo();
	   	File db=new File(appInfo.dataDir +"/"+getPackageName());
	    db.delete();
	    
		// The same manager is used by sendPlayStatus and onResponseReceived to write and clear
		// lecture_progress.
		db_manager=new DBmanager(this,"UserInfo.db");
		
		bInitialized = false;
		// Unmutes the music stream at start, so playback is audible even if an earlier session
		// left it muted.
		mute(false);
		// Android requires requestWindowFeature before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// 화면 안꺼지게 하기위해서.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.smartvideoview);
		Bundle b = getIntent().getExtras();
		strStreamingUrl = b.getString("url");
		
		btn_qroom = (ImageButton)findViewById(R.id.btn_qroom);
		
		title = b.getString("title");
		// Builds a "current / total" label, e.g. "3 / 12".
		chasi = b.getString("current")+" / "+b.getString("total");
		furl = b.getString("furl");
		
		classkey = b.getString("classkey");
			
		part = b.getString("part");
		page = b.getString("page");
		classcount = b.getString("classcount");
		contentskey = b.getString("contentskey");
		studykey = b.getString("studykey");
		// Optional extras keep their "" defaults when absent.
		if(b.getString("finish") != null){
			is_finish = b.getString("finish");
		}
		if(b.getString("marker") != null){
			p_marker = b.getString("marker");
		}
		if(b.getString("markerTime") != null){
			p_markerTime = b.getString("markerTime");
			// Seconds value; an empty string leaves lasttime at 0, and a non-numeric value makes
			// parseInt throw NumberFormatException.
			if(p_markerTime.length() > 0){
				lasttime = Integer.parseInt(p_markerTime);
			}
		}
		// The shared lecture list replaces the local one only when it has items.
		if(StaticVars.lectureItems.size() > 0){
			list = StaticVars.lectureItems;
		}
		
		Util.debug("lasttime="+lasttime);
		
		if(b.getString("control") != null){
			is_control = b.getString("control");
		}
		
		view = (VideoView) findViewById(R.id.surface_view);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		try {
			// If the library key is refused, the screen shows the error and closes before any
			// further setup, so timer stays null.
			player = new StwPlayer(Constants.libraryKey, view, moviePlayerEventListener);
		} catch (LibAuthFailedException e) {
			e.printStackTrace();
			toast.setText("Error: " + e.getMessage());
			toast.show();
			finish();
			return;
		}
		layout_qna = (RelativeLayout)findViewById(R.id.layout_qna);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_chasi = (TextView)findViewById(R.id.tv_chasi);
		tv_chasi.setText(chasi);
		tv_title.setText(title);
		
		btn_close = (ImageButton)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Pauses playback and toggles the QnA panel; while the panel is shown, toggleQna(false)
		// disables the play, seek and close controls.
		btn_qroom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(player != null){
					if(player.getPlayState() == StwPlayer.PLAY_STATE.PLAYING){
						player.pause();
					}
				}
				if(layout_qna.getVisibility() == View.GONE){
					layout_qna.setVisibility(View.VISIBLE);
					toggleQna(false);
				}else{
					layout_qna.setVisibility(View.GONE);
					toggleQna(true);
				}
			}
		});
		
		edit_qsubject = (EditText)findViewById(R.id.edit_qsubject);
		edit_qcontents = (EditText)findViewById(R.id.edit_qcontents);
		btn_qwrite = (ImageButton)findViewById(R.id.btn_qwrite);
		btn_qclose = (ImageButton)findViewById(R.id.btn_qclose);
		btn_qwrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result comes back to onResponseReceived as api 4.
				_api.qnaWrite("mwrite", edit_qsubject.getText().toString(), edit_qcontents.getText().toString(), context, callback);
			}
		});
		btn_qclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit_qsubject.setText("");
				edit_qcontents.setText("");
				layout_qna.setVisibility(View.GONE);
				toggleQna(true);
			}
		});
		lv = (RelativeLayout)findViewById(R.id.vcontrol);
		layout_menu = (LinearLayout)findViewById(R.id.control1);

		// Without a classkey the QnA button and chasi label are hidden, and sendPlayStatus sends
		// no reports.
		if(classkey == null){
			btn_qroom.setVisibility(View.GONE);
			tv_chasi.setVisibility(View.GONE);
		}
		
		// Showing the controls sets atFirstTime so the poller hides them after 5 seconds; hiding
		// them clears it.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG,"touch");
				if(lv.getVisibility() == View.VISIBLE){
  					lv.setVisibility(View.GONE);
  					layout_menu.setVisibility(View.GONE);
  					atFirstTime = 0;
  				}else{
  					lv.setVisibility(View.VISIBLE);
  					layout_menu.setVisibility(View.VISIBLE);
  					atFirstTime = System.currentTimeMillis();
  				}
			}
		});
		
		
		try {
			// Opens at lasttime seconds converted to milliseconds; a return of 0 is treated as
			// failure, and each exception type gets the same toast and close.
			if ((player.open(strStreamingUrl, lasttime*1000)) == 0) {
				finish();
				return;
			}
		} catch (LibAuthFailedException e) {
			e.printStackTrace();
			toast.setText("Error: " + e.getMessage());
			toast.show();
			
			finish();
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			toast.setText("Error: " + e.getMessage());
			toast.show();
			
			finish();
			return;
		} catch (StreamException e) {
			e.printStackTrace();
			toast.setText("Error: " + e.getMessage());
			toast.show();
			
			finish();
			return;
		} catch (DecoderException e) {
			e.printStackTrace();
			toast.setText("Error: " + e.getMessage());
			toast.show();
			
			finish();
			return;
		} catch (FormatException e) {
			e.printStackTrace();
			toast.setText("Error: " + e.getMessage());
			toast.show();
			
			finish();
			return;
		}
		
		// Sets the first icon from the state after open(); later changes come from
		// onPlayStateChanged once bInitialized is true.
		if (player.getPlayState() == StwPlayer.PLAY_STATE.PLAYING) {
			( (ImageButton) findViewById(R.id.btn_media_play)).setImageResource(R.drawable.s_btn_video_pause);
		} else {
			( (ImageButton) findViewById(R.id.btn_media_play)).setImageResource(R.drawable.s_btn_video_play);
		}
		((ImageButton) findViewById(R.id.btn_media_play)).setOnClickListener(btnPauseClickListener);
		((SeekBar) findViewById(R.id.ID_SEEK_TIME)).setMax((int)(player.getDuration()/1000));
		((SeekBar) findViewById(R.id.ID_SEEK_TIME)).setOnSeekBarChangeListener(seekbarChangeListener);

		timer = new Thread(timerThread);
		timer.start();
			
		bInitialized = true;
	}

	/**
	 * Stops listening while in the background and reports a stop at the current position each time
	 * the screen loses focus.
	 */
	public void onPause() {
		super.onPause();

		connectivityListener.unregisterHandler(messageHandler);
		connectivityListener.stopListening();
		phoneStateListener.unregisterHandler(messageHandler);
		phoneStateListener.stopListening();
		sendPlayStatus("stop",(int)player.getCurrentTime());

		if (this.isFinishing()) {
			Log.d(TAG, "onPause() during finishing activity");
		} else {
			Log.d(TAG, "onPause() by someone else... -> finish this activity");
		}
	}

	/**
	 * Registers the handler with the message codes its switch expects.
	 */
	public void onResume() {
		super.onResume();

		connectivityListener.registerHandler(messageHandler, CONNECTIVITY_MSG);
		connectivityListener.startListening(this);
		phoneStateListener.registerHandler(messageHandler, PHONE_STATE_MSG);
		phoneStateListener.startListening(this);

		Log.d(TAG, "onResume()");
	}
	
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");

		if (timer != null) {
			timer.interrupt();
			// The polling thread reads player, so it must have ended before player is closed.
			try {
				timer.join();
			} catch (InterruptedException e) {
			}
		}
		if (player != null) {
			// Close comes before the log, which then reads total play time and position from the
			// closed player.
			player.close();
			Log.d(
					TAG,
					String.format("played for %s (%s)", formatTime(player.getPlayTime(), false, true),
							formatTime(player.getCurrentTime(), false, true)));
			player = null;
		}
		Log.d(TAG,"unmute");
		// Restores sound, since mute() changes the device-wide music stream rather than just this
		// player.
		mute(false);
	}

	/**
	 * Splits milliseconds into parts; 3723456 ms is 1 h, 2 min, 3 s and 456 ms, giving
	 * "1:02:03.456", but without hours the minutes wrap at 60 and give "02:03.456".
	 */
	private static String formatTime(long millisec, boolean bShowHour, boolean bShowMilli) {
		int hours = (int) (millisec / 1000 / 3600);
		int minutes = (int) ((millisec / 1000 % 3600) / 60);
		int seconds = (int) (millisec / 1000 % 60);
		int milliseconds = (int) (millisec % 1000);

		String message;
		if (bShowMilli) {
			if (bShowHour) {
				message = String.format("%d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds);
			} else {
				message = String.format("%02d:%02d.%03d", minutes, seconds, milliseconds);
			}
		} else {
			if (bShowHour) {
				message = String.format("%d:%02d:%02d", hours, minutes, seconds);
			} else {
				message = String.format("%02d:%02d", minutes, seconds);
			}
		}
		return message;
	}

	private static String formatTime(long millisec, long duration) {

		return formatTime(millisec, duration, false);
	}

	/**
	 * Both times use the hour format when the duration is over an hour, e.g. 90000 of 4000000 ms
	 * gives "0:01:30 / 1:06:40".
	 */
	private static String formatTime(long millisec, long duration, boolean bShowMilli) {
		boolean bShowHour = (duration > 3600 * 1000);

		return formatTime(millisec, bShowHour, bShowMilli) + " / " + formatTime(duration, bShowHour, bShowMilli);
	}
	
	/**
	 * Changes the system-wide music stream through AudioManager.setStreamMute and records the
	 * state in bMuted for the toggle button.
	 */
	private void mute(boolean bMute)
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamMute(AudioManager.STREAM_MUSIC, bMute);
		bMuted = bMute;
	}
	
	/**
	 * Called from player callbacks, so view changes are posted to the UI thread, while the flag is
	 * updated at once on the calling thread; INVISIBLE keeps the spinner's layout space.
	 */
	private void showProgress(boolean bShow)
	{
		if (bShowProgress != bShow)
		{
			Log.d(TAG, String.format("onShowProgress %b --> %b", bShowProgress, bShow));
		
			if (bShow) {
				runOnUiThread(new Runnable() {				
					public void run() {
						((ProgressBar)findViewById(R.id.progressbar)).setVisibility(View.VISIBLE);
					}
				});
			}
			else {
				runOnUiThread(new Runnable()
				{
					public void run() {
						((ProgressBar)findViewById(R.id.progressbar)).setVisibility(View.INVISIBLE);
					}
				});
			}
			bShowProgress = bShow;
		}
	}
	
	/**
	 * Adds the seconds since the last report to duration (0 on the first call) and records the
	 * position in seconds. With a classkey, a "stop" replaces the single local lecture_progress
	 * row, then any status is sent to the server and the clock is reset. Example: a stop 45 s
	 * after play at 125000 ms adds 45 to duration and sets markertime to 125.
	 */
	public void sendPlayStatus(String status,int currentPosition){
		int times = 0;
		
		if(lastPlayTime ==  0 ){
			times =  0;
		}else{
			times = (int)((System.currentTimeMillis() - lastPlayTime)/1000);	
		}
		
		 duration +=times;
		 markertime = currentPosition/1000;
		 if(classkey != null){
		 if(status.equals("stop")){
			 // Locks the activity so this write and the delete in onResponseReceived do not
			 // overlap.
			 synchronized (this) {
				 db = db_manager.getWritableDatabase();
				 String sql = "delete from lecture_progress";
				 db.execSQL(sql);
				 ContentValues cv = new ContentValues();
				 cv.put("userid", CUser.userid);
				 cv.put("classkey", classkey);
				 cv.put("part", part);
				 cv.put("duration", String.valueOf(duration));
				 cv.put("markertime", String.valueOf(markertime));
				 cv.put("page", page);
				 cv.put("classcount", classcount);
				 cv.put("finish", is_finish);
				 cv.put("studykey", studykey);
				 cv.put("classkey", classkey);
				 db.insert("lecture_progress", "", cv);
				 db.close();
			}
		 }
	  	// The reply comes back to onResponseReceived as api 8.
	  	_api.markerWrite(classkey, classcount, studykey, contentskey, part, page, is_finish, markertime, duration, context, callback);
		lastPlayTime = System.currentTimeMillis();
		 }
	}
	
	//큐앤에이 진행시.. 동영상 재생 제어
	private void toggleQna(boolean _isQna){
		((ImageButton) findViewById(R.id.btn_media_play)).setClickable(_isQna);
		((SeekBar) findViewById(R.id.ID_SEEK_TIME)).setClickable(_isQna);
		((SeekBar) findViewById(R.id.ID_SEEK_TIME)).setEnabled(_isQna);
		
		// With false, used when the QnA panel opens, the close button is blocked as well until the
		// panel closes.
		btn_close.setClickable(_isQna);
	}

	/**
	 * Handles two codes: 4 is the QnA write reply and 8 is the marker write reply; other codes are
	 * ignored.
	 */
	@Override
	public void onResponseReceived(int api, Object result) {
		Util.debug("Login result    :   "+result);
		switch (api) {
		case 4:
			if(result != null){
				QnaWrite qna = (QnaWrite)result;
				// The reply is trimmed and compared with a fixed success word; on a match the
				// panel closes, the controls come back and the fields are cleared, and any other
				// text is only shown.
				if(qna.result.trim().equals("등록")){
					Util.ToastMessage(this, qna.result);
					layout_qna.setVisibility(View.GONE);
					toggleQna(true);
					edit_qsubject.setText("");
					edit_qcontents.setText("");
				}else{
					Util.ToastMessage(this, qna.result);
				}
			}else{
				Util.PopupMessage(this, getResources().getString(R.string.api_http_alert));
			}

			break;
		case 8:
			if(result != null){
				ApiResult r = (ApiResult)result;
				// OK clears the local progress row because the server now holds it, and DUPE
				// closes the player. Any non-null reply resets duration so the next report counts
				// from 0.
				if(r.result.trim().equals("OK")){
					synchronized (this) {
						db = db_manager.getWritableDatabase();
						String sql = "delete from lecture_progress";
						db.execSQL(sql);
						db.close();
					}
				}else if(r.result.trim().equals("DUPE")){
					finish();
				}
				duration = 0;
			}else{
				// A null result means the request failed; duration is kept, so the next report
				// still includes those seconds.
				Util.ToastMessage(this, getResources().getString(R.string.api_http_alert));
			}
			break;
		default:
			break;
		}
	}
}
