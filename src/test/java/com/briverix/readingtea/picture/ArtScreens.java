package com.briverix.readingtea.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.TeacherScreens;
import com.briverix.readingtea.activity.picture.ArtWorksActivity;
import com.briverix.readingtea.activity.picture.fragment.GroupFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Reply;
import stubserver.StubServer;

/**
 * Base of the art-works tests: a fresh back end per test with the seed's art teacher logged in, and
 * helpers for the screens (views by their text, views of list rows, the screen started next).
 */
public abstract class ArtScreens extends TeacherScreens {

    /** Builds and shows the activity of the intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The art-works home of the logged-in teacher, its feed (窗花 is in no other tab) and the group tab loaded. */
    static ArtWorksActivity home() {
        ArtWorksActivity home = open(ArtWorksActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArtWorksActivity.class));
        waitShown(home, "窗花");
        Backend.waitFor(() -> texts(tab(home, GroupFragment.class)).contains("春天的花"));
        return home;
    }

    static View tab(ArtWorksActivity home, Class<?> type) {
        return home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Opens the home's boom menu (once its roles have loaded) and taps item; the screen it starts. */
    static <T extends Activity> T menu(String item, Class<T> type) {
        ArtWorksActivity home = home();
        View boom = home.findViewById(R.id.art_work_boom_menu_btn);
        Backend.waitFor(() -> {
            boom.performClick();
            return Backend.screen(home).contains(item);
        });
        text(home, item).performClick();
        return next(home, type);
    }

    /** Lets more than a second of real time pass: the detail screen drops an opening within one of the last, by the wall clock. */
    static void later() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Delivers the result child set to from, which started it for that result. */
    static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), parceled(shadowOf(child).getResultIntent()));
    }

    /** A copy of the intent as it arrives on a device: through a parcel, sharing no objects with the sender. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(ArtScreens.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** Adds 15 copies of a released work, so the lists have two pages; the first page-2 request of path then fails with a server error. */
    void failPageTwoOnce(String path) {
        for (int i = 0; i < 15; i++) {
            server.store().add("artWorks", server.store().byId("artWorks", "9001").deepCopy()).addProperty("id", "96" + i);
        }
        StubServer.Handler pages = server.handler("/picture" + path);
        boolean[] failed = {false};
        server.route("/picture" + path, r -> r.num("pageNo", 1) == 2 && !failed[0] && (failed[0] = true)
                ? Reply.status(500, "down") : pages.handle(r));
    }

    /** Drags the list's end up a little, as one asking for more does, until it has count rows (refresh row and footer included). */
    static void loadMoreUntil(RecyclerView list, int count) {
        Backend.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 60, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 30, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 30, 0));
            return list.getAdapter().getItemCount() == count;
        });
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The screen that activity started next, shown (fails if it is another one). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, parceled(intent));
    }

    /** Waits until the screen shows text. */
    static void waitShown(Activity activity, String text) {
        try {
            Backend.waitFor(() -> Backend.screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text + "\n" + Backend.screen(activity));
        }
    }

    /** The visible text view that shows text. */
    static TextView text(Activity activity, String text) {
        TextView found = Backend.find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("not shown: " + text + "\n" + Backend.screen(activity));
        }
        return found;
    }

    /** The view id of the list row that shows text (waiting for the row). */
    static View inRow(Activity activity, String text, int id) {
        try {
            Backend.waitFor(() -> row(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no row shows: " + text + "\n" + Backend.screen(activity));
        }
        return row(activity.getWindow().getDecorView(), text).findViewById(id);
    }

    private static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = view instanceof RecyclerView ? Backend.find(child, text) != null ? child : null : row(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible text views under view. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
