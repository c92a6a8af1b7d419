/*
 * Holds server request paths as String constants, one per endpoint, most relative and ending in
 * .do; STATIC_HEAD alone is an absolute http base. Entries are grouped by feature, and many share
 * a name with a TaskKey value, though some differ (CJ_AXIS against CJ_AXIS_LIST) and some have no
 * key. Most paths have no leading slash, while the minimal-alipay payment, goddess, crane and a
 * few other paths start with one, so any joining code meets both forms.
 */
package com.fentetix.task.base;

/**
 * As an interface, every field is implicitly public static final and, being a compile-time String
 * constant, is inlined into classes that read it, so edits need those classes rebuilt;
 * implementing classes may use the names unqualified.
 */
public interface UrlConstants {

	/**
	 * The only absolute base here, and it ends in a slash: plain concatenation with
	 * user/profile.do would give a single slash between host and path, while with /crane/send.do
	 * it would give two.
	 */
	public static final String STATIC_HEAD = "http://www.assets-host.example/";

	// 检测数据字典版本
	public static final String SYS_DATA_DICTIONARY_VERSION = "sys/data-dictionary-version.do";
	// 检测数据字典内容
	public static final String SYS_DATA_DICTIONARY = "sys/data-dictionary.do";
	// 用户登录
	public static final String ACCOUNT_LOGIN = "account/login.do";
	// 腾讯qq登录
	public static final String QQ_LOGIN = "qq/nqq-login.do";
	// 腾讯qq保存新用户账号信息
	public static final String QQ_SAVE_ACCOUNT_INFO = "qq/qq-register.do";
	// 用户密码找回
	public static final String ACCOUNT_PASSWORD_RECOVER = "account/password-recover.do";
	// 手机找回密码
	public static final String ACCOUNT_PASSWORD_MODIFY_BY_MOBILE = "account/password-modify-by-mobile.do";
	// 代理注册
	public static final String ACCOUNT_AGENT_REGISTER = "account/agent-register.do";
	// getUserLoginInfo
	public static final String GET_USER_LOGIN_INFO = "account/get-user-login-info.do";
	// 保存用户位置
	public static final String LBS_ADD_LOCATION_INFO = "lbs/add-location-info.do";
	// 首页数据
	public static final String RECOMMEND_INDEX = "recommend/index.do";
	// 附近的人
	public static final String NEAR_USER = "meet/get-near-user.do";
	// 获取有关将的搜索信息
	public static final String SEARCH_GET_SETTING = "search/get-setting.do";
	// 查找
	public static final String SEARCH_SEARCH = "search/search.do";
	/**
	 * Has the same name as TaskKey.SEARCH_SEARCH_BY_IDENTITY, value 13, like the two search paths
	 * above with 11 and 12.
	 */
	public static final String SEARCH_SEARCH_BY_IDENTITY = "search/search-by-identity.do";
	// 邮箱批量发送邮件
	public static final String BATCH_SAY_HI_V12 = "email/say-batch-hi.do";
	// 获取用户资料
	public static final String USER_PROFILE = "user/profile.do";
	// 获取用户照片
	public static final String PHOTO_LIST = "photo/list.do";
	// 意见反馈
	public static final String USER_FEEDBACK = "user/feedback.do";
	// 密码修改
	public static final String ACCOUNT_PASSWORD_MODIFY = "account/password-modify.do";
	// 系统版本检测
	public static final String SYS_VERSION = "sys/version.do";
	// 我最近查看关注的人数
	public static final String USER_LookAndFollowCount = "user/visit-attention-msg.do";
	// 修改用户信息
	public static final String USER_PROFILE_MODIFY = "user/profile-modify.do";
	// 用户择偶条件、交友要求等信息
	public static final String USER_MATE_MODIFY = "user/mate-modify.do";
	// 收藏新增
	public static final String USER_ATTENTION_ADD = "user/attention-add.do";
	// 收藏删除
	public static final String USER_ATTENTION_DELETE = "user/attention-delete.do";
	// 我最近的关注
	public static final String USER_ATTENTION_LIST = "user/attention-list.do";
	// 关注我的
	public static final String USER_ATTENTION_ME = "user/attention-me-list.do";
	// 我最近的访客
	public static final String USER_VISITOR_LIST = "user/visit-me-list.do";
	// 访客删除
	public static final String USER_VISITOR_DELETE = "user/visitor-delete.do";
	// 我的信件 选择群发对象
	public static final String SAY_HI_V12 = "email/say-user-hi.do";
	// 邮箱联系人列表
	public static final String MAIL_CONTACT_LIST_V12 = "contactperson/contact-person-list.do";
	// 邮箱收件箱列表
	public static final String MAIL_INBOX_LIST_V12 = "email/receive-email-list.do";
	// 获取邮箱列表
	public static final String EMAIL_LIST = "email/list.do";
	// 获取邮箱模板列表
	public static final String EMAIL_EMAIL_TEMPLATE = "email/email-template.do";
	// 获获取发送给用户邮件列表
	public static final String MAIL_DETAIL_LIST_V12 = "email/receive-email-detail.do";
	// 回复邮件
	public static final String EMAIL_SEND_V12 = "email/send-user-email.do";
	
