/*
 * Drives the forgot-password flow from the sign-in screen and the change-password screen on the
 * Account tab, then checks the result against the server by signing in with the old and the new
 * password through serverAccepts. Forgot password runs through the account field, the get-code
 * button, the six-digit pad that shows once a code is on its way, and the new-password screen.
 * E-mail codes are read from the server's record of what it sent, phone codes from the SMS log
 * through smsCode. Each test works on an account of its own, made by newAccount or newPhone.
 */
package com.drarevan.pumpkii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.ChangePassActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.CommitNewPwdActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.UpdatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Forgot password by e-mail and by phone; change password on the Account tab. */
public class PasswordTest extends AccountTestBase {

    /**
     * Builds a fresh sign-in screen on each call and returns the UpdatePwdActivity its
     * forgot-password link started.
     */
    private static UpdatePwdActivity openForgot() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.tvForgetPwd);
        return next(signIn, UpdatePwdActivity.class);
    }

    /** Types the account and asks for a code. */
    private static void askCode(UpdatePwdActivity update, String account) {
        type(update, R.id.etAccount, account);
        click(update, R.id.tvGetCodeAction);
    }

    /**
     * The pad shows only after the code has been asked for, so the tests wait for it before typing
     * any digits.
     */
    private static void waitForPad(UpdatePwdActivity update) {
        waitUntil(() -> update.findViewById(R.id.numberPlaneHolder).isShown());
    }

    /** New password twice on the new-password screen: signed in, the main screen. */
    private static void commitNewPassword(CommitNewPwdActivity commit, String password) {
        type(commit, R.id.etNewPwd, password);
        type(commit, R.id.etConfirmPwd, password);
        click(commit, R.id.tvCommitPwd);
        // The answer to the submit comes back asynchronously; waitStarted holds until a next
        // screen is started, which next then takes as the main screen.
        waitStarted(commit);
        next(commit, MainActivity.class);
    }

    @Test
    public void forgotPasswordByEmail() throws Exception {
        String email = newAccount();
        UpdatePwdActivity update = openForgot();
        askCode(update, email);
        waitForPad(update);
        // The code for an e-mail account is taken from what the server sent to that address, not
        // from the SMS log.
        typeOnPad(update, server.sentCode(email));
        // For e-mail, filling the pad opens the new-password screen without a check; the code is
        // judged by the server only when the new password is committed, as forgotPasswordChecks
        // shows.
        CommitNewPwdActivity commit = next(update, CommitNewPwdActivity.class);
        type(commit, R.id.etNewPwd, "secret2");
        // The two entries differ on purpose: the mismatch is caught on the device with a toast,
        // and the screen stays open, so commitNewPassword can retype both fields on it.
        type(commit, R.id.etConfirmPwd, "secret3");
        click(commit, R.id.tvCommitPwd);
        assertEquals(text(R.string.toast_pwd_not_the_same), toast());
        commitNewPassword(commit, "secret2");
        // Both checks are needed: the old password must stop working, not only the new one start.
        assertFalse(serverAccepts(email, "secret1"));
        assertTrue(serverAccepts(email, "secret2"));
    }

    @Test
    public void forgotPasswordByPhone() throws Exception {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.tvForgetPwd);
        // A first forgot-password screen is opened, closed by its back arrow and destroyed; it is
        // kept to check later that the SMS result meant for the second screen does not reach it.
        ActivityController<UpdatePwdActivity> closed = nextController(signIn, UpdatePwdActivity.class);
        click(closed.get(), R.id.ivBack);
        closed.pause().stop().destroy();
        UpdatePwdActivity update = openForgot();
        askCode(update, phone);
        String code = smsCode(phone);
        waitForPad(update);
        typeOnPad(update, code);
        // For phone the SMS service checks the code as soon as the pad is full, and the
        // new-password screen starts only after its answer, hence the wait.
        waitStarted(update);
        commitNewPassword(next(update, CommitNewPwdActivity.class), "secret2");
        // the screen closed before hears no SMS result
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
        assertFalse(serverAccepts(phone, "secret1"));
        assertTrue(serverAccepts(phone, "secret2"));
    }

    /**
     * The account checks, then a wrong code on the pad: for e-mail the server refuses the new password,
     * for phone the SMS service refuses the code and no new-password screen opens.
     */
    @Test
    public void forgotPasswordChecks() throws Exception {
        UpdatePwdActivity update = openForgot();
        click(update, R.id.tvGetCodeAction);
        assertEquals(text(R.string.toast_input_account), toast());
        // Five digits are taken neither as a phone number nor as an e-mail address.
        askCode(update, "12345");
        assertEquals(text(R.string.toast_right_phone_or_email), toast());
        // A well-formed but unregistered address passes the device checks; the refusal comes from
        // the server, so the test waits for its text.
        askCode(update, newEmail());
        waitUntil(() -> "This account is not registered".equals(toast()));

        String email = newAccount();
        askCode(update, email);
        waitForPad(update);
        // Any six digits but the sent code are wrong: 000000, or 111111 in the one case where the
        // server sent 000000.
        typeOnPad(update, "000000".equals(server.sentCode(email)) ? "111111" : "000000");
        CommitNewPwdActivity commit = next(update, CommitNewPwdActivity.class);
        type(commit, R.id.etNewPwd, "secret2");
        type(commit, R.id.etConfirmPwd, "secret2");
        click(commit, R.id.tvCommitPwd);
        waitUntil(() -> "Wrong verification code".equals(toast()));
        // The wrong code leaves the new-password screen where it is, and the old password still
        // signs in.
        assertNull(shadowOf(commit).getNextStartedActivity());
        assertTrue(serverAccepts(email, "secret1"));

        String phone = newPhone();
        registerPhone(phone, "secret1");
        UpdatePwdActivity byPhone = openForgot();
        askCode(byPhone, phone);
        String code = smsCode(phone);
        waitForPad(byPhone);
        // The same choice of a wrong code; here the SMS service refuses it and the toast carries
        // its own text.
        typeOnPad(byPhone, "000000".equals(code) ? "111111" : "000000");
        waitUntil(() -> "错误".equals(toast()));
        assertNull(shadowOf(byPhone).getNextStartedActivity());
        assertTrue(serverAccepts(phone, "secret1"));
    }

    private static ChangePassActivity openChangePass(MainActivity main) {
        accountTab(main);
        click(main, R.id.fl_account_change_pwd);
        return next(main, ChangePassActivity.class);
    }

    /**
     * An empty string leaves that field empty, which changePasswordChecks uses to trip each
     * empty-field toast in turn.
     */
    private static void change(ChangePassActivity change, String old, String password, String confirm) {
        type(change, R.id.et_change_pass_old, old);
        type(change, R.id.et_chang_pass_new, password);
        type(change, R.id.et_change_pass_confirm, confirm);
        click(change, R.id.tv_change_pass_complete);
    }

    @Test
    public void changePassword() throws Exception {
        String email = newAccount();
        ChangePassActivity change = openChangePass(signIn(email, "secret1"));
        change(change, "secret1", "secret2", "secret2");
        // The screen finishes itself on success; waiting for that means the server has answered
        // before the toast is read.
        waitUntil(change::isFinishing);
        assertEquals(text(R.string.toast_change_sus), toast());
        assertFalse(serverAccepts(email, "secret1"));
        // Signing in again through the screens with the new password is the last check.
        signIn(email, "secret2");
    }

    /** Empty fields, a mismatched confirmation, a new password equal to the old one and a wrong old one: a toast each, no change. */
    @Test
    public void changePasswordChecks() throws Exception {
        String email = newAccount();
        ChangePassActivity change = openChangePass(signIn(email, "secret1"));
        // The device checks come in this order: old empty, new empty, confirm empty, mismatch,
        // then new equal to old; each toast is asserted at once.
        change(change, "", "secret2", "secret2");
        assertEquals(text(R.string.change_pass_old_hint), toast());
        change(change, "secret1", "", "secret2");
        assertEquals(text(R.string.changepass_newhint), toast());
        change(change, "secret1", "secret2", "");
        assertEquals(text(R.string.changepass_confirmhit), toast());
        change(change, "secret1", "secret2", "secret3");
        assertEquals(text(R.string.toast_pwd_not_the_same), toast());
        change(change, "secret1", "secret1", "secret1");
        assertEquals(text(R.string.changepass_confirmhit1), toast());
        // A wrong old password passes the device checks and is refused by the server; the screen
        // stays open and the password is unchanged.
        change(change, "secret9", "secret2", "secret2");
        waitUntil(() -> "Wrong old password".equals(toast()));
        assertFalse(change.isFinishing());
        assertTrue(serverAccepts(email, "secret1"));
    }
}
