/*
 * Shows the signed-in user's device screen: it asks the presenter for the device list, picks a
 * device, and then watches that device over an RTMP guest connection. Each list result in
 * seeDeviceListSus either switches to the "start" group (choosing the first device if none is
 * chosen yet), or to the "ready" group with a looping pairing hint. Choosing a device sets
 * deviceno and builds rtmpUrl. getDeviceStatus then opens one RTMPGuestKit, whose callbacks post
 * to uiHandler to update the battery icon. deviceno is the shared state: empty means no device; it
 * gates the menu, drawer and animation loop, and every change is copied into PumpkiiApplication
 * through updateDeviceno. The connection is torn down in onStop and rebuilt by the next list
 * result.
 */
package com.drarevan.pumpkii.mvp.view.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.drarevan.pumpkii.PumpkiiApplication;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseFragment;
import com.drarevan.pumpkii.mvp.contract.DeviceContract;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.data.Location;
import com.drarevan.pumpkii.mvp.persenter.DevicePresenter;
import com.drarevan.pumpkii.mvp.view.activity.LocalDeviceListActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.ChooseConnectActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.UnPairActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.VideoActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareActivity;
import com.drarevan.pumpkii.mvp.view.dialog.HomeMenuDialog;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.Utils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

import java.util.List;

