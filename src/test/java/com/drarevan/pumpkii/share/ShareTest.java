package com.drarevan.pumpkii.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncryptUtils;
import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.VideoActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareFindActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareUserActivity;
import com.drarevan.pumpkii.mvp.view.fragment.main.DeviceFragment;
import com.drarevan.pumpkii.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Job 11: sharing the device selected on the home screen from the device menu. */
public class ShareTest extends AppTestBase {

    @Test
    public void shareSelectedDeviceThenReceiveAndDelete() throws Exception {
        String owner = newEmail(), friend = newEmail();
        register(owner, "secret1");
        register(friend, "secret1");
        String ownerCookie = session(owner), friendCookie = session(friend);
        bind(ownerCookie);
        String device = bind(ownerCookie);
        bind(friendCookie);   // the friend reaches the share screen through a device of their own
        String friendNick = friend.substring(0, friend.indexOf('@'));

        MainActivity main = signIn(owner, "secret1");
        waitUntil(() -> main.findViewById(R.id.ivDeviceSetting).isShown());
        click(main, R.id.ivDeviceDown);   // the drawer lists both devices; the second is picked
        RecyclerView drawer = main.findViewById(R.id.rv_main);
        waitUntil(() -> drawer.findViewHolderForAdapterPosition(1) != null);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> shows(main.findViewById(R.id.content), "ID：" + device));
        ShareActivity mine = openShare(main);
        click(mine, R.id.ivShare);
        ShareFindActivity find = next(mine, ShareFindActivity.class);
        type(find, R.id.etAccount, friend);
        click(find, R.id.tv_complete);
        waitUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        ShareUserActivity user = next(find, ShareUserActivity.class);
        assertTrue(shows(user.getWindow().getDecorView(), friendNick));
        click(user, R.id.tvConfirm);
        waitUntil(user::isFinishing);
        click(mine, R.id.tvShare);
        waitUntil(() -> shows(list(mine), friend));
        JsonArray shared = call("device/myshare", ownerCookie).getAsJsonArray("data");
        assertEquals(1, shared.size());
        assertEquals(device, shared.get(0).getAsJsonObject().get("deviceno").getAsString());

        ShareActivity received = openShare(signIn(friend, "secret1"));
        click(received, R.id.tvReception);
        waitUntil(() -> shows(list(received), "ID:" + device));
        list(received).getChildAt(0).performClick();
        Intent video = shadowOf(received).peekNextStartedActivity();
        assertEquals(device, video.getStringExtra("deviceno"));
        assertEquals(device + ":Sego4b88:" + Utils.getLoginNews().data.mid + "," + Utils.getLoginNews().data.sessionkey,
                video.getStringExtra("rtmpUrl"));
        VideoActivity live = next(received, VideoActivity.class);
        assertFalse(live.isFinishing());
        shadowOf(live).clearNextStartedActivities();   // its permission request

