/*
 * Plain holder of five public String fields for one ranking entry, with no behaviour.
 */
package com.briverix.readingtea.activity.integration.bean;

public class RankingBean {
    public String intgralScore, personName, rank, photoPath, personId;

}
