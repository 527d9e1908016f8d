/*
 * Binds UnPairActivity's return arrow, title and id texts, and sends clicks on the return arrow
 * and the unpair button to onViewClicked. The two clickable views are kept so unbind can remove
 * their listeners. unbind nulls the three fields and throws if it is called again.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

/**
 * 解除设备绑定
 */
public class UnPairActivity_ViewBinding implements Unbinder {
    private UnPairActivity target;

    /**
     * This view and the next one are kept only so unbind can detach their listeners.
     */
    private View view7f09016c;

    private View view7f0902f3;

    public UnPairActivity_ViewBinding(UnPairActivity target) {
        // The decor view is the root, so every id must be in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public UnPairActivity_ViewBinding(final UnPairActivity target, View source) {
        this.target = target;

        View view;
        // Found once and then cast, so the same view is both the imageView field and the click
        // source.
        view = Utils.findRequiredView(source, R.id.iv_title_layout_white_return, "field 'imageView' and method 'onViewClicked'");
        target.imageView = Utils.castView(view, R.id.iv_title_layout_white_return, "field 'imageView'", ImageView.class);
        view7f09016c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvUnpair = Utils.findRequiredViewAsType(source, R.id.tv_unpair_title, "field 'tvUnpair'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_unpair_id, "field 'tvId'", TextView.class);
        // The unpair button gets a listener only; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.tv_unpair, "method 'onViewClicked'");
        view7f0902f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UnPairActivity target = this.target;
        // A repeat call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.tvUnpair = null;
        target.tvId = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // classes.
        view7f09016c.setOnClickListener(null);
        view7f09016c = null;
        view7f0902f3.setOnClickListener(null);
        view7f0902f3 = null;
    }
}
