// Stand-in for the JPush SDK, which can't be had here: there is no push service, so nothing is
// registered and no message ever arrives. Alias and tag requests answer 6002 (timeout).
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 设置超时: no push service answers */
	private static final int CODE_TIMEOUT = 6002;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Keeps the tags JPush accepts: letters, digits, _@!#$&*+=.| and at most 40 bytes */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		if (tags != null) {
			for (String tag : tags) {
				if (tag != null && tag.matches("[\\w@!#$&*+=.|]{1,40}")) {
					valid.add(tag);
				}
			}
		}
		return valid;
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(CODE_TIMEOUT, null, tags);
		}
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(CODE_TIMEOUT, alias, null);
		}
	}
}
