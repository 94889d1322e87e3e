/*
 * Drives the student screens of an arithmetic homework against a stub server, under Robolectric.
 * Each test gets a fresh server, a homework of 6×7 and 56÷8 saved for class 201 through the
 * teacher helpers, and student 2001 logged in. Tests open screens with the intents the app itself
 * would send and tap views by id. They idle the main looper until server replies have landed, then
 * check both the rendered text and the records the server stored. redoRound builds on keypad, so
 * several tests start part-way through the homework.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.activity.StuArithWorksActivity;
import com.briverix.readingtea.activity.arithmetic.ArithPractice;
import com.briverix.readingtea.activity.arithmetic.ArithStartActivity;
import com.briverix.readingtea.activity.arithmetic.ErrorsBookActivity;
import com.briverix.readingtea.activity.arithmetic.StuCompleted;
import com.briverix.readingtea.activity.arithmetic.StuStartArithmeticWork;
import com.briverix.readingtea.bean.Arithmetic;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

/** Arithmetic (口算), student 2001 of class 201: lists, start, keypad, report, wrong-answers book. */
@RunWith(RobolectricTestRunner.class)
public class ArithStudentTest {

    /**
     * Created anew for each test, because JUnit builds a new instance per test method. Starting it
     * also points the app's base URLs at this server, so it must exist before any screen is built.
     */
    private final StubServer server = Backend.start();
    private String work;

    @Before
    public void homework() {
        // Saves the homework through the teacher-side post and keeps its work id, which the answer
        // and equation lookups below need.
        work = ArithTeacherTest.homework(server);
        Backend.loginAs(server, "stu2001");
    }

    /**
     * Stops each test's server, so no server outlives its test.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Clicks happen in the order given, so a keypad entry such as 4 then 2 reads as 42.
     */
    private static void tap(Activity screen, int... views) {
        for (int id : views) {
            screen.findViewById(id).performClick();
        }
    }

    /** Presses the dialog's 确定 (its button handler runs on the main looper). */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Without idling, the button's handler would not yet have run when the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start screen of the homework, loaded, and the keypad screen its 开始 opens. */
    private StuStartArithmeticWork keypad() {
        // The workid extra is the student's disposal id, not the work id, matching what the
        // unfinished list sends in studentSeesUnfinishedAndFinishedHomework.
        Intent open = new Intent().putExtra("workid", ArithTeacherTest.dispose(server, "2001")).putExtra("worktitle", "第一周口算");
        ArithStartActivity start = Robolectric.buildActivity(ArithStartActivity.class, open).setup().get();
        // Waits until the button is enabled before reading the summary: two equations and, because
        // the homework was saved with an empty timeLimit, no limit.
        Backend.waitFor(() -> start.findViewById(R.id.arith_start_btn).isEnabled());
        assertTrue(Backend.screen(start).contains("题数:2\n限时:不限时"));
        tap(start, R.id.arith_start_btn);
        // Fails unless the start button launched the keypad screen, then builds that screen from
        // the very intent it was given.
        return ArithTeacherTest.next(start, StuStartArithmeticWork.class);
    }

    /** 6×7 answered right, 56÷8 wrong (8): the marks dialog, then the redo round of 56÷8. */
    private StuStartArithmeticWork redoRound() {
        StuStartArithmeticWork keys = keypad();
        // Enters 42 for 6×7 and 8 for 56÷8 (button_math comes between the two entries), so the
        // marks dialog counts one wrong and one right.
        tap(keys, R.id.btn4, R.id.btn2, R.id.button_math, R.id.btn8, R.id.button_submit);
        AlertDialog marks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误:1题\n正确:1题\n需要做正确才能结束本次作业", shadowOf(marks).getMessage().toString());
        confirm(marks);
        // After confirming, only the wrongly answered 56÷8 is put to the student again.
        assertTrue(Backend.screen(keys).contains("56÷8"));
        return keys;
    }

    /**
     * Read fresh from the store on each call, so the waitFor polls below see values the server has
     * just written.
     */
    private JsonObject disposal() {
        return server.store().byId("arithDisposes", ArithTeacherTest.dispose(server, "2001"));
    }

