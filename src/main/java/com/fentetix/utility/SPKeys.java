/*
 * Holds the shared-preferences file name and key names as interface constants, which are
 * implicitly public static final. Classes can read them directly or by implementing the interface.
 * Each key's string value, not the constant's name, is what is stored. Renaming a constant is
 * therefore harmless, but changing a value, including its spelling or letter case, leaves entries
 * saved under the old value unreachable.
 */
package com.fentetix.utility;

/**
 * SharedPreferences的Key键值
 */
public interface SPKeys {
	/**
	 * The only entry that names the file rather than a key; the other constants are keys inside
	 * that file.
	 */
	String PREF_FILE_COMMON = "fentetix_common";// sp文件名
	String EVERYDAY_FIRST_LOGIN_TIME = "everyday_first_login_time";// 每天第一次登陆时间
	String FIRST_INTO_RECOMMEND = "first_into_recommend";// 是否第一次进入推荐页
	String LOCAL_DATA_DICTIONARY_VERSION = "local_data_dictionary_version";// 本地数据字典版本
	String LOCATE_TIME = "locate_time";// 定位时间
	String SAYHI_UPDATE = "sayhi_update";
	String KEY_GALLARY_GUIDE_SHOW = "key_gallary_guide_show";// 图册引导显示
	String KEY_ME_GUIDE_SHOW = "key_me_guide_show";// 个人页引导显示
	String KEY_MJ_GET_AWARD_DATE = "key_mj_get_award_date";

	String KEY_MAIL_CONTENT_NO_REPLY = "key_mail_content_no_reply";
	String KEY_FEMALE_WIRTE_EMAIL_DATE = "key_female_wirte_email_date";
	String KEY_MAIL_DIALOG_SHOW = "key_mail_dialog_show";//邮件处理引导
	String KEY_MAIL_LESS_CLOSE_COUNT = "key_mail_less_close_count";
	String KEY_FEMALE_SHOW_HANDLE_EMAIL_DIALOG_DATE = "key_female_show_handle_email_dialog_date";
	
	String KEY_SALE_CLOSE_DATE = "key_sale_close_date";
	
	
	/**
	 * The misspelled "notificaiton" also appears in the stored values, and keeping it exactly is
	 * what keeps existing entries readable.
	 */
	String KEY_IS_ONLINE_NOTIFICAITON = "key_is_online_notificaiton";
	//通知栏弹出窗口
	String KEY_IS_NOTIFICAITON_POPUP_WINDOW = "key_is_notificaiton_popup_window";
	String KEY_NOTIFICAITON_POPUP_WINDOW_DATE = "key_notificaiton_popup_window_date";
	String KEY_NOTIFICAITON_POPUP_WINDOW_COUNT = "key_notificaiton_popup_window_count";
	String KEY_IS_NOTIFICAITON = "key_is_notificaiton";
	String KEY_IS_NOTIFICAITON_SOUND = "key_is_notificaiton_sound";
	String KEY_IS_NOTIFICAITON_VIBRATOR = "key_is_notificaiton_vibrator";
	
	String KEY_LAST_TIME_LOGIN_USER_ID = "key_last_time_login_user_id";
	/**
	 * The value is upper case, unlike most keys; lookups are case-sensitive, so it must stay as
	 * written.
	 */
	String KEY_PREVIOUS_ALIAS = "KEY_PREVIOUS_ALIAS";
	String KEY_DEBUG = "key_debug";
	String KEY_IS_ADDED_SHORTCUT = "key_is_added_shortcut";
	String KEY_PRIVIOUS_NEWRECT_ALERT_DATE = "key_privious_newrect_alert_date";
	String KEY_PRIVIOUS_UPGRADE_ALERT_DATE = "key_privious_upgrade_alert_date";
	String KEY_NEW_VERSION = "key_new_version";
	
