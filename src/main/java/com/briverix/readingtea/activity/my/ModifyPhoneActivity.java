/*
 * Changes the account's phone number after checking a verification code. onCreate builds a
 * 60-second countdown first, then requests the current phone number, then binds the views; the
 * countdown and the code request's callbacks all drive the same get-code text view. Tapping
 * get-code starts the countdown, disables that view and posts for a code; tapping confirm posts
 * the new number with the code, and a "200" reply shows a dialog whose button closes the screen. A
 * failed code request cancels the countdown and calls its onFinish by hand so the view is restored
 * at once, and onDestroy cancels the timer.
 */
package com.briverix.readingtea.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.bean.PhoneInfoBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifyPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView modifyOldPhoneTxt;
    private EditText modifyOldPhoneEdit;
    private TextView modifyLoginPhoneTxt;
    private EditText modifyLoginPhoneEdit;
    private TextView modifyGetPhoneCodeTxt;
    private TextView modifyPhoneCodeTxt;
    private EditText modifyPhoneCodeEdit;
    private TextView modifyPhoneTxt;

    /**
     * Created once in onCreate and reused for every code request; start runs it again from the
     * full 60 seconds.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        setCountDownTimer(60 * 1000l);
        // Called before initView, which works because the response is delivered on the main thread
        // after onCreate has returned and the views have been found.
        getPhoneByLoginName();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating the get-code view
        // after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        modifyOldPhoneTxt = findViewById(R.id.modify_old_phone_txt);
        modifyOldPhoneEdit = findViewById(R.id.modify_old_phone_edit);
        modifyLoginPhoneTxt = findViewById(R.id.modify_login_phone_txt);
        modifyLoginPhoneEdit = findViewById(R.id.modify_login_phone_edit);
        modifyGetPhoneCodeTxt = findViewById(R.id.modify_get_phone_code_txt);
        modifyGetPhoneCodeTxt.setOnClickListener(this);
        modifyPhoneCodeTxt = findViewById(R.id.modify_phone_code_txt);
        modifyPhoneCodeEdit = findViewById(R.id.modify_phone_code_edit);
        modifyPhoneTxt = findViewById(R.id.modify_phone_txt);
        modifyPhoneTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_get_phone_code_txt:
                if (TextUtils.isEmpty(modifyLoginPhoneEdit.getText())) {
                    AlerterUtils.showAlerter(ModifyPhoneActivity.this, "请输入手机号码", "", R.color.red);
                } else {
                    // Only the new-number field is checked here. The countdown starts before the
                    // request so the view is disabled immediately, and getPhoneCode re-enables it
                    // if the server refuses or the call fails.
                    countDownTimer.start();
                    modifyGetPhoneCodeTxt.setClickable(false);
                    modifyGetPhoneCodeTxt.setTextColor(getResources().getColor(R.color.content_light_light));
                    getPhoneCode();
                }
                break;
            case R.id.modify_phone_txt:
                // Confirm needs both the new number and the code to be non-empty; any check of
                // their format is left to the server.
                if (TextUtils.isEmpty(modifyLoginPhoneEdit.getText())) {
                    AlerterUtils.showAlerter(ModifyPhoneActivity.this, "请输入手机号码", "", R.color.red);
                } else if (TextUtils.isEmpty(modifyPhoneCodeEdit.getText())) {
                    AlerterUtils.showAlerter(ModifyPhoneActivity.this, "请输入验证码", "", R.color.red);
                } else {
                    resetPhone();
                }
                break;
        }
    }

    /**
     * 根据用户名称获取手机号
     */
    private void getPhoneByLoginName() {
        String url = APIUtils.getPhoneByLoginName(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userName", CommonUtil.getLoginName(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("获取手机号-------"+result);
                PhoneInfoBean phoneInfoBean = JsonUtils.jsonToJavaBean(result, PhoneInfoBean.class);
                // An empty phone in a "200" reply hides the old-number label and field; INVISIBLE
                // keeps their space in the layout, unlike GONE. Any other code shows the server's
                // msg.
                if (TextUtils.equals("200", phoneInfoBean.code)) {
                    if (TextUtils.isEmpty(phoneInfoBean.getPhone())) {
                        modifyOldPhoneEdit.setVisibility(View.INVISIBLE);
                        modifyOldPhoneTxt.setVisibility(View.INVISIBLE);
                    } else {
                        modifyOldPhoneEdit.setText(phoneInfoBean.getPhone());
                    }
                } else {
                    AlerterUtils.showAlerter(ModifyPhoneActivity.this, phoneInfoBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(ModifyPhoneActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 修改手机号
     */
    private void resetPhone() {
        String url = APIUtils.setNewPhone(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userName", CommonUtil.getLoginName(getApplicationContext()));
        // Appending "" turns the Editable into its String text.
        params.addBodyParameter("telephone", modifyLoginPhoneEdit.getText() + "");
        params.addBodyParameter("code", modifyPhoneCodeEdit.getText() + "");
        params.addBodyParameter("personType", CommonUtil.getUserType(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", commonBean.code)) {
                    // With setCancelable(false), back and outside taps cannot dismiss the dialog,
                    // so the only way out is its button, which dismisses it and finishes the
                    // activity.
                    new AlertDialog.Builder(ModifyPhoneActivity.this).setCancelable(false).setMessage("修改成功").setTitle("提示").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int i) {
                            d.dismiss();
                            finish();
                        }
                    }).show();
                } else {
                    AlerterUtils.showAlerter(ModifyPhoneActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(ModifyPhoneActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Ticks every 1000 ms for l milliseconds. onTick shows the remaining whole seconds by integer
     * division, so 59,400 ms left displays 59. onFinish restores the label, clickability and white
     * colour, and is also called directly when a code request fails.
     */
    private void setCountDownTimer(long l) {
        countDownTimer = new CountDownTimer(l, 1000) {
            @Override
            public void onTick(long l) {
                modifyGetPhoneCodeTxt.setText("重新获取(" + l / 1000 + ")");
            }

            @Override
            public void onFinish() {
                modifyGetPhoneCodeTxt.setText("获取验证码");
                modifyGetPhoneCodeTxt.setClickable(true);
                modifyGetPhoneCodeTxt.setTextColor(getResources().getColor(R.color.white));
            }
        };
    }

    private void getPhoneCode() {
        String url = APIUtils.getPhoneCodeForModify(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userName", CommonUtil.getLoginName(getApplicationContext()));
        params.addBodyParameter("telephone", modifyLoginPhoneEdit.getText() + "");
        params.addBodyParameter("personType", CommonUtil.getUserType(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("获取验证码---修改手机----"+result);
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // Success needs no action because the countdown is already running. On any other
                // code the timer is cancelled and onFinish is invoked directly, since cancel alone
                // never calls onFinish and would leave the view disabled and showing its last
                // count.
                if (!TextUtils.equals("200", commonBean.code)) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    AlerterUtils.showAlerter(ModifyPhoneActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same reset as a refused request, so a network failure also re-enables the
                // get-code view right away.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                AlerterUtils.showAlerter(ModifyPhoneActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
