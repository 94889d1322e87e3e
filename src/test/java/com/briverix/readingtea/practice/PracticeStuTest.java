/*
 * Robolectric tests that log a student in, open the student practice screens and drive them
 * against a StubServer whose store holds the practice works, submissions, reports and reviews.
 * Each test taps views, then checks the screen text, the latest toast, the practice count in
 * shared preferences or the records left in the server's store. The helpers share no state except
 * the picture field, which editOwnSubmission sets before the two edit tests compare against it.
 * pick and report work on whichever screen or dialog is current, so they must be called right
 * after the tap that opens it.
 */
package com.briverix.readingtea.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.StuPracticeActivity;
import com.briverix.readingtea.activity.practice.stu.check.ClassmateWorkListActivity;
import com.briverix.readingtea.activity.practice.stu.check.OnePersonWorkDetailActivity;
import com.briverix.readingtea.activity.practice.stu.check.OnePersonWorkFinishActivity;
import com.briverix.readingtea.activity.practice.stu.check.OnePersonWorkUnFinishActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuCheckFinishWorkActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuCheckWorkActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuCheckWorkReviewActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkFinishDetailActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkHasTaskActivity;
import com.briverix.readingtea.config.CommonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Reply;
import stubserver.Store;
import stubserver.StubServer;

/** A student does class and chosen-students practice homework: lists, submit, edit, classmates, reports, reviews. */
@RunWith(RobolectricTestRunner.class)
public class PracticeStuTest extends PracticeScreens {

    /** The practice-work count the app keeps in its preferences. */
    static int practiceNum(Activity any) {
        // Reads the int stored under the key named by the string resource; SharedPreferences gives
        // the default 0 when nothing was stored.
        return CommonUtil.getSharedPreferences(any.getApplicationContext()).getInt(any.getString(R.string.shared_key_practiceNum), 0);
    }

    static void setPracticeNum(Activity any, int n) {
        // commit() writes synchronously, so a screen that reads the count right after this call
        // sees the new value.
        CommonUtil.getSharedPreferences(any.getApplicationContext()).edit().putInt(any.getString(R.string.shared_key_practiceNum), n).commit();
    }

    static JsonObject submit(StubServer server, String id) {
        // The record in the store's practiceSubmits list whose id matches, for example "8203" for
        // stu2003's unfinished class homework.
        return server.store().byId("practiceSubmits", id);
    }

    /** Puts a file in the device's pictures folder, picks it through the screen's button and the picker. */
    static void pick(Activity screen, int button, String fileName) {
        // The public pictures folder of the Robolectric device, where the picker looks for the
        // file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            // createDirectories does nothing when the folder exists, so several picks in one test
            // work.
            Files.createDirectories(dir.toPath());
            // The file's bytes are its own name in UTF-8, so it is never empty: "leaf.png" gives 8
            // bytes.
            Files.write(new File(dir, fileName).toPath(), fileName.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Rethrown unchecked so that tests can call pick without declaring IOException.
            throw new UncheckedIOException(e);
        }
        screen.findViewById(button).performClick();
        Activity picker = next(screen, PictureSelectorActivity.class);
        // The file is chosen by the name text shown in the picker, then confirmed with its 确定
        // button.
        Backend.find(picker.getWindow().getDecorView(), fileName).performClick();
        Backend.find(picker.getWindow().getDecorView(), "确定").performClick();
        back(screen, picker);
    }

    /** Types a reason into the report dialog and taps its report button. */
    static void report(String reason) {
        // Only the most recently shown dialog is used, so this must follow the tap that opened the
        // report dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(reason);
        // The report action sits on the dialog's negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper's pending tasks so that the toast and the request from the click
        // are done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hubShowsTheWaitingCountAndOpensTheList() {
        Backend.loginAs(server, "stu2003");
        StuPracticeActivity hub = open(StuPracticeActivity.class);
        // With no stored count the badge is hidden.
        assertFalse(hub.findViewById(R.id.stu_hearing_num6).isShown());
        setPracticeNum(hub, 2);
        // The hub is opened anew after the count is set, and the badge is checked on the new
        // screen.
        hub = open(StuPracticeActivity.class);
        assertEquals("2", ((TextView) hub.findViewById(R.id.stu_hearing_num6)).getText().toString());
        hub.findViewById(R.id.practice_stu_check_work_img).performClick();
        next(hub, StuCheckWorkActivity.class);
    }

