/*
 * Drives the sign-in screen. The user can type an account and password, or pick a saved account
 * from a drop-down list, and submit them as task 2. Alternatively, the user authorizes through the
 * Tencent QQ SDK, and the returned openid and access token are submitted as task 3. Both paths
 * meet in onTaskResult, which hands the bean to AccountManager and then requests the email
 * template as task 33. Only when that succeeds is the quick-reply table replaced and the main
 * screen opened. A QQ user flagged as first-time goes to QQSaveAccountInfoActivity instead.
 * mAccounts is the list behind the drop-down adapter; it is reloaded from AccountDao after each
 * deletion.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.QQLoginBean;
import com.fentetix.task.bean.TencentLoginBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.RegTool;
import com.fentetix.utility.SPTool;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登陆页面
 */

public class LoginActivity extends BaseTaskActivity implements View.OnClickListener {


    /**
     * 账号信息缓存集合
     */
    private ArrayList<AccountDao.Account> mAccounts = new ArrayList<AccountDao.Account>();
    /**
     * 账号源适配器
     */
    private AccountAdapter mAccountAdapter = new AccountAdapter();
    private ImageView mIvShowHistory;
    private ImageView mIvClearPwd;
    private Button mBtnRegister;
    private Button mBtnLogin;
    /**
     * 输入账号的输入框
     */
    private EditText mEditAccount;
    /**
     * 输入密码的输入框
     */
    private EditText mEditPwd;
    /**
     * Each click saves its checked state to the key_is_remeber_pwd preference, and refreshViews
     * reads that preference back. A successful account login copies the state into the login bean.
     */
    private CheckBox mCbRememberPwd;
    /**
     * 显示账号源列表的弹出框
     */
    private PopupWindow mPopupWindow;
    /**
     * QQ登录对象
     */
    private Tencent mTencent;
    /**
     * QQ登录用户的OPENID
     */
    private String mOpenId;
    private TextView mTxtRetrievePwd;
    private TextView mTxtQQLogin;
    /**
     * QQ登录用户的accessToken
     */
    private String mAccessToken;
    private static final String TAG = "LoginActivity";
    private static final boolean DEBUG = false;

