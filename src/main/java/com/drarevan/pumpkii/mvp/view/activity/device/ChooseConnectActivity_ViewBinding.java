/*
 * Binds ChooseConnectActivity's title text and return arrow, and sends clicks on the return arrow,
 * the Bluetooth frame and the code frame to onViewClicked. It keeps the three clickable views so
 * unbind can remove their listeners. unbind nulls the two fields and throws if it is called a
 * second time.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class ChooseConnectActivity_ViewBinding implements Unbinder {
    private ChooseConnectActivity target;

    /**
     * This and the next two views are kept only so unbind can detach their click listeners.
     */
    private View view7f09016c;

    private View view7f0900f3;

    private View view7f0900f4;

    public ChooseConnectActivity_ViewBinding(ChooseConnectActivity target) {
        // The decor view is the root, so all ids are looked up in this activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public ChooseConnectActivity_ViewBinding(final ChooseConnectActivity target, View source) {
        this.target = target;

        View view;
        target.tvPattern = Utils.findRequiredViewAsType(source, R.id.tv_choose_pattern, "field 'tvPattern'", TextView.class);
        // The return arrow is both a field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.iv_title_layout_white_return, "field 'imageView' and method 'onViewClicked'");
        target.imageView = Utils.castView(view, R.id.iv_title_layout_white_return, "field 'imageView'", ImageView.class);
        view7f09016c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The two frames get only a listener and no field, which matches the activity declaring no
        // field for them.
        view = Utils.findRequiredView(source, R.id.fl_choose_bt, "method 'onViewClicked'");
        view7f0900f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_choose_code, "method 'onViewClicked'");
        view7f0900f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseConnectActivity target = this.target;
        // Throws on a second call, because target was already set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPattern = null;
        target.imageView = null;

        // Each listener is removed before its reference is dropped, so the views no longer point
        // back to the activity.
        view7f09016c.setOnClickListener(null);
        view7f09016c = null;
        view7f0900f3.setOnClickListener(null);
        view7f0900f3 = null;
        view7f0900f4.setOnClickListener(null);
        view7f0900f4 = null;
    }
}
