/*
 * Turns server image paths into full URLs and spots default and locked avatars by parts of the
 * file name. It maps gender to a bundled drawable and resolves a picked Uri to a file path. Path
 * lookup tries a media document id by _ID first, then the Uri's DATA column; every failure ends in
 * "".
 */
package com.fentetix.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fentetix.R;
import com.fentetix.system.FenteTix;

/**
 * 图片地址与本地图片路径工具
 */
public class UrlTool {

	/** 默认头像文件名前缀，后接性别：default_avatar_1（男）、default_avatar_2（女） */
	private static final String DEFAULT_AVATAR = "default_avatar_";
	/** 被锁定用户的头像文件名 */
	private static final String LOCK_AVATAR = "lock_avatar";

	/**
	 * 头像的完整地址：相对地址接上服务器地址，尺寸代码作为参数size
	 */
	public static String transformUrl(String url, String avatarType) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Relative paths get the server prefix with one leading slash dropped; for example,
		// "/img/a.jpg" becomes serverUrl + "img/a.jpg". serverUrl is joined without a slash, as in
		// wrapSystemEmailUrl.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = FenteTix.serverUrl + (url.startsWith("/") ? url.substring(1) : url);
		}
		if (!TextUtils.isEmpty(avatarType)) {
			// Uses ? or & depending on whether a query exists, e.g. "a.jpg?x=1" with type "s"
			// gives "a.jpg?x=1&size=s".
			url += (url.indexOf('?') < 0 ? "?size=" : "&size=") + avatarType;
		}
		return url;
	}

	/**
	 * 没有头像或者是默认头像
	 */
	public static boolean isDefaultAvatar(String url) {
		return TextUtils.isEmpty(url) || url.contains(DEFAULT_AVATAR);
	}

	/**
	 * 默认头像地址对应的本地头像
	 */
	public static int getDefaultAvatar1FormDefaultUrl(String url) {
		// Any url without the "2" suffix, null included, maps to gender 1.
		return getDefaultAvatar1FormGender(url != null && url.contains(DEFAULT_AVATAR + "2") ? 2 : 1);
	}

	public static boolean isLockUserAvatar(String url) {
		return url != null && url.contains(LOCK_AVATAR);
	}

	/**
	 * 性别对应的本地默认头像，1男 2女
	 */
	public static int getDefaultAvatar1FormGender(int gender) {
		return gender == 1 ? R.drawable.ic_male_1 : R.drawable.ic_female_1;
	}

	/**
	 * 系统邮件网页地址
	 */
	public static String wrapSystemEmailUrl(String userId, String emailId) {
		// Both ids are URL-encoded, so special characters cannot break the query.
		return FenteTix.serverUrl + "email/system-email-detail.do?userId=" + Uri.encode(userId)
				+ "&emailId=" + Uri.encode(emailId);
	}

	/**
	 * 4.4以上从文档选择器返回的图片路径
	 */
	public static String getDocumentPicPath(Context context, Uri uri) {
		if (uri != null && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// A media document id has the form type:id, and only the part after the colon is the
			// row id.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length == 2) {
				return queryFilePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		}
		return getIntentDataFilePath(context, uri);
	}

	/**
	 * Intent返回的uri对应的文件路径，无法解析时返回""
	 */
	public static String getIntentDataFilePath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A content Uri is queried directly; a missing or null DATA column leaves the result
		// empty.
		return queryFilePath(context, uri, null, null);
	}

	private static String queryFilePath(Context context, Uri uri, String selection, String[] args) {
		String path = "";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, args, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			Print.e("UrlTool", "queryFilePath", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
