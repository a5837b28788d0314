package net.aldavex.aml;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilin.lib.AraMainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.aldavex.aml.adapter.AdapterItemManager;
import net.aldavex.aml.adapter.DBmanager;
import net.aldavex.aml.adapter.HttpHelper;
import net.aldavex.aml.adapter.OnResponseListener;
import net.aldavex.aml.adapter.PageListAdapter;
import net.aldavex.aml.common.Environments;
import net.aldavex.aml.common.StaticVars;
import net.aldavex.aml.common.Util;
import net.aldavex.aml.container.Download;
import net.aldavex.aml.container.LectureItem;
import net.zenritra.stwplayer.StwDownloader;
import net.zenritra.stwplayer.StwNetworkConnectivityListener;
import net.zenritra.stwplayer.StwPhoneStateListener;

/**
 * The same instance is passed as the callback to every _api request, so all server replies come
 * back through onResponseReceived. It is also registered as the click listener of the bottom
 * buttons with setOnClickListener(self), and those clicks are handled in the overriding onClick.
 */
public class MyPageActivity extends XActivity implements OnResponseListener {

    String classkey = "";
    String title = "";
    String part = "";
    /**
     * Name of the lecture file currently being downloaded, built by sendDownload as
     * classkey_part_page.mp4 (classkey "C01", part "2", page "3" gives "C01_2_3.mp4"). The
     * download callbacks read it to locate the file on disk and to fill the database row, so it
     * must be set before the download starts.
     */
    String filename = "";
    String studykey = "";
    String classcount = "";
    String chasi = "";
    String title_sub = "";
    /**
     * An empty value hides the material button in onCreate. Otherwise the last path segment of
     * this address becomes the saved file name.
     */
    String fileUrl = "";

    TextView tv_total, tv_progress, tv_subject;
    MyPageActivity self = null;

    OnResponseListener callback;
    ListView list;

    ImageButton btn_all, btn_del, btn_lecdown, btn_dcancel, btn_cfile;
    RelativeLayout layout_down;
    AlertDialog alert;

    HttpHelper hh = new HttpHelper();

    ArrayList<LectureItem> lec_list;
    PageListAdapter padapter;

    Context context;
    Dialog dialog;
    ProgressBar down_progress, total_progress;

    boolean mode_down = false;
    boolean mode_all = false;
    boolean mode_complete = false;

    /**
     * chk_cnt counts the rows currently selected, down_cnt is the index in down_list of the file
     * being transferred, and chk_total is the number of lectures with a non-empty movie URL,
     * against which chk_cnt is compared to switch the select-all button.
     */
    int chk_cnt = 0;
    int down_cnt = 0;
    int chk_total = 0;

    /**
     * Byte total reported by the downloader for the current file. onCompleted stores it in whole
     * megabytes, so 52,428,800 bytes is saved as "50".
     */
    long totalsize = 0;

    /**
     * Snapshot of the selected lectures taken by makeChkList. down_cnt walks through it in order,
     * and it is emptied by clearDown.
     */
    ArrayList<LectureItem> down_list;

    /**
     * Stays null until showDownload has built the progress dialog, which is why the error handler
     * falls back to a toast.
     */
    TextView tv_result;

    /**
	 * 강의자료 다운로드 요청
	 */
    private DownloadManager.Request request;

    /**
	 * 다운로드 주소
	 */
    private Uri urlToDownload;

    CookieManager cookieManager;
    Cursor cursor;
    /**
     * Written by the material button and read by completeReceiver to find the saved file, so the
     * two must refer to the same request.
     */
    List<String> pathSegments;
    /**
	 * 시스템 다운로드 서비스
	 */
    private DownloadManager downloadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        // The screen runs inside an activity group, so the parent activity is kept as the context
        // for dialogs and for the API calls.
        context = getParent();
        callback = this;

        Intent i = getIntent();

        // 강좌명을 제외한 화면에 사용되는 데이터를 현재 화면에서 세팅해줍니다.
        classkey = i.getStringExtra("classkey");
        title = i.getStringExtra("title"); // 강좌명
        part = i.getStringExtra("part");
        studykey = i.getStringExtra("studykey");
        classcount = i.getStringExtra("classcount");
        chasi = i.getStringExtra("chasi");
        title_sub = i.getStringExtra("title_sub");
        fileUrl = i.getStringExtra("fileUrl");
        // The extra defaults to true when it is absent, and this value replaces the field's
        // initial false.
        isCde = i.getBooleanExtra("isCde", true);

