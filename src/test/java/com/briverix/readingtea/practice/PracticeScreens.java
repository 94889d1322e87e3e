package com.briverix.readingtea.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.TeacherScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the practice tests: a fresh back end with teacher1 logged in; screens, their texts and rows. */
public abstract class PracticeScreens extends TeacherScreens {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Shows a screen started with the given extras (name, value, …). */
    protected <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows the screen that from started next (fails if it is another one). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the child set to from, which started it for a result. */
    protected static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The texts the screen shows, one a line. */
    protected static String shown(Activity activity) {
        return Backend.screen(activity).replaceAll("(?m)^\\w+: ", "");
    }

    /** Waits until the screen shows text; returns what it shows. */
    protected static String waitShown(Activity activity, String text) {
        try {
            Backend.waitFor(() -> shown(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text + "\n" + shown(activity));
        }
        return shown(activity);
    }

    /** Taps the list row that shows text: a ListView row, or the view viewId of a RecyclerView row. */
    protected static void tapRow(Activity activity, String text, int viewId) {
        waitShown(activity, text);
        View row = Backend.find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.findViewById(viewId).performClick();
        }
    }

    /** Taps the view that shows text, or the nearest view around it that takes taps. */
    protected static void tap(Activity activity, String text) {
        View view = Backend.find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
