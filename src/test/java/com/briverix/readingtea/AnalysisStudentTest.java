/*
 * Robolectric tests of the student side of the analysis feature, run against the stub server and
 * its store. Each test logs in a student and seeds badge counts in shared preferences. It then
 * starts each screen with the intent the previous screen fired and checks both the displayed text
 * and the records left in the store. The step helpers (start, next, tap, rows, record) are
 * inherited; setCount and the RecyclerView rows helper are borrowed from AnalysisTeacherTest.
 */
package com.briverix.readingtea;

import static com.briverix.readingtea.AnalysisTeacherTest.setCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.activity.analysis.StuAnalysisHomeworkListActivity;
import com.briverix.readingtea.activity.analysis.StuAnalysisIndexActivity;
import com.briverix.readingtea.activity.analysis.StuFinishedDetailActivity;
import com.briverix.readingtea.activity.analysis.StuRedoWorkListActivity;
import com.briverix.readingtea.activity.analysis.StuUnfinishedDetailActivity;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.config.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The student's analysis (解题分析): the hub, the homework lists and hand-in, the recordings and replies. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisStudentTest extends ReadSteps {

    @Test
    public void hubShowsTheBadgePointsAndOpensTheClassRanking() {
        // Seeds 1 unread reply and 2 new maths homeworks; with these counts the hub is expected to
        // show 3 in stu_classwork.
        Backend.loginAs(server, "stu2002");
        setCount(R.string.shared_key_analysisReplyNum, 1);
        setCount(R.string.shared_key_analysisMathNum, 2);
        Activity hub = start(StuAnalysisIndexActivity.class);
        // The ranking text arrives from the stub server later, so the test waits for it before
        // reading all three fields.
        Backend.waitFor(() -> !text(hub, R.id.read_ranking).isEmpty());
        assertEquals("3|3分|第1名", text(hub, R.id.stu_classwork) + "|" + text(hub, R.id.read_integration) + "|" + text(hub, R.id.read_ranking));

        tap(hub, R.id.read_layout);
        Intent ranking = next(hub);
        // personId 2002 is the logged-in stu2002, and type 4000 is the points type that the
        // analysis point records below are filtered by.
        assertEquals(server.url("study/IntegralRankingAction.a?personId=2002&type=4000"), ranking.getStringExtra("urlRanking"));
        ListView list = start(IntegrationRankingActivity.class, ranking).findViewById(R.id.integration_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Students with equal scores share a rank: the three students on 0 points all show 2.
        assertEquals("1 张小雨 3分|2 李明 0分|2 刘洋 0分|2 赵欣怡 0分", rows(list));
        // Both entries of the hub open the same homework list screen.
        tap(hub, R.id.stu_ld_tv);
        assertEquals(StuAnalysisHomeworkListActivity.class.getName(), next(hub).getComponent().getClassName());
        tap(hub, R.id.stu_ld_tv1);
        assertEquals(StuAnalysisHomeworkListActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void studentRecordsAndHandsInThenFindsItFinished() {
        Backend.loginAs(server, "stu2001");
        setCount(R.string.shared_key_analysisMathNum, 1);
        Activity screen = start(StuAnalysisHomeworkListActivity.class);
        ListView unfinished = screen.findViewById(R.id.listview1);
        Backend.waitFor(() -> unfinished.getAdapter() != null);
        // stu2001 has exactly one unfinished homework in the stub data, shown as its title and the
        // time it was set.
        assertEquals("鸡兔同笼 2026-03-06 09:00:00", rows(unfinished));
        tapRow(unfinished, 0);
        Intent open = next(screen);
        // The intent carries the homework id and this student's dispose id; the stored recording
        // is later looked up by that dispose id, 5111.
        assertEquals("5101|5111", open.getStringExtra("workid") + "|" + open.getStringExtra("disposeid"));

        Activity detail = start(StuUnfinishedDetailActivity.class, open);
        Backend.waitFor(() -> !text(detail, R.id.analysis_detail_title).isEmpty());
        assertEquals("鸡兔同笼|王丽  2026-03-06 09:00:00", text(detail, R.id.analysis_detail_title) + "|" + text(detail, R.id.analysis_detail_teacher));
        tap(detail, R.id.analysis_detail_record);
        // A 3-second recording gives the pending line "0:03" and the stored length "3".
        record(popup().getContentView().findViewById(R.id.start_record_txt), 3);
        assertEquals("我的讲解  0:03 (未提交)", text(detail, R.id.analysis_detail_mine));
        tap(detail, R.id.analysis_detail_submit);
        waitForToast("提交成功");
        // Handing in stores the length in seconds, adds a type 4000 point record worth 3 for the
        // student, and resets the new-homework badge to 0.
        assertEquals("3", Store.str(store.where("analysisRecords", "disposeId", "5111").get(0), "stuFileLength"));
        assertEquals("3", Store.str(store.where("points", "personId", "2001").stream().filter(p -> "4000".equals(Store.str(p, "type"))).findFirst().get(), "integralScore"));
        assertEquals(0, CommonUtil.getSharedPreferences(detail).getInt(detail.getString(R.string.shared_key_analysisMathNum), -1));

        // In the finished tab, only the title and the first digits of the date are checked; the
        // rest of the row's date is not.
        tap(screen, R.id.stu_title1_finish);
        ListView finished = screen.findViewById(R.id.listview2);
        Backend.waitFor(() -> finished.getAdapter() != null);
        assertTrue(rows(finished).startsWith("鸡兔同笼 20"));
    }

    @Test
    public void playingTheTeachersReplyMarksItReadOnce() throws InterruptedException {
        Backend.loginAs(server, "stu2002");
        setCount(R.string.shared_key_analysisReplyNum, 2);
        // Opens the screen directly with the ids the finished list would pass; 5112 is stu2002's
        // dispose of homework 5101.
        Activity detail = start(StuFinishedDetailActivity.class, new Intent().putExtra("workid", "5101").putExtra("disposeid", "5112"));
        Backend.waitFor(() -> !text(detail, R.id.analysis_detail_redo).isEmpty());
        assertEquals("我的提交与老师回复 (1次)  未读回复 1|重做", text(detail, R.id.analysis_detail_redo) + "|" + text(detail, R.id.analysis_detail_record));
        tap(detail, R.id.analysis_detail_redo);

        Activity screen = start(StuRedoWorkListActivity.class, next(detail));
        RecyclerView list = screen.findViewById(R.id.redo_work_recycler);
        Backend.waitFor(() -> list.getAdapter() != null);
        // The four row views that rows() reads; hidden views add nothing to the text.
        int[] row = {R.id.redo_time_txt, R.id.redo_length_txt, R.id.redo_reply_play_txt, R.id.redo_unread_txt};
        assertEquals("张小雨的作业", text(screen, R.id.redo_title_txt));
        assertEquals("第一次提交  2026-03-06 19:00:00 0:20 老师回复  0:08 未读", AnalysisTeacherTest.rows(list, row));
        list.getChildAt(0).findViewById(R.id.redo_reply_play_txt).performClick();
        // Playing the reply marks record 5121 as read on the server and lowers the reply badge
        // from 2 to 1.
        Backend.waitFor(() -> !AnalysisTeacherTest.rows(list, row).endsWith("未读"));
        assertEquals("1|1", Store.str(store.byId("analysisRecords", "5121"), "isReaded") + "|" + CommonUtil.getAnalysisReplyNum(screen));
        list.getChildAt(0).findViewById(R.id.redo_reply_play_txt).performClick();
        // A second play must not count again: after a pause and draining the main looper, the
        // badge still reads 1.
        Thread.sleep(300);
        idle(1);
        assertEquals(1, CommonUtil.getAnalysisReplyNum(screen));
    }

    @Test
    public void unknownRecordingListShowsTheServersError() {
        Backend.loginAs(server, "stu2002");
        // Id 999 matches no record, so the screen is expected to show the server's error message.
        Activity screen = start(StuRedoWorkListActivity.class, new Intent(RuntimeEnvironment.getApplication(), StuRedoWorkListActivity.class)
                .putExtra("id", "999").putExtra("name", "张小雨").putExtra("personId", "2002"));
        Backend.waitFor(() -> Backend.screen(screen).contains("服务器返回错误"));
    }
}
