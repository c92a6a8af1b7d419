/*
 * Screen where the user writes a letter and sends it to the server, then sees a completion dialog.
 * The send button checks the text and calls sendLetter, which starts request 602. onTaskResult
 * passes the outcome to handleMessage through the Handler. On success, handleMessage either shows
 * the dialog right away or first plays OrigamiSendMailAnimActivity. onActivityResult shows the
 * dialog when that animation returns. isAnimOver and isSendSuc are the state these steps share.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.dialog.OrigamiCustomDialog;

public class OrigamiWriteLetterActivity extends OrigamiBaseActivity implements Handler.Callback {
    /**
     * Request code given to startActivityForResult; onActivityResult never compares against it.
     */
    private static final int ANIM = 1;
    /**
     * What-codes for Messages sent to this class's Handler.Callback, dispatched in handleMessage.
     */
    private static final int SHOW_MSG = 1;
    private static final int SEND_SUC = 2;
    private EditText editText;
    private View tempView;
    private Handler handler;
    /**
     * Set only when request 602 succeeds; onDestroy reads it to tell a sent letter from an
     * abandoned one.
     */
    private boolean isSendSuc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.origami_write_activity);
        visibleTitleBar();
        setLeftBackButton(true);
        setTitleText(R.string.origami_mail);
        findView();
        setListener();
        init();
    }

    private void init() {
        // The Handler is built in onCreate on the main thread, so its messages run handleMessage
        // on that thread whatever thread onTaskResult is called from.
        handler = new Handler(this);
    }

    private void findView() {
        editText = (EditText) findViewById(R.id.content);
        tempView = findViewById(R.id.imageview);
    }

    /**
     * 发送邮件
     */
    private void sendLetter(String content) {
        // Cleared before each request so a success reported by this send makes handleMessage play
        // the animation instead of showing the dialog straight away.
        isAnimOver = false;
        showProgressDialog();
        // Task key 602 must match the check in onTaskResult, which is the only place the response
        // is handled.
        requestAsync(602, "/crane/write.do", BaseBean.class,
                new String[] { "content", content });
    }

    /**
     * 启动发送邮件动画
     */
    private void startAnim() {
        Intent intent = new Intent(this, OrigamiSendMailAnimActivity.class);
        startActivityForResult(intent, ANIM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored, so any activity result marks the animation as over
        // and opens the completion dialog.
        isAnimOver = true;
        showDialog();
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        super.onTaskResult(taskKey, bean);
        if (602 == taskKey) {
            if (bean.isStatusSuccess()) {
                isSendSuc = true;
                // The success case sends no payload; handleMessage decides between animation and
                // dialog from isAnimOver.
                handler.sendEmptyMessage(SEND_SUC);
            } else {
                // On failure the server's message travels in msg.obj, and handleMessage casts it
                // back to String for a toast.
                Message msg = Message.obtain();
                msg.what = SHOW_MSG;
                msg.obj = bean.getMsg();
                handler.sendMessage(msg);
            }
            // The progress dialog is dismissed on both success and failure of request 602.
            dismissProgressDialog();
        }
    }

    private void setListener() {
        setRightButton(R.string.btn_send, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                if (StringTool.isEmpty(content)) {
                    showToast("输入内容不能为空...");
                } else if (content.trim().length() < 5) {
                    showToast("请至少输入5个字");
                } else {
                    sendLetter(StringTool.replaceEnterInput(content));
                }
            }
        });

        tempView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTempPage();
            }
        });
    }

    /**
     * 去模板页
     */
    private void goTempPage() {
        Intent intent = new Intent(this, OrigamiTemplateActivity.class);
        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }

    private void showDialog() {
        OrigamiCustomDialog customDialog = DialogTool.buildOrigamiCustomDialog(this, R.drawable.origami_dialog_bird,
                getResources().getString(R.string.origami_mail_msg), getResources()
                        .getString(R.string.origami_mail_btn), false, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's button dismisses it and closes this screen, ending the
                        // write flow.
                        dialog.dismiss();
                        finish();
                    }
                });
        if (!customDialog.isShowing()) {
            customDialog.show();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_MSG:
                String message = (String) msg.obj;
                showToast(message);
                break;
            case SEND_SUC:
                if (isAnimOver) {
                    showDialog();
                } else {
                    startAnim();
                }
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isSendSuc) {
            // Logs an analytics event only when the screen closes without a successful send.
            MobclickAgent.onEvent(this, "origami_write_back_count");
        }

    }
}
