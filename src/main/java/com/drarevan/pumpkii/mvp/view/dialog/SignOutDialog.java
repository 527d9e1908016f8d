/*
 * Sign-out confirmation dialog with a confirm and a cancel button, sized to 76% of the screen
 * width. Both buttons play a bounce on the tapped view. Cancel then dismisses; confirm dismisses
 * and calls OnSignOutListener.onSignOut only when a listener was set through setListener.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseDialogX;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

public class SignOutDialog extends BaseDialogX {

    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvTitle;

    private OnSignOutListener listener;

    @Override
    protected void initView(View view) {
        tvConfirm = view.findViewById(R.id.tvConfirm);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvTitle = view.findViewById(R.id.tvTitle);

        // The title's typeface is built from the named font file, using the host activity.
        tvTitle.setTypeface(TextStyleUtils.createTypeface(getActivity(), "pmzdbtt2.ttf"));

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBounceUtil.startXBounce(v);
                // dismiss is called before onSignOut, so the dialog is already closing when the
                // callback runs; with no listener, a confirm tap only bounces and the dialog stays
                // open.
                if (listener != null) {
                    dismiss();
                    listener.onSignOut();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XBounceUtil.startXBounce(v);
                dismiss();
            }
        });
    }

    @Override
    protected void initOnStart() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0.4f;
        // The width is in pixels from the default display; for example, 1080 × 0.76 = 820.8, which
        // is truncated to 820.
        params.width = (int) (getScreenWidth() * 0.76f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Reads the default display's metrics through the window service, so it needs the dialog to be
     * attached to a context.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    public void setListener(OnSignOutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void config(Dialog dialog) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign_out;
    }

    @Override
    protected int setStyle() {
        return R.style.DialogFragment;
    }

    public interface OnSignOutListener {
        void onSignOut();
    }

}
