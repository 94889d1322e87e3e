package com.briverix.readingtea;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
            Activity activity = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            StringBuilder screen = new StringBuilder();
            print(activity.getWindow().getDecorView(), screen);
            System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + screen);
            assertTrue(screen.length() > 0);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts and hints of the visible views, one a line. */
    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
