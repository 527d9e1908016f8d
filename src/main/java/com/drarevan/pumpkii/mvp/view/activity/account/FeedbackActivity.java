/*
 * Collects feedback text and a contact and sends them, with the logged-in user's id, through
 * FbPresenter. Two watchers keep the submit button's background and clickability matched to
 * whether both fields have text. On submit, the stored user is read back from MMKV as JSON, the
 * inputs are checked, and the contact is classed as a phone number or an email. A progress dialog
 * then stays up until sendFbSus, showError or inTokenError dismisses it.
 */
package com.drarevan.pumpkii.mvp.view.activity.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseActivity;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.contract.FbContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.FbPresenter;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

/**
 * 描述:用户反馈
 */

public class FeedbackActivity extends BaseActivity<FbContract.View, FbContract.Presenter> implements
        View.OnClickListener, FbContract.View {
    private EditText fbContact, fbContent;
    private ImageView iv_back;
    private TextView tv_feedback_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected FbContract.Presenter initPresenter() {
        // The presenter is attached to this view before it is returned to the base class, which
        // uses it as mPresenter on submit.
        FbPresenter feedbackPresenter = new FbPresenter();
        feedbackPresenter.attachView(this);
        return feedbackPresenter;
    }

    @Override
    protected void initViews() {
        tv_feedback_submit = findViewById(R.id.tv_feedback_submit);
        tv_feedback_submit.setOnClickListener(this);
        fbContact = findViewById(R.id.fbContact);
        fbContent = findViewById(R.id.fbContent);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        //输入内容监听
        fbContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeConfirmStatus();
            }
        });
        //输入联系方式监听
        fbContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeConfirmStatus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_feedback_submit:
                XBounceUtil.startXBounce(v);

               // The user record is stored as a JSON string under the key "user"; Gson returns
               // null for a null string, so a missing record ends in the silent return below.
               String userInfo =  MMKVHelper.getInstance().getDefault().decodeString("user");
                LoginBean loginBean = new Gson().fromJson(userInfo, LoginBean.class);
                // No toast is shown here: without a stored user or its data object, the click does
                // nothing.
                if(loginBean==null){
                    return;
                }
                if(loginBean.data==null){
                    return;
                }
                // Content is checked before contact, so when both are empty only the content toast
                // appears.
                if (TextUtils.isEmpty(fbContent.getText().toString())) {
                    ToastUtils.showToast(R.string.toast_input_feedback);
                    return;
                }
                if (TextUtils.isEmpty(fbContact.getText().toString())) {
                    ToastUtils.showToast(R.string.toast_input_feedback_contact);
                    return;
                }
                String type;
                // Phone is tried first, then email; a contact matching neither, such as "abc",
                // shows a toast and nothing is sent.
                if (RegexUtils.isMobileSimple(fbContact.getText().toString())) {
                    type = FbPresenter.SIGN_UP_MODE_PHONE;
                } else if (RegexUtils.isEmail(fbContact.getText().toString())) {
                    type = FbPresenter.SIGN_UP_MODE_EMAIL;
                } else {
                    ToastUtils.showToast(R.string.toast_feedbackWays);
                    return;
                }
                showDialog();
                // The arguments are content, contact, the stored user's mid, then the contact type
                // chosen above.
                mPresenter.sendFb(fbContent.getText().toString(), fbContact.getText().toString(), loginBean.data.mid, type);
                break;
        }

    }

    @Override
    public void sendFbSus(Base base) {
        // Shows the message from the returned Base object, then closes the screen.
        disMissDialog();
        ToastUtils.showToast(base.getMessage());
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
        // A token error dismisses the dialog and returns the user to login through the base class.
        disMissDialog();
        reStartLogin();
    }

    //判断是否点击完成按钮
    private void changeConfirmStatus() {
        // Submit is enabled only when both fields have text. As on the password screen,
        // setOnClickListener already made the button clickable before any edit, so onClick repeats
        // the emptiness checks.
        if (!TextUtils.isEmpty(fbContact.getText().toString()) && !TextUtils.isEmpty(fbContent.getText().toString())) {
            tv_feedback_submit.setBackgroundResource(R.drawable.bg_change_pwd_selected);
            tv_feedback_submit.setClickable(true);

        } else {
            tv_feedback_submit.setBackgroundResource(R.drawable.bg_change_pwd_action);
            tv_feedback_submit.setClickable(false);

        }
    }
}
