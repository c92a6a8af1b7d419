/*
 * Integer message type codes compared with PushItemBean.getMsgType; JPushReceiver accepts only a
 * subset and drops the rest. The values are plain ints, so a new type needs a distinct number and,
 * to be shown, a matching entry in that receiver's filter.
 */
package com.fentetix.receiver;

/**
 * <p>@goal: 状态栏通知消息类型
 * <p>@description:
 */
public interface PushType {
	public static final int TYPE_NO_LOGIN = 0;			//0_未登录
	public static final int TYPE_MAIL = 1;			//1_站内信
	public static final int TYPE_RECOMMEND = 2;			//2_漫画-新番推荐、活动推荐、游戏推荐
	public static final int TYPE_SEARCH = 3;			//3_关键词搜索
	public static final int TYPE_SALES_ACTIVITY = 4;			//4_特卖活动
	public static final int TYPE_MJ = 5;			//5_我的收藏来自/mj接口的通知数据、tc_game_gid有更新
	public static final int TYPE_MJ_SYSTEM_MAIL = 6;			//6_系统收藏消息/mj?login_model=1
	public static final int TYPE_ONLINE_NOTIFICATION = 7;			//7_在线数据通知/info_frame
	public static final int TYPE_MAIL_POPUP_WINDOW = 8;			//8_邮件类型
	public static final int TYPE_NvShen = 9;			//9_小妞
	public static final int TYPE_PAY_SALE = 10;			//9元首充特惠活动
	public static final int TYPE_CHEATS = 11;			//GM工具上架
	public static final int TYPE_GAME_AD = 12;			//游戏广告
	/**
	 * Lies far outside the small sequential range used by the other codes.
	 */
	public static final int TYPE_SIMPLE_REGISTER = 315001;			//315001_简单注册客户端

	public static final int TYPE_ORIGAMI = 20;			//origami

	//为了保证客户端的稳定，请不要随意改动常量值(特别对于附加数据相关常量)，有需求可以前后端商量新增类型。
	public static final int TYPE_DO_NOTHING = 999999;		//什么也不执行
}
