/*
 * Exercises the Account tab against the test server. A new account's nickname is the part of its
 * e-mail before the @, and a nickname edited in the dialog is saved and shown. A picked non-image
 * is refused, while a picked PNG is uploaded, served back by URL and loaded into the avatar view.
 * Native graphics mode makes Bitmap compress and decode work on real pixels, which both the
 * refusal and the width check rely on. A second test calls AccountPresenter directly with an
 * anonymous view to see that a missing file yields an error callback.
 */
package com.drarevan.pumpkii.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.contract.AccountContract;
import com.drarevan.pumpkii.mvp.model.Base;
import com.drarevan.pumpkii.mvp.model.LoginBean;
import com.drarevan.pumpkii.mvp.persenter.AccountPresenter;
import com.drarevan.pumpkii.mvp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The Account tab shows avatar and nickname; a new nickname and a picked picture reach the server and show.
 * Real decoding (native graphics) tells a picture from other picked content.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    @Test
    public void nicknameAndAvatarSavedAndShown() throws Exception {
        String email = newAccount();
        MainActivity main = signIn(email, "secret1");
        click(main, R.id.flAccount);
        View decor = main.getWindow().getDecorView();
        String nickname = email.substring(0, email.indexOf('@'));
        assertTrue(shows(decor, nickname));
        assertTrue(shows(decor, email));

        click(main, R.id.fl_account_nickname);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is itself the EditText, prefilled with the current nickname.
        assertEquals(nickname, ((EditText) shadowOf(dialog).getView()).getText().toString());
        ((EditText) shadowOf(dialog).getView()).setText("Pumpkin fan");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shows(decor, "Pumpkin fan"));
        assertEquals("Nickname changed", ShadowToast.getTextOfLatestToast());
        // Signing in again reads the nickname back from the server, showing it was saved and not
        // only displayed.
        assertEquals("Pumpkin fan", login(email, "secret1").getAsJsonObject("data").get("nickname").getAsString());

        // A picked document that is no picture is refused: a toast, and nothing reaches the server.
        click(main, R.id.iv_account_header);
        // Tapping the avatar starts a content picker for a result; its intent is kept so the
        // result can be delivered against it.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri document = Uri.parse("content://com.example.documents/list.txt");
        shadowOf(main.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream("shopping list: kibble".getBytes(StandardCharsets.UTF_8)));
        // The result carries the content URI as if a picker had chosen it, and the registered
        // stream makes the resolver return the text bytes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        // Idling the main looper runs the result handling, so the toast exists before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This picture can't be read", ShadowToast.getTextOfLatestToast());
        // An empty headportrait shows the refused file never reached the server.
        assertEquals("", login(email, "secret1").getAsJsonObject("data").get("headportrait").getAsString());

        // The picker answers with a small PNG, as a gallery app would.
        click(main, R.id.iv_account_header);
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File png = new File(main.getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect on PNG, which is lossless; the 8 by 8 size is what the
            // server check later reads back.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload is asynchronous, so the test polls for the success toast.
        waitUntil(() -> "Avatar changed".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the picture and serves it at the user's new headportrait address (read by signing in again).
        String headportrait = login(email, "secret1").getAsJsonObject("data").get("headportrait").getAsString();
        try (InputStream in = new URL(headportrait).openStream()) {
            // Decoding the downloaded bytes and getting width 8 shows the server kept the uploaded
            // picture.
            assertEquals(8, BitmapFactory.decodeStream(in).getWidth());
        }
        // Glide replaces the default avatar with the picture from the server.
        ImageView header = main.findViewById(R.id.iv_account_header);
        // The default avatar's bitmap is kept so the wait can compare against it by reference and
        // detect a newly loaded picture.
        Bitmap defaultAvatar = ((BitmapDrawable) main.getDrawable(R.drawable.ic_user_default)).getBitmap();
        waitUntil(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap() != defaultAvatar);
    }

    /** A picture file that can't be read: the presenter answers with an error instead of never. */
    @Test
    public void unreadablePictureReported() {
        // A one-element array lets the anonymous view store the message, since inner classes may
        // only capture effectively final locals.
        String[] error = new String[1];
        AccountPresenter presenter = new AccountPresenter();
        presenter.attachView(new AccountContract.View() {
            @Override public void updateUserInfoSus(LoginBean loginBean) { }
            @Override public void updateUserHeaderSus(Base base) { }
            @Override public void showError(int code, String msg) { error[0] = msg; }
            @Override public void inTokenError() { }
        });
        // The path names a cache file the test never creates, so reading it must fail.
        presenter.updateUserHeader("1", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
        waitUntil(() -> "This picture can't be read".equals(error[0]));
    }
}
