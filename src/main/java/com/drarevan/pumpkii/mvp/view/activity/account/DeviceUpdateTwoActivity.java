/*
 * Shows a fixed layout with no presenter and no data loading; its only behavior is the back image,
 * found in initViews, which finishes the activity.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.view.View;
import android.widget.ImageView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;

public class DeviceUpdateTwoActivity extends BaseActivity {
    private ImageView imageView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_deviceupdatetwo;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        imageView = findViewById(R.id.ivBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUpdateTwoActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {

    }
}
