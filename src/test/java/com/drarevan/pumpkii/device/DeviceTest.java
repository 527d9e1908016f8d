package com.drarevan.pumpkii.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.Constants;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.bt.BleService;
import com.drarevan.pumpkii.http.HttpManager;
import com.drarevan.pumpkii.mvp.model.DeviceListModel;
import com.drarevan.pumpkii.mvp.view.activity.LocalDeviceListActivity;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.BTConnectActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.ChooseConnectActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.UnPairActivity;
import com.drarevan.pumpkii.receiver.BluetoothReceiver;
import com.drarevan.pumpkii.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.anyrtc.core.RTMPGuestKit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The device home, adding a device over Bluetooth, its Wi-Fi setup and unpairing, with
 * the device played by Robolectric's Bluetooth shadows (PlayedDevice) and the RTMP stand-in.
 */
public class DeviceTest extends AppTestBase {

    private static final Random RANDOM = new Random();
    private int addresses;

    /** Location granted and Bluetooth on; bindService gets the app's BleService, as the system would give it. */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), ble.onBind(null));
    }

    /** No device shows the pairing hint; bound devices show the first, online, with its battery; the drawer switches. */
    @Test
    public void homeShowsBoundDevices() throws Exception {
        ActivityController<MainActivity> main = signedIn();
        await(() -> main.get().findViewById(R.id.tvPairingTip).isShown() && main.get().findViewById(R.id.tvPairAction).isShown());
        String first = sixteen() + "A1", second = sixteen() + "B2";
        RTMPGuestKit.setDeviceBattery(first, 45);
        RTMPGuestKit.setDeviceOnline(second, false);
        bindAndReturn(main, first, second);
        TextView id = main.get().findViewById(R.id.tvDeviceId);
        ImageView battery = main.get().findViewById(R.id.ivBattery);
        await(() -> ("ID：" + first).contentEquals(id.getText()) && battery(battery) == R.drawable.battery60);
        assertTrue(kit(first).isConnected());
        // the stream address and the saved user hold the session key: the log keeps it out
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(Utils.getLoginNews().data.sessionkey));
        }

        click(main.get(), R.id.ivDeviceDown);
        RecyclerView drawer = main.get().findViewById(R.id.rv_main);
        await(() -> lists(drawer, first) && lists(drawer, second));
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> ("ID：" + second).contentEquals(id.getText()) && battery(battery) == R.drawable.battery0);
        assertFalse(kit(second).isConnected());
    }

    /** Pair, device type, Bluetooth, agree, scan, Wi-Fi: the device gets the Wi-Fi JSON and ends bound and listed. */
    @Test
    public void addDeviceOverBluetooth() throws Exception {
        ActivityController<MainActivity> main = signedIn();
        await(() -> main.get().findViewById(R.id.tvPairAction).isShown());
        click(main.get(), R.id.tvPairAction);
        away(main);
        BTConnectActivity bt = bluetooth(next(chooseType(main.get()), ChooseConnectActivity.class));
        PlayedDevice device = new PlayedDevice(address(), "sgg" + sixteen(), "A1");
        scan(bt);
        device.advertise();
        type(bt, R.id.et_bt_wifi_name, "HomeNet");
        type(bt, R.id.et_bt_wifi_password, "pa\"ss");
        click(bt, R.id.tv_bt_next);
        await(() -> shows(bt.getWindow().getDecorView(), "Done"));
        assertEquals("The device is set up", ShadowToast.getTextOfLatestToast());
        JsonObject sent = JsonParser.parseString(device.received()).getAsJsonObject();
        assertEquals("HomeNet", sent.get("wifi").getAsString());
        assertEquals("pa\"ss", sent.get("pass").getAsString());
        assertEquals("setwifi", sent.get("action").getAsString());
        await(() -> serverDevices().contains(device.number()));
        click(bt, R.id.tv_bt_next);
        assertTrue(bt.isFinishing());

        back(main);
        await(() -> shows(main.get().findViewById(R.id.content), "ID：" + device.number())
                && lists(main.get().findViewById(R.id.rv_main), device.number()));
        // the drawer's + starts the same pairing
        click(main.get(), R.id.iv_device);
        next(chooseType(main.get()), BTConnectActivity.class);
    }

    /** Wi-Fi setting from the device menu takes only that device, not another one nearby. */
    @Test
    public void wifiSetupFromDeviceMenu() throws Exception {
        PlayedDevice mine = new PlayedDevice(address(), "sgg" + sixteen(), "B2");
        PlayedDevice other = new PlayedDevice(address(), "sgg" + sixteen(), "C3");
        ActivityController<MainActivity> main = signedIn();
        bindAndReturn(main, mine.number());
        await(() -> shows(main.get().findViewById(R.id.content), "ID：" + mine.number()));
        deviceMenu(main.get(), R.id.tv_wifi_setting);
        BTConnectActivity bt = bluetooth(next(main.get(), ChooseConnectActivity.class));
        scan(bt);
        other.advertise();
        mine.advertise();
        type(bt, R.id.et_bt_wifi_name, "Office");
        click(bt, R.id.tv_bt_next);
        await(() -> shows(bt.getWindow().getDecorView(), "Done"));
        assertEquals("The device is set up", ShadowToast.getTextOfLatestToast());
        assertEquals("Office", JsonParser.parseString(mine.received()).getAsJsonObject().get("wifi").getAsString());
        assertFalse(other.connected());
        assertEquals(Collections.singletonList(mine.number()), serverDevices());
        // a second read reported: the bindings were released with the first, none is released again
        Application app = RuntimeEnvironment.getApplication();
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        bt.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_CHAR_READED").setPackage(app.getPackageName())
                .putExtra("StringValue", PlayedDevice.REPLY));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unbound, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** Unpair asks; cancel keeps the device, confirm unbinds it and the home screen drops it. */
    @Test
    public void unpairAsksThenUnbinds() throws Exception {
        ActivityController<MainActivity> main = signedIn();
        String number = sixteen() + "A1";
        bindAndReturn(main, number);
        await(() -> shows(main.get().findViewById(R.id.content), "ID：" + number));
        deviceMenu(main.get(), R.id.tv_unpair);
        away(main);
        UnPairActivity unpair = next(main.get(), UnPairActivity.class);
        assertTrue(shows(unpair.getWindow().getDecorView(), "NO：" + number));
        click(unpair, R.id.tv_unpair);
        dialogClick(unpair.getSupportFragmentManager(), R.id.tv_default_cancel);
        assertFalse(unpair.isFinishing());
        assertEquals(Collections.singletonList(number), serverDevices());

        click(unpair, R.id.tv_unpair);
        dialogClick(unpair.getSupportFragmentManager(), R.id.tv_default_sure);
        await(unpair::isFinishing);
        assertEquals(Collections.emptyList(), serverDevices());
        shadowOf(main.get()).receiveResult(unpair.getIntent(), shadowOf(unpair).getResultCode(), shadowOf(unpair).getResultIntent());
        back(main);
        await(() -> main.get().findViewById(R.id.tvPairAction).isShown());
        assertEquals("", ((TextView) main.get().findViewById(R.id.tvDeviceId)).getText().toString());
        // while the hint's arrow is hidden its next run is pending; closing the screen drops it
        View hint = main.get().findViewById(R.id.iv_pair_tip);
        await(() -> hint.getVisibility() == View.INVISIBLE);
        away(main);
        main.destroy();
        idleFor(1500);
    }

    /** Only "sgg" and 16 more characters is a device; until one is found, Next asks to wait. */
    @Test
    public void deviceNameRule() throws Exception {
        BTConnectActivity bt = btScreen();
        scan(bt);
        List<PlayedDevice> wrong = new ArrayList<>();
        for (String name : Arrays.asList(null, "sgg" + sixteen().substring(1), "sgg" + sixteen() + "7", "SGG" + sixteen(), "xyz" + sixteen())) {
            wrong.add(new PlayedDevice(address(), name, "A1"));
            wrong.get(wrong.size() - 1).advertise();
        }
        // another device's bond changes before ours is found: the screen, and the app's receiver, go on
        Intent bond = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, wrong.get(0).device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING);
        bt.sendBroadcast(bond);
        new BluetoothReceiver().onReceive(bt, bond);
        type(bt, R.id.et_bt_wifi_name, "HomeNet");
        click(bt, R.id.tv_bt_next);
        assertEquals("No device found yet, please wait", ShadowToast.getTextOfLatestToast());
        PlayedDevice right = new PlayedDevice(address(), "sgg" + sixteen(), "A1");
        right.advertise();
        click(bt, R.id.tv_bt_next);
        await(right::connected);
        for (PlayedDevice device : wrong) assertFalse(device.connected());
    }

    /** Opened without a source, the screen takes the device's reply and stays as it is. */
    @Test
    public void replyWithoutSource() throws Exception {
        newUserSignedIn();
        BTConnectActivity bt = Robolectric.buildActivity(BTConnectActivity.class).setup().get();
        PlayedDevice device = new PlayedDevice(address(), "sgg" + sixteen(), "A1");
        scan(bt);
        device.advertise();
        type(bt, R.id.et_bt_wifi_name, "HomeNet");
        click(bt, R.id.tv_bt_next);
        // the reply releases the three bindings of the exchange
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() == 3);
        assertEquals("HomeNet", JsonParser.parseString(device.received()).getAsJsonObject().get("wifi").getAsString());
        assertFalse(bt.isFinishing());
    }

    /** An empty Wi-Fi name or one naming 5G is refused before any connection. */
    @Test
    public void wifiNameChecks() throws Exception {
        BTConnectActivity bt = btScreen();
        PlayedDevice device = new PlayedDevice(address(), "sgg" + sixteen(), "A1");
        scan(bt);
        device.advertise();
        type(bt, R.id.et_bt_wifi_name, "");
        click(bt, R.id.tv_bt_next);
        assertEquals("Please enter the Wi-Fi name", ShadowToast.getTextOfLatestToast());
        for (String name : Arrays.asList("Home_5G", "home-5g")) {
            ShadowToast.reset();
            type(bt, R.id.et_bt_wifi_name, name);
            click(bt, R.id.tv_bt_next);
            assertEquals("5 GHz Wi-Fi is not supported, please choose a 2.4 GHz network", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(device.connected());
    }

    /** No device within 8 seconds of the scan: a toast, and the screen closes. */
    @Test
    public void notFoundTimeout() throws Exception {
        BTConnectActivity bt = btScreen();
        scan(bt);
        idleFor(8000);
        assertEquals("No Bluetooth device found", ShadowToast.getTextOfLatestToast());
        assertTrue(bt.isFinishing());
    }

    /** sendData writes 19 bytes and 0xaa while more follows, then the rest (19 bytes or fewer) unmarked. */
    @Test
    public void framing() {
        PlayedDevice device = new PlayedDevice(address(), "sgg" + sixteen(), "A1");
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        assertTrue(ble.init());
        assertTrue(ble.connect(device.device.getAddress()));
        shadowOf(Looper.getMainLooper()).idle();
        String[] payloads = {"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghi", "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZab", "0123456789ABCDEFGHI"};
        int[][] sizes = {{20, 20, 7}, {20, 19}, {19}};
        for (int i = 0; i < payloads.length; i++) {
            device.frames.clear();
            assertTrue(ble.sendData(device.characteristic, payloads[i]));
            assertEquals(sizes[i].length, device.frames.size());
            for (int f = 0; f < sizes[i].length; f++) {
                byte[] frame = device.frames.get(f);
                assertEquals(sizes[i][f], frame.length);
                assertEquals(frame.length == 20, frame[frame.length - 1] == (byte) 0xaa);
            }
            assertEquals(payloads[i], device.received());
        }
    }

    /** The device's "authorize_resp,OK,{p}" sets the battery picture by level; other messages leave it. */
    @Test
    public void batteryLevels() throws Exception {
        ActivityController<MainActivity> main = signedIn();
        String number = sixteen() + "A1";
        bindAndReturn(main, number);
        ImageView battery = main.get().findViewById(R.id.ivBattery);
        await(() -> kit(number) != null && kit(number).isConnected() && battery(battery) == R.drawable.battery100);
        int[][] levels = {{79, R.drawable.battery80}, {100, R.drawable.battery100}, {40, R.drawable.battery60},
                {39, R.drawable.battery40}, {60, R.drawable.battery80}, {0, R.drawable.battery20}};
        for (int[] level : levels) {
            kit(number).receiveIOCtrlMessage("authorize_resp,OK,{\"p\":\"" + level[0] + "\"}");
            await(() -> battery(battery) == level[1]);
        }
        for (String message : Arrays.asList("authorize_resp,OK,{\"p\":\"101\"}", "authorize_resp,ERR,{\"p\":\"90\"}", "ready")) {
            kit(number).receiveIOCtrlMessage(message);
        }
        shadowOf(Looper.getMainLooper()).idle();   // the messages reach the screen (a new load would clear it)
        assertEquals(R.drawable.battery20, battery(battery));
    }

    // ---- helpers ----

    /** A new account, signed in: the main screen's controller, to leave it and come back. */
    private static ActivityController<MainActivity> signedIn() throws Exception {
        return signInController(newAccount(), "secret1");
    }

    /** The Bluetooth screen as Pair opens it, for a signed-in user. */
    private static BTConnectActivity btScreen() throws Exception {
        newUserSignedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BTConnectActivity.class);
        intent.putExtra("from", "SegoFragmentToSetWifi");
        return Robolectric.buildActivity(BTConnectActivity.class, intent).setup().get();
    }

    private static void away(ActivityController<MainActivity> main) {
        main.pause().stop();
    }

    private static void back(ActivityController<MainActivity> main) {
        main.restart().resume();
    }

    /** Binds the devices on the server (as if paired on another phone) and comes back to the app. */
    private static void bindAndReturn(ActivityController<MainActivity> main, String... numbers) {
        for (String number : numbers) {
            JsonObject in = new JsonObject();
            in.addProperty("deviceno", number);
            in.addProperty("mid", Utils.getLoginNews().data.mid);
            RequestBody body = RequestBody.create(in.toString(), MediaType.parse("application/json; charset=utf-8"));
            assertEquals(Constants.CODE_SUCCESS, HttpManager.getHttpService().bindDevice(body).blockingFirst().getCode());
        }
        away(main);
        back(main);
    }

    /** The signed-in account's devices as the server lists them. */
    private static List<String> serverDevices() {
        List<String> numbers = new ArrayList<>();
        DeviceListModel list = HttpManager.getHttpService().showDeviceList(Utils.getLoginNews().data.mid).blockingFirst();
        for (DeviceListModel.DataBean bean : list.getData()) numbers.add(bean.getDeviceno());
        return numbers;
    }

    /** The device type list opened last: picks the device type. */
    private static Activity chooseType(Activity from) {
        LocalDeviceListActivity types = next(from, LocalDeviceListActivity.class);
        ((ViewGroup) types.findViewById(R.id.llLocalDevices)).getChildAt(0).performClick();
        return types;
    }

    /** Bluetooth on the connection choice: the Bluetooth screen. */
    private static BTConnectActivity bluetooth(ChooseConnectActivity choose) {
        click(choose, R.id.fl_choose_bt);
        return next(choose, BTConnectActivity.class);
    }

    /** Agree and Next: the scan starts. */
    private static void scan(BTConnectActivity bt) {
        click(bt, R.id.iv_bt_agree);
        click(bt, R.id.tv_bt_next);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }

    private static void dialogClick(FragmentManager fragments, int id) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isVisible()) {
                fragment.requireView().findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Whether the drawer's list holds a row with the text. The drawer's slide-in runs on frames
     * Robolectric never draws, so the rows are read whether the drawer is on screen or not.
     */
    private static boolean lists(RecyclerView drawer, String text) {
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView row = drawer.getChildAt(i).findViewById(R.id.tv_deviceno);
            if (text.contentEquals(row.getText())) return true;
        }
        return false;
    }

    /** The RTMP stand-in's player of the device. */
    private static RTMPGuestKit kit(String number) {
        for (RTMPGuestKit kit : RTMPGuestKit.getActiveKits()) {
            if (kit.getUrl() != null && kit.getUrl().startsWith(number + ":")) return kit;
        }
        return null;
    }

    /** Waits while time passes on the main looper (the app's timers) and requests finish. */
    private static void await(BooleanSupplier condition) {
        waitUntil(() -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    private static String sixteen() {
        return String.format("%016X", RANDOM.nextLong());
    }

    private String address() {
        return String.format("00:11:22:33:44:%02X", ++addresses);
    }
}
