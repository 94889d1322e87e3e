package com.briverix.readingtea.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * A request callback for replies {"code":…}: a "01" reply goes to done; another code goes to
 * refused (told by its c&lt;code&gt; text, or errorText when it has none, unless a screen says
 * otherwise); a reply that cannot be read is told by parseText, a failed request by errorText.
 */
public abstract class ReplyCallback implements Callback.CommonCallback<String> {
    protected final Context context;
    private final String parseText, errorText;

    public ReplyCallback(Context context, String errorText) {
        this(context, "json解析异常", errorText);
    }

    public ReplyCallback(Context context, String parseText, String errorText) {
        this.context = context.getApplicationContext();
        this.parseText = parseText;
        this.errorText = errorText;
    }

    protected abstract void done(JSONObject reply) throws Exception;

    protected void refused(String code) {
        int text = context.getResources().getIdentifier("c" + code, "string", context.getPackageName());
        Toast.makeText(context, text != 0 ? context.getString(text) : errorText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            String code = reply.getString("code");
            if ("01".equals(code)) {
                done(reply);
            } else {
                refused(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, parseText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
