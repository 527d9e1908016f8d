/*
 * Shows the code-connection screen with its styled title and a back arrow loaded through Glide.
 * The back arrow closes the screen, and the next button is bound but does nothing.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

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

/**
 * 二维码链接设备
 */
public class CodeConnectActivity extends BaseActivity {
    @BindView(R.id.iv_title_layout_white_return)
    ImageView ivReturn;
    @BindView(R.id.tv_code_title)
    TextView textView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_connect;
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
        Glide.with(this)
                .load(R.drawable.ic_arrow_left)
                .into(ivReturn);
        textView.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));
    }

    @OnClick({R.id.iv_title_layout_white_return, R.id.tv_code_next})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_title_layout_white_return:
                finish();
                break;
            // Clicks on the next button reach this branch, which does nothing.
            case R.id.tv_code_next:
                break;
            default:
                break;
        }
    }
}
