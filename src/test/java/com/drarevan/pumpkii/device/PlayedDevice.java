package com.drarevan.pumpkii.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A Pumpkii device played over Robolectric's Bluetooth shadows: it advertises "sgg" + its 16
 * characters with manufacturer data to the app's LE scan, and on a GATT connection offers the
 * Wi-Fi service, takes the frames written to its characteristic and, once the last one is in,
 * puts its reply on the characteristic for the app's read.
 */
class PlayedDevice {
    static final UUID SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("00002aba-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String REPLY = "setwifi,OK";

    final BluetoothDevice device;
    final String manufacturer;
    /** Every frame written to the characteristic, in order. */
    final List<byte[]> frames = new ArrayList<>();
    BluetoothGattCharacteristic characteristic;

    PlayedDevice(String address, String name, String manufacturer) {
        this.manufacturer = manufacturer;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The device number the app keeps: the name after "sgg", then the manufacturer data. */
    String number() {
        return device.getName().substring(3) + manufacturer;
    }

    /** One advertisement, heard by every LE scan running: the manufacturer data field (0xFF). */
    void advertise() {
        byte[] data = manufacturer.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[data.length + 2];
        record[0] = (byte) (data.length + 1);
        record[1] = (byte) 0xFF;
        System.arraycopy(data, 0, record, 2, data.length);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, record);
        }
    }

    /** The payload of all frames: each frame with more to follow ends in 0xaa. */
    String received() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            out.write(frame, 0, frame.length == 20 ? 19 : frame.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    boolean connected() {
        return !shadowOf(device).getBluetoothGatts().isEmpty();
    }

    /** A new link: offer the service, listen on it, and come up a moment later. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt link = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        link.addDiscoverableService(service);
        BluetoothGattCallback app = link.getGattCallback();
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue().clone();
                frames.add(frame);
                if (frame.length < 20) {
                    c.setValue(REPLY);
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }
        });
        String address = device.getAddress();
        new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(address));
    }
}
