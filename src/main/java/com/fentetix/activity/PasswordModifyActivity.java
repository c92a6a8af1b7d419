/*
 * Password screen that runs in one of two modes, chosen by the EXTRA_TYPE extra. TYPE_RECONVER
 * resets the password with a verification code for the mobile number in EXTRA_MOBILE_NUMBER, sent
 * as request 6. TYPE_MODIFY changes it using the old password, sent as request 18. Both modes use
 * the same two fields. mEditVerificationCode holds either the code or the old password, depending
 * on mType. The show-password checkbox toggles masking on the fields. onTaskResult finishes each
 * mode differently: after a reset it opens the login screen, and after a change it saves the
 * returned password and logs in again.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PasswordModifyByMobileBean;
import com.fentetix.utility.SPTool;

public class PasswordModifyActivity extends BaseTaskActivity implements View.OnClickListener {
    /**
     * Intent extra keys and mode values that callers such as PasswordReconverActivity must pass to
     * open this screen.
     */
    public static final String EXTRA_MOBILE_NUMBER = "extra_mobile_number";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String TYPE_RECONVER = "type_reconver";
    public static final String TYPE_MODIFY = "type_modify";

    private EditText mEditVerificationCode;
    private EditText mEditNewPassword;
    private CheckBox mCheckBoxShowPwd;
    private View mBtnSetting;
    private String mType;
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_modify_by_mobile_activity);
        visibleTitleBar();
        setLeftBackButton();
        setTitleText(R.string.txt_setting_pwd);

        mEditVerificationCode = (EditText) findViewById(R.id.editVerificationCode);
        mEditNewPassword = (EditText) findViewById(R.id.editNewPassword);
        mCheckBoxShowPwd = (CheckBox) findViewById(R.id.checkShowPwd);
        mBtnSetting = findViewById(R.id.btnSetting);
        mCheckBoxShowPwd.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        mType = getIntent().getStringExtra(EXTRA_TYPE);
        mMobile = getIntent().getStringExtra(EXTRA_MOBILE_NUMBER);
        // A reset needs the mobile number for its request, so a missing or empty number closes the
        // screen at once.
        if (TYPE_RECONVER.equals(mType)) {
            if (TextUtils.isEmpty(mMobile)) {
                finish();
            } else {
                // In reset mode the first field takes a numeric verification code instead of a
                // password.
                mEditVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditVerificationCode.setHint(R.string.txt_verification_code_hint);
            }
        } else if (TYPE_MODIFY.equals(mType)) {
            // Old-password masking follows the checkbox's initial state from the layout, matching
            // what onClick does later.
            if (mCheckBoxShowPwd.isChecked()) {
                mEditVerificationCode.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                mEditVerificationCode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            mEditVerificationCode.setHint(R.string.txt_old_pwd_hint);
            // Modify mode dereferences FenteTix.loginAccount, so it must be non-null whenever
            // TYPE_MODIFY is opened.
            String defaultPwd = AccountDao.getInstance().findInitalPwd(FenteTix.loginAccount.getUserId());
            if (!TextUtils.isEmpty(defaultPwd)) {
                // A stored initial password for the user is pre-filled as the old password, with
                // the cursor at its end and focus moved on to the new-password field.
                mEditVerificationCode.setText(defaultPwd);
                mEditVerificationCode.setSelection(defaultPwd.length());
                mEditNewPassword.requestFocus();
            }
        } else {
            // Any other or missing EXTRA_TYPE closes the screen, since neither request can be
            // built.
            finish();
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

    /**
     * Checks the code, then the new password, stopping at the first error and focusing that field;
     * the length rule accepts 6 to 20 characters inclusive, so "abc12" (5) or a 21-character entry
     * is rejected.
     */
    private void settingReconver() {
        String newPassword = mEditNewPassword.getText().toString();
        String vCode = mEditVerificationCode.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            mEditVerificationCode.setError(getString(R.string.err_can_not_empty));
            mEditVerificationCode.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            mEditNewPassword.setError(getString(R.string.err_can_not_empty));
            mEditNewPassword.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            mEditNewPassword.setError(getString(R.string.err_password_len));
            mEditNewPassword.requestFocus();
        } else {
            showProgressDialog(R.string.alert_opering);
            // The mobile number comes from the launching intent, not from a field, so it cannot be
            // edited here.
            requestAsync(6, "account/password-modify-by-mobile.do", PasswordModifyByMobileBean.class,
                    new String[] { "mobile", mMobile, "verifyCode", vCode, "newPassword", newPassword });
        }
    }

    /**
     * Same checks as settingReconver, with the first field read as the old password.
     */
    private void settingPwd() {
        String newPassword = mEditNewPassword.getText().toString();
        String oldPassword = mEditVerificationCode.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            mEditVerificationCode.setError(getString(R.string.err_can_not_empty));
            mEditVerificationCode.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            mEditNewPassword.setError(getString(R.string.err_can_not_empty));
            mEditNewPassword.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            mEditNewPassword.setError(getString(R.string.err_password_len));
            mEditNewPassword.requestFocus();
        } else {
            showProgressDialog(R.string.alert_opering);
            // Task key 18 is answered in onTaskResult with an AccountLoginBean, which the success
            // branch casts to.
            requestAsync(18, "account/password-modify.do", AccountLoginBean.class,
                    new String[] { "oldPassword", oldPassword, "newPassword", newPassword });
        }
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        super.onTaskResult(taskKey, bean);
        switch (taskKey) {
            case 6:
                // Request 6 dismisses the progress dialog before checking status, so failures also
                // clear it; no failure toast is shown here.
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    showToast(R.drawable.ic_toast_success, R.string.alert_password_set_success);

                    Intent intent = new Intent(this, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task and
                    // closes the activities stacked above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivity(intent);
                }
                break;
            case 18:
                if (bean.isStatusSuccess()) {
                    AccountLoginBean localBean = (AccountLoginBean) bean;
                    String pwd = "";
                    // The returned password is stored only when the remember-password preference
                    // is on, which defaults to true; otherwise an empty string is saved.
                    if (SPTool.getBoolean("key_is_remeber_pwd", true)) {
                        pwd = localBean.getData().getPassword();
                    }
                    AccountDao.getInstance().modifyOnlinePwd(pwd, false);

                    getImageLolder().clearMemoryCache();

                    // Logout must come before relogin so the new session is built from the
                    // response bean after the old one is cleared.
                    AccountManager.getInatance().logout();
                    AccountManager.getInatance().relogin(localBean);

                    showToast(R.drawable.ic_toast_success, R.string.alert_password_set_success);

                    finish();
                }
                // Dismissed after the success branch, so it runs whether or not the change
                // succeeded.
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkShowPwd:
                if (mCheckBoxShowPwd.isChecked()) {
                    // Plain text class shows the characters; adding the password variation masks
                    // them.
                    mEditNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mEditNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                if (mEditNewPassword.isFocused()) {
                    // Changing the input type can reset the cursor, so a focused field gets it
                    // moved back to the end.
                    mEditNewPassword.setSelection(mEditNewPassword.getText().toString().length());
                }

                // Only modify mode masks the first field, because in reset mode it holds a numeric
                // code.
                if (TYPE_MODIFY.equals(mType)) {
                    if (mCheckBoxShowPwd.isChecked()) {
                        mEditVerificationCode.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        mEditVerificationCode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                    }
                    if (mEditVerificationCode.isFocused()) {
                        mEditVerificationCode.setSelection(mEditVerificationCode.getText().toString().length());
                    }
                }
                break;
            case R.id.btnSetting:
                if (TYPE_RECONVER.equals(mType)) {
                    settingReconver();
                } else if (TYPE_MODIFY.equals(mType)) {
                    settingPwd();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isActivityCheckLogin() {
        return false;
    }
}
