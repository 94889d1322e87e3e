/*
 * Drives the teacher's screens for checking practice homework against a stub server: homework
 * lists, class and group details, single submissions, reviews, member scores, rankings and
 * reports. Screens are opened directly with their intent extras through the PracticeScreens
 * helpers, not through a menu. Each test waits for text with waitShown, whose returned text feeds
 * further checks, taps rows with tapRow and follows started screens with next. Dialogs are driven
 * through the latest shown dialog: confirm presses its positive button and menu taps a view inside
 * it. The results are checked in the stored practice records, whose state fields are compared as
 * the exact strings the server keeps.
 */
package com.briverix.readingtea.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.CheckGroupWorkActivity;
import com.briverix.readingtea.activity.practice.tea.check.CheckGroupWorkTaskActivity;
import com.briverix.readingtea.activity.practice.tea.check.CheckWorkActivity;
import com.briverix.readingtea.activity.practice.tea.check.EvaluateGroupMemberActivity;
import com.briverix.readingtea.activity.practice.tea.check.GroupRankingActivity;
import com.briverix.readingtea.activity.practice.tea.check.GroupWorkTaskDetailActivity;
import com.briverix.readingtea.activity.practice.tea.check.OnePersonWorkActivity;
import com.briverix.readingtea.activity.practice.tea.check.WorkDetailByClassActivity;
import com.briverix.readingtea.activity.practice.tea.check.WorkReviewsActivity;
import com.briverix.readingtea.activity.practice.tea.report.CheckReportActivity;
import com.briverix.readingtea.activity.practice.tea.report.ReportWorkDetailActivity;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;
import stubserver.Store;

/** The teacher checks practice homework: lists, details, submissions, reviews, groups, reports. */
@RunWith(RobolectricTestRunner.class)
public class PracticeCheckTest extends PracticeScreens {

