/*
 * Sets up the Bugly upgrade module. initUpgrade sets the Beta flags first and then starts Bugly
 * with the app id read from manifest metadata. checkUpgrade later runs Beta.init on the
 * application context.
 */
package com.briverix.readingtea.util;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.briverix.readingtea.config.CommonUtil;

public class UpgradeUtil {

    public static void initUpgrade(Context context) {
        /**** Beta高级设置*****/
        /**
         * true表示app启动自动初始化升级模块;
         * false不会自动初始化;
         */
        Beta.autoInit = false;

        /**
         * true表示初始化时自动检查升级;
         * false表示不会自动检查升级，需要手动调用Beta.checkUpgrade()方法;
         */
        Beta.initDelay = 0;
        Beta.autoCheckUpgrade = true;

        Bugly.init(context, CommonUtil.getMetaDataValue(context, "bugly_APPID"), false);
    }

    public static void checkUpgrade(Activity mActivity) {
        Beta.init(mActivity.getApplicationContext(), false);
    }
}
