/*
 * Lets the user choose how to connect a device. The Bluetooth option opens BTConnectActivity,
 * passes on the "from" and "settingWifi" extras, and closes this screen. The code option only
 * shows a toast, and the back arrow closes the screen. There is no presenter.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.base.BaseContract;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;

public class ChooseConnectActivity extends BaseActivity {
    @BindView(R.id.iv_title_layout_white_return)
    ImageView imageView;
    @BindView(R.id.tv_choose_pattern)
    TextView tvPattern;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_connect;
    }

    @Override
    protected BaseContract.BasePresenter initPresenter() {
        // Returns null because this screen sends no requests.
        return null;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        // The typeface is loaded by its asset file name through TextStyleUtils.
        tvPattern.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));
        Glide.with(this)
                .load(R.drawable.ic_arrow_left)
                .into(imageView);
    }


    @OnClick({R.id.fl_choose_bt, R.id.fl_choose_code, R.id.iv_title_layout_white_return})
    public void onViewClicked(View view) {
        // The intent is made for every click but is used only in the Bluetooth case.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_title_layout_white_return:
                finish();
                break;
            case R.id.fl_choose_bt:
                intent.setClass(this, BTConnectActivity.class);
                // Extras are copied as strings; a missing extra is passed on as null.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("settingWifi", getIntent().getStringExtra("settingWifi"));
                startActivity(intent);
                // Finishes after starting the next screen, so going back from the Bluetooth screen
                // skips this one.
                finish();
                break;
            case R.id.fl_choose_code:
                ToastUtils.showToast(R.string.chooseCode);
                break;
            default:
                break;
        }
    }
}
