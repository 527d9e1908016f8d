/*
 * Drives a sign-up screen with an email tab and a phone tab, each with its own account,
 * verification-code and password inputs. Tab clicks store the chosen mode on the presenter and
 * swap the visible panel, and later clicks read that mode to decide which inputs to validate and
 * send. Email codes are requested through the presenter, while phone codes go straight to SMSSDK,
 * whose results arrive in the event handler registered from initDatas and unregistered in
 * onDestroy. A successful code request starts a 60-tick countdown that locks the matching get-code
 * button, and the presenter callbacks dismiss the progress dialog and, on login success, open
 * MainActivity.
 */
package com.drarevan.pumpkii.mvp.view.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.mvp.contract.SignUpContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.model.SignUpBean;
import com.drarevan.pumpkii.mvp.model.SignUpCodeBean;
import com.drarevan.pumpkii.mvp.persenter.SignUpPresenter;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.utils.StringUtil;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Serves as the contract's View for the presenter it builds and as the single click and focus
 * listener for its widgets, so both handlers switch on the view id.
 */
public class SignUpActivity extends BaseActivity<SignUpContract.View, SignUpContract.Presenter> implements SignUpContract.View,
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Used only as the tag for the Log calls around the SMS flow.
     */
    private static final String TAG = "SignUpActivity";
    private TextView tvEmail;
    private TextView tvPhone;
    private TextView tvSignUpTip;
    private TextView tvCountryPhone;
    private LinearLayout llCountySelect;
    private LinearLayout llEmailPlane;
    private LinearLayout llPhonePlane;
    private EditText etAccount;
    private EditText etConfirmCode;
    private EditText etPwd;
    //邮箱界面下划线
    private View viewAccount;
    private View viewConfirm;
    private View viewPwd;
    //电话界面账户相关
    private EditText etAccountPhone;
    private EditText etConfirmCodePhone;
    private EditText etPwdPhone;
    //电话界面下滑线
    private View viewAccountPhone;
    private View viewConfirmPhone;
    private View viewPwdPhone;
    //邮箱状态
    private ImageView ivEmailMatchTip;
    //密码显示/隐藏状态
    private ImageView ivPwdLight;
    //手机密码显示/隐藏状态
    private ImageView ivPwdPhoneTip;
    //手机账户有效状态
    private ImageView ivPhoneChecker;
    private ImageView ivBack;
    private TextView tv_get_code;
    private TextView tvSignUp;
    //倒数计时
    private Disposable timer;
    private Disposable timerPhone;
    private TextView tv_get_code_phone;
    //标题字体
    private TextView tvSignUpTitle;

    /**
     * Held as a field so the same instance registered in validateCode can be handed to
     * unregisterEventHandler in onDestroy.
     */
    private EventHandler eventHandler;

    @Override
    protected SignUpContract.Presenter initPresenter() {
        // The view is attached before the presenter is returned, so the presenter can call back
        // into getCodeSus, showError and the other View methods.
        SignUpPresenter signUpPresenter = new SignUpPresenter();
        signUpPresenter.attachView(this);
        return signUpPresenter;
    }

    @Override
    protected void initViews() {
        tvEmail = findViewById(R.id.tvEmail);
        tvPhone = findViewById(R.id.tvPhone);
        tvEmail.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvSignUpTip = findViewById(R.id.tvSignUpTip);
        llCountySelect = findViewById(R.id.llCountySelect);
        llEmailPlane = findViewById(R.id.llEmailPlane);
        llPhonePlane = findViewById(R.id.llPhonePlane);
        //邮箱布局操作
        etAccount = findViewById(R.id.etAccount);
        etConfirmCode = findViewById(R.id.etConfirmCode);
        etPwd = findViewById(R.id.etPwd);
        //input焦点变换
        etAccount.setOnFocusChangeListener(this);
        etConfirmCode.setOnFocusChangeListener(this);
        etPwd.setOnFocusChangeListener(this);
        //input焦点下划线
        viewAccount = findViewById(R.id.viewAccount);
        viewConfirm = findViewById(R.id.viewConfirmCode);
        viewPwd = findViewById(R.id.viewPwd);
        //电话布局操作
        etAccountPhone = findViewById(R.id.etAccountPhone);
        etConfirmCodePhone = findViewById(R.id.etConfirmCodePhone);
        etPwdPhone = findViewById(R.id.etPwdPhone);
        //input焦点变换
        etAccountPhone.setOnFocusChangeListener(this);
        etConfirmCodePhone.setOnFocusChangeListener(this);
        etPwdPhone.setOnFocusChangeListener(this);
        //input焦点下划线
        viewAccountPhone = findViewById(R.id.viewAccountPhone);
        viewConfirmPhone = findViewById(R.id.viewConfirmCodePhone);
        viewPwdPhone = findViewById(R.id.viewPwdPhone);
        //邮箱有效状态图标
        ivEmailMatchTip = findViewById(R.id.ivEmailMatchTip);
        //密码点亮选项
        ivPwdLight = findViewById(R.id.ivPwdLight);
        ivPwdLight.setOnClickListener(this);
        ivPhoneChecker = findViewById(R.id.ivPhoneChecker);
        ivPwdPhoneTip = findViewById(R.id.ivPwdPhoneTip);
        ivPwdPhoneTip.setOnClickListener(this);
        //点击注册
        tvSignUp = findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(this);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);

        tv_get_code_phone = findViewById(R.id.tv_get_code_phone);
        tv_get_code_phone.setOnClickListener(this);
        tvSignUpTitle = findViewById(R.id.tvSignUpTitle);
        // The title uses a custom typeface loaded by asset file name through TextStyleUtils.
        tvSignUpTitle.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));
        tvCountryPhone = findViewById(R.id.tvCountryPhone);
        //回退
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        //设置账户输入相关监听
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so deleting characters from a valid address hides
                // the match icon again.
                if (RegexUtils.isEmail(s))
                    ivEmailMatchTip.setVisibility(View.VISIBLE);
                else
                    ivEmailMatchTip.setVisibility(View.GONE);
            }
        });
        //手机号输入
        etAccountPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same isMobileSimple test that tv_get_code_phone applies before asking
                // SMSSDK for a code.
                if (RegexUtils.isMobileSimple(s))
                    ivPhoneChecker.setVisibility(View.VISIBLE);
                else
                    ivPhoneChecker.setVisibility(View.GONE);
            }
        });
        // All six inputs get the same StringUtil filter, applied after the watchers are attached.
        StringUtil.setEditTextInhibitInputSpeChat(etAccount);
        StringUtil.setEditTextInhibitInputSpeChat(etAccountPhone);
        StringUtil.setEditTextInhibitInputSpeChat(etConfirmCode);
        StringUtil.setEditTextInhibitInputSpeChat(etConfirmCodePhone);
        StringUtil.setEditTextInhibitInputSpeChat(etPwd);
        StringUtil.setEditTextInhibitInputSpeChat(etPwdPhone);
    }

    @Override
    protected void initDatas() {
        // Registers the SMS callback during setup, which must happen before any phone code request
        // so its result is not missed.
        validateCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    /**
     * Holds the email password's current state: false means the next click on ivPwdLight switches
     * it to plain text, because switchPassVisibility takes the else branch for false.
     */
    private boolean isPassVisible = false;
    //手机页密码
    private boolean isPhonePassVisible = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivPwdLight:
                // The old value goes to the helper before the flag is flipped, because the helper
                // picks its branch from the state before the click.
                switchPassVisibility(etPwd, isPassVisible, ivPwdLight);
                isPassVisible = !isPassVisible;
                break;
            case R.id.ivPwdPhoneTip:
                switchPassVisibility(etPwdPhone, isPhonePassVisible, ivPwdPhoneTip);
                isPhonePassVisible = !isPhonePassVisible;
                break;
            case R.id.tvEmail:
                XBounceUtil.startXBounce(v);
                ((SignUpPresenter) mPresenter).signUpMode = SignUpPresenter.SIGN_UP_MODE_EMAIL;
                // The tab not chosen gets the unselected background and text colour, and the
                // chosen tab gets white text on the selected background.
                tvPhone.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected);
                tvPhone.setTextColor(Color.parseColor("#89B3DE"));
                tvEmail.setTextColor(Color.parseColor("#FFFFFF"));
                tvEmail.setBackgroundResource(R.drawable.bg_sign_up_tab_selected);
                tvSignUpTip.setText(R.string.sign_up_email_tip);
                llPhonePlane.setVisibility(View.GONE);
                llEmailPlane.setVisibility(View.VISIBLE);
                break;
            case R.id.tvPhone:
                XBounceUtil.startXBounce(v);
                ((SignUpPresenter) mPresenter).signUpMode = SignUpPresenter.SIGN_UP_MODE_PHONE;
                tvEmail.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected);
                tvEmail.setTextColor(Color.parseColor("#89B3DE"));
                tvPhone.setTextColor(Color.parseColor("#FFFFFF"));
                tvPhone.setBackgroundResource(R.drawable.bg_sign_up_tab_selected);
                tvSignUpTip.setText(R.string.sign_up_phone_tip);
                llPhonePlane.setVisibility(View.VISIBLE);
                llEmailPlane.setVisibility(View.GONE);
                break;
            case R.id.tvSignUp:
                XBounceUtil.startXBounce(v);
                // dataChecked shows its own toast on failure, so the dialog and the signUp call
                // only happen when every check passes; the third argument is the literal "email"
                // or "phone".
                if (dataChecked()) {
                    showDialog();
                    if (((SignUpPresenter) mPresenter).signUpMode == SignUpPresenter.SIGN_UP_MODE_EMAIL)
                        mPresenter.signUp(etAccount.getText().toString(), etConfirmCode.getText().toString(), "email", etPwd.getText().toString());
                    else {
                        mPresenter.signUp(etAccountPhone.getText().toString(), etConfirmCodePhone.getText().toString(), "phone", etPwdPhone.getText().toString());
                    }
                }
                break;
            case R.id.tv_get_code:
                XBounceUtil.startXBounce(v);

                // Only emptiness is checked before the request; the email icon from the text
                // watcher does not gate it.
                if (TextUtils.isEmpty(etAccount.getText())) {
                    ToastUtils.showToast(R.string.toast_right_email_address);
                    return;
                }
                showDialog();
                // The mode constant tells the presenter this is an email request, and its outcome
                // comes back through getCodeSus or showError, both of which dismiss the dialog.
                mPresenter.getCode(null, etAccount.getText().toString(), SignUpPresenter.SIGN_UP_MODE_EMAIL, null);
                break;
            case R.id.tv_get_code_phone:
                XBounceUtil.startXBounce(v);
                // A phone code is requested only when the number is non-empty and passes
                // isMobileSimple; otherwise a toast is shown and the dialog is never opened.
                if (TextUtils.isEmpty(etAccountPhone.getText().toString()) ||
                        !RegexUtils.isMobileSimple(etAccountPhone.getText().toString())) {
                    ToastUtils.showToast(R.string.toast_right_phone);
                    return;
                }
                showDialog();
                // Phone codes bypass the presenter, and the arguments are passed as given; success
                // or failure is reported to eventHandler.afterEvent, which closes the dialog
                // opened above.
                SMSSDK.getVerificationCode("86", etAccountPhone.getText().toString(), "1904497", new OnSendMessageHandler() {
                    @Override
                    public boolean onSendMessage(String s, String s1) {
                        Log.i(TAG, "onSendMessage: " + s);
                        Log.i(TAG, "onSendMessage: " + s1);
                        return false;
                    }
                });
                break;
        }
    }


    /**
     * 短信回调部分
     **/
    private void validateCode() {
        eventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
                Log.i(TAG, "event = : " + event);
                Log.i(TAG, "result = : " + result);
                Log.i(TAG, "data = : " + new Gson().toJson(data));
                // There are three outcomes: completed code request starts the phone countdown, a
                // completed event of any other type shows the send-error toast, and a non-complete
                // result shows the same toast; every path dismisses the dialog.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "run: 发送成功");
                                startPhoneTimer();
                                disMissDialog();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(R.string.toast_sms_send_err);
                                disMissDialog();
                            }
                        });
                    }
                } else {
                    // 发送失败，给toast提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disMissDialog();
                            ToastUtils.showToast(R.string.toast_sms_send_err);
                        }
                    });
                }

            }
        };
        // This instance must stay the one unregistered in onDestroy, or the SDK keeps a callback
        // into a destroyed activity.
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调

    }

    /*
     *校验数据
     * */
    private boolean dataChecked() {
        // Checks run in order and stop at the first failure, so only one toast is shown; the email
        // branch also asks the presenter's confirmCode, while the phone branch checks only that
        // its three fields are non-empty.
        if (((SignUpPresenter) mPresenter).signUpMode == SignUpPresenter.SIGN_UP_MODE_EMAIL) {
            if (TextUtils.isEmpty(etAccount.getText().toString())) {
                ToastUtils.showToast(R.string.toast_input_account);
                return false;
            }
            if (TextUtils.isEmpty(etConfirmCode.getText().toString())) {
                ToastUtils.showToast(R.string.toast_input_code);
                return false;
            }
            if (TextUtils.isEmpty(etPwd.getText().toString())) {
                ToastUtils.showToast(R.string.toast_input_pwd);
                return false;
            }
            if (!((SignUpPresenter) mPresenter).confirmCode(etConfirmCode.getText().toString())) {
                ToastUtils.showToast(R.string.toast_code_wrong);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(etAccountPhone.getText().toString())) {
                ToastUtils.showToast(R.string.toast_input_account);
                return false;
            }
            if (TextUtils.isEmpty(etConfirmCodePhone.getText().toString())) {
                ToastUtils.showToast(R.string.toast_input_code);
                return false;
            }
            if (TextUtils.isEmpty(etPwdPhone.getText().toString())) {
                ToastUtils.showToast(R.string.toast_input_pwd);
                return false;
            }
        }
        return true;
    }

    //焦点绑定
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each input is paired with its own underline view, so focus on one field recolours only
        // that field's line.
        switch (v.getId()) {
            case R.id.etAccount:
                changeViewFocus(viewAccount, hasFocus);
                break;
            case R.id.etAccountPhone:
                changeViewFocus(viewAccountPhone, hasFocus);
                break;
            case R.id.etConfirmCode:
                changeViewFocus(viewConfirm, hasFocus);
                break;
            case R.id.etConfirmCodePhone:
                changeViewFocus(viewConfirmPhone, hasFocus);
                break;
            case R.id.etPwd:
                changeViewFocus(viewPwd, hasFocus);
                break;
            case R.id.etPwdPhone:
                changeViewFocus(viewPwdPhone, hasFocus);
                break;
        }
    }

    /**
     * 开启邮箱倒计时
     */
    private void startTimer() {

        // interval(1, 1, SECONDS) emits 0, 1, 2, ... one second apart starting after one second,
        // and take(60) stops after values 0 to 59, so the whole countdown lasts about 60 seconds.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(60)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return aLong.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(final Integer integer) throws Exception {
                                   // The subtraction happens before the string concatenation: tick
                                   // 0 shows 60 followed by the resend tip and tick 59 shows 1,
                                   // while the button stays greyed and unclickable.
                                   if (60 - integer > 0) {
                                       tv_get_code.setText(60 - integer + getString(R.string.sign_up_resend_tip));
                                       tv_get_code.setTextColor(Color.parseColor("#BDBCBC"));
                                       tv_get_code.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected_tip);
                                       tv_get_code.setClickable(false);
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs once after the 60th tick and restores the original label,
                                // colour, background and clickability.
                                tv_get_code.setText(getString(R.string.login_GetCode));
                                tv_get_code.setTextColor(Color.parseColor("#89B3DE"));
                                tv_get_code.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected);
                                tv_get_code.setClickable(true);
                            }
                        });


    }

    /**
     * 开启手机倒计时
     */
    private void startPhoneTimer() {
        // Mirrors startTimer but drives tv_get_code_phone; it is started from the SMS callback and
        // also from getCodeSus for any mode other than email.
        timerPhone = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .take(60)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return aLong.intValue();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(final Integer integer) throws Exception {
                                   if (60 - integer > 0) {
                                       tv_get_code_phone.setText(60 - integer + getString(R.string.sign_up_resend_tip));
                                       tv_get_code_phone.setTextColor(Color.parseColor("#BDBCBC"));
                                       tv_get_code_phone.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected_tip);
                                       tv_get_code_phone.setClickable(false);
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                tv_get_code_phone.setText(getString(R.string.login_GetCode));
                                tv_get_code_phone.setClickable(true);
                                tv_get_code_phone.setTextColor(Color.parseColor("#89B3DE"));
                                tv_get_code_phone.setBackgroundResource(R.drawable.bg_sign_up_tab_unselected);
                            }
                        });
    }

    /*
     * 输入框内下划线线焦点绑定
     * */
    private void changeViewFocus(View view, boolean hasFocus) {
        // The focused field's underline gets the accent colour and every unfocused one the grey
        // colour.
        if (hasFocus)
            view.setBackgroundColor(Color.parseColor("#82AED8"));
        else
            view.setBackgroundColor(Color.parseColor("#857F7F"));
    }

    /*
     *密码显隐显示
     * */
    private void switchPassVisibility(EditText et, Boolean isVisual, ImageView iv) {
        // Changing the transformation method moves the cursor, so its position is saved here and
        // restored at the end.
        int index = et.getSelectionStart();
        // isVisual true means the text is currently shown, so it is masked again and the light
        // icon is set; false unmasks it and sets the close icon.
        if (isVisual) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sign_up_light));
        } else {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sign_up_close));
        }
        et.setSelection(index);
    }

    @Override
    public void getCodeSus(SignUpCodeBean signUpCodeBean, String mode) {
        // The email mode constant starts the email countdown; any other mode string starts the
        // phone countdown.
        if (mode == SignUpPresenter.SIGN_UP_MODE_EMAIL)
            startTimer();
        else
            startPhoneTimer();
        disMissDialog();
    }

    @Override
    public void signUpSus(SignUpBean signUpBean) {
        // Only the dialog is closed here; opening MainActivity is left to loginSus.
        disMissDialog();
    }

    @Override
    public void loginSus(LoginBean loginBean) {
        disMissDialog();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities, so Back from
        // MainActivity does not return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showError(int errorCode, String msg) {
        disMissDialog();
        // The toast shows the message text passed in; errorCode is not used.
        ToastUtils.showToast(msg);
    }

    @Override
    public void inTokenError() {
        disMissDialog();
        // A token error closes the dialog first, then hands off to the base class's reStartLogin.
        reStartLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are null until a code request succeeds, so each is checked before dispose,
        // which stops pending ticks from touching the buttons after destruction.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        if (timerPhone != null && !timerPhone.isDisposed()) {
            timerPhone.dispose();
        }
        // Unregisters the instance stored by validateCode, pairing with the registration done
        // during setup.
        SMSSDK.unregisterEventHandler(eventHandler); //取消短信回调注册
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper; any message it gets closes the dialog and shows the network-error toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            disMissDialog();
            ToastUtils.showToast(R.string.toast_neterror);
        }
    };


}
