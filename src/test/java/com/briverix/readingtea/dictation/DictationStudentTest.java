/*
 * Tests a student's dictation screens against the stub back end's seed data, building each screen
 * from the intent the previous screen started. Every test instance starts its own server, and
 * sound() makes every MediaPlayer source report a 1000 ms duration so playing screens can prepare.
 * handIn posts straight to the server to give homework 4901 a finished state with two of three
 * words right, the 67% several tests look for. Rows are found by text among a list's laid-out
 * children through row, find and has, and tap clicks such a row and returns the intent it started.
 * Tests run from the hub through the lists, the start screen, SetUpDictation, the judge screen,
 * the score page, free practice and the wrong-words book.
 */
package com.briverix.readingtea.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoActivity2;
import com.briverix.readingtea.activity.ShowImageActivity;
import com.briverix.readingtea.activity.dictation.CompletedFreeDetail;
import com.briverix.readingtea.activity.dictation.DetatilSearch;
import com.briverix.readingtea.activity.dictation.DictationFreeOver;
import com.briverix.readingtea.activity.dictation.SetUpDictation;
import com.briverix.readingtea.activity.dictation.StuCompletedDetailActivity;
import com.briverix.readingtea.activity.dictation.StuDictationCheckActivity;
import com.briverix.readingtea.activity.dictation.StuDictationFreedomActivity;
import com.briverix.readingtea.activity.dictation.StuDictationIndexActivity;
import com.briverix.readingtea.activity.dictation.StuFreedomErrorBookActivity;
import com.briverix.readingtea.activity.dictation.StuJudgeDictationActivity;
import com.briverix.readingtea.activity.dictation.StuStartDictationActivity;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.bean.FreeDictationWork;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.DictationManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

/** Dictation (听写) for a student of class 202 (seed homework 4901 语文, 4902 英语). */
@RunWith(RobolectricTestRunner.class)
public class DictationStudentTest {

    /**
     * A new server per test, as JUnit builds a new instance for each test; stop closes it after
     * each one.
     */
    private final StubServer server = Backend.start();