	// 回复招呼
		public static final String EMAIL_SEND_EMAIL = "email/send-email.do";
		// 回复招呼 new
		public static final String EMAIL_SEND_HI = "email/send-hi.do";
	// 删除邮件
	public static final String EMAIL_DELETE_MAIL_BY_EMAILIDS_V12 = "email/delete-by-email-id.do";
	// 回复邮件
	public static final String EMAIL_REPLAY_V12 = "email/reply-user-email.do";
	// 删除联系人
	public static final String EMAIL_DELETE_CONTACT_V12 = "contactperson/delete-contact-person.do";
	// 删除邮箱邮件
	public static final String EMAIL_DELETE_INBOX_BY_ID_V12 = "email/delete-email-by-id.do";
	/**
	 * 未读邮件
	 */
	public static final String EMAIL_UNREAD_COUNT = "email/unread-count.do";
	//每日推荐邮件
	public static final String EVERY_DAY_REC = "recommend/today-recommend-history.do";
	//首页推荐
	public static final String NEW_RECT = "recommend/home-recommend.do";
	/**
	 * Photo paths: TaskKey has keys 44 to 46 named PHOTO_DELETE, PHOTO_SET_AVATAR and
	 * PHOTO_UPLOAD, but no key named PHOTO_GET_AVATAR.
	 */
	public static final String PHOTO_DELETE = "photo/delete.do";
	public static final String PHOTO_GET_AVATAR = "photo/get-avatar.do";
	public static final String PHOTO_SET_AVATAR = "photo/set-avatar.do";
	public static final String PHOTO_UPLOAD = "photo/upload.do";
	
	//服务
	public static final String SERVICE_LIST="payment/payment-account.do";
	/**
	 * These three and SERVICE_LIST above share names with TaskKey 47 to 50; SERVICE_LIST points to
	 * the payment account path, the others to product paths.
	 */
	public static final String SERVICE_YUANDIAN_LIST="payment/product-yuandian.do";
	public static final String SERVICE_VIP_LIST="payment/product-vip.do";
	public static final String SERVICE_DIAMOND_LIST="payment/product-dimaond.do";
	
	//手机网关支付
	public static final String PAYMENT_MOBILE_CARD_PAYMENT="payment/payment.do";
	
	//支付宝
	public static final String PAYMENT_ALIPAY_GENERATE_ORDER="payment/alipay-generate-order.do";
	//支付宝 wap
	public static final String PAYMENT_WAP_URL="payment/wapalipay-generate-order.do";
	
	//添加关注、删除关注等操作后的提示
	public static final String SERVICE_REPLY_LIST="payment/product-reply.do";
	
