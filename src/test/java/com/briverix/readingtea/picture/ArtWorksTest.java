/*
 * Covers the art-works home and what any logged-in teacher does with works: the feed, praising
 * from the feed and from the detail screen, comments, praise lists, one's own history, search and
 * the recommended tabs. Tests usually start from home(), which waits for both the feed and the
 * group tab, and follow each tap to the screen it starts with next(). A result set on a detail
 * screen is handed back to the home with back(), so a change made there reaches the feed row.
 * Server state is checked through the praises helper and store queries; some tests first log in as
 * teacher2 or stop the server.
 */
package com.briverix.readingtea.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.ArtDetailActivity;
import com.briverix.readingtea.activity.picture.ArtWorksActivity;
import com.briverix.readingtea.activity.picture.AuditArtActivity;
import com.briverix.readingtea.activity.picture.CommentActivity;
import com.briverix.readingtea.activity.picture.CommentAndPraiseActivity;
import com.briverix.readingtea.activity.picture.PraiseListActivity;
import com.briverix.readingtea.activity.picture.SearchActivity;
import com.briverix.readingtea.activity.picture.bean.ArtWorkBean;
import com.briverix.readingtea.activity.picture.fragment.CampusFragment;
import com.briverix.readingtea.activity.picture.fragment.GroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The works home and what any teacher does with the works: praise, detail, comments, praises, history, search, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class ArtWorksTest extends ArtScreens {

    /**
     * Counts the stored praises of work picId made by personId, by filtering the work's praises on
     * the person; the tests expect 0 or 1.
     */
    private int praises(String picId, String personId) {
        return server.store().where("artPraises", "picId", picId).stream()
                .filter(p -> p.get("personId").getAsString().equals(personId)).toArray().length;
    }

    /** The praise count of the feed row showing work. */
    private static String count(ArtWorksActivity home, String work) {
        // Reads the praise count text from the feed row that shows the work, found through inRow
        // so the row is waited for.
        return ((TextView) inRow(home, work, R.id.art_work_praise_person_txt)).getText().toString();
    }

    @Test
    public void menuDependsOnTheRole() {
        // Logged in as the seed's art teacher, the audit item exists and opens the audit list with
        // 海底世界 in it.
        waitShown(menu("审核作品", AuditArtActivity.class), "海底世界");
        Backend.loginAs(server, "teacher2");
        // A fresh home is opened after logging in as teacher2, so its menu is built for the new
        // role.
        ArtWorksActivity home = home();
        View boom = home.findViewById(R.id.art_work_boom_menu_btn);
        // The boom button is clicked again each round until the menu shows 点评/点赞, since the items
        // only show once the roles have loaded.
        Backend.waitFor(() -> {
            boom.performClick();
            return Backend.screen(home).contains("点评/点赞");
        });
        assertTrue(Backend.screen(home).contains("作品排行"));
        // teacher2 gets the ranking item but no audit item.
        assertFalse(Backend.screen(home).contains("审核作品"));
    }

    @Test
    public void homeWithoutServerSaysSo() {
        // With the server stopped, the home's requests fail and it shows the server-error text.
        server.stop();
        waitShown(open(ArtWorksActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArtWorksActivity.class)),
                "服务器错误，请检查网络");
    }

    @Test
    public void feedShowsReleasedWorks() {
        String feed = Backend.screen(home());
        assertTrue(feed.contains("小花猫") && feed.contains("窗花") && feed.contains("指导教师:王丽"));
        // 海底世界 must be missing: the feed lists released works, and the release test is the one
        // that sets its releaseState to 1.
        assertFalse(feed.contains("海底世界"));
    }

    @Test
    public void heartPraisesAndTakesBack() {
        ArtWorksActivity home = home();
        // The first heart tap stores one praise by 1001 on work 9003 and the row shows 1; the
        // second tap removes the praise again.
        inRow(home, "窗花", R.id.art_work_heart_btn).performClick();
        Backend.waitFor(() -> praises("9003", "1001") == 1);
        assertEquals("1", count(home, "窗花"));
        inRow(home, "窗花", R.id.art_work_heart_btn).performClick();
        Backend.waitFor(() -> praises("9003", "1001") == 0);
    }

    @Test
    public void detailLoadsOriginalSavesAndPraises() {
        ArtWorksActivity home = home();
        // More than a second is let pass so this opening of the detail screen is not dropped as a
        // repeat.
        later();
        inRow(home, "春天的花", R.id.art_work_pic_img).performClick();
        ArtDetailActivity detail = next(home, ArtDetailActivity.class);
        // The detail shows the work's kind, 国画, from the work's data.
        assertTrue(Backend.screen(detail).contains("国画"));
        text(detail, "查看原图").performClick();
        // The original has loaded once the loading text is gone.
        Backend.waitFor(() -> !Backend.screen(detail).contains("正在加载原图"));
        text(detail, "保存相册").performClick();
        waitShown(detail, "已保存到系统相册");
        // Praising on the detail screen stores the praise and puts the updated work into the
        // screen's result intent.
        detail.findViewById(R.id.art_detail_praise_btn).performClick();
        Backend.waitFor(() -> praises("9001", "1001") == 1);
        ArtWorkBean praised = shadowOf(detail).getResultIntent().getParcelableExtra("imgDetail");
        // praiseCount in the result is 3, so the row is expected to go from 2 to 3 praises.
        assertEquals("3", praised.praiseCount);
        // Delivering that result to the home must make the 春天的花 row show 3.
        back(home, detail);
        Backend.waitFor(() -> count(home, "春天的花").equals("3"));
    }

    @Test
    public void originalThatFailedToLoadCanBeTriedAgain() {
        // primitivePath now names a file the stub server does not hold, so loading the original
        // fails.
        server.store().byId("artWorks", "9001").addProperty("primitivePath", "/files/gone.png");
        ArtWorksActivity home = home();
        later();
        inRow(home, "春天的花", R.id.art_work_pic_img).performClick();
        ArtDetailActivity detail = next(home, ArtDetailActivity.class);
        text(detail, "查看原图").performClick();
        // After the failure the button text is back and stays clickable, so the original can be
        // asked for again.
        waitShown(detail, "查看原图");
        assertTrue(text(detail, "查看原图").isClickable());
    }

    @Test
    public void commentIsPostedAndListed() {
        ArtWorksActivity home = home();
        // The comment count of a row opens that work's comments, where the seeded comment 色彩很漂亮 is
        // shown.
        inRow(home, "春天的花", R.id.art_work_comment_count_txt).performClick();
        CommentActivity comments = next(home, CommentActivity.class);
        waitShown(comments, "色彩很漂亮");
        EditText edit = comments.findViewById(R.id.comment_edit);
        // Typing and then clearing the text must hide the send button, so it shows only while
        // there is text to send.
        edit.setText("画得真好");
        edit.setText("");
        assertFalse(Backend.screen(comments).contains("发送"));
        edit.setText("画得真好");
        text(comments, "发送").performClick();
        waitShown(comments, "评论成功");
        waitShown(comments, "画得真好");
        // Exactly one stored comment has this content, so the send posted it once.
        assertEquals(1, server.store().where("artComments", "content", "画得真好").size());
    }

    @Test
    public void praiseListNamesTeachersAndStudents() {
        ArtWorksActivity home = home();
        inRow(home, "春天的花", R.id.art_work_praise_person_txt).performClick();
        PraiseListActivity praises = next(home, PraiseListActivity.class);
        // Praisers are listed with 老师 after a teacher's name and 同学 after a student's.
        waitShown(praises, "陈志远-老师");
        assertTrue(Backend.screen(praises).contains("刘洋-同学"));
    }

    @Test
    public void historyDeletesCommentAndTakesBackPraise() {
        // From here on teacher2 is logged in; the assertions take 1002 as that teacher's person
        // id.
        Backend.loginAs(server, "teacher2");
        CommentAndPraiseActivity history = menu("点评/点赞", CommentAndPraiseActivity.class);
        waitShown(history, "色彩很漂亮");
        assertTrue(Backend.screen(history).contains("点赞"));
        // Deleting the comment from the history must leave no stored comment by 1002.
        inRow(history, "色彩很漂亮", R.id.comment_praise_delete_txt).performClick();
        waitShown(history, "删除成功");
        assertEquals(0, server.store().where("artComments", "personId", "1002").size());
        // The praise button in the history row of 小花猫 takes back teacher2's praise on work 9002.
        inRow(history, "小花猫", R.id.comment_praise_praise_btn).performClick();
        Backend.waitFor(() -> praises("9002", "1002") == 0);
    }

    @Test
    public void searchFindsWorksByName() {
        ArtWorksActivity home = home();
        home.findViewById(R.id.art_work_search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        // The search screen opens listing all public works, 窗花 among them.
        waitShown(search, "窗花");
        ((SearchView) search.findViewById(R.id.art_search_view)).setQuery("猫", true);
        // Waiting until 窗花 is gone marks the filtered result as shown.
        Backend.waitFor(() -> !Backend.screen(search).contains("窗花"));
        assertTrue(Backend.screen(search).contains("小花猫"));
    }

    @Test
    public void newSearchLoadsPastItsFirstPageAfterAListHasEnded() {
        ArtWorksActivity home = home();
        home.findViewById(R.id.art_work_search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        waitShown(search, "窗花"); // all three public works: the list has ended
        // Eight copies of work 9001 are added only after the first list has ended, so only the new
        // search can bring them in.
        for (int i = 0; i < 8; i++) {
            server.store().add("artWorks", server.store().byId("artWorks", "9001").deepCopy()).addProperty("id", "95" + i);
        }
        ((SearchView) search.findViewById(R.id.art_search_view)).setQuery("王丽", true);
        RecyclerView list = search.findViewById(R.id.art_work_recyclerview);
        // Each round scrolls to the last row so the list can ask for its next page, until all 11
        // works are in.
        Backend.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 13; // the refresh row, the 11 works of 王丽, the footer
        });
    }

    @Test
    public void searchListLoadsAgainAPageThatFailed() {
        // Page 2 of the search list fails once with a server error, after 15 copies of a released
        // work are added.
        failPageTwoOnce("/artWorks/searchArtWorks");
        ArtWorksActivity home = home();
        home.findViewById(R.id.art_work_search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        // The 20 rows are the refresh row, the 18 public works (three plus the 15 copies) and the
        // footer, reached only once page 2 is asked for again.
        loadMoreUntil(search.findViewById(R.id.art_work_recyclerview), 20); // the 18 public works
    }

    @Test
    public void recommendedTabsListGroupAndCampusWorks() {
        ArtWorksActivity home = home();
        // The campus tab lists 小花猫 once it is selected and loaded, while the group tab shows no
        // 小花猫.
        text(home, "校区推荐").performClick();
        Backend.waitFor(() -> texts(tab(home, CampusFragment.class)).contains("小花猫"));
        assertFalse(texts(tab(home, GroupFragment.class)).contains("小花猫"));
    }
}
