/*
 * Builds two screens directly through Robolectric, with no sign-in or navigation, and checks that
 * each shows its title and that its back icon finishes it.
 */
package com.drarevan.pumpkii.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarevan.pumpkii.AppTestBase;
import com.drarevan.pumpkii.R;
import com.drarevan.pumpkii.mvp.view.activity.account.DeviceUpdateTwoActivity;
import com.drarevan.pumpkii.mvp.view.activity.device.CodeConnectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** CodeConnectActivity and DeviceUpdateTwoActivity open, and their back buttons close them. */
public class OtherScreensTest extends AppTestBase {

    @Test
    public void openAndCloseWithBack() {
        Activity code = Robolectric.buildActivity(CodeConnectActivity.class).setup().get();
        assertTrue(shows(code.getWindow().getDecorView(), "Connect with a QR code"));
        // Each screen has its own back-button id: here the return icon of the white title layout,
        // on the second screen ivBack.
        click(code, R.id.iv_title_layout_white_return);
        assertTrue(code.isFinishing());

        Activity update = Robolectric.buildActivity(DeviceUpdateTwoActivity.class).setup().get();
        assertTrue(shows(update.getWindow().getDecorView(), "Device update"));
        click(update, R.id.ivBack);
        assertTrue(update.isFinishing());
    }
}
