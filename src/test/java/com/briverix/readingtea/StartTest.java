/*
 * Starts the app as a launcher would and checks that it comes up. It requires the application to
 * be a CrashApplication, resolves the package's launch intent, builds that activity through setup
 * against a fresh stub back end, and prints its screen dump with the activity's simple name. The
 * test passes when the dump is not empty, and the server is stopped in finally so a failure still
 * releases it.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valnebex.crash.CrashApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The app's start (also the README's start command): the application sets up, the launcher screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAtItsLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashApplication);
        StubServer server = Backend.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // buildActivity needs a Class, so the launcher's class name from the intent is loaded
            // by reflection.
            Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            String screen = Backend.screen(activity);
            // The printed dump lets a run show what the launcher screen displayed.
            System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + screen);
            assertTrue(screen.length() > 0);
        } finally {
            server.stop();
        }
    }

    /**
     * The cast is unchecked; a class that cannot be loaded becomes an AssertionError so the test
     * fails with the cause attached.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
