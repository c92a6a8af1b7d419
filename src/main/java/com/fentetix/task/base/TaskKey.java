/*
 * Numbers each kind of request. BaseTask stamps its key onto the result bean before the listener
 * sees it, and TaskObserver.cancelTask(key) cancels each observing task that is running with an
 * equal key, so the value, not the name, decides both. Values fall in blocks: 1 to 107, 200 to
 * 205, 301 to 308, 600 to 613, 700 to 701 and 801 to 802, and many share a name with a path in
 * UrlConstants.
 */
package com.fentetix.task.base;

/**
 * Fields of an interface are implicitly public static final, and these int constants are inlined
 * into the classes compiled against them, so changing a value means rebuilding those classes.
 */
public interface TaskKey {
	/**
	 * Example: a task built with key 1 and a later cancelTask(1) box 1 separately, yet update's
	 * equals matches them by value and cancels the task only while its status is RUNNING.
	 */
	public static final int SYS_DATA_DICTIONARY_VERSION = 1; // 检测字典版本
	public static final int QQ_LOGIN = 3; // 腾讯qq登录
	public static final int QQ_SAVE_ACCOUNT_INFO = 4; // 腾讯qq保存新用户账号信息
	/**
	 * Declaration order does not follow value: 2 comes after 3 and 4, and 7 after 8 below, so scan
	 * the whole file before choosing a new number.
	 */
	public static final int ACCOUNT_LOGIN = 2; // 用户登录
	public static final int ACCOUNT_PASSWORD_RECOVER = 5; // 找回密码
	public static final int ACCOUNT_PASSWORD_MODIFY_BY_MOBILE = 6; // 手机找回密码
	public static final int ACCOUNT_AGENT_REGISTER = 8;//代理注册
	public static final int GET_USER_LOGIN_INFO = 7; // getuserlogininfo
	public static final int LBS_ADD_LOCATION_INFO = 9; // 保存用户位置
	public static final int RECOMMEND_INDEX = 10;
	public static final int SEARCH_GET_SETTING = 11;
	public static final int SEARCH_SEARCH = 12;
	public static final int SEARCH_SEARCH_BY_IDENTITY = 13;
	public static final int BATCH_SAY_HI_V12 =14; //邮箱批量发送邮件
	public static final int USER_PROFILE = 15; //获取用户资料
	public static final int PHOTO_LIST = 16;
	public static final int USER_FEEDBACK = 17; //意见反馈接口
	public static final int ACCOUNT_PASSWORD_MODIFY = 18; // 密码修改
	public static final int SYS_VERSION = 19; // 系统版本检测
	public static final int USER_LookAndFollowCount = 20; //我最近查看关注的人数
	public static final int USER_PROFILE_MODIFY = 21; //修改用户信息
	public static final int USER_MATE_MODIFY = 22;//择偶条件修改
	public static final int USER_ATTENTION_ADD = 23; //收藏关注
	public static final int USER_ATTENTION_DELETE = 24; //收藏删除
	public static final int USER_ATTENTION_LIST = 25; //我最近的关注
	public static final int USER_ATTENTION_ME = 26; //关注我的
	public static final int USER_VISITOR_LIST = 27; //我最近的访客
	public static final int USER_VISITOR_DELETE = 28; //访客删除
	public static final int SAY_HI_V12 = 29; //选择群发对象
	public static final int MAIL_CONTACT_LIST_V12 = 30; //邮箱联系人列表
	public static final int MAIL_INBOX_LIST_V12 = 31; //邮箱收件箱列表
	public static final int EMAIL_LIST = 32; //邮件列表，type为1是收件箱，2是发件箱
	public static final int EMAIL_EMAIL_TEMPLATE = 33; //邮件模板列表
	public static final int MAIL_DETAIL_LIST_V12 = 34; //根据邮箱联系人列表
	public static final int EMAIL_SEND_V12 = 35; //回复邮件
	public static final int EMAIL_DELETE_MAIL_BY_EMAILIDS_V12 =  36; //邮箱批量删除
	public static final int EMAIL_REPLAY_V12 = 37; //回复邮件
	public static final int EMAIL_DELETE_CONTACT_V12 = 38; //删除联系人
	public static final int EMAIL_DELETE_INBOX_BY_ID_V12 = 39; //根据邮箱删除邮箱中邮件
	public static final int EMAIL_UNREAD_COUNT = 40;//邮箱未读邮件数
	/**
	 * Values jump from 40 to 42 here.
	 */
	public static final int EVERY_DAY_REC = 42; //每日推荐
	public static final int NEW_RECT = 43; //首页推荐
	public static final int PHOTO_DELETE=44; //删除照片
	public static final int PHOTO_SET_AVATAR=45;
	public static final int PHOTO_UPLOAD=46;
	//服务
	public static final int SERVICE_LIST=47;
	/**
	 * SERVICE_LIST above and these three, 47 to 50, share their names with four paths in
	 * UrlConstants.
	 */
	public static final int SERVICE_YUANDIAN_LIST=48;
	public static final int SERVICE_VIP_LIST=49;
	public static final int SERVICE_DIAMOND_LIST=50;
	
