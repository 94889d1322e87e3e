package com.briverix.readingtea.webView;

import android.os.Bundle;

/**
 * The list page of messages (extra web_view_type "1"), news ("2") or blog diaries ("3") at the
 * extra "url". Item links load in place until DetailsWebViewActivity is in the build; then they
 * open it with the url and the web_view_type.
 */
public class WebViewCommon extends OtherWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("web_view_type");
        setTitleText("2".equals(type) ? "新闻" : "3".equals(type) ? "博客" : "消息");
    }

    @Override
    protected boolean openLink(String url) {
        return false;
    }
}
