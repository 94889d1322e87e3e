package com.briverix.readingtea.activity.analysis;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * A request callback of the analysis screens: a "01" reply goes to done; another code is told by
 * its c&lt;code&gt; text, a failure by a toast.
 */
abstract class AnalysisCallback implements Callback.CommonCallback<String> {
    private final Context context;

    AnalysisCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    abstract void done(JSONObject reply) throws Exception;

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            String code = reply.getString("code");
            if ("01".equals(code)) {
                done(reply);
            } else {
                Toast.makeText(context, context.getResources().getIdentifier("c" + code, "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "json解析异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
