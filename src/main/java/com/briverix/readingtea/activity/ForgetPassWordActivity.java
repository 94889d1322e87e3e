/*
 * Drives a two-step password reset: the same form first requests an SMS code, then submits the
 * code and the new password. Both buttons share one onClick, whose checks run in order. Username
 * and phone are required before either request, but code and password are checked only for the
 * final submit. A 60-second CountDownTimer disables the code button while waiting, and failed
 * restores it early when the code request fails. post builds both requests and tells them apart by
 * whether code is null.
 */
package com.briverix.readingtea.activity;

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
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.EncryptUtil;
import com.briverix.readingtea.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Resets a forgotten password: account, the phone bound to it, the SMS code sent to that phone and
 * the new password.
 */
public class ForgetPassWordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText forgetUserNameEdit;
    private EditText forgetPhoneEdit;
    private TextView forgetGetCodeTxt;
    private EditText forgetCodeEdit;
    private EditText forgetPwEdit;

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        forgetUserNameEdit = findViewById(R.id.forget_username_edit);
        forgetPhoneEdit = findViewById(R.id.forget_phone_edit);
        forgetGetCodeTxt = findViewById(R.id.forget_get_code_txt);
        forgetGetCodeTxt.setOnClickListener(this);
        forgetCodeEdit = findViewById(R.id.forget_code_edit);
        forgetPwEdit = findViewById(R.id.forget_pw_edit);
        findViewById(R.id.forget_submit_txt).setOnClickListener(this);
        // Ticks every second for 60 seconds; onTick shows the remaining whole seconds, e.g. 59000
        // ms left shows 重新获取(59). onFinish is also called directly by failed to re-enable the
        // button.
        countDownTimer = new CountDownTimer(60 * 1000L, 1000) {
            @Override
            public void onTick(long l) {
                forgetGetCodeTxt.setText("重新获取(" + l / 1000 + ")");
            }

            @Override
            public void onFinish() {
                forgetGetCodeTxt.setText("获取验证码");
                forgetGetCodeTxt.setClickable(true);
                forgetGetCodeTxt.setTextColor(getResources().getColor(R.color.white));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update the views of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Order of checks: the get-code button reaches its branch only after username and phone
        // pass, and the code and password checks never apply to it.
        if (TextUtils.isEmpty(forgetUserNameEdit.getText())) {
            AlerterUtils.showAlerter(this, "请输入用户名", "", R.color.red);
        } else if (TextUtils.isEmpty(forgetPhoneEdit.getText())) {
            AlerterUtils.showAlerter(this, "请输入手机号码", "", R.color.red);
        } else if (view.getId() == R.id.forget_get_code_txt) {
            // The button is locked before the request goes out, so further taps do nothing until
            // onFinish makes it clickable again.
            countDownTimer.start();
            forgetGetCodeTxt.setClickable(false);
            forgetGetCodeTxt.setTextColor(getResources().getColor(R.color.content_light_light));
            post(APIUtils.getPhoneCodeForForget(getApplicationContext()), null);
        } else if (TextUtils.isEmpty(forgetCodeEdit.getText())) {
            AlerterUtils.showAlerter(this, "请输入验证码", "", R.color.red);
        } else if (TextUtils.isEmpty(forgetPwEdit.getText())) {
            AlerterUtils.showAlerter(this, "密码不能为空", "", R.color.red);
        } else {
            // The non-null code marks this as the reset request in post; the + "" turns the
            // Editable into a String.
            post(APIUtils.resetPassWord(getApplicationContext()), forgetCodeEdit.getText() + "");
        }
    }

    /**
     * Asks for an SMS code (code null) or resets the password with it.
     */
    private void post(String url, final String code) {
        // Both requests carry userName and telephone, trimmed; only the reset adds the code and
        // the password, encrypted by EncryptUtil before sending.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userName", forgetUserNameEdit.getText().toString().trim());
        params.addBodyParameter("telephone", forgetPhoneEdit.getText().toString().trim());
        if (code != null) {
            params.addBodyParameter("code", code);
            params.addBodyParameter("passWord", EncryptUtil.encryptPassword(forgetPwEdit.getText().toString().trim()));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // Any code other than the string "200" counts as failure and shows the server's
                // message. A successful code request shows nothing; the running countdown is the
                // only sign.
                if (!TextUtils.equals("200", commonBean.code)) {
                    failed(code, commonBean.msg);
                } else if (code != null) {
                    // Not cancelable, so the only way out is 关闭, which also closes the screen.
                    new AlertDialog.Builder(ForgetPassWordActivity.this).setCancelable(false).setMessage("密码已重置").setTitle("提示").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int i) {
                            d.dismiss();
                            finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                failed(code, "服务器错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void failed(String code, String msg) {
        // Only a failed code request ends the countdown early: cancel stops the ticks, and the
        // direct onFinish call restores the label, clickability and color at once.
        if (code == null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        AlerterUtils.showAlerter(this, msg, "", R.color.red);
    }
}
