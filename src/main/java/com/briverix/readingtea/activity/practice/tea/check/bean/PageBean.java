package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

/**
 * One page of a list: its rows, and whether it is the last page.
 */
public class PageBean<T> {
    private List<T> content;
    private Boolean last;

    public List<T> getContent() {
        return content;
    }

    public Boolean getLast() {
        return last;
    }
}
