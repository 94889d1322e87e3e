/*
 * Static helpers shared across the app: settings kept in the private config SharedPreferences file
 * under keys taken from string resources, string lookups by resource name, URL and JSON parsing,
 * time, date, score and pixel formatting, and image loading passed to ImageGlideUtil. The only
 * shared state is lastClickTime for the double-click guard and the fileExtension array that
 * isFileUrl caches on first use.
 */
package com.briverix.readingtea.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.AppUpdateBean;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Time of the last accepted click; starts at 0 and is shared by every caller in the process.
     */
    private static long lastClickTime;
    /**
     * Loaded from R.array.file_extension by isFileUrl and reloaded while it is null or empty.
     */
    private static String[] fileExtension;

	/**
	 * 获取identifer,键值对(key-value)存储方式
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * 保存key-value
	 */
	public static boolean setSharedPreferences(Context context, int key, String value) {
		// key is a string resource id whose text becomes the preference name; commit() writes
		// synchronously and returns whether the write succeeded.
		return getSharedPreferences(context).edit().putString(context.getResources().getString(key), value).commit();
	}

	/***
	 * 根据属性名去strings.xml文件中查找对应的value值，主要用于服务端返回提示信息对应客户端的展示
	 *
	 * @param property 属性名称，也就是strings.xml文件中key值
	 */
	public static String getStringFromResouce(Context context, String property) {
		// An unknown name gives id 0, so getString throws and the catch turns that into an empty
		// string.
		int res = context.getResources().getIdentifier(property, "string", context.getPackageName());
		String value = "";
		try {
			value = context.getResources().getString(res);
		} catch (Exception e) {
			value = "";
		}

		return value;
	}

	/**
	 * 获取获取int类型的value
	 */
	public static int getIntOfSharedPreferences(Context context, int key) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getInt(context.getString(key), 0);
	}

	/**
	 * 显示短时提示
	 */
	public static void ToastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Method: getXFLanguage
	 * @Description:机器人发音
	 */
	public static String getXFLanguage(Context context) {
		return getSharedPreferences(context).getString(
				context.getResources().getString(R.string.shared_key_XF_language),
				"zh_cn");
	}

	/**
	 * 设置机器人发音
	 */
	public static boolean setXFLanguage(Context context, String language) {
		return setSharedPreferences(context, R.string.shared_key_XF_language, language);
	}

	public static String getPersonId(Context context) {
		// Missing values read as an empty string, and the string getters below behave the same
		// way.
		return getSharedPreferences(context).getString(
				context.getResources().getString(R.string.shared_key_id),
				"");
	}

	/**
	 * Counts read as 0 until something is stored.
	 */
	public static int getAnalysisRedoNum(Context context) {
		return getSharedPreferences(context).getInt(
				context.getResources().getString(R.string.shared_key_analysisRedoNum),
				0);
	}

	public static int getAnalysisReplyNum(Context context) {
		return getSharedPreferences(context).getInt(
				context.getResources().getString(R.string.shared_key_analysisReplyNum),
				0);
	}

    public static String getLoginName(Context context) {
        return getSharedPreferences(context).getString(
                context.getResources().getString(R.string.shared_key_username),
                "");
    }

	public static String getUserName(Context context) {
		return getSharedPreferences(context).getString(
				context.getResources().getString(R.string.shared_key_loginName),
				"");
	}

	public static String getUserType(Context context) {
		return getSharedPreferences(context).getString(
				context.getResources().getString(R.string.shared_key_person_type),
				"");
	}


	/**
	 * 判断双击方法
	 * 
	 */
	public static boolean isFastDoubleClick() {
		// A click within 2000 ms of the last accepted one is reported as a double click and leaves
		// lastClickTime unchanged, so taps are rejected until 2 s have passed since the accepted
		// one. Example: accepted at 10000, a tap at 11500 gives 1500 and true; a tap at 12100
		// gives 2100, false, and becomes the new baseline.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A difference of 0 or less, such as two calls in the same millisecond, is treated as a
		// new click.
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	/**
	 * 解析页面的每个参数？后面的参数
	 *
	 */
	public static Map<String, String> parseURLParameters(String url)
	{
		Map<String, String> parameters = new HashMap<String, String>();

		// Only URLs with exactly one ? yield parameters. Example: a?x=1&y gives {x=1, y=""}, while
		// a?x=1?z, a? or a alone give an empty map; values are not URL-decoded.
		String[] divs = url.split("[?]");

		if (divs.length == 2)
		{
			String[] params = divs[1].split("&");

			for (String str : params)
			{
				String[] strs = str.split("[=]");

				// A pair without = or with more than one = keeps its key with an empty value, and
				// a repeated key overwrites the earlier one.
				if (strs.length == 2) parameters.put(strs[0], strs[1]);
				else {
					parameters.put(strs[0], "");
				}
			}
		}

		return parameters;
	}
	/**
	 * 由照片的URI获得路径
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		String result;
		// Requests only the MediaStore DATA column, which holds the file path of the image.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj,
				null, null, null);
		if (cursor == null) {
			return null;
		}
		// A cursor with no rows, or without the data column, returns null.
		try {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				result = column_index < 0 ? null : cursor.getString(column_index);
			} else {
				result = null;
			}
		} finally {
			// Closed in finally so the cursor is released even if reading throws.
			cursor.close();
		}
		return result;
	}

	/**
	 * 由json字符串获得AppBean对象
	 */
	public static AppUpdateBean getAppBeanFromString(String response) {
		// A bean is always returned; it is filled only when code is "0", and malformed JSON or a
		// missing key stops the fill partway instead of throwing.
		AppUpdateBean appBean = new AppUpdateBean();
		try {
			JSONObject json = new JSONObject(response);
			if ("0".equals(json.getString("code"))) {
				JSONObject data = json.getJSONObject("data");
				appBean.setDownloadURL(data.getString("downloadURL"));
				appBean.setVersionName(data.getString("versionName"));
				appBean.setVersionCode(data.getString("versionCode"));
				appBean.setReleaseNote(data.getString("releaseNote"));
				// message is read from the top-level object, not from data.
				appBean.setMessage(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appBean;
	}

	public static String secondToMinute(String second) {
		if (second == null || "".equals(second)) {
			return "";
		}
		// Produces minutes:seconds with the seconds padded to two digits and the minutes not
		// capped. Example: 125 gives 2:05, 600 gives 10:00, and 3725 gives 62:05. Non-numeric text
		// throws NumberFormatException.
		int sec = Integer.parseInt(second);
		int minute = sec / 60;
		int secSingle = sec % 60;


		StringBuilder sb = new StringBuilder();

		sb.append(minute);
		sb.append(":");
		if (secSingle < 10) {
			sb.append("0").append(secSingle);
		} else if (secSingle == 0) {
			sb.append("00");
		} else {
			sb.append(secSingle);
		}
		return sb.toString();
	}

	/**
	 * 圆角图片数据加载 使用glide
	 */
	public static void circleImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
	    ImageGlideUtil.circleImgFromNetwork(context, imageView, imgUrl);
	}

    /**
     * 方形图片数据加载 使用glide
     */
    public static void squareImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
        ImageGlideUtil.squareImgFromNetwork(context, imageView, imgUrl);
    }

	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime(String formateStr) {
		// Builds a new formatter per call with the default locale and time zone; an invalid
		// pattern throws IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(formateStr);
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获得屏幕密度
	 */
	public static float getDisplayDensity(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return displayMetrics.density;
	}

	/**
	 * Uppercase letters indexed 0 to 25 for getLetterByNumber.
	 */
	private static char[] array = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

	/**
	 * @param num 数字
	 * @return char
	 */
	public static char getLetterByNumber(int num) {
		// 0 gives A and 25 gives Z, any number above 25 gives lowercase a, and a negative number
		// throws ArrayIndexOutOfBoundsException.
		if (num > 25) {
			return 'a';
		} else {
			return array[num];
		}
	}

	/**
	 * 统计特定字段的出现次数
	 */
	public static int statisticalStringNumber(String source, String key) {
		// key is compiled as a regular expression, so characters such as . or * act as pattern
		// syntax, and matches are counted without overlap. Example: source aaaa with key aa counts
		// 2.
		if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(key)) {
			Pattern r = Pattern.compile(key);
			Matcher m = r.matcher(source);
			int count = 0;
			while (m.find()) {
				count++;
			}
			return count;
		}
		return 0;
	}

	/**
	 * str to yyyy-MM-dd
	 */
	public static String strToFormatDate(String str, String format) {
		// Parses str and formats it back with the same pattern, defaulting to yyyy-MM-dd. parse
		// reads only a matching prefix, so trailing text such as a time is dropped, and lenient
		// parsing rolls out-of-range fields over. Any failure returns an empty string.
		String defaultFormat = "yyyy-MM-dd";
		if (TextUtils.isEmpty(format)) {
			format = defaultFormat;
		}
		String retValue = "";
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		try {
			retValue = fmt.format(fmt.parse(str));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}


	public static String getValByKeyFromString(String key, Context context) {
		String retValue;
		// getText with a default returns the fixed fallback text when the id is 0, so an unknown
		// key never throws here, and + "" turns the CharSequence into a String.
		int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
		CharSequence charSequence = context.getResources().getText(res, "未知错误");
		retValue = charSequence + "";
		return retValue;
	}

	/**
	 * 适配 dip
	 */
	public static int dp2px(Context context, int dipValue) {
		// Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 可以隐藏的键盘
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 获取清单文件中配置的metaData
	 *
	 * @param name metaData 名字
	 */
	public static String getMetaDataValue(Context context, String name) {
		String value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// Returns a non-string meta-data value through toString, and returns null when the
			// name is absent from the bundle.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = applicationInfo.metaData.get(name);
			if (obj != null) {
				value = obj.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 根据文件扩展判断一个Url是否是文件
	 */
	public static boolean isFileUrl(Context context, String url) {
		boolean isFileUrl = false;
		if (fileExtension == null || fileExtension.length == 0) {
			fileExtension = context.getResources().getStringArray(R.array.file_extension);
		}
		for (String extension : fileExtension) {
			// This is a case-sensitive suffix test on the whole URL. For an extension pdf in the
			// array, a name ending in .pdf matches, but .PDF or .pdf followed by a query string
			// does not.
			if (url.endsWith("." + extension)) {
				isFileUrl = true;
				break;
			}
		}
		return isFileUrl;
	}

	/**
	 * 根据一个Url获取文件名
	 */
	public static String getFileUrlFileName(String fileUrl){
		// A URL ending in / gives an empty string, and one with no slash is returned whole.
		return fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
	}

	/**
	 * 是否是第一次进入app
	 */
	public static boolean isFirstInto(Context context) {
		// Uses the literal key isFirst rather than a resource key, and stays true until
		// setNotFirstInto stores false.
		return CommonUtil.getSharedPreferences(context).getBoolean("isFirst", true);
	}

	/**
	 * 不是第一次进入app
	 */
	public static void setNotFirstInto(Context context) {
		CommonUtil.getSharedPreferences(context).edit().putBoolean("isFirst", false).commit();
	}

	/**
	 * Always returns the scheme and host, adding :port only when the URL names one. When
	 * remainPort is false, it also appends the path up to and including its last slash, so the
	 * path /a/b.html adds /a/. A parse failure returns an empty string.
	 */
	public static String getUrlHost(String url, boolean remainPort) {
		String schme = "";
		try {
			URI uri = new URI(url);
			URL url1 = uri.toURL();

			int tmp = url1.getPort();
			if (tmp > 0) {
				schme = url1.getProtocol() + "://" + url1.getHost() + ":" + url1.getPort();
			} else {
				schme = url1.getProtocol() + "://" + url1.getHost();
			}
			if (!remainPort) {
				schme += url1.getPath().substring(0,url1.getPath().lastIndexOf("/") + 1);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return schme;
	}

	/**
	 * 判断Url是否有效
	 */
	public static boolean isValidUrl(String url){
		// matches() requires the whole string to fit Android's WEB_URL pattern, not just part of
		// it.
		return Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * 空实现
	 */
	public static void addCustomizeValueToFir(String id) {
    }

	/**
	 * 空实现
	 */
	public static void sendExceptionToFir(Context context, Exception exp) {
    }

	/**
	 * Each band starts at its lower bound: 90 and up is A, 85 to 89 is B, 75 to 84 is C, 60 to 74
	 * is D, and anything lower is E. Example: 85 gives B and 84 gives C.
	 */
	public static String scoreToGrade(int score) {
		return score >= 90 ? "A" : score >= 85 ? "B" : score >= 75 ? "C" : score >= 60 ? "D" : "E";
	}


}