import org.anyrtc.core.RTMPGuestHelper;
import org.anyrtc.core.RTMPGuestKit;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends BaseFragment<DeviceContract.View, DeviceContract.Presenter> implements RTMPGuestHelper, DeviceContract.View {
    private static final String TAG = "DeviceFragment";
    private RTMPGuestKit mGuest = null;
    /**
     * Read once when the fragment is created; only its mid is used here, while rtmpUrl re-reads
     * Utils.getLoginNews() each time it is built.
     */
    LoginBean loginBean = Utils.getLoginNews();
    private OnDataListener dataListener;
    private ActivityResultLauncher launcher;
    private TextView tvPairingTip;
    private ImageView ivDeviceSetting;
    private TextView tvStart;
    private Group groupReady;
    private Group groupStart;
    private HomeMenuDialog menuDialog = null;
    @BindView(R.id.ivBattery)
    ImageView ivBattery;
    @BindView(R.id.tvDeviceId)
    TextView tvDeviceId;
    @BindView(R.id.iv_pair_tip)
    ImageView ivAnimation;
    private String rtmpUrl;
    private boolean isFirstFrame = false;
    private boolean connected = false;
    private long lastClickTime;
    /**
     * True between onPause and onResume; while set, uiHandler drops its messages and the pairing
     * animation loop stops at its next end.
     */
    private boolean isPause;
    /**
     * Empty or null means no device is selected; seeDeviceListSus only picks the first listed
     * device while this is empty.
     */
    private String deviceno;
    /**
     * Built without a looper argument, so it runs on the thread that created the fragment; RTMP
     * callbacks post here instead of touching views directly. Message -1 carries an IO control
     * string, and message 3 means the stream closed, which shows the empty battery icon.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isPause) return;
            switch (msg.what) {
                case -1:
                    deviceStatusUiModify(msg.obj + "");
                    break;
                case 3:
                    Glide.with(DeviceFragment.this).load(R.drawable.battery0).into(ivBattery);
                    break;
            }
        }
    };
    private TranslateAnimation translateAni = null;
    /**
     * Message 1 restarts translateAni and shows the hint image; message 2 hides it. The animation
     * listener in Translate alternates the two to form a loop.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ivAnimation.startAnimation(translateAni);
                    ivAnimation.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ivAnimation.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * The host gets every device list (null when there are none) and drawer-open requests; calls
     * are made without a null check, so setDataListener must run before presenter results or
     * clicks arrive.
     */
    public interface OnDataListener {
        void data(List<DeviceListModel.DataBean> list);

        void openDrawerLayout();
    }

    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initViews(View view) {
        groupReady = view.findViewById(R.id.groupDeviceReady);
        groupStart = view.findViewById(R.id.groupDeviceStart);
        ivDeviceSetting = view.findViewById(R.id.ivDeviceSetting);
        tvPairingTip = view.findViewById(R.id.tvPairingTip);
        tvStart = view.findViewById(R.id.tvStart);
        groupReady.setVisibility(View.VISIBLE);
        groupStart.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        showDialog();
        tvPairingTip.setTypeface(TextStyleUtils.createTypeface(getActivity(), "pmzdbtt2.ttf"));
        tvStart.setTypeface(TextStyleUtils.createTypeface(getActivity(), "pmzdbtt2.ttf"));
        // The returned string is ignored: any return from the unpair screen clears deviceno, so
        // the next list result selects the first device again.
        launcher = registerForActivityResult(new ResultContract(), new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(String s) {
                deviceno = "";
                updateDeviceno();
            }
        });
        // The result arrives in seeDeviceListSus, showError or inTokenError, and each of these
        // closes the dialog shown above.
        mPresenter.seeDeviceList(loginBean.data.mid);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        mPresenter.seeDeviceList(loginBean.data.mid);
    }

    @Override
    protected DeviceContract.Presenter initPresenter() {
        DevicePresenter presenter = new DevicePresenter();
        presenter.attachView(this);
        return presenter;
    }

    @OnClick({R.id.ivDeviceSetting, R.id.tvPairAction, R.id.ivDeviceDown, R.id.iv_home_logo, R.id.ivRight, R.id.tvStart})
    public void onViewClicked(View view) {
        // The settingWiFi callback captures this Intent, and that callback is built only once
        // along with menuDialog, so later menu uses reuse the Intent from the first click.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ivDeviceDown:
            case R.id.iv_home_logo:
                if (!TextUtils.isEmpty(deviceno))
                    dataListener.openDrawerLayout();
                break;
            case R.id.tvStart:
            case R.id.ivRight:
                XBounceUtil.startXBounce(view);
                // The bounce plays on every tap, but the video only opens when isClickAllowed
                // passes and rtmpUrl is set.
                if (isClickAllowed()) openVideo();
                break;
            case R.id.tvPairAction:
                XBounceUtil.startXBounce(view);
                intent.setClass(getContext(), LocalDeviceListActivity.class);
                intent.putExtra("from", "SegoFragmentToSetWifi");
                startActivity(intent);
                break;
            case R.id.ivDeviceSetting:
                // The dialog, its listener and its screen position are set up on the first open
                // only; later clicks show the same instance.
                if (menuDialog == null) {
                    menuDialog = new HomeMenuDialog();
                    menuDialog.setLocation(getLocation(ivDeviceSetting));
                    menuDialog.setOnDialogClickListener(new HomeMenuDialog.OnDialogClickListener() {
                        @Override
                        public void settingWiFi() {
                            // The device number must have at least 8 characters, and only its
                            // first 8 are passed on; for example "ABCDEFGH1234" sends "ABCDEFGH".
                            if (TextUtils.isEmpty(deviceno) || deviceno.length() < 8) {
                                ToastUtils.showToast(R.string.dialog_off_line);
                                return;
                            }
                            intent.setClass(getActivity(), ChooseConnectActivity.class);
                            intent.putExtra("from", "SegoFragmentToPair");
                            intent.putExtra("settingWifi", deviceno.substring(0, 8));
                            startActivity(intent);
                        }

                        @Override
                        public void unpair() {
                            if (TextUtils.isEmpty(deviceno)) {
                                ToastUtils.showToast(R.string.dialog_off_line);
                                return;
                            }
                            // The true argument is not read; ResultContract.createIntent takes the
                            // current deviceno instead.
                            launcher.launch(true);
                        }

                        @Override
                        public void share() {
                            if (TextUtils.isEmpty(deviceno)) {
                                ToastUtils.showToast(R.string.dialog_off_line);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(requireActivity(), ShareActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                menuDialog.show(getChildFragmentManager(), "HomeMenuDialog");
                break;
        }
    }

    /**
     * 防连点，距上次点击不少于1秒时返回true
     */
    public boolean isClickAllowed() {
        long curClickTime = System.currentTimeMillis();
        // Every call moves lastClickTime, rejected ones included; taps at 0, 600 and 1200 ms give
        // true, false, false, because each gap is only 600 ms.
        boolean isEffectiveClick = (curClickTime - lastClickTime) >= 1000;
        lastClickTime = curClickTime;
        return isEffectiveClick;
    }

    private void openVideo() {
        // rtmpUrl is null until seeDeviceListSus or choiceDevice picks a device, so taps before
        // that do nothing.
        if (TextUtils.isEmpty(rtmpUrl)) return;
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("rtmpUrl", rtmpUrl);
        intent.putExtra("deviceno", deviceno);
        startActivity(intent);
    }

    /**
     * 启动解绑页面并取回结果
     */
    class ResultContract extends ActivityResultContract<Boolean, String> {

        @Override
        public Intent createIntent(Context context, Boolean aBoolean) {
            Intent intent = new Intent(activity, UnPairActivity.class);
            intent.putExtra("device", deviceno);
            return intent;
        }

        @Override
        public String parseResult(int i, Intent intent) {
            // The result code is not checked; a missing Intent (for example when the user backs
            // out) yields "".
            if (intent != null)
                return intent.getStringExtra("s");
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending show or hide message so that ivAnimation is not touched after the view
        // is gone.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Location getLocation(View view) {
        int[] points = new int[2];
        view.getLocationOnScreen(points);
        // Anchors the menu 12 dp below the view's top; with density 3 and the view at (40, 100),
        // the location is (40, 136).
        return new Location(points[0], points[1] + dp2px(12));
    }

    private float dp2px(int dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Nulling mGuest lets the next getDeviceStatus call create a fresh kit.
     */
    public void stopCheckDeviceStatus() {
        if (mGuest != null) {
            mGuest.StopRtmpPlay();
            mGuest.Clear();
            mGuest = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The connection is rebuilt after onResume, because seeDeviceList leads to
        // seeDeviceListSus and then to getDeviceStatus.
        stopCheckDeviceStatus();
    }

    public void getDeviceStatus() {
        //检测设备是否在线
        if (mGuest == null) {
            Log.i(TAG, "getDeviceStatus: ..................sssssssssssssssssss");
            mGuest = new RTMPGuestKit(this);
            mGuest.StartRtmpPlay(rtmpUrl, false, 0);
        }
    }

    @Override
    public void OnRtmplayerOK() {
        Log.i("OnRtmplayerOK", "界面  连接成功");
        connected = true;
        uiHandler.sendEmptyMessage(2);
    }

    @Override
    public void OnRtmplayerStatus(int i, int i1) {
        Log.i(TAG, "OnRtmplayerStatus: ");
    }

    @Override
    public void OnRtmplayerClosed(int i) {
        connected = false;
        Log.e(TAG, "OnRtmplayerClosed=======离线");
        // Posted to uiHandler so that the empty battery icon is set from the handler's thread.
        uiHandler.sendEmptyMessage(3);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the device list each time the fragment becomes visible again.
        if (hidden == false) {
            mPresenter.seeDeviceList(loginBean.data.mid);
        }
        Log.i(TAG, "onHiddenChanged: " + hidden);

    }

    @Override
    public void OnReceiveIOCtrlMessage(int i, byte[] bytes) {
        // The bytes are decoded with the platform default charset; empty payloads post nothing.
        String s = new String(bytes);
        Log.i(TAG, "OnReceiveIOCtrlMessage: " + s);
        if (!TextUtils.isEmpty(s)) {
            Message message = new Message();
            message.what = -1;
            message.obj = s;
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void OnVideoFirstFrame() {
        isFirstFrame = true;
        Log.i(TAG, "OnVideoFirstFrame: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    private void deviceStatusUiModify(String msg) {
        // Expects text like authorize_resp,OK,{"p":"75"}: both prefixes are stripped, p is parsed
        // as an integer, and 75 falls in 60–79, which selects battery80. Both 80–99 and 100 show
        // battery100. Values above 100 or below 0 leave the icon unchanged.
        if (msg.indexOf("authorize_resp") != -1) {
            msg = msg.replace("authorize_resp,", "");
            if (msg.indexOf("OK") != -1) {
                msg = msg.replace("OK,", "");
                int dumpEnergys = 0;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String dumpEnergysString = jsonObject.getString("p");
                    dumpEnergys = Integer.valueOf(dumpEnergysString).intValue();
                    Log.i(TAG, "dumpEnergysString====" + dumpEnergysString + "===dumpEnergys====" + dumpEnergys);
                    if (dumpEnergys == 100)
                        Glide.with(this).load(R.drawable.battery100).into(ivBattery);
                    else if (dumpEnergys < 100 && dumpEnergys >= 80)
                        Glide.with(this).load(R.drawable.battery100).into(ivBattery);
                    else if (dumpEnergys < 80 && dumpEnergys >= 60)
                        Glide.with(this).load(R.drawable.battery80).into(ivBattery);
                    else if (dumpEnergys < 60 && dumpEnergys >= 40)
                        Glide.with(this).load(R.drawable.battery60).into(ivBattery);
                    else if (dumpEnergys < 40 && dumpEnergys >= 20)
                        Glide.with(this).load(R.drawable.battery40).into(ivBattery);
                    else if (dumpEnergys < 20 && dumpEnergys >= 0)
                        Glide.with(this).load(R.drawable.battery20).into(ivBattery);

                } catch (JSONException e) {
                    // A missing p or malformed JSON only logs, and the previous icon stays.
                    Log.i(TAG, "deviceStatusUiModify: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void seeDeviceListSus(DeviceListModel deviceListModel) {
        disMissDialog();
        if (deviceListModel.getData().size() != 0) {
            // A device chosen earlier, whether by a prior result or by choiceDevice, is kept
            // across refreshes; only the first result with no selection sets the id, url and
            // groups.
            if (TextUtils.isEmpty(deviceno)) {
                groupReady.setVisibility(View.GONE);
                groupStart.setVisibility(View.VISIBLE);
                deviceno = deviceListModel.getData().get(0).getDeviceno();
                updateDeviceno();
                tvDeviceId.setText("ID：" + deviceListModel.getData().get(0).getDeviceno());
                rtmpUrl = deviceno + ":Sego4b88:" + Utils.getLoginNews().data.mid + "," + Utils.getLoginNews().data.sessionkey;
                Log.i(TAG, "seeDeviceListSus: " + deviceno);
            }
            // This does nothing when a kit already exists, so repeated refreshes do not reconnect.
            getDeviceStatus();
            dataListener.data(deviceListModel.getData());
        } else {
            groupReady.setVisibility(View.VISIBLE);
            groupStart.setVisibility(View.GONE);
            deviceno = "";
            updateDeviceno();
            tvDeviceId.setText("");
            // Starts the hint loop, which ends by itself once deviceno is set or the fragment
            // pauses.
            Translate();
            dataListener.data(null);
        }
    }

    /**
     * Switches to another device: it updates the id text and url, then restarts the kit so that
     * the new url is used.
     */
    public void choiceDevice(DeviceListModel.DataBean bean) {
        deviceno = bean.getDeviceno();
        updateDeviceno();
        tvDeviceId.setText("ID：" + bean.getDeviceno());
        rtmpUrl = deviceno + ":Sego4b88:" + Utils.getLoginNews().data.mid + "," + Utils.getLoginNews().data.sessionkey;
        stopCheckDeviceStatus();
        getDeviceStatus();
    }

    public void Translate() {
        if (translateAni == null) {
            // Moves vertically from 1% above to 2% below its place, measured against the parent's
            // height, with no horizontal motion.
            translateAni = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.00F,
                    Animation.RELATIVE_TO_PARENT, 0.00F,
                    Animation.RELATIVE_TO_PARENT, -0.01F,
                    Animation.RELATIVE_TO_PARENT, 0.02F);

            translateAni.setDuration(600);
            translateAni.setRepeatCount(0);
            translateAni.setRepeatMode(Animation.RESTART);
            translateAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each end hides the image and shows it again 600 ms later, so one cycle is
                    // 600 ms of motion followed by a 600 ms gap.
                    if (!isPause && TextUtils.isEmpty(deviceno)) {
                        animationHandler.sendEmptyMessage(2);
                        animationHandler.sendEmptyMessageDelayed(1, 600);
                    } else {
                        ivAnimation.setVisibility(View.INVISIBLE);
                        Log.i(TAG, "onAnimationEnd: 停止");
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Calling Translate again reuses the same animation and just sends another start message.
        animationHandler.sendEmptyMessage(1);
    }

    @Override
    public void showError(int code, String message) {
        disMissDialog();
    }

    public void setDataListener(OnDataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        reStartLogin();
    }

    private void updateDeviceno() {
        // Only a PumpkiiApplication receives the value; with any other application class, the
        // update is skipped.
        if (requireActivity().getApplication() instanceof PumpkiiApplication) {
            ((PumpkiiApplication) requireActivity().getApplication()).setDeviceno(deviceno);
        }
    }
}
