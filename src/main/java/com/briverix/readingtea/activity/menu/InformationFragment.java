/*
 * Shows a server page in a WebView that lives in the host activity's layout, loading base URL plus
 * /im/info with the stored user id. Setup happens in init, which runs from onActivityCreated so
 * the activity's views exist before the lookup. Any link the page tries to follow opens in
 * WebViewCommon instead of here. Script alerts become native dialogs, and a JavaScriptInterface
 * object is exposed to the page.
 */
package com.briverix.readingtea.activity.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.webView.WebViewCommon;

/**
 * A simple {@link Fragment} subclass.
 */
public class InformationFragment extends Fragment {
    /**
     * Set from getActivity in init; the alert dialogs are built on it, so they need init to have
     * run.
     */
    private Context context;
    private WebView webView;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // init runs before super here and relies on the activity's views, which exist by this
        // callback.
        init();
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is not kept; init finds the WebView through the activity instead.
        View rootView = inflater.inflate(R.layout.fragment_information, container, false);
        return rootView;
    }
    private void init() {
        context = getActivity();
        // Looked up through the activity, so the fragment's view must already be attached there; a
        // missing id leaves webView null and the next line throws.
        webView = (WebView)getActivity().findViewById(R.id.information_webview);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setSaveFormData(false);
        // Scripts and DOM storage are on for the page; saved form data and the database store are
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // URL is base + /im/info?userId= + stored id; for example, id 42 gives
        // base/im/info?userId=42.
        String url = CommonUrl.getIceBaseUrl(getActivity().getApplicationContext())+"/im/info?userId="+
                CommonUtil.getSharedPreferences(getActivity().getApplicationContext()).getString(getResources().getString(R.string.shared_key_id),"");
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());//WebViewClient：辅助WebView处理各种通知和请求事件的Client
        // Page scripts reach the inner JavaScriptInterface object under this name.
        webView.addJavascriptInterface(new InformationFragment.JavaScriptInterface(), "JavaScriptInterface");
        webView.setWebChromeClient(new InformationFragment.MyWebChromeClient());
    }
    /**
     * Turns script alerts into native dialogs built on the context field.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //处理Javascript发出的alert对话框
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            // Confirms at once, so the script resumes without waiting for the dialog; returning
            // true suppresses the WebView's own alert.
            result.confirm();
            return true;//返回一个值，true表示自己处理；false则表示由系统处理
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
    public class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截请求，交给新页面打开
            Intent intent = new Intent(getActivity(), WebViewCommon.class);
            // Every navigation the page attempts opens WebViewCommon with view type "1"; returning
            // true keeps this WebView on the info page.
            intent.putExtra("url",url);
            intent.putExtra("web_view_type","1");
            startActivity(intent);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
    /**
     * Page scripts call this object by name; WebView runs its methods on a background thread, not
     * the UI thread.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void onClickItem(String name, String meContent, String tId, String groupId) {
            System.out.println("onClickItem----tId----"+tId);
        }
    }
}
