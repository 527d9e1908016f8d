/*
 * Popup menu with share, unpair and Wi-Fi setting entries, placed at a screen position the caller
 * gives. setLocation and setOnDialogClickListener must be called before the dialog shows:
 * initOnStart reads the location to place the window, and onViewClicked passes each tap to the
 * listener. The clicks are wired through @OnClick to HomeMenuDialog_ViewBinding.
 */
package com.drarevan.pumpkii.mvp.view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseDialogX;
import com.drarevan.pumpkii.mvp.model.data.Location;

public class HomeMenuDialog extends BaseDialogX {

    private OnDialogClickListener onDialogClickListener;
    private Location location;

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initOnStart() {
        // Gravity TOP|START makes x and y offsets from the top-left corner. The float coordinates
        // are truncated, so a location of (120.7, 300.2) places the window at (120, 300).
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = 0.4f;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) location.getX();
        params.y = (int) location.getY();
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected void config(Dialog dialog) {

    }

    @OnClick({R.id.tv_share, R.id.tv_unpair, R.id.tv_wifi_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_wifi_setting:
                onDialogClickListener.settingWiFi();
                break;
            case R.id.tv_unpair:
                onDialogClickListener.unpair();
                break;
            case R.id.tv_share:
                onDialogClickListener.share();
                break;
        }
        // Any of the three entries dismisses the menu, but only after the listener call returns.
        dismiss();
    }

    private Location getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Returns the view's top-left position on screen, with y moved 12dp lower.
        return new Location(location[0], location[1] + SizeUtils.dp2px(12f));
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void unpair();
        void share();

        void settingWiFi();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_menu;
    }

    @Override
    protected int setStyle() {
        return R.style.DialogFragment;
    }
}
