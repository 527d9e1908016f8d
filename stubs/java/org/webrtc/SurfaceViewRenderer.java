/*
 * Stand-in for the video SDK's on-screen renderer (org.webrtc.SurfaceViewRenderer): a SurfaceView
 * that the player draws decoded frames into. Frames come from the RTMP player stand-in through a
 * VideoRenderer; each one is painted as a black frame when the surface can be locked, and counted.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {

    /**
     * Told about rendering events; the app passes none.
     */
    public interface RendererEvents {
    }

    private volatile EglBase.Context sharedContext;
    private volatile int framesRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before frames are drawn; frames that arrive earlier are dropped.
     *
     * @param sharedContext the player's EGL context
     * @param events        not used: the app passes null
     */
    public void init(EglBase.Context sharedContext, RendererEvents events) {
        this.sharedContext = sharedContext;
        this.framesRendered = 0;
    }

    /**
     * Releases what init took; frames that arrive afterwards are dropped until init is called again.
     */
    public void release() {
        sharedContext = null;
    }

    /**
     * Draws one decoded frame of the given size. Called by VideoRenderer off the main thread.
     */
    void renderFrame(int width, int height) {
        if (sharedContext == null) {
            return;
        }
        SurfaceHolder holder = getHolder();
        try {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                holder.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            // No surface yet (view not attached): the frame is still counted as delivered.
        }
        framesRendered++;
    }

    /**
     * @return how many frames were drawn since init
     */
    public int getFramesRendered() {
        return framesRendered;
    }
}
