/*
 * Lets a logged-in user set a new password: two entries are checked for being non-empty and equal,
 * then posted to the server with the person id. The save button runs savePassword, which calls
 * goSave only when checkData returns true. goSave shows a progress dialog and sends an
 * asynchronous xUtils POST whose callbacks dismiss it. On a "01" reply the new password is also
 * written to shared preferences and the screen closes; any other code shows a message looked up
 * from that code.
 */
package com.briverix.readingtea.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.EncryptUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifyPassWordActivity extends Activity {
    private EditText modifyPwEdit;
    private EditText modifyPw2Edit;
    private TextView modifyLeftTxt;
    private Button modifySaveBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass_word);
        initView();
    }

    private void initView() {
        modifyPwEdit = findViewById(R.id.modify_pw_edit);
        modifyPw2Edit = findViewById(R.id.modify_pw2_edit);
        modifyLeftTxt = findViewById(R.id.modify_left_txt);
        modifyLeftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        modifySaveBtn = findViewById(R.id.modify_save_btn);
        modifySaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePassword();
            }
        });
    }

    private void savePassword() {
        if (checkData()) {
            goSave();
        }
    }

    /**
     * 检查数据
     */
    private boolean checkData() {
        // Returns true only when both fields are non-empty and hold the same text. The empty check
        // runs first, so "abc" against "" reports empty rather than mismatch; TextUtils.equals
        // compares the two CharSequences by content.
        boolean flag = false;
        if (TextUtils.isEmpty(modifyPwEdit.getText()) || TextUtils.isEmpty(modifyPw2Edit.getText())) {
            Toast toast = Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (!TextUtils.equals(modifyPwEdit.getText(), modifyPw2Edit.getText())) {
                Toast toast = Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 请求修改密码
     */
    private void goSave() {
            final ProgressDialog programDialog = new ProgressDialog(this);
            programDialog.setMessage("正在修改密码......");
            // Outside touches are ignored but the back key still closes the dialog; closing it
            // does not cancel the request, whose callbacks still run.
            programDialog.setCanceledOnTouchOutside(false);
            programDialog.setCancelable(true);
            programDialog.show();
            String url = CommonUrl.getIceBaseUrl(getApplicationContext()) + "/xkcc/compelEditPassWord";
        System.out.println("--修改密码-----"+url);
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
            // The server receives the EncryptUtil form of the password, while the preference
            // written on success holds the field's raw text.
            params.addBodyParameter("passWord", EncryptUtil.encryptPassword(modifyPwEdit.getText().toString()));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    programDialog.dismiss();
                    System.out.println("result----"+result);
                    CommonBean commonBean = new Gson().fromJson(result, CommonBean.class);
                    // Only code "01" counts as success here, unlike the "200" codes used by the
                    // phone screen; a missing code field leaves it null, TextUtils.equals returns
                    // false, and the error branch runs.
                    if (TextUtils.equals("01", commonBean.code)) {
                        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The field is read again when the response arrives rather than reusing
                        // the value that was sent; commit writes synchronously before finish
                        // closes the screen.
                        editor.putString(getResources().getString(R.string.shared_key_password), modifyPwEdit.getText().toString());
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // The message key is the code with "c" in front, so a reply code "02"
                        // looks up key "c02".
                        Toast.makeText(getApplicationContext(), CommonUtil.getValByKeyFromString("c" + commonBean.code, getApplicationContext()), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    programDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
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
