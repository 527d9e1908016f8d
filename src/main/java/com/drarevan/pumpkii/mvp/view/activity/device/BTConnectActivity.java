/*
 * Walks the user through finding a device over Bluetooth Low Energy and sending it Wi-Fi
 * credentials, in three steps tracked by step. Step one, after consent and location permissions,
 * scans for an advertised name starting with settingWifi and records its address and a device
 * number. Step two binds BleService and waits for GATT services. It then picks a fixed service and
 * characteristic through a chain of three ServiceConnections and writes a JSON payload with SSID,
 * password and time zone. BluetoothReceiver reacts to the service's broadcasts; a read reply moves
 * the screen to step three and, when from is set, asks the presenter to bind the device number to
 * the logged-in account. Delayed handler messages act as timeouts: code 1 closes the screen if no
 * device is found within 8 seconds, code 2 warns if services are not discovered 8 seconds after
 * connecting.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.bt.BleService;
import com.drarevan.pumpkii.bt.Utils;
import com.drarevan.pumpkii.mvp.contract.BindDeviceContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.BindDevicePresenter;
import com.drarevan.pumpkii.utils.ScanRecordUtil;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 蓝牙连接界面
 */
public class BTConnectActivity extends BaseActivity<BindDeviceContract.View, BindDeviceContract.Presenter> implements BindDeviceContract.View {

    @BindView(R.id.iv_title_layout_white_return)
    ImageView ivReturn;
    @BindView(R.id.tv_bt_step_sus)
    TextView tvSus;
    @BindView(R.id.iv_bt_step_sus)
    ImageView ivSus;
    @BindView(R.id.tv_bt_step_great)
    TextView tvGreat;
    @BindView(R.id.tv_bt_title)
    TextView tvTitle;
    @BindView(R.id.tv_bt_wifiname)
    TextView tvName;
    @BindView(R.id.tv_bt_password)
    TextView tvPW;
    @BindView(R.id.et_bt_wifi_name)
    EditText etWifiName;
    @BindView(R.id.et_bt_wifi_password)
    EditText etWifiPW;
    @BindView(R.id.tv_bt_agree)
    TextView tvAgree;
    @BindView(R.id.tv_bt_next)
    TextView tvNext;
    @BindView(R.id.iv_bt_progress)
    ImageView ivProgress;
    @BindView(R.id.iv_bt_agree)
    ImageView ivAgree;
    @BindView(R.id.iv_bt_step1)
    ImageView ivStep1;

