/*
 * Plain holder of three public String fields: code, myRank and myScore.
 */
package com.briverix.readingtea.activity.integration.bean;

public class IntegrationBean {
    public String code, myRank, myScore;
}
