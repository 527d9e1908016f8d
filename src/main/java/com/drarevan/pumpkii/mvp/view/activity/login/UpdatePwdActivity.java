/*
 * Lets the user ask for a verification code to reset a password, using an email address or a
 * mobile number, then collects the code from an on-screen number pad and passes the account and
 * code to CommitNewPwdActivity. Email codes are requested through the presenter, and the six typed
 * digits are forwarded directly. Mobile codes are requested and submitted through SMSSDK, whose
 * event handler is registered in initDatas and unregistered in onDestroy. That handler switches
 * the screen to code entry and opens the next screen once submission succeeds. The codes list and
 * the isPrivateInput flag are shared by the number pad, the back button and the SMS callback; the
 * flag records whether the account stage or the code stage is showing.
 */
package com.drarevan.pumpkii.mvp.view.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.UpdatePwdContract;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;
import com.drarevan.pumpkii.mvp.persenter.SignUpPresenter;
import com.drarevan.pumpkii.mvp.persenter.UpdatePwdPresenter;
import com.drarevan.pumpkii.utils.StringUtil;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;
import com.drarevan.pumpkii.widget.NumberInputPlane;
import com.drarevan.pumpkii.widget.PrivateInputView4;
import com.drarevan.pumpkii.widget.PrivateInputView6;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe：修改密码页面
 */

