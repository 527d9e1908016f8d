/*
 * Wires the three menu entries in a HomeMenuDialog's layout to its onViewClicked method, and
 * removes that wiring in unbind. The constructor looks up each required view, keeps it in a field
 * and installs a debouncing click listener that passes the tapped view on. unbind undoes this for
 * all three views and clears the target.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

public class HomeMenuDialog_ViewBinding implements Unbinder {
    private HomeMenuDialog target;

    private View view7f0902f3;
    private View view7f0902fb;
    private View view7f0902eb;

    public HomeMenuDialog_ViewBinding(HomeMenuDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source; the description string
        // names the target method in that error.
        view = Utils.findRequiredView(source, R.id.tv_wifi_setting, "method 'onViewClicked'");
        view7f0902fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_unpair, "method 'onViewClicked'");
        view7f0902f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
        view7f0902eb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener is removed, so the views no longer keep a path back to the dialog.
        view7f0902fb.setOnClickListener(null);
        view7f0902fb = null;
        view7f0902f3.setOnClickListener(null);
        view7f0902f3 = null;
        view7f0902eb.setOnClickListener(null);
        view7f0902eb = null;
    }
}
