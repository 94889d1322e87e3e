package com.briverix.readingtea.webView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * The list page of messages (extra web_view_type "1"), news ("2") or blog diaries ("3") at the
 * extra "url". A link to a native screen (writing news or a diary) opens it; any other link is an
 * item and opens DetailsWebViewActivity with the url and the web_view_type. The page reloads when
 * something has been published (broadcast com.briverix.reading.reload).
 */
public class WebViewCommon extends OtherWebViewActivity {
    private final BroadcastReceiver reload = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            webView.reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("web_view_type");
        setTitleText("2".equals(type) ? "新闻" : "3".equals(type) ? "博客" : "消息");
        IntentFilter filter = new IntentFilter("com.briverix.reading.reload");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(reload, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reload, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(reload);
        super.onDestroy();
    }

    @Override
    protected boolean openLink(String url) {
        if (webView == null || super.openLink(url)) {
            return webView != null; // the page itself loads here
        }
        startActivity(new Intent(this, DetailsWebViewActivity.class).putExtra("url", url)
                .putExtra("web_view_type", getIntent().getStringExtra("web_view_type")));
        return true;
    }
}
