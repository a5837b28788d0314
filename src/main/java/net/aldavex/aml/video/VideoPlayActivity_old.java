/*
 * Plays one streamed video in a SurfaceView through a MediaPlayer, next to a WebView page, a seek
 * bar and a Q&A form. onStart registers the surface callback, surfaceCreated calls PlayContents,
 * and PlayContents builds the player and calls prepareAsync. onPrepared then starts a 200 ms
 * polling runnable and calls startVideoPlayback, which seeks to lasttime and starts playing. The
 * poller keeps the seek bar, the time labels, CUser.currenttime, the repeat loop and the control
 * auto-hide up to date. onStop saves the position and releases everything, and errors or
 * completion close the activity.
 */
package net.aldavex.aml.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import net.aldavex.aml.R;
import net.aldavex.aml.adapter.OnResponseListener;
import net.aldavex.aml.common.CUser;
import net.aldavex.aml.common.IntentModelActivity;
import net.aldavex.aml.common.Util;
import net.aldavex.aml.container.QnaWrite;
import net.aldavex.aml.ui.UITools;

@SuppressWarnings("deprecation")
public class VideoPlayActivity_old extends IntentModelActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener,
MediaPlayer.OnSeekCompleteListener, OnResponseListener, SurfaceHolder.Callback
{
	/**
	 * Only ING has an effect: timerFired then jumps back to repeatStart once playback passes
	 * repeatEnd.
	 */
	private enum RepeatState {
		NONE, START, END, ING
	}
	/**
	 * Period in milliseconds (600000 ms is 10 minutes) of the java.util.Timer task that doStart
	 * schedules.
	 */
	private static final int STATUS_PERIOD = 600000;
	/**
	 * Main-thread Handler that reposts timerFired every 200 ms; onPrepared creates it and EndTimer
	 * removes the runnable and drops it.
	 */
	private Handler m_Timer = null;

	private MediaPlayer  m_MediaPlayer = null;
	private SurfaceHolder m_SHolder = null;
	private SurfaceView m_SView = null;
	private SeekBar   m_SeekBar = null;
	
	ImageButton btnPlay, btn_sns,btn_close,btn_qroom,btn_qwrite,btn_qclose;	
	WebView wv;
	
	private String  m_strFilename = "";
	private String  m_strPrevFile = "";
	/**
	 * URL last given to setDataSource; PlayContents compares against it to skip reopening, and
	 * Clear resets it so the next surface creation reopens the stream.
	 */
	private String  m_strCurrentPlay = "";
	private String  m_strStoragePath = "";
	/**
	 * When true, the URL goes to setDataSource(String) instead of the Uri overload, and doStart
	 * leaves the loading dialog open.
	 */
	private boolean  isDrmFile;
	
	private String strStreamingUrl;
	private boolean  _isComplete = false;
	/**
	 * Times and sizes here come straight from MediaPlayer, so the times are in milliseconds.
	 */
	private int  m_nTotalTime = 0;
	private int  m_nVideoWidth  = 0;
	private int  m_nVideoHeight = 0;
	/**
	 * Millisecond position; timerFired writes it while polling, a seek bar drag writes it from the
	 * thumb, and a touch on the bar seeks to it.
	 */
	private int  m_nCurrentTime = 0;
	private TextView m_textPlayTime = null;
	private TextView m_textTotalTime = null;
	
	private boolean m_bVideoSizeKnown = false;
	private boolean m_bVideoReadyToBePlayed = false;
	/**
	 * True between the start and end of a seek bar drag; while set, timerFired leaves the bar
	 * alone so polling does not pull the thumb back.
	 */
	private boolean m_bUserProgress = false;
	private boolean m_bBufferingNow = false;
	private boolean m_bPaused = false;
	private boolean is_error = false;
	private ProgressDialog loadingDialog;
	/**
	 * Resume position in seconds, from the markerTime extra or from onStop; startVideoPlayback
	 * seeks to lasttime * 1000.
	 */
	private int lasttime = 0;
	private int movie_term = 10000;
	
	private RepeatState repeat_state = RepeatState.NONE;
	/**
	 * Repeat bounds in milliseconds, compared against m_nCurrentTime in timerFired.
	 */
	private int repeatStart, repeatEnd;
	
	// 이미지 뷰
	ImageView marker_s, marker_e;
	String title = "", chasi = "", classkey = "", snsurl = "", furl = "";
	String is_finish = "", p_marker = "", p_markerTime = "", is_control = "";
	/**
	 * Wall-clock time the controls were last shown; 0 means no auto-hide is pending, otherwise
	 * timerFired hides them after 5000 ms.
	 */
	private long atFirstTime = 0;
	private RelativeLayout lv;
	LinearLayout layout_menu;
	TextView tv_title, tv_chasi;
	
	private RelativeLayout layout_qna;
	EditText edit_qsubject, edit_qcontents; 
	
	private Timer timer;
	/**
	 * Wall-clock millisecond time of the last start or status send; 0 means playback is not being
	 * timed, so sendPlayStatus adds nothing.
	 */
	private long lastPlayTime = 0;

	private Handler handler = new Handler();
	Context context;
	OnResponseListener callback;
	
	private void initRepeat()
	{
		repeat_state = RepeatState.NONE;
		marker_s.setVisibility(View.INVISIBLE);
		marker_e.setVisibility(View.INVISIBLE);
		repeatStart = 0;
		repeatEnd = 0;
	}

	/**
	 * Takes milliseconds: 3725000 becomes 3725 s, hour 1 leaves 125, minute 2 leaves 5, giving
	 * "1:02:05"; hours are not zero-padded or capped.
	 */
	private String SecToString(int nTime)
	{
		String strTime;
		nTime /= 1000;
		int hour = nTime / 3600;
		nTime -= hour * 3600;
		int minute = nTime / 60;
		nTime -= minute * 60;
		strTime = String.format("%d:%02d:%02d", hour, minute, nTime);
		return strTime;
	}
	
	/**
	 * Does nothing once is_error is set. With the same URL and a live player it only restarts it;
	 * otherwise it releases the old player and resets the size and ready flags so onPrepared and
	 * onVideoSizeChanged start from scratch for the new one.
	 */
	private void PlayContents()
	{
		Util.debug("PlayContents called - filename : "+m_strFilename);
		if(!is_error)
		{
			try {
				String strAbsFilePath = strStreamingUrl;
				Util.debug("File path: " + strAbsFilePath);
				if( strAbsFilePath == null || strAbsFilePath.length() == 0 )
				{
					Toast.makeText(this, getResources().getString(R.string.err_video), Toast.LENGTH_LONG).show();
					loadingDialog.dismiss();
				}else{
					// If the existing is different with new name, release the player. MediaPlayer will be recreated.
					
					if (m_MediaPlayer != null)
					{
						// if same video file opened, do not reopen.
						if( strAbsFilePath.equals(m_strCurrentPlay))
						{
						    Util.debug("by-pass opened file");
						    // Restarts the existing player without preparing it again.
						    doStart(m_MediaPlayer);
						    return;
						}
						Util.debug("open new file");
						m_bBufferingNow = false;
						m_MediaPlayer.release();
						m_MediaPlayer = null;
						m_MediaPlayer = new MediaPlayer();
						m_nVideoWidth = 0;
						m_nVideoHeight = 0;
						m_bVideoReadyToBePlayed = false;
						m_bVideoSizeKnown = false;
					}
					else
					{
						Util.debug("new MediaPlayer");
						m_MediaPlayer = new MediaPlayer();
					}
					// Reset the ready flags for the next contents, or retries.
					m_bVideoReadyToBePlayed = false;
					m_bVideoSizeKnown = false;
	
					m_MediaPlayer.setOnInfoListener(this);
					m_MediaPlayer.setOnErrorListener(this);
					m_MediaPlayer.setOnBufferingUpdateListener(this);
					m_MediaPlayer.setOnSeekCompleteListener(this);
					m_MediaPlayer.setOnCompletionListener(this);
					m_MediaPlayer.setOnPreparedListener(this);
					m_MediaPlayer.setOnVideoSizeChangedListener(this);
					// STREAM_MUSIC ties playback volume to the media volume controls.
					m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					if( isDrmFile==true )
						m_MediaPlayer.setDataSource( strAbsFilePath );
					else
						m_MediaPlayer.setDataSource(this, Uri.parse(strAbsFilePath));
					// m_SHolder is set in setMakeSurfaceView from onStart, so this relies on
					// onStart having run first.
					m_MediaPlayer.setDisplay(m_SHolder);
					m_MediaPlayer.prepareAsync();  // MediaPlayer.OnPrepared is called when the video is ready to be played.
					m_strCurrentPlay = strAbsFilePath;
				}
			} catch (Exception e) {
				// A failure from setDataSource or prepareAsync closes the loading dialog and
				// shows the error, whose dismissal closes the activity.
				Util.debug("error:" + e.getMessage());
				loadingDialog.dismiss();
				UITools.alert(self, R.string.err_video, new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}});
			}
		}		
	}

	/**
	 * Reads the launch extras, shows the loading dialog and wires every control; playback itself
	 * starts later, from surfaceCreated.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartvideoview_old);
		context = this;
		callback = this;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//제목,차시,URL받기
		Bundle extras = getIntent().getExtras();
		// getExtras must not be null here, and url, title and furl are read without checks.
		strStreamingUrl = extras.getString("url");
		title = extras.getString("title");
		// "3" and "12" give "3 / 12"; a missing extra shows up as "null".
		chasi = extras.getString("current") + " / " + extras.getString("total");
		furl = extras.getString("furl");
		if( extras.getString("snsurl") != null )
			snsurl = extras.getString("snsurl");
		classkey = extras.getString("classkey");
		if( extras.getString("finish") != null )
			is_finish = extras.getString("finish");
		if( extras.getString("marker") != null )
			p_marker = extras.getString("marker");
		if( extras.getString("markerTime") != null )
		{
			p_markerTime = extras.getString("markerTime");
			// An empty value keeps lasttime at 0; a value that is not a whole number makes
			// parseInt throw.
			if( p_markerTime.length() > 0 )
				lasttime = Integer.parseInt( p_markerTime );
		}
		Util.debug("lasttime=" + lasttime);
		if( extras.getString("control") != null )
			is_control = extras.getString("control");

		// Indeterminate and not cancelable; it is closed by doStart or by the error paths in
		// PlayContents.
		loadingDialog = ProgressDialog.show(this, null, "동영상을 로딩중입니다...", true,false);
		
		btn_qroom = (ImageButton) findViewById(R.id.btn_qroom);
		btn_sns = (ImageButton) findViewById(R.id.btn_sns);
		tv_title = (TextView)findViewById( R.id.tv_title );
		tv_chasi = (TextView)findViewById( R.id.tv_chasi );
		tv_chasi.setText( chasi );
		tv_title.setText( title );
		
		//닫기버튼
		btn_close = (ImageButton) findViewById(R.id.btn_close);    
		// Only acts when a player exists; pausing first lets doPause send its stop status before
		// goExit saves the position and closes.
		btn_close.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v) {
				if (m_MediaPlayer != null) {
					if(m_MediaPlayer.isPlaying())
					{
						doPause(m_MediaPlayer);
						m_bPaused = true;
						goExit();
					}else{
						goExit();
					}
				}
			}
		});    
		
		layout_qna = (RelativeLayout) findViewById(R.id.layout_qna);
		btnPlay = (ImageButton) findViewById(R.id.btn_media_play);
		// Playing pauses, and a pause flagged by m_bPaused resumes; if neither holds, only the
		// icon is refreshed. With no player yet it tries PlayContents.
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (m_MediaPlayer != null) {
					if (m_MediaPlayer.isPlaying()) {
						doPause(m_MediaPlayer);
						m_bPaused = true;
					} else if (m_bPaused) {
						doStart(m_MediaPlayer);
						m_bPaused = false;
					}
					togglePlay(m_bPaused);
				}else{
					PlayContents();
				}
			}
		});
		
		lv = (RelativeLayout)findViewById( R.id.vcontrol );
		layout_menu=(LinearLayout)findViewById( R.id.control1 );
		
		//edit|버튼
		edit_qsubject = (EditText) findViewById(R.id.edit_qsubject);
		edit_qcontents = (EditText) findViewById(R.id.edit_qcontents);
		btn_qwrite = (ImageButton) findViewById(R.id.btn_qwrite);
		btn_qclose = (ImageButton) findViewById(R.id.btn_qclose);
		btn_qwrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reply arrives through callback, which is this activity's onResponseReceived.
				_api.qnaWrite("mwrite", edit_qsubject.getText().toString(), edit_qcontents.getText().toString(), context, callback);
			}
		});	
		btn_qclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit_qsubject.setText("");
				edit_qcontents.setText("");
				layout_qna.setVisibility(View.GONE);
				// Re-enables the playback controls that toggleQna(false) locked while the form was
				// open.
				toggleQna( true );
			}
		});	
		// Pauses playback, then opens snsurl outside the app when it is not empty.
		btn_sns.setOnClickListener( new View.OnClickListener(){
			public void onClick(View v)
			{
				if (m_MediaPlayer != null) {
					if (m_MediaPlayer.isPlaying()) {
						doPause(m_MediaPlayer);
						m_bPaused = true;
					} 
					togglePlay(m_bPaused);
				}
				if( snsurl.length() > 0 ){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(snsurl));
					startActivity(browserIntent);
				}
			}
		});

		m_SeekBar = (SeekBar) findViewById(R.id.ID_SEEK_TIME);
		// "N" turns seeking off; toggleQna keeps that rule when it re-enables the bar.
		if( is_control.equals("N") )
			m_SeekBar.setEnabled(false);
		else
			m_SeekBar.setEnabled(true);
		m_SeekBar.setOnSeekBarChangeListener(timeControlListener);
		// On press or release it seeks to m_nCurrentTime, which onProgressChanged set from the
		// thumb during the drag. Returning false lets the SeekBar still handle the touch, and
		// exceptions from seekTo in a bad player state are ignored.
		m_SeekBar.setOnTouchListener( new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					m_bBufferingNow = false;
					try {
						if (m_MediaPlayer != null)
							m_MediaPlayer.seekTo(m_nCurrentTime);
					} catch (Exception e) {
					}
				}				
				return false;
			}
		});
		// The bar counts seconds, and onPrepared sets the real maximum.
		m_SeekBar.setMax(0);
		m_textPlayTime = (TextView)findViewById(R.id.IDT_PLAYTIME);
		m_textTotalTime = (TextView)findViewById(R.id.IDT_TOTALTIME);
		m_strStoragePath = getExternalFilesDir(null).getAbsolutePath();

		m_SView = (SurfaceView) findViewById(R.id.surface_view);
		
		wv = (WebView)findViewById(R.id.webview);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new webViewClient());
		wv.setWebChromeClient(new WebChromeClient(){
            // The dialog's buttons confirm or cancel the page's JsResult; returning true tells the
            // WebView the dialog is handled here.
            public boolean onJsConfirm (WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(self)
                    .setTitle( getText(R.string.app_name) )
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .create()
                    .show();
                return true;
            };

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the alert to the WebView's default handling.
                if (self == null)
                    return false;
                
                Util.ToastMessage( self, message );
                return true;                
            }
            
            public void onProgressChanged(WebView view, int newProgress)
            {
            }
		});
		wv.loadUrl(furl);
		
		//큐앤에이 버튼
		btn_qroom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//일시중지
				if (m_MediaPlayer != null) {
					if (m_MediaPlayer.isPlaying())
					{
						doPause(m_MediaPlayer);
						m_bPaused = true;
					}
					togglePlay(m_bPaused);
				}
				
				if(layout_qna.getVisibility()==View.GONE)
				{
					layout_qna.setVisibility(View.VISIBLE);
					toggleQna( false );
				}else{
					layout_qna.setVisibility(View.GONE);
					toggleQna( true );
				}
			}
		});
	}

	/**
	 * Stops the 10-minute task and, unless playback has completed, adds the played time to
	 * CUser.lasttime through sendPlayStatus. This must happen before lastPlayTime is zeroed, which
	 * stops later sends from adding the same time again.
	 */
	public void doPause(MediaPlayer mp)
	{
		Util.debug("pause");
		mp.pause();
		if( timer != null) {
			timer.cancel();
			timer = null;
		}
		if( !_isComplete )
			sendPlayStatus("stop", getCurrentPosition(mp));
		lastPlayTime = 0;
	}
	
	/**
	 * Marks the start time so the next pause or status send can add the seconds played.
	 */
	public void doStart(MediaPlayer mp)
	{
		Util.debug("start");
		if( !isDrmFile )
			loadingDialog.dismiss();
		Log.d("passone", "currentTime " + m_nCurrentTime );
		mp.start();
		lastPlayTime = System.currentTimeMillis();
		// doPause and EndTimer cancel and null the Timer, so a new one is made after each pause,
		// because a cancelled Timer cannot take tasks.
		if( timer == null )
			timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run(){}
		},0,STATUS_PERIOD);
	}

	/**
	* 마지막으로 저장된 재생 위치부터 다시 재생한다.
	*/
	@Override
	public void onResume() {
		super.onResume();
		Util.debug("onResume");
		// onStop releases the player through Clear, so this branch runs only after a pause without
		// a stop. The resume point is CUser.currenttime in seconds as kept by timerFired.
		if (!is_error && m_MediaPlayer != null && _isComplete == false) {
			// CUser.currenttime is in seconds, seekTo expects milliseconds
			m_MediaPlayer.seekTo(CUser.currenttime * 1000);
			doStart(m_MediaPlayer);
			m_bPaused = false;
			togglePlay(m_bPaused);
		}
	}

	/**
	 * Records the played time but does not pause the player; sendPlayStatus also restarts the
	 * timing from now.
	 */
	@Override
	protected void onPause()
	{
		Util.debug("onPause called");
		super.onPause();
		
		if (m_MediaPlayer != null) {
			sendPlayStatus("stop", getCurrentPosition(m_MediaPlayer));
		}
	}

	/**
	 * Adds whole seconds since lastPlayTime to CUser.lasttime, then restarts the timing: started
	 * 10 400 ms earlier adds 10. With lastPlayTime 0 it adds nothing.
	 */
	public void sendPlayStatus(final String status, int currentPosition) {
		int current = getCurrentPosition(m_MediaPlayer) / 1000;
		int term = lastPlayTime == 0 ? 0 : (int)((System.currentTimeMillis() - lastPlayTime)/1000);
		CUser.lasttime = CUser.lasttime + term;
		lastPlayTime = System.currentTimeMillis();
	}
	/**
	 * Pauses the player and posts an alert for errorMessageId through handler; dismissing the
	 * alert closes the activity.
	 */
	private void showPlayStatusError(String status, final int errorMessageId) {
		if(status.equals(status)){m_MediaPlayer.pause();
			handler.post(new Runnable() {
				public void run() {
					UITools.alert(self, errorMessageId, new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							finish();
						}});
				}
			});
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Util.debug("surfaceChanged Call");
	}

	/**
	 * Surface creation is what starts loading, so the first open and each return after onStop both
	 * go through PlayContents here.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		Util.debug("surfaceCreated Call");
		PlayContents();    
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	public void onSeekComplete(MediaPlayer mp)
	{
		Util.debug( "seek complete call" );
	}

	/**
	 * Returning false reports the info event as not handled.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra )
	{ 
		Util.debug("onInfo --->   what:"+what+"    extra:"+extra);
		return false;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{ 
		Util.debug("onVideoSizeChanged called");
		// A zero width or height, as with a stream that has no video track, is ignored and keeps
		// the previous size.
		if (width == 0 || height == 0)
		{
			Util.debug("invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		m_bVideoSizeKnown = true;
		m_nVideoWidth = width;
		m_nVideoHeight = height;
		// onPrepared has started playback already; a size reported later only resizes it.
		if (m_bVideoReadyToBePlayed && m_bVideoSizeKnown)
		{
			m_SHolder.setFixedSize(m_nVideoWidth, m_nVideoHeight);
		}
	}

	/**
	 * Runs after prepareAsync succeeds. A duration of 0 shows the error, whose dismissal closes
	 * the activity, while setup continues meanwhile.
	 */
	public void onPrepared(MediaPlayer mp)
	{
		Util.debug("onPrepared called");
		m_bVideoReadyToBePlayed = true;
		m_nTotalTime = mp.getDuration();
		if (m_nTotalTime == 0)
		{
			UITools.alert(self, R.string.err_video, new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					finish();
				}});
		}
		// The bar counts seconds: 125400 ms gives a maximum of 125.
		m_SeekBar.setMax(m_nTotalTime/1000);
		m_textTotalTime.setText(" / " + SecToString(m_nTotalTime));
		Util.debug(String.format("Total Time: " + m_nTotalTime / 1000));
		if (m_Timer == null)
		{
			m_Timer = new Handler();
		}
		// Starts the 200 ms polling chain, which keeps reposting itself until EndTimer removes it.
		m_Timer.postDelayed( timerFired, 200 );

		if (m_bVideoReadyToBePlayed)
		{
			startVideoPlayback();
		}
	}

	/**
	 * Setting is_error stops PlayContents and onStart from reopening the stream. doPause records
	 * the played time before the player is stopped and released.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Util.debug("onError--->   what:"+what+"    extra:"+extra);
		is_error = true;
		doPause(mp);
		UITools.alert(this, R.string.err_video, new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Log.d("passone", "error current" + CUser.currenttime);
				finish();
			}});
		if( mp != null )
		{
			mp.stop();
			mp.release();
		}
		// Returning true keeps MediaPlayer from also calling onCompletion.
		return true;
	}

	/**
	 * _isComplete keeps doPause from sending a second stop and keeps onResume from restarting.
	 * CUser.finish records that the video reached its end.
	 */
	public void onCompletion(MediaPlayer mp) {
		_isComplete = true;
		CUser.finish = true;
		sendPlayStatus("stop", getCurrentPosition(mp));
		Toast.makeText( self, R.string.info_end, Toast.LENGTH_LONG).show();
		finish();
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		m_bBufferingNow = true;
	}

	/**
	 * Seeks to lasttime: the seconds from the "markerTime" extra, or where onStop left off, so a
	 * player recreated after onStop resumes there.
	 */
	private void startVideoPlayback() {
		// InitPlayerStatus resets the UI to zero before the seek, and the next poll shows the real
		// position.
		Util.debug("startVideoPlayback()");
		m_SHolder.setFixedSize(m_nVideoWidth, m_nVideoHeight);
		InitPlayerStatus();
		Util.debug("lasttime=" + lasttime);
		m_MediaPlayer.seekTo(lasttime * 1000);
		// Stored in seconds, like the values timerFired writes.
		CUser.currenttime = lasttime;
		// Arms the 5-second auto-hide of the controls that timerFired performs.
		atFirstTime = System.currentTimeMillis();
		doStart(m_MediaPlayer);
	}

	/**
	 * Called from both onStop and onDestroy; the second call finds the player already null.
	 */
	public void Clear()
	{
		if (m_MediaPlayer != null)
		{
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		m_strCurrentPlay = "";
		EndTimer();
	}

	/**
	 * Removes the polling runnable and cancels the Timer. handler is set to null here, so it
	 * cannot be used afterwards.
	 */
	private void EndTimer()
	{
		Util.debug("EndTimer Called");
		if (m_Timer != null)		
		{
			m_Timer.removeCallbacks(timerFired);
			m_Timer = null;
		}
		if (handler != null)		
		{
			handler.removeCallbacks( null );
			handler = null;
		}
		if (timer != null)		
		{
			timer.cancel();
			timer = null;
		}
	}

	private class webViewClient extends WebViewClient {
		// 새창 열기 없이 내 웹뷰 내에서 다시 열기
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links go to the system through ACTION_VIEW, and any other link loads in this
			// same view; returning true stops the WebView's own loading.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
		@Override
		public void onLoadResource(WebView view, String url) {
		}
		// 로딩이 끝나서 페이지가 모두 표시 되었을때
		@Override
		public void onPageFinished(WebView view, String url) {

			// Persists the page's cookies once loading ends.
			CookieSyncManager.getInstance().sync();
		}

		// 로딩중 오류가 발생하였을시
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A load failure only shows a toast; the video keeps playing.
			Util.ToastMessage(self, getResources().getString(R.string.api_http_alert));
		}
	}

	/**
	 * The bar works in seconds and m_nCurrentTime in milliseconds: progress 125 sets 125000 and
	 * shows "0:02:05".
	 */
	private SeekBar.OnSeekBarChangeListener timeControlListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			m_bUserProgress = false;
		}

		public void onStartTrackingTouch(SeekBar seekBar)
		{
			m_bUserProgress = true;
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (m_bUserProgress)
			{
				m_bBufferingNow = false;
				m_nCurrentTime = progress * 1000;
				m_textPlayTime.setText(SecToString(m_nCurrentTime));
			}
		}
	};

	/**
	 * Runs on the main thread every 200 ms and skips all updates while the user drags the bar.
	 * getCurrentPosition returns -1 for a missing or failed player, and that value is skipped. If
	 * the position passes the known duration, the total and the bar maximum grow to match.
	 */
	private Runnable timerFired = new Runnable()
	{
		public void run()
		{
			if (m_MediaPlayer != null ) {
				if( !m_bUserProgress ) {
					m_nCurrentTime = getCurrentPosition(m_MediaPlayer);
					if (m_nCurrentTime >= 0)
					{
						m_bUserProgress = false;
						m_SeekBar.setProgress(m_nCurrentTime/1000);
						m_textPlayTime.setText(SecToString(m_nCurrentTime));
						if( m_nTotalTime < m_nCurrentTime) {
							m_nTotalTime = m_nCurrentTime;
							m_SeekBar.setMax(m_nTotalTime/1000);
							m_textTotalTime.setText(" / " + SecToString(m_nTotalTime));
						}
						
						int currentPositionTime = m_nCurrentTime/1000;
		                // Only positive seconds are stored, so a 0 read at startup cannot
		                // overwrite the resume point.
		                if( currentPositionTime > 0 )
		                    CUser.currenttime = currentPositionTime;
					}

					// 반복 중일때
					if (repeat_state.equals(RepeatState.ING)) {
						if (m_nCurrentTime > repeatEnd)
						{
							m_MediaPlayer.seekTo(repeatStart);
						}
					}
					if( atFirstTime > 0 && (System.currentTimeMillis() - atFirstTime) > 5000 )
					{
						lv.setVisibility( View.GONE );
						layout_menu.setVisibility(View.GONE);
						atFirstTime = 0;
					}
				}
			}
			
			// Reposts itself even when the player is null, so polling continues until EndTimer
			// removes it.
			m_Timer.postDelayed(timerFired, 200);
		}
	};

	/**
	 * Registers the surface callback on each start, so a surface created afterwards triggers
	 * PlayContents; after an error nothing is registered.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Util.debug("onStart Called");
		if( !is_error )
			setMakeSurfaceView();
	}

	/**
	 * Clear releases the player; on the next onStart the surface callback calls PlayContents,
	 * which makes a new one that resumes from the position kept here.
	 */
	@Override
	public void onStop() {
		// Saves the position in whole seconds when one is known, then releases the player; the
		// next start resumes from lasttime.
		super.onStop();
		Util.debug("onStop Called");
		if (getCurrentPosition(m_MediaPlayer) > 0)
			lasttime = getCurrentPosition(m_MediaPlayer) / 1000;
		Clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Util.debug("onDestroy Called");
		Clear();
	}

	/**
	 * Returns -1 for a null player or when the player throws, so callers treat any negative value
	 * as an unknown position.
	 */
	public int getCurrentPosition(MediaPlayer mp) {
		if (mp != null) {
			try {
				return mp.getCurrentPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	* 재생/일시정지 버튼 이미지 전환
	* @param isPause
	*/
	private void togglePlay(boolean isPause) {
		// A paused state shows the play image; otherwise it shows the pause image.
		if (isPause) {
			btnPlay.setBackgroundResource(R.drawable.s_btn_video_play);
		} else {
			btnPlay.setBackgroundResource(R.drawable.s_btn_video_pause);
		}
	}

	/**
	* 큐앤에이 연동시 컨트롤 박스 터치 막기
	* @param isQna
	*/
	private void toggleQna(boolean isQna) {
		// Passing false locks the controls while the Q&A form is open. The seek bar is only
		// re-enabled when is_control is not "N".
		btnPlay.setClickable(isQna);
		m_SeekBar.setClickable(isQna);
		m_SeekBar.setEnabled(isQna && !is_control.equals("N"));
		btn_close.setClickable(isQna);
		btn_sns.setClickable(isQna);
	}

	/**
	 * Clears the paused flag and shows the pause icon, a zero bar and "0:00:00".
	 */
	public void InitPlayerStatus() {
		m_bPaused = false;
		togglePlay(m_bPaused);
		if (m_SeekBar != null) {
			m_SeekBar.setProgress(0);
		}
		if (m_textPlayTime != null) {
			m_textPlayTime.setText(SecToString(0));
		}
	}

	/**
	 * Back saves the position through goExit, and then super still handles the key as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goExit();
		}
		return super.onKeyDown( keyCode, event );
	}

	/**
	 * Stores the position in seconds before closing; with no player, or a released one, the last
	 * saved second stays.
	 */
	private void goExit(){
		// The WebView is destroyed here, so nothing may use wv after goExit.
		wv.clearCache(true);
		wv.freeMemory();
		wv.destroy();
		if (getCurrentPosition(m_MediaPlayer) >= 0)
			CUser.currenttime = (getCurrentPosition(m_MediaPlayer)/1000);
		finish();
	}

	/**
	 * A tap on the video toggles both control panels: showing them arms the 5-second auto-hide and
	 * hiding them disarms it. The holder and callback set here are what PlayContents and
	 * surfaceCreated depend on.
	 */
	private void setMakeSurfaceView()
	{		
		m_SView.setOnClickListener(new SurfaceView.OnClickListener()
		{
			public void onClick(View mView)
			{ 
				if(lv.getVisibility() == View.VISIBLE)
				{
					lv.setVisibility( View.GONE );
					layout_menu.setVisibility(View.GONE);
					atFirstTime = 0;
				}else{
					lv.setVisibility( View.VISIBLE );
					layout_menu.setVisibility(View.VISIBLE);
					atFirstTime = System.currentTimeMillis();
				}
			}       
		});
		
		m_SHolder = m_SView.getHolder();
		m_SHolder.addCallback(this);
		// PUSH_BUFFERS is a deprecated setting that newer Android versions ignore.
		m_SHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);    
	}

	/**
	 * Only API code 4, the Q&A write, is handled. Success is judged by comparing the trimmed
	 * result text with a fixed string; on success the form closes and the controls unlock, and
	 * otherwise the text is only shown. A null result shows the HTTP error popup.
	 */
	public void onResponseReceived(int api, Object result)
	{
		QnaWrite qna;
		Util.debug( "Login result    :   " + result );
		switch(api){
		case 4://큐앤에이쓰기
			if(result!=null){
				qna = (QnaWrite)result;
				if(qna.result.trim().equals("등록")){
					Util.ToastMessage(this,qna.result);
					layout_qna.setVisibility( View.GONE );					
					toggleQna(true);				
				}else{
					Util.ToastMessage(this,qna.result);
				}
			}else{
				Util.PopupMessage( this, getResources().getString( R.string.api_http_alert ) );
			}
			break;
		}
	}
}
