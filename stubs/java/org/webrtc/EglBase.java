/*
 * Stand-in for the video SDK's shared EGL (OpenGL) holder (org.webrtc.EglBase). No GL context is
 * made here: the object only stands for the context that the player and its renderers share.
 */
package org.webrtc;

public class EglBase {

    /**
     * Stands for the EGL context the renderers are initialised with.
     */
    public static final class Context {
        private Context() {
        }
    }

    private final Context context = new Context();

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
