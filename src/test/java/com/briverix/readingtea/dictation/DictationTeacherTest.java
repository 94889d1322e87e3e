/*
 * Drives the teacher's dictation screens under Robolectric against a stub server that each test
 * instance starts and that is logged in as teacher1 before every test. Screens are not navigated
 * for real: each one is built from the intent the previous screen started, and picked results are
 * handed back with receiveResult, so steps run in the order a user would take them. Assertions
 * read toasts, the text shown on screen and the records the stub store holds after the app's
 * requests. Tests that need a student switch login partway through, and handIn posts a submission
 * straight to the server instead of going through the student screens.
 */
package com.briverix.readingtea.dictation;

import static com.briverix.readingtea.dictation.DictationStudentTest.row;
import static com.briverix.readingtea.dictation.DictationStudentTest.tap;
import static com.briverix.readingtea.dictation.DictationStudentTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.Activity_ErrorPerson;
import com.briverix.readingtea.activity.Record_select_tree;
import com.briverix.readingtea.activity.dictation.RecordedPhraseActivity;
import com.briverix.readingtea.activity.dictation.StuFreedomErrorBookActivity;
import com.briverix.readingtea.activity.dictation.TeaDictationDetailActivity;
import com.briverix.readingtea.activity.dictation.StuDictationCheckActivity;
import com.briverix.readingtea.activity.dictation.StuStartDictationActivity;
import com.briverix.readingtea.activity.dictation.TeaDictationSelectTreeActivity;
import com.briverix.readingtea.activity.dictation.TeaDictationSetHomeWork;
import com.briverix.readingtea.activity.search.SearchActivity;
import com.briverix.readingtea.record.wicess.record.RecordXFActivity;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.Store;
import stubserver.StubServer;

/** Dictation (听写) for teacher1: setting homework of words picked in the lessons, picking a lesson alone (in the teacher's and a student's word picker), word groups recorded into a lesson, a homework's results. */
@RunWith(RobolectricTestRunner.class)
public class DictationTeacherTest {

    /**
     * Application context used for intents and for the "config" preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test method, so each test gets its own freshly started stub
     * server.
     */
    private final StubServer server = Backend.start();

    @Before
    public void login() {
        // Tests that act as a student call loginAs again later and keep that login to the end.
        Backend.loginAs(server, "teacher1");
    }

    @After
    public void stop() {
        // Runs after each test, failed ones included.
        server.stop();
    }

    /** The screen an office-page link opens. */
    private Intent office(String key) {
        // The office page is a web view given the key's URL under ice/app/ with userId=1001; setup
        // runs it through its lifecycle, and the native screen it starts is read back as the next
        // started activity, which is null if the page opened nothing.
        Activity web = Robolectric.buildActivity(OtherWebViewActivity.class,
                new Intent(ctx, OtherWebViewActivity.class).putExtra("url", server.url("ice/app/" + key + "?userId=1001"))).setup().get();
        return shadowOf(web).getNextStartedActivity();
    }

    /** The last textbook chosen in a tree screen (its prefix of the "config" preferences), so it loads at once. */
    private void chosen(String prefix, String type) {
        // commit writes synchronously, so the keys exist before the tree screen is built; with
        // prefix "ting-xie-" the keys are ting-xie-type, ting-xie-publisher and ting-xie-grade.
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(prefix + "type", type)
                .putString(prefix + "publisher", "人教版").putString(prefix + "grade", "三年级上册").commit();
    }

    private JsonObject group(String name) {
        // Looks up a word group the app uploaded by its name field in the store's dictationGroups.
        return server.store().find("dictationGroups", "name", name);
    }

    /** Ticks the tree's leaf that shows exactly the word. */
    private static void tick(ListView tree, String word) {
        // Waits for the row because the tree fills in asynchronously, then clicks the check box
        // inside the row that holds the label, reached through the label's parent.
        Backend.waitFor(() -> Backend.find(tree, word) != null);
        ((View) Backend.find(tree, word).getParent()).findViewById(R.id.tree_item_check).performClick();
    }

