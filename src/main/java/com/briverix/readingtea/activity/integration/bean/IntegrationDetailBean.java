/*
 * Holds a code string and a page object whose Boolean lastPage may be null and whose pageElements
 * list holds DetailBean entries.
 */
package com.briverix.readingtea.activity.integration.bean;

import java.util.List;

public class IntegrationDetailBean {
    public String code;
    public PageObj pageObj;

    public static class PageObj {
        public Boolean lastPage;
        public List<DetailBean> pageElements;

    }
}