    public static Activity mEntryActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);
        ImageView logoImage = new ImageView(this);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoImage.setImageResource(R.drawable.logo);
        visibleTitleBar();
        setTitleContentView(logoImage, null);
        setLeftBackButton();

        // The Tencent instance must exist before loginQQ runs, and onActivityResult forwards the
        // SDK's results to it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                getApplicationContext());
        findViews();
        setListeners();
        // findData runs before the prefill so the first stored account fills both fields.
        // setSelection puts the cursor after the account text, for example at index 8 for an
        // 8-character id.
        findData();
        if (mAccounts.size() > 0) {
            mEditAccount.setText(mAccounts.get(0).accountId);
            mEditAccount.setSelection(mAccounts.get(0).accountId.length());
            mEditPwd.setText(mAccounts.get(0).accountPwd);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng pause call pairs with the onResume call in onResume for session tracking.
        MobclickAgent.onPause(this);
    }

    /**
     * 查找相关控件
     */
    private void findViews() {
        mBtnRegister = (Button) findViewById(R.id.btnRegister);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mEditAccount = (EditText) findViewById(R.id.editLoginAccount);
        mEditPwd = (EditText) findViewById(R.id.editPwd);
        mCbRememberPwd = (CheckBox) findViewById(R.id.checkRemeberpwd);
        mTxtRetrievePwd = (TextView) findViewById(R.id.txtRetrievePwd);
        mTxtQQLogin=(TextView) findViewById(R.id.txtQQLogin);
        mIvShowHistory = (ImageView) findViewById(R.id.ivShowHistory);
        mIvClearPwd = (ImageView) findViewById(R.id.ivClearPwd);

        SpannableString text = new SpannableString(mTxtRetrievePwd.getText()
                .toString());
        mTxtRetrievePwd.setText(text);
        // When QQ login is enabled, the register button is hidden.
        boolean isShowQQLogin=FenteTix.getIsShowQQLogin();
        if(isShowQQLogin){
            mBtnRegister.setVisibility(View.GONE);
        }
    }

    /**
     * 设置相关事件监听器
     */
    private void setListeners() {
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mCbRememberPwd.setOnClickListener(this);
        mTxtRetrievePwd.setOnClickListener(this);
        mTxtQQLogin.setOnClickListener(this);
        mIvShowHistory.setOnClickListener(this);
        mIvClearPwd.setOnClickListener(this);
        mEditAccount.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean done = false;
                // Enter and D-pad center are consumed on both key-down and key-up, but focus moves
                // only on ACTION_UP. One press therefore moves focus exactly once.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mEditPwd.requestFocus();
                    }
                    done = true;
                }
                return done;
            }
        });
        mEditPwd.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean done = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Login fires only on key-up, so a single press submits once rather than
                    // twice.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        login();
                    }
                    done = true;
                }
                return done;
            }
        });
        mEditAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Erasing the account text also erases the password, so a password filled in for
                // an earlier account does not remain.
                if (s.toString().length() == 0) {
                    mEditPwd.setText("");
                }
            }
        });
        mEditPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-password icon follows whether the field has text. INVISIBLE keeps its
                // space, so the layout does not shift.
                mIvClearPwd.setVisibility(s.toString().length() == 0 ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });

    }

    /**
     * 查找数据
     */
    private void findData() {
        // The list is cleared before adding, so repeated calls (for example, after each deletion
        // in the drop-down) do not duplicate rows. The adapter is notified because it reads
        // mAccounts directly.
        mAccounts.clear();
        mAccounts.addAll(AccountDao.getInstance().findAccounts(false));
        mAccountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
        MobclickAgent.onResume(this);
    }

    /**
     * 刷新页面控件
     */
    private void refreshViews() {
        // The checkbox defaults to checked when the preference has never been written.
        mCbRememberPwd.setChecked(SPTool.getBoolean("key_is_remeber_pwd",
                true));
        // The history arrow is hidden when there are no saved accounts, for example after the last
        // one is deleted.
        mIvShowHistory.setVisibility(mAccounts.size() > 0 ? View.VISIBLE
                : View.INVISIBLE);
        // An open drop-down is closed here, both on resume and after a deletion, so it never keeps
        // showing rows from the old list.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

    }

    /**
     * 显示输入账号历史记录的弹出框
     */
    private void showPopupWindow() {
        // The popup is built once and reused. Its width is taken from layoutAccount at the first
        // display, after layout has measured it.
        View accountLayout = findViewById(R.id.layoutAccount);
        if (mPopupWindow == null) {
            ListView list = new ListView(this);
            list.setAdapter(mAccountAdapter);
            list.setCacheColorHint(getResources().getColor(
                    android.R.color.transparent));
            list.setDividerHeight(0);
            list.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // position indexes mAccounts directly, matching the adapter's getItem.
                    AccountDao.Account account = mAccounts.get(position);
                    mEditAccount.setText(account.accountId);
                    mEditAccount.setSelection(account.accountId.length());
                    mEditPwd.setText(account.accountPwd);
                    mPopupWindow.dismiss();
                }
            });

            // The popup is focusable, touchable outside and has a background drawable, so a tap
            // outside it dismisses it.
            mPopupWindow = new PopupWindow(list, accountLayout.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);

            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                    android.R.color.transparent));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Whichever way the popup closes (an item pick, a deletion or an outside tap),
                    // the arrow returns to its down image.
                    mIvShowHistory.setImageResource(R.drawable.login_more);
                }
            });
        }
        // The adapter is notified before each show so the rows match the current mAccounts.
        mAccountAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(accountLayout);
        mIvShowHistory.setImageResource(R.drawable.login_more_up);
    }

    /**
     * Presents mAccounts rows, each with a delete icon. The adapter keeps no copy of its own, so
     * every change to mAccounts must be followed by notifyDataSetChanged.
     */
    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the list position, not the database id. The database id is captured
            // in getView for deletion.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AccountDao.Account account = mAccounts.get(position);
            final long id = account.id;
            final String accountId = account.accountId;

            Holder holder = null;
            // A fresh row is inflated only when no recycled view is offered. Otherwise, the Holder
            // stored in the tag supplies its child views.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.show_history_account_item, null);
                holder = new Holder();
                holder.txtAccount = (TextView) convertView
                        .findViewById(R.id.txtAccount);
                holder.ivDelete = (ImageView) convertView
                        .findViewById(R.id.ivDelete);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            convertView.setLongClickable(false);
            convertView.setEnabled(false);
            holder.txtAccount.setText(account.accountId);
            // A new delete listener is attached on every bind because a recycled row may now show
            // a different account. It captures this position's id and accountId.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    // If the deleted account is the one in the input box, both fields are emptied.
                    // Then the record is deleted by its database id, and findData plus
                    // refreshViews reload the list and hide the arrow once it is empty.
                    if (mEditAccount.getText().toString().equals(accountId)) {
                        mEditAccount.setText("");
                        mEditPwd.setText("");
                    }
                    AccountDao.getInstance().deleteAccount(id);
                    findData();
                    refreshViews();
                }
            });
            // The last row gets the bottom-edge background and all others get the middle one. For
            // example, with 3 accounts only position 2 uses background_list_down_selector.
            if (position == getCount() - 1) {
                convertView
                        .setBackgroundResource(R.drawable.background_list_down_selector);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.background_list_center_selector);
            }
            return convertView;
        }

    }

    /**
     * Stored as the row's tag so that findViewById runs only when a row is first inflated.
     */
    public static class Holder {
        View item;
        TextView txtAccount;
        ImageView ivDelete;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Tencent SDK, which reports the QQ authorization outcome to
        // the BaseUiListener passed in loginQQ.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        // Key 2 is account login, 3 is QQ login, and 33 is the email template fetch that both lead
        // to. The progress dialog shown at submit stays up until 33 finishes or a step fails.
        switch (taskKey) {
            case 2: {
                if (bean.isStatusSuccess()) {
                    AccountLoginBean loginBean = (AccountLoginBean) bean;
                    // The typed account, password and checkbox state are copied into the bean so
                    // AccountManager receives them together with the server data.
                    loginBean.setAccountId(mEditAccount.getText().toString());
                    loginBean.setAccountPwd(mEditPwd.getText().toString());
                    loginBean.setRememberPassword(mCbRememberPwd.isChecked());
                    /*
                     * 判读输入的密码是否为首次登录返回的系统默认密码，是则固定设置为可记忆
                     */
                    String defaultPwd = AccountDao.getInstance()
                            .findInitalPwd(loginBean.getAccountId());
                    // When the typed password equals the initial password stored for this account,
                    // remembering is forced on regardless of the checkbox. An empty stored value
                    // skips the comparison.
                    if (!TextUtils.isEmpty(defaultPwd)) {
                        if (defaultPwd.equals(loginBean.getAccountPwd())) {
                            loginBean.setRememberPassword(true);
                        }
                    }
                    try {
                        AccountManager.getInatance().login(loginBean);
                        // The template request is sent after AccountManager.login, so it uses the
                        // gender of FenteTix.loginAccount at that point.
                        requestAsync(33,
                                "email/email-template.do",
                                EmailTemplateBean.class, new String[]{
                                        "gender",
                                        String.valueOf(FenteTix.loginAccount
                                                .getGender())});
                    } catch (Exception e) {
                        // If login or the request throws, the error is logged, a toast is shown
                        // and the dialog is closed. The method then returns before
                        // super.onTaskResult.
                        Print.e(TAG, "init login data error:", e);
                        showToast(R.string.err_internal);
                        dismissProgressDialog();
                        return;
                    }
                } else {
                    dismissProgressDialog();
                }
                break;
            }
            case 3: {
                // QQ login checks for status 1 rather than calling isStatusSuccess.
                if (bean.getStatus() == 1) {
                    AccountLoginBean loginBean = (AccountLoginBean) bean;
                    // The openid from the SDK and the server's userId become the bean's openId and
                    // account id before login.
                    loginBean.setOpenId(mOpenId);
                    loginBean.setAccountId(loginBean.getData().getUserId());
                    AccountManager.getInatance().login(loginBean);
                    // A first QQ login saves the server session value under cs_sp_session_id and
                    // opens the registration screen instead of fetching templates. It returns
                    // early, so super.onTaskResult is skipped.
                    if (loginBean.getData().isFirst()) {

                        SPTool.put("cs_sp_session_id", loginBean
                                .getData().getS());
                        gotoQQRegisterActivity(loginBean.getData()
                                        .getNickname(), loginBean.getData()
                                        .getGender(),
                                loginBean.getData().getCode());
                        return;
                    } else {

                        requestAsync(33,
                                "email/email-template.do",
                                EmailTemplateBean.class, new String[]{
                                        "gender",
                                        String.valueOf(FenteTix.loginAccount
                                                .getGender())});
                    }
                } else {
                    dismissProgressDialog();
                    showToast(R.string.err_login_failed);
                }
                break;
            }
            case 33: {
                if (bean.isStatusSuccess()) {

                    EmailTemplateBean localBean = (EmailTemplateBean) bean;
                    // The stored quick replies for the user's gender are deleted before the new
                    // template is added, so the table holds only the latest server set.
                    QuickReplayDao.getInstance().delQuickReplayServer(
                            FenteTix.loginAccount.getGender());
                    QuickReplayDao.getInstance().addQuickReplayServer(
                            localBean, FenteTix.loginAccount.getGender());

                    EnteryActivity.gotoMainActivity(LoginActivity.this);
                } else {
                    // A failed template fetch undoes the login made in case 2 or 3.
                    AccountManager.getInatance().logout();
                    showToast(R.string.err_internet);
                }
                dismissProgressDialog();
                break;
            }
        }
        super.onTaskResult(taskKey, bean);
    }

    /**
     * 根据控件id进行相关页面跳转的逻辑
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                gotoActivity(this, SimpleRegisterActivity.class,
                        ActivityAnim.ENTER_LEFT);
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.ivShowHistory:
                showPopupWindow();
                break;
            case R.id.ivClearPwd:
                mEditPwd.setText("");
                break;
            case R.id.checkRemeberpwd:
                // The state is saved at click time; refreshViews reads it back on every resume.
                boolean checkable = mCbRememberPwd.isChecked();
                SPTool.put("key_is_remeber_pwd", checkable);
                break;
            case R.id.txtRetrievePwd:
                gotoActivity(this, PasswordReconverActivity.class,
                        ActivityAnim.ENTER_LEFT);
                break;
            case R.id.txtQQLogin:
                loginQQ();
                break;
        }
    }

    /**
     * 跳转到QQ登录完成注册页面
     *
     * @param nickname
     * @param gender
     * @param code
     */
    private void gotoQQRegisterActivity(String nickname, int gender, String code) {
        // The QQ login flow ends here, so the dialog shown in onComplete is closed before leaving.
        dismissProgressDialog();
        Intent intent = new Intent(this, QQSaveAccountInfoActivity.class);
        // The intent is started with FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_GENDER,
                String.valueOf(gender));
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_NICKNAME, nickname);
        // The openid and access token saved in onComplete are passed on so the registration screen
        // can finish the QQ binding.
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_OPEN_ID, mOpenId);
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_ACCESS_TOKEN,
                mAccessToken);
        intent.putExtra(QQSaveAccountInfoActivity.EXTRA_CODE, code);
        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }

    /**
     * 校验输入后提交账号与密码进行登录
     */
    private void login() {
        // An empty field stops submission with an inline error on it, and the account field is
        // checked first. The app package name is sent along with the credentials.
        if (TextUtils.isEmpty(mEditAccount.getText().toString())) {
            mEditAccount.requestFocus();
            mEditAccount.setError(getString(R.string.err_can_not_empty));
        } else if (TextUtils.isEmpty(mEditPwd.getText().toString())) {
            mEditPwd.requestFocus();
            mEditPwd.setError(getString(R.string.err_can_not_empty));
        } else {
            requestAsync(2, "account/login.do",
                    AccountLoginBean.class, new String[]{
                            "account",
                            mEditAccount.getText().toString(),
                            "password",
                            mEditPwd.getText().toString(),
                            "app",
                            CommonTool.getPackageName()});
            showProgressDialog(R.string.alert_logining, true);
        }
    }

    /**
     * Returns false so this screen opens without an existing login.
     */
    @Override
    protected boolean isActivityCheckLogin() {
        return false;
    }

    /**
     * QQ登录授权
     */
    private void loginQQ() {
        // Requests the get_simple_userinfo scope; the SDK reports back through BaseUiListener.
        mTencent.login(this, "get_simple_userinfo", new BaseUiListener());
    }

    /**
     * QQ交互授权回调接口
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(JSONObject jason) {
            // A parse failure leaves loginBean null, which ends in the same failure toast as a
            // non-zero ret.
            TencentLoginBean loginBean = null;
            try {
                loginBean = new Gson().fromJson(jason.toString(),
                        TencentLoginBean.class);
            } catch (Exception e) {
                Print.e(TAG, "qq_login_jason_conver_error:", e);
            }
            if (loginBean != null && loginBean.getRet() == 0) {
                // The openid and token are kept in fields because task 3's result handling and
                // gotoQQRegisterActivity both read them later.
                mOpenId = loginBean.getOpenid();
                mAccessToken = loginBean.getAccess_token();
                showProgressDialog(R.string.alert_logining, true);

                String[] params = RegTool.getQQCommonIdsParam(mOpenId,
                        mAccessToken);

                requestAsync(3,
                        "qq/nqq-login.do", QQLoginBean.class, params);
            } else {
                Print.e(TAG,
                        "QQLoginError-->BaseUiListener:onComplete:"
                                + jason.toString());
                showToast(R.string.err_login_failed);
            }
        }

        /**
         * Cancelling authorization does nothing, and no progress dialog is open at that point.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError error) {
            Print.e(TAG, "qq_login_onError:" + error.toString());
            showToast(R.string.err_login_failed);
        }
    }

}
