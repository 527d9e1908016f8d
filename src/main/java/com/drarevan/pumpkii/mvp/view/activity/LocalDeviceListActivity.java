/*
 * Shows a screen of device choices where tapping any entry opens the next connection step and
 * closes this screen. Every child of llLocalDevices gets the same listener, so the tapped entry
 * does not change the target; only the isMain extra does. The close icon simply finishes, and no
 * presenter is used.
 */
package com.drarevan.pumpkii.mvp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.mvp.view.activity.device.BTConnectActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.ChooseConnectActivity;
import com.drarevan.pumpkii.utils.TextStyleUtils;

public class LocalDeviceListActivity extends BaseActivity {
    public static final String LOCAL_DEVICE = "local_device";

    @BindView(R.id.llLocalDevices)
    LinearLayout llLocalDevices;
    @BindView(R.id.ivClose)
    ImageView ivClose;


    @Override
    protected void initViews() {
        // Listeners are attached once to each child present when initViews runs; children added
        // later get none.
        for (int i = 0; i < llLocalDevices.getChildCount(); i++) {
            llLocalDevices.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // MainActivity sends isMain true, which leads to BTConnectActivity; when the
                    // extra is absent it defaults to false and ChooseConnectActivity opens.
                    if (getIntent().getBooleanExtra("isMain", false))
                        intent.setClass(LocalDeviceListActivity.this, BTConnectActivity.class);
                    else
                        intent.setClass(LocalDeviceListActivity.this, ChooseConnectActivity.class);
                    // The from extra is passed through unchanged, for example
                    // "SegoFragmentToSetWifi" when this screen was opened from MainActivity.
                    intent.putExtra("from", getIntent().getStringExtra("from"));
                    startActivity(intent);
                    // Finishing removes this list from the back stack, so pressing back on the
                    // next screen skips it.
                    finish();
                }
            });
        }
    }

    @Override
    protected void initDatas() {
        TextView tvTitles=findViewById(R.id.tvDeviceTip);
        tvTitles.setTypeface(TextStyleUtils.createTypeface(this,"pmzdbtt2.ttf"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initWindow() {
        // From Lollipop on, content is laid out behind a transparent status bar whose background
        // the window draws; older versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_device_list;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }
}
