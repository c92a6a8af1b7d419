/*
 * A launch splash screen. If an account is already loaded in memory it forwards to the main screen
 * at once, without a layout. Otherwise it shows a full-screen image while a background thread
 * migrates stored accounts once, repairs the local data dictionary, cleans cached JSON and adds a
 * shortcut. If saved cookies exist, the thread triggers a login-info request (task 7). All
 * navigation goes through mUIHandler, so screens are started on the main thread, and getDelayTime
 * keeps the splash visible for at least the configured minimum measured from mStart.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.db.dao.JsonCacheDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.service.DaemonService;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.GetUserLoginInfoBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.SharepreferenceAccount;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * APP启动提示图像界面
 */
public class WelcomeActivity extends BaseTaskActivity {

    private static final String TAG = "WelcomeActivity";
    private static final boolean DEBUG = false;
    /**
     * 显示主页面的Handler标签
     */
    public static final int HANDLER_GOTO_MAIN_ACTIVITY = 1;
    /**
     * 显示入口界面 的Handler标签
     */
    public static final int HANDLER_GOTO_ENTERY_ACTIVITY = 2;
    /**
     * 显示获取用户登录信息 的Handler标签
     */
    public static final int HANDLER_GET_USER_LOGIN_INFO = 3;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentIntent = getIntent();
        // The minimum splash time in milliseconds, read from resources and used by getDelayTime.
        mMinDuration = getResources().getInteger(R.integer.welcome_min_duration);
        // 隐藏通知
        NotificationReceiver.hideNotification(1);
        // 已有用户登陆
        if (FenteTix.loginAccount != null) {
            // Skips the splash, the loading thread and the delay entirely. mStart is never set on
            // this path.
            mUIHandler.sendEmptyMessage(HANDLER_GOTO_MAIN_ACTIVITY);
        } else {
            // 界面布局设置
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Window features must be requested before setContentView.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.welcome);
            DaemonService.setRunningTime();
            // The start time that getDelayTime measures against.
            mStart = System.currentTimeMillis();
            mLoadingThread = new LoadingThread();
            mLoadingThread.start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsShown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * Returns how much of the minimum duration is still left, floored at 0. For example, with a
     * minimum of 2000 and 500 ms elapsed the delay is 1500, and with 2500 ms elapsed it is 0.
     */
    private long getDelayTime(long endTime) {
        long delay = mMinDuration - (endTime - mStart);
        if (delay <= 0) {
            delay = 0;
        }
        return delay;
    }

