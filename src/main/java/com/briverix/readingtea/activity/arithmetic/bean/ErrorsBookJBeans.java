/*
 * Holds one page of the wrong-equation book as read from the reply: pageElements are that page's
 * rows, and lastPage says whether any more pages follow.
 */
package com.briverix.readingtea.activity.arithmetic.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 错题本的一页: {code, msg, content:{lastPage, pageElements}}.
 */
public class ErrorsBookJBeans extends CommonBean {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private boolean lastPage;
        private List<ErrorsBookBean> pageElements;

        public boolean isLastPage() {
            return lastPage;
        }

        public List<ErrorsBookBean> getPageElements() {
            return pageElements;
        }
    }
}
