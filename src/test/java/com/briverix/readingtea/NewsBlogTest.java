/*
 * Drives the news and blog screens end to end against a stub backend that each test instance
 * starts and the @After method stops. A test opens a list page in WebViewCommon and follows a link
 * by handing its URL to the page's WebViewClient. It then starts the Intent that the client
 * launched as a Robolectric activity. Server-side effects are checked in two ways: by fetching
 * pages over HTTP, and by reading the stub store. The helpers are meant to be called in order:
 * fill writes the pictures and fills the form, pick goes through the gallery, and publish sends
 * and waits for the result dialog.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.briverix.readingtea.activity.Activity_News;
import com.briverix.readingtea.activity.EditBlogActivity;
import com.briverix.readingtea.activity.PhotoActivity2;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.activity.ShowImageActivity;
import com.briverix.readingtea.webView.CommentWebViewActivity;
import com.briverix.readingtea.webView.DetailsWebViewActivity;
import com.briverix.readingtea.webView.SuperWebFileBrowserActivity;
import com.briverix.readingtea.webView.WebViewCommon;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

/** News and blog pages (WebViewCommon types 2 and 3): writing news, detail pages, pictures, documents, comments, diaries. */
@RunWith(RobolectricTestRunner.class)
public class NewsBlogTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and store,
     * and records written by one test are not seen by the next.
     */
    final StubServer server = Backend.start();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the whole response body and decodes it as UTF-8 so that the Chinese page text can be
     * compared directly. try-with-resources closes the stream even when reading throws.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so views are inflated and any loading begun in
        // those callbacks has started before the test touches the screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A page screen of the app (WebViewCommon) as the My tab opens it: the news ("2") or blog ("3") list. */
    WebViewCommon list(String path, String type) {
        // For example, list("news", "2") opens ice/me/news?userId=1001 with web_view_type "2".
        return start(WebViewCommon.class, new Intent().putExtra("url", server.url("ice/me/" + path + "?userId=1001")).putExtra("web_view_type", type));
    }

    /** Taps a link of the page of a screen: the screen it starts. */
    static Intent tap(Activity screen, int webViewId, String link) {
        WebView web = screen.findViewById(webViewId);
        // Calls the client's override hook directly instead of loading the page, so the link is
        // routed by the app's own URL handling.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // Null if the client started no activity. Reading the next started activity also takes it
        // off the queue, so a second call does not return the same Intent.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The link of a page whose text is the given one. */
    static String href(String html, String text) {
        // Matches only the exact markup <a href="...">text</a>. Pattern.quote makes characters
        // such as parentheses in the link text literal.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        // The page HTML is the failure message, so a missing link shows what the page held.
        assertTrue(html, m.find());
        // Turns an escaped query such as a?x=1&amp;y=2 into a?x=1&y=2 so that it can be passed to
        // server.url.
        return m.group(1).replace("&amp;", "&");
    }

    /** Picks pictures of the pictures folder in the gallery the "+" tile opens; the news screen gets them. */
    static void pick(Activity news, String... names) {
        GridView grid = news.findViewById(R.id.news_imgGridView);
        // The "+" tile is the last one in the grid. With no pictures yet, getCount() is 1 and this
        // clicks position 0.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent ask = shadowOf(news).getNextStartedActivity();
        ShowImageActivity gallery = start(ShowImageActivity.class, ask);
        GridView pictures = gallery.findViewById(R.id.show_image_grid);
        for (String name : names) {
            for (int i = 0; i < pictures.getCount(); i++) {
                // Matching is by name suffix. A name that matches several gallery entries clicks
                // each one, and a name that matches none clicks nothing.
                if (((String) pictures.getAdapter().getItem(i)).endsWith(name)) {
                    pictures.performItemClick(null, i, i);
                }
            }
        }
        gallery.findViewById(R.id.show_image_ok).performClick();
        // Robolectric does not pass results between activities, so the gallery's result is
        // delivered by hand with the original request Intent, which lets the request code match.
        shadowOf(news).receiveResult(ask, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }

    /** Puts the pictures gate.png and hall.png in the pictures folder, then fills the news screen's type, title and keywords once its lists have loaded. */
    static void fill(Activity news) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public pictures folder may not exist yet in the test file system.
        pictures.mkdirs();
        for (String name : new String[]{"gate.png", "hall.png"}) {
            // Blank 40x30 PNGs are enough, because the tests only check names and counts, not
            // pixels.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        }
        Spinner type = news.findViewById(R.id.news_spinner_type);
        // The type adapter is set only after the types arrive from the server. Selecting before
        // that would have nothing to select.
        Backend.waitFor(() -> type.getAdapter() != null);
        // The first test expects this selection to be stored as typeId 712.
        type.setSelection(1);
        ((EditText) news.findViewById(R.id.news_title)).setText("校园开放日");
        ((EditText) news.findViewById(R.id.news_key1)).setText("开放");
        ((EditText) news.findViewById(R.id.news_key2)).setText("家长");
        ((EditText) news.findViewById(R.id.news_key3)).setText("校园");
    }

    /** Taps 发布 and waits for the dialog with that title. */
    static void publish(Activity news, String title) {
        news.findViewById(R.id.new_btn_send).performClick();
        // The title is checked as well as the dialog's presence, so a leftover 发布失败 dialog from an
        // earlier send cannot satisfy a wait for 发布成功.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void teacherPublishesNewsWithPictures() throws Exception {
        Backend.loginAs(server, "teacher1");
        WebViewCommon page = list("news", "2");
        // The seeded news list already holds an item before anything is published.
        assertTrue(fetch(server.url("ice/me/news?userId=1001")).contains("春季运动会报名"));
        Activity news = start(Activity_News.class, tap(page, R.id.web_page, server.url("ice/me/writeNews")));
        fill(news);
        EditText content = news.findViewById(R.id.news_editcontent);
        content.setText("本周五上午学校举办开放日。");
        // The 13-character text is below the 100-character minimum, so the send stops at a toast.
        news.findViewById(R.id.new_btn_send).performClick();
        assertEquals("新闻内容至少100字", ShadowToast.getTextOfLatestToast());
        // The 24-character sentence repeated 5 times gives 120 characters, which passes the
        // minimum.
        content.setText("本周五上午学校举办开放日，欢迎各位家长走进课堂。".repeat(5));
        pick(news, "gate.png");
        news.findViewById(R.id.new_btn_send).performClick();
        // One picture is an odd count, so the send is refused.
        assertEquals("选择图片必须是偶数个", ShadowToast.getTextOfLatestToast());
        pick(news, "hall.png");
        ((GridView) news.findViewById(R.id.news_imgGridView)).performItemClick(null, 0, 0);
        Intent preview = shadowOf(news).getNextStartedActivity();
        Activity photo = start(PhotoActivity2.class, preview);
        // Deleting in the preview takes the picture count from two back to one, which the next
        // send rejects again.
        photo.findViewById(R.id.photo_delete).performClick();
        photo.findViewById(R.id.photo_back).performClick();
        // The preview's own result code is passed along, because the news screen updates its grid
        // from this result.
        shadowOf(news).receiveResult(preview, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        news.findViewById(R.id.new_btn_send).performClick();
        assertEquals("选择图片必须是偶数个", ShadowToast.getTextOfLatestToast());
        // Picking one more picture makes the count two, which is even.
        pick(news, "gate.png");
        publish(news, "发布成功");

        JsonArray all = server.store().list("news");
        // The store appends new records, so the last entry is the news that was just published.
        JsonObject made = all.get(all.size() - 1).getAsJsonObject();
        // The four fields are joined so one assertion checks them together. The three keyword
        // fields are stored comma-separated, and agentId is the login name.
        assertEquals("校园开放日 开放,家长,校园 712 teacher1", Store.str(made, "title") + " " + Store.str(made, "keywords") + " "
                + Store.str(made, "typeId") + " " + Store.str(made, "agentId"));
        assertEquals(content.getText().toString(), Store.str(made, "content"));
        assertEquals(2, made.getAsJsonArray("pics").size());
        // A successful publish reloads the list page exactly once, so the new item appears.
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.web_page)).getReloadInvocations());
        String detail = fetch(server.url("ice/me/" + href(fetch(server.url("ice/me/news?userId=1001")), "校园开放日")));
        // The detail page reached from the list's link must show the first stored picture.
        assertTrue(detail.contains("<img src=\"" + made.getAsJsonArray("pics").get(0).getAsString()));
    }

    @Test
    public void sendAfterAFailedOneStoresOnlyItsOwnPictures() throws Exception {
        Backend.loginAs(server, "teacher1");
        // The screen is started straight from an empty Intent, with no list page behind it.
        Activity news = start(Activity_News.class, new Intent());
        fill(news);
        EditText content = news.findViewById(R.id.news_editcontent);
        content.setText("开放日".repeat(33) + " "); // 100 characters here, 99 once the server trims them
        pick(news, "gate.png", "hall.png");
        // The server rejects this first attempt on length, after the pictures have been sent.
        publish(news, "发布失败");
        // Appending one character gives 101 characters locally and 100 after trimming, so the
        // retry passes.
        content.append("。");
        publish(news, "发布成功");
        JsonArray all = server.store().list("news");
        // Exactly two pictures are stored, not the two from the failed attempt plus the two from
        // the retry.
        assertEquals(2, all.get(all.size() - 1).getAsJsonObject().getAsJsonArray("pics").size());
    }

    @Test
    public void detailPageShowsPicturesDocumentsAndTakesComments() throws Exception {
        Backend.loginAs(server, "teacher1");
        WebViewCommon page = list("news", "2");
        Intent open = tap(page, R.id.web_page, server.url("ice/me/" + href(fetch(server.url("ice/me/news?userId=1001")), "春季运动会报名")));
        // The detail Intent carries the list's page type "2".
        assertEquals("2", open.getStringExtra("web_view_type"));
        DetailsWebViewActivity detail = start(DetailsWebViewActivity.class, open);
        String html = fetch(open.getStringExtra("url"));

        // The document href is root-relative, so substring(1) drops the leading slash; for
        // example, /files/x.txt becomes files/x.txt for server.url.
        Intent doc = tap(detail, R.id.webview_details, server.url(href(html, "sports_day.txt").substring(1)));
        Activity reader = start(SuperWebFileBrowserActivity.class, doc);
        Backend.waitFor(() -> Backend.screen(reader).contains("春季运动会报名表：姓名、班级、项目。"));
        // A path to a file that does not exist must end in the download-failure text rather than
        // hang.
        Activity missing = start(SuperWebFileBrowserActivity.class, new Intent().putExtra("path", server.url("files/none.pdf")));
        Backend.waitFor(() -> Backend.screen(missing).contains("文件下载失败!!!"));

        WebView web = detail.findViewById(R.id.webview_details);
        // This is the bridge object registered under "JavascriptInterface". Calling it directly
        // plays the part of the page's scripts.
        DetailsWebViewActivity.JavaScriptInterface js = (DetailsWebViewActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavascriptInterface");
        js.addImage(server.url("files/a.png"));
        js.addImage(server.url("files/b.png"));
        js.openImage(server.url("files/b.png"));
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), photos.getComponent().getClassName());
        // Every URL passed to addImage reaches the browser, and the tapped one becomes the current
        // image.
        assertEquals(2, photos.getStringArrayExtra("imageUrls").length);
        assertEquals(server.url("files/b.png"), photos.getStringExtra("curImageUrl"));

        detail.findViewById(R.id.web_detail_comment).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        // These ids come from the seeded item: TID 801, column 701 and page type 2.
        assertEquals("801 701 2", comments.getStringExtra("TID") + " " + comments.getStringExtra("columnId") + " " + comments.getStringExtra("web_view_type"));
        CommentWebViewActivity comment = start(CommentWebViewActivity.class, comments);
        comment.findViewById(R.id.web_edit).performClick();
        // The editor is a PopupWindow, not an activity, so it is found through the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText edit = popup.getContentView().findViewById(R.id.popup_edit);
        // 101 characters is one over the 100-character limit.
        edit.setText("好".repeat(101));
        popup.getContentView().findViewById(R.id.popup_submit).performClick();
        assertEquals("内容不得大于100字", ShadowToast.getTextOfLatestToast());
        edit.setText("祝运动会顺利！");
        popup.getContentView().findViewById(R.id.popup_submit).performClick();
        // Posting a comment is asynchronous, so the test waits for the success toast.
        Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shadowOf((WebView) comment.findViewById(R.id.webview_comment)).getReloadInvocations());
        // The new comment is listed after the logged-in teacher's display name.
        assertTrue(fetch(comments.getStringExtra("url")).contains("王丽：祝运动会顺利！"));
    }

    @Test
    public void teacherWritesADiaryWithAPictureThenEditsIt() throws Exception {
        Backend.loginAs(server, "teacher1");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        MainScreenTest.Gallery.path = png.getPath();
        Robolectric.buildContentProvider(MainScreenTest.Gallery.class).create("media");
        WebViewCommon page = list("blog", "3");
        assertTrue(fetch(server.url("ice/me/blog?userId=1001")).contains("第一次升旗"));
        EditBlogActivity blog = start(EditBlogActivity.class, tap(page, R.id.web_page, server.url("ice/me/writeBlog")));
        // From how the test uses it, child 0 is the title field, 1 is the body, 2 is the picture
        // button and 3 is the upload row.
        ViewGroup editor = (ViewGroup) blog.getFragmentManager().findFragmentById(R.id.edit_blog_editor).getView();
        // Waits until the loading dialog shown while categories load has closed.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        send(blog, 1);
        // Publishing without a category is refused before anything is sent.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        blog.findViewById(R.id.edit_blog_classify).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Backend.screen(blog).contains("教学随笔"));
        ((EditText) editor.getChildAt(0)).setText("春天的课堂");
        ((EditText) editor.getChildAt(1)).setText("<p>今天我们去操场上找春天。</p>");

        editor.getChildAt(2).performClick();
        // Item 0 of the picture chooser starts the picking activity whose Intent is read next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(blog).getNextStartedActivity();
        // a first reply of "01" without the file's name fails the upload; a retry sends it again
        Backend.replyOnce(server, "/blog/upload", Reply.code("01"));
        shadowOf(blog).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The upload row shows the failure with a retry prompt. Clicking its first child sends the
        // file again.
        Backend.waitFor(() -> Backend.screen(blog).contains("上传失败，点击重试"));
        ((ViewGroup) editor.getChildAt(3)).getChildAt(0).performClick();
        Backend.waitFor(() -> Backend.screen(blog).contains("上传完成"));
        send(blog, 1);
        // A successful publish finishes the editor.
        Backend.waitFor(blog::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((WebView) page.findViewById(R.id.web_page)).getReloadInvocations());
        JsonObject diary = server.store().find("blogDiaries", "title", "春天的课堂");
        // A published diary is stored with status 0, and the first category is stored as catalogId
        // 721.
        assertEquals("0 721", Store.str(diary, "status") + " " + Store.str(diary, "catalogId"));
        // The picture is appended to the body as its own paragraph, with a numeric prefix before
        // the file name.
        assertTrue(Store.str(diary, "content"), Store.str(diary, "content").matches("<p>今天我们去操场上找春天。</p><p><img src=\""
                + server.url("blog/files/") + "\\d+_class.png\" /></p>"));

        EditBlogActivity edit = start(EditBlogActivity.class, tap(page, R.id.web_page,
                server.url("ice/me/" + href(fetch(server.url("ice/me/blog?userId=1001")), "编辑"))));
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The edit screen reloads the saved category and title from the server.
        assertTrue(Backend.screen(edit).contains("教学随笔\nEditText: 春天的课堂"));
        ViewGroup fields = (ViewGroup) edit.getFragmentManager().findFragmentById(R.id.edit_blog_editor).getView();
        ((EditText) fields.getChildAt(0)).setText("春天的课堂（草稿）");
        send(edit, 0);
        Backend.waitFor(edit::isFinishing);
        // Saving a draft sets status 5 on the same stored record, which the earlier reference
        // diary shows because store objects are changed in place.
        assertEquals("5 春天的课堂（草稿）", Store.str(diary, "status") + " " + Store.str(diary, "title"));
        // Two diaries, the seeded one and this one, show that editing updated the record rather
        // than adding a new one.
        assertEquals(2, server.store().list("blogDiaries").size());
    }

    /** 发送 → 保存草稿 (0) or 发布 (1). */
    static void send(Activity blog, int which) {
        blog.findViewById(R.id.edit_blog_send).performClick();
        // The send button opens a chooser, and which selects its item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }
}
