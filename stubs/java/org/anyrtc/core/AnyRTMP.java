/*
 * Stand-in for the camera device's P2P/RTMP SDK entry point (org.anyrtc.core.AnyRTMP): the
 * process-wide object that holds the SDK's log file and the shared EGL context.
 */
package org.anyrtc.core;

import android.content.Context;

import org.webrtc.EglBase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnyRTMP {

    private static final AnyRTMP instance = new AnyRTMP();

    private EglBase eglBase;
    private File logFile;

    private AnyRTMP() {
    }

    public static AnyRTMP Inst() {
        return instance;
    }

    public synchronized void Init(Context context) {
    }

    /**
     * Starts the P2P layer, which writes its log to logPath (appended; ignored when not writable).
     */
    public synchronized void InitTutk(String logPath) {
        logFile = logPath == null ? null : new File(logPath);
        log("P2P init");
    }

    /**
     * @return the EGL context shared by the player and the renderers
     */
    public synchronized EglBase Egl() {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase;
    }

    /**
     * Appends a line to the log file given to InitTutk.
     */
    synchronized void log(String line) {
        if (logFile == null) {
            return;
        }
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(stamp + " " + line + "\n");
        } catch (IOException e) {
            // The log is best effort, as in the SDK.
        }
    }
}