	//订阅服务
	public static final String PAYMENT_SUBSCRIBE_SERVICE = "payment/subscribe-service.do";
	//动态刷新mail信头
	public static final String PAYMENT_TEMPLATE_PRODUCT_REPLY="payment/get-product-reply.do";
	
	//提交用户举报
	public static final String USER_REPORT = "user/report.do";
	
	// 获取验证码短信
	public static final String PROFILE_GET_VERIFY_INFO = "profile/get-verify-info.do";
	/**
	 * PROFILE_GET_VERIFY_INFO, this and the next path share names with TaskKey 58, 59 and 60.
	 */
	public static final String PROFILE_SEND_VERIFY_CODE = "profile/send-verify-code.do";
	public static final String PROFILE_VERIFY_MOBILE = "profile/verify-mobile.do";
	
	// 发送招呼 url
	public static final String EMAIL_SAYHI_TEMPLATE_LIST = "email/sayhi-template-list.do";
	
	// 接受招呼详情 url
	public static final String EMAIL_RECEIVE_SAYHI_DETAIL = "email/receive-sayhi-detail.do";
	// 接受招呼详情 url
	public static final String EMAIL_RECEIVE_SAYHI_DETAIL_NEW = "email/receive-sayhi-detail-new.do";
	
	
	// 获取推荐信息 url
	public static final String SYS_RECOMMEND = "sys/sys-recommend.do";
	
	//高级支付
	public static final String PAYMENT_MINIMAL_ALIPAY_GENERATE_ORDE = "/payment/minimal-alipay-generate-order.do";
	//极简注册支付宝签名
	public static final String PAYMENT_MINIMAL_ALIPAY_NOR_GENERATE_ORDE = "/payment/mobile-alipay-base-generate-order.do";
	/**
	 * Holds exactly the path of PAYMENT_MINIMAL_ALIPAY_NOR_GENERATE_ORDE, and both start with a
	 * slash; an edit to one string does not carry to the other.
	 */
	public static final String PAYMENT_MINIMAL_ALIPAY_BANK_GENERATE_ORDE = "/payment/mobile-alipay-base-generate-order.do";
	//银联
	public static final String PAYMENT_GET_UNION_PAY_TN = "payment/upmp-generate-order.do";
	
	//系统配置
	public static final String SYS_PROTERTY = "sys/config.do";
	// 问题列表
	public static final String QUESTION_LIST = "email/answer-list.do";
	// 问题回复修改状态
	public static final String EMAIL_QUESTION = "email/email-question.do";
	//回复修改状态
	public static final String EMAIL_QUESTION_REPLY = "email/answer-update.do";
	//取消自动招呼
	public static final String EMAIL_CANCEL_AUTO_SAYHI = "email/cancel-autosayhi.do";
	//招呼队列mq信息发送
	public static final String EMAIL_PUSH_SQY_HI_QUEUE = "email/pushSayHiQueue.do";
	//完善基本信息
	public static final String FB_INFO="user/complate-status.do";
	// 发送统一邮件
	public static final String SEND_UNIFIED_EMAIL = "email/send-unified-email.do";
	//插入安装记录
	public static final String SYS_INSERT_INSTALL_RECORD = "sys/insert-install-record.do";
	//验证r码接口
	public static final String ACCOUNT_RCODE = "account/rcode.do";
	//极简注册接口
	public static final String ACCOUNT_NSIMPLE_REGISTER = "account/nsimple-register.do";
	//注册动态消息接口
	public static final String ACCOUNT_REGISTER = "account/register.do";
	//提交手机
	public static final String ACCOUNT_COMMIT_MOBILE = "account/commit-mobile.do";
	//验证手机号码短信接口
	public static final String ACCOUNT_VERIFY_MOBILE = "account/verify-mobile.do";
	//保存个人基本信息
	public static final String ACCOUNT_SAVE_BASE_INFO = "account/save-base-info.do";
	//退出登录
	public static final String ACCOUNT_LOGOUT = "account/logout.do";
	//获取请求折价活动
	public static final String ACTIVITY_GET_SALE = "activity/get-activity-sale.do";
	//获取活动提示
	public static final String ACTIVITY_TIP = "activity/activity-tip.do";
	
