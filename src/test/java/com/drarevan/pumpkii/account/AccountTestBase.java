package com.drarevan.pumpkii.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EncryptUtils;
import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Helpers of the account tests: toasts, the SMS stand-in's codes, phone accounts, the server's view of a password. */
abstract class AccountTestBase extends AppTestBase {

    private static final AtomicInteger phones = new AtomicInteger();
    private static final int[] PAD = {R.id.tvPlane0, R.id.tvPlane1, R.id.tvPlane2, R.id.tvPlane3, R.id.tvPlane4,
            R.id.tvPlane5, R.id.tvPlane6, R.id.tvPlane7, R.id.tvPlane8, R.id.tvPlane9};

    /** The latest toast's text; blankj's ToastUtils (UpdatePwdActivity's errors) shows it in a view of its own. */
    static String toast() {
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest.getView() != null && latest.getView().findViewById(android.R.id.message) != null) {
            return ((TextView) latest.getView().findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** A mobile number no account has yet. */
    static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** The code in the SMS the stand-in last sent to the phone (waits for it). */
    static String smsCode(String phone) {
        String[] code = new String[1];
        waitUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                if (item.msg.startsWith("SMS to " + phone + ": your code is ")) code[0] = item.msg.substring(item.msg.length() - 6);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Types the digits on the NumberInputPlane pad. */
    static void typeOnPad(Activity activity, String digits) {
        for (char c : digits.toCharArray()) click(activity, PAD[c - '0']);
    }

    /** Waits until the activity has started another one. */
    static void waitStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Registers a phone account on the server the way the phone sign-up does (the code is checked by the SMS service). */
    static void registerPhone(String phone, String password) throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("accountnumber", phone);
        account.addProperty("mode", "phone");
        account.addProperty("password", EncryptUtils.encryptMD5ToString(password, Constants.MD5_SALT));
        assertEquals(Constants.CODE_SUCCESS, post("authorized/register", account).get("code").getAsString());
    }

    /** True when the server takes the account and password at sign-in. */
    static boolean serverAccepts(String account, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("accountnumber", account);
        login.addProperty("password", EncryptUtils.encryptMD5ToString(password, Constants.MD5_SALT));
        return Constants.CODE_SUCCESS.equals(post("authorized/login", login).get("code").getAsString());
    }

    /** Opens the main screen's Account tab. */
    static void accountTab(MainActivity main) {
        click(main, R.id.flAccount);
    }
}
