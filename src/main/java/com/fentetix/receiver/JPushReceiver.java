/*
 * Handles JPush broadcasts when the use_jpush resource flag is on. For a custom message it parses
 * the extra JSON into a PushItemBean and drops types outside an allowed set. It then sets the push
 * title and body on the bean, hands it to DaemonService as a one-item list to show a notification,
 * and records a Umeng event for some types. Any action that reaches the end, message or not, also
 * starts DaemonService without extras.
 */
package com.fentetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.service.DaemonService;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.Print;

import java.util.ArrayList;

/**
 * <p>@goal: 极光推送消息处理
 * <p>@description:
 */
public class JPushReceiver extends BroadcastReceiver {
	/**
	 * Fixed at true, so the Print.d traces always run.
	 */
	private static final boolean DEBUG 	= true;
	public static final String 	TAG 	= "JPushReceiver";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Checked first, so with the flag off nothing happens, not even the daemon start at the
		// end.
		if (!ctx.getResources().getBoolean(R.bool.use_jpush)) {
			return;
		}
		
		if(DEBUG){
			Print.d(TAG, "JPushReceiver onReceive()");
		}
		if (null == intent) {
			return;
		}
		
		String action = intent.getAction();
		if(DEBUG){
			Print.d(TAG, "JPushReceiver action=" + action);
		}
		// An empty action skips everything, including the final daemon start.
		if (!TextUtils.isEmpty(action)) {
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
				String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
				String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
				String json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
				Log.d(TAG, "title="+title+", message="+message+", json="+json);
				
				try {
					Log.d(TAG, "json=" + json);
					if (!TextUtils.isEmpty(json)) {
						PushItemBean pushItem = null;
						try {
							// A parse failure is logged and leaves pushItem null, which returns
							// early below.
							pushItem = new Gson().fromJson(json, PushItemBean.class);
						} catch (Exception e) {
							Print.e(TAG, "push message parse error:", e);
						}
						if(pushItem != null){
							
							//非法消息
							if(pushItem.getMsgType() != PushType.TYPE_NO_LOGIN
									&& 
								pushItem.getMsgType() != PushType.TYPE_MAIL
									&& 
								pushItem.getMsgType() != PushType.TYPE_RECOMMEND
									&& 
								pushItem.getMsgType() != PushType.TYPE_SALES_ACTIVITY
									&& 
								pushItem.getMsgType() != PushType.TYPE_MJ
									&& 
								pushItem.getMsgType() != PushType.TYPE_MJ_SYSTEM_MAIL
									&& 
								pushItem.getMsgType() != PushType.TYPE_ONLINE_NOTIFICATION
									&&
								(!FenteTix.getSystemProperty().isNs() || pushItem.getMsgType() != PushType.TYPE_NvShen)
									&& 
								pushItem.getMsgType() != PushType.TYPE_PAY_SALE
									&&
								pushItem.getMsgType() != PushType.TYPE_CHEATS
									&&
								pushItem.getMsgType() != PushType.TYPE_GAME_AD
									&&
								pushItem.getMsgType() != PushType.TYPE_ORIGAMI
									){
								// Reached when the type matches none of the listed codes, e.g.
								// TYPE_SEARCH (3) or TYPE_MAIL_POPUP_WINDOW (8). TYPE_NvShen (9)
								// gets through only when the system property isNs() is true.
								return;
							}
							
							//显示标题、内容
							pushItem.setTitle(title);
							// Title and message come from the broadcast extras, not from the JSON.
							pushItem.setMessage(message);
							
							// Sent as an ArrayList extra, the same element type PollPushBean
							// carries; with one item the size check always passes.
							ArrayList<PushItemBean> list = new ArrayList<PushItemBean>();
							list.add(pushItem);
							if (list.size() > 0) {
								Intent service = new Intent(ctx, DaemonService.class);
								service.putExtra("extra_action", "action_show_notification");
								service.putExtra("extra_push_data", list);
								ctx.startService(service);
							}
								
							// Only some accepted types log an event; TYPE_ONLINE_NOTIFICATION,
							// TYPE_NvShen, TYPE_GAME_AD and TYPE_ORIGAMI fall to default and are
							// not counted. Analytics errors are swallowed so they cannot stop the
							// receiver.
							try {
								// 统计记入到各自类型
								switch (list.get(0).getMsgType()) {
								case PushType.TYPE_NO_LOGIN:// 0_未登录
									MobclickAgent.onEvent(ctx, "v2ReceiveNullNotification");
									break;
								case PushType.TYPE_MAIL:// 站内信
									MobclickAgent.onEvent(ctx, "v2ReceiveMailNotification");
									break;
						
								case PushType.TYPE_RECOMMEND:// 漫画-新番推荐\活动推荐\游戏推荐
									MobclickAgent.onEvent(ctx, "v2ReceiveRectNotification");
									break;
								case PushType.TYPE_SALES_ACTIVITY:// 特卖活动
									MobclickAgent.onEvent(ctx, "v2ReceiveSalesNotification");
									break;
								
								case PushType.TYPE_MJ:// 收藏的游戏数据/tc_game_gid有更新
									MobclickAgent.onEvent(ctx, "v2ReceiveMjNotification");
									break;
									
								case PushType.TYPE_MJ_SYSTEM_MAIL:// 系统邮件
									MobclickAgent.onEvent(ctx, "v2ReceiveMjSystemMailNotification");
									break;
								case PushType.TYPE_PAY_SALE:// 9元首充特惠活动
									MobclickAgent.onEvent(ctx, "receive_pay_sale");
									break;
								case PushType.TYPE_CHEATS:// GM工具上架
									MobclickAgent.onEvent(ctx, "receive_cheats");
									break;
	
								default:
									break;
								}
							} catch (Exception e) {
							}
						} else {
							Log.d(TAG, "pushItem is null");
							return;
						}
					}
				} catch (Exception e) {
					Print.e(TAG, "handle json error:", e);
				}
			}

			// Runs for every non-empty action unless the push branch returned early.
			Intent service = new Intent(ctx, DaemonService.class);
			ctx.startService(service);
		}
	}

}