	//邮箱的未读邮件
	public static final String EMAIL_NEWEST = "email/newest.do";
	/**
	 * RECOMMEND_LATEST and the next two have no same-named TaskKey entries;
	 * NEW_12_EMAIL_UNREAD_COUNT is a different path from EMAIL_UNREAD_COUNT.
	 */
	public static final String RECOMMEND_LATEST = "recommend/latest.do";
	public static final String NEW_12_EMAIL_UNREAD_COUNT = "email/email-type-count.do";
	/**
	 * Holds the same path as SAY_HI_V12, so the two names reach one endpoint.
	 */
	public static final String NEW_12_SAY_HI = "email/say-user-hi.do";
	
	/**
	 * etmail检测接口
	 */
	public static final String EMAIL_CONTENT = "email/content.do";
	
	/**
	 * EMAIL_CHECK_PAY_VALID through EMAIL_ADD_FREE_EMAIL have no same-named keys in TaskKey.
	 */
	public static final String EMAIL_CHECK_PAY_VALID = "email/check-pay-valid.do";
	/**
	 * Differs from EMAIL_DELETE_MAIL_BY_EMAILIDS_V12 by one hyphen (delete-by-emailid against
	 * delete-by-email-id), so the two are separate paths.
	 */
	public static final String EMAIL_DELETE_BY_EMAILID = "email/delete-by-emailid.do";
	public static final String EMAIL_DELETE_BY_USERID = "email/delete-by-userid.do";
	public static final String EMAIL_ADD_FREE_EMAIL = "email/add-free-email.do";
	
	/**
	 * Separate from USER_MATE_MODIFY's user/mate-modify.do; TaskKey has no entry named USER_MATE.
	 */
	public static final String USER_MATE = "user/mate.do";
	
	
	/**
	 * 一夜君发邮件、查看一夜君信的权限以及报告时间
	 */
	public static final String MAIL_SAYHI_LIST = "/email/getHiUser.do";
	/**
	 * Like MAIL_SAYHI_LIST just above, which also starts with a slash, it uses a camel-case file
	 * name; TaskKey's MAIL_SAY_HI_LIST, value 613, spells its name with an extra underscore.
	 */
	public static final String QUESTION_READ = "email/readQuestion.do";
	
	/**
	 * 笔来笔也
	 */
	public static final String BLTY_ENROLL = "blty/enroll.do";
	/**
	 * The blty paths share the blty/ prefix and have no same-named keys in TaskKey.
	 */
	public static final String BLTY_ENROLL_VERIFY = "blty/enroll-verify.do";
	public static final String BLTY_RECOMMEND = "blty/recommend.do";
	public static final String BLTY_SQUAREDUP = "blty/squaredup.do";
	
	/**
	 * 我关注的人和谁关注了我-NEW
	 */
	public static final String ATTENTION_LIST_NEW = "user/attention-list-new.do";
	


	/**
	 * 首页榜单
	 */
	public static final String NS_RANK = "/app/nvshen/leaderboard-index.do";
	/**
	 * NS_RANK above and these goddess paths all start with /app/nvshen/ and share names with
	 * TaskKey 301 to 307.
	 */
	public static final String NS_TASK = "/app/nvshen/charm-index.do";
	public static final String NS_RECEIVE = "/app/nvshen/receive-prize.do";
	public static final String NS_INIT_PRIZE = "/app/nvshen/receive-init.do";
	public static final String NS_DAKA = "/app/nvshen/daka.do";
	public static final String NS_PRIZE_LIST = "/app/nvshen/prize-list.do";
	public static final String NS_TSWK_CHARM = "/app/nvshen/tswk-charm.do";
	
