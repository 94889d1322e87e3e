package com.briverix.readingtea.webView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.Activity_News;
import com.briverix.readingtea.activity.EditBlogActivity;
import com.briverix.readingtea.activity.analysis.TeaAnalysisIndexActivity;
import com.briverix.readingtea.activity.arithmetic.TeaSetHomeWork;
import com.briverix.readingtea.activity.dictation.RecordedPhraseActivity;
import com.briverix.readingtea.activity.dictation.TeaDictationSetHomeWork;
import com.briverix.readingtea.activity.picture.ArtWorksActivity;
import com.briverix.readingtea.activity.practice.tea.TeaPracticeActivity;
import com.briverix.readingtea.activity.read.TeaReadIndexActivity;
import com.briverix.readingtea.activity.search.SearchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page screen (extra "url": a page of the server or file:///android_asset/…). A link that
 * names a native screen opens that screen; any other link loads in the WebView.
 */
public class OtherWebViewActivity extends Activity {

    /**
     * Native screens by the last path segment of their link ({ice}/app/<key>, the keys of the
     * office page, search?seacherType=… the homework search; writeNews and writeBlog are links of
     * the news and blog pages); each module adds its entry below as its screen comes into the build.
     */
    private static final Map<String, Class<? extends Activity>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("artWorks", ArtWorksActivity.class);
        SCREENS.put("arithmetic", TeaSetHomeWork.class);
        SCREENS.put("read", TeaReadIndexActivity.class);
        SCREENS.put("analysis", TeaAnalysisIndexActivity.class);
        SCREENS.put("practice", TeaPracticeActivity.class);
        SCREENS.put("dictation", TeaDictationSetHomeWork.class);
        SCREENS.put("recordPhrase", RecordedPhraseActivity.class);
        SCREENS.put("writeNews", Activity_News.class);
        SCREENS.put("writeBlog", EditBlogActivity.class);
        SCREENS.put("search", SearchActivity.class);
    }

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (openLink(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_web_page);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.web_page);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new JavaScriptInterface(), "JavascriptInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new AlertDialog.Builder(OtherWebViewActivity.this).setMessage(message).setPositiveButton("关闭", null).show();
                result.confirm();
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Opens the native screen a link names; false when it names none (the WebView loads it).
     */
    protected boolean openLink(String url) {
        Uri link = url == null ? null : Uri.parse(url);
        Class<? extends Activity> screen = link == null ? null : SCREENS.get(link.getLastPathSegment());
        if (screen != null) {
            Intent intent = new Intent(this, screen);
            // the link's parameters go along as the screen's extras (e.g. which diary to edit)
            for (String name : link.getQueryParameterNames()) {
                intent.putExtra(name, link.getQueryParameter(name));
            }
            startActivity(intent);
        }
        return screen != null;
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.web_title)).setText(title);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void callBack() {
            finish();
        }
    }
}
