/*
 * Builds the account tab from the user saved on the device (Utils.getLoginNews) and changes it
 * through AccountPresenter. Before a nickname or avatar request, the code checks for a saved mid,
 * shows the loading dialog and calls the presenter. The presenter answers through
 * updateUserInfoSus, updateUserHeaderSus, showError or inTokenError, and each of them dismisses
 * that dialog. An avatar change runs from the picker launcher into uploadHeader, which copies and
 * checks the picture before it reaches the presenter. Signing out blanks the stored "token" and
 * "user" entries, then calls reStartLogin.
 */
package com.drarevan.pumpkii.mvp.view.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.base.BaseFragment;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.contract.AccountContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.AccountPresenter;
import com.drarevan.pumpkii.mvp.view.activity.account.AboutActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.ChangePassActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.FQActivity;
import com.drarevan.pumpkii.mvp.view.dialog.SignOutDialog;
import com.drarevan.pumpkii.utils.RoundImageView;
import com.drarevan.pumpkii.utils.ToastUtils;
import com.drarevan.pumpkii.utils.Utils;
import com.drarevan.pumpkii.utils.ui.XBounceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MainActivity's third tab: the signed-in user's avatar and nickname, changing both on the server,
 * the entries to password change, FAQ and About, and signing out.
 */
public class AccountFragment extends BaseFragment<AccountContract.View, AccountContract.Presenter> implements AccountContract.View {

    /**
     * Shows the avatar and is also the click target that opens the picture picker.
     */
    private RoundImageView ivHeader;
    /**
     * Null until initViews runs; showUser checks it to skip updates made before the views exist.
     */
    private TextView tvNickname;
    private TextView tvAccount;

