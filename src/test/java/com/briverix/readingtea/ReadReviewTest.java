/*
 * Checks the teacher's reading-homework screens, using helpers and the store inherited from
 * ReadSteps. Before each test a reading homework is set and one student's 65-second reading is
 * handed in, so only the first row of the detail list has a recording. The tests cover likes,
 * playback, voice replies, deletions, recording a model reading, and two tree pickers whose
 * choices come back in result Intents. Store records are changed in place, so the fields of the
 * kept handed-in record show what the server did.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briverix.readingtea.activity.PraiseMembersListActivity;
import com.briverix.readingtea.activity.Record_select1;
import com.briverix.readingtea.activity.UpLoad_record;
import com.briverix.readingtea.activity.read.TeaCheckHomeworkOutClassDetail;
import com.briverix.readingtea.activity.read.TeaUpLoadRecordActivity;
import com.briverix.readingtea.config.CommonUrl;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

/** The teacher's reading (朗读): reviewing readings, model recordings, pickers. */
@RunWith(RobolectricTestRunner.class)
public class ReadReviewTest extends ReadSteps {
    private String work;
    private JsonObject handedIn;

    @Before
    public void homework() throws Exception {
        Backend.loginAs(server, "teacher1");
        // Returns the new homework's id, which detail passes to the screen as "workid".
        work = setWork("2", "", "朗读课文");
        // The 65 seconds appear as 1'05" in the row and as 1:05 in the player.
        handedIn = handIn(work, "2001", 65);
    }

    private Activity detail() {
        Activity screen = start(TeaCheckHomeworkOutClassDetail.class, new Intent().putExtra("workid", work));
        // The adapter is set only after the students have loaded from the server.
        Backend.waitFor(() -> students(screen).getAdapter() != null);
        return screen;
    }

    private static ListView students(Activity detail) {
        return detail.findViewById(R.id.detail_list);
    }

    @Test
    public void teacherSeesTheReadingsAndLikesThem() {
        Activity screen = detail();
        ListView list = students(screen);
        assertEquals("朗读课文|二年级1班|王丽", text(screen, R.id.right_title_txt) + "|" + text(screen, R.id.right_title_txt1)
                + "|" + text(screen, R.id.detail_teacher_name));
        // Only the first student has handed in, so only that row shows a length, a like count and
        // a reply label.
        assertEquals("李明 1'05\" 0 回复|张小雨|刘洋|赵欣怡", rows(list));

        View first = row(list, 0);
        first.findViewById(R.id.up_iv).performClick();
        Backend.waitFor(() -> "1".equals(text(first, R.id.up_tv)));
        first.findViewById(R.id.up_iv).performClick();
        Backend.waitFor(() -> "0".equals(text(first, R.id.up_tv)));
        // A like followed by an unlike leaves no stored praise.
        assertEquals(0, store.list("readPraises").size());

        JsonObject homework = store.byId("readWorks", work);
        // With the homework removed from the store, the one-tap like fails. Restoring it lets the
        // next tap succeed, and the button stays clickable after the failure.
        store.list("readWorks").remove(homework);
        tap(screen, R.id.one_key_praise);
        waitForToast("一键点赞失败");
        store.list("readWorks").add(homework);
        assertTrue(screen.findViewById(R.id.one_key_praise).isClickable());
        tap(screen, R.id.one_key_praise);
        waitForToast("一键点赞成功");
        Backend.waitFor(() -> rows(list).startsWith("李明 1'05\" 1 回复"));
        tapRow(list, 0);
        Intent members = shadowOf(screen).getNextStartedActivity();
        Activity who = start(PraiseMembersListActivity.class, members);
        ListView names = who.findViewById(R.id.praise_members_list);
        Backend.waitFor(() -> names.getAdapter() != null);
        assertTrue(rows(names).startsWith("王丽  "));
    }

    @Test
    public void teacherListensToAReading() {
        // Media info is keyed by the exact URL the player will open: the study-file base followed
        // by the stored relative url. 65000 ms matches the 65-second reading.
        String url = CommonUrl.getStudyFileUrl(RuntimeEnvironment.getApplication()) + Store.str(handedIn, "url");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ListView list = students(detail());
        row(list, 0).findViewById(R.id.ly_iv).performClick();
        Backend.waitFor(() -> "1:05".equals(text(popup().getContentView(), R.id.play_time_right)));
        assertTrue(popup().isShowing());
    }

