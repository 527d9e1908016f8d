/*
 * Lazily creates one shared helper that returns MMKV stores: the default store, or a store with a
 * fixed ID opened in multi-process mode so several processes share its data.
 */
package com.drarevan.pumpkii.datastore.mmkv;

import com.tencent.mmkv.MMKV;

public class MMKVHelper {

    private static volatile MMKVHelper instance = null;

    private static Object lock = new Object();

    private MMKVHelper() {
    }

    public static MMKVHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        // The second check under the lock stops two threads that both saw null from each building
        // an instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new MMKVHelper();
            }
            return instance;
        }
    }

    public MMKV getDefault() {
        return MMKV.defaultMMKV();
    }

    public MMKV getMMKVBYProcess() {
        return MMKV.mmkvWithID("Pumpkii", MMKV.MULTI_PROCESS_MODE);
    }

}
