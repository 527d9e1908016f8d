package com.drarevan.pumpkii.mvp.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseDialogX;
import com.drarevan.pumpkii.utils.ui.CircleProgressView;

/**
 * The loading dialog that BaseActivity and BaseFragment show while a request runs: a spinning
 * ring over a short text. It cannot be cancelled by the user; the screen dismisses it when the
 * answer arrives.
 */
public class ProgressDialog extends BaseDialogX {

    @BindView(R.id.view_dialog_progress)
    CircleProgressView viewDialogProgress;
    @BindView(R.id.tv_dialog_progress)
    TextView tvDialogProgress;

    @Override
    protected void initView(View view) {
        viewDialogProgress.setVisibility(View.VISIBLE);
        tvDialogProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void config(Dialog dialog) {
        // Neither back nor an outside tap closes it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initOnStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.2f;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_progress;
    }

    @Override
    protected int setStyle() {
        return R.style.DialogFragment;
    }
}
