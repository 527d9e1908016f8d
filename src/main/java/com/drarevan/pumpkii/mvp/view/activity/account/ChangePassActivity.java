/*
 * Lets a user change a password from three fields: old, new and confirm. A watcher on each field
 * colors that field's underline view by whether it is empty, then updates the complete button's
 * background and clickability from all three fields. Pressing complete runs ordered checks, shows
 * a progress dialog, and passes the user id from the launching intent plus the old and confirmed
 * passwords to ChangePwdPresenter. The presenter answers through changePwdSus, showError or
 * inTokenError, and each of these first dismisses that dialog.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.ChangePwdContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.ChangePwdPresenter;
import com.drarevan.pumpkii.utils.StringUtil;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

/**
 * 描述:修改密码界面
 */

public class ChangePassActivity extends BaseActivity<ChangePwdContract.View, ChangePwdContract.Presenter> implements
        View.OnClickListener, ChangePwdContract.View {
    private ImageView iv_back;
    //完成
    private TextView tv_change_pass_complete;
    //密码输入框
    private EditText et_change_pass_old, et_chang_pass_new, et_change_pass_confirm;
    //用户id
    public static final String EXTRA_MID = "user_mid";
    private View viewOld,viewNew,viewConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected ChangePwdContract.Presenter initPresenter() {
        // The presenter is attached to this view before it is returned to the base class, which
        // uses it as mPresenter in onClick.
        ChangePwdPresenter changePwdPresenter = new ChangePwdPresenter();
        changePwdPresenter.attachView(this);
        return changePwdPresenter;
    }

    @Override
    protected void initViews() {
        tv_change_pass_complete = findViewById(R.id.tv_change_pass_complete);
        tv_change_pass_complete.setOnClickListener(this);
        et_change_pass_old = findViewById(R.id.et_change_pass_old);
        et_chang_pass_new = findViewById(R.id.et_chang_pass_new);
        et_change_pass_confirm = findViewById(R.id.et_change_pass_confirm);
        viewOld = findViewById(R.id.viewOld);
        viewNew = findViewById(R.id.viewNew);
        viewConfirm = findViewById(R.id.viewConfirm);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // All three watchers do the same thing: after each edit they color their own underline by
        // emptiness, then recompute the button state from all three fields.
        et_change_pass_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)){
                    viewOld.setBackgroundColor(Color.parseColor("#82AED8"));
                }else{
                    viewOld.setBackgroundColor(Color.parseColor("#857F7F"));
                }
                changeConfirmStatus();
            }
        });
        et_chang_pass_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)){
                    viewNew.setBackgroundColor(Color.parseColor("#82AED8"));
                }else{
                    viewNew.setBackgroundColor(Color.parseColor("#857F7F"));
                }
                changeConfirmStatus();
            }
        });
        et_change_pass_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)){
                    viewConfirm.setBackgroundColor(Color.parseColor("#82AED8"));
                }else{
                    viewConfirm.setBackgroundColor(Color.parseColor("#857F7F"));
                }
                changeConfirmStatus();
            }
        });
        // The same StringUtil input filter is applied to all three password fields.
        StringUtil.setEditTextInhibitInputSpeChat(et_change_pass_old);
        StringUtil.setEditTextInhibitInputSpeChat(et_chang_pass_new);
        StringUtil.setEditTextInhibitInputSpeChat(et_change_pass_confirm);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_pass_complete:
                XBounceUtil.startXBounce(v);
                // Checks run in this order and stop at the first failure, each with its own toast:
                // old empty, new empty, confirm empty, new and confirm differing, then old equal
                // to confirm.
                if(TextUtils.isEmpty(et_change_pass_old.getText().toString())){
                    ToastUtils.showToast(R.string.change_pass_old_hint);
                    return;
                }
                if(TextUtils.isEmpty(et_chang_pass_new.getText().toString())){
                    ToastUtils.showToast(R.string.changepass_newhint);
                    return;
                }
                if(TextUtils.isEmpty(et_change_pass_confirm.getText().toString())){
                    ToastUtils.showToast(R.string.changepass_confirmhit);
                    return;
                }
                if(!et_chang_pass_new.getText().toString().equals(et_change_pass_confirm.getText().toString())){
                    ToastUtils.showToast(R.string.toast_pwd_not_the_same);
                    return;
                }
                // Because new and confirm already match at this point, this rejects a new password
                // identical to the old one; for example old "abc1" with new and confirm both
                // "abc1" shows the toast and sends nothing.
                if(et_change_pass_old.getText().toString().equals(et_change_pass_confirm.getText().toString())){
                    ToastUtils.showToast(R.string.changepass_confirmhit1);
                    return;
                }

                showDialog();
                // The confirm text is sent as the new password, and the earlier check guarantees
                // it equals the new field.
                mPresenter.changePwd(getIntent().getStringExtra(EXTRA_MID),et_change_pass_old.getText().toString(),et_change_pass_confirm.getText().toString());
                break;
        }

    }

    @Override
    public void changePwdSus(LoginBean loginBean) {
        // On success the dialog is dismissed, a fixed success toast is shown and the screen
        // closes.
        disMissDialog();
        ToastUtils.showToast(R.string.toast_change_sus);
        finish();
    }

    @Override
    public void showError(int code, String msg) {
        // Shows the message from the presenter unchanged; the code argument is not used.
        disMissDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void inTokenError() {
        // A token error dismisses the dialog and sends the user back to login through the base
        // class.
        disMissDialog();
        reStartLogin();
    }

    //判断是否点击完成按钮
    private void changeConfirmStatus(){
        // Enables the button only when all three fields have text; for example old "a", new "b"
        // and an empty confirm leaves it disabled. setOnClickListener in initViews already made
        // the button clickable before any watcher runs, so onClick still checks each field itself.
        if (!TextUtils.isEmpty(et_change_pass_old.getText().toString())&&!TextUtils.isEmpty(et_chang_pass_new.getText().toString())&&!TextUtils.isEmpty(et_change_pass_confirm.getText().toString())){
            tv_change_pass_complete.setBackgroundResource(R.drawable.bg_change_pwd_selected);
            tv_change_pass_complete.setClickable(true);
        }else{
            tv_change_pass_complete.setBackgroundResource(R.drawable.bg_change_pwd_action);
            tv_change_pass_complete.setClickable(false);
        }
    }
}
