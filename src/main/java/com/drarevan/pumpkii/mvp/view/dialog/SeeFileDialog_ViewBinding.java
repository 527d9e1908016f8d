/*
 * Fills SeeFileDialog's imageView, videoView and ivD fields from its layout, and clears them on
 * unbind. All three are looked up whatever the file type, so the layout must contain each of them.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import uk.co.senab.photoview.PhotoView;

public class SeeFileDialog_ViewBinding implements Unbinder {
    private SeeFileDialog target;

    public SeeFileDialog_ViewBinding(SeeFileDialog target, View source) {
        this.target = target;

        // A missing id, or a view of a different class, makes the lookup throw.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_dialog, "field 'imageView'", PhotoView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoView'", StandardGSYVideoPlayer.class);
        target.ivD = Utils.findRequiredViewAsType(source, R.id.iv_dis, "field 'ivD'", ImageView.class);
    }

    @Override
    public void unbind() {
        SeeFileDialog target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.videoView = null;
        target.ivD = null;
    }
}
