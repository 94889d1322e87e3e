/*
 * Maps each group ranking entry to the three texts of one row layout.
 */
package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupRankingBean;
import com.briverix.readingtea.adapter.TextRowsAdapter;

import java.util.List;

/**
 * Rows of a group ranking: rank, group name, score.
 */
public class GroupRankingAdapter extends TextRowsAdapter<GroupRankingBean> {

    public GroupRankingAdapter(List<GroupRankingBean> beans, Context context) {
        super(beans, context, R.layout.group_ranking_item, R.id.group_ranking_rank_txt, R.id.group_ranking_name_txt, R.id.group_ranking_score_txt);
    }

    @Override
    protected String[] texts(GroupRankingBean bean) {
        // The three texts follow the order of the three view ids passed above: rank, group name,
        // then the score with 分 appended, so 95 shows as 95分.
        return new String[]{bean.getRank(), bean.getGroupName(), bean.getScore() + "分"};
    }
}
