/*
 * Drives the student's side of reading through Robolectric against the stub back end, with stu2001
 * logged in before each test. A test seeds homework through setWork or handIn from ReadSteps,
 * starts a screen, waits with Backend.waitFor until the asynchronous reply has filled it, and then
 * checks shown texts, list rows, the intent the screen started and the store rows the app wrote.
 * Rows are compared as strings built by rows, so an expected value such as "大青树下的小学 范读 20" is one
 * row's visible texts joined by spaces. Screens are never launched by a tap: the test takes the
 * started intent with next and builds that activity itself.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.activity.read.StuFinishedInClassDetailActivity;
import com.briverix.readingtea.activity.read.StuFinishedOutClassDetailActivity;
import com.briverix.readingtea.activity.read.StuHomeworkInClassActivity;
import com.briverix.readingtea.activity.read.StuHomeworkOutClassActivity;
import com.briverix.readingtea.activity.read.StuReadIndexActivity;
import com.briverix.readingtea.activity.read.StuUnfinishedInClassDetailActivity;
import com.briverix.readingtea.activity.read.StuUnfinishedOutClassDetailActivity;
import com.google.gson.JsonObject;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Reply;
import stubserver.Store;

/** The student's reading (朗读): the hub, in-class and out-of-class homework, handing a reading in. */
@RunWith(RobolectricTestRunner.class)
public class ReadStudentTest extends ReadSteps {

    /**
     * Runs before every test; each test instance has its own server from ReadSteps, so the login
     * has to be made again each time.
     */
    @Before
    public void login() {
        Backend.loginAs(server, "stu2001");
    }

