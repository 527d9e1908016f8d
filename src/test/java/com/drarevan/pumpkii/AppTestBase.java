package com.drarevan.pumpkii;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.blankj.utilcode.util.EncryptUtils;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * Runs the app under Robolectric against the stand-in server from stubs/, started once on this
 * machine, and drives it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static AppServer server;
    private static final AtomicInteger accounts = new AtomicInteger();

    static {
        server = new AppServer(0);
        server.start();
        System.setProperty("pumpkii.baseUrl", server.baseUrl());
    }

    /** Runs the main looper until the condition holds: requests and SDK callbacks come from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds the activity that the given one started last, as the system would open it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view", view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** True when a shown TextView under the view reads the text. */
    protected static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A new e-mail address no account has yet. */
    protected static String newEmail() {
        return "user" + accounts.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
    }

    /** Registers an e-mail account on the server the way the sign-up screen does. */
    protected static void register(String email, String password) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("accountnumber", email);
        ask.addProperty("mode", "email");
        ask.addProperty("type", "register");
        String code = post("authorized/msgverify", ask).getAsJsonObject("data").get("verifiCode").getAsString();
        JsonObject account = new JsonObject();
        account.addProperty("accountnumber", email);
        account.addProperty("mode", "email");
        account.addProperty("code", code);
        account.addProperty("password", EncryptUtils.encryptMD5ToString(password, Constants.MD5_SALT));
        JsonObject reply = post("authorized/register", account);
        assertTrue(reply.toString(), Constants.CODE_SUCCESS.equals(reply.get("code").getAsString()));
    }

    protected static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Signs in on the sign-in screen and returns the main screen it opens. */
    protected static MainActivity signIn(String account, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.etAccount, account);
        type(signIn, R.id.etPwd, password);
        click(signIn, R.id.tvSignIn);
        waitUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        return next(signIn, MainActivity.class);
    }

    /** A new account, signed in: the main screen. */
    protected static MainActivity newUserSignedIn() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        return signIn(email, "secret1");
    }
}