    @Test
    public void unfinishedListShowsTheTeachersNewHomeworkAndOpensIt() throws Exception {
        // The teacher's make request, form-encoded as json=..., adds the homework 读一本书 for student
        // 2003 in class 201, ending 2099-06-01.
        Backend.post(server.url("practice/work/make"), "json=" + URLEncoder.encode("{\"workSubject\":9603003,\"classOrCourseId\":[\"201\"],"
                + "\"createPersonId\":1001,\"workName\":\"读一本书\",\"endTime\":\"2099-06-01\",\"stuIds\":[\"2003\"],"
                + "\"practiceHomeworkForms\":[{\"formType\":9605004}]}", "UTF-8"));
        Backend.loginAs(server, "stu2003");
        StuCheckWorkActivity list = open(StuCheckWorkActivity.class);
        String shown = waitShown(list, "观察植物");
        // The order is checked on the whole screen text: the new homework, then 小组调查, then 观察植物.
        assertTrue(shown, shown.indexOf("读一本书") < shown.indexOf("小组调查") && shown.indexOf("小组调查") < shown.indexOf("观察植物"));
        assertTrue(shown, shown.contains("结束时间2099-06-01") && shown.contains("王丽"));
        tapRow(list, "小组调查", 0);
        // A group homework row opens the group task screen with its submission id, 8212 here.
        assertEquals("8212", next(list, StuGroupWorkHasTaskActivity.class).getIntent().getStringExtra("submitId"));
        tapRow(list, "观察植物", 0);
        assertEquals("8203", next(list, OnePersonWorkUnFinishActivity.class).getIntent().getStringExtra("submitId"));
        list.findViewById(R.id.practice_stu_finish_work_txt).performClick();
        next(list, StuCheckFinishWorkActivity.class);
    }

    @Test
    public void classHomeworkIsSubmittedWithTextAndAPicture() throws Exception {
        Backend.loginAs(server, "stu2003");
        OnePersonWorkUnFinishActivity work = open(OnePersonWorkUnFinishActivity.class, "workId", "8101", "submitId", "8203");
        waitShown(work, "观察一种植物并记录它的变化");
        // Setting the count to 1 lets the drop to 0 after submitting show at the end of the test.
        setPracticeNum(work, 1);
        work.findViewById(R.id.work_submit_txt).performClick();
        // The first tap, with nothing filled in, only shows which submission forms are allowed.
        waitShown(work, "提交形式:图片,文字,至少填写一个");
        pick(work, R.id.work_add_img, "leaf.png");
        ((EditText) work.findViewById(R.id.work_content_edit)).setText("叶子变黄了");
        work.findViewById(R.id.work_submit_txt).performClick();
        Backend.waitFor(work::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, practiceNum(work));
        JsonObject done = submit(server, "8203");
        assertEquals("叶子变黄了", Store.str(done, "workContent"));
        String path = Store.str(done.getAsJsonArray("files").get(0).getAsJsonObject(), "path");
        // Either the picked name or a .jpg name is accepted as the stored path.
        assertTrue(path, path.endsWith("leaf.png") || path.endsWith(".jpg"));
        // The store must hold non-empty bytes under that path.
        assertTrue(server.store().file(path).length > 0);
    }

    @Test
    public void submitAfterTheHomeworkFailedToLoadKeepsTheScreen() {
        // Removing work 8101 makes the screen's load fail, so it shows 作业不存在.
        server.store().list("practiceWorks").remove(server.store().byId("practiceWorks", "8101"));
        Backend.loginAs(server, "stu2003");
        OnePersonWorkUnFinishActivity work = open(OnePersonWorkUnFinishActivity.class, "workId", "8101", "submitId", "8203");
        waitShown(work, "作业不存在");
        work.findViewById(R.id.work_submit_txt).performClick();
        // Tapping submit on a screen whose homework did not load must not close it.
        assertFalse(work.isFinishing());
    }

