/*
 * Stand-in for the video SDK's frame sink (org.webrtc.VideoRenderer): wraps a SurfaceViewRenderer
 * and gives the player a numeric handle for it (GetRenderPointer), through which the RTMP player
 * stand-in finds the renderer again and hands it frames.
 */
package org.webrtc;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderer {

    private static final AtomicLong nextPointer = new AtomicLong(1);
    private static final Map<Long, WeakReference<VideoRenderer>> renderers = new ConcurrentHashMap<>();

    private final SurfaceViewRenderer target;
    private final long pointer;

    public VideoRenderer(SurfaceViewRenderer target) {
        this.target = target;
        this.pointer = nextPointer.getAndIncrement();
        renderers.put(pointer, new WeakReference<>(this));
    }

    /**
     * @return the handle the player is given to draw into this renderer (never 0)
     */
    public long GetRenderPointer() {
        return pointer;
    }

    /**
     * @return the renderer behind a handle from GetRenderPointer, or null (0, unknown or gone)
     */
    public static VideoRenderer fromRenderPointer(long pointer) {
        WeakReference<VideoRenderer> ref = renderers.get(pointer);
        VideoRenderer renderer = ref == null ? null : ref.get();
        if (ref != null && renderer == null) {
            renderers.remove(pointer);
        }
        return renderer;
    }

    /**
     * Draws one decoded frame of the given size on the wrapped view.
     */
    public void renderFrame(int width, int height) {
        target.renderFrame(width, height);
    }
}
