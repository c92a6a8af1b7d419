// Stand-in for the JPush SDK, which can't be had here: there is no push service, so no message
// arrives by itself (a test may send the broadcast ACTION_MESSAGE_RECEIVED). The alias and tags set
// are kept here as this device's registration; an alias JPush would refuse answers 6003.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 别名无效 */
	private static final int CODE_INVALID_ALIAS = 6003;

	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();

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
		JPushInterface.tags = new LinkedHashSet<String>(tags);
		if (callback != null) {
			callback.gotResult(0, null, tags);
		}
	}

	/** An alias is letters, digits, _@!#$&*+=.| and at most 40 bytes; "" clears it */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		int code = CODE_INVALID_ALIAS;
		if (alias != null && alias.matches("[\\w@!#$&*+=.|]{0,40}")) {
			JPushInterface.alias = alias;
			code = 0;
		}
		if (callback != null) {
			callback.gotResult(code, alias, null);
		}
	}

	/** The alias this device is registered under, as the push service would hold it */
	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