	/**
	 * Named like TaskKey.CUPID_SHOOT, value 308, but lives under email/ without a leading slash.
	 */
	public static final String CUPID_SHOOT = "email/send-cupid-arrow.do";
	
	/**
	 * Starts with a slash, unlike USER_PROFILE's user/profile.do.
	 */
	public static final String USER_PROFILE_NEXTONE = "/user/profile-nextone.do";
	
	/**
	 * 墨镜团 
	 */
	public static final String MJ_HOME_GIRL = "app/mojing/girl-index.do";
	public static final String MJ_POPUP_LAYER_LAST_WEEK_AWARD = "app/mojing/mojing-lastweek-allprize.do";
	public static final String MJ_POPUP_LAYER_CURRENT_WEEK_AWARD = "app/mojing/mojing-currentweek-allprize.do";
	public static final String MJ_WHO_LIKE_YOU = "app/mojing/who-like-me.do";
	public static final String MJ_WHO_LIKE_THIS_PHOTO = "app/mojing/who-like-photo.do";
	public static final String MJ_GET_INVITE_EVALUATE_PHOTES_OBJECT = "app/mojing/mojing-get_boys.do";
	public static final String MJ_BATCH_SEND_INVITE_EVALUATE_PHOTES = "app/mojing/mojing-invite_boys.do";
	public static final String MJ_HOME_BOY = "app/mojing/boy-index.do";
	public static final String MJ_ATTENTION_ADD = "app/mojing/attention.do";
	public static final String MJ_LIKE_PHOTO = "app/mojing/like-photo.do";
	/**
	 * Holds the same path as MJ_LIKE_PHOTO above, matching TaskKey where both names hold 86.
	 */
	public static final String MJ_KIKE = "app/mojing/like-photo.do";
	/**
	 * No TaskKey entry is named MJ_UPLOAD_PHOTO.
	 */
	public static final String MJ_UPLOAD_PHOTO = "app/mojing/upload-photopk.do";
	/**
	 * Also under app/mojing/, though its name lacks the MJ_ prefix; the same holds for the next
	 * six paths.
	 */
	public static final String ATTENTION_LIST = "app/mojing/attention-list.do";
	public static final String RECOMMEND_ATTENTION = "app/mojing/recommend-attention-list.do";
	public static final String BATCH_ATTENTION = "app/mojing/batch-attention.do";
	public static final String GIRL_CURRENTWEEK_RANK = "app/mojing/girl-currentweek-rank.do";
	public static final String GIRL_LASTWEEK_HOT = "app/mojing/girl-lastweek-hot.do";
	public static final String BOY_CURRENTWEEK_RANK = "app/mojing/boy-currentweek-rank.do";
	public static final String BOY_LASTWEEK_HOT = "app/mojing/boy-lastweek-hot.do";
	public static final String MJ_IS_SHOW_GET_AWARD = "app/mojing/girl-lastweek-rank.do";
	/**
	 * The only mojing path that starts with a slash.
	 */
	public static final String MJ_THIRD_PHOTOS_LIST = "/app/mojing/girl-photopk.do";
	public static final String MJ_DEL_PHOTOPK = "app/mojing/del-photopk.do";
	public static final String MJ_DISLIKE = "app/mojing/dislike-photo.do";
	/**
	 * Shares its name with TaskKey.MJ_POPUP_SELECT_AWARD, value 103.
	 */
	public static final String MJ_POPUP_SELECT_AWARD = "app/mojing/select-award.do";
	
