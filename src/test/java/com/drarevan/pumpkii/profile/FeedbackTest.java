/*
 * Drives the Feedback screen reached through Account and About. A submission with both fields
 * filled finishes the screen with a thank-you toast and adds one record to the server's feedback
 * list; empty or malformed input gets a toast and adds nothing. The send helper counts the
 * server's feedback before submitting, so the new record is found by index even when other entries
 * already exist.
 */
package com.drarevan.pumpkii.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.AboutActivity;
import com.drarevan.pumpkii.mvp.view.activity.account.FeedbackActivity;
import com.drarevan.pumpkii.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Feedback with a phone or e-mail contact reaches the server with its sender; bad fields get a toast. */
public class FeedbackTest extends AppTestBase {

    /** Account tab, About, Feedback: the feedback screen of the signed-in user. */
    private static FeedbackActivity openFeedback(MainActivity main) {
        click(main, R.id.flAccount);
        click(main, R.id.fl_account_about);
        AboutActivity about = next(main, AboutActivity.class);
        click(about, R.id.fl_about_fb);
        return next(about, FeedbackActivity.class);
    }

    /**
     * Returns the record this submission added: the count taken beforehand is its index, and the
     * size check proves that exactly one record was added.
     */
    private static AppServer.Feedback send(FeedbackActivity feedback, String content, String contact) {
        int before = server.feedback().size();
        type(feedback, R.id.fbContent, content);
        type(feedback, R.id.fbContact, contact);
        click(feedback, R.id.tv_feedback_submit);
        // Submission completes asynchronously, so the toast and server checks only run once the
        // screen is finishing.
        waitUntil(feedback::isFinishing);
        assertEquals("Thank you for your feedback! We will get back to you soon.", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.feedback().size());
        return server.feedback().get(before);
    }

    @Test
    public void feedbackStoredWithSender() throws Exception {
        MainActivity main = newUserSignedIn();
        AppServer.Feedback stored = send(openFeedback(main), "The feeder jams sometimes", "me@example.com");
        assertEquals(Utils.getLoginNews().data.mid, stored.senderMid);
        assertEquals("The feeder jams sometimes", stored.content);
        assertEquals("me@example.com", stored.contact);
        // The type follows the contact's format: this address gives email, while the digits-only
        // contact in the second call gives phone.
        assertEquals("email", stored.type);
        // a phone number is sent as a phone contact
        stored = send(openFeedback(main), "More treats please", "13812345678");
        assertEquals("phone", stored.type);
        assertEquals("13812345678", stored.contact);
    }

    @Test
    public void emptyContentOrBadContactIsRefused() throws Exception {
        FeedbackActivity feedback = openFeedback(newUserSignedIn());
        int before = server.feedback().size();
        // With nothing typed, submitting gives the content prompt, so the content check comes
        // before any contact check.
        click(feedback, R.id.tv_feedback_submit);
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
        // Until both fields hold text the submit button takes no taps.
        type(feedback, R.id.fbContent, "Hello");
        assertFalse(feedback.findViewById(R.id.tv_feedback_submit).isClickable());
        type(feedback, R.id.fbContact, "me@example");
        click(feedback, R.id.tv_feedback_submit);
        assertEquals("Please enter a valid phone number or e-mail address", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // The refused submission leaves the screen open and the server's count unchanged.
        assertEquals(before, server.feedback().size());
    }
}
