/*
 * Plain holder of five public String fields for one entry, with no behaviour.
 */
package com.briverix.readingtea.activity.integration.bean;

public class DetailBean {
    public String ruleInstruction, integralScore, detailId, paramsName, integralDate;
}
