/*
 * Shows the server page at base URL + /app/info with the user id, in a WebView from the host
 * activity's layout. init, run from onActivityCreated, configures the view, starts the load and
 * attaches the clients. Every link the page follows is logged and opened in OtherWebViewActivity,
 * and script alerts become native dialogs.
 */
package com.briverix.readingtea.activity.menu;

import android.app.AlertDialog;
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
import com.briverix.readingtea.util.LogUtils;
import com.briverix.readingtea.webView.OtherWebViewActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class OfficeFragment extends Fragment {
    /**
     * Cached so that onCreateView inflates only once per fragment instance.
     */
    private View rootView;
    private WebView office_web;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // init runs before super and relies on the activity's views already being in place.
        init();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_office, container, false);
        }
        return rootView;
    }
    private void init() {
        // Found through the activity rather than rootView, so the fragment view must already be
        // attached there.
        office_web = (WebView)getActivity().findViewById(R.id.office_web);
        WebSettings webSettings = office_web.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setSaveFormData(false);
        // Scripts and DOM storage are on; saved form data, the database store and zoom are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        office_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // URL is base + /app/info?userId= + the person id from CommonUtil; for example, id 42
        // gives base/app/info?userId=42.
        String url = CommonUrl.getIceBaseUrl(getActivity().getApplicationContext())+"/app/info?userId="+
                CommonUtil.getPersonId(this.getContext().getApplicationContext());
        office_web.loadUrl(url);
        office_web.setWebViewClient(new OfficeFragment.MyWebViewClient());//WebViewClient：辅助WebView处理各种通知和请求事件的Client
        // Page scripts reach the inner JavaScriptInterface object under this name.
        office_web.addJavascriptInterface(new OfficeFragment.JavaScriptInterface(), "JavaScriptInterface");
        office_web.setWebChromeClient(new OfficeFragment.MyWebChromeClient());
    }
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //处理Javascript发出的alert对话框
            new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            // Confirms immediately, so the script continues while the dialog is still open; true
            // suppresses the WebView's own alert.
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
            LogUtils.systemPrint("Office"+"----"+"url--"+url);
            // Each navigation opens OtherWebViewActivity with the URL; returning true keeps this
            // WebView on its first page.
            Intent intent = new Intent(getActivity(), OtherWebViewActivity.class);
            intent.putExtra("url",url);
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
     * Page scripts call this object as window.JavaScriptInterface; WebView runs its methods on a
     * background thread.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void callBack() {

        }
    }

}