	/**
	 * 纸鹤
	 */
	public static final String GRANCE_TEMPLIST = "/crane/crane-templist.do";
	/**
	 * Crane paths from GRANCE_TEMPLIST above start with a slash, except GAME_AD_SHOWABLE, which
	 * sits under game/.
	 */
	public static final String RECEIVE_GRANCE = "/crane/receive-crane-list.do";
	/**
	 * TaskKey has no entries with this and the next three names; its origami entries instead
	 * include ORIGAMI_MAIN_KEY, ORIGAMI_SHAKE_KEY, ORIGAMI_WRITE_KEY and ORIGAMI_WRITE_CHECK_KEY.
	 */
	public static final String ORIGAMI_WRITE_CHECK = "/crane/to-write.do";
	public static final String ORIGAMI_MAIN_INFO = "/crane/to-shake.do";
	public static final String ORIGAMI_SHAKE = "/crane/shake.do";
	public static final String ORIGAMI_WRITE_LETTER = "/crane/write.do";
	public static final String CRANE_REPLY = "/crane/to-reply.do";
	public static final String CRANE_SEND = "/crane/send.do";
	public static final String CRANE_CLEAR = "/crane/clear-all.do";//清除
	public static final String CRANE_READ = "/crane/read-all.do";//阅读纸鹤
	/**
	 * Named like TaskKey.GAME_AD_SHOWABLE, value 611.
	 */
	public static final String GAME_AD_SHOWABLE = "game/show-guanggao.do";//广告
	public static final String CRANE_THROW = "/crane/crane-throw.do";//扔一封信
	public static final String ORIGAMI_USER_REPORT = "/crane/crane-report.do";//被扔纸鹤，用户举报

	
	/**
	 * 心动招呼
	 */
	public static final String SAYHI_NEW_ASK_QUESTION_TYPE_INFO = "email/replyhi-asktype-list.do";
	/**
	 * Matches TaskKey.SAY_HI_REPLY_NEW, value 77, while SAYHI_NEW_ASK_QUESTION_TYPE_INFO above
	 * matches 203.
	 */
	public static final String SAY_HI_REPLY_NEW = "email/reply-new-sayhi.do";
	/**
	 * 用户设置
	 */
	public static final String GET_USER_SETTINGS = "user/get-usersetting.do";
	/**
	 * This and GET_USER_SETTINGS share names with TaskKey 202 and 201.
	 */
	public static final String CHANGE_USER_SETTING = "user/change-usersetting.do";
	
	/**
	 * 缘相
	 */
	public static final String CJ_AXIS = "meet/get-timeline.do";
	/**
	 * TaskKey names 99 to 102 CJ_AXIS_LIST, CJ_SUB_AXIS_LIST, CJ_FATE_LIST and CJ_SUB_FATE_LIST,
	 * with a _LIST suffix these four paths lack.
	 */
	public static final String CJ_SUB_AXIS = "meet/get-timeline-detail.do";
	public static final String CJ_FATE = "meet/get-luckScore-list.do";
	public static final String CJ_SUB_FATE = "meet/get-luckScore-detail.do";
	
	/**
	 * 关心的问题  
	 */
	
	public static final String GET_USER_CARE_QUESTION = "email/get-user-carequestion.do";
	/**
	 * This and GET_USER_CARE_QUESTION share names with TaskKey 701 and 700.
	 */
	public static final String SAVE_USER_CARE_QUESTION = "email/save-carequestion.do";

	// 信件回复率
	public static final String MY_REPLY_RATE = "email/replay-email-percent.do";
	// 快速处理邮件
	public static final String QUICKLY_HANDLE_EMAIL = "email/fast-dowith-email.do";
	// 系统邮件详情
	public static final String SYS_NEW_MAIL = "email/find-admin-email-detail-mobile-json.do";
	// 推送消息开关
	public static final String PUSHMESSAGE_PUSHMESSAGE_SWITCH_GET = "pushmessage/pushmessage-switch-get.do";
	/**
	 * The push message switch paths have no same-named TaskKey entries.
	 */
	public static final String PUSHMESSAGE_PUSHMESSAGE_SWITCH_UPDATE = "pushmessage/pushmessage-switch-update.do";
}
