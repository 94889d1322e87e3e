/*
 * Runs the login screen for teacher accounts. onCreate reads an optional "url" extra, asks for
 * phone-call permission, starts an upgrade check, wires the views and prefills saved credentials,
 * and shows an agreement popup on first entry. A single onClick handles every tap: it toggles
 * password visibility, counts rapid logo taps to open a debug screen, opens forgot-password and
 * customer-service options, and for the login button checks connectivity before passing a progress
 * dialog to login. login validates the input and posts a form to the server. On a success reply
 * for a teacher user it stores the account in shared preferences and moves to BottomTabActivity,
 * carrying along the reply and the push url.
 */
package com.briverix.readingtea.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.igexin.sdk.PushManager;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.debug.IndexDebugActivity;
import com.briverix.readingtea.activity.my.ModifyPassWordActivity;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.config.ToastUtils;
import com.briverix.readingtea.util.EncryptUtil;
import com.briverix.readingtea.util.PermissionUtils;
import com.briverix.readingtea.util.UpgradeUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is its own click listener: init and secretAndAgreementShow register it on the
 * screen views and on the popup buttons, so every tap ends up in onClick, which switches on the
 * view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Set in init to this activity and used for intents and the progress dialog; it is null until
     * init runs.
     */
    private Context context;
    private EditText login_username;
    private EditText login_password;
    private TextView login_btn;
    private TextView loginLogoTxt;
    private ImageView loginHideImg;
    private TextView loginForgetTxt;
    private TextView phoneTxt;

    /**
     * popupWindow, agreeTxt and disagreeTxt are only assigned in secretAndAgreementShow, which
     * runs only on first entry, so onClick checks popupWindow for null before dismissing it.
     */
    private PopupWindow popupWindow;
    private TextView agreeTxt;
    private TextView disagreeTxt;
    /**
     * Holds the launching intent's "url" extra, which may be null; it is forwarded unchanged to
     * BottomTabActivity after a successful login.
     */
    private String pushUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pushUrl = getIntent().getStringExtra("url");
        System.out.println("pushUrl------------" + pushUrl);
        // The result of this request decides later whether the customer-service option places the
        // call directly or only opens the dialer.
        PermissionUtils.requestPermission(this, Manifest.permission.CALL_PHONE);
        checkUpgrade();
        // init must run before the posted Runnable, because it assigns login_btn, which both the
        // post call and the popup anchor use.
        init();
        if (CommonUtil.isFirstInto(this)) {
            // Posting to login_btn delays the popup until the view is attached to a window, since
            // a PopupWindow needs an attached anchor before showAtLocation can succeed.
            login_btn.post(new Runnable() {
                @Override
                public void run() {
                    secretAndAgreementShow();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        context = this;
        // The push SDK is initialised here so that login can later read the client id it sends as
        // "clientId".
        PushManager.getInstance().initialize(this.getApplicationContext());
        login_username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        loginLogoTxt = (TextView) findViewById(R.id.login_logo_txt);
        loginLogoTxt.setOnClickListener(this);
        loginHideImg = (ImageView) findViewById(R.id.login_hide_img);
        // The tag holds a Boolean visibility flag, where false means masked; onClick casts it
        // straight to Boolean, so it must be set before the first click.
        loginHideImg.setTag(false);
        loginHideImg.setOnClickListener(this);
        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
        // These are the keys that login writes after a teacher login succeeds; the empty default
        // leaves both fields blank on a fresh install.
        String u = sharedPreferences.getString(getResources().getString(R.string.shared_key_username), "");
        String p = sharedPreferences.getString(getResources().getString(R.string.shared_key_password), "");
        login_username.setText(u);
        login_password.setText(p);
        login_btn = (TextView) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        loginForgetTxt = (TextView) findViewById(R.id.login_forget_txt);
        loginForgetTxt.setOnClickListener(this);
        phoneTxt = (TextView) findViewById(R.id.btn_info_tel);
        phoneTxt.setOnClickListener(this);
    }

    private void checkUpgrade() {
        UpgradeUtil.checkUpgrade(this);
    }

    private void secretAndAgreementShow() {
        View view = LayoutInflater.from(this).inflate(R.layout.secret_agreement_layout, null);
        // The popup fills the screen and is centred on login_btn, covering the login form until
        // the user agrees or declines.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.poup_back));
        popupWindow.showAtLocation(login_btn, Gravity.CENTER, 0, 0);
        WebView webView = (WebView) view.findViewById(R.id.secret_webview);
        agreeTxt = (TextView) view.findViewById(R.id.agree_txt);
        agreeTxt.setOnClickListener(this);
        disagreeTxt = (TextView) view.findViewById(R.id.disagree_txt);
        disagreeTxt.setOnClickListener(this);
        // A link tapped inside the agreement page opens in OtherWebViewActivity with the link as
        // its "url" extra; returning true stops the popup's WebView from navigating itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(context, OtherWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });
        webView.loadUrl("file:///android_asset/secret_agreement_index.html");
    }

    /**
     * The caller must pass an already shown dialog: each early return and both the success and
     * error callbacks dismiss it.
     */
    private void login(final ProgressDialog programDialog) {
        final String userName = login_username.getText().toString().trim();
        final String passWord = login_password.getText().toString().trim();
        // The endpoint is appended to a base URL that CommonUrl resolves from the application
        // context.
        String url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/login/tea/info";
        // Both fields are trimmed first, so a value made only of spaces counts as empty. An empty
        // username is reported before the password is checked.
        if (userName != null && !userName.equals("")) {

            if (passWord == null || passWord.equals("")) {
                Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                programDialog.dismiss();
                return;
            }
        } else {
            Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
            programDialog.dismiss();
            return;
        }
        // When CommonUtil.isFastDoubleClick reports true, the request is dropped and the dialog
        // closed, so repeated taps do not send duplicate logins.
        if (CommonUtil.isFastDoubleClick()) {
            programDialog.dismiss();
            return;
        }
        RequestParams params = new RequestParams(url);
        //设置采用表单的方式
        params.setMultipart(true);
        // 150 * 1000 ms gives a 150 second connect timeout.
        params.setConnectTimeout(150 * 1000);
        params.addBodyParameter("userName", userName);
        //修改加密密码
        params.addBodyParameter("passWord", EncryptUtil.encryptPassword(passWord));
        params.addBodyParameter("version", "2");
        params.addBodyParameter("clientId", PushManager.getInstance().getClientid(getApplicationContext()));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("login--------" + s);
                programDialog.dismiss();
                try {
                    // Any missing key read with getString or getJSONObject throws JSONException
                    // and lands in the catch below, which shows the generic server error toast.
                    final JSONObject jobj = new JSONObject(s);

                    // Code "01" is the only success path. Even then userType must equal "老师"
                    // exactly, otherwise a toast asks for a teacher account and the user stays on
                    // this screen.
                    if ("01".equals(jobj.getString("code"))) {
                        final JSONObject jo = jobj.getJSONObject("info");
                        if (!TextUtils.equals("老师", jo.getString("userType"))) {
                            ToastUtils.showToast(getApplicationContext(), "请用老师账号登录");

                        } else {
                            SharedPreferences sharedPref = CommonUtil.getSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(getResources().getString(R.string.shared_key_username), userName);
                            editor.putString(getResources().getString(R.string.shared_key_password), passWord);
                            // userId, name and photoPath are copied from the "info" object under
                            // their shared-preference keys.
                            editor.putString(getResources().getString(R.string.shared_key_id), jo.getString("userId"));
                            editor.putString(getResources().getString(R.string.shared_key_loginName), jo.getString("name"));
                            editor.putString(getResources().getString(R.string.shared_key_header), jo.getString("photoPath"));
                           //老师写死的班类别
                            editor.putString(getResources().getString(R.string.shared_key_person_type), "1001002");
                            // commit writes synchronously, so the values are stored before
                            // BottomTabActivity starts and reads them.
                            editor.commit();

                            // optString returns an empty string when "popd" is absent, so a reply
                            // without it goes straight to the main screen; only "101" leads to the
                            // weak-password dialog, which makes the inner check repeat the same
                            // test.
                            if (!TextUtils.equals("101", jobj.optString("popd"))) {
                                Intent i = new Intent(context, BottomTabActivity.class);
                                // The raw response text is passed on as "funcData", so the next
                                // screen gets the whole reply, not only the fields stored above.
                                i.putExtra("funcData", "" + s);
                                i.putExtra("url", pushUrl);
                                startActivity(i);
                                finish();
                            } else {
                                if (TextUtils.equals("101", jobj.getString("popd"))) {
                                    // The dialog cannot be cancelled and offers only the modify
                                    // button. This activity is not finished here, so leaving
                                    // ModifyPassWordActivity returns to the login screen.
                                    new AlertDialog.Builder(LoginActivity.this).setCancelable(false)
                                            .setMessage("密码强度弱，建议修改密码。")
                                            .setTitle("提示")
                                            .setCancelable(false)
                                            .setNegativeButton("去修改", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    Intent i = new Intent(LoginActivity.this, ModifyPassWordActivity.class);
                                                    startActivity(i);

                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    } else {
                        // For code "18" the server's own message in "smsg" is URL-decoded and
                        // shown as the toast text.
                        if (TextUtils.equals("18", jobj.getString("code"))) {
                            Toast.makeText(getApplicationContext(), URLDecoder.decode(jobj.getString("smsg")), Toast.LENGTH_SHORT).show();
                        } else {
                            // Other codes map to a string resource named "c" plus the code; for
                            // example, code "05" looks up "c05". If that resource does not exist,
                            // getIdentifier returns 0, makeText throws, and the catch shows
                            // "服务器错误" instead.
                            Toast.makeText(getApplicationContext(), getResources().getIdentifier("c" + jobj.getString("code"), "string", LoginActivity.this.getPackageName()), Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network or HTTP failure the dialog closes and the exception message is
                // appended to the error toast.
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "服务器错误" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
     * false when there is no ConnectivityManager, when the array is null or empty, or when nothing
     * is connected. The parameter hides the context field; only its application context is used.
     */
    public boolean isNetworkAvailable(Activity context) {
        Context c = context.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;

        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity
                    .getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * clickNum and clickTime track a chain of quick taps on the logo text that opens the debug
     * screen.
     */
    private int clickNum;

    private long clickTime;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_hide_img:
                // A true tag means the password is currently visible, so this tap masks it again
                // and shows ic_hide; false switches to plain text and ic_display.
                Boolean b = (Boolean) view.getTag();
                if (b) {
                    login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    loginHideImg.setTag(false);
                    loginHideImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide));
                } else {
                    loginHideImg.setTag(true);
                    loginHideImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_display));
                    login_password.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.login_logo_txt:
                // The first tap sets clickNum to 1, and each tap within 1500 ms of the previous
                // one adds 1. A longer gap resets both to 0 without counting that tap. In an
                // unbroken chain the seventh tap makes clickNum 7, which is more than 6, so the
                // debug screen opens and the counters reset.
                if (clickTime == 0) {
                    clickNum++;
                    clickTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - clickTime > 1500) {
                        clickNum = 0;
                        clickTime = 0;
                    } else {
                        clickNum++;
                        clickTime = System.currentTimeMillis();
                    }
                }
                if (clickNum > 6) {
                    clickNum = 0;
                    clickTime = 0;
                    startActivity(new Intent(this, IndexDebugActivity.class));
                }
                break;
            case R.id.login_btn:
                // The dialog ignores touches outside it but can be dismissed with the back key.
                if (isNetworkAvailable(LoginActivity.this)) {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("正在登录中......");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.show();
                    login(dialog);
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_forget_txt:
                //找回密码
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
                break;
            // Agreeing records that the first entry is done, so the popup is not shown on later
            // launches.
            case R.id.agree_txt:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    CommonUtil.setNotFirstInto(getApplicationContext());
                }
                break;
            // Declining closes the login screen without recording agreement, so the popup appears
            // again on the next launch.
            case R.id.disagree_txt:
                finish();
                break;
            case R.id.btn_info_tel:
                // Item index 0 opens ForgetPassWordActivity and index 1 contacts customer service;
                // only the close button dismisses the list, because it cannot be cancelled.
                new AlertDialog.Builder(LoginActivity.this)
                        .setItems(new String[]{"忘记密码？", "拨打客服电话"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:

                                        Intent i = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                                        startActivity(i);

                                        break;
                                    case 1:
                                        // ACTION_CALL places the call directly when CALL_PHONE is
                                        // granted; otherwise ACTION_DIAL opens the dialer with the
                                        // number filled in.
                                        Intent intent = new Intent(ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                                                ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:10000000000");
                                        intent.setData(data);
                                        startActivity(intent);
                                        break;

                                }
                            }
                        })
                        .setTitle("操作")
                        .setCancelable(false)
                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }
}
