/*
 * Plays a device's RTMP stream in a landscape renderer and sends text commands to the device
 * through RTMPGuestKit.SendIOCtrl for movement, pan-tilt, treats, talk, snapshots and recording.
 * initDatas registers the network and home-key receivers, prepares the renderer and asks for
 * permissions; only when every permission is granted does it turn on the speaker, start playback
 * and attach the touch listeners. Touch listeners run Timers whose ticks reach the device through
 * moveHandler or sendMoveCommand until the finger lifts. Player callbacks come off the UI thread
 * and return to it through runOnUiThread. The shared isFinish flag stops timer commands and the
 * offline dialog once the screen is closing, and onDestroy undoes the receivers, the player, the
 * renderer, the timers and the speaker mode.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.VideoContract;
import com.drarevan.pumpkii.mvp.persenter.VideoPresenter;
import com.drarevan.pumpkii.mvp.view.dialog.DefaultDialog;
import com.drarevan.pumpkii.utils.FileSizeUtil;
import com.drarevan.pumpkii.utils.ScreenListener;
import com.drarevan.pumpkii.utils.ScreenUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.TutkPath;
import com.drarevan.pumpkii.utils.TutkUtils;
import com.drarevan.pumpkii.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.anyrtc.core.AnyRTMP;
import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * @ Description: 摄像头界面
 */
