/*
 * Confirmation dialog whose title, body and button texts are string resource ids, collected by a
 * Builder and copied into the dialog at construction. A value of 0 means unset: initView then
 * keeps the layout's own text, and the title and cancel button are made visible only when given an
 * id. Both buttons report through OnSureClickListener and then dismiss. Cancelling is turned off
 * in config, so the buttons are the way the dialog closes.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseDialogX;

public class DefaultDialog extends BaseDialogX {

    TextView tvContent;
    TextView tvCancel;
    TextView tvSure;
    TextView tvTitle;

    private int tipsContent;
    private int nextText;
    private int cancelText;
    private int title;

    private OnSureClickListener listener;

    /**
     * Copies the builder's values once, so later builder changes don't reach this dialog;
     * setListener can still replace the listener afterwards.
     */
    public DefaultDialog(Builder builder) {
        title = builder.title;
        tipsContent = builder.tipsContent;
        nextText = builder.nextText;
        cancelText = builder.cancelText;
        listener = builder.onSureClickListener;
    }

    @Override
    protected void initView(View view) {
        tvContent = view.findViewById(R.id.tv_default_content);
        tvCancel = view.findViewById(R.id.tv_default_cancel);
        tvSure = view.findViewById(R.id.tv_default_sure);
        tvTitle = view.findViewById(R.id.tv_default_title);
        if (tipsContent != 0) {
            tvContent.setText(tipsContent);
        }
        if (nextText != 0) {
            tvSure.setText(nextText);
        }
        // The listener is called before dismiss, and both happen only inside the null check, so
        // with no listener a cancel tap leaves the dialog open.
        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
                dismiss();
            }
        });
        // The cancel button is made visible only when a cancel text is given; otherwise it keeps
        // the visibility set in the layout.
        if (cancelText != 0) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelText);
        }

        if (title != 0) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // Same rule as cancel: sure() runs first, then dismiss, and only when a listener is set.
        tvSure.setOnClickListener(v -> {
            if (listener != null) {
                listener.sure();
                dismiss();
            }
        });
    }

    @Override
    protected void config(Dialog dialog) {
        // Turns off cancelling, so closing depends on the button handlers calling dismiss.
        setCancelable(false);
    }

    @Override
    protected void initOnStart() {
        // Each null check returns early and leaves the window's default layout; otherwise the
        // window is centred, wraps its content and dims what lies behind it by half.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    public void setListener(OnSureClickListener listener){
        this.listener = listener;
    }

    /**
     * Collects optional resource ids and the listener. Any setter left uncalled keeps 0 or null,
     * which the dialog treats as unset, and every setter returns this so calls can be chained.
     */
    public static class Builder {
        private OnSureClickListener onSureClickListener;
        private int title;
        private int tipsContent;
        private int nextText;
        private int cancelText;

        public Builder() {

        }

        public Builder onSureClickListener(OnSureClickListener onSureClickListener) {
            this.onSureClickListener = onSureClickListener;
            return this;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder cancelText(int text) {
            cancelText = text;
            return this;
        }

        public Builder nextText(int text) {
            nextText = text;
            return this;
        }

        public Builder tipsContent(int content) {
            this.tipsContent = content;
            return this;
        }

        public DefaultDialog build() {
            return new DefaultDialog(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_default;
    }

    @Override
    protected int setStyle() {
        return R.style.DialogFragment;
    }

    public interface OnSureClickListener {
        void cancel();
        void sure();
    }
}