    /**
     * Screen phase driving the Next button: 1 is consent and scan, 2 is Wi-Fi entry and connect, 3
     * is done. Only the step-1 branch moves it to 2, and only changeUI moves it to 3.
     */
    private int step = 1;
    /**
     * Consent checkbox state; Next does nothing in step 1 until it is true.
     */
    private boolean isAgree = false;
    private BluetoothReceiver bluetoothReceiver = null;
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Caller tag from the intent. changeUI binds only when it is non-empty, and the read reply
     * reacts only to the two tags compared there.
     */
    private String from;
    /**
     * Requested together in initDatas; denying either one closes the screen.
     */
    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final String TAG = "BTConnectActivity";
    /**
     * Name prefix a scanned device must advertise: "sgg" followed by the optional settingWifi
     * extra.
     */
    private String settingWifi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bt_connect;
    }

    @Override
    protected BindDeviceContract.Presenter initPresenter() {
        BindDevicePresenter bindDevicePresenter = new BindDevicePresenter();
        bindDevicePresenter.attachView(this);
        return bindDevicePresenter;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        tvTitle.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));
        Glide.with(this).load(R.drawable.ic_arrow_left).into(ivReturn);
        from = getIntent().getStringExtra("from");
        // The callback gets one entry per requested permission and looks each up by its index in
        // permissions; a single false finishes the activity, so the screen does not stay open
        // without location access.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            boolean allGranted = true;
            for (int i = 0; i < result.size(); i++) {
                if (!result.get(permissions[i])) {
                    allGranted = false;
                }
            }
            if (!allGranted) {
                finish();
            }
        });
        // Prompts each time the screen is created; results arrive asynchronously in the callback
        // above.
        permissionLauncher.launch(permissions);

        // Example: an extra of "01" gives "sgg01", and a missing extra gives plain "sgg".
        settingWifi = "sgg"+(getIntent().getStringExtra("settingWifi")==null?"":getIntent().getStringExtra("settingWifi"));
        Log.i(TAG, "initDatas: "+settingWifi);
    }

    @OnClick({R.id.iv_title_layout_white_return,   R.id.iv_bt_agree, R.id.tv_bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_layout_white_return:
                finish();
                break;
            // Toggling swaps the checkbox image and tints Next blue when agreed, gray otherwise;
            // the tint is only visual, and the real check happens in step 1.
            case R.id.iv_bt_agree:
                if (isAgree) {
                    isAgree = false;
                    Glide.with(this).load(R.drawable.ic_check).into(ivAgree);
                    tvNext.setBackgroundResource(R.drawable.re_solid_r10_gray);
                } else {
                    isAgree = true;
                    tvNext.setBackgroundResource(R.drawable.re_solid_r10_blue);
                    Glide.with(this).load(R.drawable.ic_checked).into(ivAgree);
                }
                break;

            case R.id.tv_bt_next:
                switch (step) {
                    case 1:
                        // Without consent the tap is ignored silently.
                        if (isAgree) {
                            if (mBluetoothAdapter == null) {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            }
                            // 如果蓝牙没打开，则直接开启
                            if (!mBluetoothAdapter.isEnabled()) {
                                // enable() only requests the switch-on and returns before the
                                // radio is ready, so the method exits here and the user taps Next
                                // again once Bluetooth is on.
                                mBluetoothAdapter.enable();
                                return;
                            }
                            // Registered once, because a successful pass sets step to 2 and this
                            // branch is not reached again; onDestroy unregisters it.
                            bluetoothReceiver = new BluetoothReceiver();
                            registerReceiver(bluetoothReceiver, getIntentFilter());
                            // The callback is created once and reused, so the stopLeScan calls
                            // inside it and in onDestroy refer to the same instance that was
                            // started.
                            if (mPairLeScanCallback == null) {
                                mPairLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                                    @Override
                                    public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
                                        Log.i(TAG, "设备名字: "+device.getName());
                                        String deviceName = device.getName();
                                            // The name must begin with the prefix and have exactly
                                            // 16 characters after its first three. Example: "sgg"
                                            // plus 16 characters, 19 in all, gives a 16-character
                                            // deviceno.
                                            if (deviceName != null && deviceName.startsWith(settingWifi)) {
                                                deviceno = deviceName.substring(3);
                                                if(deviceno.length()==16){
                                                    // Scanning stops on the first match, so later
                                                    // advertisements do not overwrite the chosen device.
                                                    mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
                                                    bleAddress = device.getAddress();
                                                    // The manufacturer-specific bytes of the
                                                    // advertisement are decoded as UTF-8 and appended.
                                                    // The final deviceno is therefore the 16 name
                                                    // characters plus that text, and changeUI sends it
                                                    // to the server.
                                                    byte[] newBytes = ScanRecordUtil.toManufacturerBytes(ScanRecordUtil.parseFromBytes(scanRecord).getManufacturerSpecificData());

                                                    try {
                                                        deviceno += new String(newBytes, "UTF-8");
                                                        Log.i(TAG, "finaldeviceNo===" + deviceno);
                                                        // Scan callbacks can arrive off the main thread, so
                                                        // the dialog, the timeout and the device fields are
                                                        // updated through a main-looper Handler. Removing
                                                        // message 1 cancels the 8-second not-found timeout.
                                                        new Handler(getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                disMissDialog();
                                                                handler.removeMessages(1);
                                                                bluetoothDevice = device;
                                                                bleAddress = device.getAddress();
                                                            }
                                                        });
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                    }
                                };

                            }
                            Log.i(TAG, "onViewClicked: 开始扫描蓝牙");
                            mBluetoothAdapter.startLeScan(mPairLeScanCallback);

                            showDialog();
                            // Timeout code 1: if no match arrives within 8000 ms, the handler
                            // shows a not-found toast and finishes the activity.
                            handler.sendEmptyMessageDelayed(1, 1000 * 8);
                            // The UI switches to the Wi-Fi form at once while the scan continues
                            // in the background, which is why step 2 checks that bleAddress has
                            // been set.
                            step = 2;
                            ivAgree.setVisibility(View.INVISIBLE);
                            tvAgree.setVisibility(View.INVISIBLE);
                            ivStep1.setVisibility(View.GONE);

                            tvName.setVisibility(View.VISIBLE);
                            tvPW.setVisibility(View.VISIBLE);
                            etWifiName.setVisibility(View.VISIBLE);
                            etWifiPW.setVisibility(View.VISIBLE);
                            Glide.with(this).load(R.drawable.bt_2).into(ivProgress);
                            // Prefills the SSID of the phone's current network, or leaves the
                            // field empty when the SSID is unknown.
                            etWifiName.setText(getConnectWifiSsid());

                        }
                        break;
                    case 2:
                        // Checks run in order: SSID present, device found, SSID free of "5g" and
                        // "5G". The first failure shows its toast and aborts. Example: "Home_5G"
                        // is refused by the second substring test.
                        if (TextUtils.isEmpty(etWifiName.getText().toString())){
                            ToastUtils.showToast(R.string.toast_no_input_wifiname);
                            return;
                        }
                        if (TextUtils.isEmpty(bleAddress)) {
                            ToastUtils.showToast(R.string.toast_no_bt_device);
                            return;
                        }
                        if (etWifiName.getText().toString().indexOf("5g")!=-1){
                            ToastUtils.showToast(R.string.toast_device_5g);
                            return;
                        }
                        if (etWifiName.getText().toString().indexOf("5G")!=-1){
                            ToastUtils.showToast(R.string.toast_device_5g);
                            return;
                        }
                        // The dialog stays up until a read reply, BT_ERR or a timeout dismisses
                        // it.
                        showDialog();
                        connectBT();
                        break;
                    // Step 3 is reached only through changeUI, which relabels the button.
                    case 3:
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Reads the SSID the system reports for the current connection. The platform wraps it in
     * quotes, which are stripped. When it cannot report one it returns "<unknown ssid>", which is
     * mapped here to an empty string.
     */
    private String getConnectWifiSsid(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        String wifiName=wifiInfo.getSSID();
        wifiName = wifiName.replace("\"","");
        wifiName = wifiName.replace("\"","");
        if (wifiName.equals("<unknown ssid>")) wifiName="";
        return wifiName;
    }

    /**
     * Runs 2 seconds after a successful read reply. Hides the Wi-Fi form and shows the success
     * views. For a screen opened with a from tag, it also posts {"deviceno":...,"mid":...} to the
     * presenter, using the logged-in user's mid.
     */
    private void changeUI() {
        step = 3;
        tvName.setVisibility(View.GONE);
        tvPW.setVisibility(View.GONE);
        etWifiName.setVisibility(View.GONE);
        etWifiPW.setVisibility(View.GONE);
        ivSus.setVisibility(View.VISIBLE);
        tvSus.setVisibility(View.VISIBLE);
        tvGreat.setVisibility(View.VISIBLE);
        tvNext.setText(R.string.bt_step_next_sus);
        Glide.with(this).load(R.drawable.bt_3).into(ivProgress);
        if (!TextUtils.isEmpty(from)) {
            LoginBean news = com.drarevan.pumpkii.utils.Utils.getLoginNews();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("deviceno", deviceno);
            jsonObject.addProperty("mid", news.data.mid);
            mPresenter.bind(jsonObject.toString());
        }
    }

    @Override
    public void bindSus(Base base) {


    }

    /**
     * Actions the receiver listens for: adapter and bond changes from the platform, plus the
     * string actions broadcast for GATT progress, characteristic reads and errors.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_CHAR_READED");
        filter.addAction("BT_ERR");
        return filter;
    }

    @Override
    protected void onDestroy() {
        // The receiver and scan callback are released only if step 1 created them. Every pending
        // handler message and runnable is dropped, so no delayed timeout or GATT step runs against
        // a destroyed activity.
        super.onDestroy();
        if (bluetoothReceiver!=null) unregisterReceiver(bluetoothReceiver);
        // mBluetoothAdapter is non-null whenever the callback is, because the callback is only
        // created after the adapter is fetched.
        if (mPairLeScanCallback!=null)mBluetoothAdapter.stopLeScan(mPairLeScanCallback);
        permissionLauncher.unregister();
        handler.removeCallbacksAndMessages(null);
    }

    public static final String LOCAL_DEVICE = "local_device";
    BleService bleService;
    private BluetoothDevice bluetoothDevice;
    /**
     * Created on the main thread, so this Handler uses the main looper, and every delayed step
     * below runs there. Message 1 is the scan timeout; message 2 is the connection timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    disMissDialog();
                    ToastUtils.showToast(R.string.toast_notFound_bt);
                    // No device was found, so the screen closes.
                    finish();
                    break;

                case 2://连接超时
                    // Unlike code 1, this leaves the screen open so the user can tap Next again
                    // and reconnect.
                    disMissDialog();
                    ToastUtils.showToast(R.string.toast_out_time);
                    break;
            }
        }
    };
    /**
     * The 16 characters from the device name plus the decoded manufacturer data; set by the scan
     * and sent by changeUI.
     */
    private String deviceno;

    /**
     * Receives the broadcasts listed in getIntentFilter and drives the GATT chain; it is
     * registered in step 1 and lives until onDestroy.
     */
    public class BluetoothReceiver extends BroadcastReceiver {

        /**
         * Starts classic discovery, first requesting that Bluetooth be switched on if it is off.
         */
        public void startDiscovery() {
            // 如果蓝牙没打开，则直接开启
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            Log.i(TAG, "onViewClicked: 开始扫描");
            mBluetoothAdapter.startDiscovery();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                    // Timeout code 2 is armed when the GATT link comes up. SERVICES_DISCOVERED
                    // removes it; otherwise, after 8000 ms, the dialog closes with a timeout
                    // toast.
                    handler.sendEmptyMessageDelayed(2, 1000 * 8); //防止连接一直不成功

                    Log.i(TAG, "onReceive: ...........ACTION_GATT_CONNECTED");
                    break;

                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                    Log.i(TAG, "onReceive: 设备断开");
                    break;

                case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
                    handler.removeMessages(2); // 移除连接超时的消息
                    bleService.mBluetoothGatt.readRemoteRssi();
                    // Discovery has completed by the time this action arrives, so the delayed
                    // search below scans the full service list.
                    gattServices = bleService.mBluetoothGatt.getServices();
                    ArrayList gattServiceData = new ArrayList();
                    for (BluetoothGattService gattService : gattServices) {
                        HashMap currentServiceData = new HashMap();
                        String uuidStr = gattService.getUuid().toString();
                        currentServiceData.put(
                                "Name", Utils.attributes.containsKey(uuidStr) ? Utils.attributes.get(uuidStr)
                                        : uuidStr.equals("0000180a-0000-1000-8000-00805f9b34fb") ? "Operate Service"
                                        : "Unknown Service");
                        gattServiceData.add(currentServiceData);
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The 1200 ms delay spaces this step from the preceding GATT calls.
                            // Only the first service with the fixed UUID is selected; when none
                            // matches, nothing further happens.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    for (int i = 0; i < gattServices.size(); i++) {
                                        String uuid = gattServices.get(i).getUuid().toString();
                                        if (uuid.equals("0000180a-0000-1000-8000-00805f9b34fb")){
                                            selectService(i);
                                            break;
                                        }

                                    }
                                }
                            }, 1200);
                        }
                    });
                    break;

                case "com.example.bluetooth.le.ACTION_CHAR_READED":
                    // The reply ends the exchange, so all three bindings made during the chain are
                    // released together, once: a later read finds them released.
                    if (isBindConn) {
                        unbindService(conn);
                        unbindService(connCharacterisitic);
                        unbindService(connChangeChar);
                        isBindConn = false;
                    }
                    // StringValue carries the device's reply as text.
                    String strValue = intent.getExtras().getString("StringValue");
                    runOnUiThread(new Runnable() {
                        // 在此处理UI
                        public void run() {
                            Log.i("", "字符串:stringValue===" + strValue);
                            if (TextUtils.isEmpty(strValue)) {

                            } else {
                                // The reply is split on commas and only the first field is logged;
                                // any reply with at least one field counts as success. Example:
                                // "1,ok" gives two fields and succeeds, while "," gives an empty
                                // array, because split drops trailing empty strings, and takes the
                                // error branch.
                                String[] split = strValue.split(",");
                                int length = split.length;
                                if (split != null) {
                                    if (length > 0) {
                                        Log.i("MainActivity", "state==========" + split[0]);
                                        // Both known sources get the same 2-second delayed success
                                        // handling. Other values of from, or none, do nothing.
                                        if ("SegoFragmentToSetWifi".equals(from)) {
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    disMissDialog();
                                                    changeUI();
                                                    ToastUtils.showToast(R.string.toast_bt_setting_device);
                                                }
                                            }, 2000);


                                        } else if ("SegoFragmentToPair".equals(from)) {
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    disMissDialog();
                                                    changeUI();
                                                    ToastUtils.showToast(R.string.toast_bt_setting_device);
                                                }
                                            }, 2000);


                                        }
                                    } else {
                                        // The error toast depends on the caller: a settings
                                        // failure for the Wi-Fi path, a no-device message for the
                                        // pairing path.
                                        if ("SegoFragmentToSetWifi".equals(from)) {
                                            ToastUtils.showToast(R.string.toast_bt_setting_device_err);
                                            disMissDialog();
                                        } else if ("SegoFragmentToPair".equals(from)) {
                                            ToastUtils.showToast(R.string.toast_bt_setting_no_device_err);
                                            disMissDialog();
                                        }
                                    }
                                }

                            }
                        }
                    });
                    break;

                case BluetoothDevice.ACTION_FOUND:  //1.搜索到设备
                    // Classic-discovery result: accepts a name of "sgg" plus exactly 16
                    // characters, ignoring the settingWifi suffix. Later finds are ignored once
                    // bluetoothDevice is set.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.i(TAG, "onReceive:名字 " + device.getName());
                    if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("sgg")) {
                        if (device.getName().substring(3).length() != 16) return;
                        mBluetoothAdapter.cancelDiscovery();   // 先必须取消搜索蓝牙

                        if (null == bluetoothDevice) {     //第一次进入
                            disMissDialog();
                            Log.i(TAG, "onReceive: 找到蓝牙");
                            handler.removeMessages(1);
                            bluetoothDevice = device;     //查找第一个设备
                            bleAddress = device.getAddress();

                        }

                    }
                    break;

                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: // 监听绑定状态的变化
                    // Bond changes are only logged; the GATT flow here does not depend on bonding.
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    switch (bondState) {
                        case BluetoothDevice.BOND_NONE:
                            Log.i(TAG, "取消配对/未配对");
                            break;

                        case BluetoothDevice.BOND_BONDING:
                            Log.i(TAG, "正在配对");
                            break;

                        case BluetoothDevice.BOND_BONDED:
                            Log.i(TAG, "配对成功");
                            break;

                    }

                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // 1000 matches no adapter state, so a missing extra falls to the default
                    // branch.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
                    Log.i(TAG, "onReceive: " + state);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.i(TAG, "蓝牙已关闭");
                            break;

                        case BluetoothAdapter.STATE_ON:
                            Log.i(TAG, "蓝牙已打开");
                            break;

                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.i(TAG, "正在关闭蓝牙");
                            // Cancels the scan timeout while Bluetooth is switching off, so the
                            // timeout does not close the screen.
                            handler.removeMessages(1);
                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.i(TAG, "正在打开蓝牙");
                            break;

                        default:
                            Log.i(TAG, "未知状态");

                    }
                    break;

                case "BT_ERR":
                    // Error broadcast: the dialog closes with a generic settings error, and the
                    // screen stays on step 2 so Next can be tapped again.
                    disMissDialog();
                    ToastUtils.showToast(R.string.toast_bt_setting_device_err);
                    break;

            }

        }

    }

    private boolean pair;

    // 扫描设备返回
    private BluetoothAdapter.LeScanCallback mPairLeScanCallback;
    /**
     * First of three connections to BleService: it connects GATT to bleAddress, which step 2 has
     * checked is set. If init fails, the activity is finished.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 得到服务对象
            Log.i(TAG, "onServiceConnected: " + bleAddress);
            bleService = ((BleService.LocalBinder) service)
                    .getService();
            if (!bleService.init()) {
                finish();
            }
            bleService.connect(bleAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected: ");
            // Called when the service's hosting process stops; the stale reference is dropped.
            bleService = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.i(TAG, "onBindingDied: ");
        }

        @Override
        public void onNullBinding(ComponentName name) {
            Log.i(TAG, "onNullBinding: ");
        }

    };
    public BluetoothGatt mBluetoothGatt;

    /**
     * Schedules a read through mBluetoothGatt after ms milliseconds on the main handler;
     * removeCallbacksAndMessages in onDestroy cancels it if still pending.
     */
    private void readDelay(final BluetoothGattCharacteristic char_, int ms) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothGatt.readCharacteristic(char_);
            }
        }, ms);
    }

    /**
     * Appends the first sz bytes of buf to readBuffer by allocating a larger array. Example: a
     * 4-byte buffer plus sz 3 yields 7 bytes, the old ones at 0–3 and the new at 4–6. sz must not
     * exceed buf.length, or arraycopy throws.
     */
    private void putReadBuffer(byte[] buf, int sz) {
        byte[] nBuf = null;
        int offset = 0;
        if (readBuffer == null) {
            nBuf = new byte[sz];
        } else {
            nBuf = new byte[readBuffer.length + sz];
            System.arraycopy(readBuffer, 0, nBuf, 0, readBuffer.length);
            offset = readBuffer.length;
        }
        System.arraycopy(buf, 0, nBuf, offset, sz);
        readBuffer = nBuf;
    }

    /**
     * Service UUID chosen by selectService; connCharacterisitic and selectCharacteristic look the
     * service up by it.
     */
    UUID uuid;
    private String bleAddress;
    /**
     * Accumulated bytes; null until the first append.
     */
    private byte[] readBuffer = null;

    /**
     * True while conn is bound; the read-reply handler resets it after unbinding all three
     * connections.
     */
    private boolean isBindConn;

    private void connectBT() {
        Log.i(TAG, "connectBT: ");
        Intent bindIntent = new Intent(this, BleService.class);
        // Unbinding first lets a repeated Next tap restart the connection instead of leaving conn
        // bound twice.
        if (isBindConn) {
            unbindService(conn);
        }
        bindService(bindIntent, conn, BIND_AUTO_CREATE);  //连接蓝牙
        isBindConn = true;

    }

    /**
     * Builds the JSON written to the device. Example: wifi Home and password a"b give
     * {"wifi":"Home","pass":"a\"b","action":"setwifi","tz":"..."}, with the zone's short name in
     * tz.
     */
    public String getSendData(String wifi, String password) {
        return "{\"wifi\":\"" + escapeJson(wifi) + "\",\"pass\":\"" + escapeJson(password) + "\",\"action\":\"setwifi\",\"tz\":" + "\""+getCurrentTimeZone()+"\""+"}";
    }

    // 转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslash just added for each quote. Example: a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Short name for standard time (the daylight flag is false), such as "GMT+08:00" or an
        // abbreviation, depending on zone and locale.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Filled when services are discovered; the delayed search reads it by index.
     */
    List<BluetoothGattService> gattServices = new ArrayList();
    BluetoothGattService gattService;

    /**
     * Target characteristic, set in connChangeChar and used by writeString for both the write and
     * the follow-up read.
     */
    BluetoothGattCharacteristic gattChar;

    /**
     * Stores the chosen service UUID in uuid, which the next connection callback and
     * selectCharacteristic read back.
     */
    private void selectService(final int index) {
        // Resolves the index against a fresh getServices list, so it must match the order of the
        // list searched in onReceive.
        uuid = bleService.mBluetoothGatt.getServices().get(index).getUuid();
        bindService(new Intent(BTConnectActivity.this, BleService.class), connCharacterisitic, Context.BIND_AUTO_CREATE);
    }

    /**
     * Second binding in the chain: it resolves the service stored in uuid, then after 1200 ms
     * picks the first characteristic with the fixed UUID and passes its index to
     * selectCharacteristic.
     */
    private final ServiceConnection connCharacterisitic = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected: ");
            bleService = ((BleService.LocalBinder) iBinder).getService();
            // uuid is set by selectService before it binds this connection, so the lookup sees the
            // chosen service.
            gattService = bleService.mBluetoothGatt.getService(uuid);
            bleService.mBluetoothGatt.readRemoteRssi();

            final List<Map<String, String>> gattCharacteristicData = new ArrayList();
            final List<BluetoothGattCharacteristic> gattchars = gattService.getCharacteristics();

            for (BluetoothGattCharacteristic achar : gattchars) {
                Map<String, String> currentCharaData = new HashMap();
                String uuidStr = achar.getUuid().toString();
                currentCharaData.put("Name",
                        Utils.attributes.containsKey(uuidStr) ? Utils.attributes
                                .get(uuidStr) : uuidStr
                                .equals("00002aba-0000-1000-8000-00805f9b34fb") ? "Operate Handler"
                                : "Unknown Characteristics");
                gattCharacteristicData.add(currentCharaData);
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i=0;i<gattchars.size();i++) {
                                String uuid = gattchars.get(i).getUuid().toString();
                                if (uuid.equals("00002aba-0000-1000-8000-00805f9b34fb")){
                                    selectCharacteristic(i);
                                    break;
                                }

                            }

                        }
                    }, 1200);
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };
    UUID serUuid;
    UUID charUuid;
    /**
     * Third binding: it opens the selected characteristic, enables notifications and, 1200 ms
     * later, writes the Wi-Fi payload built from the form fields.
     */
    private ServiceConnection connChangeChar = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected: ~~~~~~~~~~~~~~~~~~~~~~~~~");
            bleService = ((BleService.LocalBinder) iBinder).getService();
            gattChar = bleService.mBluetoothGatt.getService(serUuid)
                    .getCharacteristic(charUuid);
            bleService.mBluetoothGatt.readCharacteristic(gattChar);

            // When the characteristic has any descriptor, the first one receives the
            // enable-notification value.
            if (gattChar.getDescriptors().size() != 0) {
                BluetoothGattDescriptor dp = gattChar.getDescriptors().get(0);
                dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bleService.mBluetoothGatt.writeDescriptor(dp);
            }

            // 根据特征属性设置通知
            int charProp = gattChar.getProperties();
            if ((charProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((charProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            if ((charProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, false);
            }
            // The notify check comes last, so a characteristic that also allows write or read
            // still ends with notifications enabled.
            if ((charProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                bleService.mBluetoothGatt.setCharacteristicNotification(gattChar, true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The form is read at write time, so edits made while connecting are
                            // included.
                            writeString(getSendData(etWifiName.getText().toString(),etWifiPW.getText().toString()));
                        }
                    }, 1200);
                }
            });

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    /**
     * Records the characteristic and service UUIDs that connChangeChar looks up, then binds it;
     * the index refers to the characteristic list of the service in uuid.
     */
    private void selectCharacteristic(final int index) {
        charUuid = bleService.mBluetoothGatt.getService(uuid).getCharacteristics().get(index).getUuid();
        serUuid = uuid;
        bindService(new Intent(BTConnectActivity.this, BleService.class), connChangeChar, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the payload, then reads the same characteristic 1000 ms later; the resulting read
     * broadcast is what ends the exchange in onReceive.
     */
    private void writeString(String value) {
        bleService.sendData(gattChar, value);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleService.mBluetoothGatt.readCharacteristic(gattChar);
            }
        }, 1000);
    }

    /**
     * Presenter failure: the dialog closes, the message is shown and the screen finishes.
     */
    @Override
    public void showError(int errorCode, String msg) {
        disMissDialog();
        ToastUtils.showToast(msg);
        finish();
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        reStartLogin();
    }

    /**
     * 根据手机连接的信号判别连接的WiFi是否是5G频段
     *
     * @param ctx
     * @return
     */

    public static boolean isWifi5G(Context ctx) {

        // Stays 0 when no frequency is found, which yields false.
        int freqChannel = 0;

        WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();

        // Above API 21 the connection reports its frequency directly; older versions look up the
        // SSID in the last scan results.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            freqChannel = mWifiInfo.getFrequency();

        } else {

            String currentSSID = mWifiInfo.getSSID();

            if (currentSSID != null && currentSSID.length() > 2) {

                // Strips the surrounding quotes, so "\"Home\"" becomes Home; SSIDs of two
                // characters or fewer skip the lookup.
                String mSSID = currentSSID.substring(1, currentSSID.length() - 1);

                List<ScanResult> mScanResults = mWifiManager.getScanResults();

                for (ScanResult mScanResult : mScanResults) {

                    if (mScanResult.SSID.equals(mSSID)) {

                        freqChannel = mScanResult.frequency;

                        break;

                    }

                }
            }

        }
        // MHz range of the 5 GHz band: 5180 returns true, 2437 returns false.
        return freqChannel > 4900 && freqChannel < 5900;

    }

}
