/*
 * Checks the ways a signed-in session ends: the sign-out dialog on the Account tab, and the server
 * refusing the stored token after a password change made elsewhere, after the token is overwritten
 * on the device, or after a password reset. Every ending is checked by assertBackAtSignIn, which
 * wants the sign-in screen started on a cleared task and the screen left finishing. Password
 * changes and resets go straight to the server's API rather than through the screens, so the app
 * learns of them only on its next request.
 */
package com.drarevan.pumpkii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.EncryptUtils;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.ChangePassActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.drarevan.pumpkii.mvp.view.dialog.SignOutDialog;
import com.drarevan.pumpkii.mvp.view.fragment.main.AccountFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Sign out; a session the server no longer accepts leads back to sign-in. */
public class SessionTest extends AccountTestBase {

    /** Back to sign-in on a fresh task, the screen left finished: back cannot return to it. */
    private static void assertBackAtSignIn(Activity from) {
        waitStarted(from);
        // The started intent is peeked, not taken, so next can still take it and check that it
        // opens the sign-in screen.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK drops the screens below the new sign-in screen from the task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        next(from, SignInActivity.class);
        assertTrue(from.isFinishing());
    }

    /**
     * The dialog is found through the AccountFragment's child fragment manager under the tag
     * "SignOutDialog"; each call clicks sign-out again and looks the dialog up afresh.
     */
    private static SignOutDialog signOutDialog(MainActivity main) {
        accountTab(main);
        click(main, R.id.tv_account_sign_out);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                return (SignOutDialog) f.getChildFragmentManager().findFragmentByTag("SignOutDialog");
            }
        }
        // Reached only when no AccountFragment is among the main screen's fragments.
        throw new AssertionError("no account tab");
    }

    @Test
    public void signOut() throws Exception {
        MainActivity main = newUserSignedIn();
        // Cancel must neither start a screen nor finish the main one.
        signOutDialog(main).getDialog().findViewById(R.id.tvCancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        signOutDialog(main).getDialog().findViewById(R.id.tvConfirm).performClick();
        assertBackAtSignIn(main);
        assertEquals("", MMKVHelper.getInstance().getDefault().decodeString("token"));
    }

    /** The account's password is changed on another phone, which ends this session; the device list refresh finds out. */
    @Test
    public void sessionExpired() throws Exception {
        String email = newAccount();
        MainActivity main = signIn(email, "secret1");
        JsonObject change = new JsonObject();
        // Both passwords go to the server as MD5 hex strings salted with Constants.MD5_SALT.
        change.addProperty("oldpassword", EncryptUtils.encryptMD5ToString("secret1", Constants.MD5_SALT));
        change.addProperty("password", EncryptUtils.encryptMD5ToString("secret2", Constants.MD5_SALT));
        // The change runs under a server session of its own for the same account; the app's token
        // is not used, so the app does not see its session end.
        assertEquals(Constants.CODE_SUCCESS, call("PUT", "authorized/modifyPwd", change, session(email, "secret1")).get("code").getAsString());
        accountTab(main);
        // Opening the device list makes the app's next request, which the server refuses.
        click(main, R.id.flDevice);
        assertBackAtSignIn(main);
    }

    /** Other ways a token stops counting (overwritten, ended by a password reset) and another request (change password). */
    @Test
    public void tokenErrors() throws Exception {
        MainActivity main = newUserSignedIn();
        // The stored token is replaced with a value the server never issued.
        MMKVHelper.getInstance().getDefault().encode("token", "Authorization=0123456789abcdef");
        accountTab(main);
        click(main, R.id.flDevice);
        assertBackAtSignIn(main);

        String email = newAccount();
        main = signIn(email, "secret1");
        accountTab(main);
        click(main, R.id.fl_account_change_pwd);
        // The change-password screen is opened before the reset, so its request goes out with the
        // token the reset ends.
        ChangePassActivity changePass = next(main, ChangePassActivity.class);
        JsonObject reset = new JsonObject();
        reset.addProperty("accountnumber", email);
        reset.addProperty("type", "modifypassword");
        // Asking for a code of type modifypassword makes the server send one, read back on the
        // next line for the reset.
        post("authorized/msgverify", reset);
        reset.addProperty("code", server.sentCode(email));
        reset.addProperty("password", EncryptUtils.encryptMD5ToString("secret2", Constants.MD5_SALT));
        // The reset carries no session and rests on the code alone.
        assertEquals(Constants.CODE_SUCCESS, call("PUT", "authorized/forgetPwd", reset, null).get("code").getAsString());
        type(changePass, R.id.et_change_pass_old, "secret2");
        type(changePass, R.id.et_chang_pass_new, "secret3");
        type(changePass, R.id.et_change_pass_confirm, "secret3");
        click(changePass, R.id.tv_change_pass_complete);
        // The change request made with the ended token is refused and leads to sign-in; secret2
        // from the reset still signs in, so secret3 was never set.
        assertBackAtSignIn(changePass);
        assertTrue(serverAccepts(email, "secret2"));
    }
}
