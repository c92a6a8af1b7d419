/*
 * Shows one of two bundled HTML pages in a WebView, each with its own title, chosen by the
 * EXTRA_AGREE_LAWS_TYPE string being TYPE_CLAUSE or TYPE_PRIVACY.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;

public class AgreeLawsActivity extends BaseActivity {

	public static final String EXTRA_AGREE_LAWS_TYPE = "extra_agree_laws_type";
	public final static String TYPE_CLAUSE = "type_clause";
	public final static String TYPE_PRIVACY = "type_privacy";
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.agree_laws_activity);
		
		webView = (WebView) findViewById(R.id.webView);
		
		visibleTitleBar();
		setLeftBackButton();
		
		String filePath = null;
		String type = getIntent().getStringExtra(EXTRA_AGREE_LAWS_TYPE);
		if (TYPE_CLAUSE.equals(type)) {
			filePath = "file:///android_asset/using_item.html";
			setTitleText(R.string.txt_clause);
		} else if (TYPE_PRIVACY.equals(type)) {
			filePath = "file:///android_asset/private_strategy.html";
			setTitleText(R.string.txt_privacy);
		}
		
		// A missing or unrecognised type leaves filePath null, so the activity finishes at once
		// instead of showing a blank page.
		if (filePath == null)
			finish();
		else
			webView.loadUrl(filePath);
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
	protected boolean isActivityCheckLogin() {
		return false;
	}
	
	
}
