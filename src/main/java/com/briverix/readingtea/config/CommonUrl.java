/*
 * Resolves each server base URL the app uses. When the matching debug switch is on, the URL comes
 * from CommonDebugUtil; otherwise it is read from the string resource named by one of the
 * Resources_ fields. Study URLs need the global and study switches, the picture and Ice URLs need
 * the global and Ice switches, the webview URL needs the global and webview switches, and the news
 * and blog URLs follow the global switch alone. Lookups run at each call, so a switch change takes
 * effect on the next call.
 */
package com.briverix.readingtea.config;

import android.content.Context;

import com.briverix.readingtea.activity.debug.commonUtil.CommonDebugUtil;

public class CommonUrl {


	public static String getStudyBaseUrl(Context context) {
		if(isOpenStudyDebug(context)) {
			return CommonDebugUtil.getDebugStudyBaseUrl(context);
		}
		return getResByKey(context, Resources_StudyBaseUrl_Name);
	}

    public static String getStudyPracticeUrl(Context context) {
        if(isOpenStudyDebug(context)) {
            return CommonDebugUtil.getDebugStudyPracticeUrl(context);
        }
        return getResByKey(context, Resources_StudyPracticeUrl_Name);
    }

	public static String getPictureUrl(Context context) {//Ice 图片
		if(isOpenIceDebug(context)) {
			return CommonDebugUtil.getDebugPictureUrl(context);
		}
		return getResByKey(context, Resources_PictureUrl_Name);
	}

	public static String getStudyFileUrl(Context context) {//学习相关文件路径
		if(isOpenStudyDebug(context)) {
			return CommonDebugUtil.getDebugStudyFileUrl(context);
		}
		return getResByKey(context, Resources_StudyFileUrl_Name);
	}

	public static String getStudyCheckUrl(Context context) {
		if(isOpenStudyDebug(context)) {
			return CommonDebugUtil.getDebugCheckUrl(context);
		}
		return getResByKey(context, Resources_StudyCheckUrl_Name);
	}

	public static String getStudyImgUrl(Context context) {
		if(isOpenStudyDebug(context)) {
			return CommonDebugUtil.getDebugStudyImgUrl(context);
		}
		return getResByKey(context, Resources_StudyImgUrl_Name);
	}

	public static String getNewsUrl(Context context) {//新闻
		if(isOpenDebug(context)) {
			return CommonDebugUtil.getDebugNewsUrl(context);
		}
		return getResByKey(context, Resources_NewsBaseUrl_Name);
	}

	public static String getIceBaseUrl(Context context) {//Ice webAPI
		if(isOpenIceDebug(context)) {
			return CommonDebugUtil.getDebugIceBaseUrl(context);
		}
		return getResByKey(context, Resources_IceBaseUrl_Name);
	}

    public static String getIceBaseUrl2(Context context) {//Ice webAPI
        if(isOpenIceDebug(context)) {
            return CommonDebugUtil.getDebugIceBaseUrl2(context);
        }
        return getResByKey(context, Resources_IceBaseUrl2_Name);
    }

	/**
	 * Unlike the other getters, this one has no resource fallback, so outside webview debug it
	 * returns an empty string.
	 */
	public static String getWebviewUrl(Context context) {
		if(isOpenWebviewDebug(context)) {
			return CommonDebugUtil.getDebugWebviewUrl(context);
		}
		return "";
	}

    public static String getBlogUrl(Context context) {//app动态
        if(isOpenDebug(context)) {
            return CommonDebugUtil.getDebugBlogUrl(context);
        }
        return getResByKey(context, Resources_BlogBaseUrl_Name);
    }

    public static String getBlogUploadUrl(Context context) {//动态上传图片
        if(isOpenDebug(context)) {
            return CommonDebugUtil.getDebugBlogUploadUrl(context);
        }
        return getResByKey(context, Resources_BlogUploadImgUrl_Name);
    }


	/**
	 * Resolves the name as a string resource of this package at call time; getIdentifier yields 0
	 * for an unknown name and getString then throws Resources.NotFoundException, so every key used
	 * must exist in the string resources.
	 */
	private static String getResByKey(Context context, String key){
		int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return context.getResources().getString(res);
	}

	/**
	 * Both switches must be on; && skips the study check when the global switch is off.
	 */
	private static boolean isOpenStudyDebug(Context context){
		return CommonDebugUtil.getDebugOpen(context) && CommonDebugUtil.getStudyDebugOpen(context);
	}

	private static boolean isOpenIceDebug(Context context){
		return CommonDebugUtil.getDebugOpen(context) && CommonDebugUtil.getIceDebugOpen(context);
	}

	private static boolean isOpenWebviewDebug(Context context){
		return CommonDebugUtil.getDebugOpen(context) && CommonDebugUtil.getWebviewDebugOpen(context);
	}

	/**
	 * News and blog URLs have no per-area switch and follow only the global one.
	 */
	private static boolean isOpenDebug(Context context){
		return CommonDebugUtil.getDebugOpen(context);
	}

	/**
	 * Resource names read by getResByKey; they are public and non-final, so reassigning one
	 * changes which resource later calls read.
	 */
	public static String Resources_StudyBaseUrl_Name = "app_url";
    public static String Resources_StudyPracticeUrl_Name = "app_practice_url";
	public static String Resources_PictureUrl_Name = "app_picture_url";
	public static String Resources_StudyFileUrl_Name = "app_url_ip";
	public static String Resources_StudyCheckUrl_Name = "app_url_ip2";
	public static String Resources_StudyImgUrl_Name = "app_img_ip";
	public static String Resources_NewsBaseUrl_Name = "news_url";
	public static String Resources_IceBaseUrl_Name  = "app_url_2";
	public static String Resources_IceBaseUrl2_Name = "app_url_ip_2";
    public static String Resources_BlogBaseUrl_Name = "blog_ip";
    public static String Resources_BlogUploadImgUrl_Name = "blog_update_img_url";
}