    @Before
    public void sound() {
        // MediaInfo(1000, 0) gives each source a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The student's row of a seed homework. */
    private String dispose(String workid) {
        // Returns the dispose id of person 2005 for that work, and fails with the workid as
        // message if the seed has none.
        for (JsonObject d : server.store().where("dictationDisposes", "workid", workid)) {
            if ("2005".equals(Store.str(d, "personId"))) {
                return Store.str(d, "id");
            }
        }
        throw new AssertionError(workid);
    }

    /** Hands homework 4901 in straight to the server: 早晨 right, 绒球 wrong, 荒野 right. */
    private String handIn() {
        String id = dispose("4901");
        // Each listenWords entry is word id, word id and mark joined by "@"; mark 1 is right and 2
        // wrong, as the detail test's 正确 and 错误 show, so two of three right gives 67.
        Backend.post(server.url("study/ListeningAction.a"), "id=" + id + "&personId=2005&listenWords=4111@4111@1,4112@4112@2,4121@4121@1");
        return id;
    }

    /** The shown row (of a list or grid) that holds the text. */
    static View row(AdapterView<?> list, String text) {
        // Rows appear after an asynchronous load, so the wait comes first; find runs again to
        // return the view because waitFor returns nothing.
        Backend.waitFor(() -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(AdapterView<?> list, String text) {
        // Only the children laid out now are searched, not all adapter items, so an off-screen row
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean has(View view, String text) {
        // && binds tighter than ||: a TextView matches when its text contains the string, any view
        // when its content description equals it exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                || text.equals(view.getContentDescription())) {
            return true;
        }
        // Descends into groups until some child matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static Intent tap(Activity activity, AdapterView<?> list, String text) {
        View row = row(list, text);
        // The position comes from the view itself and the id is 0; the returned intent is whatever
        // the click started, null if nothing.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitShown(Activity activity, String text) {
        // Waits until the whole screen dump contains the text, wherever it is shown.
        Backend.waitFor(() -> Backend.screen(activity).contains(text));
    }

    @Test
    public void hubShowsPointsRankAndUnread() {
        Backend.loginAs(server, "stu2001");
        // Stores 2 under the key named by shared_key_dictationNum, which the hub shows as a
        // TextView whose line in the dump is just 2.
        CommonUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.shared_key_dictationNum), 2).commit();
        Activity hub = Robolectric.setupActivity(StuDictationIndexActivity.class);
        // 2分 comes from a reply, so it marks the point where all checked texts are filled.
        waitShown(hub, "2分");
        String screen = Backend.screen(hub);
        assertTrue(screen, screen.contains("第1名") && screen.contains("听写作业") && screen.contains("TextView: 2\n"));
    }

    @Test
    public void hubOpensThePointsRanking() {
        Backend.loginAs(server, "stu2001");
        Activity hub = Robolectric.setupActivity(StuDictationIndexActivity.class);
        hub.findViewById(R.id.dictation_layout).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(IntegrationRankingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("听写积分排名", next.getStringExtra("titleRanking"));
        // endsWith leaves out the server's base URL; the path must carry studentIntegralDetail,
        // personId 2001 and type 2000.
        assertTrue(next.getStringExtra("urlDetail").endsWith("/study/IntegralRankingAction.a?studentIntegralDetail&personId=2001&type=2000"));
        hub.findViewById(R.id.dictation_txt1).performClick();
        assertEquals(StuDictationFreedomActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsUnfinishedAndFinishedHomework() {
        Backend.loginAs(server, "stu2005");
        // After handIn, 4901 is finished, so 4902 is the only unfinished homework.
        String done = handIn();
        Activity list = Robolectric.setupActivity(StuDictationCheckActivity.class);
        Intent start = tap(list, list.findViewById(R.id.complete_list), "Unit 1 单词听写");
        assertEquals(StuStartDictationActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(dispose("4902"), start.getStringExtra("disposeid"));
        // The start screen gets 4902's dispose id and subType "33".
        assertEquals("33", start.getStringExtra("subType"));
        // The finished 4901 homework title must be gone from the unfinished list.
        assertFalse(Backend.screen(list).contains("第一单元词语听写"));
        list.findViewById(R.id.stu_title1_finish).performClick();
        // The finished row is found by the 67% that handIn produced.
        Intent detail = tap(list, list.findViewById(R.id.completed_list), "67%");
        assertEquals(StuCompletedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(done, detail.getStringExtra("disposeid"));
    }

    @Test
    public void showsTheHomeworkAndStartsTheWords() {
        Backend.loginAs(server, "stu2005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuStartDictationActivity.class)
                .putExtra("disposeid", dispose("4901")).putExtra("subType", "1");
        Activity start = Robolectric.buildActivity(StuStartDictationActivity.class, intent).setup().get();
        waitShown(start, "第一单元词语听写");
        // The homework's set time is shown as it comes from the seed.
        assertTrue(Backend.screen(start).contains("2026-03-05 08:00:00"));
        // Flipping the toggle before starting makes the word screen's intent carry isAuto true and
        // interval 5.
        start.findViewById(R.id.mTogBtn).performClick();
        start.findViewById(R.id.start_button).performClick();
        Intent words = shadowOf(start).getNextStartedActivity();
        assertEquals(SetUpDictation.class.getName(), words.getComponent().getClassName());
        assertTrue(words.getBooleanExtra("isAuto", false));
        assertEquals(5, words.getIntExtra("interval", 0));
        // The words travel as a JSON string under "Works"; 绒球 is one of them.
        assertTrue(words.getStringExtra("Works").contains("绒球"));
    }

    @Test
    public void refusesAHomeworkWithoutWords() {
        Backend.loginAs(server, "stu2005");
        // For dispose id 999 the start screen is expected to get no words.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuStartDictationActivity.class).putExtra("disposeid", "999");
        Activity start = Robolectric.buildActivity(StuStartDictationActivity.class, intent).setup().get();
        // Waiting for the label ensures the reply was handled before the start button is tapped.
        waitShown(start, "布置时间:");
        start.findViewById(R.id.start_button).performClick();
        assertEquals("没有试题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsTheAutoToggleFlippedBeforeTheReply() {
        Backend.loginAs(server, "stu2005");
        CountDownLatch flipped = new CountDownLatch(1);
        // The original handler is kept and wrapped, so the reply itself is unchanged and only held
        // back.
        StubServer.Handler seek = server.handler("/study/ListeningAction.a?seekMyWork");
        server.route("/study/ListeningAction.a?seekMyWork", r -> {
            // The server thread blocks here until the toggle has been flipped on the main thread.
            flipped.await();
            return seek.handle(r);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuStartDictationActivity.class).putExtra("disposeid", dispose("4901"));
        Activity start = Robolectric.buildActivity(StuStartDictationActivity.class, intent).setup().get();
        start.findViewById(R.id.mTogBtn).performClick();
        // Releasing the reply after the flip checks that the arriving reply does not reset the
        // toggle.
        flipped.countDown();
        waitShown(start, "第一单元词语听写");
        start.findViewById(R.id.start_button).performClick();
        // The flip made before the reply must still reach the word screen as isAuto.
        assertTrue(shadowOf(start).getNextStartedActivity().getBooleanExtra("isAuto", false));
    }

    /** The dictation screen for homework 4901, as the start screen hands it over. */
    private Intent words() {
        // Asks the server what the start screen would get and takes content.work, the JSON array
        // SetUpDictation reads from "Works".
        String reply = Backend.post(server.url("study/ListeningAction.a?seekMyWork"), "id=" + dispose("4901"));
        String work = com.google.gson.JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("content").get("work").toString();
        return new Intent(RuntimeEnvironment.getApplication(), SetUpDictation.class).putExtra("Works", work)
                .putExtra("disposeid", dispose("4901")).putExtra("subType", "1");
    }

    @Test
    public void playsTheWordsOneByOne() {
        Backend.loginAs(server, "stu2005");
        Activity play = Robolectric.buildActivity(SetUpDictation.class, words()).setup().get();
        String screen = Backend.screen(play);
        // The first of three words is shown with its pinyin by syllable.
        assertTrue(screen, screen.contains("1/3") && screen.contains("zǎo") && screen.contains("chen"));
        play.findViewById(R.id.next_btn).performClick();
        play.findViewById(R.id.next_btn).performClick();
        // Two taps on next reach the third and last word.
        assertTrue(Backend.screen(play).contains("3/3\n") && Backend.screen(play).contains("huāng"));
        play.findViewById(R.id.comp_btn).performClick();
        Intent judge = shadowOf(play).getNextStartedActivity();
        assertEquals(StuJudgeDictationActivity.class.getName(), judge.getComponent().getClassName());
        // The judge screen receives the three words as a Serializable list under "data".
        assertEquals(3, ((java.util.List<?>) judge.getSerializableExtra("data")).size());
    }

    @Test
    public void playsOnlyTheWordsItCouldRead() {
        Intent intent = words();
        com.google.gson.JsonArray work = com.google.gson.JsonParser.parseString(intent.getStringExtra("Works")).getAsJsonArray();
        // The third word loses wordDetail, and the screen then counts only the two words left.
        work.get(2).getAsJsonObject().remove("wordDetail");
        Activity play = Robolectric.buildActivity(SetUpDictation.class, intent.putExtra("Works", work.toString())).setup().get();
        assertTrue(Backend.screen(play).contains("1/2\n"));
    }

    @Test
    public void letsTheStudentHandInAgainAfterARefusal() {
        Backend.loginAs(server, "stu2005");
        Activity play = Robolectric.buildActivity(SetUpDictation.class, words()).setup().get();
        play.findViewById(R.id.comp_btn).performClick();
        Activity judge = Robolectric.buildActivity(StuJudgeDictationActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
        // Removing this dispose row makes the hand-in fail with 记录不存在.
        server.store().list("dictationDisposes").remove(server.store().byId("dictationDisposes", dispose("4901")));
        judge.findViewById(R.id.judge_btn).performClick();
        Backend.waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the hand-in button must take clicks again.
        assertTrue(judge.findViewById(R.id.judge_btn).isClickable());
    }

    @Test
    public void marksWrongWordsAddsAPhotoAndHandsIn() throws Exception {
        Backend.loginAs(server, "stu2005");
        // A 40×30 PNG in the public Pictures folder gives the gallery screen one image to pick.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "words.png"));
        Activity play = Robolectric.buildActivity(SetUpDictation.class, words()).setup().get();
        // Two nexts reach the last word, where comp_btn opens the judge screen.
        play.findViewById(R.id.next_btn).performClick();
        play.findViewById(R.id.next_btn).performClick();
        play.findViewById(R.id.comp_btn).performClick();
        Activity judge = Robolectric.buildActivity(StuJudgeDictationActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
        // Clicking 绒球's box is the only mark made, and the hand-in below scores 67, two of three.
        findBox(judge, "绒球").performClick();
        // The grid's add cell is found by the text or description 添加图片; dialog item 0 then opens
        // the gallery.
        tap(judge, judge.findViewById(R.id.news_imgGridView), "添加图片");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        Intent pick = shadowOf(judge).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(ShowImageActivity.class, pick).setup().get();
        View cell = row(gallery.findViewById(R.id.show_image_grid), "words.png");
        ((AdapterView<?>) gallery.findViewById(R.id.show_image_grid)).performItemClick(cell, 0, 0);
        gallery.findViewById(R.id.show_image_ok).performClick();
        // The gallery's result is handed to the judge screen by hand.
        shadowOf(judge).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The added picture's cell is found by its full file path; tapping it opens the preview.
        Intent preview = tap(judge, judge.findViewById(R.id.news_imgGridView), new File(pictures, "words.png").getPath());
        Activity photo = Robolectric.buildActivity(PhotoActivity2.class, preview).setup().get();
        assertTrue(Backend.screen(photo).contains("1/1"));
        photo.findViewById(R.id.photo_back).performClick();
        // The preview's result code and intent go back to the judge screen as a return would.
        shadowOf(judge).receiveResult(preview, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        judge.findViewById(R.id.judge_btn).performClick();
        // The judge screen closes once the hand-in is done, so the score intent is read after
        // that.
        Backend.waitFor(judge::isFinishing);
        Intent score = shadowOf(judge).getNextStartedActivity();
        assertEquals("67", score.getStringExtra("accuracy"));
        JsonObject row = server.store().byId("dictationDisposes", dispose("4901"));
        assertEquals("67", Store.str(row, "accuracy"));
        assertEquals(1, row.getAsJsonArray("images").size());
        // The hand-in stores 67 and one image on the dispose row and adds one points row for 2005.
        assertEquals(1, server.store().where("points", "personId", "2005").size());
        Activity over = Robolectric.buildActivity(DictationFreeOver.class, score).setup().get();
        assertTrue(Backend.screen(over).contains("本次答题正确率为67%\n要继续努力呦~ ~"));
        // a picture picked from the album on the score page is shown in its own frame
        over.findViewById(R.id.camera_iv).performClick();
        // draw_btn in the popup starts the album pick, answered with the test picture's file Uri.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.draw_btn).performClick();
        shadowOf(over).receiveResult(shadowOf(over).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(pictures, "words.png"))));
        // The picked picture is added as one child of ll_show.
        assertEquals(1, ((ViewGroup) over.findViewById(R.id.ll_show)).getChildCount());
    }

    private static CheckBox findBox(Activity judge, String word) {
        View row = row(judge.findViewById(R.id.judge_word_list), word);
        // Among the row's touchables only a CheckBox whose own text equals the word counts;
        // otherwise the test fails naming the word.
        for (View v : row.getTouchables()) {
            if (v instanceof CheckBox && word.equals(((CheckBox) v).getText().toString())) {
                return (CheckBox) v;
            }
        }
        throw new AssertionError(word);
    }

    @Test
    public void showsAFinishedHomeworkWithItsMarks() {
        Backend.loginAs(server, "stu2005");
        String id = handIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuCompletedDetailActivity.class).putExtra("disposeid", id);
        Activity detail = Robolectric.buildActivity(StuCompletedDetailActivity.class, intent).setup().get();
        waitShown(detail, "67%");
        // The row text puts four spaces between the word and its mark.
        row(detail.findViewById(R.id.free_detatil_list), "绒球    错误");
        assertTrue(Backend.screen(detail).contains("早晨    正确"));
    }

    @Test
    public void makesAFreePracticeAndStartsIt() {
        Backend.loginAs(server, "stu2005");
        handIn();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<StuDictationFreedomActivity> screen = Robolectric.buildActivity(StuDictationFreedomActivity.class).setup();
        Activity free = screen.get();
        free.findViewById(R.id.tx_right_btn).performClick();
        Intent book = shadowOf(free).getNextStartedActivity();
        assertEquals(StuFreedomErrorBookActivity.class.getName(), book.getComponent().getClassName());
        // Stands for the wrong-words book's result: word, rid, pinyin, sound path and subType.
        Intent picked = new Intent().putExtra("result", "绒球").putExtra("rids", "4112").putExtra("spell", "róng qiú")
                .putExtra("url", "/files/x.mp3").putExtra("subType", "1");
        shadowOf(free).receiveResult(book, Activity.RESULT_OK, picked);
        // The new free practice row starts a screen with isFreeWork, and its disposeid is the work
        // id saved in the local database.
        Intent start = tap(free, free.findViewById(R.id.complete_list), "绒球");
        assertTrue(start.getBooleanExtra("isFreeWork", false));
        String workId = start.getStringExtra("disposeid");
        assertEquals("绒球", DictationManager.getInstance(free).getFreeDictationListByWorkId(workId).get(0).word);
        // %23 is "#", so listenWords is 绒球#4112#1, one word marked right, which lists as 100%.
        Backend.post(server.url("study/ListeningActionThree.a"), "id=" + workId + "&personId=2005&listenWords=绒球%234112%231");
        // Pausing and resuming makes the screen reload, so the handed-in practice leaves the open
        // list.
        screen.pause().resume();
        Backend.waitFor(() -> ((AdapterView<?>) free.findViewById(R.id.complete_list)).getCount() == 0);
        free.findViewById(R.id.stu_title1_finish).performClick();
        Intent done = tap(free, free.findViewById(R.id.completed_list), "100%");
        assertEquals(CompletedFreeDetail.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void picksWordsOfTheWrongWordsBook() {
        Backend.loginAs(server, "stu2005");
        handIn();
        Activity book = Robolectric.setupActivity(StuFreedomErrorBookActivity.class);
        // Waits until no shown dialog is still showing, so the tree is read only after loading.
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        View word = row(book.findViewById(R.id.id_tree), "绒球");
        word.findViewById(R.id.tree_item_check).performClick();
        // Only wrong words are listed, and 早晨 was marked right.
        assertFalse(Backend.screen(book).contains("早晨"));
        book.findViewById(R.id.right_btn).performClick();
        Intent result = shadowOf(book).getResultIntent();
        assertEquals("绒球", result.getStringExtra("result"));
        assertEquals("4112", result.getStringExtra("rids"));
        // The result carries the ticked word, its rid and its pinyin.
        assertEquals("róng qiú", result.getStringExtra("spell"));
    }

    @Test
    public void showsTheWordsOfAFreePractice() {
        // The practice is put straight into the local database under work id 77, with no login and
        // no server call.
        DictationManager.getInstance(RuntimeEnvironment.getApplication()).addFreeDictationWork(new FreeDictationWork("77", "4112", "绒球", "róng qiú", "/files/x.mp3"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletedFreeDetail.class).putExtra("workId", "77");
        Activity detail = Robolectric.buildActivity(CompletedFreeDetail.class, intent).setup().get();
        View word = row(detail.findViewById(R.id.stu_mywork_list), "绒球");
        assertTrue(Backend.screen(detail).contains("róng") && Backend.screen(detail).contains("qiú"));
        // Playing relies on sound() making the media source prepare.
        word.findViewById(R.id.play_iv).performClick();
    }

    @Test
    public void detailPageShowsItsLabelsAndGoesBack() {
        Activity detail = Robolectric.setupActivity(DetatilSearch.class);
        // This screen shows its labels without any intent extras.
        assertTrue(Backend.screen(detail).contains("本次答题正确率:"));
        detail.findViewById(R.id.detatil_search_back_button).performClick();
        assertTrue(detail.isFinishing());
    }
}
