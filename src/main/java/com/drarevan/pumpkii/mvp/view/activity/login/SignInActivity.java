/*
 * Runs the sign-in screen: it checks that the account is an email or mobile number and the
 * password is non-empty, then passes both to the presenter and reacts to its success, error or
 * token callbacks. A remember-me flag in the default MMKV store fills in the fields at start-up
 * and decides whether a successful login saves the name and password. It also colours each field's
 * paired view on focus, toggles password masking, and opens the sign-up and password screens.
 * initDatas uses the views found in initViews, so initViews must run first.
 */
package com.drarevan.pumpkii.mvp.view.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.RegexUtils;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.contract.SignInContract;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.SignInPresenter;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.utils.StringUtil;
import com.drarevan.pumpkii.utils.TextStyleUtils;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

/**
 * Description:    用户登录页面
 * Function：      用户登录页面
 */
public class SignInActivity extends BaseActivity<SignInContract.View, SignInContract.Presenter> implements SignInContract.View, View.OnClickListener, View.OnFocusChangeListener {


    private EditText etAccount;
    private EditText etPwd;
    private TextView tvSignIn;
    private TextView tvSignUpTip;
    private ImageView ivAccountTip;
    private ImageView ivBack;
    private View viewAccount;
    private View viewPwd;
    private ImageView ivPwdLight;
    private TextView tvForgetPwd;
    /**
     * Starts false, so the password is masked at first; onClick flips it after each eye tap.
     */
    private boolean isPassVisible;
    private FrameLayout flRemember;
    private ImageView ivRemember;
    private TextView tvSignInTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected SignInContract.Presenter initPresenter() {
        // Attaching this activity before returning lets the presenter's loginSus, showError and
        // inTokenError callbacks reach this screen.
        SignInPresenter signInPresenter = new SignInPresenter();
        signInPresenter.attachView(this);
        return signInPresenter;
    }

    @Override
    protected void initViews() {
        tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvForgetPwd.setOnClickListener(this);
        tvSignIn = findViewById(R.id.tvSignIn);
        tvSignIn.setOnClickListener(this);
        etAccount = findViewById(R.id.etAccount);
        ivAccountTip = findViewById(R.id.ivAccountTip);
        etAccount.setOnFocusChangeListener(this);
        etPwd = findViewById(R.id.etPwd);
        etPwd.setOnFocusChangeListener(this);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvSignUpTip = findViewById(R.id.tvSignUpTip);
        tvSignUpTip.setOnClickListener(this);
        viewAccount = findViewById(R.id.viewAccount);
        viewPwd = findViewById(R.id.viewPwd);
        ivPwdLight = findViewById(R.id.ivPwdLight);
        ivPwdLight.setOnClickListener(this);
        flRemember = findViewById(R.id.flRemember);
        flRemember.setOnClickListener(this);
        ivRemember = findViewById(R.id.ivRememberTip);
        tvSignInTitle = findViewById(R.id.tvSgnInTitle);
        // The title's typeface is loaded from the named font asset instead of coming from the
        // layout.
        tvSignInTitle.setTypeface(TextStyleUtils.createTypeface(this, "pmzdbtt2.ttf"));

    }

