package com.drarevan.pumpkii.mvp.view.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.CommitNewPwdContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.CommitNewPwdPresenter;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.utils.StringUtil;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

/**
 * Last step of "forgot password": the account from UpdatePwdActivity (extra {@link #EXTRA_ACCOUNT})
 * gets a new password typed twice. The presenter sends it with the code typed there (extra
 * {@link #EXTRA_CODE}), which the server checks, signs in with it and reports loginSus, which opens
 * the main screen on a fresh task.
 */
public class CommitNewPwdActivity extends BaseActivity<CommitNewPwdContract.View, CommitNewPwdContract.Presenter>
        implements CommitNewPwdContract.View, View.OnClickListener {

    /** The account (e-mail address or phone number). */
    public static final String EXTRA_ACCOUNT = "user_account";
    /** The verification code typed for the account, checked by the server with the new password. */
    public static final String EXTRA_CODE = "code";

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAccount;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private TextView tvCommit;
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_new_pwd;
    }

    @Override
    protected CommitNewPwdContract.Presenter initPresenter() {
        CommitNewPwdPresenter presenter = new CommitNewPwdPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected void initViews() {
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvCommitPwdTitle);
        tvTitle.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));
        tvAccount = findViewById(R.id.tvCommitPwdAccount);
        etNewPwd = findViewById(R.id.etNewPwd);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
        tvCommit = findViewById(R.id.tvCommitPwd);
        tvCommit.setOnClickListener(this);
        StringUtil.setEditTextInhibitInputSpeChat(etNewPwd);
        StringUtil.setEditTextInhibitInputSpeChat(etConfirmPwd);
    }

    @Override
    protected void initDatas() {
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        tvAccount.setText(account == null ? "" : account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCommitPwd:
                XBounceUtil.startXBounce(v);
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(R.string.toast_input_account);
                    return;
                }
                String pwd = etNewPwd.getText().toString();
                String confirm = etConfirmPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(R.string.changepass_newhint);
                    return;
                }
                if (TextUtils.isEmpty(confirm)) {
                    ToastUtils.showToast(R.string.changepass_confirmhit);
                    return;
                }
                if (!pwd.equals(confirm)) {
                    ToastUtils.showToast(R.string.toast_pwd_not_the_same);
                    return;
                }
                showDialog();
                mPresenter.commitNewPwd(account, pwd, getIntent().getStringExtra(EXTRA_CODE));
                break;
        }
    }

    @Override
    public void commitPwdSus(Base base) {
        // The new password is saved; the presenter goes on to sign in, so the dialog stays.
        ToastUtils.showToast(R.string.toast_change_sus);
    }

    @Override
    public void loginSus(LoginBean loginBean) {
        disMissDialog();
        // A fresh task: back from the main screen must not return to sign-in or this flow.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(int code, String msg) {
        disMissDialog();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(R.string.toast_neterror);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        reStartLogin();
    }
}