    @Test
    public void finishedListOpensClassAndGroupSubmissions() {
        Backend.loginAs(server, "stu2001");
        StuCheckFinishWorkActivity list = open(StuCheckFinishWorkActivity.class);
        // stu2001's finished list has 观察植物 but not 读一本书.
        assertFalse(waitShown(list, "观察植物").contains("读一本书"));
        tapRow(list, "小组调查", 0);
        assertEquals("8102", next(list, StuGroupWorkFinishDetailActivity.class).getIntent().getStringExtra("workId"));
        tapRow(list, "观察植物", 0);
        assertEquals("8201", next(list, OnePersonWorkFinishActivity.class).getIntent().getStringExtra("submitId"));
    }

    /** The picture that editOwnSubmission gives stu2002's submission 8202 before opening it. */
    private String picture;

    /** Gives stu2002's submission 8202 a stored picture, opens it and taps its edit button. */
    private OnePersonWorkFinishActivity editOwnSubmission() {
        // Moves the end time of homework 8101 far ahead before the screen opens.
        server.store().byId("practiceWorks", "8101").addProperty("endTime", "2099-12-31");
        // "/practice" is put in front of the path saveFile returns to form the path stored in the
        // submission.
        picture = "/practice" + server.store().saveFile("sprout.png", new byte[]{1, 2});
        // The picture is added as a file entry of type 9606003 on submission 8202.
        submit(server, "8202").getAsJsonArray("files").add(Reply.obj("fileType", "9606003", "path", picture));
        Backend.loginAs(server, "stu2002");
        OnePersonWorkFinishActivity work = open(OnePersonWorkFinishActivity.class, "workId", "8101", "submitId", "8202");
        waitShown(work, "我种的豆芽发芽了");
        work.findViewById(R.id.group_work_edit_txt).performClick();
        return work;
    }

    @Test
    public void ownSubmissionIsEditedAndSubmittedAgain() {
        OnePersonWorkFinishActivity work = editOwnSubmission();
        // In edit mode the screen offers 取消编辑.
        assertTrue(Backend.screen(work).contains("取消编辑"));
        ((EditText) work.findViewById(R.id.work_content_edit)).setText("豆芽长出了两片叶子");
        work.findViewById(R.id.work_submit_txt).performClick();
        Backend.waitFor(work::isFinishing);
        assertEquals("豆芽长出了两片叶子", Store.str(submit(server, "8202"), "workContent"));
        // Changing only the text keeps the earlier picture as the first file.
        assertEquals(picture, Store.str(submit(server, "8202").getAsJsonArray("files").get(0).getAsJsonObject(), "path"));
        work.findViewById(R.id.reviews_stu_txt).performClick();
        waitShown(next(work, StuCheckWorkReviewActivity.class), "写得真好"); // the reviews of submission 8202
    }

    @Test
    public void pictureAddedWhileEditingKeepsTheHandedInOne() {
        OnePersonWorkFinishActivity work = editOwnSubmission();
        pick(work, R.id.work_add_img, "bean.png");
        work.findViewById(R.id.work_submit_txt).performClick();
        Backend.waitFor(work::isFinishing);
        JsonArray files = submit(server, "8202").getAsJsonArray("files");
        // The new picture is added after the one already handed in, giving 2 files with the old
        // one first.
        assertEquals(2, files.size());
        assertEquals(picture, Store.str(files.get(0).getAsJsonObject(), "path"));
    }

    @Test
    public void classmatesSubmissionsOpenOnlyWhenDoneAndNotReported() {
        Backend.loginAs(server, "stu2003");
        ClassmateWorkListActivity list = open(ClassmateWorkListActivity.class, "workId", "8101");
        // 刘洋 is missing from the classmate list of homework 8101.
        assertFalse(waitShown(list, "赵欣怡").contains("刘洋"));
        tapRow(list, "赵欣怡", R.id.item_layout);
        // A classmate who has not finished gives a message and opens no screen.
        waitShown(list, "作业未完成");
        tapRow(list, "李明", R.id.item_layout);
        // A reported submission gives a message and opens no screen.
        waitShown(list, "作业被举报,不能查看");
        tapRow(list, "张小雨", R.id.item_layout);
        // The detail screen receives the classmate's name as the workname extra.
        assertEquals("张小雨", next(list, OnePersonWorkDetailActivity.class).getIntent().getStringExtra("workname"));
    }

