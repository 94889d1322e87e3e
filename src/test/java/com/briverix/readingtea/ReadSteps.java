package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

/** Steps the reading (朗读) tests share: a fresh back end, screens, taps, list rows, popups, homework set by a teacher. */
abstract class ReadSteps {
    final StubServer server = Backend.start();
    final Store store = server.store();

    ReadSteps() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Answers the next request to path with 503, then serves it as before. */
    void failOnce(String path) {
        Backend.replyOnce(server, path, Reply.status(503, "busy"));
    }

    @After
    public void stop() {
        server.stop();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The intent the screen started last. */
    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with that text has been shown. */
    static void waitForToast(String text) {
        Backend.waitFor(() -> text.equals(toast()));
    }

    /** Lets the clock run, e.g. while recording. */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of one list row, as the list's adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a list row. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a list shows: the visible texts of each row joined by " ", the rows by "|". */
    static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(i == 0 ? "" : "|").append(texts(row(list, i)).trim());
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            return shown.length() == 0 ? "" : " " + shown;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The popup shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps an entry of the picker popup (a bare list) shown last. */
    static void pick(int position) {
        tapRow((ListView) popup().getContentView(), position);
    }

    /**
     * Records for a few seconds with the start/stop control of a recorder. The recorders read the
     * time from a Chronometer, which only ticks in a visible window: Robolectric leaves the window
     * invisible, so it is told what a device would tell it.
     */
    static void record(View startStop, int seconds) {
        startStop.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        startStop.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
        startStop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A homework the teacher sets through the back end; returns its workid. */
    String setWork(String type, String rid, String remark) throws Exception {
        String reply = Backend.post(server.url("study/RecordingAction.a?doSave"), "id=1001&cid=201&type=" + type + "&rid=" + rid
                + "&remark=" + URLEncoder.encode(URLEncoder.encode(remark, "UTF-8"), "UTF-8"));
        assertEquals("{\"code\":\"01\"}", reply);
        JsonArray works = store.list("readWorks");
        return Store.str(works.get(works.size() - 1).getAsJsonObject(), "id");
    }

    /** The student's row of a homework. */
    JsonObject row(String workid, String personId) {
        for (JsonObject row : store.where("readDisposes", "workid", workid)) {
            if (personId.equals(Store.str(row, "personId"))) {
                return row;
            }
        }
        return null;
    }

    /** A student's handed-in reading of that many seconds, stored as the back end stores it. */
    JsonObject handIn(String workid, String personId, int seconds) {
        JsonObject row = row(workid, personId);
        row.addProperty("url", store.saveFile("take.mp3", new byte[]{(byte) 0xFF, (byte) 0xF3, 0x28, (byte) 0xC0}));
        row.addProperty("fileLength", String.valueOf(seconds));
        return row;
    }
}
