/*
 * Wraps a list of RedoWorkBean items as its content, next to whatever CommonBean supplies; the
 * list is stored and returned as given and stays null until set.
 */
package com.briverix.readingtea.activity.analysis.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

public class RedoWorkJBeans extends CommonBean {
    private List<RedoWorkBean> content;

    public List<RedoWorkBean> getContent() {
        return content;
    }

    public void setContent(List<RedoWorkBean> content) {
        this.content = content;
    }
}