public class UpdatePwdActivity extends BaseActivity<UpdatePwdContract.View, UpdatePwdContract.Presenter>
        implements View.OnClickListener, UpdatePwdContract.View{

    private static final String TAG = "UpdatePwdActivity";
    private LinearLayout llAccountPlane;
    private TextView accountTip, tvGetCodeAction, tvTitleMain;
    private PrivateInputView6 confirmCodeInput;
    private PrivateInputView4 confirmCodeInput4;
    private CardView numberPlaneHolder;
    private NumberInputPlane numberPlane;
    private ImageView ivBack, ivMatchTip;

    /**
     * True while the code-entry stage is visible. The back button checks it to return to account
     * entry instead of closing the screen.
     */
    private boolean isPrivateInput = false;
    private EditText etAccount;
    /**
     * Kept in a field so onDestroy can unregister the same instance that validateCode registered.
     */
    private EventHandler eventHandler;
    /**
     * Chooses between the four-digit input (confirmCodeInput4) and the six-digit input
     * (confirmCodeInput). onClick resets it to false before each code request.
     */
    private boolean isPhone = false;

    @Override
    protected UpdatePwdContract.Presenter initPresenter() {
        UpdatePwdPresenter presenter = new UpdatePwdPresenter();
        // The view is attached before the presenter is returned, so callbacks such as getCodeSus
        // can reach this activity.
        presenter.attachView(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void initViews() {
        tvGetCodeAction = findViewById(R.id.tvGetCodeAction);
        tvGetCodeAction.setOnClickListener(this);
        llAccountPlane = findViewById(R.id.llAccountPlane);
        accountTip = findViewById(R.id.accountTip);
        confirmCodeInput = findViewById(R.id.confirmCodeInput);
        confirmCodeInput4 = findViewById(R.id.confirmCodeInput4);
        numberPlaneHolder = findViewById(R.id.numberPlaneHolder);

        numberPlane = findViewById(R.id.numberPlane);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        etAccount = findViewById(R.id.etAccount);
        ivMatchTip = findViewById(R.id.ivMatchTip);
        tvTitleMain = findViewById(R.id.tvTitleMain);
        tvTitleMain.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));

        // Each pad press appends one digit up to the current code length. When the list reaches
        // that length, the code is sent on.
        numberPlane.setNumberInfoHelper(new NumberInputPlane.NumberInfoHelper() {
            @Override
            public void onNumberClick(String number) {

                if (isPhone) {
                    // The add is capped at four digits. The check below fires as soon as the
                    // fourth one lands: presses 1, 2, 3, 4 give codes [1,2,3,4] and the extra
                    // "1234".
                    if (codes.size() < 4) {
                        codes.add(number);
                        confirmCodeInput4.changeInput(codes);
                    }
                    if (codes.size() == 4) {
                        Intent intent = new Intent();
                        intent.putExtra(CommitNewPwdActivity.EXTRA_ACCOUNT, etAccount.getText().toString());
                        intent.putExtra(CommitNewPwdActivity.EXTRA_CODE, list2String(codes));
                        intent.setClass(UpdatePwdActivity.this, CommitNewPwdActivity.class);
                        startActivity(intent);
                    }
                }else{
                    // Six-digit path, used whenever isPhone is false.
                    if (codes.size() < 6) {
                        codes.add(number);
                        confirmCodeInput.changeInput(codes);
                    }
                    if (codes.size() == 6) {
                        // Email codes came from the presenter, so the typed code goes straight to
                        // the next screen. Any other account goes to SMSSDK, and its success event
                        // in the handler opens the next screen.
                        if (RegexUtils.isEmail(etAccount.getText().toString())) {
                            Intent intent = new Intent();
                            intent.putExtra(CommitNewPwdActivity.EXTRA_ACCOUNT, etAccount.getText().toString());
                            intent.putExtra(CommitNewPwdActivity.EXTRA_CODE, list2String(codes));
                            intent.setClass(UpdatePwdActivity.this, CommitNewPwdActivity.class);
                            startActivity(intent);
                        } else {
                            SMSSDK.submitVerificationCode("86", etAccount.getText().toString(), list2String(codes));
                        }
                    }
                }

            }

            @Override
            public void onNumberDelete() {
                // Removes the most recent digit. Nothing happens if the list is empty.
                if (codes.size() > 0) {
                    codes.remove(codes.size() - 1);
                    confirmCodeInput.changeInput(codes);
                }
            }
        });


        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check mark only reflects whether the text matches an email or simple mobile
                // pattern. tvGetCodeAction re-checks the patterns itself before requesting a code.
                if (RegexUtils.isEmail(s) || RegexUtils.isMobileSimple(s)) {
                    ivMatchTip.setVisibility(View.VISIBLE);
                } else {
                    ivMatchTip.setVisibility(View.GONE);
                }
            }
        });
        StringUtil.setEditTextInhibitInputSpeChat(etAccount);
    }

    @Override
    protected void initDatas() {
        // Starts in the account stage and registers the SMS callback before any code can be
        // requested.
        isPrivateInput = false;
        validateCode();
    }

    /**
     * Digits typed so far, in order. Cleared when the back button leaves the code stage.
     */
    private List<String> codes = new ArrayList<String>();

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // In the code stage, back discards the typed digits and restores the account views
                // rather than finishing.
                if (isPrivateInput) {
                    isPrivateInput = false;
                    codes.clear();
                    confirmCodeInput.changeInput(codes);
                    llAccountPlane.setVisibility(View.VISIBLE);
                    accountTip.setVisibility(View.VISIBLE);
                    tvGetCodeAction.setVisibility(View.VISIBLE);
                    confirmCodeInput.setVisibility(View.GONE);
                    numberPlaneHolder.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.tvGetCodeAction:
                XBounceUtil.startXBounce(v);
                // An empty account stops here with a toast, before any dialog or request.
                if (TextUtils.isEmpty(etAccount.getText().toString())) {
                    ToastUtils.showToast(R.string.toast_input_account);
                    return;
                }
                isPhone = false;
                // Email: the loading dialog stays up until getCodeSus or showError dismisses it.
                if (RegexUtils.isEmail(etAccount.getText().toString())) {
                    showDialog();
                    mPresenter.getCode(null, etAccount.getText().toString(), SignUpPresenter.SIGN_UP_MODE_EMAIL,null);
                } else if (RegexUtils.isMobileSimple(etAccount.getText().toString())) {
                    // Mobile: the dialog is dismissed from eventHandler.afterEvent once SMSSDK
                    // reports back.
                    showDialog();
                    //请求验证码
                    SMSSDK.getVerificationCode("1904497","86",etAccount.getText().toString());
                } else {
                    // Text matching neither pattern gets a toast and sends no request.
                    ToastUtils.showToast(R.string.toast_right_phone_or_email);
                    return;
                }
                break;
        }
    }

    @Override
    public void getCodeSus(SignUpCodeBean signUpCodeBean, String mode) {
        disMissDialog();
        if (isPhone){
            confirmCodeInput4.setVisibility(View.VISIBLE);
        }else{
            confirmCodeInput.setVisibility(View.VISIBLE);
        }
        llAccountPlane.setVisibility(View.GONE);
        accountTip.setVisibility(View.GONE);
        tvGetCodeAction.setVisibility(View.GONE);
        numberPlaneHolder.setVisibility(View.VISIBLE);
        isPrivateInput = true;
    }

    @Override
    public void showError(int errorCode, String msg) {
        // Dismisses the loading dialog and shows the server message as a short toast.
        disMissDialog();
        com.blankj.utilcode.util.ToastUtils.showShort(msg);
    }

    @Override
    public void inTokenError() {
        // A token failure sends the user back to login and dismisses the dialog.
        reStartLogin();
        disMissDialog();
    }

    /**
     * @describe：String类型的数组转换成字符串
     */
    private String list2String(List<String> params) {
        // Joins the entries with no separator, so ["1","2","3"] gives "123". A null list gives an
        // empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                stringBuilder.append(params.get(i));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * @describe：验证码验证对接
     */
    private void validateCode(){

        // Handles every SMSSDK event. UI work is posted with runOnUiThread.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Log.i(TAG, "event = : " + event);
                Log.i(TAG, "data = : " + new Gson().toJson(data));
                Log.i(TAG, "result = : " + result);
                // Only RESULT_COMPLETE counts as success. Any other result shows a generic error
                // toast.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "run: 发送成功");
                                disMissDialog();
                                llAccountPlane.setVisibility(View.GONE);
                                accountTip.setVisibility(View.GONE);
                                tvGetCodeAction.setVisibility(View.GONE);
                                confirmCodeInput.setVisibility(View.VISIBLE);
                                numberPlaneHolder.setVisibility(View.VISIBLE);
                                isPrivateInput = true;
                            }
                        });
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        Intent intent = new Intent();
                        intent.putExtra(CommitNewPwdActivity.EXTRA_ACCOUNT, etAccount.getText().toString());
                        intent.putExtra(CommitNewPwdActivity.EXTRA_CODE, list2String(codes));
                        intent.setClass(UpdatePwdActivity.this, CommitNewPwdActivity.class);
                        startActivity(intent);
                    }else{
                        // Any other event that completes is treated as a send failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(R.string.toast_sms_send_err);
                                disMissDialog();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("错误");
                            disMissDialog();
                        }
                    });
                    Log.i(TAG, "afterEvent: ...........错误");
                }
            }
        };
        // Must stay registered while the activity lives. onDestroy removes it.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler after the superclass teardown so SMSSDK stops calling into this
        // destroyed activity.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

}
