/*
 * Plain holder of a code string and a list of RankingBean entries.
 */
package com.briverix.readingtea.activity.integration.bean;

import java.util.List;

public class IntegrationRankingBean {
    public String code;
    public List<RankingBean> rankList;
}
