/*
 * Shows a detail page in a WebView and turns page actions into new screens. Every link the page
 * follows opens a new activity instead of navigating in place: file links go to
 * SuperWebFileBrowserActivity, others to WebViewCommon with the same type code. After each page
 * load a script is injected that registers image sources in imgList and makes a tap on an image
 * open PhotoBrowserActivity with the whole list. The comment button reads ids from the page URL's
 * query parameters and opens CommentWebViewActivity in blog mode "3" or news mode "2".
 */
package com.briverix.readingtea.webView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailsWebViewActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private Context context;
    private String web_view_type;
    /**
     * Page address from the Intent; onClick parses its query parameters to decide which comment
     * list to open.
     */
    private String url;
    private TextView web_detail_comment,web_detail_share;
    /**
     * Filled by addImage from the injected script, with no duplicates, and created on the first
     * add; openImage sends it to the photo browser.
     */
    private List<String> imgList;//所有图片list
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_web_view);
        webView = (WebView) findViewById(R.id.webview_details);
        context = this;
        web_detail_comment = (TextView) findViewById(R.id.web_detail_comment);
        web_detail_comment.setOnClickListener(this);
        web_detail_share = (TextView) findViewById(R.id.web_detail_share);
        web_detail_share.setOnClickListener(this);
        // A missing extra becomes the text "null" here, and onClick's parameter parsing then
        // receives that text.
        url = getIntent().getStringExtra("url")+"";
        web_view_type = getIntent().getStringExtra("web_view_type")+"";
        WebSettings webSettings = webView.getSettings();
        //启用内建缩放装置
        webSettings.setBuiltInZoomControls(true);
        //启用自适应布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //UTF-8编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSaveFormData(true);
        //支持javaScript
        webSettings.setJavaScriptEnabled(true);
        //启用缓存机制
        webSettings.setAppCacheEnabled(true);
        //设置数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //允许地理位置信息
        webSettings.setGeolocationEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();//触摸焦点起作用
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Keeps the keyboard hidden when the screen opens, and the window resizes when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //注册一个接口
        webView.addJavascriptInterface(new JavaScriptInterface(), "JavascriptInterface");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.web_detail_comment){
            // Map.get returns null for a key that is not present, and those nulls choose the
            // branch below; logId takes priority over TID and columnId.
            Map<String, String> parameterMap = CommonUtil.parseURLParameters(url);
            String logId =  parameterMap.get("logId");
            String sid =  parameterMap.get("sid");
            String TID =  parameterMap.get("TID");
            String columnId =  parameterMap.get("columnId");
            String isCritic = parameterMap.get("isCritic");
            // Blog case: a page URL such as ...?logId=12&sid=5 opens the blog comment list for
            // diary 12 with type "3", passing sid and logId on so a reply can be posted.
            if(logId != null ){
                // This local url shadows the field url, which still holds the page address.
                String url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/im/lookBlogComments?diaryId=" + logId + "&userId="
                        + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), "");
                Intent intent = new Intent(context, CommentWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("sid", sid);
                intent.putExtra("logId", logId);
                intent.putExtra("web_view_type", "3");//3->日志
                startActivity(intent);
            }else if(TID != null && columnId != null){
                if(isCritic != null){
                    // Boolean.parseBoolean is true only for "true" in any letter case, so
                    // isCritic=TRUE blocks commenting while isCritic=1 or isCritic=yes lets it
                    // through.
                    if(Boolean.parseBoolean(isCritic)){//有该属性时，true时，不可评论
                        CommonUtil.ToastShow(getApplicationContext(), "不可评论");
                    }else {
                        String url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/im/lookNewsComments?tId=" + TID + "&columnId="
                                + columnId + "&userId=" + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), "");
                        Intent intent = new Intent(context, CommentWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("TID", TID);
                        intent.putExtra("columnId", columnId);
                        intent.putExtra("web_view_type", "2");//2->动态消息
                        startActivity(intent);
                    }
                }else {
                    // Same news comment launch as above, used when the URL has no isCritic
                    // parameter.
                    String url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/im/lookNewsComments?tId=" + TID + "&columnId="
                            + columnId + "&userId=" + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), "");
                    Intent intent = new Intent(context, CommentWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("TID", TID);
                    intent.putExtra("columnId", columnId);
                    intent.putExtra("web_view_type", "2");//2->动态消息
                    startActivity(intent);
                }
            }else {
                CommonUtil.ToastShow(getApplicationContext(), "不可评论");
            }
        }
    }
    /**
     * Bridge registered as window.JavascriptInterface; the injected image script reports back
     * through these methods.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void callBack() {
            // Closes the details screen when the page asks to go back.
            finish();
        }

        @JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent();
            // Sends the whole collected list as an array plus the tapped source, so the browser
            // can start at that image and page through the rest. The injected script calls
            // addImage before it attaches each click handler, so every image it makes clickable is
            // already in the list.
            intent.putExtra("imageUrls",imgList.toArray(new String[imgList.size()])); //图片地址组
            intent.putExtra("curImageUrl",img);  //当前图片地址
            intent.setClass(context, PhotoBrowserActivity.class);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void addImage(String img) {
            // Created on first use; the contains check keeps one entry per source, which matters
            // because the script runs again on every page finish and re-adds the same images.
            if(imgList==null)
                imgList=new ArrayList<String>();
            if(!imgList.contains(img))
                imgList.add(img);
        }
    }

    /**
     * JS调用Android--放在页面加载的回调,[加载资源，图片]
     */
    private void addImageClickListener(WebView webView) {
        // 遍历所有的img节点,并添加OnClick属性,图片点击js接口
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "if('false' != objs[i].getAttribute('browse')){" +

                "    window.JavascriptInterface.addImage(objs[i].src); " +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "          window.JavascriptInterface.openImage(this.src);  " +
                "    }  " +
                "   }" +
                "}" +
                "})()");

    }

    /**
     * Intercepts every navigation so this screen keeps showing its original page.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("DetailWebView---shouldOverrideUrlLoading---------url-------"+url);
            // CommonUtil.isFileUrl picks the target: file links open the file viewer with the URL
            // as its path, and every other link opens a WebViewCommon screen that carries
            // web_view_type on.
            if(CommonUtil.isFileUrl(getApplicationContext(), url)){
                Intent intent = new Intent(context, SuperWebFileBrowserActivity.class);
                intent.putExtra("path",url);
                startActivity(intent);
            }else {
                Intent intent = new Intent(context, WebViewCommon.class);
                intent.putExtra("web_view_type", web_view_type);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        // Returning true stops the WebView from loading the link itself, so the detail page stays
        // beneath the new screen.
        return true;
    }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("onPageFinished-----url---->>"+url);
            // Injects a script that walks every img element. An img is skipped only when its
            // browse attribute is exactly 'false'; getAttribute gives null when the attribute is
            // absent, and 'false' != null holds, so such images are kept. Each kept image goes to
            // addImage and gets an onclick that calls openImage with its src.
            addImageClickListener(view);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Alerts appear as native dialogs; result.confirm() runs at once, so the page goes on without
     * waiting for the close button.
     */
    final class MyWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            result.confirm();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
