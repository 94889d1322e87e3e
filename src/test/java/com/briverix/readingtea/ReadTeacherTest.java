/*
 * Drives the teacher's side of reading through Robolectric against the stub back end, with
 * teacher1 logged in before each test. Tests go from the hub into the ranking screens, into
 * setting homework (class popup, the tree of model recordings, the remark) and into the checking
 * lists, then check what the screens show and what reached the store's readWorks and readDisposes.
 * A screen opened by a tap is built from the intent taken with next, and a result from a picker
 * screen is handed back with receiveResult, as Robolectric does not route it. Seeded homework
 * comes from setWork in ReadSteps, which posts as teacher 1001 to class 201.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briverix.readingtea.activity.Activity_select;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.activity.integration.TeaIntegrationOfClassRankingActivity;
import com.briverix.readingtea.activity.read.CheckHomeworkInClassActivity;
import com.briverix.readingtea.activity.read.CheckHomeworkOutClassActivity;
import com.briverix.readingtea.activity.read.SettingHomeworkInClassActivity;
import com.briverix.readingtea.activity.read.SettingHomeworkOutClassActivity;
import com.briverix.readingtea.activity.read.TeaCheckHomeworkInClassDetail;
import com.briverix.readingtea.activity.read.TeaCheckHomeworkOutClassDetail;
import com.briverix.readingtea.activity.read.TeaReadIndexActivity;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.google.gson.JsonObject;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The teacher's reading (朗读): the hub, points, setting homework, the homework lists. */
@RunWith(RobolectricTestRunner.class)
public class ReadTeacherTest extends ReadSteps {

    /**
     * Runs before every test because each test instance has its own fresh server.
     */
    @Before
    public void login() {
        Backend.loginAs(server, "teacher1");
    }

    @Test
    public void officeLinkOpensTheHubWithTheTeachersPointsAndRank() {
        // Given this URL, the web view screen must start the teacher hub; the test reads the
        // intent it started rather than a loaded page.
        Intent link = new Intent().putExtra("url", server.url("ice/app/read?userId=1001"));
        Activity web = start(OtherWebViewActivity.class, link);
        Intent hub = next(web);
        assertEquals(TeaReadIndexActivity.class.getName(), hub.getComponent().getClassName());

        Activity screen = start(TeaReadIndexActivity.class, hub);
        // The ranking text comes from a reply, so both texts are read only once it is no longer
        // empty.
        Backend.waitFor(() -> !text(screen, R.id.read_ranking).isEmpty());
        assertEquals("1分", text(screen, R.id.read_integration));
        assertEquals("第1名", text(screen, R.id.read_ranking));
    }