public class VideoActivity extends BaseActivity<VideoContract.View, VideoContract.Presenter>
        implements VideoContract.View, RTMPGuestHelper {
    /**
     * Initialized in initDatas with the player's EGL context, wrapped by mRenderer and released in
     * onDestroy.
     */
    @BindView(R.id.suface_view)
    SurfaceViewRenderer surfaceViewRenderer;
    /**
     * Order matters: indexes 0 to 3 are the right, left, down and up buttons, matching move codes
     * 1 to 4 minus one in sendMoveStop and OnTouchMove; index 4 is the snapshot button and index 5
     * the record button.
     */
    @BindViews({R.id.iv_camera_move_right, R.id.iv_camera_move_left, R.id.iv_camera_move_down
            , R.id.iv_camera_move_up, R.id.iv_video_picture, R.id.iv_video_video})
    List<ImageView> imageViewList;
    /**
     * Shows cache and kbps, updated only after the first video frame.
     */
    @BindView(R.id.tv_fps)
    TextView tvFps;
    /**
     * Shows the battery icon chosen in deviceStatusUiModify.
     */
    @BindView(R.id.iv_video_cable)
    ImageView ivCable;
    @BindView(R.id.fl_content)
    FrameLayout frameLayout;
    /**
     * Shows the seconds left in the recording countdown; visible only while recording.
     */
    @BindView(R.id.tv_record_video_time)
    TextView tv_record_video_time;
    /**
     * ivSpeak and ivSpeaked swap visibility in onVoice, so exactly one of them shows the talk
     * state.
     */
    @BindView(R.id.iv_video_speak)
    ImageView ivSpeak;
    @BindView(R.id.iv_video_speaked)
    ImageView ivSpeaked;
    /**
     * Bound to the same view as imageViewList index 5; its icon switches between recording and
     * idle.
     */
    @BindView(R.id.iv_video_video)
    ImageView ivVideo;
    private static final int UPDATE_INTERVAL = 1000;
    /**
     * Voice-call volume saved by OpenSpeaker and restored by closeSpeaker.
     */
    private int currVolume;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private static final String TAG = "VideoActivity";
    /**
     * Scale for horizontal pan: a touch at x on a screen mScreenWidth wide sends MAX_MOVE_X /
     * mScreenWidth * x, so x = 540 on a 1080 wide screen sends 100.
     */
    public static final float MAX_MOVE_X = 200;
    /**
     * Filled in init; mScreenWidth is the divisor in sendMoveCommand.
     */
    public int mScreenWidth, mScreenHeight;
    /**
     * Set when a recording starts and passed to scanFile after a recording is kept.
     */
    public static String videoPath;
    /**
     * Tick period in milliseconds for the top and down pan-tilt buttons.
     */
    private static final int CAMERA_PERIOD_TIME = 200;
    /**
     * Passed as the state field of every control_pantilt command.
     */
    private String lasterOrFeather = "1";
    private VideoRenderer mRenderer = null;
    /**
     * Seconds left on the countdown, as reported by the last tick; onFinish resets it to 0.
     */
    private long recordNowTime = 0;
    /**
     * A record click is refused with a short-time toast while this is 5 or less; it starts at 600.
     */
    public int currentTime = 600;//进度条的时间
    public int currentCancelProgressTime = 20;//取消时长的进度条
    /**
     * Set only after the recording file is confirmed on disk; while true, the return button and
     * the back key refuse to leave.
     */
    private boolean isStartRecordVideo = false;
    private boolean isStopRecordVideo = false;
    /**
     * Set by OnRtmplayerOK and cleared by OnRtmplayerClosed; status updates are ignored while
     * false.
     */
    private boolean connected = false;
    /**
     * Set by OnVideoFirstFrame; the status text stays untouched until then.
     */
    private boolean isFirstFrame = false;
    /**
     * Kept up to date by ConnectionChangeReceiver; a finished recording is kept only while this is
     * true.
     */
    private boolean isNetworkConnected = false;
    private ScreenListener screenListener;
    /**
     * A 30 second countdown ticking each second, created in init and started only once recording
     * is confirmed.
     */
    private RecordVideoCountDownTimer recordVideoCodeCountDownTimer;
    /**
     * Assigned by checkVideoFile and read after stopping to measure or delete the recording.
     */
    private File videoFile;
    /**
     * Read from the launching intent and handed to the player in startVideo.
     */
    private String rtmpUrl;
    /**
     * The result callback looks up grants by position in this array, so its order and length tie
     * to that loop.
     */
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * 重发短信间隔的最长时间
     */
    private static final int MAX_RESEND_SMS_TIME = 30 * 1000;

    /**
     * Set when the screen is leaving (home key, screen off, back key, first player close, or
     * onStop on a finishing activity); timer ticks cancel themselves and the offline dialog is
     * skipped while it is true.
     */
    private boolean isFinish = false;

    /**
     * Delay in milliseconds for the postDelayed stop and timer-cancel steps in OnTouchMove.
     */
    private int cancleDelayTime = 2;

    /**
     * Creates the presenter and attaches this activity as its view before the base class stores
     * it.
     */
    @Override
    protected VideoContract.Presenter initPresenter() {
        mPresenter = new VideoPresenter();
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDatas() {
        // Both receivers are unregistered in onDestroy, so they must be registered here exactly
        // once.
        registerNetworkReceiver();
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The renderer must share the player's EGL context before VideoRenderer wraps it, because
        // startVideo passes the wrapper's render pointer to StartRtmpPlay.
        surfaceViewRenderer.init(AnyRTMP.Inst().Egl().getEglBaseContext(), null);
        mRenderer = new VideoRenderer(surfaceViewRenderer);
        // Sets the screen size and creates the countdown timer before any listener can use them.
        init();
        // isSucceed stays true only if every permission looked up is granted; any denial finishes
        // the activity. On success the speaker and screen listener come first, then playback, then
        // the touch listeners that send commands through the player.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts
                .RequestMultiplePermissions(), grantResults -> {
            boolean isSucceed = true;
            for (int i = 0; i < grantResults.size(); i++) {
                if (!grantResults.get(permissions[i])) {
                    isSucceed = false;
                }
            }
            if (isSucceed) {
                Initialization_video();
                startVideo();
                initEvents();
            } else {
                finish();
            }
        });
        permissionLauncher.launch(permissions);
        // Carries the device number and the member id; sendTreat posts it through the presenter.
        jsonObject.addProperty("deviceno", getIntent().getStringExtra("deviceno"));
        jsonObject.addProperty("mid", Utils.getLoginNews().data.mid);
    }

    /**
     * Creates at most one player; stopVideo sets mGuest back to null, so a later call can start a
     * new one.
     */
    private void startVideo() {
        if (mGuest == null) {
            mGuest = new RTMPGuestKit(this);
            mGuest.StartRtmpPlay(rtmpUrl, true, mRenderer.GetRenderPointer());
        }
    }

    @Override
    protected void onResume() {
        // Forces landscape before the base resume, skipping the call when already set so the
        // activity is not asked to recreate.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    @Override
    protected void initViews() {
        rtmpUrl = getIntent().getStringExtra("rtmpUrl");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    /**
     * The return button is refused while recording; both talk icons toggle the same talk state.
     */
    @OnClick({R.id.iv_video_retrun, R.id.iv_video_speak, R.id.iv_video_speaked, R.id.iv_video_food})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_retrun:
                if (isStartRecordVideo) {
                    ToastUtils.showToast(R.string.toast_recording_can_not_stop);
                } else {
                    finish();
                }
                break;
            case R.id.iv_video_speak:
            case R.id.iv_video_speaked:
                //语音
                onVoice();
                break;
            case R.id.iv_video_food:
                //投食
                sendTreat();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Overwrites isFinish: a stop that is not a finish sets it back to false, so a later
        // player close can still show the offline dialog.
        isFinish = isFinishing();
    }

    @Override
    public void OnRtmplayerOK() {
        connected = true;
        Log.i(TAG, "OnRtmplayerOK: ");
    }

    @Override
    public void OnRtmplayerStatus(int curCache, int curBitrate) {
        Log.i(TAG, "OnRtmplayerStatus: ");
        if (!connected) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFirstFrame) {
                    int kbps = curBitrate / 1024 * 8;

                    Log.e(TAG, "bitrate=====" + kbps);
                    if (kbps > 100) {
                        tvFps.setTextColor(Color.parseColor("#3CB371"));
                    } else {
                        tvFps.setTextColor(Color.parseColor("#3CB371"));
                    }
                    // Formats cache and kbps into the status string resource.
                    tvFps.setText(String.format(getString(R.string.rtmp_pull_status), curCache, kbps));

                }
            }
        });
    }

    @Override
    public void OnRtmplayerClosed(final int errCode) {
        Log.i(TAG, "OnRtmplayerClosed: " + errCode);
        connected = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinish) {
                    isFinish = true;
                    deviceNetworkErrorDialog();
                }
            }
        });
    }

    /**
     * The confirm button finishes the activity; cancel leaves it open with no player output.
     */
    private void deviceNetworkErrorDialog() {
        new DefaultDialog.Builder().tipsContent(R.string.dialog_off_line)
                .onSureClickListener(new DefaultDialog.OnSureClickListener() {
                    @Override
                    public void sure() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build().show(getSupportFragmentManager(), "");
    }

    @Override
    public void OnReceiveIOCtrlMessage(int type, byte[] data) {
        Log.i(TAG, "OnReceiveIOCtrlMessage: ");
        String msg = new String(data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    deviceStatusUiModify(msg);
                }
            }
        });

    }

    /**
     * 解析状态消息并更新UI方法
     *
     * @param msg 设备发来的数据
     */
    private void deviceStatusUiModify(String msg) {
        // Only messages containing authorize_resp and OK are handled: both prefixes are removed
        // and the remainder parsed as JSON. For example authorize_resp,OK,{"p":"75"} becomes
        // {"p":"75"}, p = 75, which loads battery80.
        if (msg.indexOf("authorize_resp") != -1) {
            msg = msg.replace("authorize_resp,", "");
            if (msg.indexOf("OK") != -1) {
                msg = msg.replace("OK,", "");
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    String dumpEnergysString = msgJson.getString("p");
                    // getString accepts a numeric or text "p"; values above 100 or below 0 match
                    // no branch below and leave the icon unchanged, and 80 to 100 all show
                    // battery100.
                    int dumpEnergys = Integer.valueOf(dumpEnergysString);
                    Log.i(TAG, "dumpEnergysString====" + dumpEnergysString + "===dumpEnergys====" + dumpEnergys);
                    if (dumpEnergys == 100) {
                        Glide.with(this).load(R.drawable.battery100).into(ivCable);
                    } else if (dumpEnergys < 100 && dumpEnergys >= 80) {
                        Glide.with(this).load(R.drawable.battery100).into(ivCable);
                    } else if (dumpEnergys < 80 && dumpEnergys >= 60) {
                        Glide.with(this).load(R.drawable.battery80).into(ivCable);
                    } else if (dumpEnergys < 60 && dumpEnergys >= 40) {
                        Glide.with(this).load(R.drawable.battery60).into(ivCable);
                    } else if (dumpEnergys < 40 && dumpEnergys >= 20) {
                        Glide.with(this).load(R.drawable.battery40).into(ivCable);
                    } else if (dumpEnergys < 20 && dumpEnergys >= 0) {
                        Glide.with(this).load(R.drawable.battery20).into(ivCable);
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "deviceStatusUiModify: " + e.getMessage());
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void OnVideoFirstFrame() {
        Log.i(TAG, "OnVideoFirstFrame: ");
        // Enables status text updates in OnRtmplayerStatus.
        isFirstFrame = true;
    }

    /**
     * Null until startVideo and after stopVideo; every command method checks it, so commands sent
     * without a player are dropped.
     */
    private RTMPGuestKit mGuest = null;
    private JsonObject jsonObject = new JsonObject();
    /**
     * Starts true, meaning talk is off; onVoice flips it and calls Talk with the opposite value.
     */
    private boolean bMute = true;

    @Override
    public void showError(int code, String msg) {

    }


    /**
     * Closes any progress dialog and sends the user back to login through the base class.
     */
    @Override
    public void inTokenError() {
        disMissDialog();
        reStartLogin();
    }

    /**
     * Because the connectivity broadcast is sticky, the receiver also runs once right after
     * registration, which sets isNetworkConnected to the current state.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionChangeReceiver, intentFilter);
    }


    /**
     * The network counts as up when either the mobile or the wifi link is connected.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // devices without a mobile or wifi radio return null here
            if ((mobile == null || !mobile.isConnected()) && (wifi == null || !wifi.isConnected())) {
                Log.e(TAG, "网络连接不可用");
                // Stops the player before the dialog so no further commands or frames go through
                // the old session.
                stopVideo();
                showStopDialog();
                isNetworkConnected = false;
            } else {
                isNetworkConnected = true;
            }
        }
    }

    /**
     * Confirm finishes the activity; cancel keeps it open with playback already stopped.
     */
    private void showStopDialog() {
        new DefaultDialog.Builder().tipsContent(R.string.dialog_neterr)
                .onSureClickListener(new DefaultDialog.OnSureClickListener() {
                    @Override
                    public void sure() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build().show(getSupportFragmentManager(), "");
    }

    /**
     * Turns talk off, stops playback and clears the player, then drops the reference; a second
     * call finds mGuest null and does nothing.
     */
    private void stopVideo() {
        if (mGuest != null) {
            mGuest.Talk(false);
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
    }

    /**
     * 停止运动
     *
     * @param move 1右2左3下4上
     */
    public void sendMoveStop(String move) {
        // The stop command ends in 0 instead of a duration. Codes 1 to 4 clear the selected image
        // Glide loaded on that button at press time; 5 and 6 match no case and only send the
        // command. move must parse as an integer.
        String msg = "control_servo,0,0,1," + move + ",0";
        System.out.println("舵机控制：" + msg);
        Log.i(TAG, "sendMoveStop: " + move);
        switch (Integer.valueOf(move)) {
            case 1:
                Glide.with(this).clear(imageViewList.get(0));
                break;
            case 2:
                Glide.with(this).clear(imageViewList.get(1));
                break;
            case 3:
                Glide.with(this).clear(imageViewList.get(2));
                break;
            case 4:
                Glide.with(this).clear(imageViewList.get(3));
                break;
        }
        if (mGuest != null) {
            mGuest.SendIOCtrl(0x40001, msg.getBytes());
        }
    }

    /**
     * 方向控制
     *
     * @param move 1右2左3下4上
     */
    public void sendMove(String move) {
        // Used by moveHandler for codes 3 and 4; ends in 1000, where the left-right variant ends
        // in 300.
        String msg = "control_servo,0,0,1," + move + ",1000";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(0x40001, msg.getBytes());
        }
    }

    /**
     * 测试用
     */
    public void sendTreatTest() {
        // Same toggle_peripheral form as sendTreat, with 5 in place of 4.
        String msg = "toggle_peripheral,0,0,5,1,0";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(0x40001, msg.getBytes());
        }
    }

    /**
     * 投食
     */
    public void sendTreat() {
        // The toast shows whether or not a player exists; the presenter call and the device
        // command go out only with a player.
        String msg = "toggle_peripheral,0,0,4,1,0";
        System.out.println("舵机控制：" + msg);
        ToastUtils.showToast(R.string.toast_foot_sus);
        if (mGuest != null) {
            mPresenter.addFoot(jsonObject.toString());
            mGuest.SendIOCtrl(0x40001, msg.getBytes());
        }
    }

    /**
     * 左右控制
     */
    public void sendMoveLeftRight(String move) {
        // Used by moveHandler for codes 1, 2, 5 and 6.
        String msg = "control_servo,0,0,1," + move + ",300";
        System.out.println("舵机控制：" + msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(0x40001, msg.getBytes());
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Hides the navigation bar in immersive mode so swipes on the video area are not taken by
        // the system bars.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
        // 30 seconds total, ticking every second; onTick shows the seconds left and onFinish stops
        // the recording.
        recordVideoCodeCountDownTimer = new RecordVideoCountDownTimer(30 * 1000, 1 * 1000);
    }

    /**
     * Turns the speaker on and finishes the screen when the display turns off, setting isFinish
     * first so running command timers cancel themselves.
     */
    private void Initialization_video() {
        OpenSpeaker();
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                isFinish = true;
                finish();
            }
        });

    }

    /**
     * Switches to in-call audio and saves the current voice-call volume; if the speaker was off it
     * turns it on at maximum volume. For a volume of 3 out of 7, it saves 3 and sets 7, which
     * closeSpeaker later restores to 3.
     */
    public void OpenSpeaker() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to normal mode and, if the speaker is on, turns it off and restores the saved
     * volume; exceptions from the audio service are only printed.
     */
    public void closeSpeaker() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        try {
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            currVolume, 0);
                }
            } else {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direction buttons get codes 1 to 4 that match their list index plus one; top and down send
     * pan-tilt up or down every CAMERA_PERIOD_TIME ms; touches on the video area send an x-based
     * pan every 100 ms.
     */
    private void initEvents() {
        imageViewList.get(1).setOnTouchListener(new OnTouchMove(2));
        imageViewList.get(3).setOnTouchListener(new OnTouchMove(4));
        imageViewList.get(2).setOnTouchListener(new OnTouchMove(3));
        imageViewList.get(0).setOnTouchListener(new OnTouchMove(1));
        findViewById(R.id.iv_video_top).setOnTouchListener(new OnLasterTouchMove(true, true, CAMERA_PERIOD_TIME));
        findViewById(R.id.iv_video_down).setOnTouchListener(new OnLasterTouchMove(true, false, CAMERA_PERIOD_TIME));
        imageViewList.get(4).setOnClickListener(new CaptureOnClickListener());
        imageViewList.get(5).setOnClickListener(new RecordOnClickListener());
        frameLayout.setOnTouchListener(new OnLasterTouchMove(false, false, 100));
    }

    /**
     * Called 2 seconds after the snapshot request, so the toast reports whether the player had
     * written the file by then; a found file is added to the media store.
     */
    private void toastScreenShotPreview(String capturePath) {
        File file = new File(capturePath);
        if (file.exists()) {
            ToastUtils.showToast(R.string.toast_photo_success);
            scanFile(this, capturePath);
        } else {
            ToastUtils.showToast(R.string.toast_photo_fail);
        }
    }

    /**
     * 抓拍点击监听类
     */
    private class CaptureOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The button shows a busy image and is disabled until message 3 restores it, so only
            // one snapshot is pending at a time.
            Glide.with(VideoActivity.this).load(R.drawable.pictures).into(imageViewList.get(4));
            imageViewList.get(4).setEnabled(false);
            final String capturePath = TutkUtils.vavaCaptureResourcesPath(null);
            Log.e(TAG, "抓拍====1111111" + capturePath);
            String path = TutkPath.PATH_RESOURCES_TEMP_PICTURE + File.separator;
            Log.i(TAG, "抓拍====22222  : " + path);
            File file = new File(path);
            Log.e("创建文件", file.getAbsolutePath());
            if (!file.exists()) {
                Log.e("创建文件", "文件不存在，准备创建");
                // Creates the temp picture folder if it is absent; the result is only logged.
                file.mkdirs();
            } else {
                Log.e("创建文件", "文件存在，无需创建");
            }
            if (file.exists()) {
                Log.e("创建文件", "文件创建成功");
            } else {
                Log.e("创建文件", "文件创建失败");
            }
            if (mGuest != null) {
                mGuest.TakeSnapshot(capturePath);
            }
            // Whatever the snapshot result, after 2 seconds the preview check runs and message 3
            // re-enables the button.
            BtnHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastScreenShotPreview(capturePath);
                    BtnHandler.sendEmptyMessage(3);
                }
            }, 2000);
        }
    }

    /**
     * 发送移动命令
     *
     * @param x        移动的x坐标
     * @param y        移动的y坐标
     * @param isCamera true:发送上下命令 false:按x坐标发送移动命令
     * @param isUp     是否向上移动
     */
    public void sendMoveCommand(int x, int y, String state, boolean isCamera, boolean isUp) {
        // For camera buttons the command ends in 00 for up or 01 for down. Otherwise x is scaled
        // by MAX_MOVE_X / mScreenWidth in float math and then truncated, so a tap near the left
        // edge sends values near 0 and one near the right edge sends values near 200.
        String msg = null;
        if (isCamera) {
            if (isUp) {
                msg = "control_pantilt,0,0," + state + ",0,-1,00";
            } else {
                msg = "control_pantilt,0,0," + state + ",0,-1,01";
            }
        } else {
            msg = "control_pantilt,0,0," + state + ",0," + (int) (MAX_MOVE_X / mScreenWidth * x) + ",-1";
        }
        System.out.println("msg===" + msg);
        Log.e("镜头做动", "" + isCamera);
        Log.e("镜头做动13========", msg);
        if (mGuest != null) {
            mGuest.SendIOCtrl(0x40001, msg.getBytes());
        }
    }

    /**
     * Flips bMute, swaps the two talk icons and tells the player to stop or start talking.
     */
    private void onVoice() {
        bMute = !bMute;
        Log.i(TAG, "bMute=====" + bMute);
        if (bMute) {
            ivSpeak.setVisibility(View.VISIBLE);
            ivSpeaked.setVisibility(View.INVISIBLE);
            if (mGuest != null)
                mGuest.Talk(false);
        } else {
            ivSpeak.setVisibility(View.INVISIBLE);
            ivSpeaked.setVisibility(View.VISIBLE);
            if (mGuest != null) {
                mGuest.Talk(true);
            }
        }
    }

    /**
     * 录像按钮点击监听类
     */
    private class RecordOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A stop is refused while more than 25 seconds remain on the 30 second countdown. A
            // tick showing 27 is refused with a short-time toast; once it shows 25 or less, the
            // recording stops.
            if (currentTime <= 5) {
                ToastUtils.showToast(R.string.toast_time_short);
            } else {
                if (!isStartRecordVideo) {//录制按钮开始视频
                    videoPath = TutkUtils.vavaVideoResourcesPath(null);
                    Log.e(TAG, "视频录制====" + videoPath);
                    String path = TutkPath.PATH_RESOURCES_TEMP_VIDEO + File.separator;
                    File file = new File(path);
                    if (!file.exists()) {
                        // Creates the temp video folder before the player writes into it.
                        file.mkdirs();
                    }
                    onStartRecordVideoTutk(videoPath);
                } else {
                    if (recordNowTime > 25) {
                        ToastUtils.showToast(R.string.toast_time_short);
                    } else {
                        onStopRecordVideoTutk();
                    }
                }
            }
        }
    }

    /**
     * 开始录制的方法
     *
     * @param videoPath 视频地址
     */
    private void onStartRecordVideoTutk(final String videoPath) {
        // Starts recording, then after 1 second checks that the file exists; only then is
        // recording marked as started, the countdown begun and the icon changed. Otherwise the
        // user gets an error toast and the state stays idle.
        Log.e(TAG, "视频录制开始====onStartRecordVideoTutk=====" + videoPath);
        if (mGuest != null) {
            mGuest.StartRecord(videoPath);
        }

        BtnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be gone by the time this runs; skipping avoids touching
                // destroyed views.
                if (isDestroyed()) return;
                if (checkVideoFile(videoPath)) {
                    isStartRecordVideo = true;
                    recordVideoCodeCountDownTimer.start();
                    Glide.with(VideoActivity.this).load(R.drawable.luxiangz).into(ivVideo);
                    ToastUtils.showToast(R.string.toast_start_video);
                    tv_record_video_time.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast(R.string.toast_start_err);
                }
            }
        }, 1000);
    }

    /**
     * Also stores videoFile, which onStopRecordVideoTutk reads later.
     */
    private boolean checkVideoFile(String videoPath) {
        videoFile = new File(videoPath);
        if (videoFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Created on the thread that builds the activity and used for delayed UI work; message 3
     * restores the snapshot button unless the activity is destroyed.
     */
    @SuppressLint("HandlerLeak")
    Handler BtnHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 3 && !isDestroyed()) {
                Glide.with(VideoActivity.this).load(R.drawable.video_picture).into(imageViewList.get(4));
                imageViewList.get(4).setEnabled(true);
            }
            return false;
        }
    });

    /**
     * 移动设备Handler
     */
    @SuppressLint("HandlerLeak")
    Handler moveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.e("点击事件", "" + msg.what);
            switch (msg.what) {
                case 1:
                    sendMoveLeftRight("1");
                    break;
                case 2:
                    sendMoveLeftRight("2");
                    break;
                case 3:
                    sendMove("3");
                    break;
                case 4:
                    sendMove("4");
                    break;
                case 5:
                    sendMoveLeftRight("5");
                    break;
                case 6:
                    sendMoveLeftRight("6");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Shared by every OnTouchMove, so while one direction button is held, a press on another is
     * ignored.
     */
    private boolean isDown;

    /**
     * 触摸监听类
     */
    private class OnTouchMove implements View.OnTouchListener {
        /**
         * msg is the direction code sent to moveHandler and sendMoveStop.
         */
        OnTouchMove(int msg) {
            Log.i("StreamsRunning", "" + msg);
            this.msg = msg;
        }

        private int msg;
        private Timer up_move_timer = null;
        private boolean isLongClick = false, isShortClick = false, isContinuousClick = false;
        /**
         * Times of the latest and the previous press, used to tell a quick repeat from a separate
         * press.
         */
        private long mLastDownTime = 0, mPrevDownTime = 0;
        private int pressedNum = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDown) {
                    return false;
                } else {
                    isDown = true;
                }
                pressedNum = 0;
                switch (msg) {
                    case 1:
                        Glide.with(VideoActivity.this).load(R.drawable.selected_right).
                                into(imageViewList.get(0));
                        break;
                    case 2:
                        Glide.with(VideoActivity.this).load(R.drawable.selected_left).
                                into(imageViewList.get(1));
                        break;
                    case 3:
                        Glide.with(VideoActivity.this).load(R.drawable.selected_down).
                                into(imageViewList.get(2));
                        break;
                    case 4:
                        Glide.with(VideoActivity.this).load(R.drawable.selected_up).
                                into(imageViewList.get(3));
                        break;

                }

                Log.i(TAG, "onTouch=========MotionEvent.ACTION_DOWN" + msg);
                // Cancels any timer left from an earlier press so two timers never post for the
                // same button.
                if (up_move_timer != null) {
                    up_move_timer.cancel();
                    up_move_timer = null;
                }
                if (msg == 1 || msg == 2 || msg == 3 || msg == 4 || msg == 5 || msg == 6) {

                    mPrevDownTime = mLastDownTime;
                    mLastDownTime = System.currentTimeMillis();

                    up_move_timer = new Timer();
                    up_move_timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            pressedNum++;
                            Log.i(TAG, "onTouch=========moveHandler====" + mLastDownTime + "====" + mPrevDownTime + "====" + pressedNum);
                            if (pressedNum == 1) {
                                if (mLastDownTime - mPrevDownTime > 200) {//短按
                                    isShortClick = true;
                                    isContinuousClick = false;
                                    isLongClick = false;
                                    Log.i(TAG, "onTouch=========moveHandler====短按");
                                } else if ((mLastDownTime - mPrevDownTime) < 200) {//连续点击
                                    isContinuousClick = true;
                                    isLongClick = false;
                                    isShortClick = false;
                                    Log.i(TAG, "onTouch=========moveHandler====连续点击");
                                }
                            } else if (pressedNum > 1) {//长按
                                isLongClick = true;
                                isShortClick = false;
                                isContinuousClick = false;
                                Log.i(TAG, "onTouch=========moveHandler====长按");
                            }
                            // Once the screen is leaving, the timer cancels itself instead of
                            // posting more moves.
                            if (isFinish) {
                                if (up_move_timer != null) {
                                    up_move_timer.cancel();
                                    up_move_timer = null;
                                }
                            } else {
                                Log.i("点击事件", "send:" + msg);
                                moveHandler.sendEmptyMessage(msg);
                            }
                        }
                    }, 0, 200);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // On release, a long press drops queued moves, sends stop at once and again after
                // cancleDelayTime, and cancels the timer. A short press cancels the timer and
                // sends stop only after the delay. A continuous press drops queued moves, sends
                // stop at once and cancels the timer after the delay.
                isDown = false;
                pressedNum = 0;
                Log.i(TAG, "onTouch=========MotionEvent.ACTION_UP");

                if (msg == 1 || msg == 2 || msg == 3 || msg == 4 || msg == 5 || msg == 6) {
                    final String string_msg = msg + "";
                    if (isLongClick) {//长按
                        moveHandler.removeMessages(msg);
                        sendMoveStop(string_msg);
                        isLongClick = false;
                        isShortClick = false;
                        isContinuousClick = false;
                        Log.i(TAG, "onTouch=========moveStop====长按");
                        if (up_move_timer != null) {
                            up_move_timer.cancel();
                            up_move_timer = null;
                        }
                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "onTouch=========BtnHandlermoveStop");
                                sendMoveStop(string_msg);
                            }
                        }, cancleDelayTime);
                    } else if (isShortClick) {//短按
                        isLongClick = false;
                        isShortClick = false;
                        isContinuousClick = false;
                        Log.i(TAG, "onTouch=========moveStop====短按");
                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (up_move_timer != null) {
                                    up_move_timer.cancel();
                                    up_move_timer = null;
                                }
                            }
                        }, cancleDelayTime);

                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "onTouch=========BtnHandlermoveStop");

                                sendMoveStop(string_msg);
                            }
                        }, cancleDelayTime);
                    } else if (isContinuousClick) {//连点
                        moveHandler.removeMessages(msg);
                        isLongClick = false;
                        isShortClick = false;
                        isContinuousClick = false;
                        sendMoveStop(string_msg);
                        Log.i(TAG, "onTouch=========moveStop====连续点击");
                        BtnHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (up_move_timer != null) {
                                    up_move_timer.cancel();
                                    up_move_timer = null;
                                }
                                Log.i(TAG, "onTouch=========BtnHandlermoveStop");
                            }
                        }, cancleDelayTime);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Log.i(TAG, "onTouch=========MotionEvent.ACTION_MOVE");
            }
            // Consuming every event keeps the release and cancel events coming to this listener.
            return true;
        }
    }

    /**
     * 用于实时发送控制信息的类。
     */
    private class OnLasterTouchMove implements View.OnTouchListener {
        /**
         * period defaults to 100 but is always replaced by the constructor argument.
         */
        private boolean isCamera, isUp;
        private long period = 100;

        public OnLasterTouchMove(boolean isCamera, boolean isUp, long period) {
            this.isCamera = isCamera;
            this.isUp = isUp;
            this.period = period;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press saves the touch point and restarts the shared timer, which fires at once and
            // then every period ms with the latest currentX and currentY. Moves update that point
            // and release or cancel stops the timer. Because move__laster_timer is shared, a press
            // on another of these views cancels the previous timer.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();
                currentX = touchDownX;
                currentY = touchDownY;
                Log.d(TAG, "MotionEvent.ACTION_DOWN=====touchDownX===" + touchDownX + "===touchDownY===" + touchDownY
                        + "====currentX-==" + currentX + "==currentY==" + currentY);
                lastMoveX = touchDownX;
                lastMoveY = touchDownY;
                if (move__laster_timer != null) {
                    move__laster_timer.cancel();
                    move__laster_timer = null;
                }

                move__laster_timer = new Timer();
                move__laster_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isFinish) {
                            if (move__laster_timer != null) {
                                move__laster_timer.cancel();
                                move__laster_timer = null;
                            }
                        } else {
                            Log.i(TAG, "isFinish====false=====currentX===" + currentX + "===currentY===" + currentY
                            );
                            sendMoveCommand((int) currentX, (int) currentY, lasterOrFeather, isCamera, isUp);
                        }

                    }
                }, 0, period);//每period毫秒发送一次命令。
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Log.i(TAG, "MotionEvent.ACTION_MOVE============");
                currentX = event.getX();
                currentY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.i(TAG, "MotionEvent.ACTION_UP============");
                if (move__laster_timer != null) {
                    move__laster_timer.cancel();
                    move__laster_timer = null;
                }
            }
            return true;
        }
    }

    /**
     * Shared by all OnLasterTouchMove listeners; written on the UI thread and read by the timer
     * thread in sendMoveCommand.
     */
    float currentX;
    float currentY;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private float lastMoveX = 0;
    private float lastMoveY = 0;
    private Timer move__laster_timer = null;

    /**
     * 点击home或者长按home触发的方法
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; //home key
        String SYSTEM_HOME_KEY_LONG = "recentapps"; //long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (!TextUtils.isEmpty(reason)
                        && (reason.equals(SYSTEM_HOME_KEY) || reason.equals(SYSTEM_HOME_KEY_LONG))) {
                    Log.i(TAG, "mHomeKeyEventReceiver====================");
                    isFinish = true;
                    finish();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown====================");
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {

            Log.i(TAG, "onKeyDown呵呵====================");
            if (isStartRecordVideo) {
                ToastUtils.showToast(R.string.toast_recording_can_not_stop);
                return true;
            } else {
                isFinish = true;
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 停止录制的方法
     */
    private void onStopRecordVideoTutk() {
        // Stops the recorder and countdown and resets the icon at once. After 1 second the file is
        // kept and scanned only if the network is up, its size from getFileOrFilesSize with unit 2
        // is above 200.0, and no more than 25 seconds remained; otherwise it is deleted or
        // reported as failed.
        Log.e(TAG, "视频录制结束====onStopRecordVideoTutk=====");
        if (mGuest != null) {
            mGuest.StopRecord();//停止录制
        }
        isStartRecordVideo = false;
        if (recordVideoCodeCountDownTimer != null) {
            recordVideoCodeCountDownTimer.cancel();
        }
        Glide.with(this).load(R.drawable.video_video).into(ivVideo);
        BtnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoFile.exists()) {
                    double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(videoFile, 2);
                    Log.i(TAG, "===视频大小==" + fileOrFilesSize + "-===recordNowTime===" + recordNowTime);
                    if (isNetworkConnected) {
                        if (fileOrFilesSize > 200.0) {
                            if (recordNowTime > 25) {
                                ToastUtils.showToast(R.string.toast_time_short);
                                videoFile.delete();
                            } else {
                                ToastUtils.showToast(R.string.toast_start_sus);
                                scanFile(VideoActivity.this, videoPath);
                            }
                        } else {
                            ToastUtils.showToast(R.string.toast_start_err);
                            videoFile.delete();
                        }
                    } else {
                        ToastUtils.showToast(R.string.toast_start_err);
                        videoFile.delete();
                    }

                } else {
                    Log.i(TAG, "===视频大小==呵呵呵呵");
                    ToastUtils.showToast(R.string.toast_start_err);
                }
            }
        }, 1000);
        // Hidden right away, before the delayed file check.
        tv_record_video_time.setVisibility(View.GONE);
    }

    /**
     * onTick shows whole seconds left: 29400 ms gives 29. onFinish resets recordNowTime to 0 so a
     * full-length recording passes the 25 second check when stopping.
     */
    private class RecordVideoCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RecordVideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long now = millisUntilFinished / 1000;
            Log.i(TAG, "millisUntilFinished / 1000====" + now);
            tv_record_video_time.setText(now + "s");
            recordNowTime = now;
        }

        @Override
        public void onFinish() {
            isStopRecordVideo = true;
            recordNowTime = 0;
            onStopRecordVideoTutk();
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery; the result is only
     * logged.
     */
    public void scanFile(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("*******", "Scanned " + path + ":");
                            Log.i("*******", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers go first so no broadcast reaches a half-torn-down activity. The player stops
        // before the renderer it draws into is released, and the timers and speaker mode are
        // undone last.
        isFirstFrame = false;
        unregisterReceiver(connectionChangeReceiver);//注销网络监听广播
        unregisterReceiver(mHomeKeyEventReceiver);
        stopVideo();
        surfaceViewRenderer.release();
        mRenderer = null;
        if (recordVideoCodeCountDownTimer != null) {
            recordVideoCodeCountDownTimer.cancel();
            recordVideoCodeCountDownTimer = null;
        }

        if (screenListener != null) {
            screenListener.unregisterListener();
        }

        if (move__laster_timer != null) {
            move__laster_timer.cancel();
            move__laster_timer = null;
        }
        closeSpeaker();

        super.onDestroy();
        System.gc();
    }
}
