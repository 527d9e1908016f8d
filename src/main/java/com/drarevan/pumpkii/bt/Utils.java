package com.drarevan.pumpkii.bt;

import java.util.HashMap;

/**
 * GATT 属性名称
 */
public class Utils {

    /**
     * Names of the GATT services and characteristics the app knows, keyed by the full uuid in
     * lower case, as BluetoothGattService.getUuid().toString() gives it.
     */
    public static final HashMap<String, String> attributes = new HashMap<>();

    static {
        // The device takes the Wi-Fi setup on this service.
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        // The device's own characteristic: the Wi-Fi JSON is written to it and the reply read
        // back from it.
        attributes.put("00002aba-0000-1000-8000-00805f9b34fb", "Operate Handler");
    }
}
