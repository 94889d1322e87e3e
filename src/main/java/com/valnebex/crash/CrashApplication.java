/*
 * Sets up libraries when the process starts: xUtils with debug on, the iFlytek speech utility
 * keyed by the app_id string resource, log printing, the Tencent X5 web core with a callback that
 * logs whether it loaded, the upgrade helper, and crash reporting through CrashUtil.
 * attachBaseContext installs MultiDex before onCreate runs, so classes in secondary dex files can
 * be loaded during that setup.
 */
package com.valnebex.crash;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.smtt.sdk.QbSdk;
import com.briverix.readingtea.R;
import com.briverix.readingtea.util.LogUtils;
import com.briverix.readingtea.util.UpgradeUtil;

import org.xutils.x;

public class CrashApplication extends Application {

    @Override
    public void onCreate() {
        System.out.println("CrashApplication------------");
        //初始化xUtils
        x.Ext.init(this);
        x.Ext.setDebug(true);
        // 设置你申请的应用appid,请勿在'='与appid之间添加任何空字符或者转义符
        SpeechUtility.createUtility(this, "appid=" + this.getString(R.string.app_id));
        super.onCreate();
        LogUtils.setIsPrintLog(true);

        // x5内核初始化支持
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.e("print", "加载内核是否成功:" + isSuccess);
            }
        };
        // Loading happens in the background; the outcome only shows up in onViewInitFinished.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        //推送更新初始化
        UpgradeUtil.initUpgrade(getApplicationContext());
        // Runs after the other setup steps, so crash reporting is active only from here on.
        CrashUtil.initCrash(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(CrashApplication.this);
    }

}
