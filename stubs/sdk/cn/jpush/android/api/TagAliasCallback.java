// Stand-in for the JPush SDK, which can't be had here: the callback of setAlias/setTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 = success, other values are JPush error codes (6001...) */
	public void gotResult(int responseCode, String alias, Set<String> tags);
}
