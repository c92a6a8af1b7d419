/*
 * Collects static helpers: date and age arithmetic, adding or removing a unit on numbers shown in
 * the UI, launcher shortcut checks and creation, choosing a work city code, MD5 hashing, and
 * reading JSON dictionaries from assets. Several helpers read FenteTix.appContext, which must be
 * set before they run. The question lookups chain getDictionaryData into a linear search, so the
 * asset file is parsed again on each call.
 */
package com.fentetix.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentetix.R;
import com.fentetix.activity.WelcomeActivity;
import com.fentetix.location.Location;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.QuestionBasebean;
import com.fentetix.task.bean.QuestionBasebean.QuestionIdAndContent;

import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具
 */
public class CommonTool {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return formatDate(System.currentTimeMillis());
	}

	public static String formatDate(long time) {
		// A new formatter per call keeps threads from sharing one. It uses the device's default
		// time zone, so one instant can give different dates in different zones.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(time));
	}

	/**
	 * 根据生日计算周岁
	 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		// Start from the year difference, then subtract one if this year's birthday is still
		// ahead. Example: born month 8 day 15 of year Y, today month 8 day 14 of Y+24 gives 24,
		// then day 14 < 15, so 23.
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// && binds tighter than ||, so this reads: earlier month, or same month and earlier day.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	/**
	 * 数字加上年龄单位，如25→25岁；非数字（如“不限”）原样返回
	 */
	public static String addAgeUnit(String age) {
		return addUnit(age, R.string.txt_age_unit);
	}

	public static String removeAgeUnit(String age) {
		return removeUnit(age);
	}

	/**
	 * 数字加上身高单位；非数字原样返回
	 */
	public static String addHeightUnit(String height) {
		return addUnit(height, R.string.txt_height_unit);
	}

	public static String removeHeightUnit(String height) {
		return removeUnit(height);
	}

	private static String addUnit(String value, int unitResId) {
		// isEmpty is checked first because isDigitsOnly would throw on null.
		if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
			return value;
		}
		return FenteTix.appContext.getString(unitResId, value);
	}

	/** 去掉单位，只留数字；没有数字时原样返回 */
	private static String removeUnit(String text) {
		if (text == null) {
			return null;
		}
		// Removes every non-digit, e.g. "170cm" gives "170"; digits spread out are joined, so
		// "1a2" gives "12".
		String number = text.replaceAll("[^0-9]", "");
		// When no digit is left the trimmed original comes back, so placeholder text survives the
		// round trip.
		return number.length() > 0 ? number : text.trim();
	}

	/**
	 * 用户是否被锁定（locked为1）
	 */
	public static boolean isLocked(int locked) {
		return locked == 1;
	}

	public static String getPackageName() {
		return FenteTix.appContext.getPackageName();
	}

	/**
	 * 桌面是否已有快捷方式
	 */
	public static boolean hasShortcut(Context context) {
		boolean result = false;
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			// Matches the app name as title; a null cursor or any exception leaves the result
			// false.
			Uri uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
			cursor = resolver.query(uri, new String[] { "title" }, "title=?",
					new String[] { context.getString(R.string.app_name) }, null);
			result = cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			Print.e("CommonTool", "hasShortcut", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 创建桌面快捷方式，打开启动页
	 */
	public static void addShortcut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, WelcomeActivity.class);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.logo));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 工作城市代码：登录用户的工作城市，否则为定位城市
	 */
	public static String getWorkCity() {
		if (FenteTix.loginAccount != null && !TextUtils.isEmpty(FenteTix.loginAccount.getWorkCity())) {
			return FenteTix.loginAccount.getWorkCity();
		}
		// A located city is used only when locating succeeded and gave a code; otherwise the
		// result is "", never null.
		if (Location.getInstance().mIsLocateSuccess && Location.getInstance().mCityCode != null) {
			return Location.getInstance().mCityCode;
		}
		return "";
	}

	/**
	 * MD5，32位小写十六进制
	 */
	public static String md5MessageDigest(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes. Each byte is masked to 0..255 and printed as two hex digits,
			// so a success is always 32 characters.
			byte[] bytes = md.digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Print.e("CommonTool", "md5MessageDigest", e);
			// A null src also ends here, since getBytes throws on it.
			return "";
		}
	}

	/**
	 * 读取assets下的json数据文件，失败返回null
	 */
	public static BaseBean getDictionaryData(Class<? extends BaseBean> cls, String fileName) {
		InputStream in = null;
		try {
			in = FenteTix.appContext.getAssets().open(fileName);
			// Gson maps the whole file onto cls. A missing file or bad JSON returns null, and
			// finally still closes the stream.
			return new Gson().fromJson(StreamTool.convertStreamToString(in), cls);
		} catch (Exception e) {
			Print.e("CommonTool", "getDictionaryData " + fileName, e);
			return null;
		} finally {
			StreamTool.closeInputStream(in);
		}
	}

	/**
	 * 问题类型名称（data0.json）
	 */
	public static String getQuestionTypeById(int typeId) {
		return findQuestionValue("data0.json", typeId);
	}

	/**
	 * 问题内容（data{typeId}.json）
	 */
	public static String getQuestionContentByIdAndType(int typeId, int questionId) {
		return findQuestionValue("data" + typeId + ".json", questionId);
	}

	private static String findQuestionValue(String fileName, int key) {
		BaseBean bean = getDictionaryData(QuestionBasebean.class, fileName);
		// instanceof also rejects null, so a failed load falls through to the empty string.
		if (bean instanceof QuestionBasebean && ((QuestionBasebean) bean).getData() != null) {
			for (QuestionIdAndContent item : ((QuestionBasebean) bean).getData()) {
				// The first matching key wins; later entries with the same key are never reached.
				if (item.getKey() == key) {
					return item.getValue();
				}
			}
		}
		return "";
	}
}
