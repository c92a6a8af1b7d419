/*
 * On any broadcast it receives, starts DaemonService with a recommend-check action, and also
 * starts JpushService with an alias-check action when FenteTix.loginAccount is set.
 */
package com.fentetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentetix.service.DaemonService;
import com.fentetix.service.JpushService;
import com.fentetix.system.FenteTix;

/**
 * <p>@goal: 开机自启动
 * <p>@description:
 */
public class AutoStartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, DaemonService.class);
		service.putExtra("extra_action", "action_recommend_check");
		context.startService(service);
		// The alias check carries the account, so without a login only the daemon is started.
		if(FenteTix.loginAccount != null){
			Intent jpush = new Intent(context, JpushService.class);
			jpush.putExtra("extra_action", "action.service.alias.check");
			jpush.putExtra("EXTRA_LOGIN_ACCOUNT", FenteTix.loginAccount);
			context.startService(jpush);
		}
	}

}