    @Override
    public boolean onKeyDownFinish(int keyCode, KeyEvent event) {
        // The back key is consumed so the splash cannot be left before navigation happens. Other
        // keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDownFinish(keyCode, event);
        }

    }

    /**
     * Runs the startup work off the main thread and ends by posting exactly one navigation-related
     * message to mUIHandler.
     */
    private class LoadingThread extends Thread {
        /*
         * (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            super.run();
            // The flag makes the account and cookie migration from the older preference storage
            // run only once. It is set after the migration is attempted, even if individual
            // entries failed.
            if (!SPTool.getBoolean("key_is_upgrade_200", false)) {
                initAccount();
                HashMap<String, String> cookies = SPTool.getCookie();
                if (cookies != null && cookies.size() > 0) {
                    AccountManager.getInatance().saveCookie(cookies);
                }
                SPTool.put("key_is_upgrade_200", true);
            }
            // The dictionary is initialised when no local version exists, and again when the
            // integrity check fails.
            if (DataDictionaryDao.getInstance().getLocalDataDictionaryVersion() <= 0) {
                DataDictionaryDao.getInstance().initLocalDataDictionary();
            }
            // 数据字典完整性检测
            if (!DataDictionaryDao.getInstance().checkDataIntegrity()) {
                DataDictionaryDao.getInstance().initLocalDataDictionary();
            }

            // 清除缓存
            JsonCacheDao.getInstance().deleteGarbageCache();
            // 创建桌面快捷方式
            if (!SPTool.getBoolean("key_is_added_shortcut", false)) {
                // The flag is set only when a shortcut is actually added. If one already exists,
                // the check repeats on each launch.
                if (!CommonTool.hasShortcut(FenteTix.appContext)) {
                    CommonTool.addShortcut(FenteTix.appContext);
                    SPTool.put("key_is_added_shortcut", true);
                }
            }
            HashMap<String, String> cookie = AccountManager.getInatance().getLocalCookie();
            // Saved cookies mean a previous session. They are installed on the HTTP client before
            // task 7 is requested, so the request carries them.
            if(cookie.size() > 0){
                FenteTix.httpClient.setCookie(cookie);
                // 获取用户登录信息
                mUIHandler.sendEmptyMessage(HANDLER_GET_USER_LOGIN_INFO);
            }else{
                // 跳转到入口界面
                mUIHandler.sendEmptyMessageDelayed(HANDLER_GOTO_ENTERY_ACTIVITY, getDelayTime(System.currentTimeMillis()));
            }

            // 初始化系统属性
            DaemonService.loadSystemProperty(false);
            // 初始化推荐属性
            DaemonService.initRecommondInfo(false);
        }

    }

    /**
     * Copies each preference-stored account into AccountDao and then removes it from preferences.
     * Every copied account gets initalPwd 1, and only the latest user id is marked online.
     */
    private void initAccount() {
        List<HashMap<String, String>> accountList = SharepreferenceAccount.getInstance(FenteTix.appContext)
                .getAccountMap();
        for (HashMap<String, String> hm : accountList) {
            try {
                // Only the first entry of each map is used, as key = account id and value =
                // password. An empty map throws on next(), which is caught below so the remaining
                // accounts still migrate.
                Iterator<Map.Entry<String, String>> iterator = hm.entrySet().iterator();
                // 每条记录只取第一项
                Map.Entry<String, String> entry = iterator.next();
                AccountDao.Account account = new AccountDao.Account();
                account.accountId = entry.getKey();
                account.accountPwd = entry.getValue();
                account.online = 0;
                account.lastLogin = System.currentTimeMillis();
                account.initalPwd = 1;
                if (entry.getKey().equals(
                        SharepreferenceAccount.getInstance(FenteTix.appContext).getLatestUserId())) {
                    account.online = 1;
                }

                AccountDao.getInstance().addAccount(account);
                SharepreferenceAccount.getInstance(FenteTix.appContext).removeAccount(account.accountId);
            } catch (Exception e) {
                Print.e(TAG, "init account error2:", e);
            }
        }
        // When any accounts were migrated, the install date is recorded as yesterday in yyyy-MM-dd
        // form.
        if (accountList.size() > 0) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            cal.add(Calendar.DAY_OF_MONTH, -1);
            SPTool.put("key_install_date", format.format(cal.getTime()));
        }
    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there
     * even though LoadingThread sends the messages.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_GET_USER_LOGIN_INFO: {
                // Started from the handler so that requestAsync is called on the main thread. Its
                // result arrives in onTaskResult under key 7.
                requestAsync(7, "account/get-user-login-info.do", GetUserLoginInfoBean.class, new String[]{"app", CommonTool.getPackageName()});
                break;
            }
            case HANDLER_GOTO_MAIN_ACTIVITY: {
                Intent intent = MainActivity.getGotoMainActivityIntent(WelcomeActivity.this);
                // Extras from the intent that launched the splash are forwarded to the main
                // screen.
                if (currentIntent.getExtras() != null) {
                    intent.putExtras(currentIntent.getExtras());
                }
                gotoActivityAndFinish(intent);
                break;
            }
            case HANDLER_GOTO_ENTERY_ACTIVITY: {
                Intent intent = new Intent(WelcomeActivity.this, EnteryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gotoActivityAndFinish(intent);
                break;
            }
            default:
                break;
            }
        }
    };
    
    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        switch (taskKey) {
        case 7:
            // A valid session is restored through relogin and then leads to the main screen. Any
            // failed status leads to the entry screen. Both paths still honour the minimum splash
            // time.
            if (bean.isStatusSuccess()) {
                GetUserLoginInfoBean localBean = (GetUserLoginInfoBean) bean;
                AccountManager.getInatance().relogin(localBean);
                mUIHandler.sendEmptyMessageDelayed(HANDLER_GOTO_MAIN_ACTIVITY, getDelayTime(System.currentTimeMillis()));
            }else{
                mUIHandler.sendEmptyMessageDelayed(HANDLER_GOTO_ENTERY_ACTIVITY, getDelayTime(System.currentTimeMillis()));
            }
            break;

        default:
            break;
        }
    }
    
    

    private LoadingThread mLoadingThread;
    private long mStart;
    private long mMinDuration = 0;
    private boolean mIsShown = false;
    private Intent currentIntent = null;

    /**
     * Returns false, so the base class's login check is turned off for this screen.
     */
    @Override
    protected boolean isActivityCheckLogin() {
        return false;
    }

}
