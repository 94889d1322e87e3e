/*
 * Tests the teacher's homework search for each module type against the stub server that ReadSteps
 * provides. A screen, or an office link inside a WebView, starts SearchActivity with a seacherType
 * code; the test submits a query, waits for the result list, then opens a row's detail screen or
 * long-presses it to delete. Homework a student has already handed in is refused with a toast,
 * while unfinished homework leaves both the list and the store. The static helpers run in order:
 * search must come right after the tap that starts the search screen, and open and delete then
 * work on the list it returns.
 */
package com.briverix.readingtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.briverix.readingtea.activity.analysis.TeaCheckArithHomeworkActivity;
import com.briverix.readingtea.activity.arithmetic.ArithWork_Detatil;
import com.briverix.readingtea.activity.dictation.TeaDictationDetailActivity;
import com.briverix.readingtea.activity.read.CheckHomeworkInClassActivity;
import com.briverix.readingtea.activity.read.TeaCheckHomeworkInClassDetail;
import com.briverix.readingtea.activity.search.SearchActivity;
import com.briverix.readingtea.webView.OtherWebViewActivity;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The teacher's homework search (SearchActivity) of every module: found by name, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkSearchTest extends ReadSteps {

    /** Opens the search a screen started, searches for the text; the result list once it has that many rows. */
    static ListView search(Activity from, String seacherType, String text, int rows) {
        // Takes the intent the calling screen started, so search must follow the tap that opens
        // it, once per tap.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Class name and type are joined into one string so a single failure message shows both
        // values when either is wrong.
        assertEquals(SearchActivity.class.getName() + " " + seacherType, intent.getComponent().getClassName() + " " + intent.getStringExtra("seacherType"));
        Activity search = start(SearchActivity.class, intent);
        ((SearchView) search.findViewById(R.id.search_search)).setQuery(text, true);
        ListView list = search.findViewById(R.id.search_listview);
        // The wait ends only once an adapter is set and the count equals rows, so the caller never
        // reads a list that is still filling.
        Backend.waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
        return list;
    }

    /** The screen a tap on a result row opens. */
    static Intent open(ListView list, int position, Class<?> screen) {
        tapRow(list, position);
        // The list's context is the search activity, so its next started intent is the screen the
        // tapped row opened.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Long-press on a result row, 删除作业. */
    static void delete(ListView list, int position) {
        // Calls the long-click listener directly, with position also given as the row id; the
        // dialog it shows has the delete entry first, clicked at index 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** The search an office link opens ({ice}/app/search?seacherType=…). */
    Activity officeLink(String seacherType) throws Exception {
        // The office page must carry a link with the same seacherType before it is followed;
        // "&amp;" is the HTML-escaped ampersand.
        assertTrue(NewsBlogTest.fetch(server.url("ice/app/info?userId=1001")).contains("search?seacherType=" + seacherType + "&amp;userId=1001"));
        // The WebView activity is started on the search URL itself; its link handling is what
        // starts SearchActivity, which search() then picks up.
        return start(OtherWebViewActivity.class, new Intent().putExtra("url", server.url("ice/app/search?seacherType=" + seacherType + "&userId=1001")));
    }

    @Test
    public void readingHomeworkIsFoundOpenedAndDeleted() throws Exception {
        Backend.loginAs(server, "teacher1");
        String done = setWork("1", "4801", "");
        String open = setWork("1", "4802", "");
        // Only the first work is handed in, by one student, so it shows 1/4 and cannot be deleted,
        // while the second stays at 0/4.
        handIn(done, "2001", 5);
        Activity check = start(CheckHomeworkInClassActivity.class);
        tap(check, R.id.check_search);
        ListView list = search(check, "1000", "范读", 2);
        // rows() gives the rows in list order separated by "|"; the handed-in work is row 1.
        assertEquals("花的学校 范读 (二年级1班) 0/4|大青树下的小学 范读 (二年级1班) 1/4", rows(list));
        Intent detail = open(list, 1, TeaCheckHomeworkInClassDetail.class);
        assertEquals(done + " 1/4", detail.getStringExtra("workid") + " " + detail.getStringExtra("finishNum"));

        // Deleting the handed-in work is refused with a toast; the unfinished work at row 0 is
        // then removed from the list and the store.
        delete(list, 1);
        waitForToast("已有学生完成作业,无法删除");
        delete(list, 0);
        Backend.waitFor(() -> list.getCount() == 1);
        assertNull(store.byId("readWorks", open));
    }

    @Test
    public void dictationArithmeticAndAnalysisHomeworkAreFound() throws Exception {
        Backend.loginAs(server, "teacher1");
        // Dictation has no search button on a native screen here, so the office link with type
        // 2000 opens the search.
        ListView dictation = search(officeLink("2000"), "2000", "听写", 2);
        assertEquals("Unit 1 单词听写 (三年级2班) 0/2|第一单元词语听写 (三年级2班) 0/2", rows(dictation));
        Intent detail = open(dictation, 1, TeaDictationDetailActivity.class);
        assertEquals("4901 三年级2班", detail.getStringExtra("workid") + " " + detail.getStringExtra("cscope"));
        delete(dictation, 0);
        Backend.waitFor(() -> dictation.getCount() == 1);
        assertNull(store.byId("dictationWorks", "4902"));

        // The arithmetic work gets one answer, so its row shows 1/4 and the delete below is
        // refused.
        String work = ArithTeacherTest.homework(server);
        ArithTeacherTest.answer(server, work, "2001", "42,8");
        ListView arithmetic = search(officeLink("3000"), "3000", "口算", 1);
        assertEquals("第一周口算 (二年级1班) 1/4", rows(arithmetic));
        Intent results = open(arithmetic, 0, ArithWork_Detatil.class);
        assertEquals(work + " 1/4", results.getStringExtra("workid") + " " + results.getStringExtra("workConNum"));
        delete(arithmetic, 0);
        waitForToast("已有学生完成作业,无法删除");

        Activity analysis = start(TeaCheckArithHomeworkActivity.class);
        tap(analysis, R.id.analysis_check_search);
        ListView found = search(analysis, "4000", "鸡兔", 1);
        // The analysis result opens TeaCheckArithHomeworkActivity again, started with the intent
        // the row produced, and its dialog lists the students.
        start(TeaCheckArithHomeworkActivity.class, open(found, 0, TeaCheckArithHomeworkActivity.class));
        assertEquals("李明  未交", AnalysisTeacherTest.dialog().getListView().getAdapter().getItem(0));
    }

    @Test
    public void pullingUpPastTheLastPageLoadsNothing() throws Exception {
        Backend.loginAs(server, "teacher1");
        Activity search = (Activity) search(officeLink("2000"), "2000", "听写", 2).getContext();
        ((BGARefreshLayout) search.findViewById(R.id.refresh)).beginLoadingMore();
        // Both dictation results are already shown and there is no further page, so loading more
        // must not show the loading text.
        assertFalse(Backend.screen(search).contains("正在加载更多……"));
    }
}
