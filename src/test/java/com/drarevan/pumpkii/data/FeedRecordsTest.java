package com.drarevan.pumpkii.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.data.RecordActivity;
import com.drarevan.pumpkii.utils.Utils;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.atomic.AtomicBoolean;


/**
 * The Data tab's feed records, 10 a page newest first, more at the end of the list, pull to
 * refresh, the swipe row's delete, and the empty view. Real drawing runs the refresh spinner's
 * animation, whose end starts the refresh.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedRecordsTest extends AppTestBase {

    /** Device numbers unique to the test, as each device has one owner on the server. */
    private final String dev = "sgg" + System.nanoTime() + "-";

    @Before
    public void drawForReal() {
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void drawAsBefore() {
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void recordsPageRefreshAndDelete() throws Exception {
        RecordActivity records = twelveRecords();
        assertEquals(dev + 12, shown(records)[0]);
        assertEquals(dev + 3, shown(records)[9]);
        String time = records(appSession()).get(0).getAsJsonObject().get("opttime").getAsString();
        assertTrue(shows(row(records, 0), time.split(" ")[0]) && shows(row(records, 0), time.split(" ")[1]));

        scrollToEnd(records);
        waitUntil(() -> shown(records).length == 12);
        // at the end the next page comes empty: the list is told and keeps its rows
        AtomicBoolean told = toldOfChange(records);
        drag(records, 150, 400, 150, 20);
        waitUntil(told::get);
        String[] all = shown(records);
        assertEquals(12, all.length);
        for (int i = 0; i < 12; i++) assertEquals(dev + (12 - i), all[i]);

        feed(13);                                            // a new feed shows after a refresh
        pullToRefresh(records);
        waitUntil(() -> shown(records).length == 10);
        assertEquals(dev + 13, shown(records)[0]);

        drag(records, 250, 30, 50, 30);                      // swipe the newest row open
        View newest = row(records, 0);
        assertTrue(newest.getScrollX() > 0 && newest.getScrollX() == newest.findViewById(R.id.tvDelete).getWidth());
        newest.findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> shown(records).length == 9);
        assertEquals(dev + 12, shown(records)[0]);
        assertEquals(12, records(appSession()).size());
        assertFalse(records(appSession()).toString().contains("\"" + dev + 13 + "\""));
    }

    @Test
    public void noRecordsShowsTheEmptyView() throws Exception {
        RecordActivity records = openRecords(newUserSignedIn());
        waitUntil(() -> records.findViewById(R.id.flEmpty).isShown());
        assertTrue(shows(records.findViewById(R.id.flEmpty), "No feed records yet"));
        feed(1);
        click(records, R.id.tvRefresh);
        waitUntil(() -> shown(records).length == 1);
        assertFalse(records.findViewById(R.id.flEmpty).isShown());
    }

    /** Coming to rest at the end again while the next page is on its way asks for it once. */
    @Test
    public void nextPageIsAskedForOnce() throws Exception {
        RecordActivity records = twelveRecords();
        RecyclerView list = records.findViewById(R.id.rvDatas);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());   // replies wait for the screen
        try {
            for (int i = 0; i < 20 && list.canScrollVertically(1); i++) restingDrag(records);
            restingDrag(records);
        } finally {
            RxJavaPlugins.reset();
        }
        waitUntil(() -> shown(records).length >= 12);
        assertEquals(12, shown(records).length);
    }

    /** A refresh that fails keeps the pages shown, and the end of the list brings the page after them. */
    @Test
    public void failedRefreshKeepsThePages() throws Exception {
        RecordActivity records = twelveRecords();
        scrollToEnd(records);
        waitUntil(() -> shown(records).length == 12);
        server.offline = true;
        try {
            pullToRefresh(records);
            waitUntil(() -> toast() != null);
        } finally {
            server.offline = false;
        }
        AtomicBoolean told = toldOfChange(records);
        scrollToEnd(records);
        waitUntil(told::get);
        String[] all = shown(records);
        assertEquals(12, all.length);
        for (int i = 0; i < 12; i++) assertEquals(dev + (12 - i), all[i]);
    }

    // ---- helpers ----

    /** Set once the list's adapter tells the list its data changed. */
    private static AtomicBoolean toldOfChange(RecordActivity records) {
        AtomicBoolean told = new AtomicBoolean();
        ((RecyclerView) records.findViewById(R.id.rvDatas)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        told.set(true);
                    }
                });
        return told;
    }

    /** A new user with twelve feed records, on the records screen once its first page shows. */
    private RecordActivity twelveRecords() {
        MainActivity main = newUserSignedIn();
        for (int i = 1; i <= 12; i++) feed(i);
        RecordActivity records = openRecords(main);
        waitUntil(() -> shown(records).length == 10);
        return records;
    }

    private static RecordActivity openRecords(MainActivity main) {
        click(main, R.id.flData);
        click(main, R.id.fl_data_records);
        return next(main, RecordActivity.class);
    }

    /** The device numbers of the rows the list holds, top first (the footer excluded). */
    private static String[] shown(RecordActivity records) {
        RecyclerView list = records.findViewById(R.id.rvDatas);
        int count = Math.max(0, list.getAdapter().getItemCount() - 1);
        String[] devices = new String[count];
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            devices[i] = ((TextView) holder.itemView.findViewById(R.id.tvDeviceId)).getText().toString();
        }
        return devices;
    }

    private static View row(RecordActivity records, int position) {
        RecyclerView list = records.findViewById(R.id.rvDatas);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pullToRefresh(RecordActivity records) {
        RecyclerView list = records.findViewById(R.id.rvDatas);
        while (list.canScrollVertically(-1)) drag(records, 150, 20, 150, 400);
        drag(records, 150, 20, 150, 400);
    }

    /** Flings the list up until its end shows (or the rows asked for there have come). */
    private static void scrollToEnd(RecordActivity records) {
        RecyclerView list = records.findViewById(R.id.rvDatas);
        int rows = list.getAdapter().getItemCount();
        for (int i = 0; i < 20 && list.canScrollVertically(1) && rows == list.getAdapter().getItemCount(); i++) {
            drag(records, 150, 400, 150, 20);
        }
    }

    /** A finger drag over the list area, then the time the list's animations need. */
    private static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        View view = activity.findViewById(R.id.refresher);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 55, MotionEvent.ACTION_UP, x1, y1, 0));
        idleFor(3000);
    }

    /** A finger drag up the list that rests before lifting, so the list stops where it was left. */
    private static void restingDrag(Activity activity) {
        View view = activity.findViewById(R.id.refresher);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, 150, 400 - 38 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 150, 20, 0));
    }

    /** Binds the device to the signed-in user and adds a feed record for it, as the live video's Feed does. */
    private void feed(int n) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceno", bind(appSession(), dev + n));
        device.addProperty("mid", Utils.getLoginNews().data.mid);
        assertEquals("0000", call("POST", "interact/add", device, appSession()).get("code").getAsString());
    }
}
