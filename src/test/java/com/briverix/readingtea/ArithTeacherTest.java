/*
 * Drives the teacher screens for arithmetic homework against a stub server: choosing classes,
 * picking bank equations, generating equations by topic and count, and reading results. It also
 * offers static helpers that the student tests share. These helpers save a homework, find a
 * student's disposal and submit answers by posting forms straight to the server, and next opens
 * the screen another one launched. Screens are linked by taking the intent a screen started and
 * building the target from it, and results go back through receiveResult. Every check reads either
 * the rendered text or the records held in the server's store.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briverix.readingtea.activity.arithmetic.ArithWork_Detatil;
import com.briverix.readingtea.activity.arithmetic.CreateMath;
import com.briverix.readingtea.activity.arithmetic.OneArithmetic;
import com.briverix.readingtea.activity.arithmetic.OneStuWork;
import com.briverix.readingtea.activity.arithmetic.SelectMath;
import com.briverix.readingtea.activity.arithmetic.TeaSetHomeWork;
import com.briverix.readingtea.bean.ClassLevel;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Store;
import stubserver.StubServer;

/** Arithmetic (口算), teacher side: set a homework with bank or generated equations, see results. */
@RunWith(RobolectricTestRunner.class)
public class ArithTeacherTest {

    /**
     * A new server for each test, so the store holds only seed data plus what that test writes.
     * The static helpers below rely on this by taking the first record they find.
     */
    private final StubServer server = Backend.start();

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the screen that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the last intent the source screen started and removes it from the queue, so each
        // started screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the very intent passes along its extras, such as workid, to the new
        // screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Ticks the tree row at a position (its box, as a tap does). */
    static void tick(ListView tree, int position) {
        ((CheckBox) tree.getAdapter().getView(position, null, tree).findViewById(R.id.tree_item_check)).performClick();
    }

