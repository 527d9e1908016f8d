package com.drarevan.pumpkii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.anyrtc.core.RTMPGuestKit;

import com.blankj.utilcode.util.EncryptUtils;
import com.drarevan.pumpkii.datastore.mmkv.MMKVHelper;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareActivity;
import com.drarevan.pumpkii.mvp.view.fragment.main.DeviceFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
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
    private static final AtomicInteger phones = new AtomicInteger();
    private static final int[] BATTERIES = {R.drawable.battery0, R.drawable.battery20, R.drawable.battery40,
            R.drawable.battery60, R.drawable.battery80, R.drawable.battery100};

    static {
        server = new AppServer(0);
        server.start();
    }

    /**
     * Points the app at this sandbox's server: each graphics mode runs in a sandbox of its own, with
     * its own copy of the server and of the app's HTTP client, which reads the address once.
     */
    @Before
    public void pointAtServer() {
        System.setProperty("pumpkii.baseUrl", server.baseUrl());
    }

    /** Ends the streams a test opened, so that no camera callback reaches the next test. */
    @After
    public void stopStreams() {
        RTMPGuestKit.resetAll();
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

    /** Runs the main looper while that much of its time passes (the app's timers). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the activity has started another one. */
    protected static void waitStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Builds the activity that the given one started last, as the system would open it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    /** Like next, keeping the activity's controller to leave it and come back. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup();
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

    /** The latest toast's text; blankj's ToastUtils shows it in a view of its own. */
    protected static String toast() {
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest.getView() != null && latest.getView().findViewById(android.R.id.message) != null) {
            return ((TextView) latest.getView().findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The battery picture the view shows, told by its colour (each level's picture is one colour); 0 for none. */
    protected static int battery(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) return 0;
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(shown));
        for (int id : BATTERIES) {
            if (BitmapFactory.decodeResource(view.getResources(), id).getPixel(24, 12) == shown.getPixel(4, 4)) return id;
        }
        return 0;
    }

    /** A new e-mail address no account has yet. */
    protected static String newEmail() {
        return "user" + accounts.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
    }

    /** Registers an e-mail account on the server the way the sign-up screen does. */
    protected static void register(String email, String password) {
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

    /** Registers a new e-mail account with the password secret1: its address. */
    protected static String newAccount() {
        String email = newEmail();
        register(email, "secret1");
        return email;
    }

    /** A mobile number no account has yet. */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** Registers a phone account on the server the way the phone sign-up does (the code is checked by the SMS service). */
    protected static void registerPhone(String phone, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("accountnumber", phone);
        account.addProperty("mode", "phone");
        account.addProperty("password", EncryptUtils.encryptMD5ToString(password, Constants.MD5_SALT));
        assertEquals(Constants.CODE_SUCCESS, post("authorized/register", account).get("code").getAsString());
    }

    /** Signs in on the server directly, as another phone would: the reply, with the account as its data. */
    protected static JsonObject login(String account, String password) {
        return post("authorized/login", credentials(account, password));
    }

    /** Signs in on the server directly, as another phone would: the session cookie. */
    protected static String session(String account, String password) {
        HttpURLConnection connection = open("POST", "authorized/login", credentials(account, password), null);
        String cookie = connection.getHeaderField("Set-Cookie");
        assertNotNull(cookie);
        connection.disconnect();
        return cookie.split(";")[0];
    }

    private static JsonObject credentials(String account, String password) {
        JsonObject login = new JsonObject();
        login.addProperty("accountnumber", account);
        login.addProperty("password", EncryptUtils.encryptMD5ToString(password, Constants.MD5_SALT));
        return login;
    }

    /** The session cookie of the account signed in on the app. */
    protected static String appSession() {
        return MMKVHelper.getInstance().getDefault().decodeString("token");
    }

    /** Binds a new device to the session's account, as pairing does: its number. */
    protected static String bind(String cookie) {
        return bind(cookie, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    /** Binds the device to the session's account, as pairing does: its number. */
    protected static String bind(String cookie, String deviceno) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceno", deviceno);
        assertEquals(Constants.CODE_SUCCESS, call("POST", "device/binding", device, cookie).get("code").getAsString());
        return deviceno;
    }

    /** Shares the session's device with the account, as the share screens do. */
    protected static void share(String cookie, String device, String account) {
        JsonObject find = new JsonObject();
        find.addProperty("accountnumber", account);
        String mid = call("POST", "device/search", find, cookie).getAsJsonArray("data").get(0).getAsJsonObject().get("mid").getAsString();
        JsonObject in = new JsonObject();
        in.addProperty("deviceno", device);
        in.addProperty("friend", mid);
        assertEquals(Constants.CODE_SUCCESS, call("POST", "device/addfriends", in, cookie).get("code").getAsString());
    }

    /** The session's feed records as the server holds them, newest first. */
    protected static JsonArray records(String cookie) {
        JsonObject ask = new JsonObject();
        ask.addProperty("size", 100);
        return call("POST", "interact/list", ask, cookie).getAsJsonArray("data");
    }

    protected static JsonObject post(String path, JsonObject body) {
        return call("POST", path, body, null);
    }

    /** A request to the server with the session cookie (null: none): the reply. */
    protected static JsonObject call(String method, String path, JsonObject body, String cookie) {
        HttpURLConnection connection = open(method, path, body, cookie);
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpURLConnection open(String method, String path, JsonObject body, String cookie) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return connection;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Signs in on the sign-in screen and returns the main screen it opens. */
    protected static MainActivity signIn(String account, String password) {
        return signInController(account, password).get();
    }

    /** Like signIn, keeping the main screen's controller. */
    protected static ActivityController<MainActivity> signInController(String account, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.etAccount, account);
        type(signIn, R.id.etPwd, password);
        click(signIn, R.id.tvSignIn);
        waitStarted(signIn);
        return nextController(signIn, MainActivity.class);
    }

    /** A new account, signed in: the main screen. */
    protected static MainActivity newUserSignedIn() {
        return signIn(newAccount(), "secret1");
    }

    /** The device menu on the home screen, then one of its items. */
    protected static void deviceMenu(MainActivity main, int item) {
        click(main, R.id.ivDeviceSetting);
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof DeviceFragment);
        DialogFragment menu = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("HomeMenuDialog");
        menu.getDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Device menu, Share, as the user opens it on the main screen once the device list loaded; returns
     * once the share screen's first list came (a reply coming later would replace another tab's).
     */
    protected static ShareActivity openShare(MainActivity main) {
        waitUntil(() -> main.findViewById(R.id.ivDeviceSetting).isShown());
        deviceMenu(main, R.id.tv_share);
        ShareActivity share = next(main, ShareActivity.class);
        SwipeRefreshLayout refresher = share.findViewById(R.id.refresher);
        waitUntil(() -> !refresher.isRefreshing());
        return share;
    }
}
