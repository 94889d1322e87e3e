/*
 * Keeps debug switches and override URLs in an app-private SharedPreferences file named "debug".
 * Each public getter or setter passes one of the static key strings to a small set of private
 * helpers, and those helpers open the same preferences file every time. An unset URL reads back as
 * an empty string and an unset switch as false, so no call order is needed between the getters and
 * setters. getResByKey works apart from the preferences: it looks up a string resource by its
 * name.
 */
package com.briverix.readingtea.activity.debug.commonUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p/>
 * describe:<br>调试类
 * <br>
 */
public class CommonDebugUtil {

    /**
     * Name of the preferences file; every helper opens this one file, so all keys share one store.
     */
    private static String Shared_Name = "debug";
    /**
     * Each key string names one stored entry; changing a key's text leaves values already saved
     * under the old text unreachable through these methods.
     */
    private static String Shared_IsOpenDebug_Key = "open_debug";
    private static String Shared_IsOpen_WebviewDebug_Key = "open_webview_debug";
    private static String Shared_IsOpen_StudyDebug_Key = "open_study_debug";
    private static String Shared_IsOpen_IceDebug_Key = "open_ice_debug";
    private static String Shared_Ice_Base_Url_Key = "ice_base_url";
    private static String Shared_Ice_Base_Url2_Key = "ice_base_url2";
    private static String Shared_Study_Base_Url_Key = "study_base_url";
    private static String Shared_Study_Img_Url_Key = "study_img_url";
    private static String Shared_Study_Practice_Url_Key = "study_practice_url";
    private static String Shared_Study_File_Url_Key = "study_file_url";
    private static String Shared_Webview_Url_Key = "study_webview_url";
    private static String Shared_Picture_Url_Key = "study_picture_url";

    private static String Shared_Study_Check_Url_Key = "study_check_url";
    private static String Shared_Study_News_Url_Key = "study_news_url";
    private static String Shared_Blog_Url_Key = "blog_url";
    private static String Shared_Blog_Upload_Url_Key = "blog_upload_url";

    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    /**
     * The boolean overload of setSharedValue is picked from the argument type, so each switch is
     * stored with putBoolean and read back by getSharedBoolean under the same key.
     */
    public static void setDebugOpen(boolean isOpen, Context context) {
        setSharedValue(context, isOpen, Shared_IsOpenDebug_Key);
    }

    public static void setDebugStudyOpen(boolean isOpen, Context context) {
        setSharedValue(context, isOpen, Shared_IsOpen_StudyDebug_Key);
    }

    public static void setDebugIceOpen(boolean isOpen, Context context) {
        setSharedValue(context, isOpen, Shared_IsOpen_IceDebug_Key);
    }

    public static boolean getDebugOpen(Context context) {
        return getSharedBoolean(context, Shared_IsOpenDebug_Key);
    }

    public static void setDebugWebviewOpen(boolean isOpen, Context context) {
        setSharedValue(context, isOpen, Shared_IsOpen_WebviewDebug_Key);
    }

    public static boolean getStudyDebugOpen(Context context) {
        return getSharedBoolean(context, Shared_IsOpen_StudyDebug_Key);
    }

    public static boolean getIceDebugOpen(Context context) {
        return getSharedBoolean(context, Shared_IsOpen_IceDebug_Key);
    }


    /**
     * Returns "" when no URL was ever stored under this key, so an empty result means no override
     * was saved.
     */
    public static String getDebugStudyBaseUrl(Context context) {
        return getSharedValue(context, Shared_Study_Base_Url_Key);
    }

    public static void setDebugStudyBaseUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Study_Base_Url_Key);
    }

    public static void setDebugStudyImgUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Study_Img_Url_Key);
    }

    public static void setDebugStudyPracticeUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Study_Practice_Url_Key);
    }

    public static String getDebugStudyPracticeUrl(Context context) {
        return getSharedValue(context, Shared_Study_Practice_Url_Key);
    }

    public static void setDebugPictureUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Picture_Url_Key);
    }

    public static void setDebugWebviewUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Webview_Url_Key);
    }

    public static String getDebugWebviewUrl(Context context) {
        return getSharedValue(context, Shared_Webview_Url_Key);
    }

    public static String getDebugPictureUrl(Context context) {
        return getSharedValue(context, Shared_Picture_Url_Key);
    }

    public static boolean getWebviewDebugOpen(Context context) {
        return getSharedBoolean(context, Shared_IsOpen_WebviewDebug_Key);
    }

    public static String getDebugStudyImgUrl(Context context) {
        return getSharedValue(context, Shared_Study_Img_Url_Key);
    }

    public static void setDebugStudyFileUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Study_File_Url_Key);
    }

    public static String getDebugStudyFileUrl(Context context) {
        return getSharedValue(context, Shared_Study_File_Url_Key);
    }

    public static String getDebugCheckUrl(Context context) {
        return getSharedValue(context, Shared_Study_Check_Url_Key);
    }

    public static void setDebugCheckUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Study_Check_Url_Key);
    }

    public static String getDebugNewsUrl(Context context) {
        return getSharedValue(context, Shared_Study_News_Url_Key);
    }

    public static void setDebugNewsUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Study_News_Url_Key);
    }

    public static String getDebugBlogUrl(Context context) {
        return getSharedValue(context, Shared_Blog_Url_Key);
    }

    public static void setDebugBlogUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Blog_Url_Key);
    }

    public static String getDebugBlogUploadUrl(Context context) {
        return getSharedValue(context, Shared_Blog_Upload_Url_Key);
    }

    public static void setDebugBlogUploadUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Blog_Upload_Url_Key);
    }

    public static String getDebugIceBaseUrl(Context context) {
        return getSharedValue(context, Shared_Ice_Base_Url_Key);
    }

    public static void setDebugIceBaseUrl(Context context, String url) {
        setSharedValue(context, url, Shared_Ice_Base_Url_Key);
    }

    public static String getDebugIceBaseUrl2(Context context) {
        return getSharedValue(context, Shared_Ice_Base_Url2_Key);
    }

    public static void setDebugIceBaseUrl2(Context context, String url) {
        setSharedValue(context, url, Shared_Ice_Base_Url2_Key);
    }

    /**
     * commit() writes to the file before it returns, so a read right after this call sees the new
     * value.
     */
    private static void setSharedValue(Context context, boolean value, String key) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Per the SharedPreferences contract, a null url removes the entry; the matching getter then
     * returns "" again.
     */
    private static void setSharedValue(Context context, String value, String key) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * The default "" is returned both for a missing key and for a key removed by storing null.
     */
    private static String getSharedValue(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    /**
     * A switch that was never set reads as false, so every debug mode starts off.
     */
    private static boolean getSharedBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; the file is looked up by name on every call
        // instead of being cached in a field.
        return context.getSharedPreferences(Shared_Name, Context.MODE_PRIVATE);
    }

    public static String getResByKey(Context context, String key) {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException instead of returning a default.
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return context.getResources().getString(resId);
    }

}