    /** The class picker of the set-homework screen, opened. */
    private static PopupWindow classPicker(Activity tea) {
        // Tapping the class field opens a popup; it is read from the application as the most
        // recent popup window.
        tea.findViewById(R.id.arithmetic_bj_edit).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A homework of the bank's 6×7 and 56÷8 (第一周口算, no time limit) for class 201; returns the work id. */
    static String homework(StubServer server) {
        // Posts the save form the set-homework screen sends, with user id 1001, bank equations
        // E49101 and E49201, class 201 and an empty timeLimit.
        Backend.post(server.url("study/ArithmeticAction.a?doSaveThree"), "id=1001&rids=E49101,E49201&cids=201&timeLimit=&remark=%E7%AC%AC%E4%B8%80%E5%91%A8%E5%8F%A3%E7%AE%97&taskType=1");
        // Takes the first work in the store, so this is meant to run once per fresh server.
        return Store.str(server.store().list("arithWorks").get(0).getAsJsonObject(), "id");
    }

    /** The student's disposal of the homework (the id the student screens send). */
    static String dispose(StubServer server, String stuId) {
        // Takes the student's first disposal, which holds only while a single homework exists.
        return Store.str(server.store().where("arithDisposes", "stuId", stuId).get(0), "id");
    }

    /** Submits a student's answers ("42,8") to the homework as the keypad screen does. */
    static void answer(StubServer server, String work, String stuId, String answers) {
        // The equations come back in saved order, so the first answer goes with 6×7 and the second
        // with 56÷8. Only two are sent, so answers needs two comma-separated values.
        List<JsonObject> eqs = server.store().where("arithWorkEquations", "workId", work);
        Backend.post(server.url("study/ArithmeticAction.a?saveMyWork"), "usedTime=01-05&id=" + dispose(server, stuId)
                + "&answers=" + answers + "&hiddenAnswers=" + Store.str(eqs.get(0), "id") + "," + Store.str(eqs.get(1), "id"));
    }

    @Test
    public void teacherSetsHomeworkWithBankEquationsFromTheOfficePage() {
        // Logs in as a teacher, whose saved account the screens read.
        Backend.loginAs(server, "teacher1");
        Intent link = new Intent().putExtra("url", server.url("ice/app/arithmetic?userId=1001"));
        // The web page at that URL starts the set-homework screen, which next takes over from the
        // web view.
        TeaSetHomeWork tea = next(Robolectric.buildActivity(OtherWebViewActivity.class, link).setup().get(), TeaSetHomeWork.class);
        PopupWindow picker = classPicker(tea);
        ListView classes = picker.getContentView().findViewById(R.id.level_listview);
        // Picks the first class; OK then writes its name into the class field.
        classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
        picker.getContentView().findViewById(R.id.ok_btn).performClick();
        assertEquals("二年级1班", ((TextView) tea.findViewById(R.id.arithmetic_bj_edit)).getText().toString());

        tea.findViewById(R.id.arithmetic_select_btn).performClick();
        Intent ask = shadowOf(tea).getNextStartedActivity();
        SelectMath select = Robolectric.buildActivity(SelectMath.class, ask).setup().get();
        ListView tree = select.findViewById(R.id.arithtree_list);
        Backend.waitFor(() -> tree.getAdapter() != null);
        assertEquals(2, tree.getAdapter().getCount());
        // Clicking row 1 opens that group, and its equations then sit at rows 2 and 3, the ones
        // ticked next.
        tree.performItemClick(null, 1, 1);// 表内乘法和除法
        tick(tree, 2);
        tick(tree, 3);
        select.findViewById(R.id.arithtree_ok_bt).performClick();
        assertEquals("6×7,56÷8", shadowOf(select).getResultIntent().getStringExtra("result"));
        // Results between screens built on their own are not delivered by themselves, so the
        // select screen's result is handed to the set-homework screen here.
        shadowOf(tea).receiveResult(ask, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("6×7,56÷8", ((TextView) tea.findViewById(R.id.arithmetic_ss_et)).getText().toString());

        ((EditText) tea.findViewById(R.id.arithmetic_limit)).setText("5");
        ((EditText) tea.findViewById(R.id.arithmetic_sm_edit)).setText("第一周口算");
        // The screen finishes only after the save reply, so waiting for isFinishing also waits for
        // the server.
        tea.findViewById(R.id.arithmetic_right_button).performClick();
        Backend.waitFor(tea::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject work = server.store().list("arithWorks").get(0).getAsJsonObject();
        // Class, name and the limit of 5 are stored as typed; an empty limit would be stored
        // empty, as in homework.
        assertEquals("201 第一周口算 5", Store.str(work, "classId") + " " + Store.str(work, "name") + " " + Store.str(work, "timeLimit"));
        // The store keeps ÷ as \div.
        assertEquals("56\\div8", Store.str(server.store().where("arithWorkEquations", "workId", Store.str(work, "id")).get(1), "equation"));
        // The save writes four disposal records for the work.
        assertEquals(4, server.store().where("arithDisposes", "workId", Store.str(work, "id")).size());
    }

    @Test
    public void theLastClassesComeBackTickedAndEquationsAreNeeded() {
        Backend.loginAs(server, "teacher1");
        // Saves a previously chosen class before the screen is created, so the picker opens with
        // it ticked. commit writes at once, and mode 0 is private mode.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("bzksCid", "202").putString("bzksCname", "三年级2班").commit();
        TeaSetHomeWork tea = Robolectric.setupActivity(TeaSetHomeWork.class);
        PopupWindow picker = classPicker(tea);
        ListView classes = picker.getContentView().findViewById(R.id.level_listview);
        // Row 1 of the picker is the saved class 202.
        assertTrue(((ClassLevel) classes.getAdapter().getItem(1)).isIschecked());
        picker.getContentView().findViewById(R.id.ok_btn).performClick();
        assertFalse(picker.isShowing());
        // Saving with a class chosen but no equations stops at a toast and sends nothing.
        tea.findViewById(R.id.arithmetic_right_button).performClick();
        assertEquals("请选择算式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherGeneratesEquationsByTopicAndCount() {
        Backend.loginAs(server, "teacher1");
        CreateMath create = Robolectric.setupActivity(CreateMath.class);
        ListView tree = create.findViewById(R.id.arithtree_listview);
        Backend.waitFor(() -> tree.getAdapter() != null);
        tick(tree, 4);// 表内乘法
        // The count field comes from a row view the adapter builds for position 4; the too-large
        // toast shows that text typed there reaches the picks.
        EditText count = tree.getAdapter().getView(4, null, tree).findViewById(R.id.create_count_et);
        count.setText("2000");
        // 2000 is refused before any request is sent.
        create.findViewById(R.id.arithtree_ok_btn).performClick();
        assertEquals("输入的算式数量过大", ShadowToast.getTextOfLatestToast());
        // Kept so the wait below can tell when the grade change has put in a new adapter.
        Object before = tree.getAdapter();
        create.findViewById(R.id.create_grade_tv).performClick();// the grade again: a new tree, no picks
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Backend.waitFor(() -> tree.getAdapter() != before);
        create.findViewById(R.id.arithtree_ok_btn).performClick();
        // With the new tree nothing is ticked, so OK is refused.
        assertEquals("请选择有效的题目", ShadowToast.getTextOfLatestToast());
        tick(tree, 4);
        // Looked up again because the tree has been rebuilt since the first count field was taken.
        count = tree.getAdapter().getView(4, null, tree).findViewById(R.id.create_count_et);
        count.setText("100");
        create.findViewById(R.id.arithtree_ok_btn).performClick();
        // Generation is confirmed in a dialog, which appears only after the reply arrives.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(create::isFinishing);
        JsonArray made = JsonParser.parseString(shadowOf(create).getResultIntent().getStringExtra("result")).getAsJsonArray();
        assertEquals(81, made.size());// 表内乘法 has 9×9 equations, fewer than asked
        Set<String> distinct = new HashSet<>();
        for (JsonElement e : made) {
            // Generated equations use *, split here as a regex, so for "6*7" the answer must be
            // 42.
            String[] ab = Store.str(e.getAsJsonObject(), "equation").split("\\*");
            assertEquals(Integer.parseInt(ab[0]) * Integer.parseInt(ab[1]), Integer.parseInt(Store.str(e.getAsJsonObject(), "answer")));
            // All 81 enames must differ, so no equation appears twice.
            distinct.add(Store.str(e.getAsJsonObject(), "ename"));
        }
        assertEquals(81, distinct.size());
        // Generated equations are also saved in the server's equation store.
        assertEquals("42", Store.str(server.store().find("arithEquations", "equation", "6*7"), "answer"));
    }

    @Test
    public void teacherSeesResultsByEquationAndByStudent() {
        Backend.loginAs(server, "teacher1");
        String work = homework(server);
        // Each student gets one equation right and one wrong, so every equation shows 50% and
        // every score is 50.0.
        answer(server, work, "2001", "42,8");
        answer(server, work, "2002", "41,7");
        // The workConNum extra is passed as the list screen would pass it, two of four.
        Intent open = new Intent().putExtra("workid", work).putExtra("workConNum", "2/4");
        ArithWork_Detatil detail = Robolectric.buildActivity(ArithWork_Detatil.class, open).setup().get();
        ListView equations = detail.findViewById(R.id.arith_detail_equations);
        Backend.waitFor(() -> equations.getAdapter() != null);
        assertTrue(Backend.screen(detail).contains("6×7  正确率:50%\nTextView: 56÷8  正确率:50%"));
        assertTrue(Backend.screen(detail).contains("李明  得分:50.0\nTextView: 张小雨  得分:50.0"));

        // Row 0 is 6×7, so the screen opened shows answer 42, with each student's answer marked
        // right or wrong.
        equations.performItemClick(null, 0, 0);
        OneArithmetic one = next(detail, OneArithmetic.class);
        Backend.waitFor(() -> Backend.screen(one).contains("正确答案:42"));
        assertTrue(Backend.screen(one).contains("李明\nTextView: 42\nTextView: 正确\nTextView: 张小雨\nTextView: 41\nTextView: 错误"));

        ListView students = detail.findViewById(R.id.arith_detail_students);
        // Row 0 is student 2001, who answered 8 to 56÷8, so the row shows the right answer 7 and
        // then 8.
        students.performItemClick(null, 0, 0);
        OneStuWork stu = next(detail, OneStuWork.class);
        Backend.waitFor(() -> Backend.screen(stu).contains("得分:50.0"));
        assertTrue(Backend.screen(stu).contains("李明"));
        assertTrue(Backend.screen(stu).contains("56÷8\nTextView: 7\nTextView: 8"));
    }
}
