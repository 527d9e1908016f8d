/*
 * Binds BTConnectActivity's view fields from a root view and sends clicks on the return arrow, the
 * next button and the agree icon to the activity's onViewClicked. Each of these three views is
 * found once, cast into its field, and kept in a private field so unbind can remove its listener.
 * The remaining views are only assigned to fields. unbind nulls every field and can succeed once;
 * a second call throws.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;

/**
 * 手机蓝牙链接设备
 */
public class BTConnectActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is how a repeated unbind is detected.
     */
    private BTConnectActivity target;

    /**
     * This and the next two views are kept only so unbind can remove their click listeners.
     */
    private View view7f09016c;

    private View view7f0902ae;

    private View view7f09014e;

    public BTConnectActivity_ViewBinding(BTConnectActivity target) {
        // Uses the window's decor view as the root, so every id must be inside this activity's
        // window.
        this(target, target.getWindow().getDecorView());
    }

    public BTConnectActivity_ViewBinding(final BTConnectActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout change fails here at startup rather than later.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_bt_title, "field 'tvTitle'", TextView.class);
        // The view is found once and then cast, so the same object serves as both the field and
        // the click source.
        view = Utils.findRequiredView(source, R.id.iv_title_layout_white_return, "field 'ivReturn' and method 'onViewClicked'");
        target.ivReturn = Utils.castView(view, R.id.iv_title_layout_white_return, "field 'ivReturn'", ImageView.class);
        view7f09016c = view;
        // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners share onViewClicked, which tells the views apart by their
                // id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bt_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_bt_next, "field 'tvNext'", TextView.class);
        view7f0902ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bt_agree, "field 'ivAgree' and method 'onViewClicked'");
        target.ivAgree = Utils.castView(view, R.id.iv_bt_agree, "field 'ivAgree'", ImageView.class);
        view7f09014e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The views from here on get fields only and no listeners.
        target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_bt_agree, "field 'tvAgree'", TextView.class);
        target.ivStep1 = Utils.findRequiredViewAsType(source, R.id.iv_bt_step1, "field 'ivStep1'", ImageView.class);
        target.etWifiName = Utils.findRequiredViewAsType(source, R.id.et_bt_wifi_name, "field 'etWifiName'", EditText.class);
        target.etWifiPW = Utils.findRequiredViewAsType(source, R.id.et_bt_wifi_password, "field 'etWifiPW'", EditText.class);
        target.tvPW = Utils.findRequiredViewAsType(source, R.id.tv_bt_password, "field 'tvPW'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_bt_wifiname, "field 'tvName'", TextView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.iv_bt_progress, "field 'ivProgress'", ImageView.class);
        target.ivSus = Utils.findRequiredViewAsType(source, R.id.iv_bt_step_sus, "field 'ivSus'", ImageView.class);
        target.tvGreat = Utils.findRequiredViewAsType(source, R.id.tv_bt_step_great, "field 'tvGreat'", TextView.class);
        target.tvSus = Utils.findRequiredViewAsType(source, R.id.tv_bt_step_sus, "field 'tvSus'", TextView.class);
    }

    @Override
    public void unbind() {
        BTConnectActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivReturn = null;
        target.tvNext = null;
        target.ivAgree = null;
        target.tvAgree = null;
        target.ivStep1 = null;
        target.etWifiName = null;
        target.etWifiPW = null;
        target.tvPW = null;
        target.tvName = null;
        target.ivProgress = null;
        target.ivSus = null;
        target.tvGreat = null;
        target.tvSus = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listener classes.
        view7f09016c.setOnClickListener(null);
        view7f09016c = null;
        view7f0902ae.setOnClickListener(null);
        view7f0902ae = null;
        view7f09014e.setOnClickListener(null);
        view7f09014e = null;
    }
}
