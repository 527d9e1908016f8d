/*
 * Launches the activity named by the package's launch intent and checks that the page counter
 * reads 1/3. It then clicks each page's action button and checks that the counter moves to 2/3 and
 * then 3/3. The third click must start sign-in and finish the guide.
 */
package com.drarevan.pumpkii;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.drarevan.pumpkii.mvp.view.activity.login.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher shows the guide's three pages, and Start opens sign-in. */
public class StartTest extends AppTestBase {

    @Test
    public void guidePagesThenSignIn() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity guide = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View decor = guide.getWindow().getDecorView();
        assertTrue(shows(decor, "1/3"));
        ViewPager2 pager = guide.findViewById(R.id.vp_guide);
        for (int page = 2; page <= 3; page++) {
            current(pager).findViewById(R.id.fl_guide_action).performClick();
            // With a condition that is always true, this idles the main looper once, so the page
            // change and the counter update are applied before the check.
            waitUntil(() -> true);
            assertTrue(shows(decor, page + "/3"));
        }
        current(pager).findViewById(R.id.fl_guide_action).performClick();
        next(guide, SignInActivity.class);
        assertTrue(guide.isFinishing());
    }

    /**
     * ViewPager2's first child is its RecyclerView. The holder lookup returns null for a page that
     * is not laid out, which would make the test fail here.
     */
    private static android.view.View current(ViewPager2 pager) {
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        return list.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }
}