        ShareActivity again = openShare(signIn(owner, "secret1"));
        waitUntil(() -> shows(list(again), friend));
        list(again).getChildAt(0).findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> list(again).getAdapter().getItemCount() == 0);
        assertEquals(0, call("device/myshare", ownerCookie).getAsJsonArray("data").size());
        assertEquals(0, call("device/othershare", friendCookie).getAsJsonArray("data").size());
    }

    @Test
    public void findNeedsAKnownAccount() throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        JsonObject account = new JsonObject();
        account.addProperty("accountnumber", phone);
        account.addProperty("mode", "phone");
        account.addProperty("password", EncryptUtils.encryptMD5ToString("secret1", Constants.MD5_SALT));
        post("authorized/register", account);
        newUserSignedIn();
        ShareFindActivity find = Robolectric.buildActivity(ShareFindActivity.class).setup().get();

        click(find, R.id.tv_complete);
        assertEquals(find.getString(R.string.share_account), toast());

        String unknown = newEmail();
        type(find, R.id.etAccount, unknown);
        click(find, R.id.tv_complete);
        waitUntil(() -> ("No account " + unknown + " was found").equals(toast()));
        assertNull(shadowOf(find).peekNextStartedActivity());

        type(find, R.id.etAccount, phone);
        click(find, R.id.tv_complete);
        waitUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        assertTrue(shows(next(find, ShareUserActivity.class).getWindow().getDecorView(), phone));
    }

    @Test
    public void deleteDropsOnlyThatShare() throws Exception {
        String owner = newEmail(), first = newEmail(), second = newEmail();
        register(owner, "secret1");
        register(first, "secret1");
        register(second, "secret1");
        String cookie = session(owner);
        String deviceA = bind(cookie), deviceB = bind(cookie);
        share(cookie, deviceA, first);
        share(cookie, deviceB, first);
        share(cookie, deviceA, second);
        signIn(owner, "secret1");
        ShareActivity mine = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitUntil(() -> list(mine).getChildCount() == 3);

        list(mine).getChildAt(0).findViewById(R.id.tvDelete).performClick();   // deviceA with first
        waitUntil(() -> list(mine).getChildCount() == 2);
        JsonArray left = call("device/myshare", cookie).getAsJsonArray("data");
        assertEquals(2, left.size());
        assertEquals(deviceB, left.get(0).getAsJsonObject().get("deviceno").getAsString());
        // the row left for the first account is deviceB's: deleting it too leaves the second account's
        list(mine).getChildAt(0).findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> list(mine).getChildCount() == 1);
        left = call("device/myshare", cookie).getAsJsonArray("data");
        assertEquals(1, left.size());
        assertEquals(second, left.get(0).getAsJsonObject().get("accountnumber").getAsString());
        assertTrue(shows(list(mine).getChildAt(0), second));
    }

    /** Text of the latest toast; utilcode's toasts carry it in their own view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : String.valueOf(((TextView) toast.getView().findViewById(android.R.id.message)).getText());
    }

    /** Device menu, Share, as the user opens it on the main screen once the device list loaded. */
    private static ShareActivity openShare(MainActivity main) {
        waitUntil(() -> main.findViewById(R.id.ivDeviceSetting).isShown());
        click(main, R.id.ivDeviceSetting);
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof DeviceFragment);
        DialogFragment menu = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("HomeMenuDialog");
        menu.getDialog().findViewById(R.id.tv_share).performClick();
        return next(main, ShareActivity.class);
    }

    private static RecyclerView list(ShareActivity share) {
        return share.findViewById(R.id.rvDatas);
    }

    /** Signs in on the server directly: the session cookie. */
    private static String session(String account) throws Exception {
        JsonObject in = new JsonObject();
        in.addProperty("accountnumber", account);
        in.addProperty("password", EncryptUtils.encryptMD5ToString("secret1", Constants.MD5_SALT));
        HttpURLConnection c = open("authorized/login", null, in);
        c.getInputStream().close();
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    /** Binds a new device to the session's account, as pairing does: its number. */
    private static String bind(String cookie) throws Exception {
        String device = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject in = new JsonObject();
        in.addProperty("deviceno", device);
        assertEquals("0000", call("device/binding", cookie, in).get("code").getAsString());
        return device;
    }

    private static void share(String cookie, String device, String account) throws Exception {
        JsonObject find = new JsonObject();
        find.addProperty("accountnumber", account);
        String mid = call("device/search", cookie, find).getAsJsonArray("data").get(0).getAsJsonObject().get("mid").getAsString();
        JsonObject in = new JsonObject();
        in.addProperty("deviceno", device);
        in.addProperty("friend", mid);
        assertEquals("0000", call("device/addfriends", cookie, in).get("code").getAsString());
    }

    private static JsonObject call(String path, String cookie) throws Exception {
        JsonObject in = new JsonObject();
        in.addProperty("size", 100);
        return call(path, cookie, in);
    }

    private static JsonObject call(String path, String cookie, JsonObject in) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(open(path, cookie, in).getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static HttpURLConnection open(String path, String cookie, JsonObject in) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(in.toString().getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }
}
