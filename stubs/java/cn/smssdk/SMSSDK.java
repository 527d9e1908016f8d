/*
 * Stand-in for the SMS verification code service (cn.smssdk.SMSSDK). No SMS leaves the machine:
 * getVerificationCode makes a random 6-digit code, remembers it for the number and logs the text
 * of the SMS it stands for (android.util.Log tag "SMSSDK" and System.out) as
 * "SMS to <phone>: your code is NNNNNN"; submitVerificationCode checks a typed code against it.
 * Results reach the registered EventHandlers on a new thread, never on the caller's.
 */
package cn.smssdk;

import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;

    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    /** The last code sent, keyed by country + " " + phone. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    /**
     * Sends a verification code to phone.
     *
     * @param tempCode the SMS template id
     * @param country  the country calling code, e.g. "86"
     * @param phone    the number the SMS goes to
     */
    public static void getVerificationCode(String tempCode, String country, String phone) {
        getVerificationCode(country, phone, tempCode, null);
    }

    /**
     * Sends a verification code to phone, asking listener first (it may stop the SMS).
     *
     * @param country  the country calling code, e.g. "86"
     * @param phone    the number the SMS goes to
     * @param tempCode the SMS template id
     * @param listener asked before the SMS goes out; may be null
     */
    public static void getVerificationCode(String country, String phone, String tempCode,
                                           OnSendMessageHandler listener) {
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(phone) || !isDigits(phone)) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("Invalid phone number: " + phone));
            return;
        }
        if (listener != null && listener.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key(country, phone), code);
        String sms = "SMS to " + phone + ": your code is " + code;
        Log.i(TAG, sms);
        System.out.println(TAG + ": " + sms);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, describe(country, phone));
    }

    /**
     * Checks code against the last one sent to phone. A code that matches is used up.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        String k = key(country, phone);
        String sent = codes.get(k);
        if (sent == null) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalStateException("No code was sent to " + phone));
        } else if (!sent.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("Wrong verification code"));
        } else {
            codes.remove(k);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, describe(country, phone));
        }
    }

    private static String key(String country, String phone) {
        return country + " " + phone;
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> describe(String country, String phone) {
        Map<String, String> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    /**
     * Hands the result to every registered handler on a new thread.
     */
    private static void report(final int event, final int result, final Object data) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, "SMSSDK-event");
        thread.setDaemon(true);
        thread.start();
    }
}
