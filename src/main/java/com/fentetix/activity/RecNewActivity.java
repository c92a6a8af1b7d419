/*
 * Shows a grid of recommended users' avatars fetched from recommend/home-recommend.do, and lets
 * the account send a "like" to them in one batch. It can also switch on an automatic setting
 * through user/change-usersetting.do. Each request is tagged with an integer key (43 for the page,
 * 308 for the batch send, 202 for the setting), and onTaskResult dispatches on that key. The field
 * list is the shared state: case 43 replaces its contents, the adapter renders it, and onClick
 * reads it to build the id string. mCurrentPageIndex advances only after a non-empty page arrives,
 * so each later findData call asks for the next page.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.RectNewBean;
import com.fentetix.utility.BitmapUtils;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;
import java.util.List;

public class RecNewActivity extends BaseTaskActivity implements View.OnClickListener {

	private static final String TAG = "RecNewActivity";
	private static final boolean DEBUG = false;
	private View rootView;
	private TextView txtHello;
	private Button btnSayHi;
	private GridView gridView;
	private UserRecListAdapter adapter;
	private CheckBox cbQbt;

	public static final String NEW_REC_TYPE_REIGSTER = "new_rec_type_reigster";
	public static final String NEW_REC_TYPE_NORMAL = "new_rec_type_normal";
	public static final String EXTRA_NEW_REC_TYPE = "extra_new_rec_type";

	/**
	 * Starts true, but onCreate sets it to false before the first findData call. In the shown
	 * flow, requests therefore carry isAfterReg=1, and a finished batch closes the screen instead
	 * of reloading.
	 */
	private boolean mIsNormal = true;

	private int mCurrentPageIndex = 1;

	private boolean isLastPage = false;

	private String thirdPerson;

	/**
	 * All setup runs only when isAccountLogin() is true; otherwise no layout is set and no request
	 * is made.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isAccountLogin()) {
			setContentView(R.layout.rec_new_activity);

			visibleTitleBar();
			setLeftBackButton(true);
			setTitleText(R.string.txt_rec_new);
			mIsNormal = false;
			setRightButton(R.string.btn_jump, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish(ActivityAnim.EXIT_RIGHT);
				}
			});

			adapter = new UserRecListAdapter();

			findViews();
			findData();

			// Swaps gender 1 and 2 before asking StringTool for the wording: gender 1 passes 2,
			// and any other value passes 1.
			thirdPerson = StringTool.getThirdPerson(FenteTix.loginAccount
					.getGender() == 1 ? 2 : 1);
		}
	};

	/**
	 * Enlarges the characters at offset 3 (end 4, exclusive) and offsets 8–9 (end 10, exclusive)
	 * by 1.3x and colours them with the opaque colour 0xffe64551. The resource string must be at
	 * least 10 characters long or setSpan throws.
	 */
	private void setCbText() {
		String content = getString(R.string.txt_rec_new_cb);
		SpannableString sp = new SpannableString(content);
		sp.setSpan(new RelativeSizeSpan(1.3f), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.3f), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(0xffe64551), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(0xffe64551), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cbQbt.setText(sp);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The page number is sent as a string, so page 1 sends "1". After a successful non-empty page,
	 * mCurrentPageIndex is 2 and the next call sends "2".
	 */
	private void findData() {
		showProgressDialog();
		String[] params = null;
		if (mIsNormal) {
			params = new String[] { "pageIndex", String.valueOf(mCurrentPageIndex), "isCupid", "1" };
		} else {
			params = new String[] { "pageIndex", String.valueOf(mCurrentPageIndex), "isAfterReg", String.valueOf(1),
					"isCupid", "1" };
		}
		requestAsync(43, "recommend/home-recommend.do",
				RectNewBean.class, params);
	}

	private void setAutoSayhiEnable(boolean isEnable) {
		showProgressDialog();
		requestAsync(202,
				"user/change-usersetting.do", BaseBean.class, new String[] {
						"status", isEnable ? "1" : "0" });
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 202:
			dismissProgressDialog();
			// On failure the checkbox is flipped back, so its state matches what the server kept.
			if (bean.isStatusSuccess()) {
				if (cbQbt.isChecked()) {
					if (FenteTix.loginAccount.getGender() == 2) {
						// 女生开启“丘比特自动发送喜欢”
						MobclickAgent.onEvent(RecNewActivity.this,
								"cupid_on_female");
					} else {
						MobclickAgent.onEvent(RecNewActivity.this,
								"cupid_on_male");
					}
				} else {
					// 关闭
				}
			} else {
				// 失败
				cbQbt.setChecked(!cbQbt.isChecked());
			}
			break;
		case 308:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				showToast(R.string.txt_cupid_success);
				MobclickAgent.onEvent(RecNewActivity.this,
						StringTool.isMale(FenteTix.loginAccount.getGender()) ? "v2BatSayHiMale" : "v2BatSayHiFemale");
				if (mIsNormal) {
					findData();
				} else {
					finish(ActivityAnim.EXIT_RIGHT);
				}
				if (FenteTix.loginAccount.getGender() == 2) {
					MobclickAgent.onEvent(RecNewActivity.this,
							"cupid_shoot_female");
				} else {
					MobclickAgent
							.onEvent(RecNewActivity.this, "cupid_shoot_male");
				}
			}
			break;
		// An end-of-page or empty status sets isLastPage and shows a toast. End-of-page still
		// passes the check below, so its items are shown.
		case 43:
			if (bean.isStatusEndPage() || bean.isStatusEmpty()) {
				showToast(R.string.alert_no_data_more);
				isLastPage = true;
			}
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				RectNewBean localBean = (RectNewBean) bean;
				if (localBean.getData() != null) {
					if (localBean.getData().isLastPage()) {
						isLastPage = true;
					}
					// An empty or missing list closes the screen, and break leaves the switch
					// before dismissProgressDialog runs.
					if (localBean.getData().getList() == null
							|| localBean.getData().getList().size() == 0) { 
						this.finish();
						break;
					}
					if (localBean.getData().getList() != null
							&& localBean.getData().getList().size() > 0) {
						// The new page replaces the old items rather than appending, so the grid
						// only ever holds the latest page.
						mCurrentPageIndex++;
						list.clear();
						list.addAll(localBean.getData().getList());
						adapter.notifyDataSetChanged();
					}
				}
				rootView.setVisibility(View.VISIBLE);
			}
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	private void findViews() {
		rootView = (View) findViewById(R.id.rootView);
		txtHello = (TextView) findViewById(R.id.txtHello);
		btnSayHi = (Button) findViewById(R.id.btnSayHi);
		gridView = (GridView) findViewById(R.id.gridView);
		cbQbt = (CheckBox) findViewById(R.id.checkBox1);

		gridView.setAdapter(adapter);
		btnSayHi.setOnClickListener(this);

		setCbText();
	}

	private List<RectNewBean.Item> list = new ArrayList<RectNewBean.Item>();

	/**
	 * Caches the avatar view on each recycled row, so getView skips findViewById on reuse.
	 */
	static class ViewHolder {
		ImageView imgAvatar;
	}

	private class UserRecListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.rec_new_list_item, null);
				holder = new ViewHolder();
				holder.imgAvatar = (ImageView) convertView
						.findViewById(R.id.imgAvatar);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RectNewBean.Item item = list.get(position);

			// Empty or default avatar URLs fall back to a local drawable: cicle_female when the
			// account's gender is 1, cicle_male otherwise.
			if (TextUtils.isEmpty(item.getAvatar())
					|| UrlTool.isDefaultAvatar(item.getAvatar())) {
				holder.imgAvatar.setImageResource(FenteTix.loginAccount
						.getGender() == 1 ? R.drawable.cicle_female
						: R.drawable.cicle_male);
			} else {
				// Only the last argument differs: false when the account's gender is 1, true
				// otherwise.
				if (FenteTix.loginAccount.getGender() == 1) {
					BitmapUtils.loadCicleImg(RecNewActivity.this,
							item.getAvatar(), holder.imgAvatar, false);
				} else {
					BitmapUtils.loadCicleImg(RecNewActivity.this,
							item.getAvatar(), holder.imgAvatar, true);
				}
			}

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSayHi:
			// 发送喜欢
			StringBuilder users = new StringBuilder();
			// Builds a comma-joined id string with a trailing comma from the items whose isQuality
			// is 0; ids 5 and 9 give "5,9,". The catch swallows any exception and keeps whatever
			// was appended so far.
			try {
				for (int i = 0; i < list.size(); i++) {
					RectNewBean.Item item = list.get(i);
					if (item.getIsQuality() == 0) {
						users.append(item.getUserId()).append(",");
					}
				}
			} catch (Exception e) {
			}

			// With no eligible ids, no request is sent, and the same success toast and next step
			// as case 308 run at once.
			if (TextUtils.isEmpty(users.toString())) {
				showToast(R.string.txt_cupid_success);
				if (mIsNormal) {
					findData();
				} else {
					finish(ActivityAnim.EXIT_RIGHT);
				}
				return;
			}
			showProgressDialog();
			requestAsync(308, "email/send-cupid-arrow.do",
					BaseBean.class, new String[] { "objMemberIds",
							users.toString() });
			// When checked, a second request (key 202) starts alongside the send, and each result
			// handler dismisses the progress dialog on its own.
			if (cbQbt.isChecked()) {
				setAutoSayhiEnable(true);
			}
			break;
		case R.id.checkBox1:
			setAutoSayhiEnable(!cbQbt.isChecked());
			break;
		default:
			break;
		}
	}

}
