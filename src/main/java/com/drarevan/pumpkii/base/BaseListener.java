/*
 * Callback through which ListenerManager delivers a message string to each registered listener.
 */
package com.drarevan.pumpkii.base;

/**
 * 此接口用于通知所有页面进行本页面的状态
 *
 */

public interface BaseListener {

    void notifyAllActivity(String msg);
}
