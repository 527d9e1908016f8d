/*
 * Stand-in for the camera device's P2P/RTMP SDK player (org.anyrtc.core.RTMPGuestKit). There is no
 * camera here, so the kit plays the device's part as well:
 *  - StartRtmpPlay "connects" to the device named by the url (text before the first ':') on a
 *    thread of its own, then reports OnRtmplayerOK, OnVideoFirstFrame, the device's status message
 *    "authorize_resp,OK,{"p":"<battery>"}" and, about once a second, OnRtmplayerStatus; frames are
 *    drawn (10 a second) into the VideoRenderer whose pointer was given. A device set offline
 *    (setDeviceOnline) or an empty url gets OnRtmplayerClosed(ERR_CONNECT) instead.
 *  - SendIOCtrl keeps every command sent while connected (getSentCommands).
 *  - TakeSnapshot writes a black JPEG of the stream's size; StartRecord..StopRecord writes an MP4
 *    container file that grows by RECORD_BYTES_PER_SECOND of (SystemClock.uptimeMillis) time.
 *  - StopRtmpPlay ends the stream without any callback; Clear also drops the helper.
 * Test hooks (not in the real SDK): getSentCommands, isTalking, isRecording, isConnected, getUrl,
 * getHelper, receiveIOCtrlMessage, closeStream, and the static getActiveKits, setDeviceOnline,
 * setDeviceBattery, resetAll.
 */
