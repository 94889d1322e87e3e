package com.briverix.readingtea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;

import com.briverix.readingtea.activity.debug.commonUtil.CommonDebugUtil;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.EncryptUtil;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

/** Test helper: starts the stand-in back end, points the app at it through its debug URL settings, waits for replies. */
public final class Backend {

    private Backend() {
    }

    /** Starts a fresh server on a free port and points every base URL of the app at it. */
    public static StubServer start() {
        StubServer server;
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        CommonDebugUtil.setDebugOpen(true, ctx);
        CommonDebugUtil.setDebugStudyOpen(true, ctx);
        CommonDebugUtil.setDebugIceOpen(true, ctx);
        CommonDebugUtil.setDebugWebviewOpen(true, ctx);
        CommonDebugUtil.setDebugStudyBaseUrl(ctx, server.url("study"));
        CommonDebugUtil.setDebugStudyPracticeUrl(ctx, server.url("practice"));
        CommonDebugUtil.setDebugPictureUrl(ctx, server.url("picture"));
        CommonDebugUtil.setDebugStudyFileUrl(ctx, "http://127.0.0.1:" + server.port());
        CommonDebugUtil.setDebugCheckUrl(ctx, server.url("check"));
        CommonDebugUtil.setDebugStudyImgUrl(ctx, "http://127.0.0.1:" + server.port());
        CommonDebugUtil.setDebugNewsUrl(ctx, server.url("news"));
        CommonDebugUtil.setDebugIceBaseUrl(ctx, server.url("ice"));
        CommonDebugUtil.setDebugIceBaseUrl2(ctx, server.url("ice2"));
        CommonDebugUtil.setDebugWebviewUrl(ctx, server.url("ice"));
        CommonDebugUtil.setDebugBlogUrl(ctx, server.url("blog"));
        CommonDebugUtil.setDebugBlogUploadUrl(ctx, server.url("blog/upload"));
        return server;
    }

    /**
     * Sets the logged-in user (a teacher or student of the seed, by account) in the app's preferences as the login screen
     * leaves them, with the server's login reply (classes, textbook catalogue) kept as the main screen keeps it.
     */
    public static JsonObject loginAs(StubServer server, String account) {
        JsonObject user = server.store().find("teachers", "account", account);
        if (user == null) {
            user = server.store().find("students", "account", account);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        CommonUtil.getSharedPreferences(ctx).edit()
                .putString(ctx.getString(R.string.shared_key_username), account)
                .putString(ctx.getString(R.string.shared_key_password), Store.str(user, "password"))
                .putString(ctx.getString(R.string.shared_key_id), Store.str(user, "id"))
                .putString(ctx.getString(R.string.shared_key_loginName), Store.str(user, "name"))
                .putString(ctx.getString(R.string.shared_key_header), Store.str(user, "photoPath"))
                .putString(ctx.getString(R.string.shared_key_person_type), Store.str(user, "personType"))
                .putString(ctx.getString(R.string.shared_key_json), post(server.url("ice/login/tea/info"), "userName=" + account
                        + "&passWord=" + URLEncoder.encode(EncryptUtil.encryptPassword(Store.str(user, "password")), StandardCharsets.UTF_8)))
                .commit();
        return user;
    }

    /** POSTs an url-encoded form and returns the reply body. */
    public static String post(String url, String form) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers the next request to path with reply, then serves it as before. */
    public static void replyOnce(StubServer server, String path, Reply reply) {
        StubServer.Handler handler = server.handler(path);
        server.route(path, r -> {
            server.route(path, handler);
            return reply;
        });
    }

    /** Idles the main looper until the condition holds (HTTP replies arrive on it), at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the activity's screen shows: the texts (or hints) of its visible views, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        print(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The texts and hints of the visible views, one a line. */
    private static void print(View view, StringBuilder out) {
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

    /** The visible text view under view that shows exactly text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