    @Test
    public void teacherRepliesByVoiceAndDeletesReplyAndReading() {
        ListView list = students(detail());
        row(list, 0).findViewById(R.id.detail_reply).performClick();
        View recorder = popup().getContentView();
        assertEquals("回复李明", text(recorder, R.id.record_popup_student_name_txt));
        View startStop = recorder.findViewById(R.id.record_popup_start_txt);
        record(startStop, 1);
        // A one-second recording is rejected because it is under two seconds.
        assertEquals("录音时间太短，请大于2秒", toast());
        startStop.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        startStop.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three and a half seconds of fake time between start and stop give a 3-second reply,
        // shown as 0'3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        startStop.performClick();
        assertEquals("0'3\"", text(recorder, R.id.record_popup_file_play_txt));
        recorder.findViewById(R.id.record_popup_upload_btn).performClick();
        waitForToast("回复成功");
        // The reply's length and file are written onto the student's handed-in record.
        assertEquals("3", Store.str(handedIn, "fileReplyLength"));
        assertTrue(store.file(Store.str(handedIn, "fileReplyUrl")).length > 0);
        // Once a reply exists, the row's reply label changes to the listen label.
        Backend.waitFor(() -> rows(list).startsWith("李明 1'05\" 0 听回复"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Item 1 of the long-press menu deletes only the reply and keeps the reading.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast("删除成功");
        assertEquals("", Store.str(handedIn, "fileReplyUrl"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the second long-press dialog deletes the reading itself, so the first row
        // loses its length, likes and reply label.
        Backend.waitFor(() -> rows(list).equals("李明|张小雨|刘洋|赵欣怡"));
        assertEquals("", Store.str(handedIn, "url"));
    }

    @Test
    public void reRecordingAKeptReplyHidesItsUpload() {
        row(students(detail()), 0).findViewById(R.id.detail_reply).performClick();
        View recorder = popup().getContentView();
        View startStop = recorder.findViewById(R.id.record_popup_start_txt);
        record(startStop, 3);
        startStop.performClick();
        // Confirming this dialog starts a new recording over the reply that was kept, and the
        // upload button is hidden while it runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, recorder.findViewById(R.id.record_popup_upload_btn).getVisibility());
    }

    @Test
    public void teacherRecordsAModelReadingIntoALesson() {
        Activity screen = start(TeaUpLoadRecordActivity.class);
        tap(screen, R.id.upload_btn);
        // The checks run in order, lesson first, then name, then recording, and each failed check
        // stops at its own toast.
        assertEquals("请选择课文信息", toast());
        tap(screen, R.id.upload_course_information_txt);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpLoad_record.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("treeId", "421").putExtra("TreeText", "铺满金色巴掌的水泥道"));
        assertEquals("铺满金色巴掌的水泥道", text(screen, R.id.upload_course_information_txt));
        tap(screen, R.id.upload_btn);
        assertEquals("请输入录音名字", toast());
        ((EditText) screen.findViewById(R.id.upload_lysm_et)).setText("水泥道 范读");
        tap(screen, R.id.upload_btn);
        assertEquals("请录音", toast());
        record(screen.findViewById(R.id.my_redio_tv), 1);
        tap(screen, R.id.upload_btn);
        // A one-second recording is not kept, so the screen still asks for one.
        assertEquals("请录音", toast());

        record(screen.findViewById(R.id.my_redio_tv), 4);
        // A four-second recording is shown as 0'4" and stored with fileLength 4.
        assertEquals("0'4\"", text(screen, R.id.file_path_tv));
        tap(screen, R.id.upload_btn);
        waitForToast("录音上传成功");
        JsonObject model = store.find("readRecordings", "name", "水泥道 范读");
        // The lessonId is the treeId returned by the lesson picker.
        assertEquals("421|4", Store.str(model, "lessonId") + "|" + Store.str(model, "fileLength"));
        assertTrue(store.file(Store.str(model, "url")).length > 0);
    }

    @Test
    public void teacherPicksTheLessonToFileARecordingUnder() {
        Activity screen = start(UpLoad_record.class);
        screen.findViewById(R.id.upload_ly_btn).performClick();
        // Confirming with no lesson chosen does not close the picker.
        assertFalse(screen.isFinishing());
        tap(screen, R.id.upload_subject_tv);
        pick(0);
        tap(screen, R.id.upload_publish_tv);
        pick(0);
        tap(screen, R.id.upload_grade_tv);
        // Choosing the first subject, publisher and grade loads the lesson tree.
        pick(0);
        ListView tree = screen.findViewById(R.id.ly_tree_list);
        Backend.waitFor(() -> tree.getAdapter() != null);
        // ▾ marks an expanded unit and ▸ a collapsed entry. Row 4 is the lesson leaf, which is
        // checked next.
        assertEquals("▾ 第一单元|▸ 大青树下的小学|▸ 花的学校|▾ 第二单元|铺满金色巴掌的水泥道", rows(tree));
        row(tree, 4).findViewById(R.id.tree_item_check).performClick();
        screen.findViewById(R.id.upload_ly_btn).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("铺满金色巴掌的水泥道|421", result.getStringExtra("TreeText") + "|" + result.getStringExtra("treeId"));
    }

    @Test
    public void teacherPicksPeopleOfHisClasses() {
        Activity screen = start(Record_select1.class);
        ListView tree = screen.findViewById(R.id.id_tree);
        Backend.waitFor(() -> tree.getAdapter() != null);
        assertTrue(rows(tree), rows(tree).startsWith("▾ 二年级1班|李明|张小雨|刘洋|赵欣怡|▾ 三年级2班|孙浩然"));
        tap(screen, R.id.right_btn);
        row(tree, 0).findViewById(R.id.tree_item_check).performClick();
        tap(screen, R.id.right_btn);
        // Only the class heading is checked at this point, and confirming does not close the
        // screen.
        assertFalse(screen.isFinishing());
        row(tree, 2).findViewById(R.id.tree_item_check).performClick();
        row(tree, 6).findViewById(R.id.tree_item_check).performClick();
        tap(screen, R.id.right_btn);
        // Only the two people checked on rows 2 and 6 are returned, comma-separated in tree order.
        assertEquals("张小雨,孙浩然", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }
}
