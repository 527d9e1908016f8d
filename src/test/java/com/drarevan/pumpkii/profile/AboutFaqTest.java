/*
 * Walks the About and FAQ screens reached from the Account tab of a freshly signed-in user,
 * checking each screen's content and that each back button finishes its activity. The About
 * activity stays open through the agreement, update-dialog and feedback steps, so later clicks
 * reuse it, and FAQ is then opened from the main activity.
 */
package com.drarevan.pumpkii.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.AboutActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.AgreementActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.FQActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.FeedbackActivity;
import com.drarevan.pumpkii.mvp.view.dialog.DefaultDialog;

import org.junit.Test;

/** About with the version, the agreement page, the no-update dialog and feedback; FAQ with its page. */
public class AboutFaqTest extends AppTestBase {

    @Test
    public void aboutAndFaqScreens() throws Exception {
        MainActivity main = newUserSignedIn();
        click(main, R.id.flAccount);

        click(main, R.id.fl_account_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertTrue(shows(about.getWindow().getDecorView(), "Pumpkii 3.6.2"));
        click(about, R.id.fl_about_protocol);
        AgreementActivity agreement = next(about, AgreementActivity.class);
        WebView page = agreement.findViewById(R.id.webView_agreement);
        // The WebView shadow records the last URL it was asked to load, so only the page's file
        // name is compared and the host is not checked.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/registration.html"));
        click(agreement, R.id.iv_agreement_back);
        assertTrue(agreement.isFinishing());

        click(about, R.id.fl_about_update);
        // The update check is expected to add exactly one fragment, the dialog, at index 0, so any
        // other fragment there would fail the cast.
        DefaultDialog dialog = (DefaultDialog) about.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shows(dialog.getDialog().getWindow().getDecorView(), "You're using the latest version"));
        dialog.getDialog().findViewById(R.id.tv_default_sure).performClick();
        // The dialog is dismissed asynchronously, so the test polls until no fragments remain
        // before clicking on About again.
        waitUntil(() -> about.getSupportFragmentManager().getFragments().isEmpty());

        click(about, R.id.fl_about_fb);
        next(about, FeedbackActivity.class);
        // The back click targets About, not Feedback: the feedback screen is only checked to have
        // started, and About's own back button finishes About.
        click(about, R.id.iv_back);
        assertTrue(about.isFinishing());

        click(main, R.id.fl_account_fq);
        FQActivity faq = next(main, FQActivity.class);
        WebView faqPage = faq.findViewById(R.id.webView_fq);
        assertTrue(shadowOf(faqPage).getLastLoadedUrl().endsWith("/faq.png"));
        click(faq, R.id.iv_fq_back);
        assertTrue(faq.isFinishing());
    }
}
