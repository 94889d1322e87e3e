/*
 * Robolectric tests of the teacher side of the analysis feature and of the points screens, run as
 * teacher1 against the stub server and its store. Besides the tests, the class holds static
 * helpers that AnalysisStudentTest also uses. setCount seeds a badge counter in shared
 * preferences, dialog and pickItem drive the latest AlertDialog, and rows renders a RecyclerView's
 * rows as text. Each test follows a chain of screens: it starts the activity named by the intent
 * the previous screen fired, then checks the displayed text and the records in the store.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.activity.analysis.TeaAnalysisIndexActivity;
import com.briverix.readingtea.activity.analysis.TeaCheckArithHomeworkActivity;
import com.briverix.readingtea.activity.analysis.TeaSettingAnalysisHomeworkActivity;
import com.briverix.readingtea.activity.integration.IntegrationDetailsActivity;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.activity.integration.TeaIntegrationOfClassRankingActivity;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import stubserver.Reply;
import stubserver.Store;

/** The teacher's analysis (解题分析) and the points (积分) screens. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTeacherTest extends ReadSteps {

    @Before
    public void login() {
        // Runs before every test, so each test starts logged in as the teacher whose records in
        // the store use id 1001.
        Backend.loginAs(server, "teacher1");
    }

    static void setCount(int key, int value) {
        // commit, unlike apply, writes synchronously, so the screen started next already reads the
        // new count.
        CommonUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(key), value).commit();
    }

    /** The (androidx) dialog shown last, once it shows. */
    static AlertDialog dialog() {
        // Keeps waiting while the latest dialog is a platform dialog or has not shown yet.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps an item of the dialog shown last. */
    static void pickItem(int position) {
        ListView items = dialog().getListView();
        // Clicks the item through a freshly built item view; idling the main looper then runs the
        // dialog's click handling and any dismissal.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a recycler view shows: the texts of those views of each laid-out row, the rows by "|". */
    static String rows(RecyclerView list, int... ids) {
        // Measuring and laying out on a fixed 480 by 2000 area makes the RecyclerView create its
        // child views; before that, getChildCount has nothing to count.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i == 0 ? "" : "|");
            for (int id : ids) {
                View v = list.getChildAt(i).findViewById(id);
                // Each visible view adds its text and a space; a hidden view adds nothing.
                out.append(v.getVisibility() == View.VISIBLE ? text(v, id) + " " : "");
            }
            // Drops the row's trailing space, so "1 李明 2分 " becomes "1 李明 2分".
            out.setLength(out.length() - 1);
        }
        return out.toString();
    }

    @Test
    public void officeLinkOpensTheHubWithPointsRankAndRedoBadge() {
        setCount(R.string.shared_key_analysisRedoNum, 2);
        // The link's last path segment, "analysis", makes OtherWebViewActivity open the hub
        // instead of loading the page, and userId goes along as an extra.
        Activity web = start(OtherWebViewActivity.class, new Intent().putExtra("url", server.url("ice/app/analysis?userId=1001")));
        Intent hub = next(web);
        assertEquals(TeaAnalysisIndexActivity.class.getName(), hub.getComponent().getClassName());
        Activity screen = start(TeaAnalysisIndexActivity.class, hub);
        Backend.waitFor(() -> !text(screen, R.id.analysis_ranking).isEmpty());
        // The seeded data gives this teacher 1 point and rank 1; the redo badge shows the 2 seeded
        // above.
        assertEquals("1分|第1名|2", text(screen, R.id.analysis_integration) + "|" + text(screen, R.id.analysis_ranking)
                + "|" + text(screen, R.id.analysis_redo_num_txt));
    }

    @Test
    public void teacherSetsHomeworkForAClassAndEarnsAPoint() {
        Activity hub = start(TeaAnalysisIndexActivity.class);
        tap(hub, R.id.analysis_make_homework);
        Activity screen = start(TeaSettingAnalysisHomeworkActivity.class, next(hub));
        tap(screen, R.id.analysis_set_submit);
        // Submitting checks the class first, then the title and the content.
        assertEquals("请选择班级", toast());
        tap(screen, R.id.analysis_set_classes);
        pickItem(1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三年级2班", text(screen, R.id.analysis_set_classes));
        tap(screen, R.id.analysis_set_classes);
        pickItem(0);
        dialog().cancel();// not confirmed: the homework still goes to 三年级2班 alone
        tap(screen, R.id.analysis_set_submit);
        assertEquals("请输入作业标题和题目内容", toast());

        ((EditText) screen.findViewById(R.id.analysis_set_title)).setText("植树问题");
        ((EditText) screen.findViewById(R.id.analysis_set_content)).setText("一条路长20米，每隔5米种一棵树，两端都种，共几棵？");
        tap(screen, R.id.analysis_set_submit);
        waitForToast("布置成功");
        JsonArray works = store.list("analysisWorks");
        JsonObject work = works.get(works.size() - 1).getAsJsonObject();
        // The stored work lists class id 202, the class confirmed above, and 2 dispose records are
        // created for it.
        assertEquals("植树问题|[\"202\"]|2", Store.str(work, "title") + "|" + work.get("cids") + "|"
                + store.where("analysisDisposes", "workid", Store.str(work, "id")).size());
        // The store already holds one type 4000 point for 1001 (the ranking shows 1分), so setting
        // this homework makes the count 2.
        assertEquals(2, store.where("points", "personId", "1001").stream().filter(p -> "4000".equals(Store.str(p, "type"))).count());
    }

    @Test
    public void teacherSeesWhoHandedInAndRepliesByVoice() {
        // Seeds a hand-in for dispose 5111 with an empty teacher reply, so the homework's row
        // counts 1 awaiting a reply.
        JsonObject take = store.add("analysisRecords", Reply.obj("disposeId", "5111", "stuRecordUrl", store.saveFile("a.mp3", new byte[]{1}),
                "stuFileLength", "6", "stuSubmitTime", "2026-03-07 10:00:00", "teaReplyUrl", "", "teaFileLength", "", "isReaded", 0));
        setCount(R.string.shared_key_analysisRedoNum, 1);
        Activity hub = start(TeaAnalysisIndexActivity.class);
        tap(hub, R.id.analysis_look_homework);
        Activity screen = start(TeaCheckArithHomeworkActivity.class, next(hub));
        ListView list = screen.findViewById(R.id.analysis_check_list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The row text is the title, then the date, the awaiting-reply count, and how many have
        // handed in out of the total.
        assertEquals("鸡兔同笼\n2026-03-06 09:00:00 待回复 1 已交 2/4", rows(list));

        tapRow(list, 0);
        // Item 2 of the student dialog is a student who has not handed in, so a toast appears
        // instead of another dialog.
        pickItem(2);
        assertEquals("该学生还未提交", toast());
        tapRow(list, 0);
        // Each entry shows the student's name, the hand-in count and the reply state.
        assertEquals("李明  已交1次  待回复", dialog().getListView().getAdapter().getItem(0));
        pickItem(0);
        // Item 1 of that student's dialog opens the voice-reply recorder popup.
        pickItem(1);
        record(popup().getContentView().findViewById(R.id.start_record_txt), 3);
        waitForToast("回复成功");
        // take is the stored record itself, so the reply's length and file show on it once the
        // upload has gone through.
        assertEquals("3", Store.str(take, "teaFileLength"));
        assertTrue(store.file(Store.str(take, "teaReplyUrl")).length > 0);
        // Replying clears the redo badge that was seeded at 1.
        assertEquals(0, CommonUtil.getAnalysisRedoNum(screen));
        Backend.waitFor(() -> !rows(list).contains("待回复"));
    }

    /**
     * Goes from the hub's points button to the ranking screen, started with the intent the button
     * fires.
     */
    private Activity ranking() {
        Activity hub = start(TeaAnalysisIndexActivity.class);
        tap(hub, R.id.analysis_points);
        return start(IntegrationRankingActivity.class, next(hub));
    }

    @Test
    public void pointsRankingListsTheTeachers() {
        Activity screen = ranking();
        ListView list = screen.findViewById(R.id.integration_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("解题分析积分排名", text(screen, R.id.title_ranking));
        // Both teachers are listed, and the one with the seeded point leads.
        assertEquals("1 王丽 1分|2 陈志远 0分", rows(list));
    }

    @Test
    public void pointsHistoryIsPagedAndAFailedPageIsAskedForAgain() {
        // Adds 16 points with minutes 10 to 25; together with the seeded point, the history holds
        // 17 records.
        for (int i = 0; i < 16; i++) {
            store.add("points", Reply.obj("personId", "1001", "type", "4000", "ruleInstruction", "布置解题分析作业",
                    "integralScore", "1", "integralDate", "2026-04-01 08:" + (10 + i) + ":00"));
        }
        Activity rankingScreen = ranking();
        tap(rankingScreen, R.id.integration_detail);
        Activity screen = start(IntegrationDetailsActivity.class, next(rankingScreen));
        ListView list = screen.findViewById(R.id.integration_detail_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        // The first page holds 15 records with the newest first, so 08:25, the last one added, is
        // on top.
        assertEquals("解题分析积分明细|15", text(screen, R.id.title_detail) + "|" + list.getAdapter().getCount());
        assertEquals("布置解题分析作业 2026-04-01 08:25:00 +1", rows(list).split("\\|")[0]);

        BGARefreshLayout refresh = screen.findViewById(R.id.detail_refresh);
        JsonObject teacher = store.byId("teachers", "1001");
        // Without the teacher, the server fails the next page request; both load-more and refresh
        // must then end and leave the 15 rows unchanged.
        store.list("teachers").remove(teacher);
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        refresh.beginLoadingMore();
        Backend.waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(15, list.getAdapter().getCount());
        refresh.beginRefreshing();
        Backend.waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(15, list.getAdapter().getCount());
        store.list("teachers").add(teacher);
        refresh.beginLoadingMore();
        // With the teacher back, loading more fetches the remaining 2 records, making 17.
        Backend.waitFor(() -> list.getAdapter().getCount() == 17);
    }

    @Test
    public void rulesPageOpensFromTheHistory() {
        Activity rankingScreen = ranking();
        tap(rankingScreen, R.id.integration_detail);
        Activity screen = start(IntegrationDetailsActivity.class, next(rankingScreen));
        tap(screen, R.id.detail_question_mark);
        Intent rules = next(screen);
        assertEquals(OtherWebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules link is a server page for this rule type, and its HTML lists the points for
        // setting homework.
        assertEquals(server.url("study/IntegralRuleInstructionAction.a?personType=1001002&ruleType=4000"), rules.getStringExtra("url"));
        assertTrue(Backend.post(rules.getStringExtra("url"), "").contains("<li>布置解题分析作业：+1分</li>"));
    }

    @Test
    public void classRankingShowsThePickedClassAndOpensAStudentsHistory() {
        Activity screen = start(TeaIntegrationOfClassRankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeaIntegrationOfClassRankingActivity.class).putExtra("type", "1000"));
        assertEquals("朗读积分排行榜", text(screen, R.id.title_ranking));
        tap(screen, R.id.ranking_class_txt);
        pickItem(0);
        RecyclerView list = screen.findViewById(R.id.integration_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("二年级1班", text(screen, R.id.ranking_class_txt));
        // Equal scores share a rank and the next rank skips ahead: the two students on 2 points
        // are both 1, the next is 3.
        assertEquals("1 李明 2分|1 张小雨 2分|3 刘洋 0分|3 赵欣怡 0分", rows(list, R.id.ranking_num, R.id.ranking_name, R.id.ranking_score));

        // Row 1 is 张小雨, so the detail intent carries her name in the title and her personId 2002
        // in the link.
        list.getChildAt(1).findViewById(R.id.ranking_framelayout).performClick();
        Intent detail = next(screen);
        assertEquals("张小雨积分详情", detail.getStringExtra("titleDetail"));
        assertEquals(server.url("study/IntegralRankingAction.a?studentIntegralDetail&personId=2002&type=1000"), detail.getStringExtra("urlDetail"));
    }
}