package org.anyrtc.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.webrtc.VideoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTMPGuestKit {

    /** OnRtmplayerClosed code: the device could not be reached. */
    public static final int ERR_CONNECT = 1;
    /** OnRtmplayerClosed code: the device or the network closed the stream. */
    public static final int ERR_CLOSED_BY_PEER = 2;

    /** Size of the stream's video frames. */
    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 360;
    /** Stream bit rate, also the rate at which a recording grows. */
    public static final int RECORD_BYTES_PER_SECOND = 100 * 1024;

    private static final String TAG = "RTMPGuestKit";
    /** IO control type of the device's own messages. */
    private static final int IOTYPE_DEVICE_MESSAGE = 0x40001;
    private static final long CONNECT_MILLIS = 100;
    private static final long FRAME_MILLIS = 100;
    private static final int FRAMES_PER_STATUS = 10;
    private static final int CACHE_MILLIS = 200;
    private static final int DEFAULT_BATTERY = 80;

    private static final List<RTMPGuestKit> activeKits = new CopyOnWriteArrayList<>();
    private static final Map<String, Boolean> deviceOnline = new ConcurrentHashMap<>();
    private static final Map<String, Integer> deviceBattery = new ConcurrentHashMap<>();

    private volatile RTMPGuestHelper helper;
    private final List<String> sentCommands = Collections.synchronizedList(new ArrayList<String>());

    private volatile String url;
    private volatile boolean playAudio;
    private volatile VideoRenderer renderer;
    private volatile Thread playThread;
    private volatile boolean connected;
    private volatile boolean talking;

    private final Object recordLock = new Object();
    private File recordFile;
    private long recordStartUptime;
    private long recordWritten;
    private Thread recordThread;

    public RTMPGuestKit(RTMPGuestHelper helper) {
        this.helper = helper;
        activeKits.add(this);
    }

    // ---------------------------------------------------------------- the SDK's calls

    /**
     * Opens the stream of the device named by url.
     *
     * @param url            "deviceno:..." ; the device id is the text before the first ':'
     * @param playAudio      whether the stream's sound is played
     * @param renderPointer  VideoRenderer.GetRenderPointer() of the view to draw on, 0 for none
     */
    public synchronized void StartRtmpPlay(String url, boolean playAudio, long renderPointer) {
        stopPlayThread();
        this.url = url;
        this.playAudio = playAudio;
        this.renderer = renderPointer == 0 ? null : VideoRenderer.fromRenderPointer(renderPointer);
        AnyRTMP.Inst().log("play " + url + (playAudio ? " with audio" : ""));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(Thread.currentThread());
            }
        }, "RTMPGuestKit-play");
        thread.setDaemon(true);
        playThread = thread;
        thread.start();
    }

    /**
     * Closes the stream without reporting OnRtmplayerClosed. A recording in progress is ended.
     */
    public void StopRtmpPlay() {
        boolean wasPlaying;
        synchronized (this) {
            wasPlaying = playThread != null;
            stopPlayThread();
        }
        StopRecord();
        if (wasPlaying) {
            AnyRTMP.Inst().log("stop " + url);
        }
    }

    /**
     * Releases the kit: stops everything and drops the helper; no callback comes after this.
     */
    public void Clear() {
        StopRtmpPlay();
        talking = false;
        helper = null;
        renderer = null;
        activeKits.remove(this);
    }

    /**
     * Sends a control command to the device. Dropped when the stream is not connected.
     */
    public void SendIOCtrl(int type, byte[] data) {
        if (!connected || data == null) {
            Log.w(TAG, "SendIOCtrl dropped, not connected");
            return;
        }
        String command = new String(data, StandardCharsets.UTF_8);
        sentCommands.add(command);
        AnyRTMP.Inst().log("ioctrl 0x" + Integer.toHexString(type) + " " + command);
    }

    /**
     * Turns talking (the phone's microphone to the device's speaker) on or off.
     */
    public void Talk(boolean on) {
        talking = on && connected;
        AnyRTMP.Inst().log("talk " + talking);
    }

    /**
     * Writes the current picture as a JPEG at path. Nothing is written while not connected.
     */
    public void TakeSnapshot(String path) {
        if (!connected || TextUtils.isEmpty(path)) {
            Log.w(TAG, "TakeSnapshot: no picture, not connected");
            return;
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            AnyRTMP.Inst().log("snapshot " + path);
        } catch (IOException e) {
            Log.w(TAG, "TakeSnapshot: " + e.getMessage());
        } finally {
            frame.recycle();
        }
    }

    /**
     * Starts recording the stream into path (an MP4 container). Nothing is written while not
     * connected; a recording already running is ended first.
     */
    public void StartRecord(String path) {
        StopRecord();
        if (!connected || TextUtils.isEmpty(path)) {
            Log.w(TAG, "StartRecord: not connected");
            return;
        }
        synchronized (recordLock) {
            File file = new File(path);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] header = mp4Header();
                out.write(header);
                recordWritten = header.length;
            } catch (IOException e) {
                Log.w(TAG, "StartRecord: " + e.getMessage());
                return;
            }
            recordFile = file;
            recordStartUptime = SystemClock.uptimeMillis();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(FRAME_MILLIS);
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (recordLock) {
                            if (recordThread != Thread.currentThread()) {
                                return;
                            }
                            appendRecording();
                        }
                    }
                }
            }, "RTMPGuestKit-record");
            thread.setDaemon(true);
            recordThread = thread;
            thread.start();
            AnyRTMP.Inst().log("record " + path);
        }
    }

    /**
     * Ends the recording; the file then holds the stream from StartRecord until now.
     */
    public void StopRecord() {
        synchronized (recordLock) {
            if (recordThread == null) {
                return;
            }
            appendRecording();
            recordThread.interrupt();
            recordThread = null;
            AnyRTMP.Inst().log("record end " + recordFile + " " + recordWritten + " bytes");
            recordFile = null;
        }
    }

    // ---------------------------------------------------------------- test hooks

    /**
     * @return the text of every command SendIOCtrl sent, oldest first
     */
    public List<String> getSentCommands() {
        synchronized (sentCommands) {
            return new ArrayList<>(sentCommands);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isRecording() {
        synchronized (recordLock) {
            return recordThread != null;
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the helper given to the constructor, null after Clear
     */
    public RTMPGuestHelper getHelper() {
        return helper;
    }

    /**
     * Hands a message from the device to the helper's OnReceiveIOCtrlMessage, on the calling
     * thread. Ignored when the stream is not connected.
     */
    public void receiveIOCtrlMessage(int type, byte[] data) {
        RTMPGuestHelper h = helper;
        if (connected && h != null) {
            h.OnReceiveIOCtrlMessage(type, data);
        }
    }

    /**
     * As receiveIOCtrlMessage(int, byte[]) with the text's UTF-8 bytes and the device message type.
     */
    public void receiveIOCtrlMessage(String message) {
        receiveIOCtrlMessage(IOTYPE_DEVICE_MESSAGE, message.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The device or network drops the stream: playing and recording stop and the helper gets
     * OnRtmplayerClosed(errCode) on a thread of the kit.
     */
    public void closeStream(final int errCode) {
        synchronized (this) {
            stopPlayThread();
        }
        StopRecord();
        AnyRTMP.Inst().log("closed " + url + " err " + errCode);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RTMPGuestHelper h = helper;
                if (h != null) {
                    h.OnRtmplayerClosed(errCode);
                }
            }
        }, "RTMPGuestKit-closed");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * @return the kits made and not yet cleared, oldest first
     */
    public static List<RTMPGuestKit> getActiveKits() {
        return new ArrayList<>(activeKits);
    }

    /**
     * Puts a device on or off line (all are on line at first). Taking it off line closes its
     * streams with ERR_CLOSED_BY_PEER.
     */
    public static void setDeviceOnline(String deviceno, boolean online) {
        deviceOnline.put(deviceno, online);
        if (!online) {
            for (RTMPGuestKit kit : activeKits) {
                if (kit.connected && deviceno.equals(deviceOf(kit.url))) {
                    kit.closeStream(ERR_CLOSED_BY_PEER);
                }
            }
        }
    }

    /**
     * Sets a device's battery level in percent (80 at first); connected streams of that device
     * get its new status message.
     */
    public static void setDeviceBattery(String deviceno, int percent) {
        deviceBattery.put(deviceno, percent);
        for (RTMPGuestKit kit : activeKits) {
            if (deviceno.equals(deviceOf(kit.url))) {
                kit.receiveIOCtrlMessage(statusMessage(deviceno));
            }
        }
    }

    /**
     * Clears every active kit and puts every device back on line at the first battery level.
     */
    public static void resetAll() {
        for (RTMPGuestKit kit : activeKits) {
            kit.Clear();
        }
        deviceOnline.clear();
        deviceBattery.clear();
    }

    // ---------------------------------------------------------------- the device's side

    private void stopPlayThread() {
        Thread thread = playThread;
        playThread = null;
        connected = false;
        talking = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private boolean isCurrent(Thread thread) {
        return playThread == thread;
    }

    /**
     * The play thread: connect, then frames and status until stopped.
     */
    private void play(Thread self) {
        try {
            Thread.sleep(CONNECT_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        String deviceno = deviceOf(url);
        if (TextUtils.isEmpty(deviceno) || Boolean.FALSE.equals(deviceOnline.get(deviceno))) {
            synchronized (this) {
                if (!isCurrent(self)) {
                    return;
                }
                playThread = null;
            }
            AnyRTMP.Inst().log("connect failed " + url);
            RTMPGuestHelper h = helper;
            if (h != null) {
                h.OnRtmplayerClosed(ERR_CONNECT);
            }
            return;
        }
        synchronized (this) {
            if (!isCurrent(self)) {
                return;
            }
            connected = true;
        }
        RTMPGuestHelper h = helper;
        if (h != null) {
            h.OnRtmplayerOK();
        }
        drawFrame();
        h = helper;
        if (isCurrent(self) && h != null) {
            h.OnVideoFirstFrame();
        }
        if (isCurrent(self)) {
            receiveIOCtrlMessage(statusMessage(deviceno));
        }
        int frames = 1;
        while (isCurrent(self)) {
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (!isCurrent(self)) {
                return;
            }
            drawFrame();
            frames++;
            h = helper;
            if (frames % FRAMES_PER_STATUS == 0 && h != null) {
                h.OnRtmplayerStatus(CACHE_MILLIS, RECORD_BYTES_PER_SECOND);
            }
        }
    }

    private void drawFrame() {
        VideoRenderer r = renderer;
        if (r != null) {
            r.renderFrame(FRAME_WIDTH, FRAME_HEIGHT);
        }
    }

    private static String deviceOf(String url) {
        if (url == null) {
            return "";
        }
        int colon = url.indexOf(':');
        return colon < 0 ? url : url.substring(0, colon);
    }

    private static String statusMessage(String deviceno) {
        Integer battery = deviceBattery.get(deviceno);
        return "authorize_resp,OK,{\"p\":\"" + (battery == null ? DEFAULT_BATTERY : battery) + "\"}";
    }

    /**
     * The start of an MP4 file: an ftyp box, then an mdat box running to the end of the file
     * (size 0), which the recording fills.
     */
    private static byte[] mp4Header() {
        return new byte[]{
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 0, 'm', 'd', 'a', 't'};
    }

    /**
     * Brings the recording up to the length of stream received since StartRecord. Called with
     * recordLock held.
     */
    private void appendRecording() {
        if (recordFile == null) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - recordStartUptime;
        long target = mp4Header().length + elapsed * RECORD_BYTES_PER_SECOND / 1000;
        if (target <= recordWritten) {
            return;
        }
        byte[] chunk = new byte[8192];
        try (OutputStream out = new FileOutputStream(recordFile, true)) {
            while (recordWritten < target) {
                int n = (int) Math.min(chunk.length, target - recordWritten);
                for (int i = 0; i < n; i++) {
                    chunk[i] = (byte) (recordWritten + i);
                }
                out.write(chunk, 0, n);
                recordWritten += n;
            }
        } catch (IOException e) {
            Log.w(TAG, "record: " + e.getMessage());
        }
    }
}
