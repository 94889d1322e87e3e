/*
 * Adds nothing to CommonBean, so it carries only the inherited fields.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class WorkReviewsJBeans extends CommonBean {
}
