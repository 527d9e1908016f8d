/*
 * Process-wide registry that holds BaseListener objects and forwards one message string to all of
 * them. Callers register and unregister listeners, and sendBroadCast calls notifyAllActivity on
 * each registered listener in registration order.
 */
package com.drarevan.pumpkii.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 此类用于向所有已注册的页面发送状态通知
 *
 */
public class ListenerManager {
    private static ListenerManager listenerManager;
    private List<BaseListener> listeners;

    public ListenerManager() {
        // sendBroadCast iterates over a snapshot of this copy-on-write list, so a listener that
        // registers or unregisters during a notification causes no
        // ConcurrentModificationException, and the change applies from the next broadcast.
        listeners = new CopyOnWriteArrayList<BaseListener>();
    }

    public static ListenerManager getInstance() {
        // The outer lock covers the whole body, so every call synchronizes and the instance is
        // created only once, on first use.
        synchronized (ListenerManager.class) {
            if (listenerManager == null) {
                synchronized (ListenerManager.class) {
                    if (listenerManager == null) {
                        listenerManager = new ListenerManager();
                    }
                }
            }
            return listenerManager;
        }
    }

    //注册广播接受者
    public void registerListener(BaseListener listener) {
        // Duplicates are allowed, so a listener added twice is notified twice per broadcast and
        // needs two unregister calls.
        listeners.add(listener);
    }



    //退出广播接收者
    public void unregisterListener(BaseListener listener) {
        // remove drops only the first occurrence, and a listener that was never registered is
        // ignored.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    //发送广播
    public void sendBroadCast(String msg) {
        for (BaseListener listener : listeners) {
            listener.notifyAllActivity(msg);
        }
    }

}
