/*
 * Keeps a Context for showing and hiding a progress dialog over it, plus two static helpers: a
 * version check and a font size chosen from screen width. showProgress builds a new dialog on
 * every call and stores it in the one field, so closeProgress can only reach the most recent one.
 */
package com.briverix.readingtea;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 全局方法类
 */
public class GlobalMethod {
    /**
     * Only the dialog from the latest showProgress call is kept; an earlier one still on screen is
     * no longer reachable from here.
     */
    private Dialog _Dialog = null;
    private Context _Context = null;

    //构造方法
    public GlobalMethod(Context pContext) {
        _Context = pContext;
    }

    /**
     * 获取父窗体
     */
    public Context getParentContext() {
        return _Context;
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        View contentView = LayoutInflater.from(_Context).inflate(R.layout.app_progressbar, null);
        _Dialog = new Dialog(_Context);
        // A transparent window background means only the inflated progress layout is visible, not
        // the default dialog frame.
        _Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _Dialog.setContentView(contentView);
        //点击外部不关闭
        _Dialog.setCanceledOnTouchOutside(false);
        _Dialog.show();
    }

    /**
     * 关闭进度条
     */
    public void closeProgress() {
        // Null until showProgress has run, so closing first does nothing; closing twice dismisses
        // the same dialog again.
        if (_Dialog != null) {
            _Dialog.dismiss();
        }
    }

    /**
     * 判断版本是否需要更新更新
     */
    public static boolean IsNeedUpdate(String pNewVerion) {
        // Returns true whatever string is passed, null included.
        return true;
    }

    // 按屏幕宽度返回字体大小
    public static float adjustFontSize(float width, float height) {
        // Only width decides the size: 360 passes 240 and 320, stops at 480 and gives 14; anything
        // from 481 to 800 gives 16.
        if (width <= 240) {
            return 10;
        } else if (width <= 320) {
            return 12;
        } else if (width <= 480) {
            return 14;
        } else if (width <= 540) {
            return 16;
        } else if (width <= 800) {
            return 16;
        } else {
            return 18;
        }
    }

}
