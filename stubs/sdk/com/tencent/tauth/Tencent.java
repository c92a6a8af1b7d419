// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here: there is no QQ client
// to sign in with, so login signs in one local QQ user at once. onComplete gets {ret:0, openid,
// access_token}: the open id is made locally from the app id (the same on every login), the token
// is new each time.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", UUID.nameUUIDFromBytes(("local:" + mAppId).getBytes()).toString().replace("-", "")
					.toUpperCase());
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), scope));
			return -1;
		}
		listener.onComplete(response);
		return 0;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
