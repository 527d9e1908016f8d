/*
 * Stand-in for the camera device's P2P/RTMP SDK player callbacks (org.anyrtc.core.RTMPGuestHelper).
 * RTMPGuestKit calls these from its own threads, never from the main thread's queue, except
 * OnReceiveIOCtrlMessage for messages handed in through RTMPGuestKit.receiveIOCtrlMessage, which
 * runs on the thread that hands the message in.
 */
package org.anyrtc.core;

public interface RTMPGuestHelper {

    /**
     * The stream to the device is open.
     */
    void OnRtmplayerOK();

    /**
     * Reported about once a second while playing.
     *
     * @param cacheTime  milliseconds of stream buffered
     * @param curBitrate bytes per second received
     */
    void OnRtmplayerStatus(int cacheTime, int curBitrate);

    /**
     * The stream was closed by the device or the network (not by StopRtmpPlay).
     *
     * @param errCode why; see RTMPGuestKit.ERR_*
     */
    void OnRtmplayerClosed(int errCode);

    /**
     * A control message from the device.
     */
    void OnReceiveIOCtrlMessage(int type, byte[] data);

    /**
     * The first video frame was decoded.
     */
    void OnVideoFirstFrame();
}
