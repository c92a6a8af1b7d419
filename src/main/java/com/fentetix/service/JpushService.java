/*
 * An IntentService that keeps the JPush alias in line with a pending alias kept in
 * SharedPreferences, and tags the device from the login account. onHandleIntent stores a newly
 * requested alias, then checkJpushAlias compares it with the last confirmed alias and calls
 * setJpushAlias only when they differ. setJpushAlias sends a tag set and the alias to the SDK. The
 * alias callback records success in SPTool, or reports the failure to MobclickAgent and asks
 * retrySetJpushAlias to schedule an alarm. That alarm sends this service a reset intent with the
 * attempt count raised by one.
 */
package com.fentetix.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Jpush 相关后台服务
 */
public class JpushService extends IntentService {

    private static final String TAG = "JpushService";

    private static final boolean DEBUG = true;

    /************************************************ 系统动作处理 *************************************************/

    public static final String ACTION_SET_ALIAS = "action.service.alias.set";   // 设置 jpush 别名
    /**
     * Runs the comparison against the stored pending alias only, without changing it.
     */
    public static final String ACTION_CHECK_ALIAS = "action.service.alias.check";   // 检查 jpush 别名
    /**
     * Sent by the retry alarm and handled exactly like the check action.
     */
    public static final String ACTION_RESET_ALIAS = "action.service.alias.reset";   // 重设 jpush 别名

    /**
     * 系统动作key
     */
    public static final String EXTRA_ACTION = "extra_action";

    /**
     * 系统动作所需要的别名
     */
    public static final String EXTRA_ALIAS = "extra_alias";

    /**
     * 登录账号
     */
    public static final String EXTRA_LOGIN_ACCOUNT = "EXTRA_LOGIN_ACCOUNT";

    /**
     * Number of attempts made so far, carried between retries; an intent without it counts as 0.
     */
    public static final String EXTRA_SET_COUNT = "extra_set_count";

    /**
     * SharedPreferences 中使用的 key
     */

    public static final String KEY_TO_BE_SET_ALIAS = "KEY_TO_BE_SET_ALIAS";   // 待设置的别名
    /**
     * Written only when the SDK reports status 0, so the check skips aliases already confirmed.
     */
    public static final String KEY_SET_ALIAS = "KEY_SET_ALIAS";    // 实际设置的别名（标志别名是否已经成功设置）
    /**
     * Non-empty while there has been a failure since the last success; the stored value is the key
     * string itself.
     */
    public static final String KEY_SET_ALIAS_FAILED = "KEY_SET_ALIAS_FAILED";    // 第一次设置别名失败，并尝试重新设置的标志

    /** 重新设置别名的最大尝试次数 */
    private static final int RESET_COUNT = 3;

    /** 每次重新设置别名的时间间隔 */
    private static final int RESET_INTERVAL = 10000;

    public JpushService() {
        super("JpushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Print.e(TAG, "intent is null");
            return;
        }

        String action = intent.getStringExtra(EXTRA_ACTION);

        Print.d(TAG, "action=" + action);
        // The alias is saved before the check so that later check or reset intents, which carry no
        // alias, can still find it.
        if (ACTION_SET_ALIAS.equals(action)) {
            String alias = intent.getStringExtra(EXTRA_ALIAS);

            // An empty alias is only logged, and any earlier pending alias stays in place.
            if (TextUtils.isEmpty(alias)) {
                Print.e(TAG, "[JPUSH]to be set alias is empty!!!");
            } else {
                // 待设置别名
                SPTool.put(KEY_TO_BE_SET_ALIAS, alias);
                checkJpushAlias(intent);
            }
        } else if (ACTION_CHECK_ALIAS.equals(action)) {
            checkJpushAlias(intent);
        } else if (ACTION_RESET_ALIAS.equals(action)) {
            checkJpushAlias(intent);
        }

    }

