/*
 * A screen for verifying the account's mobile number, shown as one of five modes chosen by
 * EXTRA_TYPE: not verified, verified, change number, enter code, and set password. With no mode
 * given, it asks the server for the verification state (task 58) and picks a mode from the answer.
 * Each successful step opens a new instance of this same activity in the next mode: send code
 * (59), then VCODE; verify (60), then CHPWD or COMPLATE; change password (18), then COMPLATE.
 * Instances share a private close-all broadcast so one success can finish every earlier step, and
 * onTaskResult dispatches on the same integer keys passed to requestAsync.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;

public class VerifyMobileActivity extends BaseTaskActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. EXTRA_TYPE holds one of the TYPE_ constants below, and a
     * missing or 0 value makes the screen query the server instead.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_VERIFY_MOBILE = "EXTRA_VERIFY_MOBILE";
    public static final String EXTRA_OBJ_GENDER = "EXTRA_OBJ_GENDER";
    public static final String EXTRA_OBJ_IS_VERIFY = "EXTRA_OBJ_IS_VERIFY";
    /**
     * <li>无身份
     */
    public final static int TYPE_VERIFY_MOBILE_NO = 1;
    /**
     * <li>已身份认证
     */
    public final static int TYPE_VERIFY_MOBILE_COMPLATE = 2;
    /**
     * <li>更换登录手机
     */
    public final static int TYPE_VERIFY_MOBILE_MODIFY = 3;
    /**
     * <li>验证码
     */
    public final static int TYPE_VERIFY_MOBILE_VCODE = 4;
    /**
     * <li>修改密码
     */
    public final static int TYPE_VERIFY_MOBILE_CHPWD = 5;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isAccountLogin() is false nothing below runs: no layout is set and no receiver is
        // registered, which is why onDestroy guards its unregister call.
        if (isAccountLogin()) {
            // 设置布局
            setContentView(R.layout.verify_mobile_activity);
            visibleTitleBar();
            setLeftBackButton(true);
            setTitleText(R.string.txt_verify_mobile);
            layoutContent = findViewById(R.id.layoutContent);
            // The content stays hidden until refresh() has chosen the visible sub-layouts, so no
            // half-configured mode shows while task 58 is pending.
            layoutContent.setVisibility(View.INVISIBLE);
            findViews();
            setListener();
            // Reading the extras after findViews() is safe because refresh() only runs after both
            // are done.
            mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
            mObjGender = getIntent().getIntExtra(EXTRA_OBJ_GENDER, 0);
            mObjIsVerity = getIntent().getBooleanExtra(EXTRA_OBJ_IS_VERIFY, false);
            // A caller that passes a mode also passes the number to display. Otherwise findData()
            // sets verifyNumber and mType from the server reply.
            if (mType > 0) {
                verifyNumber = getIntent().getStringExtra(EXTRA_VERIFY_MOBILE);
                refresh();
            } else {
                findData();
            }
            // Each instance registers for the same private action, so one broadcast from case 60
            // finishes every open instance of this screen, including the sender.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_BROADCAST_CLOSE_ALL);
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed because the receiver was never registered when the login check
        // in onCreate failed, and unregistering it would then throw.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Sends task 58. Its reply, handled in onTaskResult, carries the verified number or "0" in
     * getMsg().
     */
    private void findData() {
        showProgressDialog();
        requestAsync(58, "profile/get-verify-info.do", BaseBean.class, new String[]{"verifyType", "mobile"});
    }

    /**
     * Binds every sub-layout once. refresh() only toggles which of them are visible for the
     * current mType.
     */
    private void findViews() {
        layoutContent = findViewById(R.id.layoutContent);

        layoutVerifyMobile = findViewById(R.id.layoutVerifyMobile);

        layoutUnVerify = findViewById(R.id.layoutUnVerify);
        layoutVerifyMobileComplate = findViewById(R.id.layoutVerifyMobileComplate);
        editMobileNum = (EditText) findViewById(R.id.editMobileNum);
        txtVerifyNumber = (TextView) findViewById(R.id.txtVerifyNumber);
        btnVerify = (Button) findViewById(R.id.btnVerify);

        // 验证码
        layoutVerifyMobileVCode = findViewById(R.id.layoutVerifyMobileVCode);
        txtVerifyMobileVCode = (TextView) findViewById(R.id.txtVerifyMobileVCode);
        editMobileVCode = (EditText) findViewById(R.id.editMobileVCode);
        txtBanner = (TextView) findViewById(R.id.txtBanner);

        // 修改密码
        layoutVerifyMobileChpwd = findViewById(R.id.layoutVerifyMobileChpwd);
        txtVerifyMobileChpwd = (TextView) findViewById(R.id.txtVerifyMobileChpwd);
        editMobileChpwd = (EditText) findViewById(R.id.editMobileChpwd);
    }

    private void setListener() {
        btnVerify.setOnClickListener(this);
    }

    /**
     * Makes the content visible and shows exactly the views for mType. An unknown mType reaches
     * default and leaves the visibilities from the layout file as they are.
     */
    private void refresh() {
        layoutContent.setVisibility(View.VISIBLE);
        switch (mType) {
        case TYPE_VERIFY_MOBILE_NO:
            layoutVerifyMobileChpwd.setVisibility(View.GONE);
            layoutVerifyMobileVCode.setVisibility(View.GONE);
            layoutVerifyMobile.setVisibility(View.VISIBLE);
            layoutUnVerify.setVisibility(View.VISIBLE);
            layoutVerifyMobileComplate.setVisibility(View.GONE);
            btnVerify.setText(R.string.btn_verify_mobile);
            txtBanner.setVisibility(View.VISIBLE);
            // The third-person banner is used only when both the object-verified flag is set and a
            // positive gender was passed. Otherwise the plain unverified banner applies.
            if (mObjIsVerity && mObjGender > 0) {
                txtBanner.setText(getString(R.string.txt_verify_mobile_banner_obj_verify_unit,
                        StringTool.getThirdPerson(mObjGender)));
            } else {
                txtBanner.setText(R.string.txt_verify_mobile_banner_un_verify);
            }
            break;
        case TYPE_VERIFY_MOBILE_COMPLATE:

            layoutVerifyMobileChpwd.setVisibility(View.GONE);
            layoutVerifyMobileVCode.setVisibility(View.GONE);
            layoutVerifyMobile.setVisibility(View.GONE);
            layoutUnVerify.setVisibility(View.VISIBLE);
            layoutVerifyMobileComplate.setVisibility(View.VISIBLE);
            btnVerify.setText(R.string.btn_verify_mobile_modify);
            // The number is masked by getHidePhoneNumber before being placed into the HTML format
            // string.
            txtVerifyNumber.setText(Html.fromHtml(getString(R.string.txt_verify_mobile_num_unit,
                    getHidePhoneNumber(verifyNumber))));
            txtBanner.setVisibility(View.VISIBLE);
            txtBanner.setText(R.string.txt_verify_mobile_banner_verify);
            break;
        case TYPE_VERIFY_MOBILE_MODIFY:
            layoutVerifyMobileChpwd.setVisibility(View.GONE);
            layoutVerifyMobileVCode.setVisibility(View.GONE);
            layoutVerifyMobile.setVisibility(View.VISIBLE);
            layoutUnVerify.setVisibility(View.VISIBLE);
            layoutVerifyMobileComplate.setVisibility(View.GONE);
            btnVerify.setText(R.string.btn_verify_mobile);
            txtBanner.setVisibility(View.VISIBLE);
            txtBanner.setText(R.string.btn_verify_mobile_modify);
            break;
        case TYPE_VERIFY_MOBILE_VCODE:
            layoutVerifyMobileChpwd.setVisibility(View.GONE);
            layoutVerifyMobileVCode.setVisibility(View.VISIBLE);
            layoutVerifyMobile.setVisibility(View.GONE);
            layoutUnVerify.setVisibility(View.VISIBLE);
            layoutVerifyMobileComplate.setVisibility(View.GONE);
            btnVerify.setText(R.string.btn_confirm);
            txtVerifyMobileVCode.setText(getHidePhoneNumber(verifyNumber));
            txtBanner.setVisibility(View.VISIBLE);
            txtBanner.setText(R.string.txt_verify_mobile_vcode);
            break;
        case TYPE_VERIFY_MOBILE_CHPWD:
            // The stored initial password is loaded here because onClick later sends it as
            // oldPassword for task 18.
            defaultPwd = AccountDao.getInstance().findInitalPwd(FenteTix.loginAccount.getUserId());
            layoutVerifyMobileChpwd.setVisibility(View.VISIBLE);
            layoutVerifyMobileVCode.setVisibility(View.GONE);
            layoutVerifyMobile.setVisibility(View.GONE);
            layoutUnVerify.setVisibility(View.VISIBLE);
            layoutVerifyMobileComplate.setVisibility(View.GONE);
            txtBanner.setVisibility(View.GONE);
            btnVerify.setText(R.string.btn_complete);
            txtVerifyMobileChpwd.setText(getHidePhoneNumber(verifyNumber));
            break;
        default:
            break;
        }
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        // Each case below matches the key given to requestAsync: 18 password change, 58 verify
        // info, 59 send code, 60 verify code.
        super.onTaskResult(taskKey, bean);
        switch (taskKey) {
        case 18: {
            if (bean.isStatusSuccess()) {
                AccountLoginBean localBean = (AccountLoginBean) bean;
                String pwd = "";
                // The new password is stored locally only when the remember-password preference is
                // true (default true). Otherwise an empty string is stored.
                if (SPTool.getBoolean("key_is_remeber_pwd", true)) {
                    pwd = localBean.getData().getPassword();
                }
                AccountDao.getInstance().modifyOnlinePwd(pwd, false);
                // 修改成功同步本地数据
                getImageLolder().clearMemoryCache();
                // Logging out and then re-logging in with the returned bean replaces the session
                // with the one issued after the password change.
                AccountManager.getInatance().logout();
                AccountManager.getInatance().relogin(localBean);
                showToast(R.drawable.ic_toast_success, R.string.alert_password_set_success);
                // Goes to the verified view with the same number and finishes this instance, so
                // Back does not return to the password form.
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                intent.putExtra(EXTRA_TYPE, TYPE_VERIFY_MOBILE_COMPLATE);
                intent.putExtra(EXTRA_VERIFY_MOBILE, verifyNumber);
                gotoActivityAndFinish(intent, ActivityAnim.ENTER_LEFT);
            }
            // Runs on both success and failure. A failed reply shows no message in this case.
            dismissProgressDialog();
            break;
        }

        // The reply message encodes the state: "0" means unverified, any other non-empty text is
        // the verified number, and empty text closes the screen. On a failed status only the
        // dialog is dismissed, and the content stays invisible.
        case 58: {
            if (bean.isStatusSuccess()) {
                if ("0".equals(bean.getMsg())) {
                    // 未身份认证
                    mType = TYPE_VERIFY_MOBILE_NO;
                    refresh();
                } else {
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        // 已身份认证
                        verifyNumber = bean.getMsg();
                        mType = TYPE_VERIFY_MOBILE_COMPLATE;
                        refresh();
                    } else {
                        finish();
                    }
                }
            }
            dismissProgressDialog();
            break;
        }
        // A successful code send opens the code-entry mode for the number just typed. A failure
        // shows the server text only when it is non-empty.
        case 59: {
            if (bean.isStatusSuccess()) {
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                intent.putExtra(EXTRA_TYPE, TYPE_VERIFY_MOBILE_VCODE);
                intent.putExtra(EXTRA_VERIFY_MOBILE, verifyNumber);
                gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            } else if (!TextUtils.isEmpty(bean.getMsg())) {
                showToast(bean.getMsg());
            }
            dismissProgressDialog();
            break;
        }
        // The dialog is dismissed before the broadcast, because the close-all broadcast also
        // finishes this instance.
        case 60: {
            dismissProgressDialog();
            if (bean.isStatusSuccess()) {
                // The close-all broadcast ends every earlier step of this flow, and the
                // profile-change action notifies other listeners that the verification state
                // changed.
                sendBroadcast(new Intent(ACTION_BROADCAST_CLOSE_ALL));
                sendBroadcast(new Intent("action_user_profile_change"));
                showToast(R.drawable.ic_toast_success, R.string.txt_verify_mobile_success);
                // A non-empty stored initial password sends the user on to set a real password.
                // Otherwise they go straight to the verified view.
                defaultPwd = AccountDao.getInstance().findInitalPwd(FenteTix.loginAccount.getUserId());
                if (!TextUtils.isEmpty(defaultPwd)) {
                    Intent intent = new Intent(this, VerifyMobileActivity.class);
                    intent.putExtra(EXTRA_TYPE, TYPE_VERIFY_MOBILE_CHPWD);
                    intent.putExtra(EXTRA_VERIFY_MOBILE, verifyNumber);
                    gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                } else {
                    Intent intent = new Intent(this, VerifyMobileActivity.class);
                    intent.putExtra(EXTRA_TYPE, TYPE_VERIFY_MOBILE_COMPLATE);
                    intent.putExtra(EXTRA_VERIFY_MOBILE, verifyNumber);
                    gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                }
            } else {
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    showToast(bean.getMsg());
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Only btnVerify is registered. Its action depends on mType, so one button serves as send
     * code, change number, confirm or complete.
     */
    @Override
    public void onClick(View v) {
        if (v == btnVerify) {
            switch (mType) {
            case TYPE_VERIFY_MOBILE_NO:
            case TYPE_VERIFY_MOBILE_MODIFY:
                // Stored into the field so that task 59's success handler can pass the same number
                // to the code-entry instance.
                verifyNumber = editMobileNum.getText().toString();
                // Only the length is checked: exactly 11 characters, with no digit check. For
                // example, "1234567890" (10 characters) shows the error and sends nothing.
                if (verifyNumber.length() != 11) {
                    showToast(R.string.txt_verify_mobile_error_num);
                    return;
                }
                showProgressDialog();
                requestAsync(59, "profile/send-verify-code.do", BaseBean.class, new String[]{"mobile",
                        verifyNumber});
                break;
            // Opens the change-number mode without a number extra. The user types the new one
            // there.
            case TYPE_VERIFY_MOBILE_COMPLATE:
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                intent.putExtra(EXTRA_TYPE, TYPE_VERIFY_MOBILE_MODIFY);
                gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                break;

            case TYPE_VERIFY_MOBILE_VCODE:
                String vcode = editMobileVCode.getText().toString();
                // Only emptiness is checked here. Correctness of the code is decided by the server
                // in task 60.
                if (TextUtils.isEmpty(vcode)) {
                    showToast(R.string.txt_verify_mobile_error_vcode);
                    return;
                }
                showProgressDialog();
                requestAsync(60, "profile/verify-mobile.do", BaseBean.class, new String[]{"verifyCode", vcode,
                        "mobile", verifyNumber});
                break;

            case TYPE_VERIFY_MOBILE_CHPWD:
                String newPwd = editMobileChpwd.getText().toString();
                // The old password is the initial password loaded in refresh(), not anything the
                // user types.
                String oldPwd = defaultPwd;
                if (TextUtils.isEmpty(newPwd)) {
                    showToast(getString(R.string.err_can_not_empty));
                    break;
                }
                // Allowed lengths are 6 to 20 inclusive. For example, 5 characters is rejected,
                // and both 6 and 20 pass.
                if (newPwd.length() < 6 || newPwd.length() > 20) {
                    showToast(getString(R.string.err_password_len));
                    break;
                }

                showProgressDialog(R.string.alert_opering);
                requestAsync(18, "account/password-modify.do", AccountLoginBean.class, new String[]{"oldPassword", oldPwd,
                        "newPassword", newPwd});
                break;
            default:
                break;
            }
        }
    }

    /**
     * Masks characters 4 to 7 of the stored number when it has more than 10 characters. For
     * example, "12345678901" becomes "123" + "****" + "8901". Shorter, empty or null values are
     * returned unchanged.
     */
    private String getHidePhoneNumber(String number) {
        String showPhoneNumber = verifyNumber;
        if (!TextUtils.isEmpty(showPhoneNumber) && showPhoneNumber.length() > 10) {
            // 隐藏第4到第7位
            showPhoneNumber = showPhoneNumber.substring(0, 3) + "****" + showPhoneNumber.substring(7);
        }
        return showPhoneNumber;
    }

    /**
     * Finishes this instance on the private close-all action and ignores any other intent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (ACTION_BROADCAST_CLOSE_ALL.equals(intent.getAction())) {
                    finish();
                }
            }
        }
    };

    private final static String ACTION_BROADCAST_CLOSE_ALL = "action_broadcast_close_all_vm";
    /**
     * Current mode (one of the TYPE_ constants). Set from the extra or from task 58, and read by
     * refresh() and onClick().
     */
    private int mType;
    /**
     * Number being verified or displayed. It comes from the extra, task 58's message or the text
     * field.
     */
    private String verifyNumber;
    /**
     * Initial password from AccountDao, sent as oldPassword when the password is changed.
     */
    private String defaultPwd;
    /**
     * Gender and object-verified flag from the extras. They only affect the unverified banner
     * text.
     */
    private int mObjGender;
    private boolean mObjIsVerity;

    private View layoutVerifyMobile;

    private View layoutUnVerify;
    private View layoutVerifyMobileComplate;
    private EditText editMobileNum;
    private TextView txtVerifyNumber;
    private Button btnVerify;

    // 验证码
    private View layoutVerifyMobileVCode;
    private TextView txtVerifyMobileVCode;
    private EditText editMobileVCode;
    private TextView txtBanner;

    // 修改密码
    private View layoutVerifyMobileChpwd;
    private TextView txtVerifyMobileChpwd;
    private EditText editMobileChpwd;

    private View layoutContent;
}
