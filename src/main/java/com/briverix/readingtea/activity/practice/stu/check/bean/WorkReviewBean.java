/*
 * Holds a set of reviews: a string flag for whether any review exists, the list of review entries,
 * and a boxed Integer permission flag that can be null.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

public class WorkReviewBean {
    private String hasEvaluate;
    /**
     * Holds the same entry type that WorkReviewAdapter shows, one row per element.
     */
    private List<WorkReviewItemBean> evaluateList;
    private Integer canEvaluate;

    public String getHasEvaluate() {
        return hasEvaluate;
    }

    public void setHasEvaluate(String hasEvaluate) {
        this.hasEvaluate = hasEvaluate;
    }

    public List<WorkReviewItemBean> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(List<WorkReviewItemBean> evaluateList) {
        this.evaluateList = evaluateList;
    }

    public Integer getCanEvaluate() {
        return canEvaluate;
    }

    public void setCanEvaluate(Integer canEvaluate) {
        this.canEvaluate = canEvaluate;
    }

}
