/*
 * Background worker that turns push payloads into status-bar notifications, fires timed reminder
 * notifications after login, and copies server-side flags and reminder texts into shared
 * preferences. Intents arrive on the IntentService worker thread and are routed by their
 * EXTRA_ACTION extra. An item with a real icon URL goes to a main-thread Handler, which parks it
 * in a URL-keyed map and starts an asynchronous ImageLoader request. The load callbacks take the
 * item back out, crop the image into a rounded square and build the notification; items without an
 * icon are notified at once. Reminders compare the hours elapsed since a stored start time with a
 * comma-separated list of thresholds, then send themselves back to this service as a
 * show-notification intent.
 */
package com.fentetix.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.PopupWindowActivity;
import com.fentetix.activity.WelcomeActivity;
import com.fentetix.manager.RequestManager;
import com.fentetix.receiver.PushItemBean;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.SysRecommendBean;
import com.fentetix.task.bean.SystemPropertyBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements ImageLoadingListener so this instance receives the avatar load results itself; each
 * callback finds its waiting item again through mAvatarLoadCache, keyed by URI.
 */
public class DaemonService extends IntentService implements ImageLoadingListener {

	private static final String TAG = "DaemonService";
	private static final boolean DEBUG = false;
	/**
	 * Static so clearMsgs can reach it without an instance; it stays null until onCreate has run
	 * once in the process.
	 */
	private static NotificationManager mNotificationManager = null;

	public static final String EXTRA_ACTION = "extra_action";
	public static final String ACTION_SHOW_NOTIFICATION = "action_show_notification";
	public static final String ACTION_RECOMMEND_CHECK = "action_recommend_check";
	public static final String ACTION_GET_SYS_PROPERTY = "action_get_sys_property";

	public static boolean appRunInBackground = true;
	/**
	 * Chat push switch, read again from preferences on every show-notification intent before
	 * notify checks it for type 1 items.
	 */
	public static boolean isReceiveMessage = true;
	/**
	 * Request-code counter for PendingIntents; each notification gets a new value so its extras
	 * are not merged into an earlier pending intent. Guarded by the class lock in
	 * getPendingIntent.
	 */
	private static int pend_times = 0;

	private ImageLoader mImageLoader;
	/**
	 * Pixel sizes read from dimension resources in onCreate; the size is both the requested load
	 * size and the side of the square avatar.
	 */
	private int mAvatarSize = 0;
	private int mAvatarRadius = 0;
	/**
	 * Created on the thread that constructs the service, which is the main thread, so image loads
	 * start there while onHandleIntent runs on the worker thread.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null && msg.obj instanceof PushItemBean) {
				PushItemBean item = (PushItemBean) msg.obj;

				// Non-game icons are rewritten by UrlTool.transformUrl for the normal avatar type;
				// type 12 keeps its raw URL.
				String url = UrlTool.transformUrl(item.getIcon(), FenteTix.avatarNormalType);
				if (item.getMsgType() == 12) {
					// 对于小游戏的广告，头像不用放大
					url = item.getIcon();
				}
				// Stored under the exact URL passed to loadImage, because the listener callbacks
				// only get the URI back. If two items share a URL before the first load finishes,
				// the later put replaces the earlier item and only that one is notified.
				mAvatarLoadCache.put(url, item);

				// Asks the loader for an image around the avatar size, so the later square crop
				// works on a small bitmap.
				ImageSize minImageSize = new ImageSize(mAvatarSize, mAvatarSize);
				mImageLoader.loadImage(url, minImageSize, DaemonService.this);
			}
		}
	};
	/**
	 * Concurrent map because entries are added on the handler thread and removed in the loader
	 * callbacks.
	 */
	private ConcurrentHashMap<String, PushItemBean> mAvatarLoadCache = new ConcurrentHashMap<String, PushItemBean>();

