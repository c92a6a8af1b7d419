/*
 * Starting point of password recovery. The user enters an account, and the next button sends
 * request 5. The server's forward value in the reply picks the next step. Value 2 means a
 * verification code was sent: PasswordModifyActivity opens in reset mode, using the entered
 * account as the mobile number. Value 1 means recovery goes by email and only a toast is shown.
 * Anything else shows the server's message, if there is one.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.PasswordRecoverBean;

public class PasswordReconverActivity extends BaseTaskActivity implements View.OnClickListener {
    private EditText mEditAccount;
    private View mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_recover_activity);
        visibleTitleBar();
        setLeftBackButton();
        setTitleText(R.string.txt_retrieve_pwd);

        mEditAccount = (EditText) findViewById(R.id.editAccountId);
        mBtnNext = findViewById(R.id.btnNext);

        mBtnNext.setOnClickListener(this);
        findViewById(R.id.txtAuth).setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // Emptiness is checked on trimmed text, but the request sends the untrimmed text,
                // so surrounding spaces reach the server.
                if (TextUtils.isEmpty(mEditAccount.getText().toString().trim())) {
                    mEditAccount.setError(getString(R.string.err_can_not_empty));
                } else {
                    showProgressDialog(R.string.alert_opering);
                    // Task key 5 must match the case in onTaskResult, which handles the reply.
                    requestAsync(5, "account/password-recover.do", PasswordRecoverBean.class,
                            new String[] { "account", mEditAccount.getText().toString() });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        super.onTaskResult(taskKey, bean);
        switch (taskKey) {
            case 5:
                // Dismissed before the status check, so the progress dialog closes on failure as
                // well; a status other than 1 shows nothing.
                dismissProgressDialog();
                if (bean.getStatus() == 1) {
                    PasswordRecoverBean localBean = (PasswordRecoverBean) bean;
                    if (2 == localBean.getData().getForward()) {
                        //     找回密码 (验证码)
                        showToast(R.string.alert_retrieve_mobile);

                        Intent intent = new Intent(this, PasswordModifyActivity.class);
                        // The account text becomes EXTRA_MOBILE_NUMBER, which the next screen
                        // sends as the mobile parameter of its reset request, so it must be
                        // non-empty there or that screen closes.
                        intent.putExtra(PasswordModifyActivity.EXTRA_MOBILE_NUMBER, mEditAccount.getText().toString());
                        intent.putExtra(PasswordModifyActivity.EXTRA_TYPE, PasswordModifyActivity.TYPE_RECONVER);
                        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                    } else if (1 == localBean.getData().getForward()) {
                        //   找回密码 (发邮件)
                        showToast(R.string.alert_retrieve_email);
                    } else if (!TextUtils.isEmpty(localBean.getMsg())) {
                        showToast(localBean.getMsg());
                    }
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
