/*
 * Tests device sharing end to end against the test server: an owner shares a chosen device with
 * another account, the receiver opens its live video, and the owner deletes the share. Accounts,
 * sessions, binds and shares are set up with direct server calls using session cookies, while the
 * UI is driven through the main, share, find and user screens. Results are checked both on screen
 * and by listing shares from the server. Further tests cover account lookup, deleting one share
 * among several, and both adapters switching between the shared and received lists.
 */
package com.drarevan.pumpkii.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.adapter.ShareAdapter;
import com.drarevan.pumpkii.adapter.ShareReceptionAdapter;
import com.drarevan.pumpkii.mvp.model.LoginsBean;
import com.drarevan.pumpkii.mvp.model.ReceptionBean;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.VideoActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareFindActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareUserActivity;
import com.drarevan.pumpkii.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

/** Sharing the device selected on the home screen from the device menu. */
public class ShareTest extends AppTestBase {

    @Test
    public void shareSelectedDeviceThenReceiveAndDelete() throws Exception {
        String owner = newAccount(), friend = newAccount();
        String ownerCookie = session(owner, "secret1"), friendCookie = session(friend, "secret1");
        // The owner gets two devices, so picking the second proves the share uses the selected
        // device and not simply the first one bound.
        bind(ownerCookie);
        String device = bind(ownerCookie);
        bind(friendCookie);   // the friend reaches the share screen through a device of their own
        String friendNick = friend.substring(0, friend.indexOf('@'));

        MainActivity main = signIn(owner, "secret1");
        waitUntil(() -> main.findViewById(R.id.ivDeviceSetting).isShown());
        // Position 1 is the second device in the drawer; the wait is needed because the drawer's
        // rows are bound asynchronously.
        click(main, R.id.ivDeviceDown);   // the drawer lists both devices; the second is picked
        RecyclerView drawer = main.findViewById(R.id.rv_main);
        waitUntil(() -> drawer.findViewHolderForAdapterPosition(1) != null);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The home ID label uses a full-width colon, unlike the ASCII colon in the share lists'
        // ID: text, so the two prefixes are not interchangeable.
        waitUntil(() -> shows(main.findViewById(R.id.content), "ID：" + device));
        ShareActivity mine = openShare(main);
        click(mine, R.id.ivShare);
        ShareFindActivity find = next(mine, ShareFindActivity.class);
        type(find, R.id.etAccount, friend);
        click(find, R.id.tv_complete);
        // The account lookup is asynchronous, so the user screen is taken only after it has been
        // started.
        waitStarted(find);
        ShareUserActivity user = next(find, ShareUserActivity.class);
        assertTrue(shows(user.getWindow().getDecorView(), friendNick));
        click(user, R.id.tvConfirm);
        waitUntil(user::isFinishing);
        click(mine, R.id.tvShare);
        // tvShare switches the list to the owner's outgoing shares, where the friend's address is
        // expected to appear.
        waitUntil(() -> shows(list(mine), friend));
        JsonArray shared = shares("device/myshare", ownerCookie);
        assertEquals(1, shared.size());
        assertEquals(device, shared.get(0).getAsJsonObject().get("deviceno").getAsString());

        ShareActivity received = openShare(signIn(friend, "secret1"));
        click(received, R.id.tvReception);
        waitUntil(() -> shows(list(received), "ID:" + device));
        // Tapping a received row starts the video screen with the device number and an rtmpUrl
        // made of the device number, a fixed segment, and the signed-in friend's mid and
        // sessionkey joined by a comma.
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
        // Only one share exists, so row 0 is that share; afterwards both the owner's myshare and
        // the friend's othershare lists must be empty.
        list(again).getChildAt(0).findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> list(again).getAdapter().getItemCount() == 0);
        assertEquals(0, shares("device/myshare", ownerCookie).size());
        assertEquals(0, shares("device/othershare", friendCookie).size());
    }

    @Test
    public void findNeedsAKnownAccount() throws Exception {
        String phone = newPhone();
        registerPhone(phone, "secret1");
        newUserSignedIn();
        // The find screen is built directly after signing in, without passing through the share
        // screen.
        ShareFindActivity find = Robolectric.buildActivity(ShareFindActivity.class).setup().get();

        click(find, R.id.tv_complete);
        // With an empty account field, the share_account string is shown as a toast.
        assertEquals(find.getString(R.string.share_account), toast());

        String unknown = newEmail();
        type(find, R.id.etAccount, unknown);
        click(find, R.id.tv_complete);
        waitUntil(() -> ("No account " + unknown + " was found").equals(toast()));
        // No activity starts for an unknown account, so the user screen only follows a successful
        // lookup.
        assertNull(shadowOf(find).peekNextStartedActivity());

        type(find, R.id.etAccount, phone);
        click(find, R.id.tv_complete);
        waitStarted(find);
        // A phone number also works as the account, and the found user's screen shows it.
        assertTrue(shows(next(find, ShareUserActivity.class).getWindow().getDecorView(), phone));
    }

    @Test
    public void deleteDropsOnlyThatShare() throws Exception {
        String owner = newAccount(), first = newAccount(), second = newAccount();
        String cookie = session(owner, "secret1");
        String deviceA = bind(cookie), deviceB = bind(cookie);
        // Three shares are made: deviceA and deviceB to first, then deviceA to second; the
        // assertions below expect the rows in this creation order.
        share(cookie, deviceA, first);
        share(cookie, deviceB, first);
        share(cookie, deviceA, second);
        signIn(owner, "secret1");
        ShareActivity mine = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Waiting on the child count relies on all three rows being laid out, since RecyclerView
        // only creates views for visible rows.
        waitUntil(() -> list(mine).getChildCount() == 3);

        list(mine).getChildAt(0).findViewById(R.id.tvDelete).performClick();   // deviceA with first
        waitUntil(() -> list(mine).getChildCount() == 2);
        JsonArray left = shares("device/myshare", cookie);
        assertEquals(2, left.size());
        // Deleting the first row removed only deviceA's share with first, so deviceB now leads the
        // server's list.
        assertEquals(deviceB, left.get(0).getAsJsonObject().get("deviceno").getAsString());
        // the row left for the first account is deviceB's: deleting it too leaves the second account's
        list(mine).getChildAt(0).findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> list(mine).getChildCount() == 1);
        left = shares("device/myshare", cookie);
        assertEquals(1, left.size());
        // The last entry belongs to second, showing that both deletes removed only first's shares.
        assertEquals(second, left.get(0).getAsJsonObject().get("accountnumber").getAsString());
        assertTrue(shows(list(mine).getChildAt(0), second));
    }

    /** Either list's adapter, told to show the other list, builds rows for it instead of rebinding the old ones. */
    @Test
    public void adaptersSwitchBetweenTheTwoLists() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = list(share);
        list.setLayoutManager(new LinearLayoutManager(share));
        LoginsBean.DataDTO mine = new LoginsBean.DataDTO();
        mine.accountnumber = "friend@example.com";
        List<LoginsBean.DataDTO> myShares = Collections.singletonList(mine);
        List<ReceptionBean.DataDTO> received = Collections.singletonList(
                new Gson().fromJson("{\"deviceno\":\"sgg1\",\"nickname\":\"owner\"}", ReceptionBean.DataDTO.class));

        ShareAdapter shares = new ShareAdapter(share);
        list.setAdapter(shares);
        shares.setShares(myShares);
        waitUntil(() -> shows(list, "friend@example.com"));
        // The same adapter is handed the other kind of list, and the wait checks that the received
        // row's text now appears in the list.
        shares.setReceptions(received);
        waitUntil(() -> shows(list, "ID:sgg1"));

        ShareReceptionAdapter receptions = new ShareReceptionAdapter(share);
        list.setAdapter(receptions);
        receptions.setReceptions(received);
        waitUntil(() -> shows(list, "ID:sgg1"));
        receptions.setShares(myShares);
        waitUntil(() -> shows(list, "friend@example.com"));
    }

    private static RecyclerView list(ShareActivity share) {
        return share.findViewById(R.id.rvDatas);
    }

    /** The shares the server lists at the path for the session. */
    private static JsonArray shares(String path, String cookie) {
        JsonObject in = new JsonObject();
        // A page size of 100 is enough to hold every share these tests create.
        in.addProperty("size", 100);
        return call("POST", path, in, cookie).getAsJsonArray("data");
    }
}
