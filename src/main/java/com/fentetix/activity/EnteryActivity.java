/*
 * Serves as the app's entry screen and also as a relay to the main screen. onCreate picks either a
 * QQ login layout or a register/login layout, wires a hidden tap sequence on the logo, and
 * requests the server version. QQ login runs as a chain: the SDK callback in BaseUiListener sends
 * task 3, and its result either opens QQ registration on first login or sends task 33 for email
 * templates, whose success stores quick replies and relays to the main screen. The relay works by
 * restarting this activity with EXTRA_GOTO_MAIN_ACTIVITY; onResume sees the extra and forwards to
 * MainActivity.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.QQLoginBean;
import com.fentetix.task.bean.TencentLoginBean;
import com.fentetix.task.bean.VersionBean;
import com.fentetix.upgrade.DownloadFileThread;
import com.fentetix.upgrade.UpgradeUtils;
import com.fentetix.utility.Print;
import com.fentetix.utility.RegTool;
import com.fentetix.utility.SPTool;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 描述：欢迎界面和登录界面
 *
 */
public class EnteryActivity extends BaseTaskActivity {

    private static final boolean DEBUG = true;
    private static final String TAG = "EnteryActivity";
    private Handler mHandler;
    public static final String EXTRA_GOTO_MAIN_ACTIVITY = "extra_goto_main_activity";// 是否跳转到主界面

    private static final int DURATION = 3000;
    private Intent intent;
    private ViewPager viewPager;
    ArrayList<View> viewItems = new ArrayList<View>();
    private EntryAdapter entryAdapter;
    private View rootView;
    private ImageView ImgIndicator1;
    private ImageView ImgIndicator2;
    private ImageView ImgIndicator3;
    private int currentPosition = 0;
    private TextView txtLoginByOldAccount;
    /**
     * Read once in onCreate. It decides which layout is shown and whether mTencent is created.
     */
    private boolean isShowQQLogin = false;
    /**
     * Remaining quick taps on the logo before the about screen opens; each tap must come within
     * clickDuration milliseconds of the previous one.
     */
    private int clickCount = 15;
    private int clickDuration = 1000;
    private long clickStartTime = 0;