    /**
     * Registered at construction, since the Activity Result API refuses registration once the
     * fragment is started. The picked content is copied into the cache and sent as the new avatar.
     */
    private final ActivityResultLauncher<String> pickHeaderLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // null when the user backs out of the picker.
                    if (uri != null) uploadHeader(uri);
                }
            });

    /**
     * Takes no arguments; the tab reads everything from the saved login.
     */
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_account;
    }

    /**
     * One shared listener serves all six views; onViewClicked tells them apart by id.
     */
    @Override
    protected void initViews(View view) {
        ivHeader = view.findViewById(R.id.iv_account_header);
        tvNickname = view.findViewById(R.id.tv_account_nickname);
        tvAccount = view.findViewById(R.id.tv_account_number);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        ivHeader.setOnClickListener(listener);
        view.findViewById(R.id.fl_account_nickname).setOnClickListener(listener);
        view.findViewById(R.id.fl_account_change_pwd).setOnClickListener(listener);
        view.findViewById(R.id.fl_account_fq).setOnClickListener(listener);
        view.findViewById(R.id.fl_account_about).setOnClickListener(listener);
        view.findViewById(R.id.tv_account_sign_out).setOnClickListener(listener);
    }

    @Override
    protected void initDatas() {
        // Only the saved copy is shown; no request is made here, so the tab shows the last saved
        // login until a change succeeds.
        showUser(Utils.getLoginNews());
    }

    @Override
    protected AccountContract.Presenter initPresenter() {
        AccountPresenter presenter = new AccountPresenter();
        presenter.attachView(this);
        return presenter;
    }

    /**
     * The Intent is built up front but used only by the password, FAQ and About cases. Avatar and
     * nickname open their pickers without the bounce animation.
     */
    private void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_account_header:
                pickHeaderLauncher.launch("image/*");
                break;
            case R.id.fl_account_nickname:
                showNicknameDialog();
                break;
            case R.id.fl_account_change_pwd:
                XBounceUtil.startXBounce(view);
                String mid = getMid();
                // Without a saved mid there is no account to change, so the user is sent back to
                // sign-in instead of to ChangePassActivity.
                if (mid == null) {
                    reStartLogin();
                    return;
                }
                intent.setClass(activity, ChangePassActivity.class);
                intent.putExtra(ChangePassActivity.EXTRA_MID, mid);
                startActivity(intent);
                break;
            case R.id.fl_account_fq:
                XBounceUtil.startXBounce(view);
                intent.setClass(activity, FQActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_account_about:
                XBounceUtil.startXBounce(view);
                intent.setClass(activity, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_account_sign_out:
                XBounceUtil.startXBounce(view);
                // The dialog only reports the confirmation through onSignOut; the clearing itself
                // happens in signOut.
                SignOutDialog dialog = new SignOutDialog();
                dialog.setListener(new SignOutDialog.OnSignOutListener() {
                    @Override
                    public void onSignOut() {
                        signOut();
                    }
                });
                // Uses the child fragment manager, so the dialog belongs to this fragment.
                dialog.show(getChildFragmentManager(), "SignOutDialog");
                break;
        }
    }

    /**
     * Shows avatar, nickname and account number of the given user; a missing picture or nickname
     * falls back to the default avatar and the account number.
     */
    private void showUser(LoginBean loginBean) {
        // Skips the update when the views are not created yet or no user data is present.
        if (tvNickname == null || loginBean == null || loginBean.data == null) return;
        String nickname = loginBean.data.nickname;
        String account = loginBean.data.accountnumber;
        // Example: an empty nickname with account "12345" shows "12345" in both text views; a null
        // account shows empty text.
        tvNickname.setText(TextUtils.isEmpty(nickname) ? (account == null ? "" : account) : nickname);
        tvAccount.setText(account == null ? "" : account);
        String header = loginBean.data.headportrait;
        // An empty address becomes a null model; Glide then falls back to the error drawable, so
        // the default avatar appears both when no picture is set and when loading fails.
        Glide.with(this).load(TextUtils.isEmpty(header) ? null : header)
                .error(R.drawable.ic_user_default)
                .placeholder(R.drawable.ic_user_default)
                .into(ivHeader);
    }

    /** mid of the signed-in user, or null when no user is saved. */
    private String getMid() {
        LoginBean loginBean = Utils.getLoginNews();
        // Reads the saved login on every call; an empty mid counts the same as no user, so callers
        // need only a null check.
        if (loginBean == null || loginBean.data == null || TextUtils.isEmpty(loginBean.data.mid)) {
            return null;
        }
        return loginBean.data.mid;
    }

    /**
     * Asks for a new nickname, prefilled with the current one, and sends it unless it is empty or
     * unchanged.
     */
    private void showNicknameDialog() {
        // Built in code on each call, so the dialog needs no layout of its own.
        final EditText etNickname = new EditText(activity);
        etNickname.setSingleLine(true);
        etNickname.setHint(R.string.account_nickname_hint);
        LoginBean loginBean = Utils.getLoginNews();
        // Keeps the nickname as it was when the dialog opened. Example: with current "Pip", typing
        // " Pip " trims to "Pip" and returns without a request.
        final String current = loginBean != null && loginBean.data != null && loginBean.data.nickname != null
                ? loginBean.data.nickname : "";
        etNickname.setText(current);
        etNickname.setSelection(etNickname.getText().length());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.account_change_nickname)
                .setView(etNickname)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.account_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String nickname = etNickname.getText().toString().trim();
                        // The positive button closes the AlertDialog in every case, so after this
                        // toast the user must reopen the dialog to try again.
                        if (TextUtils.isEmpty(nickname)) {
                            ToastUtils.showToast(R.string.account_nickname_empty);
                            return;
                        }
                        if (nickname.equals(current)) return;
                        String mid = getMid();
                        if (mid == null) {
                            reStartLogin();
                            return;
                        }
                        // The loading dialog stays up until updateUserInfoSus, showError or
                        // inTokenError dismisses it.
                        showDialog();
                        mPresenter.updateUserInfo(mid, nickname);
                    }
                })
                .show();
    }

    /**
     * Copies the picked picture into the cache folder (the presenter reads a file path) and sends
     * it. Content that does not decode as a picture is refused here.
     */
    private void uploadHeader(Uri uri) {
        // Checked before copying, so no cache file is written when no user is saved.
        String mid = getMid();
        if (mid == null) {
            reStartLogin();
            return;
        }
        // The timestamp gives each pick its own file name; the ".jpg" suffix is fixed whatever the
        // picked type is.
        File file = new File(activity.getCacheDir(), "header_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams before the bounds decode below reads the file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; turning that into an IOException sends it down the
            // same delete-and-toast path as a failed read.
            if (in == null) throw new IOException("no content for " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial copy, so a failed pick leaves no file behind.
            file.delete();
            ToastUtils.showToast(R.string.account_photo_unreadable);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads just the header for width and height, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // When decoding fails, BitmapFactory sets outWidth to -1, so content that is not a picture
        // stops here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            file.delete();
            ToastUtils.showToast(R.string.account_photo_unreadable);
            return;
        }
        showDialog();
        // The presenter gets the cached file's path; the loading dialog waits for
        // updateUserHeaderSus, showError or inTokenError.
        mPresenter.updateUserHeader(mid, file.getPath());
    }

    /**
     * Drops the saved session and user, then opens sign-in on a fresh task.
     */
    private void signOut() {
        // Both entries are overwritten with empty strings before reStartLogin runs.
        MMKVHelper.getInstance().getDefault().encode("token", "");
        MMKVHelper.getInstance().getDefault().encode("user", "");
        reStartLogin();
    }

    @Override
    public void updateUserInfoSus(LoginBean loginBean) {
        disMissDialog();
        // The presenter has already saved the returned user under "user".
        LoginBean saved = Utils.getLoginNews();
        // Prefers the stored copy and falls back to the reply only when reading the stored copy
        // gives null.
        showUser(saved != null ? saved : loginBean);
        ToastUtils.showToast(R.string.account_nickname_changed);
    }

    @Override
    public void updateUserHeaderSus(Base base) {
        disMissDialog();
        // The presenter hands over the returned LoginBean, already saved under "user".
        showUser(base instanceof LoginBean ? (LoginBean) base : Utils.getLoginNews());
        ToastUtils.showToast(R.string.account_header_changed);
    }

    @Override
    public void showError(int code, String msg) {
        disMissDialog();
        // An empty server message falls back to the generic network-error text.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(R.string.toast_neterror);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void inTokenError() {
        // The token was refused: the loading dialog is cleared, then the user is sent back to
        // sign-in.
        disMissDialog();
        reStartLogin();
    }
}
