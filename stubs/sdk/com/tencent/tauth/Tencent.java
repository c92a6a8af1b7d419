// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here: there is no QQ
// sign-in service, so every login ends in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ登录服务不可用", "appId=" + mAppId + ", scope=" + scope));
		return -1;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
