package com.drarevan.pumpkii.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 蓝牙 GATT 连接服务
 * <p>
 * Bound by BTConnectActivity. It holds the one GATT link to the device and reports its progress
 * as broadcasts inside the app: connected, disconnected, services discovered, the device's reply
 * read back after sendData (extra StringValue), and BT_ERR for any failure before that reply.
 */
public class BleService extends Service {
    private static final String TAG = "BleService";

    private static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_CHAR_READED = "com.example.bluetooth.le.ACTION_CHAR_READED";
    private static final String ACTION_BT_ERR = "BT_ERR";
    private static final String EXTRA_STRING_VALUE = "StringValue";

    private final IBinder mBinder = new LocalBinder();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The link made by connect. Callers use it directly for service lookups, reads and
     * notification settings.
     */
    public BluetoothGatt mBluetoothGatt;

    /**
     * The characteristic sendData is writing to, null when no payload is in flight.
     */
    private BluetoothGattCharacteristic sendCharacteristic;
    /**
     * Set once the last frame is written: the next read of this characteristic is the device's
     * reply and is reported as ACTION_CHAR_READED. Reads of anything else, or before that, are
     * not reported.
     */
    private UUID replyUuid;
    /**
     * Whether the reply of the current connection has been reported. A link lost before that is
     * reported as BT_ERR.
     */
    private boolean replied;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The last client has unbound, so the link is no longer needed.
        close();
        super.onDestroy();
    }

    /**
     * 初始化蓝牙
     *
     * @return false when the phone has no Bluetooth
     */
    public boolean init() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "init: no BluetoothManager");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "init: no BluetoothAdapter");
            return false;
        }
        return true;
    }

    /**
     * 连接设备
     * <p>
     * Drops any earlier link first. The result arrives as ACTION_GATT_CONNECTED, after which the
     * services are discovered; a failure is reported as BT_ERR.
     *
     * @param address the device's Bluetooth address
     * @return whether the connection attempt was started
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.e(TAG, "connect: not initialised or no address");
            broadcastUpdate(ACTION_BT_ERR);
            return false;
        }
        close();
        BluetoothDevice device;
        try {
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "connect: bad address " + address);
            broadcastUpdate(ACTION_BT_ERR);
            return false;
        }
        synchronized (this) {
            replied = false;
            sendBuffer = null;
            sendCharacteristic = null;
            replyUuid = null;
        }
        Log.i(TAG, "connect: " + address);
        BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
        if (gatt == null) {
            broadcastUpdate(ACTION_BT_ERR);
            return false;
        }
        mBluetoothGatt = gatt;
        return true;
    }

    /**
     * 发送数据
     * <p>
     * Writes the payload to the characteristic in the frames getSendDataNext makes, one write
     * at a time: each frame goes out when the device has acknowledged the one before. The
     * device's answer is then read back by the caller and reported as ACTION_CHAR_READED.
     *
     * @return whether the first frame was written
     */
    public synchronized boolean sendData(BluetoothGattCharacteristic characteristic, String data) {
        if (mBluetoothGatt == null || characteristic == null || data == null) {
            Log.e(TAG, "sendData: no link or characteristic");
            broadcastUpdate(ACTION_BT_ERR);
            return false;
        }
        Log.i(TAG, "sendData: " + data);
        replyUuid = null;
        sendCharacteristic = characteristic;
        setSendData(data);
        return writeNext();
    }

    /**
     * Writes the next frame. When none is left, the payload is complete and the next read of the
     * characteristic counts as the reply.
     */
    private synchronized boolean writeNext() {
        BluetoothGattCharacteristic characteristic = sendCharacteristic;
        if (characteristic == null || mBluetoothGatt == null) {
            return false;
        }
        byte[] next = getSendDataNext();
        if (next == null) {
            Log.i(TAG, "writeNext: all frames written");
            sendCharacteristic = null;
            replyUuid = characteristic.getUuid();
            return true;
        }
        // A characteristic that only takes writes without response is written that way.
        int writeType = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        boolean ok;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ok = mBluetoothGatt.writeCharacteristic(characteristic, next, writeType) == BluetoothStatusCodes.SUCCESS;
        } else {
            characteristic.setWriteType(writeType);
            characteristic.setValue(next);
            ok = mBluetoothGatt.writeCharacteristic(characteristic);
        }
        if (!ok) {
            Log.e(TAG, "writeNext: write refused");
            failSend();
        }
        return ok;
    }

    /**
     * Drops the payload in flight and reports the failure.
     */
    private synchronized void failSend() {
        sendBuffer = null;
        sendIndex = 0;
        sendCharacteristic = null;
        replyUuid = null;
        broadcastUpdate(ACTION_BT_ERR);
    }

    private byte[] sendBuffer = null;
    private short sendIndex = 0;

    /**
     * Uses the platform default charset and restarts chunking from the beginning.
     */
    private void setSendData(String data) {
        sendBuffer = null;
        sendIndex = 0;
        sendBuffer = data.getBytes();
    }

    /**
     * Splits the payload into writes of at most 20 bytes. Any chunk with more still to follow
     * carries 19 data bytes plus a trailing 0xaa; the last chunk of 19 bytes or fewer is sent
     * unmarked. Example: 45 bytes give 19+0xaa, 19+0xaa, then 7. Returns null before setSendData
     * and once everything is sent. The offset is a short, so payloads are limited to 32767 bytes.
     */
    private byte[] getSendDataNext() {
        if (sendBuffer == null)
            return null;
        if (sendIndex >= 0 && sendIndex < sendBuffer.length) {
            byte[] next;
            int chunkSize;
            if ((sendBuffer.length - sendIndex) <= (20 - 1)) {
                chunkSize = sendBuffer.length - sendIndex;
                next = new byte[chunkSize];
            } else {
                chunkSize = 19;
                next = new byte[chunkSize + 1];
                next[next.length - 1] = (byte) 0xaa;
            }
            System.arraycopy(sendBuffer, sendIndex, next, 0, chunkSize);
            sendIndex += chunkSize;
            return next;
        }
        return null;
    }

    /**
     * Reports a read of the characteristic. Only the reply read after a complete payload is
     * passed on, as text.
     */
    private synchronized void onRead(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (replyUuid == null || !replyUuid.equals(characteristic.getUuid())) {
            Log.i(TAG, "onRead: not a reply, " + characteristic.getUuid());
            return;
        }
        replyUuid = null;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "onRead: status " + status);
            broadcastUpdate(ACTION_BT_ERR);
            return;
        }
        replied = true;
        String text = value == null ? "" : new String(value, StandardCharsets.UTF_8);
        Log.i(TAG, "onRead: reply " + text);
        Intent intent = new Intent(ACTION_CHAR_READED);
        intent.putExtra(EXTRA_STRING_VALUE, text);
        broadcastUpdate(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange: status " + status + " state " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // The callback can come before connectGatt has returned, so the link is taken
                // from here.
                mBluetoothGatt = gatt;
                broadcastUpdate(ACTION_GATT_CONNECTED);
                if (!gatt.discoverServices()) {
                    Log.e(TAG, "discoverServices refused");
                    broadcastUpdate(ACTION_BT_ERR);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean unfinished;
                synchronized (BleService.this) {
                    unfinished = !replied;
                    sendBuffer = null;
                    sendCharacteristic = null;
                    replyUuid = null;
                }
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                if (unfinished) {
                    broadcastUpdate(ACTION_BT_ERR);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_BT_ERR);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                broadcastUpdate(ACTION_BT_ERR);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BleService.this) {
                BluetoothGattCharacteristic sending = sendCharacteristic;
                if (sending == null || !sending.getUuid().equals(characteristic.getUuid())) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    writeNext();
                } else {
                    Log.e(TAG, "onCharacteristicWrite: status " + status);
                    failSend();
                }
            }
        }

        /**
         * Android 13 and later hand over the value read.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            onRead(characteristic, value, status);
        }

        /**
         * Before Android 13 the value is on the characteristic.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onRead(characteristic, characteristic.getValue(), status);
        }
    };

    /**
     * Closes the link, if any. No callbacks follow.
     */
    private void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private void broadcastUpdate(String action) {
        broadcastUpdate(new Intent(action));
    }

    /**
     * Only this app listens, so the broadcast is kept inside its package.
     */
    private void broadcastUpdate(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