    @Test
    public void setsHomeworkOfPickedWordsThatStudentsStartAndTheSearchFinds() {
        // Seeds the textbook so the word picker opens already loaded.
        chosen("ting-xie-", "1");
        Intent open = office("dictation");
        assertEquals(TeaDictationSetHomeWork.class.getName(), open.getComponent().getClassName());
        Activity set = Robolectric.buildActivity(TeaDictationSetHomeWork.class, open).setup().get();
        // Submitting with nothing chosen must complain about classes first; the word check only
        // comes once classes are picked.
        set.findViewById(R.id.dictation_set_submit).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.dictation_set_classes).performClick();
        // The class picker is a popup window, so it is reached through the application's latest
        // popup rather than through the activity.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView classes = picker.findViewById(R.id.level_listview);
        // Picks the first two classes; they show up later in the search result as 二年级1班 and 三年级2班.
        for (int i = 0; i < 2; i++) {
            classes.performItemClick(classes.getAdapter().getView(i, null, classes), i, 0);
        }
        picker.findViewById(R.id.ok_btn).performClick();
        set.findViewById(R.id.dictation_set_submit).performClick();
        assertEquals("请选择词语", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.dictation_set_select).performClick();
        Intent pick = shadowOf(set).getNextStartedActivity();
        Activity tree = Robolectric.buildActivity(TeaDictationSelectTreeActivity.class, pick).setup().get();
        ListView list = tree.findViewById(R.id.id_tree);
        // Tapping a lesson opens its words; the first lesson is tapped again after its word is
        // ticked, then two words are ticked in the second lesson.
        tap(tree, list, "大青树下的小学");
        tick(list, "坪坝");
        tap(tree, list, "大青树下的小学");
        tap(tree, list, "铺满金色巴掌的水泥道");
        tick(list, "水泥");
        tick(list, "书包");
        tree.findViewById(R.id.right_btn).performClick();
        // Hands the tree's result intent back to the homework screen as if the user had returned
        // from the picker.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        set.findViewById(R.id.dictation_set_submit).performClick();
        // Saving is asynchronous; the screen finishes once the server answers.
        Backend.waitFor(set::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The third points record for person 1001 is the one written for setting this homework.
        assertEquals("布置听写作业", Store.str(server.store().where("points", "personId", "1001").get(2), "ruleInstruction"));

        // The search screen is opened with seacherType "2000", and submitting the query 水泥 must
        // list the new homework with all three words and both classes.
        Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent(ctx, SearchActivity.class).putExtra("seacherType", "2000")).setup().get();
        ((SearchView) search.findViewById(R.id.search_search)).setQuery("水泥", true);
        waitShown(search, "坪坝,水泥,书包\nTextView: (二年级1班,三年级2班)\nTextView: 0/6");
        // Switches to a student so the same homework can be checked from the student side.
        Backend.loginAs(server, "stu2001");
        Activity works = Robolectric.setupActivity(StuDictationCheckActivity.class);
        // tap returns the intent the tapped row started, which then opens the start screen.
        Intent intent = tap(works, works.findViewById(R.id.complete_list), "坪坝,水泥,书包");
        Activity start = Robolectric.buildActivity(StuStartDictationActivity.class, intent).setup().get();
        waitShown(start, "坪坝,水泥,书包");
        start.findViewById(R.id.start_button).performClick();
        // The start screen passes its words on in the "Works" extra with pinyin, so 书包 must appear
        // as shū bāo.
        assertTrue(shadowOf(start).getNextStartedActivity().getStringExtra("Works").contains("shū bāo"));
    }

    @Test
    public void wordPickersRefuseALessonAlone() {
        chosen("ting-xie-", "1");
        // The teacher's picker is built while still logged in as teacher1, before the switch to
        // the student.
        Activity tree = Robolectric.setupActivity(TeaDictationSelectTreeActivity.class);
        Backend.loginAs(server, "stu2005");
        // Hands in homework 4901 with a wrong word before the error book screen is opened.
        handIn();
        Activity book = Robolectric.setupActivity(StuFreedomErrorBookActivity.class);
        // Waits until every loading dialog shown so far has closed, so the error book's tree is
        // filled in.
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        for (Activity picker : new Activity[]{tree, book}) {
            // Ticks the lesson row itself rather than one of its words; both pickers must refuse
            // it, show the toast and stay open.
            row(picker.findViewById(R.id.id_tree), "大青树下的小学").findViewById(R.id.tree_item_check).performClick();
            picker.findViewById(R.id.right_btn).performClick();
            assertFalse(picker.isFinishing());
            assertEquals("请选择准确的词语", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void picksTheLessonToFileARecordingUnder() {
        Activity phrase = Robolectric.buildActivity(RecordedPhraseActivity.class, office("recordPhrase")).setup().get();
        phrase.findViewById(R.id.recored_phrase_upload_ly_et).performClick();
        Activity tree = Robolectric.buildActivity(Record_select_tree.class, shadowOf(phrase).getNextStartedActivity()).setup().get();
        tree.findViewById(R.id.upload_subject_tv).performClick();
        // The subject is chosen from a popup list; the lesson tree then fills in for 语文.
        tap(tree, (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "语文");
        row(tree.findViewById(R.id.ly_tree_list), "花的学校").findViewById(R.id.tree_item_check).performClick();
        tree.findViewById(R.id.upload_ly_btn).performClick();
        // The picked lesson comes back as treeId "412" with its title as TreeText.
        assertEquals("412", shadowOf(tree).getResultIntent().getStringExtra("treeId"));
        assertEquals("花的学校", shadowOf(tree).getResultIntent().getStringExtra("TreeText"));
        // A newly built picker must show 花的学校 without the subject being chosen again.
        row(Robolectric.setupActivity(Record_select_tree.class).findViewById(R.id.ly_tree_list), "花的学校");
    }

    /** Hands the lesson 花的学校 back to a screen that asked for it. */
    private static void lesson(Activity screen, int field) {
        // Asserts the field opens Record_select_tree, then skips that screen by handing back
        // lesson 412 directly.
        screen.findViewById(field).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Record_select_tree.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("treeId", "412").putExtra("TreeText", "花的学校"));
    }

    @Test
    public void recognizesSavesAndUploadsAWordGroup() {
        Activity rec = Robolectric.setupActivity(RecordXFActivity.class);
        lesson(rec, R.id.recored_phrase_upload_ly_tv);
        // Recognition shows a dialog with a text field; confirming the typed words fills the
        // screen with their pinyin.
        rec.findViewById(R.id.btn_recognize).performClick();
        AlertDialog listen = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(listen).getView()).setText("荒野 口笛");
        listen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitShown(rec, "huāng yě kǒu dí");
        rec.findViewById(R.id.btn_ok).performClick();
        // The first press on ok shows a dialog and sets mp3Name in the result; only after the
        // second press must the mp3 exist under audio/ in external storage.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("荒野 口笛", shadowOf(rec).getResultIntent().getStringExtra("mp3Name"));
        rec.findViewById(R.id.btn_ok).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "audio/荒野 口笛.mp3").exists());
        rec.findViewById(R.id.recored_phrase_upload_btn).performClick();
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject group = group("荒野 口笛");
        assertEquals("412", Store.str(group, "lessonId"));
        // The uploaded group lists the two words in typed order, with ids 4121 and 4122 in lesson
        // 412.
        assertEquals("[{\"word\":\"荒野\",\"wordid\":\"4121\"},{\"word\":\"口笛\",\"wordid\":\"4122\"}]", group.get("words").toString());
        // The audio the app uploaded must reach the store as a non-empty file.
        assertTrue(server.store().file(Store.str(group, "url")).length > 0);
    }

    @Test
    public void uploadsTheRecordedWordGroupToALesson() throws Exception {
        Intent open = office("recordPhrase");
        Activity phrase = Robolectric.buildActivity(RecordedPhraseActivity.class, open).setup().get();
        phrase.findViewById(R.id.recored_phrase_upload_btn).performClick();
        // Uploading checks the lesson before the recording, so each missing piece gives its own
        // toast in that order.
        assertEquals("请选择录音节点", ShadowToast.getTextOfLatestToast());
        lesson(phrase, R.id.recored_phrase_upload_ly_et);
        phrase.findViewById(R.id.recored_phrase_upload_btn).performClick();
        assertEquals("请录词组", ShadowToast.getTextOfLatestToast());
        phrase.findViewById(R.id.recored_phrase_start_redio_tv).performClick();
        Intent record = shadowOf(phrase).getNextStartedActivity();
        assertEquals(RecordXFActivity.class.getName(), record.getComponent().getClassName());
        // A small file with a few bytes of content is written where the recorder would leave its
        // output, so the upload has something to send.
        File mp3 = new File(Environment.getExternalStorageDirectory(), "audio/新词.mp3");
        mp3.getParentFile().mkdirs();
        Files.write(mp3.toPath(), new byte[]{(byte) 0xFF, (byte) 0xF3, 0x28, (byte) 0xC0});
        // Hands back the recorder's result with the file's path and the group's name.
        shadowOf(phrase).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("pathMp3", mp3.getPath()).putExtra("mp3Name", "新词"));
        assertTrue(Backend.screen(phrase).contains(mp3.getPath()));
        phrase.findViewById(R.id.recored_phrase_upload_btn).performClick();
        Backend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("412", Store.str(group("新词"), "lessonId"));
        // A successful upload deletes the local mp3.
        assertFalse(mp3.exists());
    }

    /** 孙浩然 (stu2005) hands homework 4901 in straight to the server: 绒球 wrong. */
    private void handIn() {
        String dispose = null;
        // Keeps the id of the last dispose record for person 2005 whose workid is 4901; if none
        // matches, dispose stays null and the post sends id=null.
        for (JsonObject d : server.store().where("dictationDisposes", "personId", "2005")) {
            dispose = "4901".equals(Store.str(d, "workid")) ? Store.str(d, "id") : dispose;
        }
        // listenWords holds comma-separated entries of three @-separated fields each, one per word
        // of the homework.
        Backend.post(server.url("study/ListeningAction.a"), "id=" + dispose + "&personId=2005&listenWords=4111@4111@1,4112@4112@2,4121@4121@1");
    }

    @Test
    public void homeworkDetailCountsWrongWordsAndNamesTheStudents() {
        handIn();
        // Creates a free work for person 2007 with rid 4112 and reads its new workid from
        // content.workid of the JSON reply.
        String free = JsonParser.parseString(Backend.post(server.url("study/ListeningActionThree.a?saveFreedomWork"), "id=2007&rids=4112&subType=1"))
                .getAsJsonObject().getAsJsonObject("content").get("workid").getAsString();
        // %23 is a URL-encoded '#', so listenWords arrives as 绒球#4112#2.
        Backend.post(server.url("study/ListeningActionThree.a"), "id=" + free + "&personId=2007&listenWords=绒球%234112%232");
        Intent intent = new Intent(ctx, TeaDictationDetailActivity.class).putExtra("workid", "4901").putExtra("cscope", "三年级2班");
        Activity detail = Robolectric.buildActivity(TeaDictationDetailActivity.class, intent).setup().get();
        // The detail screen for homework 4901 in 三年级2班 must show 1/2.
        waitShown(detail, "1/2");
        // Only the homework submission counts towards 绒球; the free work's answer on the same word
        // must not add a second person.
        Intent names = tap(detail, detail.findViewById(R.id.free_detatil_list), "绒球    错1人");
        assertEquals(Activity_ErrorPerson.class.getName(), names.getComponent().getClassName());
        // The title starts with the class passed as cscope.
        assertTrue(((TextView) detail.findViewById(R.id.search_title_textview)).getText().toString().startsWith("三年级2班"));
        Activity persons = Robolectric.buildActivity(Activity_ErrorPerson.class, names).setup().get();
        row(persons.findViewById(R.id.error_list_person), "孙浩然");
        // The free work's student must not be listed among those who got 绒球 wrong.
        assertFalse(Backend.screen(persons).contains("吴俊杰"));
        // A word nobody got wrong still opens the list, which then shows 没有学生.
        Intent none = tap(detail, detail.findViewById(R.id.free_detatil_list), "早晨    错0人");
        row(Robolectric.buildActivity(Activity_ErrorPerson.class, none).setup().get().findViewById(R.id.error_list_person), "没有学生");
    }
}
