/*
 * Lets the user unpair the device whose number arrives in the "device" extra. A tap on unpair
 * opens a confirmation dialog. On confirm, a JSON body with the device number and the logged-in
 * user's mid is sent through UnpairPresenter. Success returns RESULT_OK with the extra "s" set to
 * "OK" and closes the screen. An error shows a toast and leaves the screen open, and a token error
 * sends the user back to log in.
 */
package com.drarevan.pumpkii.mvp.view.activity.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.UnpairContact;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.persenter.UnpairPresenter;
import com.drarevan.pumpkii.mvp.view.dialog.DefaultDialog;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.Utils;

/**
 * 解除设备绑定
 */
public class UnPairActivity extends BaseActivity<UnpairContact.View,UnpairContact.Presenter>implements UnpairContact.View{
    @BindView(R.id.tv_unpair_title)
    TextView tvUnpair;
    @BindView(R.id.tv_unpair_id)
    TextView tvId;
    @BindView(R.id.iv_title_layout_white_return)
    ImageView imageView;

    @Override
    protected UnpairContact.Presenter initPresenter() {
        // Sets mPresenter directly and also returns it, attached to this view.
        mPresenter= new UnpairPresenter();
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unpair;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        tvUnpair.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));
        Glide.with(this)
                .load(R.drawable.ic_arrow_left)
                .into(imageView);
        // String concatenation turns a missing extra into the text "NO：null".
        tvId.setText("NO："+getIntent().getStringExtra("device"));
    }


    @OnClick({R.id.iv_title_layout_white_return, R.id.tv_unpair})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_layout_white_return:
                finish();
                break;
            case R.id.tv_unpair:
                new DefaultDialog.Builder()
                        .tipsContent(R.string.dialog_tips_unpair)
                        .cancelText(R.string.dialog_cancel)
                        .onSureClickListener(new DefaultDialog.OnSureClickListener() {
                            @Override
                            public void sure() {
                                // The loading dialog opens only after confirmation; unpairSus,
                                // showError or inTokenError closes it.
                                showDialog();
                                // The body becomes {"deviceno": device extra, "mid": logged-in
                                // mid} and is sent as a string.
                                JsonObject jsonObject=new JsonObject();
                                jsonObject.addProperty("deviceno",getIntent().getStringExtra("device"));
                                jsonObject.addProperty("mid", Utils.getLoginNews().data.mid);
                                mPresenter.unpair(jsonObject.toString());
                            }

                            // Cancel sends nothing.
                            @Override
                            public void cancel() {

                            }
                        })
                        .build()
                        .show(getSupportFragmentManager(), "");
                break;

        }
    }

    @Override
    public void unpairSus(Base bindingResponse) {
        //取消绑定成功，返回结果并关闭界面
        disMissDialog();
        // A caller that started this screen for a result gets RESULT_OK together with the "s"
        // extra.
        setResult(RESULT_OK,new Intent().putExtra("s","OK"));
        finish();
    }

    @Override
    public void showError(int errorCode, String msg) {
        disMissDialog();
        // The screen stays open after an error, so the user can try to unpair again.
        ToastUtils.showToast(msg);
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        reStartLogin();
    }
}
