/*
 * Account search page of the search settings. It prefills the input with the account passed in the
 * activity intent. On a click with non-blank input it broadcasts the text to SearchFragemnt under
 * ACTION_BROADCAST_SEARCH_ACCOUNT, closes the activity and logs an analytics event.
 */
package com.fentetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;

/**
 * <p>按账号搜索页面</P>
 */
public class SearchSettingTagAccountFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Page name reported to analytics in onResume and onPause.
	 */
	private static final String TAG ="SearchSettingTagBaseFragment";
	private static final boolean DEBUG = false;
	
	private View mBtnSearch;
	private EditText mEditSearch;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.search_setting_account_fragment, null);
		mBtnSearch = contentView.findViewById(R.id.btnAccountSearch);
		mBtnSearch.setOnClickListener(this);
		mEditSearch = (EditText) contentView.findViewById(R.id.editSearchAccount);
		// SearchFragemnt puts this extra on the intent when opening settings; the cursor is then
		// moved to the end of the text.
		String account = getActivity().getIntent().getStringExtra(SearchFragemnt.EXTRA_SEARCH_ACCOUNT_DATA);
		if(!TextUtils.isEmpty(account)) {
			mEditSearch.setText(account);
			mEditSearch.setSelection(account.length());
		}
		
		return contentView;
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAccountSearch:
			// Only the blank check trims; the broadcast sends the text as typed, so " abc " keeps
			// its spaces.
			if(TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
				mEditSearch.setError(getString(R.string.err_can_not_empty));
			} else {
				Intent intent = new Intent(SearchFragemnt.ACTION_BROADCAST_SEARCH_ACCOUNT);
				intent.putExtra(SearchFragemnt.EXTRA_SEARCH_ACCOUNT_DATA, mEditSearch.getText().toString());
				// SearchFragemnt registered its receiver before opening this screen, so it
				// receives this broadcast and restarts at page 1 in account mode.
				getBaseActivity().sendBroadcast(intent);
				getBaseActivity().finish(BaseActivity.ActivityAnim.EXIT_RIGHT);
				MobclickAgent.onEvent(getActivity(), "v2SearchIdQuery");
			}
			break;

		default:
			break;
		}
	}

}