    @Override
    protected void initDatas() {
        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and left empty.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the same email-or-mobile test as dataChecked, so the tip icon shows exactly
                // when the account would pass that format check.
                if (RegexUtils.isEmail(editable) || RegexUtils.isMobileSimple(editable)) {
                    ivAccountTip.setVisibility(View.VISIBLE);
                } else {
                    ivAccountTip.setVisibility(View.GONE);
                }
            }
        });
        // Restores saved credentials only when the flag is set. With the flag off the fields stay
        // empty even if a user name was stored earlier.
        boolean isRemember = MMKVHelper.getInstance().getDefault().decodeBool("is_remember_user");
        if(isRemember){
            ivRemember.setBackgroundResource(R.drawable.ic_checked);
            etAccount.setText(MMKVHelper.getInstance().getDefault().decodeString("user_name"));
            etPwd.setText(MMKVHelper.getInstance().getDefault().decodeString("user_pwd"));
        }else{
            ivRemember.setBackgroundResource(R.drawable.ic_check);
        }
        StringUtil.setEditTextInhibitInputSpeChat(etPwd);
        StringUtil.setEditTextInhibitInputSpeChat(etAccount);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSignUpTip:
                Intent intent = new Intent();
                intent.setClass(this, SignUpActivity.class);
                startActivity(intent);
                break;
            case R.id.tvSignIn:
                // The bounce plays on every tap, even when validation then fails.
                XBounceUtil.startXBounce(view);
                if (dataChecked()) {
                    // The dialog opens before the request; each presenter callback below calls
                    // disMissDialog, so each outcome closes it.
                    showDialog();
                    mPresenter.login(etAccount.getText().toString(), etPwd.getText().toString());
                }
                break;
            case R.id.ivPwdLight:
                // Passes the state before the flip. From the initial false, the first tap unmasks
                // the password and shows the close icon, and the second tap masks it again.
                switchPassVisibility(etPwd, isPassVisible, ivPwdLight);
                isPassVisible = !isPassVisible;
                break;
            case R.id.tvForgetPwd:
                Intent pwdIntent = new Intent();
                pwdIntent.setClass(this, UpdatePwdActivity.class);
                startActivity(pwdIntent);
                break;
            case R.id.flRemember:
                // Reads the saved flag rather than a field, flips it and writes it back. Turning
                // it on stores nothing yet; the credentials are saved on the next successful
                // login. Turning it off clears only the stored password, so the user name entry
                // remains.
                boolean isRemember = MMKVHelper.getInstance().getDefault().decodeBool("is_remember_user");
                isRemember = !isRemember;
                MMKVHelper.getInstance().getDefault().encode("is_remember_user", isRemember);
                if (isRemember) {
                    ivRemember.setBackgroundResource(R.drawable.ic_checked);
                } else {
                    ivRemember.setBackgroundResource(R.drawable.ic_check);
                    MMKVHelper.getInstance().getDefault().encode("user_pwd", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. For example,
     * "abc" is non-empty but neither an email nor a mobile number, so it returns false with
     * sign_in_error_account and the password is never checked.
     */
    private boolean dataChecked() {
        if (TextUtils.isEmpty(etAccount.getText().toString())) {
            ToastUtils.showToast(R.string.toast_input_account);
            return false;
        }

        if (!RegexUtils.isEmail(etAccount.getText().toString()) && !RegexUtils.isMobileSimple(etAccount.getText().toString())) {
            ToastUtils.showToast(R.string.sign_in_error_account);
            return false;
        }

        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            ToastUtils.showToast(R.string.toast_input_pwd);
            return false;
        }
        return true;
    }

    /**
     * The flag is read again at success time, so a remember-me tap made while the request was
     * running still decides whether the text in the fields is saved.
     */
    @Override
    public void loginSus(LoginBean data) {
        disMissDialog();
        boolean isRemember = MMKVHelper.getInstance().getDefault().decodeBool("is_remember_user");
        if(isRemember){
            MMKVHelper.getInstance().getDefault().encode("user_name",etAccount.getText().toString());
            MMKVHelper.getInstance().getDefault().encode("user_pwd",etPwd.getText().toString());
        }
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing after starting MainActivity takes the sign-in screen off the back stack.
        finish();
    }

    @Override
    public void showError(int code, String msg) {
        // Shows only the server message; the code is ignored here.
        disMissDialog();
        ToastUtils.showToast(msg);
    }

    @Override
    public void inTokenError() {
        // Closes the dialog before handing off to the base class's reStartLogin.
        disMissDialog();
        reStartLogin();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Each input field maps to its own paired view; focus events from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.etAccount:
                changeViewFocus(viewAccount, b);
                break;
            case R.id.etPwd:
                changeViewFocus(viewPwd, b);
                break;
            default:
                break;
        }
    }

    /**
     * Uses one fixed colour for the focused state and another for the unfocused state.
     */
    private void changeViewFocus(View view, boolean isFocus) {
        if (isFocus) {
            view.setBackgroundColor(Color.parseColor("#82AED8"));
        } else {
            view.setBackgroundColor(Color.parseColor("#857F7F"));
        }
    }

    /**
     * 改变密码的可见性
     */
    private void switchPassVisibility(EditText editText, Boolean isPassVisible, ImageView view) {
        // Saves the cursor position before swapping the transformation method, which would
        // otherwise move the cursor, and puts it back at the end.
        int pos = editText.getSelectionStart();
        // isPassVisible is the state before the toggle: true re-masks the text, false reveals it
        // with HideReturnsTransformationMethod. The icon changes to match.
        if (isPassVisible) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sign_up_light));
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sign_up_close));
        }
        editText.setSelection(pos);
    }
}
