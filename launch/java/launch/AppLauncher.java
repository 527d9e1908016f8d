/*
 * Starts a local AppServer on the given port and publishes its base URL as the system property
 * "pumpkii.baseUrl". It then runs the nested Screen test through JUnit, where Robolectric opens
 * the app's launcher activity and prints the visible text of its first screen. The server is
 * stopped after the run, and the exit code is 0 only when the test passed.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/**
 * Starts the app the way a user does: the stand-in server from stubs/ on this machine, then the
 * launcher activity that the manifest names, under Robolectric, and prints what its first screen shows.
 * Usage: AppLauncher [port]
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        // The port defaults to 9090; a non-numeric argument makes parseInt throw before anything
        // starts.
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        server.start();
        System.setProperty("pumpkii.baseUrl", server.baseUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("Server: " + server.baseUrl());
        // The run is synchronous and collects failures instead of throwing them.
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's first screen, opened from the manifest's launcher entry. */
    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void launch() throws Exception {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            // A package without a launcher entry gives a null intent, and the test fails here.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the activity through create, start and resume, so its views exist and
            // are visible.
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            System.out.println("Application: " + activity.getApplication().getClass().getName());
            System.out.println("Launcher activity: " + launcher.getName());
            System.out.println("The first screen shows:");
            print(activity.getWindow().getDecorView());
        }

        /**
         * Walks the view tree depth-first and prints non-empty TextView text, button labels
         * included, in layout order; a hidden view's whole subtree is skipped.
         */
        private static void print(View view) {
            if (!view.isShown()) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
            }
        }
    }
}
