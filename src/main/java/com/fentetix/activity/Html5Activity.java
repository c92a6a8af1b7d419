/*
 * Loads the URL from the "extra_data" Intent extra into a WebView and finishes straight away if
 * that URL is empty. A non-empty "extra_data2" adds a title bar with a back button. initWebView
 * enables JavaScript, zoom and DOM storage, exposes JavaScriptObject to page scripts as "android",
 * and routes links: same-host URLs reload inside the WebView, and other hosts are handed to an
 * ACTION_VIEW Intent. Load progress travels from the WebChromeClient through showProgress into
 * uiHandler, which updates the ProgressBar. The back key and the title-bar button both call
 * goBack.
 */
package com.fentetix.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.fentetix.R;
import com.fentetix.receiver.DownloadComplateReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.DeviceTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.Print;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class Html5Activity extends BaseTaskActivity {
	private static final String TAG = "Html5Activity";
	private static final String DL_ID = "downloadId";
	private String loadUrl;
	private String title;
	private WebView webView = null;
	private ProgressBar progressBar;
	// Message.what value that uiHandler recognises as a progress update.
	static final private int HANDLER_SHOW_PROGRESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html5_activity);
		loadUrl = getIntent().getStringExtra("extra_data");
		title = getIntent().getStringExtra("extra_data2");
		// An empty URL ends the activity before any view is bound or loaded.
		if (TextUtils.isEmpty(loadUrl)) {
			finish();
		} else {
			if (!TextUtils.isEmpty(title)) {
				visibleTitleBar();
				setTitleText(title);
				setLeftImageView(R.drawable.ic_back_btn_selector, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goBack();
					}
				});
			}
			findViews();
			initWebView();
			loadUrl(loadUrl);
		}
	}

	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * 加载URL
	 */
	private void loadUrl(String url) {
		Print.e(TAG, "loadUrl + url=" + url);
		// Progress 0 hides the bar until the WebChromeClient reports real progress.
		showProgress(0);
		webView.loadUrl(url);
	}

	/**
	 * 初始化webview
	 * */
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// 是否支持屏幕放大缩小的插件
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);

		/**
		 * 支持html5 DOM Storage
		 * */
		webSettings.setDomStorageEnabled(true);
		// Page scripts reach JavaScriptObject under the name "android", so downloadGame can be
		// called from the loaded pages.
		webView.addJavascriptInterface(new JavaScriptObject(this), "android");
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				showProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Print.e(TAG, "shouldOverrideUrlLoading + url=" + url);
				// 站外链接交给浏览器打开，不在挂着android接口的WebView里加载
				if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadUrl).getHost())) {
					try {
						// If no app can open the link, the exception is swallowed and the tap does
						// nothing; returning true still stops the WebView from loading it.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开该链接的应用
					}
					return true;
				}
				// Same-host links go through loadUrl so the bar resets to 0; returning true stops
				// the WebView from loading the URL a second time itself.
				loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Print.e(TAG, "onPageStarted + url=" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Print.e(TAG, "onPageFinished + url=" + url);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume and pause, keeping its calls paired with the activity
		// lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 处理Back键返回逻辑
	 * */
	@Override
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
		// The back key is consumed here so it walks the WebView history instead of closing the
		// screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDownPrepared(keyCode, event);
		}
	}

	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// Runs only when the WebView has no earlier page.
			finish(ActivityAnim.EXIT_RIGHT);
		}
	}

	/**
	 * 使用主Handler更新UI
	 * */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_PROGRESS:
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(((Integer) msg.obj).intValue());
				// Progress 0 and 100 both hide the bar, and any value in between shows it. For
				// example, 45 leaves the bar visible at 45.
				if (((Integer) msg.obj).intValue() == 0 || ((Integer) msg.obj).intValue() == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	private void showProgress(int per) {
		// The int is boxed into msg.obj and unboxed as an Integer in handleMessage.
		Message msg = uiHandler.obtainMessage();
		msg.what = HANDLER_SHOW_PROGRESS;
		msg.obj = per;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 一个JavaScript的接口
	 * */
	public static class JavaScriptObject {
		/**
		 * The Context used to build the confirmation dialog; the activity passes itself.
		 */
		private Context ctx;

		public JavaScriptObject(Context ctx) {
			this.ctx = ctx;
		}

		@JavascriptInterface
		public void downloadGame(final String url, final String fileName, final String gameId) {
			// On Wi-Fi the download starts right away. Otherwise a dialog asks first, and only the
			// confirm button calls download.
			if (DeviceTool.isWifiConnected(FenteTix.appContext)) {
				download(url, fileName, gameId);
			} else {
				DialogTool.buildAlertDialog(ctx, 0, "提示", "您当前使用的是数据流量网络，您确认下载安装吗？", "确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url, fileName, gameId);
					}
				}, "取消", null).show();
			}
		}

		private void download(String url, String fileName, String gameId) {
			// Exceptions are logged and swallowed so a failed download does not crash the script
			// call.
			try {
				DownloadComplateReceiver.downloadGame(url, fileName, gameId);
			} catch (Exception exception) {
				Print.e("JavaScriptObject", "downloadGameError", exception);
			}
		}

		/**
		 * Annotated so page scripts calling toString on the bridge get "android".
		 */
		@Override
		@JavascriptInterface
		public String toString() {
			return "android";
		}
	}

}
