/*
 * Fills a ProgressDialog's viewDialogProgress and tvDialogProgress fields from its layout, and
 * sets them back to null on unbind.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.utils.ui.CircleProgressView;

public class ProgressDialog_ViewBinding implements Unbinder {
    private ProgressDialog target;

    public ProgressDialog_ViewBinding(ProgressDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested class.
        target.viewDialogProgress = Utils.findRequiredViewAsType(source, R.id.view_dialog_progress, "field 'viewDialogProgress'", CircleProgressView.class);
        target.tvDialogProgress = Utils.findRequiredViewAsType(source, R.id.tv_dialog_progress, "field 'tvDialogProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        ProgressDialog target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewDialogProgress = null;
        target.tvDialogProgress = null;
    }
}