	//手机网关支付
	public static final int PAYMENT_MOBILE_CARD_PAYMENT=51;
	
	//支付宝
	public static final int PAYMENT_ALIPAY_GENERATE_ORDER=52;
	//支付宝 wap
	public static final int PAYMENT_WAP_URL=53;
	
	//添加关注、删除关注等操作后的提示
	public static final int SERVICE_REPLY_LIST=54;
	
	//订阅服务
	public static final int PAYMENT_SUBSCRIBE_SERVICE = 55;
	
	//动态刷新mail信头
	public static final int PAYMENT_TEMPLATE_PRODUCT_REPLY = 56;
	
	//提交用户举报
	public static final int USER_REPORT = 57;
	
	// 获取验证码短信
	public static final int PROFILE_GET_VERIFY_INFO = 58;
	public static final int PROFILE_SEND_VERIFY_CODE = 59;
	public static final int PROFILE_VERIFY_MOBILE = 60;
	
	// 拒绝的邮件列表
	public static final int EMAIL_SAYHI_TEMPLATE_LIST = 61; 
	// 收件箱的邮件详情
	public static final int EMAIL_RECEIVE_SAYHI_DETAIL = 62; 
	/**
	 * Declared beside 62 by topic, though its value, 78, follows SAY_HI_REPLY_NEW's 77.
	 */
	public static final int EMAIL_RECEIVE_SAYHI_DETAIL_NEW = 78; 
	// 获取推荐相信
	public static final int SYS_RECOMMEND = 63; 
	
	//高级支付
	public static final int PAYMENT_MINIMAL_ALIPAY_GENERATE_ORDE = 64;
	
	//一句话
	public static final int SYS_PROTERTY=65;
	public static final int EMAIL_QUESTION=66;
	// 设计师提问列表
	public static final int QUESTION_LIST = 67;
	// 设计师回复状态修改
	public static final int EMAIL_QUESTION_REPLY = 68;
	// 取消自动招呼
	public static final int EMAIL_CANCEL_AUTO_SAYHI = 69;
	// 招呼队列mq消息发送
	public static final int EMAIL_PUSH_SQY_HI_QUEUE = 70;
	// 完善基本资料
	public static final int FB_INFO = 71;
	// 发送统一邮件
	public static final int SEND_UNIFIED_EMAIL = 72;
	//验证r码接口
	public static final int ACCOUNT_RCODE = 73;
	//极简注册接口
	public static final int ACCOUNT_NSIMPLE_REGISTER = 74;
	/**
	 * Values 73 to 76 each have a same-named path in UrlConstants.
	 */
	public static final int ACTIVITY_TIP = 75;
	//获取折价活动
	public static final int ACTIVITY_GET_SALE = 76;
	
	public static final int SAY_HI_REPLY_NEW = 77;
	//墨镜登录
	public static final int MJ_HOME_GIRL = 79;
	/**
	 * 排行榜
	 */
	//上周墨镜女神
	public static final int MJ_POPUP_LAYER_LAST_WEEK_AWARD = 79;
	//本周墨镜女神
	public static final int MJ_POPUP_LAYER_CURRENT_WEEK_AWARD = 80;
	//谁喜欢我的相册
	public static final int MJ_WHO_LIKE_YOU = 81;
	//谁喜欢这张相册
	public static final int MJ_WHO_LIKE_THIS_PHOTO = 82;
	//暂时起名
	public static final int MJ_GET_INVITE_EVALUATE_PHOTES_OBJECT = 83;
	public static final int MJ_BATCH_SEND_INVITE_EVALUATE_PHOTES = 84;
	//喜欢
	public static final int MJ_HOME_BOY = 85;
	/**
	 * Holds 86, the same value as MJ_KIKE below, whose UrlConstants path equals this one's.
	 */
	public static final int MJ_LIKE_PHOTO = 86;
	public static final int MJ_ATTENTION_ADD = 87;
	public static final int MJ_KIKE = 86;
	//谁喜欢你后的关注列表
	public static final int ATTENTION_LIST = 87;
	//推荐关注的人的列表
	public static final int RECOMMEND_ATTENTION = 88;
	//批量关注
	public static final int BATCH_ATTENTION = 89;
	//女神排行榜
	public static final int GIRL_CURRENTWEEK_RANK = 90;
	public static final int GIRL_LASTWEEK_HOT = 91;
	//男神排行榜
	public static final int BOY_CURRENTWEEK_RANK = 92;
	public static final int BOY_LASTWEEK_HOT = 93;
	//是否领取墨镜女神
	public static final int MJ_IS_SHOW_GET_AWARD = 94;
	public static final int MJ_DEL_PHOTOPK = 95;
	public static final int MJ_THIRD_PHOTOS_LIST = 85;
	//信件回复率
	public static final int MY_REPLY_RATE = 96;
	