        setContentView(R.layout.page);

        // 타이틀을 설정합니다 강좌명 입니다. 예> 초등학생을 위한 수학공식.
        setTitle(title);

        setTitleButton((ImageButton) findViewById(R.id.leftImageButton),
                R.drawable.btn_list); // 좌측으로 이동하는 버튼을 설정합니다.
        layout_down = (RelativeLayout) findViewById(R.id.layout_down);

        // 각각의 강의목록들을 보여주는 리스트뷰 입니다.
        list = (ListView) findViewById(R.id.list);

        // 각각의 목록들 중 하나를 선택 했을 때 발생되는 이벤트를 정의합니다.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // The row checkbox is read from the view tag keyed by R.id.chk_item, so every row
                // view must carry that tag.
                CheckBox checkbox = (CheckBox) view.getTag(R.id.chk_item);

                // CDE를 사용 할 경우에는 RDP로 연결하는 부분입니다.
                if(isCde) {
                    // 플레이버전(스터디)시작
                    final String cdeUrl = lec_list.get(position).getCdeUrl();
                    if(Util.isWifiConnected(self)) {
                        //와이파이로 접속한 경우에는 요금이 발생되지 않으므로
                        // 그냥 RDP로 접속합니다.
                        studyStartRdp(cdeUrl);
                    } else {
                        //3G/LTE의 경우에는 요금이 발생 할 수 있다는 메시지 처리.
                        Util.alert(getParent(),
                                getResources().getString(R.string.app_name),
                                "3G/LTE에 접속된 경우 추가 요금이 발생할 수 있습니다. 계속 진행하시겠습니까?",
                                "예",
                                "아니오",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        studyStartRdp(cdeUrl);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {/* do nothing */}
                                });
                    }
                } else {
                    // 다운로드 모드
                    if(mode_down) {
                        // The checkbox and the item's selected flag are flipped together, so the
                        // adapter and makeChkList see the same state, and countChk keeps chk_cnt
                        // in step.
                        checkbox.setChecked(!checkbox.isChecked());
                        lec_list.get(position).setSelected(checkbox.isChecked());
                        countChk(checkbox.isChecked());
                    } else {
                        //플레이버전(view)시작
                        Intent i = new Intent(self, MyClassPopActivity.class);
                        i.putExtra("url", lec_list.get(position).getHtmlurl());
                        i.putExtra("title",title);
                        i.putExtra("classcount", classcount);
                        i.putExtra("part", lec_list.get(position).getPart());
                        i.putExtra("page", lec_list.get(position).getPage());
                        i.putExtra("contentskey", lec_list.get(position).getContentsKey());
                        i.putExtra("studykey", studykey);
                        getParent().startActivity(i);
                    }
                }
            }

        });

        // These are placeholders until the server replies. lec_list is then replaced by
        // StaticVars.lectureItems in onResponseReceived.
        lec_list = new ArrayList<LectureItem>();
        down_list = new ArrayList<LectureItem>();

        ((TextView) findViewById(R.id.tv_title)).setText(title_sub);

        btn_all = (ImageButton) findViewById(R.id.btn_all);
        btn_all.setOnClickListener(self);
        btn_lecdown = (ImageButton) findViewById(R.id.btn_lecdown);
        btn_lecdown.setOnClickListener(self);
        btn_del = (ImageButton) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(self);
        btn_cfile = (ImageButton) findViewById(R.id.btn_cfile);
        btn_cfile.setOnClickListener(self);

        // In CDE mode the title's right button is hidden, so download mode cannot be entered.
        // Otherwise it toggles download mode in onClick.
        if(isCde) {
            ((ImageButton)findViewById(R.id.rightImageButton)).setVisibility(View.INVISIBLE);
        } else {
            setTitleButton((ImageButton) findViewById(R.id.rightImageButton), R.drawable.btn_down);
        }
        if (fileUrl.length() > 0) {
            btn_cfile.setVisibility(View.VISIBLE); // 자료보기 버튼을 표출
        } else {
            btn_cfile.setVisibility(View.GONE); // 자료보기 버튼을 감춤
        }

        // The download service is fetched here so it is ready before the material button can be
        // pressed.
        this.downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // padapter, chk_total and the real lec_list are only set once this request's reply reaches
        // onResponseReceived.
        _api.getLecture(classkey, part, context, callback);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright when
        // acquired. ON_AFTER_RELEASE lets it stay lit briefly after onDestroy releases the lock.
        wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE,
                "StwMoviePlayerUI");
        wakelock.acquire();
    }

    /**
     * Packs the connection settings into a Bundle and starts AraMainActivity for a result with
     * request code 1.
     */
    private void studyStartRdp(String studyUrl) {
        // Logs the window and display pixel formats for diagnosis only; the values are not used
        // afterwards.
        Log.e("PixelFormat", String.valueOf(getWindow().getAttributes().format));
        Log.e("PixelFormat2", String.valueOf(getWindowManager().getDefaultDisplay().getPixelFormat()));
        Intent i = new Intent(this, AraMainActivity.class);
        Bundle params = new Bundle();

        try {
            Socket s = new Socket("www.google.com", 80);
            String ip = s.getLocalAddress().toString();
            s.close();
        } catch (Exception e) {
            Log.i("ERROR", String.valueOf(e.getMessage()));
        }

        // RDP 접속을 위한 파라미터를 설정하고, StartActivityForResult()를 호출하여 새로운 액티비티를 시작하고 결과를 받는 부분
        params.putString("IP", Environments.CDE_IP);
        params.putString("USER_ID", "YOUR_USER_ID");
        params.putString("USER_PW", "YOUR_USER_PW");
        params.putString("STUDY_URL", studyUrl);
        // The ports come from Environments. ICON and APPNAME are passed as resource ids rather
        // than resolved values, and STUDYROOM is passed as a Class object, which is Serializable.
        params.putInt("SM_PORT", Environments.CDE_SM_PORT);
        params.putInt("RDP_PORT", Environments.CDE_RDP_PORT);
        params.putInt("ICON", R.drawable.icon);
        params.putInt("APPNAME", R.string.app_name);
        params.putInt("PERCENT", 100);
        params.putSerializable("STUDYROOM", IntroActivity.class);
        i.putExtras(params);
        startActivityForResult(i,1);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the pressed view: the bottom action buttons and the two title
        // buttons.
        switch (v.getId()) {
            // 전체 선택 버튼을 눌렀을 경우에 발생되는 이벤트
            case R.id.btn_all:
                mode_all = !mode_all;
                // The count is reset before the loop so that selecting all counts up from zero
                // through countChk, which also re-enables the delete and download buttons. Only
                // lectures with a movie URL are selected, as chk_total counts.
                chk_cnt = 0;
                if (mode_all) {
                    for(LectureItem l : lec_list) {
                        // Lectures without a movie URL are skipped, so selecting all ends exactly
                        // at chk_total. With 5 lectures of which 3 have URLs, chk_cnt goes 1, 2,
                        // 3, and at 3 countChk sets mode_all again.
                        if(l.getMovieurl().length()==0) continue;
                        l.setSelected(true);
                        countChk(true);
                    }

                    padapter.notifyDataSetChanged();
                    btn_all.setImageResource(R.drawable.btn_desel);
                } else {
                    // Deselecting uses clearDown, which clears every flag, disables the action
                    // buttons and empties down_list.
                    clearDown();
                    btn_all.setImageResource(R.drawable.btn_all);
                }
                break;
            // 선택삭제 버튼을 눌렀을 경우에 발생되는 이벤트
            case R.id.btn_del:
                // Deletion runs only after the user confirms. The negative button has no listener
                // and just closes the alert.
                Util.alert(getParent(), "다운로드 삭제", "삭제하시겠습니까?", "확인", "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        makeChkList(false);
                    }
                }, null);
                break;
            // 선택다운로드 버튼을 눌렀을 경우에 발생되는 이벤트
            case R.id.btn_lecdown:
                // 3G 다운 허용 설정 체크
                if (Util.isWifiConnected(getParent()))
                {
                    makeChkList(true); // 파일다운로드입니다.
                }
                else
                {
                    if(Environments.ALLOW_3G)
                    makeChkList(true); // 파일다운로드입니다.
                    else
                    {
                        Util.alertYes(getParent(), R.string.down_3g_alert);
                    }
                }
                break;
            case R.id.btn_cfile:
                // fileUrl 파일을 다운로드
                urlToDownload = Uri.parse(fileUrl);
                // The last path segment becomes the file name in the public Downloads folder, so
                // an address ending in "/files/guide.pdf" is saved as "guide.pdf".
                pathSegments = urlToDownload.getPathSegments();
                this.request = new DownloadManager.Request(urlToDownload);
                this.request.setTitle(title_sub + " 자료");
                this.request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, pathSegments.get(pathSegments.size() - 1));
                // 상기 지정한 디렉토리에 파일을 저장하여 준다
                Environment .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                // Keeps the id that DownloadManager returns for this request.
                latestId = this.downloadManager.enqueue(this.request);
                break;
            // 좌측 버튼을 누를 경우 발생하는 이벤트
            case R.id.leftImageButton:
                onBackPressed();
                break;
            // 우측 버튼을 누를 경우 다운로드 모드를 전환하는 이벤트
            case R.id.rightImageButton:
                // Switches the adapter between normal and selection rows and shows or hides the
                // bottom bar. The data set is refreshed so every row is redrawn in the new mode.
                mode_down = !mode_down;
                padapter.setMode(mode_down);
                if(mode_down) {
                    setTitleButton((ImageButton) findViewById(R.id.rightImageButton), R.drawable.btn_finish);
                    layout_down.setVisibility(View.VISIBLE);
                } else {
                    setTitleButton((ImageButton) findViewById(R.id.rightImageButton), R.drawable.btn_down);
                    layout_down.setVisibility(View.GONE);
                }
                padapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Description : 선택/전체 다운로드의 체크박스의 갯수를 체크합니다.
     * void
     * @param ischk - 체크박스의 값이 체크되었는지의 여부를 나타내는 값
     */
    public void countChk(boolean ischk) {

        // The decrement is guarded at zero, so chk_cnt never goes negative. This is why clearDown
        // can call this once for every item without tracking which ones were selected.
        if(ischk) {
            // 체크되었을 경우에는 체크박스 카운트 값을 증가시킨다.
            chk_cnt +=1 ;
        } else {
            if(chk_cnt>0) {
                // 체크되지 않았을 경우에는 체크박스 카운트 값을 감소시킨다.
                chk_cnt -= 1;
            }
        }

        // 체크박스의 카운트 값이 0일 때와 0이 아닐 때에 따라서 삭제/선택다운로드 버튼의 이미지를 변경한다.
        // 이벤트 처리를 막는다.(enable, clickable을 false로 설정)
        if(chk_cnt==0) {
            btn_del.setImageResource(R.drawable.btn_del_unable);
            btn_del.setEnabled(false);
            btn_del.setClickable(false);
            btn_lecdown.setImageResource(R.drawable.btn_lecdown_unable);
            btn_lecdown.setEnabled(false);
            btn_lecdown.setClickable(false);
        } else {
            btn_del.setImageResource(R.drawable.btn_del);
            btn_del.setEnabled(true);
            btn_del.setClickable(true);
            btn_lecdown.setImageResource(R.drawable.btn_lecdown);
            btn_lecdown.setEnabled(true);
            btn_lecdown.setClickable(true);

            // mode_all tracks whether every downloadable lecture is selected. With chk_total 3,
            // the third selection flips the button to its deselect image, and unchecking one flips
            // it back.
            if(chk_total==chk_cnt) {
                mode_all = true;
                btn_all.setImageResource(R.drawable.btn_desel);
            } else {
                mode_all = false;
                btn_all.setImageResource(R.drawable.btn_all);
            }
        }
    }

    public void initialize() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cookie sync instance is created here because onPause calls getInstance().stopSync(),
        // which needs the instance to exist.
        CookieSyncManager.createInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 각각의 리스너를 해제한다.
        connectivityListener.unregisterHandler(messageHandler);
        connectivityListener.stopListening();
        phoneStateListener.unregisterHandler(messageHandler);
        phoneStateListener.stopListening();

        CookieSyncManager.getInstance().stopSync();

        unregisterReceiver(completeReceiver);

    }

    @Override
    protected void onResume() {
        // Dismisses any leftover alert before the screen resumes.
        if (alert != null)
            alert.dismiss();

        super.onResume();

        // 각각의 리스너를 등록한다.
        connectivityListener.registerHandler(messageHandler, CONNECTIVITY_MSG);
        connectivityListener.startListening(this);
        phoneStateListener.registerHandler(messageHandler, PHONE_STATE_MSG);
        phoneStateListener.startListening(this);

        // 다운로드 완료시 처리 등록
        IntentFilter completeFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, completeFilter);

    }

    // 상위 액티비티 그룹에서 이전 화면으로 돌아갑니다.
    @Override
    public void onBackPressed() {
        // Back navigation is delegated to the parent group's own back stack. The cast requires the
        // parent to be an XActivityGroup.
        XActivityGroup parent = (XActivityGroup) getParent();
        parent.group.back();
    }

    @Override
    protected void onDestroy() {
        // The screen lock taken in onCreate is held for as long as this screen lives.
        wakelock.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Message codes that distinguish the two listeners in IncomingHandler. They must stay
     * distinct.
     */
    private static final int CONNECTIVITY_MSG = 0;
    private static final int PHONE_STATE_MSG = 1;

    private PowerManager.WakeLock wakelock = null;

    /**
     * A new instance is created for each file in onResponseReceived, and it stays null until the
     * first download starts.
     */
    private StwDownloader downloader = null;

    /**
     * 네트워크 변경 사항을 모니터링 하기 위한 클래스
     */
    StwNetworkConnectivityListener connectivityListener = new StwNetworkConnectivityListener();

    /**
     * 전화 상태 변경 사항을 모니터링 하기 위한 클래스
     */
    StwPhoneStateListener phoneStateListener = new StwPhoneStateListener();

    /**
     * DownloadManager에 마지막으로 등록한 다운로드의 id
     */
    private long latestId = -1;

    /**
     * 네트워크 및 전화 상태 변경시 발생하는 이벤트 핸들러
     */
    static class IncomingHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished activity in memory.
         */
        private final WeakReference<MyPageActivity> mActivity;

        IncomingHandler(MyPageActivity activity) {
            mActivity = new WeakReference<MyPageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyPageActivity activity = mActivity.get();
            // Both cases only log the current network or call state; nothing else reacts to it.
            switch (msg.what) {
                case CONNECTIVITY_MSG:
                    NetworkInfo ni = activity.connectivityListener.getNetworkInfo();
                    int type = ni.getType();
                    Log.d("passone","CONNECTIVITY_MSG: mNetworkInfo=" + activity.connectivityListener.getNetworkInfo() + " mOtherNetworkInfo = " + (activity.connectivityListener.getOtherNetworkInfo() == null ? "[none]" : activity.connectivityListener.getOtherNetworkInfo() + " noConn=" + activity.connectivityListener.getNoConnectivity())  + " mState=" + activity.connectivityListener.getState().toString());
                    break;
                case PHONE_STATE_MSG:
                    int state = activity.phoneStateListener.getState();
                    Log.d("passone","PHONE_STATE_MSG: state=" + activity.phoneStateListener.getStateString() + "(" + state + ")");
                    break;
            }
        }
    }

    /**
     * Created during construction, so the handler is bound to the Looper of the thread that builds
     * the activity.
     */
    private final IncomingHandler messageHandler = new IncomingHandler(this);

    // CDE(RDP) 학습 방식 사용 여부
    boolean isCde = false;

    /**
     * 강의 파일 다운로드 이벤트 처리
     */
    StwDownloader.DownloaderEventListener downloaderListener = new StwDownloader.DownloaderEventListener() {

        // When the file on disk already has the full size it is skipped, otherwise the transfer
        // resumes. For a 100 MB file with 40 MB present, the rule is RESUME. Returning true lets
        // the download go ahead.
        @Override
        public boolean onQueryDownload(String url, String filePath,
                boolean fileExists, long bytesTotal, long bytesFile) {
            // 다운로드할 파일의 전체 사이즈를 알아온다.
            totalsize = bytesTotal;

            if (bytesTotal == bytesFile) {
                downloader.setFileExistsRule(StwDownloader.FileExistsRule.SKIP);
            } else {
                downloader.setFileExistsRule(StwDownloader.FileExistsRule.RESUME);
            }

            return true;
        }

        @Override
        public void onStart(String url, String filePath, long bytesTotal, long bytesFile) {
            Log.i("downloaderListener", String.format("onStart() : %d", bytesTotal));

            // thread-safe context에서의 Progress Dialog 표출
            class DialogDispatcher implements Runnable {
                /**
                 * ProgressBar ranges are int, so the long total is narrowed here.
                 */
                int bytesTotal = 0;

                public DialogDispatcher(long total) {
                    bytesTotal = (int) total;
                }

                @Override
                public void run() {
                    // Cleared so that the cancel button aborts the transfer that is now running.
                    mode_complete = false;

                    // One dialog serves the whole batch. Later files reuse it and only update its
                    // views.
                    if (dialog == null) {
                        showDownload();
                    }

                    if (down_progress != null) {
                        down_progress.setMax(bytesTotal);
                        // The overall bar shows files finished so far (down_cnt), and the subject
                        // line names the file now being fetched.
                        total_progress.setProgress(down_cnt);
                        tv_total.setText("전체 ( "+down_cnt+"/"+down_list.size()+" )");
                        tv_subject.setText(down_list.get(down_cnt).getSubject());
                    }
                }
            }

            // The dialog and its views are only touched inside runOnUiThread.
            runOnUiThread(new DialogDispatcher(bytesTotal));
        }

        @Override
        public void onCompleted(boolean isCanceled) {
            if(dialog!=null) {
                // On the last file the overall bar is set to the full count. With 3 files,
                // down_cnt 2 gives progress 3 and "3/3", and the cancel button switches to its
                // completion image.
                if(down_cnt==down_list.size()-1) {
                    total_progress.setProgress(down_cnt+1);
                    tv_total.setText("전체 ( "+total_progress.getProgress()+"/"+down_list.size()+" )");
                    btn_dcancel.setImageResource(R.drawable.btn_down_comp);
                }
            }

            padapter.notifyDataSetChanged();

            if (isCanceled) {
                // Download canceled
                Log.i("downloaderListener", String.format("Download canceled...."));
                mode_complete = false;
                // After a cancel, the partial file under the current filename is deleted.
                File file = new File(Util.getDownloadPath(filename));
                if(file.isFile()&&file.exists()) file.delete();
            } else {
                mode_complete = true;
                padapter.notifyDataSetChanged();

                // Records the finished file in the "download" table of UserInfo.db. delDownload
                // later finds the row by the same filename.
                db_manager = new DBmanager(self, "UserInfo.db");
                db = db_manager.getReadableDatabase();

                ContentValues cv = new ContentValues();
                LectureItem l = down_list.get(down_cnt);

                cv.put("classkey", classkey);
                cv.put("part", l.getPart());
                cv.put("page", l.getPage());
                cv.put("subject", l.getSubject());
                cv.put("title", title);
                cv.put("chasi", chasi);
                cv.put("filename", filename);
                cv.put("htmlurl", l.getHtmlurl());
                // Stored in whole megabytes by integer division.
                cv.put("size",String.valueOf(totalsize/(1024*1024)));
                cv.put("classcount", classcount);
                cv.put("studykey", studykey);
                cv.put("contentskey", l.getContentsKey());
                db.insert("download", "", cv);
                db.close();

                Log.d("passone", "insert"+filename);

                // The next request is sent only after the previous file has finished, so transfers
                // run strictly one after another. After the last one, clearDown resets the
                // selection while the dialog stays open.
                if(down_cnt<down_list.size()-1) {
                    down_cnt++;
                    sendDownload(down_cnt);
                } else {
                    clearDown();
                }

            }
        }

        @Override
        public void onProgressUpdate(long bytesWritten, long bytesTotal) {
            if (down_progress != null) {
                down_progress.setProgress((int)bytesWritten);
                if(tv_progress!=null) {
                    tv_progress.setText("( "+Util.toDisplayMB(bytesWritten, bytesTotal)+" )");
                }
            }
        }

        @Override
        public void onError(StwDownloader.DownloaderErrorCode errorCode, String errorMsg) {
            // A failed transfer removes its partial file. The queue is not advanced, so the batch
            // stops here.
            File file = new File(Util.getDownloadPath(filename));
            if(file.isFile()&&file.exists()) file.delete();

            // The failure count includes the current file. With 5 files failing at index 2, it
            // reports 3.
            if (errorCode == StwDownloader.DownloaderErrorCode.FILE_OPEN_FAIL || errorCode == StwDownloader.DownloaderErrorCode.FILE_WRITE_FAIL) {
                if(tv_result!=null) {
                    tv_result.setText("메모리를 확인해주세요. 실패: "+(down_list.size()-down_cnt)+"개");
                } else {
                    Util.ToastMessage(getParent(), "메모리를 확인해주세요. 실패: "+(down_list.size()-down_cnt)+"개");
                }

            } else {
                if(tv_result!=null) {
                    tv_result.setText(errorMsg+" / 실패: "+(down_list.size()-down_cnt)+"개");
                } else {
                    Util.ToastMessage(getParent(), errorMsg+" / 실패: "+(down_list.size()-down_cnt)+"개");
                }

            }
        }
    };

    /**
     * 강의자료 다운로드 완료시 파일을 여는 수신기
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        // Runs for every completion broadcast received while resumed. It rebuilds the path from
        // pathSegments of the last material request, not from the download id in the intent.
        @Override
        public void onReceive(Context context, Intent intent) {

            Toast.makeText(context, "다운로드가 완료되었습니다.", Toast.LENGTH_SHORT).show();

            if (pathSegments != null) {
                File rootPath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File subPath = new File(rootPath,
                        pathSegments.get(pathSegments.size() - 1));
                if (subPath.exists()) {
                    Util.debug(subPath.getAbsolutePath());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The file is opened with the PDF type whatever its extension. NO_HISTORY
                    // keeps the viewer out of the back stack.
                    i.setDataAndType(Uri.fromFile(subPath), "application/pdf");
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                }
            }
        }
    };

    @Override
    public void onResponseReceived(int api, Object result) {
        // The result type depends on api: for 6 it is cast to a list of LectureItem, for 7 to
        // Download.
        switch (api) {
            case 6:
                if (result != null) {
                    // lec_list is taken from StaticVars.lectureItems after AddLecture runs, not
                    // from the result directly.
                    AdapterItemManager.AddLecture((List<LectureItem>) result);
                    lec_list = StaticVars.lectureItems;

                    // Recounted on every reply so that select-all compares against the current
                    // list.
                    chk_total = 0;

                    for(LectureItem l : lec_list) {
                        if(l.getMovieurl().length()>0) chk_total++;
                    }

                    // When no lecture has a movie URL, select-all cannot be clicked.
                    if(chk_total==0) btn_all.setClickable(false);

                    padapter = new PageListAdapter(self, lec_list, classkey, isCde);
                    // 아이템에 클릭이 가능하도록 설정한다.
                    list.setItemsCanFocus(false);
                    list.setChoiceMode(list.CHOICE_MODE_MULTIPLE);
                    list.setAdapter(padapter);
                } else {
                    Util.PopupMessage(this, getResources().getString(R.string.api_http_alert));
                }
                break;

            case 7:
                if (result != null) {
                    Download d = (Download) result;

                    // On "OK" the trimmed url gets "?" and studykey appended, so "a.mp4 " with
                    // studykey "S9" becomes "a.mp4?S9", and the file is written to the path built
                    // from filename.
                    if (d.result.equals("OK")) {
                        downloader = new StwDownloader();
                        Log.d("passone", d.url.trim()+"?"+studykey+" filename:"+Util.getDownloadPath(filename));
                        downloader.startDownload(
                                d.url.trim()+"?"+studykey,
                                Util.getDownloadPath(filename),
                                downloaderListener);

                    } else {
                        // On a refusal the dialog closes. The server message is shown only when a
                        // downloader from an earlier file exists, and that downloader is
                        // cancelled.
                        if(dialog!=null) {
                            dialog.dismiss();
                            if (downloader != null) {
                                downloader.cancelDownload();
                                Util.ToastMessage(getParent(), d.message);
                            }
                        }

                    }
                } else {
                    // With no reply at all, the same close-and-cancel steps run with the generic
                    // HTTP alert.
                    if(dialog!=null) {
                        dialog.dismiss();
                        if (downloader != null) {
                            downloader.cancelDownload();
                            Util.PopupMessage(this, getResources().getString(R.string.api_http_alert));
                        }

                    }

                }
                break;
        }
    }

    /**
     * Description : 리스트 중 선택된 강의목록의 다운로드/삭제를 처리하는 메소드
     * 삭제 버튼을 눌렀을 경우(isdown=false)에는 다운로드된 강의가 삭제처리되며
     * 다운로드 버튼을 눌렀을 경우(isdown=true)에는 선택된 강의목록의 다운로드가 시작됩니다.
     * @param isdown
     * void
     */
    public void makeChkList(boolean isdown) {
        // Rebuilt from the selected flags on each press, so stale entries from an earlier batch
        // are dropped.
        down_list.clear();
        int chk = lec_list.size();

        // 해당 과정(page)의 강의(part) 갯수만큼 반복처리합니다.
        for(LectureItem l : lec_list) {
        	// 선택된 목록의 경우에만 다음과 같은 처리가 필요하다.
            if(l.isSelected()) {
                down_list.add(l);
            }
        }

        if(!isdown) {
            //**** 파일 삭제입니다.
            for(LectureItem l : down_list) {
                // The name follows the same pattern as sendDownload, so it matches the file that
                // was saved.
                delDownload(classkey+"_"+l.getPart()+"_"+l.getPage()+".mp4");
            }
            clearDown();
        } else {
            //**** 다운로드입니다.
            if(down_list.size()>0) {
                down_cnt = 0;
                sendDownload(down_cnt);
            }
        }
    }

    /**
     * 해당페이지의 파라미터를 이용하여 API에 다운로드 요청을 보내는 과정입니다.
     * Description :
     * void
     * @param position - 해당 위치값
     */
    public void sendDownload(int position) {
        // filename is set before the request goes out because the callbacks for this file read it.
        LectureItem l = down_list.get(position);
        filename = classkey+"_"+l.getPart()+"_"+l.getPage()+".mp4";
        // 해당강의(강좌명)와 관련된 값들을 서버에 전송하여 다운로드 정보를 요청합니다.
        _api.playDownload(classkey, classcount, studykey, l.getPart(), l.getPage(), context, callback);
    }

    /**
     * 다운로드된 파일의 삭제처리
     * Description :
     * void
     * @param filename
     */
    public void delDownload(String filename) {
        // The database row is removed only when the file exists and its deletion succeeds. The
        // parameter hides the filename field, and the toast appears in every case.
        File file = new File(Util.getDownloadPath(filename));
        if(file.isFile()&&file.exists()) {
            if(file.delete()) {
                db_manager = new DBmanager(self,"UserInfo.db");
                db = db_manager.getReadableDatabase();

                String sql = "SELECT * FROM download "+" WHERE filename=?";
                Cursor cursor = db.rawQuery(sql, new String[] { filename });

                try {
                    if(cursor.getCount()!=0) {
                        String dsql = "Delete FROM download "+" WHERE filename=?";
                        db.execSQL(dsql, new Object[] { filename });
                    }
                } catch(Exception e) {

                }

                cursor.close();
                if(db!=null) db.close();

            }
        }
        Util.ToastMessage(getParent(), "삭제되었습니다.");
    }

    /**
     * Description : 다운로드 팝업을 보여주는 처리입니다.
     * void
     */
    private void showDownload() {
        // The dialog is not cancelable, so only btn_dcancel closes it.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.down_dialog);
        dialog.setCancelable(false);

        tv_total = (TextView)dialog.findViewById(R.id.tv_total);
        tv_subject = (TextView)dialog.findViewById(R.id.tv_subject);
        tv_progress = (TextView)dialog.findViewById(R.id.tv_progress);
        tv_result = (TextView)dialog.findViewById(R.id.tv_result);
        tv_result.setText("");
        down_progress = (ProgressBar)dialog.findViewById(R.id.down_progress);
        total_progress = (ProgressBar)dialog.findViewById(R.id.total_progress);
        // The overall bar counts files, so its maximum is the batch size.
        total_progress.setMax(down_list.size());
        total_progress.setProgress(down_cnt);
        tv_total.setText("전체 ( "+down_cnt+"/"+down_list.size()+" )");

        btn_dcancel = (ImageButton)dialog.findViewById(R.id.btn_dcancel);

        btn_dcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer is cancelled only while not complete. dialog is reset to null so
                // the next batch builds a fresh dialog.
                dialog.dismiss();
                if(downloader !=null && !mode_complete) downloader.cancelDownload();

                clearDown();
                mode_complete = false;
                dialog = null;
            }
        });

        dialog.show();
    }

    /**
     * Description : 선택 상태와 다운로드 목록을 초기화합니다.
     * void
     */
    public void clearDown() {
        // Calling countChk(false) per item drives chk_cnt down to zero, which disables the action
        // buttons. The explicit reset below then covers any remaining count.
        for(LectureItem l : lec_list) {
            l.setSelected(false);
            countChk(false);
        }

        padapter.notifyDataSetChanged();
        down_list.clear();
        down_cnt = 0;
        chk_cnt = 0;
    }
}
