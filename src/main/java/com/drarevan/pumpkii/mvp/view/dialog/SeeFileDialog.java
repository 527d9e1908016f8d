/*
 * Full-screen viewer for one file path: paths ending in mp4 play in a GSY video player, and any
 * other path loads as a zoomable image through Glide. setPath must be called before the view is
 * created, because initView reads it. Playback pauses in onPause and the player is released in
 * onDestroy; the close icon dismisses the dialog.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseDialogX;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import uk.co.senab.photoview.PhotoView;

public class SeeFileDialog extends BaseDialogX {

    @BindView(R.id.iv_dialog)
    PhotoView imageView;
    @BindView(R.id.videoview)
    StandardGSYVideoPlayer videoView;

    private String path;
    @BindView(R.id.iv_dis)
    ImageView ivD;

    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public void onPause() {
        super.onPause();
        videoView.getCurrentPlayer().onVideoPause();
    }

    private static final String TAG = "SeeFileDialog";

    @Override
    protected void initView(View view) {
        // The file type comes from the last three characters, so the path needs at least three.
        // For example, "clip.mp4" gives "mp4" and plays as video, while "clip.MP4" or "a.jpg"
        // takes the image branch.
        String extension = path.substring(path.length()-3);
        Log.i(TAG, "initView: "+extension);
        if (extension.equals("mp4")){
            videoView.setUp(path, true, null, "详情");
            // The title text, back button and fullscreen button are hidden right after setup; then
            // playback starts and the player is made visible.
            videoView.getTitleTextView().setVisibility(View.GONE);
            videoView.getBackButton().setVisibility(View.GONE);
            videoView.getFullscreenButton().setVisibility(View.GONE);
            videoView.startPlayLogic();
            videoView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(path).into(imageView);
        }
        ivD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected void initOnStart() {
        // Stretches the window to fill the screen, centred, with the content behind dimmed by
        // half.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected void config(Dialog dialog) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_see_file;
    }

    @Override
    protected int setStyle() {
        return R.style.DialogFragment1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released on destroy even when an image was shown instead.
        if (videoView != null) {
            videoView.getCurrentPlayer().release();
        }
    }
}
