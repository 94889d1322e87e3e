package com.briverix.readingtea.activity.practice.stu.check.bean;

/**
 * One group's place in the ranking of a group homework: rank (1 = best; equal scores share a
 * rank), group name and score.
 */
public class GroupRankingBean {
    private String rank;
    private String groupName;
    private String score;

    public String getRank() {
        return rank;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getScore() {
        return score;
    }
}
