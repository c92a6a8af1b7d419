// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here: the login listener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	public void onComplete(JSONObject response);

	public void onError(UiError error);

	public void onCancel();
}