    /** qq登录个人信息获取 **/
    private String mOpenId;
    /**
     * Kept from the SDK callback so the task 3 result and the QQ registration screen can reuse
     * them.
     */
    private String mAccessToken;
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //清除用户头像缓存
        getImageLolder().clearMemoryCache();
        intent = getIntent();
        isShowQQLogin = FenteTix.getIsShowQQLogin();
        if (isShowQQLogin) {
            // 当是qq登录启动时
            mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this.getApplicationContext());
            setContentView(R.layout.entry_qq_login_activity);
            findViewById(R.id.qqLoginLayout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginQQ();
                }
            });
            txtLoginByOldAccount = (TextView) findViewById(R.id.txtLoginByOldAccount);
            // Underlines the whole label text, from index 0 to its length.
            SpannableString ssClause = new SpannableString(txtLoginByOldAccount.getText().toString());
            ssClause.setSpan(new UnderlineSpan(), 0, txtLoginByOldAccount.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtLoginByOldAccount.setText(ssClause);
            txtLoginByOldAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoActivity(EnteryActivity.this, LoginActivity.class, ActivityAnim.ENTER_LEFT);
                }
            });
        } else {
            setContentView(R.layout.entry_activity);
            findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    gotoActivity(EnteryActivity.this, SimpleRegisterActivity.class, ActivityAnim.ENTER_LEFT);
                }
            });

            findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    gotoActivity(EnteryActivity.this, LoginActivity.class, ActivityAnim.ENTER_LEFT);
                }
            });
        }
        findViewById(R.id.layoutRoot).setBackgroundColor(0xfff95d57);

        // 连续快速点击logo进入关于界面
        ((ImageView) findViewById(R.id.imgLogo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first tap, or a tap after a pause of 1000 ms or more, only restarts the
                // count at 15. Fifteen more taps, each within 1000 ms of the last, bring it to 0,
                // so 16 taps in all open the about screen. Resetting clickStartTime to 0 makes the
                // next tap start over.
                if (System.currentTimeMillis() - clickStartTime < clickDuration) {
                    clickStartTime = System.currentTimeMillis();
                    clickCount--;
                    if (clickCount == 0) {
                        clickStartTime = 0;
                        gotoActivity(EnteryActivity.this, AboutActivity.class, ActivityAnim.ENTER_LEFT);
                    }
                } else {
                    clickStartTime = System.currentTimeMillis();
                    clickCount = 15;
                }
            }
        });

        // Task key 19 is the version check handled in onTaskResult.
        requestAsync(19, "sys/version.do", "GET", VersionBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            mHandler.removeMessages(0);
            viewItems.clear();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        // The base call removes the task from the queue and shows server messages for statuses -1
        // to -3 before the per-key handling here.
        super.onTaskResult(taskKey, bean);
        switch (taskKey) {
        case 19:
            if (bean.isStatusSuccess()) {
                VersionBean localBean = (VersionBean) bean;
                // Stores the server version before the upgrade check runs.
                SPTool.put("key_new_version", localBean.getData().getVersion()); // 保存服务端最新版本号
                UpgradeUtils.checkAppUpgrade(this, localBean, true, false);
            }
            break;
        case 3:// QQ登录
            // A status of 1 means the login succeeded; any other status closes the progress dialog
            // and shows a login error.
            if (bean.getStatus() == 1) {
                AccountLoginBean loginAccount = (AccountLoginBean) bean;
                loginAccount.setOpenId(mOpenId);
                loginAccount.setAccountId(loginAccount.getData().getUserId()); // 设置用户编号
                AccountManager.getInatance().login(loginAccount);
                if (loginAccount.getData().isFirst()) {// 第一次登录时
                    // On a first login the session id is saved before the registration screen is
                    // opened.
                    SPTool.put("cs_sp_session_id", loginAccount.getData().getS());
                    gotoQQRegisterActivity(loginAccount.getData().getNickname(), loginAccount.getData().getGender(), loginAccount.getData()
                            .getCode());
                } else {
                    // 获取服务器上绑定的邮箱模板内容
                    requestAsync(33, "email/email-template.do", EmailTemplateBean.class, new String[] { "gender",
                            String.valueOf(FenteTix.loginAccount.getGender()) });
                }
            } else {
                dismissProgressDialog();
                showToast(R.string.err_login_failed);
            }
            break;
        case 33:
            if (bean.isStatusSuccess()) {

                EmailTemplateBean localBean = (EmailTemplateBean) bean;
                // 当联网获取成功时，将本地数据都清空再添加
                QuickReplayDao.getInstance().delQuickReplayServer(FenteTix.loginAccount.getGender());
                QuickReplayDao.getInstance().addQuickReplayServer(localBean, FenteTix.loginAccount.getGender());

                gotoMainActivity(this); // 跳转到主界面

            } else {
                // If the template request fails, the login is undone, so the user is not left half
                // signed in.
                AccountManager.getInatance().logout();
                showToast(R.string.err_internet);
            }
            // Runs for both outcomes of task 33 and closes the dialog opened when QQ login began.
            dismissProgressDialog();
            break;
        }

    }

    @Override
    protected boolean isActivityCheckLogin() {
        return false; // 在该Activity中不验证登录
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so onResume checks the relay extra from the latest launch rather
        // than the first one.
        this.intent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set by gotoMainActivityIntent. It forwards any extras to MainActivity and finishes this
        // screen.
        if (intent.getBooleanExtra(EXTRA_GOTO_MAIN_ACTIVITY, false)) {
            Intent mainIntent = MainActivity.getGotoMainActivityIntent(this);
            if (intent.getExtras() != null) {
                mainIntent.putExtras(intent.getExtras());
            }
            gotoActivityAndFinish(mainIntent);
        }
        MobclickAgent.onResume(this);
        if (mHandler != null) {
            mHandler.removeMessages(0);
            // Restarts the delayed message 0 so only one is pending, DURATION (3000 ms) after each
            // resume.
            mHandler.sendEmptyMessageDelayed(0, DURATION);
        }

    }

    /**
     * 界面切换到主界面
     * 
     * @param activity
     */
    public static void gotoMainActivity(Activity activity) {

        activity.startActivity(gotoMainActivityIntent(activity));
    }

    /**
     * 获取切换到主界面的Intent
     * 
     * @param activity
     * @return
     */
    public static Intent gotoMainActivityIntent(Activity activity) {

        // Targets this activity rather than the main screen; onResume does the final forward when
        // it sees the extra.
        Intent toMainIntent = new Intent(activity, EnteryActivity.class);
        // CLEAR_TOP removes activities above an existing EnteryActivity in the task.
        toMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= 19) {
            // SINGLE_TOP on API 19 and above delivers the intent to the existing instance through
            // onNewIntent instead of recreating it.
            toMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        toMainIntent.putExtra(EXTRA_GOTO_MAIN_ACTIVITY, true);
        return toMainIntent;
    }

    private void setSelection(int pos) {

        // Marks every indicator as normal, then marks only the one for pos as selected. A pos
        // outside 0 to 2 leaves all three normal.
        currentPosition = pos;
        ImgIndicator1.setImageResource(R.drawable.ic_indicator_normal);
        ImgIndicator2.setImageResource(R.drawable.ic_indicator_normal);
        ImgIndicator3.setImageResource(R.drawable.ic_indicator_normal);

        switch (pos) {
        case 0:
            ImgIndicator1.setImageResource(R.drawable.ic_indicator_selected);
            break;
        case 1:
            ImgIndicator2.setImageResource(R.drawable.ic_indicator_selected);
            break;
        case 2:
            ImgIndicator3.setImageResource(R.drawable.ic_indicator_selected);
            break;
        }
    }

    /**
     * Pages come straight from viewItems. The page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class EntryAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        @Override
        public int getCount() {

            return viewItems.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(viewItems.get(position));
        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(viewItems.get(position));
            return viewItems.get(position);
        }
    }

    @Override
    public boolean onKeyDownFinish(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {// 按返回键且不在后台下载时结束进程
                // The back key ends the whole process only while no background download is
                // running. Otherwise the base handling runs as usual.
                boolean download = DownloadFileThread.isDownload;
                if (!download) {
                    try {
                        MobclickAgent.onKillProcess(this);
                        android.os.Process.killProcess(android.os.Process.myPid());

                    } catch (Exception e) {
                    }
                }
            }
        }

        return super.onKeyDownFinish(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to the SDK instance so it can deliver the login outcome to
        // BaseUiListener.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到qq快速注册页面
     * 
     * @param nickname
     */
    private void gotoQQRegisterActivity(String nickname, int sex, String qqCode) {
        if (DEBUG) {
            Print.d(TAG, "gotoQQRegisterActivity=>nickname =" + nickname + ", gender=" + sex + ", code=" + qqCode);
        }

        dismissProgressDialog();
        Intent intent = new Intent(this, QQSimpleRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Gender is passed as a string. The open id and access token come from the earlier SDK
        // callback.
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_GENDER, String.valueOf(sex));
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_NICKNAME, nickname);
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_OPEN_ID, mOpenId);
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_ACCESS_TOKEN, mAccessToken);
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_CODE, qqCode);
        gotoActivity(intent, ActivityAnim.ENTER_LEFT);

    }

    /**
     * 拉起qq登录sdk
     */
    private void loginQQ() {
        // Requests the simple user info scope; the outcome arrives in BaseUiListener.
        mTencent.login(this, "get_simple_userinfo", new BaseUiListener());

    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(JSONObject jason) {
            // 返回内容含有access_token，不写入日志
            Print.d(TAG, "-->BaseUiListener:onComplete");
            TencentLoginBean bean = null;
            try {
                Gson gson = new Gson();
                // A parse failure leaves bean null, which falls through to the login error toast
                // below.
                bean = gson.fromJson(jason.toString(), TencentLoginBean.class);
            } catch (Exception e) {
                Print.e(TAG, "qq_login_jason_conver_error:", e);
            }

            // A ret of 0 is treated as success; any other value, or a failed parse, shows the
            // login error.
            if (bean != null && bean.getRet() == 0) {
                mOpenId = bean.getOpenid();
                mAccessToken = bean.getAccess_token();
                // 弹出登录框
                showProgressDialog(R.string.alert_logining, true);
                // The open id and token are turned into request parameters for task 3, whose
                // result is handled in onTaskResult.
                String[] param = RegTool.getQQCommonIdsParam(mOpenId, mAccessToken);
                requestAsync(3, "qq/nqq-login.do", QQLoginBean.class, param);
            } else {
                Print.e(TAG, "QQLoginError-->BaseUiListener:onComplete");
                showToast(R.string.err_login_failed);
            }
        }

        @Override
        public void onError(UiError arg0) {
            Print.e(TAG, "qq_login_onError:" + arg0.toString());
            showToast(R.string.err_login_failed);
        }

    }
}
