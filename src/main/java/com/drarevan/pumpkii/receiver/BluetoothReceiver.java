/*
 * Scans for a Bluetooth device whose name is "sgg" followed by exactly 16 characters, reports the
 * first match's address to a listener, and passes adapter on/off changes to the same listener.
 * startDiscovery turns the adapter on if needed, starts a scan and arms a ten-second timeout
 * message. onReceive stops the scan on a match, clears the timeout, stores the device and calls
 * find. If the timeout fires with nothing stored, noFind is called instead. Each callback uses
 * btBackListener, so setBtBackListener must be called before broadcasts or the timeout arrive.
 */
package com.drarevan.pumpkii.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothReceiver";
    private BluetoothAdapter mBluetoothAdapter;


    /**
     * Timeout for startDiscovery. Message 1 is handled here ten seconds after the scan starts, and
     * noFind is reported only if no matching device has been stored by then.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bluetoothDevice == null) {
                btBackListener.noFind();
            }
        }
    };

    public BluetoothReceiver() {
        Log.i(TAG, "BluetoothReceiver: ");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙未打开
            mBluetoothAdapter.enable();//打开蓝牙
        }
    }


    public void startDiscovery() {
        Log.i(TAG, "startDiscovery: ");
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙未打开
            mBluetoothAdapter.enable();//打开蓝牙
        }

        mBluetoothAdapter.startDiscovery();
        // Any pending timeout is removed first, so a repeated call restarts the ten-second window
        // instead of queuing a second noFind.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000 * 10);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case BluetoothDevice.ACTION_FOUND://找到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i(TAG, "onReceive: " + device.getName());
                // A matching name has 19 characters in all: "sgg" plus 16 more. Discovery is
                // cancelled for every match, even when a device is already stored.
                if (device!=null&&!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("sgg")&&device.getName().substring(3).length()==16) {
                    mBluetoothAdapter.cancelDiscovery();
                    // bluetoothDevice is only ever assigned here and never cleared, so find fires
                    // at most once per receiver. After that, later timeouts also skip noFind.
                    if (bluetoothDevice == null) {
                        handler.removeMessages(1);
                        bluetoothDevice = device;
                        bleAddress = bluetoothDevice.getAddress();
                        btBackListener.find(bleAddress);
                    }
                }

                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED://绑定状态
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
                    case BluetoothDevice.BOND_BONDING://正在配对
                        Log.i(TAG, "正在配对");

                        break;
                    case BluetoothDevice.BOND_BONDED://配对结束
                        Log.i(TAG, "配对成功");
                        break;
                    case BluetoothDevice.BOND_NONE://取消配对/未配对
                        Log.i(TAG, "System.currentTimeMillis(): " + System.currentTimeMillis());
                        Log.i(TAG, "取消配对/未配对");
                    // BOND_NONE falls through to default, which only breaks, so it just logs.
                    default:
                        break;
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra gives 1000, which matches none of the adapter states and lands
                // in the default branch.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
                Log.i(TAG, "onReceive: "+state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "蓝牙已关闭");
                        btBackListener.close();
                        // The pending timeout is dropped so noFind is not reported after close has
                        // already been sent.
                        handler.removeMessages(1);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "蓝牙已打开");
                        btBackListener.open();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i(TAG, "正在打开蓝牙");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i(TAG, "正在关闭蓝牙");
                        break;
                    default:
                        Log.i(TAG, "未知状态");
                        break;
                }
                break;
            // This action shares the default branch and does nothing.
            case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"://用于提示BLE服务已经发现
            default:
                break;
        }
    }

    /**
     * Callbacks from the receiver: find gets the matched device's address, noFind means the
     * timeout ran out, and open and close follow the adapter turning on or off.
     */
    public interface BTBackListener {
        void find(String ble);

        void noFind();

        void open();

        void close();
    }

    private BTBackListener btBackListener;
    private BluetoothDevice bluetoothDevice;
    private String bleAddress;

    public void setBtBackListener(BTBackListener btBackListener) {
        this.btBackListener = btBackListener;
    }
}