    /**
     * Waits for the adapter because rows returns "" for a null adapter, and the
     * getAdapter().getCount() calls in the tests would throw on null while the screen is still
     * loading.
     */
    private static ListView list(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        Backend.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void studentHubShowsPointsRankAndOpensTheLists() {
        Activity hub = start(StuReadIndexActivity.class);
        // The ranking text is filled from a reply, so an empty value means the load has not
        // finished; all four texts are read only after that.
        Backend.waitFor(() -> !text(hub, R.id.read_ranking).isEmpty());
        // Joining the four texts with "|" checks them in one assertion and shows all of them if it
        // fails.
        assertEquals("2分|第1名|课内作业|课外作业", text(hub, R.id.read_integration) + "|" + text(hub, R.id.read_ranking)
                + "|" + text(hub, R.id.kn_ld_tv) + "|" + text(hub, R.id.kw_ld_tv));
        tap(hub, R.id.stu_ld_tv);
        // next consumes the started intent, so each of the three taps is checked against only the
        // intent it started.
        assertEquals(StuHomeworkInClassActivity.class.getName(), next(hub).getComponent().getClassName());
        tap(hub, R.id.stu_ld_tv1);
        assertEquals(StuHomeworkOutClassActivity.class.getName(), next(hub).getComponent().getClassName());
        tap(hub, R.id.read_layout);
        Intent ranking = next(hub);
        assertEquals(IntegrationRankingActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking URL must carry personId=2001 and type=1000, built on the stub server's base
        // URL.
        assertEquals(server.url("study/IntegralRankingAction.a?personId=2001&type=1000"), ranking.getStringExtra("urlRanking"));

        // With the student removed from the store the back end no longer knows the logged-in
        // account, so a fresh hub must show the "用户不存在" toast.
        store.list("students").remove(store.byId("students", "2001"));
        start(StuReadIndexActivity.class);
        waitForToast("用户不存在");
    }

    @Test
    public void studentReadsInClassHomeworkAndHandsItIn() throws Exception {
        // Type "1" is in-class homework on resource 4801 with an empty remark; setWork also
        // asserts the server answered code 01.
        String work = setWork("1", "4801", "");
        Activity homework = start(StuHomeworkInClassActivity.class);
        ListView unfinished = list(homework, R.id.listview1);
        // Only the start of the first row is fixed; the whole rows string is the failure message,
        // so a mismatch shows what the list held.
        assertTrue(rows(unfinished), rows(unfinished).startsWith("大青树下的小学 范读 20"));
        tapRow(unfinished, 0);
        Intent open = next(homework);
        assertEquals(StuUnfinishedInClassDetailActivity.class.getName(), open.getComponent().getClassName());
        JsonObject row = row(work, "2001");
        // The detail intent must carry both the workid and the id of this student's dispose row
        // for that work.
        assertEquals(work + "|" + Store.str(row, "id"), open.getStringExtra("workid") + "|" + open.getStringExtra("disposeid"));

        Activity detail = start(StuUnfinishedInClassDetailActivity.class, open);
        Backend.waitFor(() -> !text(detail, R.id.stu_detail_title).isEmpty());
        // The first child of the records container is the model reading with its length, 0:12.
        assertEquals("大青树下的小学 范读  0:12", ((TextView) ((ViewGroup) detail.findViewById(R.id.stu_detail_records)).getChildAt(0)).getText().toString());
        tap(detail, R.id.stu_detail_record);
        // The tap opens the recorder popup; record makes the window visible so the chronometer
        // ticks, then runs 3.5 seconds between start and stop, which shows as 0:03.
        record(popup().getContentView().findViewById(R.id.start_record_txt), 3);
        assertEquals("我的朗读  0:03 (未提交)", text(detail, R.id.stu_detail_mine));
        tap(detail, R.id.stu_detail_submit);
        waitForToast("提交成功");
        // fileLength is stored as the string "3", the whole seconds recorded.
        assertEquals("3", Store.str(row, "fileLength"));
        assertTrue(store.file(Store.str(row, "url")).length > 0);

        Activity again = start(StuHomeworkInClassActivity.class);
        // Starting the list again loads it fresh; once the only homework is handed in the
        // unfinished list has no rows.
        Backend.waitFor(() -> list(again, R.id.listview1).getAdapter().getCount() == 0);
        tap(again, R.id.stu_title1_finish);
        ListView finished = list(again, R.id.listview2);
        // The finished tab is a second list, listview2, and its row ends in 0 where the unfinished
        // row showed 20.
        assertEquals("大青树下的小学 范读 0", rows(finished));
        tapRow(finished, 0);
        assertEquals(StuFinishedInClassDetailActivity.class.getName(), next(again).getComponent().getClassName());
        Activity hub = start(StuReadIndexActivity.class);
        // After the hand-in the hub's figure rises from the 2分 of the first test to 4分.
        Backend.waitFor(() -> "4分".equals(text(hub, R.id.read_integration)));
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedByTheNextPull() throws Exception {
        // Sixteen homeworks are more than the first load brings, so the list reaches 16 rows only
        // by loading more, which is the request failOnce breaks.
        for (int i = 0; i < 16; i++) {
            setWork("1", "4801", "");
        }
        Activity homework = start(StuHomeworkInClassActivity.class);
        ListView unfinished = list(homework, R.id.listview1);
        BGARefreshLayout pull = homework.findViewById(R.id.refresh_unfinished);
        // failOnce takes the path with its query; only the next request to it gets 503, later ones
        // are served normally.
        failOnce("/study/WorkAction.a?myUnfinishedWork");
        // Each poll pulls again, so the pull after the failed one must ask for the same page; if
        // the failed page were skipped the count would never reach 16.
        Backend.waitFor(() -> {
            pull.beginLoadingMore();
            return unfinished.getAdapter().getCount() == 16;
        });
    }

    @Test
    public void studentSeesOutOfClassHomeworkAndTheTeachersReply() throws Exception {
        // Type "2" is out-of-class homework without a resource; its remark is the text the lists
        // and detail show.
        setWork("2", "", "读给家长听");
        String done = setWork("2", "", "背诵古诗");
        // A 65-second take is what the finished detail later shows as 1:05.
        JsonObject row = handIn(done, "2001", 65);
        row.addProperty("fileReplyUrl", store.saveFile("reply.mp3", new byte[]{1}));
        row.addProperty("fileReplyLength", "4");
        // The teacher's 4-second reply and this single praise row for the dispose give the "老师的回复
        // 0:04" and "1 个赞" checked at the end.
        store.add("readPraises", Reply.obj("disposeId", Store.str(row, "id"), "personId", "1001", "time", store.now()));

        Activity homework = start(StuHomeworkOutClassActivity.class);
        ListView unfinished = list(homework, R.id.listview1);
        // Only 读给家长听 is still open, because 背诵古诗 was handed in above.
        assertTrue(rows(unfinished), rows(unfinished).startsWith("读给家长听 20"));
        tapRow(unfinished, 0);
        Activity todo = start(StuUnfinishedOutClassDetailActivity.class, next(homework));
        Backend.waitFor(() -> !text(todo, R.id.stu_detail_work).isEmpty());
        // The unfinished detail shows the remark and keeps its record control VISIBLE, while the
        // finished detail checked below hides it with GONE.
        assertEquals("读给家长听|" + View.VISIBLE, text(todo, R.id.stu_detail_work) + "|" + todo.findViewById(R.id.stu_detail_record).getVisibility());

        // The finished tab is tapped on the list screen, which stays usable after its unfinished
        // row was opened.
        tap(homework, R.id.stu_title1_finish);
        ListView finished = list(homework, R.id.listview2);
        assertEquals("背诵古诗 1", rows(finished));
        tapRow(finished, 0);
        Intent open = next(homework);
        assertEquals(StuFinishedOutClassDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity view = start(StuFinishedOutClassDetailActivity.class, open);
        Backend.waitFor(() -> !text(view, R.id.stu_detail_title).isEmpty());
        // One joined string checks the mine, praise and reply labels together with the record
        // control's visibility.
        assertEquals("我的朗读  1:05|1 个赞|老师的回复  0:04|" + View.GONE, text(view, R.id.stu_detail_mine) + "|"
                + text(view, R.id.stu_detail_up) + "|" + text(view, R.id.stu_detail_reply) + "|" + view.findViewById(R.id.stu_detail_record).getVisibility());
    }
}
