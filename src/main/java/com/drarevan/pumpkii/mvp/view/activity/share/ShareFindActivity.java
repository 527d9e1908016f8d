/*
 * Lets the user type another account to share with and look that user up. The complete button is
 * enabled only while the field has text. Pressing it reads the stored login, shows a dialog and
 * calls presenter.shareUser with the current mid and the typed account. shareUserSus takes the
 * first matching user and opens ShareUserActivity with that user's portrait, nickname, phone and
 * mid, then closes this screen.
 */
package com.drarevan.pumpkii.mvp.view.activity.share;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.contract.ShareFindContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.persenter.ShareFindPresenter;

/**
 * @describe：寻找认证
 */

public class ShareFindActivity extends BaseActivity<ShareFindContract.View, ShareFindContract.Presenter>
        implements View.OnClickListener, ShareFindContract.View {

    private ImageView ivBack;
    private EditText etAccount;
    private TextView tv_complete;

    @Override
    protected ShareFindContract.Presenter initPresenter() {
        ShareFindPresenter presenter = new ShareFindPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_find;
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        etAccount = findViewById(R.id.etAccount);
        tv_complete = findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the inactive background and blocks taps. Any text re-enables
                // the button.
                if (TextUtils.isEmpty(s)) {
                    tv_complete.setBackgroundResource(R.drawable.bg_change_pwd_action);
                    tv_complete.setClickable(false);
                } else {
                    tv_complete.setBackgroundResource(R.drawable.bg_change_pwd_selected);
                    tv_complete.setClickable(true);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tv_complete:
                // Still checks for empty text, in case the click arrives anyway.
                if (TextUtils.isEmpty(etAccount.getText().toString())) {
                    ToastUtils.showShort(R.string.share_account);
                    return;
                }

                // The stored login is parsed on every press. Without it, the press does nothing
                // and no dialog is shown.
                String userInfo = MMKVHelper.getInstance().getDefault().decodeString("user");
                LoginBean loginBean = new Gson().fromJson(userInfo, LoginBean.class);

                if (loginBean == null) {
                    return;
                }

                if (loginBean.data == null) {
                    return;
                }


                showDialog();
                // The dialog is dismissed in shareUserSus or showError.
                mPresenter.shareUser(loginBean.data.mid, etAccount.getText().toString());
                break;
        }
    }

    @Override
    public void shareSus(Base baseBean) {
    }

    @Override
    public void shareUserSus(LoginsBean loginsBean) {
        disMissDialog();
        // A null result, null data or an empty list dismisses the dialog and leaves the screen
        // open.
        if (loginsBean == null) {
            return;
        }

        if (loginsBean.data == null) {
            return;
        }

        LoginsBean.DataDTO user = null;
        if (loginsBean != null && loginsBean.data.size() > 0) {
            // Only the first returned user is used, even if several match.
            user = loginsBean.data.get(0);
        }

        if (user == null) {
            return;
        }

        ShareUserActivity.startShareUserActivity(this, user.headportrait, user.nickname, user.phone, user.mid);
        // Closes this screen so leaving ShareUserActivity does not return to the search.
        finish();
    }

    @Override
    public void showError(int errorCode, String msg) {
        // Dismisses the dialog and shows the server message as a short toast.
        disMissDialog();
        ToastUtils.showShort(msg);
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        // Dismisses the dialog, then sends the user back to login.
        reStartLogin();
    }
}
