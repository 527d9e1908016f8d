/*
 * Wraps one broadcast receiver that is registered with the context at most once. begin and
 * unregisterListener flip a shared registered flag and swap the listener field. The receiver reads
 * that field on each broadcast and calls the callback that matches the broadcast's action.
 */
package com.drarevan.pumpkii.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on or off and the user unlocking the device, from the system's
 * broadcasts, between begin and unregisterListener.
 */
public class ScreenListener {

    private final Context context;
    private final ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
    /**
     * Read by the receiver on each broadcast; while null, broadcasts are dropped.
     */
    private ScreenStateListener listener;
    /**
     * Prevents registering the receiver twice and unregistering one that was never registered.
     */
    private boolean registered;

    public ScreenListener(Context context) {
        this.context = context;
    }

    /**
     * Starts listening; later calls only replace the listener.
     */
    public void begin(ScreenStateListener listener) {
        // Set before the registered check, so a second begin swaps the listener without
        // registering again.
        this.listener = listener;
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered with the context kept from the constructor, so unregisterListener removes it
        // from that same context.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * Stops listening; nothing is reported afterwards.
     */
    public void unregisterListener() {
        // Cleared first, so a broadcast delivered after this point finds no listener even if
        // unregistering fails below.
        listener = null;
        if (!registered) {
            return;
        }
        // Cleared before the call, so a later begin registers again even if the call throws.
        registered = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered with the context.
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once into a local, so the null check and the callback use the same listener.
            ScreenStateListener l = listener;
            if (l == null || intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    l.onScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    l.onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    l.onUserPresent();
                    break;
                default:
                    break;
            }
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