    /**
     * Reads the stored submission with the given id; it is read again after each action, so it
     * shows the latest stored state.
     */
    private JsonObject submit(String id) {
        return server.store().byId("practiceSubmits", id);
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog for the cast
     * to hold.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Taps the view with the given id inside the latest dialog, the popup a screen's menu button
     * opens.
     */
    private static void menu(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void homeworkListShowsCountsAndOpensAHomework() {
        CheckWorkActivity list = open(CheckWorkActivity.class);
        // The shown text is one value per line, so each row's title, submitted-over-total count,
        // class and assigned time are matched as one run, such as 观察植物 with 2/4.
        String shown = waitShown(list, "观察植物");
        assertTrue(shown, shown.contains("小组调查\n1/2") && shown.contains("观察植物\n2/4\n二年级1班\n布置时间2026-03-10"));
        tapRow(list, "观察植物", 0);
        // Opening 观察植物 must pass its workId, 8101, to the class detail.
        assertEquals("8101", next(list, WorkDetailByClassActivity.class).getIntent().getStringExtra("workId"));
    }

    @Test
    public void longPressDeletesAHomework() {
        CheckWorkActivity list = open(CheckWorkActivity.class);
        waitShown(list, "小组调查");
        ListView rows = list.findViewById(R.id.listview);
        // The long-click listener is called directly on the first row, which the later checks show
        // is 小组调查, work 8102.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        confirm();
        waitShown(list, "删除成功");
        assertFalse(shown(list).contains("小组调查"));
        // Deleting removes the homework and every submission that pointed to it.
        assertEquals(null, server.store().byId("practiceWorks", "8102"));
        assertTrue(server.store().where("practiceSubmits", "workId", "8102").isEmpty());
    }

    @Test
    public void classHomeworkListsItsStudentsSubmissions() {
        WorkDetailByClassActivity detail = open(WorkDetailByClassActivity.class, "workId", "8101");
        // The header shows the submitted and total counts, 2 of 4, and the detail shows the
        // homework's description.
        assertTrue(waitShown(detail, "学生作业( 2/4)").contains("观察一种植物并记录它的变化"));
        tapRow(detail, "刘洋", R.id.item_layout);
        // Tapping a student who has not submitted, 刘洋, shows the unfinished message.
        waitShown(detail, "作业未完成");
        tapRow(detail, "李明", R.id.item_layout);
        // Tapping 李明 must open that student's submission, 8201.
        assertEquals("8201", next(detail, OnePersonWorkActivity.class).getIntent().getStringExtra("submitId"));
    }

    @Test
    public void submissionIsReturnedAndShownAgain() {
        OnePersonWorkActivity work = open(OnePersonWorkActivity.class, "submitId", "8202");
        // Submission 8202 shows its text and the students' average star rating, 4.0.
        assertTrue(waitShown(work, "我种的豆芽发芽了").contains("同学评星\n4.0"));
        work.findViewById(R.id.person_work_menu_img).performClick();
        // The delete item of the popup menu sets the submission's informState to 9604003 and
        // empties submitTime.
        menu(R.id.delete_txt);
        waitShown(work, "成功");
        assertEquals("9604003", Store.str(submit("8202"), "informState"));
        assertEquals("", Store.str(submit("8202"), "submitTime"));
        work.findViewById(R.id.person_work_menu_img).performClick();
        menu(R.id.visibility_txt);
        // The visibility item then sets informState to 9604004; the store is polled, as the
        // request completes later.
        Backend.waitFor(() -> "9604004".equals(Store.str(submit("8202"), "informState")));
        work.findViewById(R.id.person_work_view_job_reviews_txt).performClick();
        // The reviews link must open the reviews of this same submission.
        assertEquals("8202", next(work, WorkReviewsActivity.class).getIntent().getStringExtra("submitId"));
    }

    @Test
    public void teacherReviewsASubmissionAndDeletesTheReview() {
        WorkReviewsActivity reviews = open(WorkReviewsActivity.class, "submitId", "8202");
        waitShown(reviews, "写得真好");
        reviews.findViewById(R.id.work_review_comment).performClick();
        // The review dialog takes a 5-star rating and a text before its submit view is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.work_review_dialog_rabar)).setRating(5);
        ((EditText) dialog.findViewById(R.id.review_dialog_edit)).setText("观察得很仔细");
        dialog.findViewById(R.id.review_dialog_submit_txt).performClick();
        String shown = waitShown(reviews, "观察得很仔细");
        // Once posted, the screen shows the success message, the already-reviewed state and the
        // teacher's name 王丽.
        assertTrue(shown, shown.contains("评论成功") && shown.contains("已评论") && shown.contains("王丽"));
        // The stored review of person 1001 carries evaluateStar 5.
        assertEquals("5", Store.str(server.store().find("practiceReviews", "personId", "1001"), "evaluateStar"));

        // Deleting through the row's delete view and confirming removes the review from the screen
        // and from the store.
        tapRow(reviews, "删除", R.id.work_review_item_delete_txt);
        confirm();
        waitShown(reviews, "删除评论成功");
        assertFalse(shown(reviews).contains("观察得很仔细"));
        // The comment button is clickable again after the delete, so a new review can be written.
        assertTrue(reviews.findViewById(R.id.work_review_comment).isClickable());
        assertEquals(null, server.store().find("practiceReviews", "personId", "1001"));
    }

    @Test
    public void refusedReviewCanBeSentAgain() {
        WorkReviewsActivity reviews = open(WorkReviewsActivity.class, "submitId", "8202");
        waitShown(reviews, "写得真好");
        reviews.findViewById(R.id.work_review_comment).performClick();
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.review_dialog_submit_txt);
        // The dialog is opened first and a review by 1001 is then added to the store, so the
        // server refuses the send as a repeat.
        server.store().add("practiceReviews", Reply.obj("submitId", "8202", "personId", "1001", "evaluateStar", "4")); // sent from another device
        send.performClick();
        waitShown(reviews, "已经评论过了");
        // After that refusal the send view stays clickable, so the review can be sent again.
        assertTrue(send.isClickable());
    }

    @Test
    public void groupHomeworkLeadsToAGroupsSubmission() {
        CheckGroupWorkActivity work = open(CheckGroupWorkActivity.class, "workId", "8102");
        // Group homework 8102 lists its task with 1 of 2 groups submitted.
        assertTrue(waitShown(work, "调查校园树木").contains("调查校园树木\n1/2"));
        tapRow(work, "调查校园树木", R.id.item_layout);
        CheckGroupWorkTaskActivity task = next(work, CheckGroupWorkTaskActivity.class);
        assertTrue(waitShown(task, "向日葵小组").contains("数一数校园里有几种树"));
        tapRow(task, "小白鸽小组", R.id.item_layout);
        // 小白鸽小组 has not submitted, so tapping it only shows the unfinished message.
        waitShown(task, "作业未完成");
        tapRow(task, "向日葵小组", R.id.item_layout);
        GroupWorkTaskDetailActivity detail = next(task, GroupWorkTaskDetailActivity.class);
        // The group's submission shows its members joined by a comma and its answer text.
        waitShown(detail, "李明,张小雨");
        waitShown(detail, "校园里有六种树");
        // The ranking is opened from the first screen, which is still alive under the others, and
        // lists the groups of work 8102.
        work.findViewById(R.id.group_work_ranking_txt).performClick();
        waitShown(next(work, GroupRankingActivity.class), "向日葵小组"); // the ranking of work 8102
    }

    @Test
    public void teacherScoresTheMembersOfAGroup() {
        // The member scores screen is reached from submission 8211 of 向日葵小组.
        GroupWorkTaskDetailActivity detail = open(GroupWorkTaskDetailActivity.class, "submitId", "8211", "groupName", "向日葵小组");
        waitShown(detail, "李明,张小雨");
        detail.findViewById(R.id.group_work_evaluate_members_txt).performClick();
        EvaluateGroupMemberActivity scores = next(detail, EvaluateGroupMemberActivity.class);
        waitShown(scores, "张小雨");
        RecyclerView rows = scores.findViewById(R.id.group_member_recycler);
        RatingBar first = rows.getChildAt(0).findViewById(R.id.work_review_item_rabar);
        // One right-arrow key press on the first member's rating bar raises it by one step; the
        // second member is left untouched.
        first.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        scores.findViewById(R.id.group_member_submit_txt).performClick();
        // The screen finishes after a successful submit, and the toast confirms it.
        Backend.waitFor(scores::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Student 2001 is stored with 4 stars and the untouched 2002 with 3, which the test takes
        // as the first row being 2001.
        assertEquals("4", Store.str(server.store().find("practiceMemberScores", "studentId", "2001"), "evaluateStar"));
        assertEquals("3", Store.str(server.store().find("practiceMemberScores", "studentId", "2002"), "evaluateStar"));
    }

    @Test
    public void groupRankingCountsTheStarsAndLinksTheRules() {
        // A teacher review of 5 stars and a member score of 2 stars are added to submission 8211
        // before the ranking opens.
        server.store().add("practiceReviews", Reply.obj("submitId", "8211", "personId", "1001", "evaluateStar", "5"));
        server.store().add("practiceMemberScores", Reply.obj("submitId", "8211", "studentId", "2001", "evaluateStar", "2"));
        GroupRankingActivity ranking = open(GroupRankingActivity.class, "workId", "8102");
        String shown = waitShown(ranking, "向日葵小组");
        // 向日葵小组 ranks first with 7 points, the 5 and 2 stars added above summed, and 小白鸽小组 second
        // with 0.
        assertTrue(shown, shown.contains("1\n向日葵小组\n7分\n2\n小白鸽小组\n0分"));
        ranking.findViewById(R.id.ranking_rule).performClick();
        // The rules link opens a web view; its url is fetched from the stub server, which must
        // serve the rules page.
        String url = next(ranking, OtherWebViewActivity.class).getIntent().getStringExtra("url");
        assertTrue(Backend.post(url, "").contains("积分规则"));
    }

    @Test
    public void reportedSubmissionIsShownAgain() {
        CheckReportActivity reports = open(CheckReportActivity.class);
        // The report list shows how many reported the submission and its submitter.
        assertTrue(waitShown(reports, "被2人举报").contains("提交人:李明"));
        tapRow(reports, "观察植物", 0);
        ReportWorkDetailActivity detail = next(reports, ReportWorkDetailActivity.class);
        String shown = waitShown(detail, "内容与作业无关");
        // The report detail shows each reporter with their reason and the reported submission's
        // text.
        assertTrue(shown, shown.contains("赵欣怡") && shown.contains("抄袭") && shown.contains("绿萝每天长高一点"));
        detail.findViewById(R.id.report_member_menu_img).performClick();
        // The visibility item sets submission 8201's informState to 9604004.
        menu(R.id.visibility_txt);
        waitShown(detail, "成功");
        assertEquals("9604004", Store.str(submit("8201"), "informState"));
        // A newly opened report list shows the submission as 已恢复, so the state shown comes from
        // the server.
        CheckReportActivity again = open(CheckReportActivity.class);
        waitShown(again, "已恢复");
    }

    @Test
    public void videoTappedBeforeTheDetailLoads() {
        // The server is stopped, so the detail's data never arrives.
        server.stop();
        ReportWorkDetailActivity detail = open(ReportWorkDetailActivity.class, "submitId", "8201");
        // Robolectric now checks that each started activity resolves, so a start with an intent
        // that cannot be resolved fails the test instead of passing.
        shadowOf(app).checkActivities(true);
        detail.findViewById(R.id.work_detail_video_img).performClick();
        // Tapping the video before the detail has loaded must start no screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