    @Test
    public void reportedSubmissionShownAgainOpensForClassmates() {
        // The show request for submission 8201, listed as 李明's, lets classmates open it again.
        Backend.post(server.url("practice/submit/show"), "submitId=8201");
        Backend.loginAs(server, "stu2003");
        ClassmateWorkListActivity list = open(ClassmateWorkListActivity.class, "workId", "8101");
        tapRow(list, "李明", R.id.item_layout);
        assertEquals("李明", next(list, OnePersonWorkDetailActivity.class).getIntent().getStringExtra("workname"));
    }

    @Test
    public void classmatesSubmissionIsShownAndReportedToTheTeacher() {
        Backend.loginAs(server, "stu2003");
        OnePersonWorkDetailActivity work = open(OnePersonWorkDetailActivity.class, "submitId", "8202", "workname", "张小雨");
        String shown = waitShown(work, "张小雨的作业");
        assertTrue(shown, shown.contains("我种的豆芽发芽了"));
        // The detail shows the submission's stars as 4.0.
        assertEquals("4.0", ((TextView) work.findViewById(R.id.work_detail_star_num_stu)).getText().toString());
        work.findViewById(R.id.work_detail_report_txt).performClick();
        report("");
        // An empty reason is refused with a toast, and the report button must be tapped again to
        // get a new dialog.
        assertEquals("请输入告状理由", ShadowToast.getTextOfLatestToast());
        work.findViewById(R.id.work_detail_report_txt).performClick();
        report("抄的书上的");
        Backend.waitFor(work::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // After the report, submission 8202 has informState 9604002, and the report row records
        // the reason and the reporter 2003.
        assertEquals("9604002", Store.str(submit(server, "8202"), "informState"));
        assertEquals("2003", Store.str(server.store().find("practiceInforms", "informReason", "抄的书上的"), "personId"));
    }

    @Test
    public void classmatesVideoThatCannotBeOpenedLeavesTheAppRunning() {
        String video = "/practice" + server.store().saveFile("walk.mp4", new byte[]{1});
        submit(server, "8202").getAsJsonArray("files").add(Reply.obj("fileType", "9606001", "path", video));
        // The screen logs a video it cannot open; a crash reaches the default handler instead.
        AtomicReference<String> outcome = new AtomicReference<>();
        // The URL and empty header map must match the data source the screen passes, or the shadow
        // throws nothing.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1:" + server.port() + video, new HashMap<>()),
                new RuntimeException("setDataSource failed") {
                    @Override
                    public void printStackTrace() {
                        // Overriding printStackTrace records "logged" when the screen prints the
                        // exception instead of letting it escape.
                        outcome.set("logged");
                    }
                });
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception on any thread records "crashed" instead.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> outcome.set("crashed"));
        try {
            Backend.loginAs(server, "stu2003");
            open(OnePersonWorkDetailActivity.class, "submitId", "8202", "workname", "张小雨");
            // Waits until one of the two outcomes has been recorded.
            Backend.waitFor(() -> outcome.get() != null);
            assertEquals("logged", outcome.get());
        } finally {
            // Restores the earlier handler so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void reviewsShowAndTakeTheStudentsStars() {
        Backend.loginAs(server, "stu2002");
        StuCheckWorkReviewActivity own = open(StuCheckWorkReviewActivity.class, "submitId", "8202");
        // A student opening the reviews of their own submission is told they cannot review it.
        waitShown(own, "不能评论");
        Backend.loginAs(server, "stu2004");
        StuCheckWorkReviewActivity reviews = open(StuCheckWorkReviewActivity.class, "submitId", "8202");
        assertTrue(waitShown(reviews, "写得真好").contains("刘洋"));
        reviews.findViewById(R.id.work_review_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.work_review_dialog_rabar)).setRating(3);
        dialog.findViewById(R.id.review_dialog_submit_txt).performClick();
        assertTrue(waitShown(reviews, "已评论").contains("评论成功"));
        // The review stored for student 2004 holds the 3 stars as "3".
        assertEquals("3", Store.str(server.store().find("practiceReviews", "personId", "2004"), "evaluateStar"));
    }
}