    @Test
    public void pointsOpenTheReadingRankingDetailAndRules() {
        Activity screen = start(TeaReadIndexActivity.class);
        tap(screen, R.id.read_layout);
        Intent ranking = next(screen);
        assertEquals(IntegrationRankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("朗读积分排名", ranking.getStringExtra("titleRanking"));
        // The detail URL carries teacherIntegralDetail with personId=1001 and type=1000, built on
        // the stub server's base URL.
        assertEquals(server.url("study/IntegralRankingAction.a?teacherIntegralDetail&personId=1001&type=1000"), ranking.getStringExtra("urlDetail"));
        // The rules URL carries personType=1001002 and ruleType=1000; all three extras belong to
        // the one intent the tap started.
        assertEquals(server.url("study/IntegralRuleInstructionAction.a?personType=1001002&ruleType=1000"), ranking.getStringExtra("urlRule"));
    }

    @Test
    public void classRankingOpensWithTheReadingType() {
        Activity screen = start(TeaReadIndexActivity.class);
        tap(screen, R.id.read_integration_class_txt);
        Intent ranking = next(screen);
        assertEquals(TeaIntegrationOfClassRankingActivity.class.getName(), ranking.getComponent().getClassName());
        // The class ranking receives the same type code, 1000, as a string extra.
        assertEquals("1000", ranking.getStringExtra("type"));
    }

    /** Picks the first class in the class popup of a homework screen. */
    private static void pickFirstClass(Activity screen, int classField) {
        tap(screen, classField);
        // The class list lives in the popup that tapping the class field opened, under
        // level_listview.
        ListView classes = popup().getContentView().findViewById(R.id.level_listview);
        // teacher1's three classes in this order, so row 0 is 二年级1班, whose id 201 appears in cids
        // later.
        assertEquals("二年级1班|三年级2班|五年级1班", rows(classes));
        tapRow(classes, 0);
        popup().getContentView().findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void teacherSetsInClassHomeworkWithAModelRecording() {
        Activity hub = start(TeaReadIndexActivity.class);
        tap(hub, R.id.ld_title_tv1);
        Activity screen = start(SettingHomeworkInClassActivity.class, next(hub));
        // Submitting with nothing filled in reports the class first.
        tap(screen, R.id.btn);
        assertEquals("请选择班级", toast());
        pickFirstClass(screen, R.id.bj_et);
        assertEquals("二年级1班", text(screen, R.id.bj_et));
        // With a class picked the next check is the recording.
        tap(screen, R.id.btn);
        assertEquals("请选录音", toast());

        tap(screen, R.id.ly_et);
        // The intent is kept because the picker's result is delivered back against it below.
        Intent pickRecording = next(screen);
        Activity select = start(Activity_select.class, pickRecording);
        tap(select, R.id.subject_tv);
        // pick(0) taps the first subject in the picker popup, after which the tree for that
        // subject loads.
        pick(0);
        ListView tree = select.findViewById(R.id.id_tree);
        Backend.waitFor(() -> tree.getAdapter() != null);
        // Row 2 is the first recording leaf, 大青树下的小学 范读; rows 0 and 1 are its unit and lesson.
        row(tree, 2).findViewById(R.id.tree_item_check).performClick();
        tap(select, R.id.right_btn);
        // receiveResult hands the picker's result intent to the setting screen as a real return
        // would.
        shadowOf(screen).receiveResult(pickRecording, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("大青树下的小学 范读", text(screen, R.id.ly_et));

        ((EditText) screen.findViewById(R.id.zysm_et)).setText("读三遍 & 录音");
        tap(screen, R.id.btn);
        waitForToast("提交成功");
        // A successful save closes the setting screen.
        assertTrue(screen.isFinishing());
        JsonObject work = store.list("readWorks").get(0).getAsJsonObject();
        // cids is stored as a JSON array of class ids, here just class 201.
        assertEquals("1|4801|[\"201\"]|读三遍 & 录音", Store.str(work, "type") + "|" + Store.str(work, "rid") + "|"
                + work.get("cids") + "|" + Store.str(work, "remark"));
        // Setting the work creates four dispose rows, the /4 the checking lists show.
        assertEquals(4, store.where("readDisposes", "workid", Store.str(work, "id")).size());
    }

    @Test
    public void treeOfModelRecordingsReturnsOnlyTickedRecordings() {
        Activity select = start(Activity_select.class);
        tap(select, R.id.subject_tv);
        pick(0);
        ListView tree = select.findViewById(R.id.id_tree);
        Backend.waitFor(() -> tree.getAdapter() != null);
        // Picking the first subject also fills the publisher and grade fields.
        assertEquals("语文|人教版|三年级上册", text(select, R.id.subject_tv) + "|" + text(select, R.id.publish_tv) + "|" + text(select, R.id.grad_tv));
        // Branches are shown with ▾ and leaves are recordings, so row 1 is a lesson and row 4 the
        // recording 花的学校 范读.
        assertEquals("▾ 第一单元|▾ 大青树下的小学|大青树下的小学 范读|▾ 花的学校|花的学校 范读", rows(tree));

        tap(select, R.id.right_btn);
        // With nothing ticked the confirm button leaves the screen open.
        assertFalse(select.isFinishing());
        row(tree, 1).findViewById(R.id.tree_item_check).performClick();
        tap(select, R.id.right_btn);
        // A ticked branch is refused with this toast; only a leaf is an accepted choice.
        assertEquals("请选择准确的录音资源", toast());
        row(tree, 4).findViewById(R.id.tree_item_check).performClick();
        tap(select, R.id.right_btn);
        // The result carries the leaf's name under "result" and its resource id 4802 under "rid".
        assertEquals("花的学校 范读|4802", shadowOf(select).getResultIntent().getStringExtra("result") + "|"
                + shadowOf(select).getResultIntent().getStringExtra("rid"));

        Activity again = start(Activity_select.class);
        tap(again, R.id.subject_tv);
        // pick(1), the second subject, gives a separate English tree.
        pick(1);
        ListView englishTree = again.findViewById(R.id.id_tree);
        Backend.waitFor(() -> englishTree.getAdapter() != null);
        assertEquals("▾ Unit 1 Hello|▾ Part A|Part A 跟读", rows(englishTree));
    }

    @Test
    public void teacherSetsOutOfClassHomework() {
        Activity hub = start(TeaReadIndexActivity.class);
        tap(hub, R.id.ld_title_tv2);
        Activity screen = start(SettingHomeworkOutClassActivity.class, next(hub));
        // This screen checks the class first and then the remark; it has no recording field.
        tap(screen, R.id.button);
        assertEquals("请选择班级", toast());
        pickFirstClass(screen, R.id.bj_txt);
        tap(screen, R.id.button);
        assertEquals("请输入作业说明", toast());

        ((EditText) screen.findViewById(R.id.zysm_txt)).setText("朗读课文给家长听");
        tap(screen, R.id.button);
        // Out-of-class saving reports 保存成功 rather than the 提交成功 of the in-class screen.
        waitForToast("保存成功");
        JsonObject work = store.list("readWorks").get(0).getAsJsonObject();
        // The stored work has type "2" and the typed remark.
        assertEquals("2|朗读课文给家长听", Store.str(work, "type") + "|" + Store.str(work, "remark"));
    }

    @Test
    public void outOfClassHomeworkOfAnAccountTheServerNoLongerHasIsNotSaved() {
        // Stores a class choice in shared preferences under bzkwCid and bzkwCname; the test then
        // submits without opening the class popup and expects the save failure, not the class
        // prompt.
        CommonUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("bzkwCid", "201").putString("bzkwCname", "二年级1班").commit();
        // Removing teacher 1001 from the store makes the back end refuse the save.
        store.list("teachers").remove(store.byId("teachers", "1001"));
        Activity screen = start(SettingHomeworkOutClassActivity.class);
        ((EditText) screen.findViewById(R.id.zysm_txt)).setText("朗读");
        tap(screen, R.id.button);
        waitForToast("保存失败");
        // A failed save keeps the screen open and writes no work.
        assertFalse(screen.isFinishing());
        assertEquals(0, store.list("readWorks").size());
    }

    @Test
    public void teacherChecksInClassHomeworkAndDeletesOne() throws Exception {
        String done = setWork("1", "4801", "");
        String open = setWork("1", "4802", "");
        // Only the first work gets a hand-in, 5 seconds long.
        handIn(done, "2001", 5);
        Activity hub = start(TeaReadIndexActivity.class);
        tap(hub, R.id.ld_title_tv3);
        Activity screen = start(CheckHomeworkInClassActivity.class, next(hub));
        ListView list = screen.findViewById(R.id.check_list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        // The later work is listed first; each row shows its class and handed-in count out of
        // four.
        assertEquals("花的学校 范读 (二年级1班) 0/4|大青树下的小学 范读 (二年级1班) 1/4", rows(list));

        tapRow(list, 1);
        Intent detail = next(screen);
        assertEquals(TeaCheckHomeworkInClassDetail.class.getName(), detail.getComponent().getClassName());
        // finishNum is passed on as the same "1/4" text the row shows.
        assertEquals(done + "|1/4", detail.getStringExtra("workid") + "|" + detail.getStringExtra("finishNum"));

        // The long click is made through the listener with a null view; dialog item 0 then asks to
        // delete that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Position 1 is the work with a hand-in, so deleting it is refused with this toast.
        waitForToast("已有学生完成作业,无法删除");
        // Position 0 is the work nobody handed in; deleting it removes the row and the store's
        // work.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(null, store.byId("readWorks", open));
    }

    @Test
    public void aPageOfHomeworkThatFailedToLoadIsLoadedByTheNextPull() throws Exception {
        // Twenty-one works: the first load shows 20, so the last one arrives only by loading more.
        for (int i = 0; i < 21; i++) {
            setWork("1", "4801", "");
        }
        Activity screen = start(CheckHomeworkInClassActivity.class);
        ListView list = screen.findViewById(R.id.check_list);
        BGARefreshLayout pull = screen.findViewById(R.id.check_refresh);
        Backend.waitFor(() -> list.getAdapter().getCount() == 20);
        // The request made by loading more is the one that fails once with 503.
        failOnce("/study/WorkAction.a?searchWorkListToPageThree");
        // Each poll pulls again, so the page that failed must be asked for again for the count to
        // reach 21.
        Backend.waitFor(() -> {
            pull.beginLoadingMore();
            return list.getAdapter().getCount() == 21;
        });
    }

    @Test
    public void teacherChecksOutOfClassHomework() throws Exception {
        String work = setWork("2", "", "背诵古诗");
        Activity hub = start(TeaReadIndexActivity.class);
        tap(hub, R.id.ld_title_tv4);
        Activity screen = start(CheckHomeworkOutClassActivity.class, next(hub));
        ListView list = screen.findViewById(R.id.check_list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The checking screen is titled for out-of-class homework when opened from this hub entry.
        assertEquals("检查课外作业", text(screen, R.id.check_title));
        assertEquals("背诵古诗 (二年级1班) 0/4", rows(list));
        tapRow(list, 0);
        Intent detail = next(screen);
        assertEquals(TeaCheckHomeworkOutClassDetail.class.getName(), detail.getComponent().getClassName());
        // The detail receives the workid that setWork returned.
        assertEquals(work, detail.getStringExtra("workid"));
    }
}
