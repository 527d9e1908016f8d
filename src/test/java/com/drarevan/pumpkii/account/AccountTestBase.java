package com.drarevan.pumpkii.account;

import android.app.Activity;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Helpers of the account tests: texts, the SMS stand-in's codes, the code pad, the server's view of a password. */
abstract class AccountTestBase extends AppTestBase {

    private static final int[] PAD = {R.id.tvPlane0, R.id.tvPlane1, R.id.tvPlane2, R.id.tvPlane3, R.id.tvPlane4,
            R.id.tvPlane5, R.id.tvPlane6, R.id.tvPlane7, R.id.tvPlane8, R.id.tvPlane9};

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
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

    /** True when the server takes the account and password at sign-in. */
    static boolean serverAccepts(String account, String password) {
        return Constants.CODE_SUCCESS.equals(login(account, password).get("code").getAsString());
    }

    /** Opens the main screen's Account tab. */
    static void accountTab(MainActivity main) {
        click(main, R.id.flAccount);
    }
}
