/*
 * Shows one notification for this app's new-version download and updates it as broadcasts arrive.
 * Because the id is fixed, each broadcast replaces the previous notification. On completion the
 * notification opens an installer for the downloaded APK. hideNotification cancels any id through
 * the application context.
 */
package com.fentetix.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fentetix.R;
import com.fentetix.system.FenteTix;

import java.io.File;

/**
 * 通知栏：隐藏通知；接收新版本下载的进度广播（DownloadFileThread、FileUtils），显示进度，下载完成后点击安装
 */
public class NotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_SHOW_DOWNLOAD_APP = "action_fentetix_notification_show_download_app";

	/** 下载新版本的通知id，不与推送类型（DaemonService以msgType为id）重复 */
	private static final int ID_DOWNLOAD_APP = 1000;

	/**
	 * 隐藏通知
	 * @param id 通知id（DaemonService以推送类型为id：1邮件，2推荐）
	 */
	public static void hideNotification(int id) {
		NotificationManager nm = (NotificationManager) FenteTix.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an id that is not showing does nothing.
		nm.cancel(id);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 广播带有包名，只处理本应用的下载
		if (!ACTION_SHOW_DOWNLOAD_APP.equals(intent.getAction())
				|| !context.getPackageName().equals(intent.getStringExtra("app"))) {
			return;
		}
		// A missing progress extra shows as 0%.
		int progress = intent.getIntExtra("extra_download_progress", 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification).setContentTitle(context.getString(R.string.app_name));
		// A missing state extra reads as 0 and, like any unlisted value, goes to the failure
		// branch.
		switch (intent.getIntExtra("extra_download_state", 0)) {
		case 12625:// 开始
		case 12626:// 进度
			// Max is 100 and the value is the percentage, so progress 45 fills 45 of 100. Ongoing
			// keeps the user from swiping it away during the download.
			builder.setContentText("正在下载新版本 " + progress + "%").setProgress(100, progress, false)
					.setOngoing(true);
			break;
		case 12627:// 完成
			Intent install = new Intent(Intent.ACTION_VIEW);
			// This branch needs the file path extra. new File(null) throws NullPointerException.
			install.setDataAndType(Uri.fromFile(new File(intent.getStringExtra("extra_download_filepath"))),
					"application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentText("新版本下载完成，点击安装").setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
			break;
		default:// 失败
			builder.setContentText("新版本下载失败").setAutoCancel(true);
			break;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every state uses the same id, so completion or failure replaces the progress bar.
		nm.notify(ID_DOWNLOAD_APP, builder.build());
	}
}