    @Test
    public void studentSeesUnfinishedAndFinishedHomework() {
        ArithPractice lists = Robolectric.setupActivity(ArithPractice.class);
        ListView unfinished = lists.findViewById(R.id.uncomplete_list);
        Backend.waitFor(() -> unfinished.getAdapter() != null);
        assertTrue(Backend.screen(lists).contains("第一周口算\nTextView: 布置时间:"));
        unfinished.performItemClick(null, 0, 0);
        Intent start = shadowOf(lists).getNextStartedActivity();
        assertEquals(ArithStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(ArithTeacherTest.dispose(server, "2001"), start.getStringExtra("workid"));

        // Both answers are right here (42 and 7), so the score later shown is 100.
        ArithTeacherTest.answer(server, work, "2001", "42,7");
        // Reopening the start screen with the same intent after the answers were posted brings up
        // the already-submitted toast.
        Robolectric.buildActivity(ArithStartActivity.class, start).setup();
        Backend.waitFor(() -> "作业已提交".equals(ShadowToast.getTextOfLatestToast()));
        tap(lists, R.id.stu_title1_finish);
        ListView finished = lists.findViewById(R.id.completed_list);
        Backend.waitFor(() -> finished.getAdapter() != null);
        assertTrue(Backend.screen(lists).contains("第一周口算\nAppCompatTextView: 得分:100  提交时间:"));
        finished.performItemClick(null, 0, 0);
        StuArithWorksActivity done = ArithTeacherTest.next(lists, StuArithWorksActivity.class);
        Backend.waitFor(() -> Backend.screen(done).contains("得分:100"));
        assertTrue(Backend.screen(done).contains("6×7\nTextView: 42\nTextView: 42"));
    }

    @Test
    public void studentStartsTheHomeworkOnTheKeypad() {
        StuStartArithmeticWork keys = keypad();
        // The keypad screen gets the equations as a serialized list extra, in the order they were
        // saved.
        ArrayList<Arithmetic> data = (ArrayList<Arithmetic>) keys.getIntent().getSerializableExtra("data");
        assertEquals(Arrays.asList("6×7", "56÷8"), Arrays.asList(data.get(0).getSuanshi(), data.get(1).getSuanshi()));
        // The empty timeLimit saved with the homework reaches this screen as "0".
        assertEquals("0", keys.getIntent().getStringExtra("limitTime"));
        assertTrue(Backend.screen(keys).contains("第一周口算"));
        assertTrue(Backend.screen(keys).contains("6×7"));
        // The progress reads as the first of two equations.
        assertTrue(Backend.screen(keys).contains("1/2"));
    }

    @Test
    public void keypadWorkIsMarkedRedoneUploadedAndExtended() {
        StuStartArithmeticWork keys = redoRound();
        // The redo entry ends in 7, the right answer, which finishes the work.
        tap(keys, R.id.btn9, R.id.btn_div, R.id.btn7, R.id.button_submit);
        Backend.waitFor(() -> "1".equals(Store.str(disposal(), "finished")));
        Backend.waitFor(() -> "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The score stays at the first round's mark: one of two right gives 50.0, and the redo
        // does not raise it.
        assertEquals("50.0", Store.str(disposal(), "score"));
        // Looks up the second saved equation (56÷8) and its stored answer; this is still the first
        // round's 8.
        assertEquals("8", Store.str(server.store().where("arithAnswers", "eqId",
                Store.str(server.store().where("arithWorkEquations", "workId", work).get(1), "id")).get(0), "stuanswer"));
        // Submitting also writes a points record of type 3000, worth 2.
        assertEquals("2", Store.str(server.store().where("points", "type", "3000").get(0), "integralScore"));

        confirm(ShadowAlertDialog.getLatestAlertDialog());// 进入追加口算练习
        // The extra round puts both equations again: 42 and 7 are entered, and the result screen
        // follows.
        tap(keys, R.id.btn4, R.id.btn2, R.id.button_math, R.id.btn7, R.id.button_submit);
        StuCompleted result = ArithTeacherTest.next(keys, StuCompleted.class);
        assertTrue(Backend.screen(result).contains("得分:50.0"));
        // The result row shows 56÷8 with the answer given and the right answer, here both 7.
        assertTrue(Backend.screen(result).contains("56÷8\nTextView: 7\nTextView: 7"));
    }

    @Test
    public void studentReportsAWrongEquation() {
        StuStartArithmeticWork keys = redoRound();
        // The report is sent from the redo round, so the equation reported is 56÷8.
        tap(keys, R.id.math_error);
        Backend.waitFor(() -> "纠错提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        JsonObject report = server.store().list("arithReports").get(0).getAsJsonObject();
        // The report carries the bank equation id, the equation as shown and its right answer.
        assertEquals("E49201 56÷8 7", Store.str(report, "equationId") + " " + Store.str(report, "equation") + " " + Store.str(report, "standardAnswer"));
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        // Confirming the report dialog finishes the disposal, just as a correct redo does.
        Backend.waitFor(() -> "1".equals(Store.str(disposal(), "finished")));
    }

    @Test
    public void studentPicksEquationsFromTheWrongAnswersBook() {
        // Answers 8 to 56÷8 so that it lands in the wrong-answers book, while 6×7 does not.
        ArithTeacherTest.answer(server, work, "2001", "42,8");
        ErrorsBookActivity book = Robolectric.setupActivity(ErrorsBookActivity.class);
        RecyclerView rows = book.findViewById(R.id.error_book_recycler);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertTrue(Backend.screen(book).contains("56÷8=7"));
        tap(book, R.id.error_book_print_txt);
        // With nothing picked, printing leaves the screen up and a view asks for an equation.
        assertTrue(Backend.screen(book).contains("请选择算式"));
        rows.getChildAt(0).performClick();
        tap(book, R.id.error_book_print_txt);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // Each pick is returned as the right answer and the equation joined by an underscore, with
        // ÷ written as \div.
        assertEquals(Arrays.asList("7_56\\div8"), shadowOf(book).getResultIntent().getSerializableExtra("rids"));
        assertEquals(Arrays.asList("56\\div8"), shadowOf(book).getResultIntent().getSerializableExtra("equation"));
    }
}
