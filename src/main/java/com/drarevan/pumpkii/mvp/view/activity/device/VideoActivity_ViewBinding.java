package com.drarevan.pumpkii.mvp.view.activity.device;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * 摄像头界面
 */
public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    private View view7f090173;

    private View view7f090174;

    private View view7f090171;

    private View view7f09016f;

    /**
     * Uses the decor view, so the content view must already be set.
     */
    public VideoActivity_ViewBinding(VideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The two speak buttons are bound as fields and click targets. The return and feed buttons
     * are click targets only. The touch listeners of the arrows, the tilt buttons and the video
     * area are set later by the activity itself.
     */
    public VideoActivity_ViewBinding(final VideoActivity target, View source) {
        this.target = target;

        View view;
        target.surfaceViewRenderer = Utils.findRequiredViewAsType(source, R.id.suface_view, "field 'surfaceViewRenderer'", SurfaceViewRenderer.class);
        target.tvFps = Utils.findRequiredViewAsType(source, R.id.tv_fps, "field 'tvFps'", TextView.class);
        target.ivCable = Utils.findRequiredViewAsType(source, R.id.iv_video_cable, "field 'ivCable'", ImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'frameLayout'", FrameLayout.class);
        target.tv_record_video_time = Utils.findRequiredViewAsType(source, R.id.tv_record_video_time, "field 'tv_record_video_time'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_video_speak, "field 'ivSpeak' and method 'onViewClicked'");
        target.ivSpeak = Utils.castView(view, R.id.iv_video_speak, "field 'ivSpeak'", ImageView.class);
        view7f090173 = view;
        // Both speak buttons call onViewClicked, which tells them apart from the return and feed
        // buttons by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_speaked, "field 'ivSpeaked' and method 'onViewClicked'");
        target.ivSpeaked = Utils.castView(view, R.id.iv_video_speaked, "field 'ivSpeaked'", ImageView.class);
        view7f090174 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video_video, "field 'ivVideo'", ImageView.class);
        // No field for iv_video_retrun or iv_video_food. Their views are kept only so unbind can
        // remove the listeners.
        view = Utils.findRequiredView(source, R.id.iv_video_retrun, "method 'onViewClicked'");
        view7f090171 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_food, "method 'onViewClicked'");
        view7f09016f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The list keeps the @BindViews order: right, left, down, up, picture, video.
        target.imageViewList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.iv_camera_move_right, "field 'imageViewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_camera_move_left, "field 'imageViewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_camera_move_down, "field 'imageViewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_camera_move_up, "field 'imageViewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_video_picture, "field 'imageViewList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_video_video, "field 'imageViewList'", ImageView.class));
    }

    /**
     * Clears every bound field and the four click listeners. A second call throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        VideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.surfaceViewRenderer = null;
        target.tvFps = null;
        target.ivCable = null;
        target.frameLayout = null;
        target.tv_record_video_time = null;
        target.ivSpeak = null;
        target.ivSpeaked = null;
        target.ivVideo = null;
        target.imageViewList = null;

        view7f090173.setOnClickListener(null);
        view7f090173 = null;
        view7f090174.setOnClickListener(null);
        view7f090174 = null;
        view7f090171.setOnClickListener(null);
        view7f090171 = null;
        view7f09016f.setOnClickListener(null);
        view7f09016f = null;
    }
}
