/*
 * Robolectric tests that drive the gallery opened from the main screen's Data tab. The files come
 * from snapshot and recording, which write three-byte files into the media folder at the paths the
 * app's own naming helpers give. recording also gives ShadowMediaPlayer a length for its file, so
 * the gallery can show it as minutes and seconds. Each test writes its files first, opens the
 * gallery, waits for the folder scan to fill the list, then clicks through the screen and checks
 * both the views and the folder. thumbs and count walk the list's view tree, so only items on
 * screen count.
 */
package com.drarevan.pumpkii.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.data.GalleryActivity;
import com.drarevan.pumpkii.mvp.view.dialog.DefaultDialog;
import com.drarevan.pumpkii.mvp.view.dialog.ProgressDialog;
import com.drarevan.pumpkii.mvp.view.dialog.SeeFileDialog;
import com.drarevan.pumpkii.utils.TutkPath;
import com.drarevan.pumpkii.utils.TutkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Data tab's gallery of the snapshots and recordings in the media folder: view one,
 * select, select all, save, delete the selected; with none, the empty view.
 */
public class GalleryTest extends AppTestBase {

    @Test
    public void viewSaveAndDeleteSnapshotsAndRecordings() throws Exception {
        MainActivity main = newUserSignedIn();
        String jpg = snapshot();
        snapshot();
        String mp4 = recording(12000);
        // Taken before the gallery opens, so files.indexOf(file) gives that file's thumbnail
        // position for the rest of the test.
        List<File> files = media();                          // the order the gallery lists them in
        GalleryActivity gallery = openGallery(main);
        waitUntil(() -> thumbs(gallery).size() == 3);
        assertFalse(gallery.findViewById(R.id.ll_no_file).isShown());
        // The duration text sits beside the thumbnail in the same parent view; 12000 ms shows as
        // 0:12.
        assertTrue(shows((View) thumbs(gallery).get(files.indexOf(new File(mp4))).getParent(), "0:12"));

        thumbs(gallery).get(files.indexOf(new File(jpg))).performClick();
        tap(gallery, files.indexOf(new File(jpg)));          // a (double) tap opens the viewer once
        SeeFileDialog viewer = shown(gallery, SeeFileDialog.class);
        // A snapshot opens in the image view, with the video view hidden.
        assertTrue(viewer.getView().findViewById(R.id.iv_dialog).isShown());
        assertFalse(viewer.getView().findViewById(R.id.videoview).isShown());
        viewer.getView().findViewById(R.id.iv_dis).performClick();
        // The dialog leaves the fragment manager only after the dismissal runs, so the test waits
        // before the next tap.
        waitUntil(() -> shown(gallery, SeeFileDialog.class) == null);
        tap(gallery, files.indexOf(new File(mp4)));
        assertTrue(shown(gallery, SeeFileDialog.class).getView().findViewById(R.id.videoview).isShown());
        shown(gallery, SeeFileDialog.class).getView().findViewById(R.id.iv_dis).performClick();
        waitUntil(() -> shown(gallery, SeeFileDialog.class) == null);

        click(gallery, R.id.tv_ga_select);                   // select one, save it
        assertTrue(shows(gallery.findViewById(R.id.tv_ga_select), "Cancel"));
        // In select mode a tap marks the item instead of opening the viewer; position 0 is
        // files.get(0).
        tap(gallery, 0);
        click(gallery, R.id.ivSave);
        // Saving hands only the selected path to the media scanner.
        assertEquals(Collections.singleton(files.get(0).getPath()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals("Saved to the album", ShadowToast.getTextOfLatestToast());
        // After a save the action bar is hidden and select mode has ended, so the next click on
        // tv_ga_select enters it again.
        assertFalse(gallery.findViewById(R.id.ll_make).isShown());

        click(gallery, R.id.tv_ga_select);                   // select all, delete
        click(gallery, R.id.ivGalleryAllNo);
        // Select all swaps the unchecked icon for the checked one.
        assertTrue(gallery.findViewById(R.id.ivGalleryAll).isShown());
        click(gallery, R.id.ivDelete);
        // Delete first asks in a DefaultDialog; tv_default_sure confirms.
        shown(gallery, DefaultDialog.class).getView().findViewById(R.id.tv_default_sure).performClick();
        waitUntil(() -> thumbs(gallery).isEmpty());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The files are gone from the folder itself, not only from the list.
        assertTrue(media().isEmpty());
    }

    @Test
    public void noFilesShowsTheEmptyView() throws Exception {
        GalleryActivity gallery = openGallery(newUserSignedIn());
        // The empty view shows only once the scan has found nothing, so the test waits for it.
        waitUntil(() -> gallery.findViewById(R.id.ll_no_file).isShown());
        assertTrue(shows(gallery.findViewById(R.id.ll_no_file), "No pictures or videos yet"));
        assertTrue(thumbs(gallery).isEmpty());
    }

    /** New files are named from the date in the media folder; only names ending in jpg or mp4 are listed. */
    @Test
    public void namesAndExtensions() throws Exception {
        MainActivity main = newUserSignedIn();
        // The expected name prefix is today's date as eight digits, formatted the same way the
        // names are.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String jpg = snapshot();
        String mp4 = recording(5000);
        for (String path : new String[] {jpg, mp4}) {
            assertEquals(TutkPath.PATH_RESOURCES_TEMP_PICTURE, new File(path).getParent());
        }
        assertTrue(new File(jpg).getName().matches(date + "_\\d{6}_\\d{3}\\.jpg"));
        assertTrue(new File(mp4).getName().matches(date + "_\\d{6}_\\d{3}\\.mp4"));
        // Of these names only old.jpg ends in lower-case jpg. The checks show that jpeg, an
        // upper-case MP4, png and a name with no extension are all skipped.
        for (String name : new String[] {"photo.jpeg", "clip.MP4", "shot.png", "notes", "old.jpg"}) {
            write(new File(TutkPath.PATH_RESOURCES_TEMP_PICTURE, name).getPath());
        }
        GalleryActivity gallery = openGallery(main);
        waitUntil(() -> thumbs(gallery).size() == 3);        // the snapshot, the recording, old.jpg
        // Only the recording shows a length: 5000 ms is 0:05.
        assertEquals(1, count(gallery.findViewById(R.id.rvDatas), "0:05"));
    }

    /** The folder is read beside the screen, not on it; a damaged recording is left out, the rest listed. */
    @Test
    public void scanRunsOffTheScreenAndSkipsADamagedVideo() throws Exception {
        MainActivity main = newUserSignedIn();
        snapshot();
        Thread.sleep(2);
        // Written at a recording path but never given to ShadowMediaPlayer, so the player has no
        // length for it.
        write(TutkUtils.vavaVideoResourcesPath(null));      // the player knows nothing of it
        recording(75000);
        AtomicReference<Thread> reader = new AtomicReference<>();
        // The provider records which thread reads media info while the gallery scans.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            reader.set(Thread.currentThread());
            return null;
        });
        GalleryActivity gallery = openGallery(main);
        waitUntil(() -> shown(gallery, ProgressDialog.class) == null);
        // The scan read media info on a thread other than the main looper's.
        assertNotEquals(Looper.getMainLooper().getThread(), reader.get());
        // The snapshot and the 75000 ms recording remain, and 75000 ms shows as 1:15. The damaged
        // file has no thumbnail.
        assertEquals(2, thumbs(gallery).size());
        assertEquals(1, count(gallery.findViewById(R.id.rvDatas), "1:15"));
    }