	public DaemonService() {
		super("DaemonService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mImageLoader = ImageLoader.getInstance();
		mAvatarSize = getResources().getDimensionPixelSize(R.dimen.notification_avatar_size);
		mAvatarRadius = getResources().getDimensionPixelSize(R.dimen.avatar_radius);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Chooses each item's icon and splits the work. An icon that is set and is not the default
	 * avatar goes to the handler for an asynchronous load; otherwise notify runs right away on the
	 * calling thread. The avatar wins over any icon already set, and for chat items (type 1) a
	 * non-empty email icon wins over both. A null list does nothing.
	 */
	private void showMessage(List<PushItemBean> result) {
		if (result != null) {
			for (PushItemBean item : result) {
				if (!TextUtils.isEmpty(item.getAvatar())) {
					item.setIcon(item.getAvatar());
				}

				// 获取邮件
				if (item.getMsgType() == 1
						&& !TextUtils.isEmpty(item.getEmailIcon())) {
					item.setIcon(item.getEmailIcon());
				}

				if (!TextUtils.isEmpty(item.getIcon()) && !UrlTool.isDefaultAvatar(item.getIcon())) {
					Message msg = mUiHandler.obtainMessage();
					msg.obj = item;
					mUiHandler.sendMessage(msg);
				} else {
					notify(item);
				}
			}
		}
	}

	/**
	 * Builds and posts one notification from an item. Type 1 is dropped when the chat switch is
	 * off, type 20 when its own switch is off, and type 7 for VIP accounts when online alerts are
	 * off. Those early returns skip the unread request at the end, while an exception inside the
	 * try still falls through to it.
	 */
	private void notify(PushItemBean item) {
		try {
			// 聊天，没有开启推送
			if (item.getMsgType() == 1 && !isReceiveMessage) {
				return;
			}
			if (item.getMsgType() == 20
					&& !SPTool.getBoolean("origami_is_notificaiton", true)) {
				return;
			}

			// Small icon chosen by type: 4 and 20 have their own drawables and 12 is switched to
			// the game icon below. The same id fills the large image when no avatar bitmap was
			// loaded.
			int icon_resId = R.drawable.ic_notification;
			if (item.getMsgType() == 4) {
				icon_resId = R.drawable.notify_view_sale;
			} else if (item.getMsgType() == 20) {
				icon_resId = R.drawable.default_avatar_list;
			}

			// vip用户，没有开启上线警告提醒
			if (item.getMsgType() == 7
					&& FenteTix.loginAccount.isVipMember()
					&& !SPTool.getBoolean("key_is_online_notificaiton", true)) {
				return;
			}

			int notify_view_resId = R.layout.notify_view_default;
			if (item.getMsgType() == 7) {
				// 上下线的通知
				notify_view_resId = R.layout.notify_view_online_notification;
			} else if (item.getMsgType() == 12) {
				// 小游戏的广告
				notify_view_resId = R.layout.notify_view_game_ad;
				icon_resId = R.drawable.ic_n_game;
			}

			Notification notification = new Notification(icon_resId, item.getMsgTitle(), System.currentTimeMillis());
			RemoteViews notificationView = new RemoteViews(getPackageName(), notify_view_resId);

			if (item.getAvatarBitmap() == null) {
				notificationView.setImageViewResource(R.id.ivRecUserPhoto, icon_resId);
			} else {
				notificationView.setImageViewBitmap(R.id.ivRecUserPhoto, item.getAvatarBitmap());
			}
			notificationView.setTextViewText(R.id.tvTitle, item.getMsgTitle());
			notificationView.setTextViewText(R.id.tvContent, item.getMsgContent());

			// Sound is added only outside the quiet hours in isPushTime, and only when the sound
			// setting is on.
			int def = Notification.FLAG_AUTO_CANCEL;
			if (isPushTime() && SPTool.getBoolean("key_is_notificaiton_sound", true)) {
				def |= Notification.DEFAULT_SOUND;
			}

			notification.contentView = notificationView;
			notification.contentIntent = getPendingIntent(item);
			notification.defaults = def;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The message type is the notification id, so a newer item of the same type replaces
			// the one already shown instead of stacking.
			mNotificationManager.notify(item.getMsgType(), notification);

			// 邮件的弹出窗口
			if (!StringTool.isEmpty(item.getEmailContent())
					&& item.getMsgType() == 1 && isShowPopupWindow()) {
				popupWindow(item);
			}
		} catch (Exception e) {
			Print.e(TAG, "notify error:", e);
		}
		requestUnreadMms(item);
	}

	/**
	 * 是否可以弹出窗口
	 */
	private boolean isShowPopupWindow() {

		if (!SPTool.getBoolean("key_is_notificaiton_popup_window", true)) {
			// 关闭弹出窗口
			return false;
		}

		String date = SPTool.getString("key_notificaiton_popup_window_date", "");
		String currentDate = CommonTool.getCurrentDate();

		// Passes when the stored date is not today, or when it is today and fewer than 2 popups
		// were counted; for a date from another day the count is not read at all. Even then the
		// popup is only allowed when the screen is locked, the launcher is in front, or
		// PopupWindowActivity is already on top.
		if (date.equals(currentDate) && SPTool.getInt("key_notificaiton_popup_window_count", 0) < 2
				|| !date.equals(currentDate)) {

			KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			if (km.inKeyguardRestrictedInputMode()) {
				// 锁屏可以弹出
				return true;
			}

			// Any failure while resolving the home activity or reading running tasks is caught and
			// ends in false.
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				ResolveInfo res = getPackageManager().resolveActivity(intent, 0);
				String mainPackageName = res.activityInfo.packageName; //查询到当前手机默认的桌面应用的包名

				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Only the single topmost task is requested; its top activity is compared with the
				// launcher package and with this app's popup activity.
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity; //取到当前处于前台的Activity的组件名
				String currentPackageName = cn.getPackageName(); //获取当前Activity的包名
				String currentClassName = cn.getClassName(); //获取当前Activity的类名

				if (!StringTool.isEmpty(currentPackageName)) {
					if (currentPackageName.equals(mainPackageName)) {
						// 当前处于桌面
						return true;
					} else if (!StringTool.isEmpty(currentClassName)
							&& currentPackageName.equals(CommonTool.getPackageName())
							&& currentClassName.equals(PopupWindowActivity.class.getName())) {
						// 当前已经在PopupWindowActivity
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 邮件的弹出窗口
	 * 
	 * @param item
	 */
	private void popupWindow(PushItemBean item) {
		Intent intent = new Intent(this, PopupWindowActivity.class);
		intent.putExtra("extra_push_pw_email_icon", item.getEmailIcon());
		intent.putExtra("extra_push_pw_email_nickname", item.getEmailNickname());
		intent.putExtra("extra_push_pw_email_time", item.getEmailSendTime());
		intent.putExtra("extra_push_pw_email_content", item.getEmailContent());
		intent.putExtra("extra_user_id", item.getObjUserId());
		// NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses an
		// instance already in the task and closes what sits above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Every pending intent opens WelcomeActivity with extra_activity_from set to the message type,
	 * plus extras for that type. A type outside the handled cases returns null, which leaves the
	 * notification without a tap action.
	 */
	private PendingIntent getPendingIntent(PushItemBean item) {
		PendingIntent result = null;

		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Class lock because pend_times is static and shared by all instances; each increment and
		// the request code it yields must stay paired.
		synchronized (DaemonService.class) {
		switch (item.getMsgType()) {
		case 0:
			intent.putExtra("extra_activity_from", 0);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;

		case 1:
			// 聊天消息
			intent.putExtra("extra_activity_from", 1);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 2:
			// 操作提醒
			intent.putExtra("extra_activity_from", 2);
			// Type 2 items, the reminders built by checkRecommond, also log a receive event. When
			// the tag holds the hour threshold, they log a show event for that threshold and pass
			// the click event name on to the activity.
			MobclickAgent.onEvent(FenteTix.appContext, "v2ReceiveRectNotification");

			if (item.getTag() != null) {
				MobclickAgent.onEvent(FenteTix.appContext, "v2RecommendShow_"
						+ (String) item.getTag());

				intent.putExtra("extra_umeng_event", "v2RecommendClick_"
						+ (String) item.getTag());
			}

			// UPDATE_CURRENT here and CANCEL_CURRENT elsewhere; with a fresh request code each
			// time, both create a new pending intent.
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;

		case 4:
			intent.putExtra("extra_activity_from", 4);
			intent.putExtra("extra_activity_type", item.getActivityType());
			intent.putExtra("extra_activity_detail_id", item.getActivityDetailId());
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 5:
			intent.putExtra("extra_activity_from", 5);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 6:
			// 发送邮件提醒
			intent.putExtra("extra_activity_from", 6);
			// Passes an empty string when there is no system email id, so this extra is never
			// null.
			intent.putExtra("extra_data",
					TextUtils.isEmpty(item.getSystemEmailId()) ? "" : item.getSystemEmailId());
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 7:
			intent.putExtra("extra_user_id", item.getObjUserId());
			intent.putExtra("extra_activity_from", 7);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 20:
			intent.putExtra("extra_activity_from", 20);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 9:
			intent.putExtra("extra_activity_from", 9);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 10:
			// 消费剩余点数
			intent.putExtra("extra_activity_from", 10);
			intent.putExtra("extra_service_product_id", item.getProductId());
			intent.putExtra("extra_service_product_name", item.getProductName());
			intent.putExtra("extra_service_product_price", item.getProductPrice());
			intent.putExtra("EXTRA_SERVICE_YUANDIAN_COUNT", item.getYuandianCount());
			intent.putExtra("extra_service_type", item.getServiceType());
			intent.putExtra("extra_service_pay_sale", item.getPaySale());
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 11:
			intent.putExtra("extra_activity_from", 11);
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 12:
			// 小游戏的广告
			intent.putExtra("extra_activity_from", 12);
			intent.putExtra("extra_data", item.getGameUrl());
			intent.putExtra("extra_data2", item.getGameTitle());
			result = PendingIntent.getActivity(this, ++pend_times, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		}
		}

		return result;
	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageUrl
	 */
	final public static Bitmap returnBitMap(String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(imageUrl);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;
	}

	/**
	 * 晚上不推送
	 */
	private boolean isPushTime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Quiet hours are 1 through 7 inclusive, by local hour. At 00:30 the hour is 0 and sound
		// plays; at 07:59 the hour is 7 and it does not; from 08:00 it plays again.
		return !(hour >= 1 && hour <= 7);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time; the action in
		// EXTRA_ACTION picks the branch, and unknown or missing actions are ignored.
		if (intent != null) {
			String action = intent.getStringExtra(EXTRA_ACTION);
			if (ACTION_SHOW_NOTIFICATION.equals(action)) {
				// 显示通知信息
				List<PushItemBean> result = (List<PushItemBean>) intent.getSerializableExtra("extra_push_data");
				if (result != null && result.size() > 0) {
					// Read here so notify sees the current chat setting for this batch.
					isReceiveMessage = SPTool.getBoolean("key_is_notificaiton", true);
					showMessage(result);
				}
			} else if (ACTION_RECOMMEND_CHECK.equals(action)) {
				// 操作提醒
				try {
					// Failures here, including a threshold in the steps string that is not a
					// number, are swallowed so one bad check does not crash the service.
					checkRecommond();
				} catch (Exception e) {
				}
			} else if (ACTION_GET_SYS_PROPERTY.equals(action)) {
				// 获取系统参数
				try {
					loadSystemProperty(false);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 程序是否在后台运行
	 * 
	 * @param context
	 */
	private static boolean isBackground(Context context) {

		// Finds this app's process by its package name and reports background only for
		// IMPORTANCE_BACKGROUND; any other importance, or no matching process, gives false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 清除所有通知栏通知
	 */
	public static void clearMsgs() {
		// Null until the service has been created once; after that it keeps the manager, so
		// clearing still works after the service is destroyed.
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ImageLoader.getInstance() is process-wide, so this empties the memory cache for every
		// user of the loader, not only the avatars loaded here.
		mImageLoader.clearMemoryCache();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Removed before notifying so a later load of the same URL cannot pick up a stale item. A
		// failed load still posts the notification, with the resource icon in place of an avatar.
		PushItemBean item = mAvatarLoadCache.get(imageUri);
		mAvatarLoadCache.remove(imageUri);
		if (item != null) {
			notify(item);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		PushItemBean item = mAvatarLoadCache.get(imageUri);
		mAvatarLoadCache.remove(imageUri);
		if (item != null) {
			try {
				int radius = mAvatarRadius;
				if (item.getMsgType() == 12) {
					// Game ads use a 30 dp corner instead of the avatar radius; at a density of
					// 2.0 that is 60 px.
					radius = (int) (30 * FenteTix.appContext.getResources().getDisplayMetrics().density);
				}
				// If cropping throws, the bitmap stays unset and notify falls back to the resource
				// icon.
				Bitmap bmp = cutSquareRound(mAvatarSize, radius, loadedImage);
				item.setAvatarBitmap(bmp);
			} catch (Exception e) {
			}
			notify(item);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * 剪切为方形圆角，用作显示通知栏
	 * 
	 * @param cutViewWidth
	 * @param roundPixels
	 * @param source
	 */
	private Bitmap cutSquareRound(int cutViewWidth, int roundPixels, Bitmap source) {

		int cutViewHeight = cutViewWidth;
		int sourceHeight = source.getHeight();
		int sourceWidth = source.getWidth();

		Rect srcRect = null, desRect;
		// Center crop to a square: the shorter side sets the square's size, and pos centers it
		// along the longer side. A 200 x 100 source gives minCut 100 and pos 50, so srcRect is
		// (50, 0, 150, 100); a 100 x 200 source gives (0, 50, 100, 150).
		int minCut = Math.min(sourceWidth, sourceHeight);
		int pos = Math.abs(sourceWidth - sourceHeight) / 2;

		/**
		 * 对源图片进行截取操作，使其为正方形图片
		 */
		if (sourceWidth == minCut && sourceHeight == minCut) {
			srcRect = new Rect(0, 0, sourceWidth, sourceHeight);
		} else if (sourceWidth == minCut) {
			srcRect = new Rect(0, pos, sourceWidth, pos + minCut);
		} else if (sourceHeight == minCut) {
			srcRect = new Rect(pos, 0, pos + minCut, sourceHeight);
		} else {
			cutViewHeight = 0;
		}

		if (cutViewHeight <= 0) {
			srcRect = new Rect(0, 0, sourceWidth, sourceHeight);
		}

		/**
		 * 目标区域为输出尺寸
		 */
		desRect = new Rect(0, 0, cutViewWidth, cutViewHeight);

		Bitmap output = null;
		try {
			output = getRoundedCornerBitmap(source, roundPixels, srcRect, desRect, cutViewWidth, cutViewHeight);
		} catch (OutOfMemoryError e) {
			L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
			// On out-of-memory the uncropped, unrounded source is returned, so the caller always
			// gets a bitmap back.
			output = source;
		}
		return output;
	}

	/**
	 * 剪切为方形、圆角图片
	 * 
	 * @param bitmap
	 * @param roundPixels
	 */
	private static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPixels, Rect srcRect, Rect desRect,
			int outputWidth, int outputHeight) {
		// 创建输出尺寸的bitmap
		Bitmap output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
		// canvas
		Canvas canvas = new Canvas(output);
		// Anti-aliasing and bitmap filtering smooth the curved edge and the scaling from srcRect
		// to the output size.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);

		final Paint paint = new Paint();
		final RectF desRectF = new RectF(desRect);
		paint.setAntiAlias(true);

		// Starts fully transparent so pixels outside the mask stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);

		// Opaque black rounded rectangle used as a mask. With SRC_IN, the bitmap drawn next keeps
		// only the pixels over the mask, so the corners outside the curve stay transparent.
		canvas.drawRoundRect(desRectF, roundPixels, roundPixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, desRectF, paint);

		return output;
	}

	/**
	 * True only when the steps string is non-empty, splits into at least one entry, and all six
	 * title and content texts are non-empty. A string such as ",," splits to length 0, because
	 * trailing empty entries are dropped.
	 */
	public static boolean isRecommendInfoAvailable() {
		boolean result = false;

		String recommendCheckingStep = SPTool.getString("key_recommend_checking_step", "");

		if (!TextUtils.isEmpty(recommendCheckingStep)) {

			String[] rec = recommendCheckingStep.split(",");

			if (rec == null || rec.length == 0) {
				result = false;
			} else if (!TextUtils.isEmpty(SPTool.getString("key_recommend_none_title", ""))
					&& !TextUtils.isEmpty(SPTool.getString("KEY_RECOMMEND_NONE_CONTENT", ""))
					&& !TextUtils.isEmpty(SPTool.getString("key_recommend_male_title", ""))
					&& !TextUtils.isEmpty(SPTool.getString("key_recommend_male_content", ""))
					&& !TextUtils.isEmpty(SPTool.getString("key_recommend_female_title", ""))
					&& !TextUtils.isEmpty(SPTool.getString("key_recommend_female_content", ""))) {

				result = true;
			}

		}

		return result;
	}

	public static boolean isRunningTimeEmpty() {
		// A stored 0, or no stored value at all, means the start time was never recorded.
		return SPTool.getLong("key_running_time", 0) == 0;
	}

	/**
	 * Stamps the start time and resets the step index together, so thresholds are counted again
	 * from the first one.
	 */
	public static void setRunningTime() {
		SPTool.put("key_running_time", System.currentTimeMillis());
		SPTool.put("key_recommend_checking_current_step", 0);
	}

	/**
	 * 初始化通知最新的系统参数
	 * 
	 * @param isAbortUpdate
	 *            是否放弃次数更新条件
	 * @return true：本次更新系统参数
	 */
	public static boolean loadSystemProperty(boolean isAbortUpdate) {
		// Fetches server flags for the work city, copies each into its sp_ key, then has the
		// application class reload them. The result only reflects the network flag: it is true
		// whenever the network is marked available, even when the request fails or throws.
		boolean result = false;

		if (!FenteTix.isNetworkAvaliable) {
			Print.e(TAG, "loadSystemProperty The network unavailable");
		} else {
			try {
				String cityId = CommonTool.getWorkCity();
				String action = "sys/config.do";
				SystemPropertyBean bean = RequestManager
						.getInstance()
						.requestSync(action, "POST", SystemPropertyBean.class,
								"workCityCode", cityId);
				Print.e(TAG, "loadSystemProperty=" + bean);
				// Nothing is written unless a response exists and reports success, so the stored
				// flags keep their last values.
				if (bean != null && bean.isStatusSuccess()) {
					SPTool.put("sp_isNewSayHi", bean.getData().isNewSayHi());
					SPTool.put("sp_isSystemCorpImage", bean.getData().isSystemCorpImage());
					SPTool.put("sp_isQuestion", bean.getData().isQuestion());
					SPTool.put("sp_isAutoSayHi", bean.getData().isAutoSayHi());
					SPTool.put("sp_isReplyControl", bean.getData().isReplyControl());
					SPTool.put("sp_isHideMailNoPerButton", bean.getData().isHideMailNoPerButton());
					SPTool.put("sp_isNotUseOpenService", bean.getData().isNotUseOpenService());
					SPTool.put("sp_isHideQQLogin", bean.getData().isHideQQLogin());
					SPTool.put("sp_isMoJingEnable", bean.getData().isMoJingEnable());
					SPTool.put("sp_isAttentionList", bean.getData().isAttentionList());
					SPTool.put("sp_isUnionPayEnable", bean.getData().isUnionPayEnable());
					SPTool.put("sp_isMoJingAd", bean.getData().isMoJingAd());
					SPTool.put("sp_isAlipayBankPayDisable", bean.getData().isAlipayBankPayDisable());
					FenteTix.reloadSystemProperty();
				}
			} catch (Exception e) {
			}

			result = true;
		}

		return result;
	}

	/**
	 * 读取本地保存的系统参数
	 */
	public static SystemPropertyBean.Data initSystemProperty() {
		// Reads the same keys loadSystemProperty writes; any flag never stored reads as false.
		SystemPropertyBean.Data data = new SystemPropertyBean.Data();

		data.setNewSayHi(SPTool.getBoolean("sp_isNewSayHi", false));
		data.setSystemCorpImage(SPTool.getBoolean("sp_isSystemCorpImage", false));
		data.setQuestion(SPTool.getBoolean("sp_isQuestion", false));
		data.setAutoSayHi(SPTool.getBoolean("sp_isAutoSayHi", false));
		data.setReplyControl(SPTool.getBoolean("sp_isReplyControl", false));
		data.setHideMailNoPerButton(SPTool.getBoolean("sp_isHideMailNoPerButton", false));
		data.setNotUseOpenService(SPTool.getBoolean("sp_isNotUseOpenService", false));
		data.setHideQQLogin(SPTool.getBoolean("sp_isHideQQLogin", false));
		data.setMoJingEnable(SPTool.getBoolean("sp_isMoJingEnable", false));
		data.setAttentionList(SPTool.getBoolean("sp_isAttentionList", false));
		data.setUnionPayEnable(SPTool.getBoolean("sp_isUnionPayEnable", false));
		data.setMoJingAd(SPTool.getBoolean("sp_isMoJingAd", false));
		data.setAlipayBankPayDisable(SPTool.getBoolean("sp_isAlipayBankPayDisable", false));

		return data;
	}

	/**
	 * 初始化操作提醒的参数
	 * 
	 * @return 是否更新了参数
	 */
	public static boolean initRecommondInfo(boolean isAbortUpdate) {
		// Refreshes the reminder texts and thresholds at most once per calendar day unless
		// isAbortUpdate is true. It returns true only after a successful response has been stored
		// and dated.
		boolean result = false;

		if (!FenteTix.isNetworkAvaliable) {
			Print.e(TAG, "initRecommondInfo The network unavailable");
		} else {

			// If the stored date is today's, the stored parameters are kept and false is returned
			// without a request.
			if (!isAbortUpdate) {
				// 每天更新操作提醒参数，当前有效时，不需要更新
				String params_recommond = SPTool.getString("params_recommond", null);
				if (!TextUtils.isEmpty(params_recommond)) {
					if (CommonTool.getCurrentDate().equals(params_recommond)) {
						return result;
					}
				}
			}
			if (isRecommendInfoAvailable() && !isAbortUpdate) {
				String params_recommond = SPTool.getString("params_recommond", null);
				if (!TextUtils.isEmpty(params_recommond)) {
					if (CommonTool.getCurrentDate().equals(params_recommond)) {
						return result;
					}
				}
			}

			try {
				String action = "sys/sys-recommend.do";
				SysRecommendBean bean = RequestManager.getInstance().requestSync(action,
						"POST", SysRecommendBean.class);
				// A null response throws here and is caught, which leaves the result false.
				if (bean.isStatusSuccess() && bean.getData() != null) {

					// Each field is written only when non-empty, so an empty value from the server
					// keeps the one stored before.
					if (!TextUtils.isEmpty(bean.getData().getRecommendCheckingStep())) {
						SPTool.put("key_recommend_checking_step", bean.getData().getRecommendCheckingStep());
					}
					if (!TextUtils.isEmpty(bean.getData().getRecommendNoneTitle())) {
						SPTool.put("key_recommend_none_title", bean.getData().getRecommendNoneTitle());
					}
					if (!TextUtils.isEmpty(bean.getData().getRecommendNoneContent())) {
						SPTool.put("KEY_RECOMMEND_NONE_CONTENT", bean.getData().getRecommendNoneContent());
					}
					if (!TextUtils.isEmpty(bean.getData().getRecommendMaleTitle())) {
						SPTool.put("key_recommend_male_title", bean.getData().getRecommendMaleTitle());
					}
					if (!TextUtils.isEmpty(bean.getData().getRecommendMaleContent())) {
						SPTool.put("key_recommend_male_content", bean.getData().getRecommendMaleContent());
					}
					if (!TextUtils.isEmpty(bean.getData().getRecommendFemaleTitle())) {
						SPTool.put("key_recommend_female_title", bean.getData().getRecommendFemaleTitle());
					}
					if (!TextUtils.isEmpty(bean.getData().getRecommendFemaleContent())) {
						SPTool.put("key_recommend_female_content", bean.getData().getRecommendFemaleContent());
					}

					// Dated only on success, so a day whose fetch failed is tried again on the
					// next call.
					SPTool.put("params_recommond", CommonTool.getCurrentDate());

					result = true;
				}

			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 检查登录时间相应的操作提醒信息
	 */
	private void checkRecommond() {

		// Incomplete parameters trigger a forced fetch that ignores the daily limit; if that fails
		// or the data is still incomplete, no reminder is checked.
		if (!isRecommendInfoAvailable()) {
			// 当操作提醒参数无效时，尝试再次获取
			if (!initRecommondInfo(true) || !isRecommendInfoAvailable()) {
				// 最新的操作提醒参数仍旧无效
				return;
			}
		}

		// The first check after the start time was cleared only records it; reminders begin on
		// later checks.
		if (isRunningTimeEmpty()) {
			// 账号初次登录时，记录登录时间
			setRunningTime();
		} else {
			long runningTime = SPTool.getLong("key_running_time", 0);
			long currentTime = System.currentTimeMillis();

			// A stored start later than now means the clock went back, so counting restarts from
			// now.
			if (runningTime > currentTime) {
				// 系统时间异常，重新记录登录时间
				setRunningTime();
				return;
			}

			int currentStep = SPTool.getInt("key_recommend_checking_current_step", 0);
			String recommendCheckingStep = SPTool.getString("key_recommend_checking_step", "");
			String[] recommendCheckingSteps = recommendCheckingStep.split(",");

			// Every threshold has already been sent.
			if (currentStep >= recommendCheckingSteps.length) {
				// 已经全部运行完
				return;
			}

			int recommondTime = Integer.parseInt(recommendCheckingSteps[currentStep]);
			// Elapsed hours use integer division, so 1.9 hours counts as 1. With steps "24,72" at
			// step 0, 30 elapsed hours meets 24: a reminder tagged "24" is sent and the step
			// becomes 1, and the next reminder waits for 72 hours. Only one step advances per
			// check, even if several thresholds have passed.
			long time = currentTime - runningTime;

			if (time / (1000 * 60 * 60) >= recommondTime) {
				String title = "";
				String content = "";
				// Gender 0 uses the neutral texts; otherwise StringTool.isMale picks the male
				// texts, and any other value gets the female texts.
				int gender = SPTool.getInt("key_login_gender", 0);

				if (gender == 0) {
					title = SPTool.getString("key_recommend_none_title", "");
					content = SPTool.getString("KEY_RECOMMEND_NONE_CONTENT", "");

				} else if (StringTool.isMale(gender)) {
					title = SPTool.getString("key_recommend_male_title", "");
					content = SPTool.getString("key_recommend_male_content", "");

				} else {
					title = SPTool.getString("key_recommend_female_title", "");
					content = SPTool.getString("key_recommend_female_content", "");
				}

				PushItemBean pushItem = new PushItemBean();
				pushItem.setMsgTitle(title);
				pushItem.setMsgContent(content);
				pushItem.setMsgType(2);
				pushItem.setTag(String.valueOf(recommondTime));

				ArrayList<PushItemBean> result = new ArrayList<PushItemBean>();
				result.add(pushItem);

				// Sent back to this service as a show-notification intent; the IntentService
				// queues it behind the current intent on the same worker thread.
				Intent intent = new Intent(FenteTix.appContext, DaemonService.class);
				intent.putExtra(DaemonService.EXTRA_ACTION, DaemonService.ACTION_SHOW_NOTIFICATION);
				intent.putExtra("extra_push_data", result);
				FenteTix.appContext.startService(intent);

				// Advanced only after the intent has been started, so a failure above leaves the
				// same threshold to be tried again.
				currentStep++;
				// 更新当前的操作提醒等级
				SPTool.put("key_recommend_checking_current_step", currentStep);

			}
		}
	}

	/**
	 * 发送广播请求未读短信数
	 * 
	 * @param item
	 */
	private void requestUnreadMms(PushItemBean item) {
		// Only chat items (type 1) broadcast a request for the unread count, carrying the item's
		// objUserId.
		if (item.getMsgType() == 1) {
			Intent intent = new Intent("action_request_unread_count");
			intent.putExtra("extra_data", item.getObjUserId());
			sendBroadcast(intent);
		}
	}
}
