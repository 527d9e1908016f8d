/*
 * Shows another user's avatar, nickname and phone from Intent extras and, on confirm, asks the
 * presenter to share with that user. startShareUserActivity packs the four values under fixed
 * keys, and initDatas and onClick read them back. The confirm tap shows a loading dialog and calls
 * ShareFindPresenter.share with the logged-in user's mid from stored JSON, the target mid and the
 * application's device number. shareSus, showError and inTokenError are the presenter's callbacks,
 * and each one hides that dialog.
 */
package com.drarevan.pumpkii.mvp.view.activity.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drarevan.pumpkii.PumpkiiApplication;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.contract.ShareFindContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.persenter.ShareFindPresenter;
import com.drarevan.pumpkii.utils.RoundImageView;

/**
 * 分享用户界面
 *
 */
public class ShareUserActivity extends BaseActivity<ShareFindContract.View, ShareFindContract.Presenter>
implements View.OnClickListener, ShareFindContract.View {

    private ImageView ivBack;
    private RoundImageView ivHeader;
    private TextView tvAccount;
    private TextView tvContact;
    private TextView tvConfirm;

    @Override
    protected void initWindow() {
        ScreenUtils.setPortrait(this);
        BarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.colorTransparent));
    }

    /**
     * The extra keys written here must match the getStringExtra keys used in initDatas and
     * onClick, or those reads return null.
     */
    public static void startShareUserActivity(Context context, String user_header,
                                              String user_nick_name, String user_phone, String user_mid) {
        Intent intent = new Intent();
        intent.setClass(context, ShareUserActivity.class);
        intent.putExtra("user_header", user_header);
        intent.putExtra("user_nick_name", user_nick_name);
        intent.putExtra("user_phone", user_phone);
        intent.putExtra("user_mid", user_mid);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvConfirm:
                // The logged-in account is read back as JSON from the MMKV "user" entry; if that
                // entry is missing or has no data object, the tap does nothing and no loading
                // dialog appears.
                String json = MMKVHelper.getInstance().getDefault().decodeString("user");
                LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                if (loginBean != null && loginBean.data != null) {
                    // The loading dialog shown here stays up until shareSus, showError or
                    // inTokenError dismisses it.
                    showDialog();
                    PumpkiiApplication application = (PumpkiiApplication) getApplication();
                    // The arguments are, in order, the sharer's own mid, the target mid passed in
                    // through startShareUserActivity, and the device number held by the
                    // application object.
                    mPresenter.share(loginBean.data.mid, getIntent().getStringExtra("user_mid"), application.getDeviceno());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected ShareFindContract.Presenter initPresenter() {
        // The presenter is attached to this view before it is returned, so its result callbacks
        // below can reach the activity.
        ShareFindPresenter presenter = new ShareFindPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivHeader = findViewById(R.id.ivHeader);
        tvAccount = findViewById(R.id.tvAccount);
        tvContact = findViewById(R.id.tvContact);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Without an Intent, the avatar and texts keep their layout defaults.
        if (getIntent() == null) {
            return;
        }
        //加载头像
        Glide.with(this).load(getIntent().getStringExtra("user_header"))
                .error(R.drawable.ic_user_default)
                .placeholder(R.drawable.ic_user_default)
                .into(ivHeader);
        tvAccount.setText(getIntent().getStringExtra("user_nick_name"));
        tvContact.setText(getIntent().getStringExtra("user_phone"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_user;
    }

    @Override
    public void shareSus(Base bean) {
        // A successful share only hides the dialog and closes the screen; the response bean is not
        // read.
        disMissDialog();
        finish();
    }

    @Override
    public void shareUserSus(LoginsBean loginsBean) {

    }

    @Override
    public void showError(int errorNo, String msg) {
        disMissDialog();
        // The error code is ignored, and only the message is shown as a short toast.
        ToastUtils.showShort(msg);
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        // On a token error the loading dialog is hidden and the base class sends the user back to
        // login.
        reStartLogin();
    }
}
