package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

/**
 * Reply with the number of reported submissions still to handle, as text.
 */
public class WarningNumJBean extends CommonBean {
    private String data;

    public String getData() {
        return data;
    }
}
