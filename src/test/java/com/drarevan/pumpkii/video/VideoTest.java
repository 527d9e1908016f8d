package com.drarevan.pumpkii.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.VideoActivity;
import com.drarevan.pumpkii.mvp.view.activity.share.ShareActivity;
import com.drarevan.pumpkii.utils.TutkPath;
import com.drarevan.pumpkii.utils.Utils;
import com.google.gson.JsonObject;

import org.anyrtc.core.RTMPGuestKit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.SurfaceViewRenderer;

import java.io.File;
import java.util.Collections;

/** Live video, opened from the device home screen and from a received share. */
public class VideoTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        // the system keeps the network state as a sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void liveVideoFromDeviceHome() throws Exception {
        VideoActivity video = openVideo();
        RTMPGuestKit kit = kitOf(video);
        SurfaceViewRenderer screen = video.findViewById(R.id.suface_view);
        waitUntil(() -> screen.getFramesRendered() > 0);
        assertTrue(kit.getUrl().startsWith(deviceno + ":"));
        // the device's first message: 80 % (the stand-in's level)
        waitUntil(() -> battery(video.findViewById(R.id.iv_video_cable)) == R.drawable.battery100);

        // an arrow moves while held and stops on release
        hold(video, R.id.iv_camera_move_right, "control_servo,0,0,1,1,300");
        assertTrue(kit.getSentCommands().contains("control_servo,0,0,1,1,0"));

        // dragging across the video: x from 0 to the screen's width gives 0..200
        View content = video.findViewById(R.id.fl_content);
        touch(content, MotionEvent.ACTION_DOWN, 0);
        waitUntil(() -> kit.getSentCommands().contains("control_pantilt,0,0,1,0,0,-1"));
        touch(content, MotionEvent.ACTION_MOVE, video.mScreenWidth);
        waitUntil(() -> kit.getSentCommands().contains("control_pantilt,0,0,1,0,200,-1"));
        touch(content, MotionEvent.ACTION_UP, video.mScreenWidth);
        // a second drag starts from its own down position, not where the last one ended
        touch(content, MotionEvent.ACTION_DOWN, video.mScreenWidth / 2f);
        waitUntil(() -> kit.getSentCommands().contains("control_pantilt,0,0,1,0,100,-1"));
        touch(content, MotionEvent.ACTION_UP, video.mScreenWidth / 2f);

        // a treat: the command goes to the device and the server keeps a record
        click(video, R.id.iv_video_food);
        assertTrue(kit.getSentCommands().contains("toggle_peripheral,0,0,4,1,0"));
        waitUntil(() -> records(cookie).size() == 1);
        JsonObject record = records(cookie).get(0).getAsJsonObject();
        assertEquals(deviceno, record.get("deviceno").getAsString());
        assertEquals(Utils.getLoginNews().data.mid, record.get("mid").getAsString());

        // talk toggles
        click(video, R.id.iv_video_speak);
        assertTrue(kit.isTalking());
        assertTrue(video.findViewById(R.id.iv_video_speaked).isShown());
        click(video, R.id.iv_video_speaked);
        assertFalse(kit.isTalking());
        assertTrue(video.findViewById(R.id.iv_video_speak).isShown());

        // a snapshot lands as a .jpg in the media folder
        click(video, R.id.iv_video_picture);
        idleFor(2000);
        assertEquals("Snapshot saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, media(".jpg").length);

        // a recording of 8 s lands as an .mp4
        click(video, R.id.iv_video_video);
        idleFor(1000);
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
        idleFor(8000);
        click(video, R.id.iv_video_video);
        idleFor(1000);
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        File[] videos = media(".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() >= 8 * RTMPGuestKit.RECORD_BYTES_PER_SECOND);

        // the device closing the stream shows the offline dialog
        kit.closeStream(RTMPGuestKit.ERR_CLOSED_BY_PEER);
        waitUntil(() -> dialogShows(video, "The device is offline"));
    }

    @Test
    public void liveVideoFromReceivedShareStopsWithoutNetwork() throws Exception {
        String owner = newAccount();
        String ownerCookie = session(owner, "secret1");
        String shared = bind(ownerCookie);
        String friend = newAccount();
        String friendCookie = session(friend, "secret1");
        bind(friendCookie);
        share(ownerCookie, shared, friend);

        MainActivity main = signIn(friend, "secret1");
        waitUntil(() -> main.findViewById(R.id.tvStart).isShown());
        ShareActivity shares = openShare(main);
        click(shares, R.id.tvReception);
        RecyclerView list = shares.findViewById(R.id.rvDatas);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoActivity video = next(shares, VideoActivity.class);
        RTMPGuestKit kit = kitOf(video);
        waitUntil(kit::isConnected);
        assertTrue(kit.getUrl().startsWith(shared + ":"));

        // a treat on a shared device is recorded for the account that gave it
        click(video, R.id.iv_video_food);
        waitUntil(() -> records(friendCookie).size() == 1);
        assertEquals(shared, records(friendCookie).get(0).getAsJsonObject().get("deviceno").getAsString());

        // losing the network stops the stream and shows its dialog
        ConnectivityManager connectivity = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        video.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> dialogShows(video, "The network is disconnected, the video has stopped"));
        assertFalse(RTMPGuestKit.getActiveKits().contains(kit));
    }

    @Test
    public void commandStrings() throws Exception {
        VideoActivity video = openVideo();
        RTMPGuestKit kit = kitOf(video);
        // a touch the system cancels ends like a release: the arrow stops and the others still answer
        View right = video.findViewById(R.id.iv_camera_move_right);
        touch(right, MotionEvent.ACTION_DOWN, 1);
        waitUntil(() -> kit.getSentCommands().contains("control_servo,0,0,1,1,300"));
        touch(right, MotionEvent.ACTION_CANCEL, 1);
        idleFor(10);
        assertTrue(kit.getSentCommands().contains("control_servo,0,0,1,1,0"));
        // arrows: right and left turn (300), down and up tilt (1000); each with its stop
        hold(video, R.id.iv_camera_move_right, "control_servo,0,0,1,1,300");
        hold(video, R.id.iv_camera_move_left, "control_servo,0,0,1,2,300");
        hold(video, R.id.iv_camera_move_down, "control_servo,0,0,1,3,1000");
        hold(video, R.id.iv_camera_move_up, "control_servo,0,0,1,4,1000");
        for (int code = 1; code <= 4; code++) {
            assertTrue(kit.getSentCommands().contains("control_servo,0,0,1," + code + ",0"));
        }
        // the camera's up and down buttons
        hold(video, R.id.iv_video_top, "control_pantilt,0,0,1,0,-1,00");
        hold(video, R.id.iv_video_down, "control_pantilt,0,0,1,0,-1,01");
    }

    /** Leaving right after a snapshot: its pending check leaves the closed screen alone, and call audio ends with it. */
    @Test
    public void leavingAfterSnapshot() throws Exception {
        VideoActivity video = openVideo();
        AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        click(video, R.id.iv_video_picture);
        click(video, R.id.iv_video_retrun);
        assertTrue(video.isFinishing());
        screen.pause().stop().destroy();
        idleFor(2000);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(1, media(".jpg").length);
    }

    @Test
    public void recordingLasts5To30Seconds() throws Exception {
        VideoActivity video = openVideo();
        RTMPGuestKit kit = kitOf(video);
        click(video, R.id.iv_video_video);
        idleFor(1000);
        // under 5 s the stop is refused and the recording goes on
        idleFor(3000);
        click(video, R.id.iv_video_video);
        assertEquals("The recording is too short (at least 5 seconds)", ShadowToast.getTextOfLatestToast());
        assertTrue(kit.isRecording());
        // 30 s after it started (1 s after the click) it stops by itself and is kept
        idleFor(27000);
        assertFalse(kit.isRecording());
        idleFor(1000);
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        File[] videos = media(".mp4");
        assertEquals(1, videos.length);
        assertEquals(31, videos[0].length() / RTMPGuestKit.RECORD_BYTES_PER_SECOND);
    }

    @Test
    public void batteryLevels() throws Exception {
        VideoActivity video = openVideo();
        ImageView cable = video.findViewById(R.id.iv_video_cable);
        // the device's first status (80 %) comes before the levels set here
        waitUntil(() -> battery(cable) == R.drawable.battery100);
        int[][] levels = {{79, R.drawable.battery80}, {80, R.drawable.battery100}, {59, R.drawable.battery60},
                {60, R.drawable.battery80}, {39, R.drawable.battery40}, {40, R.drawable.battery60},
                {19, R.drawable.battery20}, {20, R.drawable.battery40}, {0, R.drawable.battery20},
                {100, R.drawable.battery100}, {19, R.drawable.battery20}};
        for (int[] level : levels) {
            RTMPGuestKit.setDeviceBattery(deviceno, level[0]);
            waitUntil(() -> battery(cable) == level[1]);
        }
        // levels outside 0..100 leave the icon (a new load would clear it at once)
        RTMPGuestKit.setDeviceBattery(deviceno, 101);
        RTMPGuestKit.setDeviceBattery(deviceno, -1);
        assertEquals(R.drawable.battery20, battery(cable));
    }

    // ---- helpers ----

    private String cookie;
    private String deviceno;
    private ActivityController<VideoActivity> screen;

    /** A new account with a device bound, signed in: Start on the device tab opens the video. */
    private VideoActivity openVideo() throws Exception {
        String email = newAccount();
        cookie = session(email, "secret1");
        deviceno = bind(cookie);
        MainActivity main = signIn(email, "secret1");
        waitUntil(() -> shows(main.findViewById(R.id.tvDeviceId), "ID：" + deviceno));
        click(main, R.id.tvStart);
        screen = nextController(main, VideoActivity.class);
        VideoActivity video = screen.get();
        RTMPGuestKit kit = kitOf(video);
        waitUntil(kit::isConnected);
        return video;
    }

    private static RTMPGuestKit kitOf(Activity activity) {
        for (RTMPGuestKit kit : RTMPGuestKit.getActiveKits()) {
            if (kit.getHelper() == activity) return kit;
        }
        throw new AssertionError("no player");
    }

    /** Holds the button until the command was sent twice, then releases it. */
    private static void hold(Activity activity, int id, String command) {
        RTMPGuestKit kit = kitOf(activity);
        View button = activity.findViewById(id);
        touch(button, MotionEvent.ACTION_DOWN, 1);
        waitUntil(() -> Collections.frequency(kit.getSentCommands(), command) >= 2);
        touch(button, MotionEvent.ACTION_UP, 1);
        idleFor(10);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File[] media(String extension) {
        File[] files = new File(TutkPath.PATH_RESOURCES_TEMP_PICTURE).listFiles((dir, name) -> name.endsWith(extension));
        return files == null ? new File[0] : files;
    }

    private static boolean dialogShows(FragmentActivity activity, String text) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && shows(fragment.getView(), text)) {
                return true;
            }
        }
        return false;
    }
}
