/*
 * Shows a comment thread page in a WebView and lets the user post a reply to it through a native
 * popup. onCreate reads the ids and a type code from the Intent into fields, and submitReply later
 * uses them to pick the endpoint: "2" posts a news comment with tId and columnId, "3" a blog
 * comment with sid and logId. When the server answers with code "01" the page is reloaded so the
 * new comment shows. Page scripts can close the screen through the callBack bridge method, and JS
 * alerts appear as native dialogs.
 */
package com.briverix.readingtea.webView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentWebViewActivity extends Activity {
    private WebView webView;
    /**
     * Type code "2" or "3" that decides which endpoint submitReply posts to.
     */
    private String web_view_type;
    /**
     * logId, sid, TID and columnId are only read when submitReply builds the query string.
     */
    private String logId;
    private String sid;
    private String TID;
    private String columnId;
    private Context context;
    private TextView web_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_web_view);
        System.out.println("----------CommentWebViewActivity---------");
        // getStringExtra returns null for a missing extra, and concatenating that with "" gives
        // the text "null", so these fields are never Java null; a missing id is sent to the server
        // as the word null.
        web_view_type = ""+getIntent().getStringExtra("web_view_type");
        logId = getIntent().getStringExtra("logId") + "" ;
        sid = getIntent().getStringExtra("sid")+"";
        TID = getIntent().getStringExtra("TID")+"";
        columnId = getIntent().getStringExtra("columnId")+"";
        context = this;
        web_edit = (TextView) findViewById(R.id.web_edit);
        web_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPoup(view);
            }
        });

        webView = (WebView) findViewById(R.id.webview_comment);
        String url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        //启用内建缩放装置
        webSettings.setBuiltInZoomControls(true);
        //启用自适应布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The wide viewport together with overview mode zooms the page out to fit its width to the
        // screen.
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //UTF-8编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSaveFormData(true);
        //支持javaScript
        webSettings.setJavaScriptEnabled(true);
        //允许地理位置信息
        webSettings.setGeolocationEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage lets the page scripts use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();//触摸焦点起作用
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        // Links followed from this page load inside this same WebView; see MyWebViewClient.
        webView.setWebViewClient(new MyWebViewClient());
        // Exposes callBack to page scripts as window.JavascriptInterface.callBack(), which closes
        // this activity.
        webView.addJavascriptInterface(new JavaScriptInterface(), "JavascriptInterface");
        webView.setWebChromeClient(new MyWebChromeClient());

    }

    /**
     * 显示回复输入弹框
     */
    private void showPoup(View view) {
        //设置contentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.replay_popup_window, null);
        // The popup spans the full width and wraps its content height; a new one is built on every
        // tap of web_edit, so text typed in a dismissed popup is not kept.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText popup_edit = (EditText) contentView.findViewById(R.id.popup_edit);
        TextView popup_clean = (TextView) contentView.findViewById(R.id.popup_clean);
        popup_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_edit.setText("");
            }
        });
        TextView popup_submit = (TextView) contentView.findViewById(R.id.popup_submit);
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getText() + "" turns the Editable into a String; an empty field shows the
                // enter-content toast and leaves the popup open.
                if(!"".equals(popup_edit.getText()+"")){
                    // Texts of 1 to 100 characters are submitted; 101 or more show the limit toast
                    // and keep the popup open.
                    if(((popup_edit.getText()+"").length())>100){
                        CommonUtil.ToastShow(getApplicationContext(), "内容不得大于100字");
                    }else {
                        // Dismissing first runs the dismiss listener, which restores full window
                        // alpha before the request is sent.
                        popupWindow.dismiss();
                        submitReply(popup_edit.getText() + "");
                    }
                }else {
                    CommonUtil.ToastShow(getApplicationContext(), "请输入内容");
                }
            }
        });
        // 设置半透明的背景
        backgroundAlpha(0.5f);
        // With the background drawable set below, a touch outside the popup dismisses it;
        // focusable lets the EditText receive keyboard input.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The popup keeps the mode from this later call, ADJUST_RESIZE.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hint_color)));
        // Anchored to the window of the tapped view, bottom-centred with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        // 弹框消失时恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss listener runs whichever way the popup closes (submit, outside touch,
                // back key), so the dimming from backgroundAlpha(0.5f) is undone each time.
                backgroundAlpha(1.0f);

            }
        });
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so 0.5f dims everything behind the popup
        // and 1.0f makes it opaque again; the change takes effect only once the attributes are
        // written back with setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * 发表回复
     */
    private void submitReply(String content) {
        String encodedContent;
        try {
            // URL-encodes the reply so spaces, Chinese text and symbols survive the query string;
            // for example "a b&c" becomes "a+b%26c", so the & cannot split the content parameter.
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this fallback to the raw text
            // does not run.
            encodedContent = content;
        }
        final String url;
        // Type "2" posts to the news comment endpoint with tId and columnId; userId and userName
        // come from shared preferences and default to empty strings when not stored.
        if("2".equals(web_view_type)){//动态消息
            url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/im/submitNewsComment?tId=" + TID + "&columnId="
                    + columnId + "&userId=" + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), "") +"&userName="
                    + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_loginName), "") + "&content=" + encodedContent ;
        }else if("3".equals(web_view_type)){//发表日志
            // Type "3" posts a blog comment tied to sid and logId, with ownerOnly fixed to 0.
            url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/im/submitBlogComment?sid=" + sid + "&logId=" + logId + "&userId="
                    + CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id), "") + "&content=" + encodedContent + "&" +
                    "ownerOnly=0&userName=" +  CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_loginName), "");
        }else {
            url = "";
        }
        RequestParams params = new RequestParams(url);
        // A GET request with all data in the query string; onSuccess receives the raw response
        // body as a String.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    // Only code "01" counts as success, and reloading the comment page makes the
                    // new reply appear. Any other code, a body that is not JSON, or one without a
                    // code key (getString throws JSONException) shows the failure toast.
                    if ("01".equals(jsonobject.getString("code"))) {
                        webView.reload();
                        CommonUtil.ToastShow(getApplicationContext(), "评论成功");
                    } else {
                        CommonUtil.ToastShow(getApplicationContext(), "评论失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.ToastShow(getApplicationContext(), "评论失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP errors show the same failure toast; the request is not retried.
                CommonUtil.ToastShow(getApplicationContext(), "评论失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Keeps navigation inside this WebView: shouldOverrideUrlLoading loads the URL itself and
     * returns true, so links are not handed to another app.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading---------url-------"+url);
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Replaces the WebView's alert handling with a native dialog. result.confirm() is called right
     * away, so the page's alert() returns before the user closes the dialog, and returning true
     * tells WebView the alert was handled.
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
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            // Confirm dialogs keep the default WebChromeClient handling.
            return super.onJsConfirm(view, url, message, result);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }
    }

    public class JavaScriptInterface {

        @JavascriptInterface
        public void callBack() {
            // Lets the page's own back control close this screen, returning to the activity below
            // it in the back stack.
            finish();
        }
    }
}
