/*
 * In onCreate, fills the static fields the rest of the app reads: context, debug flag, server URL,
 * version, image loader, HTTP client, task observer, network state, avatar sizes and system
 * properties. appContext is assigned before any other step. serverUrl is read by HttpClient on
 * every request, so changing it later redirects later calls. refreshAvatarDefinition depends on
 * networkType, so it runs after the network check.
 */
package com.fentetix.system;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.fentetix.BuildConfig;
import com.fentetix.http.Connectivity;
import com.fentetix.http.HttpClient;
import com.fentetix.http.NetworkDetector;
import com.fentetix.service.DaemonService;
import com.fentetix.task.TaskObserver;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.SystemPropertyBean;
import com.fentetix.utility.SPKeys;
import com.fentetix.utility.SPTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：启动时初始化全局的状态
 */
public class FenteTix extends Application {

	/**
	 * 服务器地址的默认值（本机）；SP的test_server_url设置时取代它
	 */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8040/";

	/**
	 * 加密参数签名用的MD5盐（RegTool）
	 */
	public static final String alipayPaySing = "ftx_sign_2015";
	/**
	 * 加密参数用的DES密钥（RegTool）
	 */
	public static final String alipayOrderSing = "ftxdes88";

	public static Context appContext;
	/**
	 * 当前登录的账户，未登录时为null
	 */
	public static AccountLoginBean.Data loginAccount;
	public static HttpClient httpClient;
	public static TaskObserver taskObserver;
	/**
	 * A relative path is appended directly to this value, so it must end with '/'.
	 */
	public static String serverUrl = DEFAULT_SERVER_URL;
	public static boolean IS_DEBUG = false;
	/**
	 * onCreate replaces this with the installed package's version name when it can be read.
	 */
	public static String versionName = BuildConfig.VERSION_NAME;
	public static String channelId = BuildConfig.FLAVOR;
	/**
	 * Both values are snapshots taken at launch and change only where other code assigns them.
	 */
	public static boolean isNetworkAvaliable = false;
	public static int networkType = NetworkDetector.NETWORKTYPE_INVALID;

	/**
	 * 头像尺寸，UrlTool.transformUrl的第二个参数（宽x高）
	 */
	public static String avatarType50 = "50x50";
	public static String avatarSmallType = "100x100";
	/**
	 * These three sizes stay null until refreshAvatarDefinition runs in onCreate.
	 */
	public static String avatarNormalType;
	public static String avatarLargeType;
	public static String avatarGalleryType;

	private static SystemPropertyBean.Data systemProperty;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// 在Print初始化之前读取debug开关
		IS_DEBUG = SPTool.getBoolean(SPKeys.KEY_DEBUG, false);
		// An unset test URL keeps the default server address.
		serverUrl = SPTool.getString(SPKeys.TEST_SERVER_URL, DEFAULT_SERVER_URL);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 保留BuildConfig的版本号
		}

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		httpClient = new HttpClient();
		taskObserver = new TaskObserver();

		// Both network values must be set before refreshAvatarDefinition below reads networkType.
		isNetworkAvaliable = NetworkDetector.isNetworkAvaliable(this);
		networkType = Connectivity.getConnectType(this);
		refreshAvatarDefinition();
		reloadSystemProperty();
	}

	public static SystemPropertyBean.Data getSystemProperty() {
		return systemProperty;
	}

	/**
	 * 重新读取本地保存的系统参数
	 */
	public static void reloadSystemProperty() {
		systemProperty = DaemonService.initSystemProperty();
	}

	public static boolean getIsShowQQLogin() {
		return !getSystemProperty().isHideQQLogin();
	}

	/**
	 * 非WIFI网络下选择省流量（SP key_non_wifi_pic）时，头像取小一级的尺寸
	 */
	public static void refreshAvatarDefinition() {
		// For example, on 3G with the saver on, the normal, large and gallery sizes are 100x100,
		// 200x200 and 480x480. On WiFi the setting is ignored and they are 200x200, 480x480 and
		// 640x640.
		boolean isLow = networkType != NetworkDetector.NETWORKTYPE_WIFI
				&& SPTool.getBoolean(SPKeys.KEY_NON_WIFI_PIC, false);
		avatarNormalType = isLow ? "100x100" : "200x200";
		avatarLargeType = isLow ? "200x200" : "480x480";
		avatarGalleryType = isLow ? "480x480" : "640x640";
	}
}
