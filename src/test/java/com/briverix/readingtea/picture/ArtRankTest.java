/*
 * Checks the art ranking screens using the helpers and the server that ArtRankTest inherits from
 * ArtScreens. Both tests start from the full 国画 ranking of the low segment, reached from the 作品排行
 * menu through the "more" link in the 国画 row. One checks praise ordering and that praising adds a
 * record in the store; the other follows 我的排名 into a work's detail page and checks that its praise
 * button is visible.
 */
package com.briverix.readingtea.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briverix.readingtea.Backend;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.ArtDetailActivity;
import com.briverix.readingtea.activity.picture.MyRankActivity;
import com.briverix.readingtea.activity.picture.RankAllActivity;
import com.briverix.readingtea.activity.picture.RankMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rankings per school segment and art type, by praise, and the ranking of the works I guided. */
@RunWith(RobolectricTestRunner.class)
public class ArtRankTest extends ArtScreens {

    /** The whole ranking of 国画 in the low segment, from the segment's overview. */
    private static RankMoreActivity paintingRanking() {
        // The overview lists each art type with a "more" link in its row.
        RankAllActivity rank = menu("作品排行", RankAllActivity.class);
        waitShown(rank, "国画");
        inRow(rank, "国画", R.id.rank_all_more_txt).performClick();
        RankMoreActivity more = next(rank, RankMoreActivity.class);
        // Waiting for a known work makes sure the list has loaded before the caller reads it.
        waitShown(more, "小花猫");
        return more;
    }

    @Test
    public void rankingOrdersByPraise() {
        RankMoreActivity more = paintingRanking();
        String shown = Backend.screen(more);
        // 春天的花 must be listed above 小花猫, and the segment name 低学段 must appear on screen.
        assertTrue(shown.contains("低学段") && shown.indexOf("春天的花") < shown.indexOf("小花猫"));
        inRow(more, "小花猫", R.id.rank_more_praise_btn).performClick();
        // Waits for picture 9002 to have exactly two praise records, the one the store already
        // held plus the one just sent.
        Backend.waitFor(() -> server.store().where("artPraises", "picId", "9002").size() == 2);
    }

    @Test
    public void myRankingOpensDetailThatCanPraise() {
        RankMoreActivity more = paintingRanking();
        text(more, "我的排名").performClick();
        MyRankActivity mine = next(more, MyRankActivity.class);
        waitShown(mine, "春天的花");
        later();
        inRow(mine, "春天的花", R.id.rank_more_art_img).performClick();
        ArtDetailActivity detail = next(mine, ArtDetailActivity.class);
        assertTrue(Backend.screen(detail).contains("国画"));
        // The detail reached from my ranking must offer praising.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.art_detail_praise_btn).getVisibility());
    }
}
