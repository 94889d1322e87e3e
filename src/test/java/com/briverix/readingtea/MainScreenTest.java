/*
 * Checks the screens after login against a StubServer per test: the office tab's WebView page and
 * its links, the messages tab, and the My tab with points, avatar upload and log-out, plus the
 * password change, phone change and about screens. Tab pages are HTML served by the stub; the test
 * reads the URL each WebView loaded, fetches that same URL over plain java.net to inspect the
 * HTML, and hands links to the WebViewClient to see which activity the app starts. The Gallery
 * provider answers the queries of the avatar pick with one row holding a file path the test sets.
 * One test holds a server route on a latch so the screen is destroyed while its request is still
 * pending.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.briverix.readingtea.activity.BottomTabActivity;
import com.briverix.readingtea.activity.LoginActivity;
import com.briverix.readingtea.activity.picture.ArtWorksActivity;
import com.briverix.readingtea.activity.my.InformationActivity;
import com.briverix.readingtea.activity.my.ModifyPassWordActivity;
import com.briverix.readingtea.activity.my.ModifyPhoneActivity;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.briverix.readingtea.webView.WebViewCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import javax.imageio.ImageIO;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

/** After login: the office and messages tabs, and the My-tab screens (password, phone, about). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final StubServer server = Backend.start();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads a page straight from the stub server, so assertions can check the HTML that a tab's
     * URL serves; UTF-8 keeps the Chinese text intact.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps a link of a tab's page: what the page's WebViewClient starts. */
    private static Intent tap(Activity host, int webViewId, String link) {
        WebView web = host.findViewById(webViewId);
        // The client's override handles the link by starting an activity, and the returned intent
        // shows which one it started.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void officeTabListsTheModulesAndOpensThem() throws Exception {
        Backend.loginAs(server, "teacher1");
        Activity main = Robolectric.setupActivity(BottomTabActivity.class);
        String page = shadowOf((WebView) main.findViewById(R.id.office_web)).getLastLoadedUrl();
        assertEquals(server.url("ice/app/info?userId=1001"), page);
        assertTrue(fetch(page).contains("<a href=\"read?userId=1001\">朗读</a>"));

        // every seed module has its native screen now: a module without one loads in the WebView
        server.store().list("modules").add(Reply.obj("key", "hearing", "name", "听力"));
        // The hearing module is added after the main screen has loaded, and its link is still
        // handled.
        Intent open = tap(main, R.id.office_web, server.url("ice/app/hearing?userId=1001"));
        assertEquals(OtherWebViewActivity.class.getName(), open.getComponent().getClassName());
        Activity module = Robolectric.buildActivity(OtherWebViewActivity.class, open).setup().get();
        String shown = shadowOf((WebView) module.findViewById(R.id.web_page)).getLastLoadedUrl();
        // The fallback page for the added module shows its name, the teacher and her class.
        assertTrue(fetch(shown).contains("<h3>听力</h3><p>王丽</p><ul><li>二年级1班</li>"));
    }

    @Test
    public void messagesTabListsTheTeachersMessages() throws Exception {
        Backend.loginAs(server, "teacher1");
        Activity main = Robolectric.setupActivity(BottomTabActivity.class);
        main.findViewById(R.id.tab_information).performClick();
        String page = shadowOf((WebView) main.findViewById(R.id.information_webview)).getLastLoadedUrl();
        assertEquals(server.url("ice/im/info?userId=1001"), page);
        // The message is stored after the page URL was loaded; the fetch below reads the store as
        // it is at fetch time.
        server.store().add("messages", Reply.obj("toUserId", "1001", "fromName", "教务处", "title", "寒假作业检查", "time", "2026-03-01 08:00:00"));
        String html = fetch(page);
        // Titles appear in this order with the added message last, and a message body appears only
        // on its own page, not in the list.
        assertTrue(html.indexOf("春季运动会通知") < html.indexOf("期中教研安排"));
        assertTrue(html.indexOf("期中教研安排") < html.indexOf("寒假作业检查"));
        assertTrue(!html.contains("周四下午数学组教研"));

        Intent open = tap(main, R.id.information_webview, server.url("ice/im/message?id=952"));
        assertEquals(WebViewCommon.class.getName(), open.getComponent().getClassName());
        // Messages open in WebViewCommon with type "1"; the My tab's news row uses type "2".
        assertEquals("1", open.getStringExtra("web_view_type"));
        Activity message = Robolectric.buildActivity(WebViewCommon.class, open).setup().get();
        assertTrue(Backend.screen(message).contains("消息"));
        assertTrue(fetch(open.getStringExtra("url")).contains("请各班主任于周五前上报运动会报名名单。"));
    }

    @Test
    public void changedPasswordIsNeededAtTheNextLogin() throws Exception {
        Backend.loginAs(server, "teacher1");
        Activity modify = Robolectric.setupActivity(ModifyPassWordActivity.class);
        ((EditText) modify.findViewById(R.id.modify_pw_edit)).setText("New#2026pw");
        ((EditText) modify.findViewById(R.id.modify_pw2_edit)).setText("New#2026");
        modify.findViewById(R.id.modify_save_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.modify_pw2_edit)).setText("New#2026pw");
        modify.findViewById(R.id.modify_save_btn).performClick();
        // The screen finishes once the server accepts the change; the toast and the stored
        // password are checked after that.
        Backend.waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("New#2026pw", CommonUtil.getSharedPreferences(ctx).getString("shared_key_password", ""));

        // A new login with the old password is refused and only the changed one leads to the main
        // screen.
        Activity login = LoginTest.start();
        LoginTest.login(login, "teacher1", "Teach@2026");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        LoginTest.login(login, "teacher1", "New#2026pw");
        assertEquals(BottomTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneNumberChangesWithTheSmsCode() {
        Backend.loginAs(server, "teacher1");
        Activity modify = Robolectric.setupActivity(ModifyPhoneActivity.class);
        // The old phone number arrives from the server asynchronously, so the test waits for it
        // before going on.
        Backend.waitFor(() -> ((EditText) modify.findViewById(R.id.modify_old_phone_edit)).getText().toString().equals("13800001001"));
        modify.findViewById(R.id.modify_get_phone_code_txt).performClick();
        // With no new number entered, asking for a code shows the prompt on screen.
        assertTrue(Backend.screen(modify).contains("请输入手机号码"));

        ((EditText) modify.findViewById(R.id.modify_login_phone_edit)).setText("13900002002");
        modify.findViewById(R.id.modify_get_phone_code_txt).performClick();
        // The countdown text shows the request went through, and the code then appears in the
        // store under the new number.
        Backend.waitFor(() -> Backend.screen(modify).contains("重新获取("));
        Backend.waitFor(() -> server.store().find("smsCodes", "telephone", "13900002002") != null);
        ((EditText) modify.findViewById(R.id.modify_phone_code_edit)).setText("x");
        modify.findViewById(R.id.modify_phone_txt).performClick();
        Backend.waitFor(() -> Backend.screen(modify).contains("验证码错误"));

        ((EditText) modify.findViewById(R.id.modify_phone_code_edit)).setText(
                Store.str(server.store().find("smsCodes", "telephone", "13900002002"), "code"));
        modify.findViewById(R.id.modify_phone_txt).performClick();
        Backend.waitFor(() -> LoginTest.message(ShadowDialog.getLatestDialog()).equals("修改成功"));
        assertEquals("13900002002", Store.str(server.store().find("teachers", "account", "teacher1"), "phone"));
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreements() throws Exception {
        Activity about = Robolectric.setupActivity(InformationActivity.class);
        // The about screen shows the version text.
        assertTrue(Backend.screen(about).contains("V1.0"));
        about.findViewById(R.id.info_secret_txt).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals("file:///android_asset/secret_deal.html", open.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(OtherWebViewActivity.class, open).setup().get();
        assertEquals("file:///android_asset/secret_deal.html", shadowOf((WebView) page.findViewById(R.id.web_page)).getLastLoadedUrl());
        about.findViewById(R.id.info_user_txt).performClick();
        assertEquals("file:///android_asset/users_deal.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        // The asset is read directly so its content can be checked apart from the WebView.
        try (InputStream in = ctx.getAssets().open("users_deal.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
    }

    @Test
    public void myTabShowsPointsAndOpensItsScreens() throws Exception {
        Backend.loginAs(server, "teacher1");
        Activity main = Robolectric.setupActivity(BottomTabActivity.class);
        main.findViewById(R.id.tab_my).performClick();
        ViewGroup rows = main.findViewById(R.id.my_linear);
        // The My tab fills its three rows only after its reply arrives, so the test waits for the
        // count.
        Backend.waitFor(() -> rows.getChildCount() == 3);
        // Points are summed over every store entry with personId 1001; two entries scoring 10 and
        // 5 would show "15".
        int points = 0;
        for (JsonElement e : server.store().list("points")) {
            if ("1001".equals(Store.str(e.getAsJsonObject(), "personId"))) {
                points += e.getAsJsonObject().get("integralScore").getAsInt();
            }
        }
        assertEquals(String.valueOf(points), ((TextView) main.findViewById(R.id.my_jifen)).getText().toString());
        assertEquals("王丽", ((TextView) main.findViewById(R.id.my_name)).getText().toString());

        // Row 2 opens the art works screen and row 0 the news page, opened as web_view_type "2" on
        // the teacher's news URL.
        rows.getChildAt(2).performClick();
        assertEquals(ArtWorksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(0).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals("2", news.getStringExtra("web_view_type"));
        assertEquals(server.url("ice/me/news?userId=1001"), news.getStringExtra("url"));
        main.findViewById(R.id.my_password).performClick();
        assertEquals(ModifyPassWordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // An office link to artWorks goes through OtherWebViewActivity, which then starts
        // ArtWorksActivity itself.
        Intent office = tap(main, R.id.office_web, server.url("ice/app/artWorks?userId=1001"));
        Activity link = Robolectric.buildActivity(OtherWebViewActivity.class, office).setup().get();
        assertEquals(ArtWorksActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheMyTabBeforeItHasLoaded() throws Exception {
        Backend.loginAs(server, "teacher1");
        // The original handler is kept so the replacement route can pass the request on to it once
        // the latch opens.
        StubServer.Handler info = server.handler("/ice/me/info");
        CountDownLatch left = new CountDownLatch(1);
        server.route("/ice/me/info", r -> {
            // The reply is held back until the activity is destroyed, so it comes back with no
            // live screen.
            left.await();
            return info.handle(r);
        });
        ActivityController<BottomTabActivity> main = Robolectric.buildActivity(BottomTabActivity.class).setup();
        // The loading dialog shown while the My tab's request is pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        main.pause().stop().destroy();
        left.countDown();
        // Even with the screen destroyed, the late reply must still close the loading dialog.
        Backend.waitFor(() -> !loading.isShowing());
    }

    /** The gallery's content provider, as far as the avatar pick reads it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is created; every query returns it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A "files" URI gets a single _display_name column, any other URI the requested
            // projection; either way one row holding path, so the projection must have one column.
            MatrixCursor cursor = new MatrixCursor("files".equals(uri.getPathSegments().get(0)) ? new String[]{"_display_name"} : projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the write methods below return null
            // or 0 and change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarIsUploadedAndLogOutReturnsToLogin() throws Exception {
        Backend.loginAs(server, "teacher1");
        File png = new File(ctx.getCacheDir(), "me.png");
        // A real 40×40 PNG on disk, so the upload reads actual image bytes.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        Gallery.path = png.getPath();
        // Registers the provider under "media", the authority of the content URIs given back as
        // pick results below.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Activity main = Robolectric.setupActivity(BottomTabActivity.class);
        main.findViewById(R.id.tab_my).performClick();
        main.findViewById(R.id.my_head_img).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The "files" URI is refused with the file-format toast, while the images URI given next
        // is accepted and uploaded.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/files/7")));
        assertEquals("文件格式不正确", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.my_head_img).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Backend.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the uploaded photo under a /files/ path on the teacher's record.
        assertTrue(Store.str(server.store().find("teachers", "account", "teacher1"), "photoPath").startsWith("/files/"));

        main.findViewById(R.id.my_exit).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming log-out finishes the main screen and starts the login screen.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