	//得到关注和被关注的数量
	public static final int GET_ATTENTION = 97;
	//附近的人
	public static final int NEAR_USER = 98;
	//缘相
	public static final int CJ_AXIS_LIST = 99;
	/**
	 * UrlConstants names the paths for 99 to 102 CJ_AXIS, CJ_SUB_AXIS, CJ_FATE and CJ_SUB_FATE,
	 * without the _LIST suffix, so look them up by topic, not by exact name.
	 */
	public static final int CJ_SUB_AXIS_LIST = 100;
	//缘份
	public static final int CJ_FATE_LIST = 101;
	public static final int CJ_SUB_FATE_LIST = 102;
	//进入墨镜
	public static final int MJ_POPUP_SELECT_AWARD = 103;
	public static final int MJ_DISLIKE = 104;
	public static final int SYS_NEW_MAIL = 105;
	public static final int USER_PROFILE_NEXTONE = 105;
	public static final int QUICKLY_HANDLE_EMAIL = 107;
	//   心动招呼
	public static final int SAYHI_NEW_ASK_QUESTION_TYPE_INFO = 203;
	/**
	 * Keys 203 to 205 are declared before 200 to 202, which follow below.
	 */
	public static final int SAY_HI_NEW_REPLY_ASK_QUESTION = 204;
	public static final int SAY_HI_NEW_REPLY_SEND_MAIL = 205;
	//获取用户设置
	public static final int GET_USER_SETTINGS = 201;
	//修改用户设置
	public static final int CHANGE_USER_SETTING = 202;
	//银联
	public static final int PAYMENT_GET_UNION_PAY_TN = 200;
	
	//极简注册支付宝签名
	public final static int PAYMENT_MINIMAL_ALIPAY_NOR_GENERATE_ORDE = 801;
	/**
	 * Differs from 801 though UrlConstants gives both names the same path, so the stamped key can
	 * tell their results apart.
	 */
	public final static int PAYMENT_MINIMAL_ALIPAY_BANK_GENERATE_ORDE = 802;
	
	//纸鹤
	public final static int ORIGAMI_MAIN_KEY = 600;
	/**
	 * UrlConstants names the origami paths ORIGAMI_MAIN_INFO, ORIGAMI_SHAKE, ORIGAMI_WRITE_LETTER
	 * and ORIGAMI_WRITE_CHECK, not these _KEY names.
	 */
	public final static int ORIGAMI_SHAKE_KEY= 601;
	public final static int ORIGAMI_WRITE_KEY = 602;
	/**
	 * The origami block is declared out of value order: 604 before 603, 606 before 605, and 611
	 * before 607 to 610.
	 */
	public final static int GRANCE_TEMPLIST = 604;
	public final static int RECEIVE_GRANCE = 603;
	public final static int CRANE_REPLY = 606;
	public final static int CRANE_SEND = 605;
	public final static int GAME_AD_SHOWABLE = 611;
	public static final int CRANE_CLEAR = 607;//清除动态接口
	public static final int CRANE_READ = 608;//阅读纸鹤
	/**
	 * 扔纸鹤
	 */
    public static final int CRANE_THROW = 609;

    /**
     * 检测写信
     */
    public static final int ORIGAMI_WRITE_CHECK_KEY = 610;
    
    /**
     * 612 and 613 are the highest values in the 600 block.
     */
    public static final int ORIGAMI_USER_REPORT = 612;
    public static final int MAIL_SAY_HI_LIST = 613;
    
    
    /**
     * 女神
     */
    public static final int NS_RANK = 301; //魅力榜
    /**
     * Goddess keys run 301 to 308; this block declares 307 last, after CUPID_SHOOT's 308.
     */
    public static final int NS_TASK = 302; //魅力任务
    public static final int NS_RECEIVE = 303; //领取礼物
    public static final int NS_INIT_PRIZE = 304; //初始化礼物
    public static final int NS_DAKA = 305; //每日打卡
    public static final int NS_PRIZE_LIST = 306; //所有礼物列表
    /**
     * Its UrlConstants path sits under email, not under /app/nvshen/ like the other goddess paths.
     */
    public static final int CUPID_SHOOT = 308; //邱比特
    public static final int NS_TSWK_CHARM = 307; //天生我魅力
	
	/**
	 * 获取用户关心的20个问题
	 */
	public static final int GET_USER_CARE_QUESTION = 700;
	/**
	 * 保存用户关心的问题
	 */
	public static final int SAVE_USER_CARE_QUESTION = 701;
}
