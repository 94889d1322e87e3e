/*
 * Drives the student side of group homework against the stub server: each test logs in as one
 * student and opens a screen on the fixed work 8102, task 8111 and submissions 8211 and 8212.
 * Tests follow a task into its submission, submit text and media, browse other groups' work, rank
 * the groups, and report a submission. Media picking, the practice count, the report dialog and
 * reading a stored submission come from PracticeStuTest's helpers. The server's store is checked
 * afterwards for files, content, submitter and reports.
 */
package com.briverix.readingtea.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.OtherGroupListActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuCheckWorkReviewActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupTaskDetailActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkFinishDetailActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkHasTaskActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkNoTaskActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkOtherDetailActivity;
import com.briverix.readingtea.activity.practice.stu.check.StuGroupWorkTaskFinishDetailActivity;
import com.briverix.readingtea.activity.practice.tea.check.GroupRankingActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.Store;

/** A student does group practice homework: the group's task, its submission, other groups, reports, ranking. */
@RunWith(RobolectricTestRunner.class)
public class PracticeStuGroupTest extends PracticeScreens {

    @Test
    public void unfinishedGroupHomeworkIsDoneThroughItsTask() throws Exception {
        Backend.loginAs(server, "stu2003");
        StuGroupWorkHasTaskActivity work = open(StuGroupWorkHasTaskActivity.class, "workId", "8102", "submitId", "8212");
        String shown = waitShown(work, "调查校园树木    未完成");
        assertTrue(shown, shown.contains("分组调查校园里的树木") && shown.contains("小白鸽小组") && shown.contains("刘洋,赵欣怡"));
        // Tapping the unfinished task row opens the task screen for it.
        tapRow(work, "调查校园树木    未完成", 0);
        StuGroupWorkNoTaskActivity task = next(work, StuGroupWorkNoTaskActivity.class);
        assertTrue(waitShown(task, "数一数校园里有几种树").contains("刘洋,赵欣怡"));
        // The count starts at 3 here; after one submit it is read back as 2.
        PracticeStuTest.setPracticeNum(task, 3);
        PracticeStuTest.pick(task, R.id.work_add_img, "trees.png");
        PracticeStuTest.pick(task, R.id.work_add_video_txt, "walk.mp4");
        File voice = new File(task.getCacheDir(), "voice.mp3");
        // A four-byte file, so the stored upload length of 4 below shows the whole file arrived.
        Files.write(voice.toPath(), new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0x00});
        // Feeds the recording straight to the screen's callback, in place of using the recorder.
        task.recordCallback(voice.getPath(), "0:3");
        task.findViewById(R.id.work_submit_txt).performClick();
        Backend.waitFor(task::isFinishing);
        // Handing back the task screen's result finishes the homework screen too.
        back(work, task);
        assertTrue(work.isFinishing());
        assertEquals(2, PracticeStuTest.practiceNum(task));
        JsonArray files = PracticeStuTest.submit(server, "8212").getAsJsonArray("files");
        // Files are stored in the order they were added: the picture first and the voice recording
        // third, each with its own fileType code.
        assertEquals("9606001", Store.str(files.get(0).getAsJsonObject(), "fileType"));
        assertEquals("9606002", Store.str(files.get(2).getAsJsonObject(), "fileType"));
        assertEquals(4, server.store().file(Store.str(files.get(2).getAsJsonObject(), "path")).length);
    }

    @Test
    public void groupTaskNeedsAnAnswerAndShowsTheOtherGroups() {
        Backend.loginAs(server, "stu2003");
        StuGroupWorkNoTaskActivity task = open(StuGroupWorkNoTaskActivity.class, "workId", "8102", "taskId", "8111", "submitId", "8212");
        waitShown(task, "数一数校园里有几种树");
        task.findViewById(R.id.work_submit_txt).performClick();
        // Submitting with nothing filled in is refused with the required-forms message.
        waitShown(task, "提交形式:图片,至少填写一个");
        task.findViewById(R.id.other_group_txt).performClick();
        OtherGroupListActivity others = next(task, OtherGroupListActivity.class);
        // The other-groups list omits the student's own group.
        assertFalse(waitShown(others, "向日葵小组").contains("小白鸽小组"));
        tapRow(others, "向日葵小组", R.id.layout_item);
        // Tapping 向日葵小组 opens its submission, 8211.
        assertEquals("8211", next(others, StuGroupWorkOtherDetailActivity.class).getIntent().getStringExtra("submitId"));
    }

    @Test
    public void finishedGroupHomeworkListsEveryGroupsSubmission() {
        Backend.loginAs(server, "stu2001");
        StuGroupWorkFinishDetailActivity work = open(StuGroupWorkFinishDetailActivity.class, "workId", "8102");
        assertTrue(waitShown(work, "小白鸽小组").contains("分组调查校园里的树木"));
        tapRow(work, "小白鸽小组", R.id.item_layout);
        // The own group's unfinished row shows a message in place instead of opening a screen.
        waitShown(work, "作业未完成");
        tapRow(work, "向日葵小组", R.id.item_layout);
        assertEquals("8211", next(work, StuGroupWorkTaskFinishDetailActivity.class).getIntent().getStringExtra("submitId"));
    }

    @Test
    public void ownGroupsSubmissionIsEditedAndTheGroupsRanked() {
        // Sets the task's end time in the far future before the screen loads; the test then edits
        // and resubmits.
        server.store().byId("practiceTasks", "8111").addProperty("endTime", "2099-12-31");
        // Teacher 1001 gives submission 8211 five stars, so that group ranks at 5 and the other at
        // 0.
        Backend.post(server.url("practice/review/add"), "submitId=8211&personId=1001&evaluateStar=5");
        Backend.loginAs(server, "stu2001");
        StuGroupWorkTaskFinishDetailActivity work = open(StuGroupWorkTaskFinishDetailActivity.class, "workId", "8102", "submitId", "8211");
        waitShown(work, "校园里有六种树");
        work.findViewById(R.id.group_ranking_txt).performClick();
        String ranking = waitShown(next(work, GroupRankingActivity.class), "5分");
        // The five-star group is listed before the zero-star one.
        assertTrue(ranking, ranking.indexOf("向日葵小组") < ranking.indexOf("小白鸽小组") && ranking.contains("0分"));
        work.findViewById(R.id.other_group_txt).performClick();
        assertEquals("8102", next(work, OtherGroupListActivity.class).getIntent().getStringExtra("workId"));
        work.findViewById(R.id.group_work_edit_txt).performClick();
        ((EditText) work.findViewById(R.id.work_content_edit)).setText("校园里有七种树");
        work.findViewById(R.id.work_submit_txt).performClick();
        // The edited text alone is refused until a picture is picked.
        waitShown(work, "提交形式:图片,至少填写一个");
        PracticeStuTest.pick(work, R.id.work_add_img, "pine.png");
        work.findViewById(R.id.work_submit_txt).performClick();
        Backend.waitFor(work::isFinishing);
        assertEquals("校园里有七种树", Store.str(PracticeStuTest.submit(server, "8211"), "workContent"));
        // The resubmission records the logged-in student 2001 as submitter.
        assertEquals("2001", Store.str(PracticeStuTest.submit(server, "8211"), "submitPersonId"));
    }

    @Test
    public void otherGroupsSubmissionIsShownAndReported() {
        Backend.loginAs(server, "stu2003");
        StuGroupWorkOtherDetailActivity work = open(StuGroupWorkOtherDetailActivity.class, "taskId", "8111", "submitId", "8211");
        String shown = waitShown(work, "校园里有六种树");
        assertTrue(shown, shown.contains("李明,张小雨") && shown.contains("老师星数    0     学生星数   0"));
        work.findViewById(R.id.work_review_txt).performClick();
        assertEquals("8211", next(work, StuCheckWorkReviewActivity.class).getIntent().getStringExtra("submitId"));
        work.findViewById(R.id.work_warning_txt).performClick();
        // Fills the report dialog with a reason and sends it; the screen then finishes.
        PracticeStuTest.report("只写了一句话");
        Backend.waitFor(work::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The report is stored under the reporting student 2003 and names submission 8211.
        assertEquals("8211", Store.str(server.store().find("practiceInforms", "personId", "2003"), "submitId"));
    }

    @Test
    public void groupTaskDetailLoads() {
        Backend.loginAs(server, "stu2003");
        StuGroupTaskDetailActivity task = open(StuGroupTaskDetailActivity.class, "workId", "8102", "taskId", "8111");
        // The detail only needs to load its title and stay open.
        waitShown(task, "小组任务");
        assertFalse(task.isFinishing());
    }
}
