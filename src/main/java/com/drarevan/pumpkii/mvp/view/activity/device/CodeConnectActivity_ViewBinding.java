/*
 * Binds CodeConnectActivity's return arrow and title text, and sends clicks on the return arrow
 * and the next button to onViewClicked. The two clickable views are kept so unbind can remove
 * their listeners. unbind can run once, and a second call throws.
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
 * 二维码链接设备
 */
public class CodeConnectActivity_ViewBinding implements Unbinder {
    private CodeConnectActivity target;

    /**
     * This view and the next one are kept only so unbind can detach their listeners.
     */
    private View view7f09016c;

    private View view7f0902b7;

    public CodeConnectActivity_ViewBinding(CodeConnectActivity target) {
        // Uses the decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public CodeConnectActivity_ViewBinding(final CodeConnectActivity target, View source) {
        this.target = target;

        View view;
        // Found once and then cast, so the same view is both the ivReturn field and the click
        // source.
        view = Utils.findRequiredView(source, R.id.iv_title_layout_white_return, "field 'ivReturn' and method 'onViewClicked'");
        target.ivReturn = Utils.castView(view, R.id.iv_title_layout_white_return, "field 'ivReturn'", ImageView.class);
        view7f09016c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.textView = Utils.findRequiredViewAsType(source, R.id.tv_code_title, "field 'textView'", TextView.class);
        // The next button gets a listener but no field.
        view = Utils.findRequiredView(source, R.id.tv_code_next, "method 'onViewClicked'");
        view7f0902b7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CodeConnectActivity target = this.target;
        // target becomes null after the first unbind, so this check rejects any repeat call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.textView = null;

        // Listeners are removed before their references are dropped, so the views stop pointing
        // back to the activity.
        view7f09016c.setOnClickListener(null);
        view7f09016c = null;
        view7f0902b7.setOnClickListener(null);
        view7f0902b7 = null;
    }
}