	String KEY_MALE_SAY_HI_DATE = "key_male_say_hi_date";//cookie记录招呼
	/**
	 * Unlike the other values, this one ends in an underscore, matching its PREFIX name.
	 */
	String KEY_SAYHI_QUICK_PREFIX = "key_sayhi_quick_prefix_";
	/**
	 * The stored value ends in "_code", which the constant name leaves out.
	 */
	String KEY_WORK_CITY = "key_work_city_code";
	String KEY_SHOW_MJ_TIP = "key_show_mj_tip";

	/**
	 * The constant's name begins with KES rather than KEY, and its value repeats that name in
	 * upper case.
	 */
	String KES_DEVICE_ID = "KES_DEVICE_ID";
	
	String KEY_INSTALL_DATE = "key_install_date";
	
	String KEY_IS_REMEBER_PWD = "key_is_remeber_pwd";
	String KEY_IS_COMPLATE_USER_PROFILE = "key_is_complate_user_profile";
	String KEY_RUNNING_TIME = "key_running_time";
	String KEY_NON_WIFI_PIC_ALERT = "key_non_wifi_pic_alert";
	String KEY_NON_WIFI_PIC = "key_non_wifi_pic";
	
	String KEY_ME_VERIFY_MOBILE_GUIDE = "key_me_verify_mobile_guide";
	
	String KEY_PAY_MAIL_SERVICE_DATE = "key_pay_mail_service_date";//付邮箱弹窗提示
	/**
	 * Another upper-case value, like KEY_PREVIOUS_ALIAS and KEY_RECOMMEND_NONE_CONTENT, while the
	 * other KEY_RECOMMEND_ constants use lower case.
	 */
	String KEY_RECOMMEND_GUIDE_1 = "KEY_RECOMMEND_GUIDE_1";
	String KEY_JYMJ_SHOW = "key_jymj_show";//精英蜜聚开关
	String KEY_JYMJ_DIALOG_SHOW = "key_jymj_dialog_show";
	String KEY_LOGIN_GENDER = "key_login_gender";
	String KEY_RECOMMEND_CHECKING_STEP = "key_recommend_checking_step";
	String KEY_RECOMMEND_CHECKING_CURRENT_STEP = "key_recommend_checking_current_step";
	
	String KEY_SHOW_MJ_POPUP_LAYER_FEMALE = "key_show_mj_popup_layer_female";//女生摇一摇进度蜜聚提示弹层
	String KEY_SHOW_MJ_POPUP_LAYER_FEMALE_SLIDE = "key_show_mj_popup_layer_female_slide";//女生摇一摇成功后进度蜜聚提示弹层
	String KEY_SHOW_MJ_POPUP_LAYER_MALE = "key_show_mj_popup_layer_male";
	//引导: 推荐-》精英蜜聚
	String KEY_RECOMMEND_MALE_CONTENT = "key_recommend_male_content";
	String KEY_RECOMMEND_MALE_TITLE = "key_recommend_male_title";
	String KEY_RECOMMEND_FEMALE_CONTENT = "key_recommend_female_content";
	String KEY_RECOMMEND_FEMALE_TITLE = "key_recommend_female_title";
	/**
	 * The only key in this recommend group whose value is upper case; its TITLE partner below is
	 * lower case.
	 */
	String KEY_RECOMMEND_NONE_CONTENT = "KEY_RECOMMEND_NONE_CONTENT";
	String KEY_RECOMMEND_NONE_TITLE = "key_recommend_none_title";
	String KEY_IS_UPGRADE_200 = "key_is_upgrade_200";

	String COOKIE_KEYS = "cookie_keys";
	String TEST_SERVER_URL = "test_server_url";// 测试服务器
	
	String ATTACH_SUC_DIALOG = "attach_suc_dialog";
	String ORIGAMI_IS_NOTIFICAITON = "origami_is_notificaiton";//折纸消息
	String KEY_FIRST_LOGIN_DATE = "key_first_login_date";
	String KEY_ATTENTION_VIP_SHOW = "key_attention_vip_show";
}
