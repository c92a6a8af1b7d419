/*
 * Shows one mail in a WebView, loading the URL from the EXTRA_MAIL_URL extra. A progress dialog
 * covers loading until the page reports 100 percent. When EXTRA_REQUEST_UNREAD_COUNT is true,
 * reaching 100 also broadcasts action_request_unread_count.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.utility.Print;
import com.fentetix.utility.StringTool;

/**
 * 邮件详情页面
 */
public class MailSystemDetailActivity extends BaseActivity {
    public static final String EXTRA_MAIL_URL = "mailURL";
    public static final String EXTRA_REQUEST_UNREAD_COUNT = "extra_request_unread_count";
    private WebView webView;
    private String mMailUrl;
    /**
     * 请求邮件列表的未读邮件数
     */
    private boolean mIsGetUnReadCount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in account, onCreate returns before setContentView and the rest of the
        // setup is skipped.
        if (!isAccountLogin())
            return;
        setContentView(R.layout.mail_system_detail_activity);
        // The starting intent must carry extras, since getExtras() is dereferenced directly.
        mMailUrl = getIntent().getExtras().getString(EXTRA_MAIL_URL);
        Print.i("MailSystemDetailActivity", "mMailUrl=" + mMailUrl);
        mIsGetUnReadCount = getIntent().getExtras().getBoolean(
                EXTRA_REQUEST_UNREAD_COUNT, false);
        visibleTitleBar();
        setLeftBackButton(true);
        setTitleText(R.string.txt_mail_system);
        showProgressDialog();
        webView = (WebView) findViewById(R.id.web_view);

        // A clearCache failure is ignored so the page still loads.
        try {
            webView.clearCache(true);
        } catch (Exception e) {
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The dialog closes and the optional broadcast fires each time progress reaches
                // 100.
                if (progress == 100) {
                    dismissProgressDialog();
                    if (mIsGetUnReadCount) {
                        sendBroadcast(new Intent(
                                "action_request_unread_count"));
                    }
                }
                super.onProgressChanged(view, progress);
            }
        });

        loadWeb(webView, mMailUrl);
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

    private void loadWeb(WebView view, String url) {
        // An empty URL closes the dialog opened in onCreate instead of loading anything.
        if (!StringTool.isEmpty(url)) {
            showProgressDialog();
            view.loadUrl(url);
        } else {
            dismissProgressDialog();
        }
    }

}