    /**
     * 检查 jpush 别名是否设置成功
     * @param intent
     */
    private void checkJpushAlias (Intent intent) {
        String aliasToBeSet = SPTool.getString(KEY_TO_BE_SET_ALIAS, "");
        String alias = SPTool.getString(KEY_SET_ALIAS, "");

        Print.d(TAG, "checkJpushAlias aliasToBeSet=" + aliasToBeSet + ", alias=" + alias);
        // Nothing happens unless a pending alias exists and differs from the confirmed one; for
        // example, pending "u1" with confirmed "u1" does nothing.
        if (!TextUtils.isEmpty(aliasToBeSet) && !aliasToBeSet.equals(alias)) {
            // This may be null if the intent lacks the extra, and then setJpushAlias adds only the
            // version and month tags.
            AccountLoginBean.Data loginAccount = (AccountLoginBean.Data) intent.getSerializableExtra(EXTRA_LOGIN_ACCOUNT);

            // 尝试去设置别名
            setJpushAlias(aliasToBeSet, loginAccount, intent.getIntExtra(EXTRA_SET_COUNT, 0));
        }
    }

    /**
     * 设置 jpush 别名
     * @param alias 实际设置的 alias
     */
    private void setJpushAlias (final String alias, final AccountLoginBean.Data loginAccount, final int currentCount) {
        Print.d(TAG, "setJpushAlias=[" + alias + "]" + "  currentCount=" + currentCount + " loginAccount=" + loginAccount);

        // 判断是否有可用网络，没有的话直接返回
        if (!FenteTix.isNetworkAvaliable) {
            Print.e(TAG, "the network unavailable!");
        } else {

            // 设置所有 tag
            Set<String> sets = new HashSet<String>();
            final String tag;
            // Any gender that StringTool.isMale rejects is tagged "female".
            if (loginAccount != null) {
                // 性别
                    if (StringTool.isMale(loginAccount.getGender())) {
                        tag = "male";
                    } else {
                        tag = "female";
                    }

                    sets.add(tag);

                if (loginAccount.isVipMember()) {
                    sets.add("vip");
                }

                // Both diamond members and reply members share the single "diamond" tag.
                if (loginAccount.isDiamondMember() || loginAccount.isReplyMember()) {
                    sets.add("diamond");
                }

                // IDs shorter than three characters throw inside substring, and the empty catch
                // keeps the suffixes already added; "12345" gives suffix_5, suffix_45 and
                // suffix_345, while "7" gives only suffix_7.
                try {
                    if (!TextUtils.isEmpty(loginAccount.getUserId())) {
                        // 用户 id 的末 1、2、3 位
                        sets.add("suffix_" + loginAccount.getUserId().substring(loginAccount.getUserId().length() - 1, loginAccount.getUserId().length()));
                        sets.add("suffix_" + loginAccount.getUserId().substring(loginAccount.getUserId().length() - 2, loginAccount.getUserId().length()));
                        sets.add("suffix_" + loginAccount.getUserId().substring(loginAccount.getUserId().length() - 3, loginAccount.getUserId().length()));
                    }
                } catch (Exception e) {

                }
            }

            // Dots become underscores, so a version name "2.3.1" becomes the tag "2_3_1".
            sets.add(FenteTix.versionName.replaceAll("\\.", "_"));
            // Adds a tag made of the four-digit year and the two-digit month joined by an
            // underscore.
            sets.add(new SimpleDateFormat("yyyy_MM").format(new Date()));

            // The SDK drops tags it will not accept, and setTags is skipped when nothing is left.
            sets = JPushInterface.filterValidTags(sets);
            if (sets != null && sets.size() > 0) {
                // The tag result is only logged, so a failed tag update is never retried.
                JPushInterface.setTags(FenteTix.appContext, sets, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String resultAlias, Set<String> resultTags) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("tags set success status=[" + responseCode + "] anti-alias=[" + resultAlias + "]\t");
                        if (resultTags != null && resultTags.size() > 0) {
                            sb.append("anti-tags=[");
                            for (String tag : resultTags) {
                                sb.append(tag + ", ");
                            }
                            sb.append("]\t");
                        }

                        Print.e(TAG, sb.toString());
                    }
                });
            }

            // The alias request is sent whatever happens to the tags, and its callback may run
            // after this method returns, which is why it uses the final parameters and the
            // application context.
            JPushInterface.setAlias(FenteTix.appContext, alias, new TagAliasCallback() {
                @Override
                public void gotResult(int status, String resultAlias, Set<String> resultTags) {
                    if (status == 0) {
                        // 别名设置成功
                        SPTool.put(KEY_SET_ALIAS, alias);

                        // The success event is sent only when an earlier failure was flagged, and
                        // clearing the flag means it fires once per recovery.
                        if (!TextUtils.isEmpty(SPTool.getString(KEY_SET_ALIAS_FAILED, ""))) {
                            // 之前设置别名失败过
                            SPTool.put(KEY_SET_ALIAS_FAILED, "");
                            MobclickAgent.onEvent(FenteTix.appContext, "v2SetJpushAliasSuccess");
                        }

                        Print.e(TAG, "set alias success alias=[" + alias + "]");
                    } else {
                        // 别名设置失败
                        Print.e(TAG, "set alias error alias=[" + alias + "]");

                        // Statuses 6001 to 6008 each get their own event name, and every other
                        // status is reported as v2SetJpushAliasErrorOther.
                        String event = "v2SetJpushAliasError_";
                        switch (status) {
                            case 6001:
                                event += "6001";
                                break;
                            case 6002:
                                event += "6002";
                                break;
                            case 6003:
                                event += "6003";
                                break;
                            case 6004:
                                event += "6004";
                                break;
                            case 6005:
                                event += "6005";
                                break;
                            case 6006:
                                event += "6006";
                                break;
                            case 6007:
                                event += "6007";
                                break;
                            case 6008:
                                event += "6008";
                                break;
                            default:
                                event = "v2SetJpushAliasErrorOther";
                                break;
                        }
                        MobclickAgent.onEvent(FenteTix.appContext, event);

                        // Reports the first failure since the last success once, and sets the flag
                        // so that further failures skip it.
                        if (TextUtils.isEmpty(SPTool.getString(KEY_SET_ALIAS_FAILED, ""))) {
                            SPTool.put(KEY_SET_ALIAS_FAILED, KEY_SET_ALIAS_FAILED);
                            MobclickAgent.onEvent(FenteTix.appContext, "v2SetJpushAliasFailed");
                        }

                        // Counts run 0, 1, 2, 3, 4: every failure with a count of 3 or less
                        // schedules another attempt, so there are at most five attempts in all.
                        if (currentCount <= RESET_COUNT) {
                            retrySetJpushAlias(currentCount, loginAccount);
                        }
                    }
                }
            });
        }


    }

    /**
     * 再次尝试 jpush 的别名设置
     * @param currentCount 已经重试的次数
     */
    private void retrySetJpushAlias (int currentCount, AccountLoginBean.Data loginAccount) {
        Print.e(TAG, "retrySetJpushAlias currentCount=" + currentCount);

        // Each retry goes back through checkJpushAlias, so a confirmed alias or a changed pending
        // alias is picked up before the SDK is called again.
        AlarmManager manager = (AlarmManager)FenteTix.appContext.getSystemService(Context.ALARM_SERVICE);
        Intent resetIntent = new Intent(FenteTix.appContext, JpushService.class);
        resetIntent.putExtra(EXTRA_ACTION, ACTION_RESET_ALIAS);
        // Passing the account again lets the retry rebuild the same tags.
        resetIntent.putExtra(EXTRA_LOGIN_ACCOUNT, loginAccount);
        resetIntent.putExtra(EXTRA_SET_COUNT, currentCount+1);
        // Request code 0 together with FLAG_CANCEL_CURRENT replaces any pending retry, so only one
        // is queued at a time.
        PendingIntent pendingIntent = PendingIntent.getService(FenteTix.appContext, 0, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Wall-clock alarm set RESET_INTERVAL (10000 ms) ahead, which can wake the device to
        // deliver the intent.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RESET_INTERVAL, pendingIntent);
    }

}