    /** Delete removes only the selected files; cancelling, or nothing selected, removes none. */
    @Test
    public void deletesOnlyTheSelectedFiles() throws Exception {
        MainActivity main = newUserSignedIn();
        snapshot();
        snapshot();
        recording(8000);
        List<File> files = media();
        GalleryActivity gallery = openGallery(main);
        waitUntil(() -> thumbs(gallery).size() == 3);

        click(gallery, R.id.tv_ga_select);
        click(gallery, R.id.ivDelete);                       // nothing selected
        assertEquals("Please select a file first", ShadowToast.getTextOfLatestToast());
        assertNull(shown(gallery, DefaultDialog.class));
        // Positions 0 and 2 are selected, so files.get(1) should be the only file left after the
        // delete.
        tap(gallery, 0);
        tap(gallery, 2);
        click(gallery, R.id.ivDelete);
        shown(gallery, DefaultDialog.class).getView().findViewById(R.id.tv_default_cancel).performClick();
        // Cancelling the confirmation leaves all three files on disk.
        assertEquals(3, media().size());
        click(gallery, R.id.ivDelete);
        shown(gallery, DefaultDialog.class).getView().findViewById(R.id.tv_default_sure).performClick();
        waitUntil(() -> thumbs(gallery).size() == 1);
        assertEquals(Collections.singletonList(files.get(1)), media());
    }

    // ---- helpers ----

    private static GalleryActivity openGallery(MainActivity main) {
        // The Data tab, then its gallery entry. next returns the GalleryActivity that main
        // started.
        click(main, R.id.flData);
        click(main, R.id.fl_data_gallery);
        return next(main, GalleryActivity.class);
    }

    /** A snapshot file, named as the live video screen names it. */
    private static String snapshot() throws Exception {
        Thread.sleep(2);                                     // names differ by the millisecond
        return write(TutkUtils.vavaCaptureResourcesPath(null));
    }

    /** A recording of the given length, named as the live video screen names it; the player reads its length. */
    private static String recording(int millis) throws Exception {
        // Same one-millisecond gap as in snapshot, so two files never get the same name.
        Thread.sleep(2);
        String path = write(TutkUtils.vavaVideoResourcesPath(null));
        // The length is stored under the path's data source, so the gallery's player reports it
        // when it opens this file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return path;
    }

    private static String write(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Three bytes only: the content is not a real image or video. The file just has to
            // exist under its name.
            out.write(new byte[] {1, 2, 3});
        }
        return path;
    }

    /** The media folder's files, in the order the folder lists them. */
    private static List<File> media() {
        // Copied into a new list so callers can compare it or change it freely.
        return new ArrayList<>(Arrays.asList(new File(TutkPath.PATH_RESOURCES_TEMP_PICTURE).listFiles()));
    }

    /** The thumbnails the gallery shows, in order. */
    private static List<View> thumbs(GalleryActivity gallery) {
        List<View> found = new ArrayList<>();
        collect(gallery.findViewById(R.id.rvDatas), found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        // Only content views on screen count, and the whole tree is searched, so the nesting of
        // the list items does not matter.
        if (view.getId() == R.id.ivItemContent0 && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static int count(View view, String text) {
        // A view counts once if it is a TextView on screen whose text equals the string exactly;
        // the result adds up every match in the subtree.
        int n = view instanceof TextView && view.isShown()
                && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    private static void tap(GalleryActivity gallery, int index) {
        // Positions follow thumbs, so an index counts only the thumbnails on screen.
        thumbs(gallery).get(index).performClick();
        waitUntil(() -> true);
    }

    /** The dialog of that type the screen shows, or null. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only an added fragment counts, so a dialog that is dismissed but still listed gives
            // null.
            if (type.isInstance(fragment) && fragment.isAdded()) return type.cast(fragment);
        }
        return null;
    }
}
