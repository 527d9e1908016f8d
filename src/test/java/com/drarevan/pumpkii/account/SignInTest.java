/*
 * Exercises the sign-in screen: a remembered sign-in that fills both fields on the next sign-in
 * screen, the timeouts of the HTTP client behind the app's requests, and the chain of field checks
 * and server refusals. Checks made on the device are asserted at once, while the server's answers
 * are awaited by their toast text.
 */
package com.drarevan.pumpkii.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.OkHttpClient;

/** Sign in, its field checks and Remember me. */
public class SignInTest extends AccountTestBase {

    @Test
    public void signInRemembered() throws Exception {
        String email = newAccount();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Remember me is switched on before signing in, so the account and password are kept for
        // the next sign-in screen.
        click(signIn, R.id.flRemember);
        type(signIn, R.id.etAccount, email);
        type(signIn, R.id.etPwd, "secret1");
        click(signIn, R.id.tvSignIn);
        waitStarted(signIn);
        MainActivity main = next(signIn, MainActivity.class);
        accountTab(main);
        // The Account tab shows the signed-in account.
        assertTrue(shows(main.getWindow().getDecorView(), email));

        // A second, fresh sign-in screen reads the kept values into its fields.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(email, ((TextView) again.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("secret1", ((TextView) again.findViewById(R.id.etPwd)).getText().toString());

        // Remember me switched off: the saved password is gone.
        click(again, R.id.flRemember);
        // Switching Remember me off clears the kept password at once, with no sign-in needed.
        assertEquals("", MMKVHelper.getInstance().getDefault().decodeString("user_pwd"));
    }

    /** A stalled server: requests give up after ten seconds. */
    @Test
    public void requestsTimeOut() {
        // The call factory of the app's Retrofit instance is its OkHttpClient, so the limits read
        // here are those its requests run under.
        OkHttpClient client = (OkHttpClient) HttpManager.getRetrofit().callFactory();
        // Connect, read and write each have their own limit, all 10000 ms.
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
        assertEquals(10000, client.writeTimeoutMillis());
    }

    /** Empty or malformed account, empty password, then the server's answers: each a toast, no main screen. */
    @Test
    public void fieldChecksAndRefusals() throws Exception {
        String email = newAccount();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.tvSignIn);
        assertEquals(text(R.string.toast_input_account), toast());
        // An account without an @ fails the account format check.
        type(signIn, R.id.etAccount, "user.example.com");
        click(signIn, R.id.tvSignIn);
        assertEquals(text(R.string.sign_in_error_account), toast());
        type(signIn, R.id.etAccount, email);
        click(signIn, R.id.tvSignIn);
        assertEquals(text(R.string.toast_input_pwd), toast());
        // A wrong password for a real account passes the device checks and is refused by the
        // server.
        type(signIn, R.id.etPwd, "secret2");
        click(signIn, R.id.tvSignIn);
        waitUntil(() -> "Wrong password".equals(toast()));
        // The password field keeps secret2; only the account changes, to an unregistered one.
        type(signIn, R.id.etAccount, newEmail());
        click(signIn, R.id.tvSignIn);
        waitUntil(() -> "This account is not registered".equals(toast()));
        // None of the attempts started a screen.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }
}
