/*
 * Callbacks for an APK download reporting its start, progress with byte counts, the finished file
 * path, or an error.
 */
package com.drarevan.pumpkii.base;

public interface DownloadApkListener {

    void onDownStart( );

    void onDownProgress(int progress, Long downLength, Long totalLength);

    void onDownFinish(String file_path);

    void onDownError(String msg);
}
