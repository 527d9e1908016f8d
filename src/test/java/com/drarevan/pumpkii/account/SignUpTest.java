/*
 * Signs up through the sign-up screen reached from the sign-in screen's link, on its e-mail tab
 * and, after tvPhone, on its phone tab, each with fields of its own. Success is judged by the main
 * screen opening and by the server accepting the new account with its password. The e-mail code is
 * taken from the server's record of what it sent; the phone code from the SMS log through smsCode,
 * which waits for the message.
 */
package com.drarevan.pumpkii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign up with e-mail or phone from the sign-in screen's sign-up link. */
public class SignUpTest extends AccountTestBase {

    /**
     * Each call builds a fresh sign-in screen and returns the SignUpActivity its sign-up link
     * started.
     */
    private static SignUpActivity openSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.tvSignUpTip);
        return next(signIn, SignUpActivity.class);
    }

    /** Asks for the e-mail code and waits for the countdown that follows the server's answer. */
    private static void getEmailCode(SignUpActivity signUp, String email) {
        type(signUp, R.id.etAccount, email);
        click(signUp, R.id.tv_get_code);
        // The code button stops being clickable once the countdown starts, which follows the
        // server's answer, so sentCode can be read after this wait.
        waitUntil(() -> !signUp.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void signUpWithEmail() throws Exception {
        SignUpActivity signUp = openSignUp();
        String email = newEmail();
        getEmailCode(signUp, email);
        type(signUp, R.id.etConfirmCode, server.sentCode(email));
        type(signUp, R.id.etPwd, "secret1");
        click(signUp, R.id.tvSignUp);
        // Sign-up completes asynchronously; waitStarted holds until the main screen has been
        // started.
        waitStarted(signUp);
        next(signUp, MainActivity.class);
        assertTrue(serverAccepts(email, "secret1"));
    }

    @Test
    public void signUpWithPhone() throws Exception {
        SignUpActivity signUp = openSignUp();
        click(signUp, R.id.tvPhone);
        String phone = newPhone();
        type(signUp, R.id.etAccountPhone, phone);
        click(signUp, R.id.tv_get_code_phone);
        // No countdown wait on the phone tab: smsCode itself waits until the message is in the
        // log.
        type(signUp, R.id.etConfirmCodePhone, smsCode(phone));
        type(signUp, R.id.etPwdPhone, "secret1");
        click(signUp, R.id.tvSignUp);
        waitStarted(signUp);
        next(signUp, MainActivity.class);
        assertTrue(serverAccepts(phone, "secret1"));
    }

    /** Field checks of both tabs: each stops the sign-up with its toast and nothing is sent. */
    @Test
    public void fieldChecks() {
        SignUpActivity signUp = openSignUp();
        // Get code with an empty e-mail field gives the e-mail toast.
        click(signUp, R.id.tv_get_code);
        assertEquals(text(R.string.toast_right_email_address), toast());
        String email = newEmail();
        type(signUp, R.id.etAccount, email);
        // The code field is checked before the password field.
        click(signUp, R.id.tvSignUp);
        assertEquals(text(R.string.toast_input_code), toast());
        type(signUp, R.id.etConfirmCode, "123456");
        click(signUp, R.id.tvSignUp);
        assertEquals(text(R.string.toast_input_pwd), toast());

        click(signUp, R.id.tvPhone);
        // This ten-digit number fails the app's phone number check.
        type(signUp, R.id.etAccountPhone, "2391234567");
        click(signUp, R.id.tv_get_code_phone);
        assertEquals(text(R.string.toast_right_phone), toast());
        // The phone tab's code field is still empty, so sign-up stops at the code toast.
        click(signUp, R.id.tvSignUp);
        assertEquals(text(R.string.toast_input_code), toast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    /** The e-mail code must be the one the server sent: a wrong one gives a toast and no account. */
    @Test
    public void wrongEmailCode() throws Exception {
        SignUpActivity signUp = openSignUp();
        String email = newEmail();
        getEmailCode(signUp, email);
        // Any six digits but the sent code are wrong: 000000, or 111111 when the server sent
        // 000000.
        type(signUp, R.id.etConfirmCode, "000000".equals(server.sentCode(email)) ? "111111" : "000000");
        type(signUp, R.id.etPwd, "secret1");
        click(signUp, R.id.tvSignUp);
        assertEquals(text(R.string.toast_code_wrong), toast());
        assertNull(shadowOf(signUp).getNextStartedActivity());
        // No account was made: the password does not sign in.
        assertFalse(serverAccepts(email, "secret1"));
    }
}
