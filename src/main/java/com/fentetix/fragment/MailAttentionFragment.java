/*
 * Shows a paged, pull-to-refresh list of followed users and opens a profile or a mail thread when
 * a row is tapped. onResume either starts the first query or resets paging through autoRefresh.
 * findData then requests page mCurrentPageIndex under task key 87. onTaskResult turns each
 * returned item into a ViewRuleSet via converListRule and adds it to mItemRules, which the adapter
 * renders, then toggles the empty layout. The paging fields are shared by the refresh, last-item
 * and result handlers. Task-key-40 results update the static unread counts on MainActivity and ask
 * the host activity or parent fragment to redraw them.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity.ActivityAnim;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.listener.UpdateListener;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AttentionListBean;
import com.fentetix.task.bean.AttentionListBean.Item;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailUnReadCount;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.BaseSimpleAdapter.LoadItemStyle;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRule.ImageLoadOption;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnPullEventListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnRefreshListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 联系人-关注列表
 */
public class MailAttentionFragment extends BaseTaskFragment implements
		OnPullEventListener<ListView>, OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private static final String TAG = "MailContactFragment";

	private static final boolean DEBUG = false;
	private UpdateListener listener;
	private BaseSimpleAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter, one ViewRuleSet per row; it outlives the view, so rows
	 * survive onCreateView being called again.
	 */
	private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
	private PullToRefreshListView list;
	/**
	 * Set after every key-87 result; the next onResume calls onRefreshComplete again and clears
	 * it.
	 */
	private boolean mIsRefreshComplate = false;
	/**
	 * Row count after the last page that returned data; 0 means the next key-87 result replaces
	 * the list, and it also decides whether key-40 results reach super.onTaskResult.
	 */
	private int mStartIndex = 0;
	/**
	 * 1-based page number sent as "pageIndex"; it advances only when a result carries non-null
	 * data.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Set only when the user drags past the release threshold, so onRefresh ignores refreshes
	 * started from code such as list.startRefresh in onResume, which already calls findData
	 * itself.
	 */
	private boolean mIsPullRefresh = false;
	/**
	 * Set by an end-page status; onLastItemVisible stops requesting pages once it is true.
	 */
	private boolean mIsLastPage = false;
	private ImageView imgEmtpyLogo;
	private TextView txtEmtpyMsg;
	private View layoutEmpty;

	/**
	 * Static, so it is shared by every instance; it becomes true on the first key-87 success or
	 * end-page result and selects the first-load branch in onResume.
	 */
	public static boolean mIsInitQuery = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// If the host activity does not implement UpdateListener, the cast fails and attaching
			// is aborted with a ClassCastException.
			listener = (UpdateListener) activity;
		}catch(Exception e){
			throw new ClassCastException("should implements UpdateListener interface!");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The new adapter wraps the existing mItemRules, so rows loaded before the view was
		// recreated appear at once.
		mAdapter = new BaseSimpleAdapter(getActivity(), R.layout.mail_attention_list_item, mItemRules);

		View view = inflater.inflate(R.layout.mail_attention_fragment, null);
		findViews(view);
		setListeners();

		// The empty layout is shown only after a query has finished with no rows; before the first
		// query it stays hidden.
		if (mIsInitQuery && mItemRules.size() == 0) {
			visibleEmptyLayout();
		} else {
			invisibleEmptyLayout();
		}

		return view;
	}
	
	private void findViews(View parentView) {
		list = (PullToRefreshListView) parentView.findViewById(R.id.list);
		
		layoutEmpty = parentView.findViewById(R.id.layoutEmpty);
		imgEmtpyLogo = (ImageView) parentView.findViewById(R.id.imgEmtpyLogo);
		txtEmtpyMsg = (TextView) parentView.findViewById(R.id.txtEmtpyMsg);
	}

	private void setListeners() {

		list.setAdapter(mAdapter);
		// Only pulling from the top refreshes; further pages are loaded through onLastItemVisible.
		list.setMode(Mode.PULL_FROM_START);
		list.setOnRefreshListener(this);
		list.setOnPullEventListener(this);
		list.setOnLastItemVisibleListener(this);
		
	}
	
	private void visibleEmptyLayout(){
		layoutEmpty.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		txtEmtpyMsg.setText(R.string.txt_no_attention);
	}
	
	private void invisibleEmptyLayout(){
		layoutEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mIsRefreshComplate) {
			mIsRefreshComplate = false;
			list.onRefreshComplete();
		}
		
		// On the first resume, with no query done and the list idle, the spinner is shown and page
		// 1 is requested; every other resume goes through autoRefresh, which also reloads from
		// page 1.
		if(list.getState() != State.REFRESHING && !mIsInitQuery){
			list.startRefresh();
			findData();
		}else{
			autoRefresh();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A user pull resets paging, so the result at page 1 clears the old rows before adding new
		// ones.
		if (mIsPullRefresh) {
			mStartIndex = 0;
			mCurrentPageIndex = 1;
			mIsLastPage = false;
			findData();
		}
		mIsPullRefresh = false;
	}

	@Override
	public void onLastItemVisible() {
		if (!mIsLastPage) {
			findData();
			// The footer switches to its loading style while the next page is being fetched.
			mAdapter.setLoadItemStyle(LoadItemStyle.Loading, true);
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		if (Mode.PULL_FROM_START == direction) {
			if (State.RELEASE_TO_REFRESH == state) {
				 mIsPullRefresh = true;
			}
		}
	}

	private void findData() {
		// isFloating is true only for the first page.
		boolean isFloating = mCurrentPageIndex == 1;
		
		requestAsync(87, "user/attention-list-new.do",
				AttentionListBean.class, isFloating, new String[] { "pageIndex", String.valueOf(mCurrentPageIndex) });
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		// A key-40 result is kept from super.onTaskResult only while mStartIndex is 0; every other
		// result is passed up first.
		if (mStartIndex != 0 || 40 != taskKey) {
			super.onTaskResult(taskKey, bean);
		}

		switch (taskKey) {
			case 40:
				if (bean.isStatusSuccess()) {
					final EmailUnReadCount localBean = (EmailUnReadCount) bean;
					// Stored in static fields on MainActivity so the host activity and the
					// MailFragment parent can redraw their badges from them.
					MainActivity.unreadCountAdmin = localBean.getData().getAdminCount();
					MainActivity.unreadCountMail = localBean.getData().getReceiveCount();
					
					if (getBaseActivity()!=null&&getBaseActivity() instanceof MainActivity) {
						((MainActivity) getBaseActivity()).refreshUnReadCount();
					}
					
					if (getBaseFragment()!=null && getBaseFragment() instanceof MailFragment) {
						((MailFragment) getBaseFragment()).refreshUnReadCount();
					}
				}
				break;
			case 87:
				// Stops the pull spinner whether the request failed or succeeded.
				list.onRefreshComplete();
				mIsRefreshComplate = true;
				if (bean.isFailed()) {
					// The footer shows a failed state, with false as its second argument, unlike
					// the Loading calls elsewhere.
					mAdapter.setLoadItemStyle(LoadItemStyle.Failed, false);
				}
				// An end-page status still carries the final page's items, so it is handled like
				// success.
				if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
					// A reload from autoRefresh or a pull resets both values, so stale rows are
					// dropped before the new page is converted.
					if (mCurrentPageIndex == 1 || mStartIndex == 0) {
						mItemRules.clear();
					}
					
					mIsInitQuery = true;
					
					AttentionListBean localBean = (AttentionListBean) bean;
					if (localBean.getData() != null) {
						converListRule(localBean.getData());
						// Example: page 1 returns 20 new users, so mCurrentPageIndex becomes 2 and
						// mStartIndex becomes 20.
						mCurrentPageIndex++;
						mStartIndex = mItemRules.size();

						if (bean.isStatusEndPage()) {
							mIsLastPage = true;
							// On the last page the load-more footer is hidden; otherwise it stays
							// visible in loading style for the next scroll.
							mAdapter.invisibleRefreshItem();
							list.setFooterDividersEnabled(true);
						} else {
							mAdapter.visibleRefreshItem();
							mAdapter.setLoadItemStyle(LoadItemStyle.Loading, false);
							list.setFooterDividersEnabled(false);
						}
					}
				}

				mAdapter.notifyDataSetChanged();
				
				// Checked after every key-87 result, so a failed first load with no rows also
				// shows the empty message.
				if(mItemRules.size() == 0){
					visibleEmptyLayout();
				}else{
					invisibleEmptyLayout();
				}
				
				break;

		}
	}

	private void converListRule(ArrayList<Item> returnData) {
		if (null == returnData) {
			return;
		}

		int size = returnData.size();
		ViewRuleSet itemRule;
		AttentionListBean.Item item;

		ViewRule txtNickNameRule;
		ViewRule txtAge;
		ViewRule txtHeight;
		ViewRule txtCity;
		ViewRule vipRule;
		ViewRule txtPhotoCount;
		ViewRule unReadCount;
		ViewRule imgPhoto;
		ViewRule txtTime;
		ViewRule layoutVerifyRule;
		ViewRule imgVipIconRule;
		ViewRule layoutItem;
		
		// Above this many photos the row shows a photo-count label.
		int MAX_ATTENTION_PHOTO_COUNT = 3;

		for (int i = 0; i < size; i++) {
			item = returnData.get(i);
			itemRule = ViewRuleSet.buildViewRuleSet(item.getUserId());

			// An item is skipped when mItemRules already holds an equal set built from its user
			// id, so overlapping pages do not add a row twice.
			if (!mItemRules.contains(itemRule)) {

				
				imgPhoto = ViewRule.instance();
				itemRule.addRule(R.id.imgPhoto, imgPhoto);
				//头像地址
				String avatarUri = UrlTool.transformUrl(item.getAvatar(), FenteTix.avatarSmallType);
				//根据用户性别区分默认图片
				if (StringTool.isMale(item.getGender())) {
					imgPhoto.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(), avatarUri,
							getBaseActivity().getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE)));
				} else {
					imgPhoto.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(), avatarUri,
							getBaseActivity().getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE)));

				}

				txtNickNameRule = ViewRule.instance();
				itemRule.addRule(R.id.txtNickname, txtNickNameRule);
				
				layoutVerifyRule = ViewRule.instance();
				itemRule.addRule(R.id.layoutVerify, layoutVerifyRule);
				
				imgVipIconRule = ViewRule.instance();
				itemRule.addRule(R.id.imgVip, imgVipIconRule);
				
				txtNickNameRule
						.setText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());

				// In both branches the VIP icon stays invisible; only the verify layout and the
				// nickname color depend on the VIP flag.
				if (item.getIsVipUser() == 0) {
					layoutVerifyRule.setVisible(View.GONE);
					imgVipIconRule.setVisible(View.INVISIBLE);
					txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
				} else {
					layoutVerifyRule.setVisible(View.VISIBLE);
					imgVipIconRule.setVisible(View.INVISIBLE);
					txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));
				}

				txtAge = ViewRule.instance();
				itemRule.addRule(R.id.txtAge, txtAge);
				// Age is shown with its unit only when positive; 0 or less leaves the text empty,
				// and height below works the same way.
				txtAge.setText(Integer.valueOf(item.getAge()) > 0 ? getResources().getString(R.string.txt_age_unit,
						item.getAge()) : "");

				txtHeight = ViewRule.instance();
				itemRule.addRule(R.id.txtHeight, txtHeight);
				txtHeight.setText(Integer.valueOf(item.getHeight()) > 0 ? getResources().getString(
						R.string.txt_height_unit, item.getHeight()) : "");

				txtCity = ViewRule.instance();
				itemRule.addRule(R.id.txtCity, txtCity);
				txtCity.setText(TextUtils.isEmpty(item.getWorkCity()) ? "" : item.getWorkCity());

				// vip 标记
				vipRule = ViewRule.instance();
				itemRule.addRule(R.id.viptag, vipRule);
				if (item.getIsVipUser() == 0) {
					vipRule.setVisible(View.GONE);
				} else {
					vipRule.setVisible(View.VISIBLE);
				}

				// 更多照片
				txtPhotoCount = ViewRule.instance();
				itemRule.addRule(R.id.txtPhopoCount, txtPhotoCount);
				// Example: 5 photos shows the formatted count, while 3 or fewer hides the label
				// but keeps its space (INVISIBLE).
				if (item.getPhotoCount() > MAX_ATTENTION_PHOTO_COUNT) {
					txtPhotoCount.setText(getString(R.string.txt_photoCount_unit, item.getPhotoCount()));
					txtPhotoCount.setVisible(View.VISIBLE);
				} else {
					txtPhotoCount.setVisible(View.INVISIBLE);
				}

				// 未读邮件
				unReadCount = ViewRule.instance();
				itemRule.addRule(R.id.txtUnReadCount, unReadCount);
				// INVISIBLE rather than GONE keeps the row layout the same whether or not there is
				// unread mail.
				if (item.isHasNotReadEmail()) {
					unReadCount.setVisible(View.VISIBLE);
				} else {
					unReadCount.setVisible(View.INVISIBLE);
				}

				txtTime = ViewRule.instance();
				itemRule.addRule(R.id.txtTime, txtTime);
				txtTime.setText(TextUtils.isEmpty(item.getAttentionTime()) ? "" : item
						.getAttentionTime());

				layoutItem = ViewRule.instance();
				itemRule.addRule(R.id.layoutItem, layoutItem);
				// The row and the avatar get separate listeners; onClick tells them apart by view
				// type.
				layoutItem.setOnClickListener(new ItemOnClickListener(item));
				layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
				
				imgPhoto.setOnClickListener(new ItemOnClickListener(item));
				// The raw item is kept on the rule set as its tag.
				itemRule.setTag(item);
				
				mItemRules.add(itemRule);
			}
		}

	}

	private class ItemOnClickListener implements OnClickListener {

		AttentionListBean.Item item;

		ItemOnClickListener(AttentionListBean.Item item) {
			this.item = item;
		};

		@Override
		public void onClick(View v) {
			// 头像打开资料页，其余打开信件
			if (v instanceof ImageView) {
				Intent intent = new Intent(MailAttentionFragment.this.getActivity(), ThridDataActivity.class);
				intent.putExtra("extra_user_id", item.getUserId());
				MailAttentionFragment.this.getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			} else {
				Intent intent = new Intent(MailAttentionFragment.this.getActivity(), MailContentActivity.class);
				intent.putExtra("extra_obj_member_id", item.getUserId());
				// Tells the mail screen whether this contact had unread mail when the list was
				// built.
				intent.putExtra("extra_request_unread_count", this.item.isHasNotReadEmail());
				intent.putExtra("extra_is_write_letter", false);
				MailAttentionFragment.this.getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				// Only the mail-opening path reports this analytics event.
				MobclickAgent.onEvent(MailAttentionFragment.this.getActivity(), "v2ContactsItemClick");
			}

		}
	}

	/**
	 * Public reset to page 1 with no pull needed; because mStartIndex is 0, the result replaces
	 * the current rows.
	 */
	public void autoRefresh() {
		mStartIndex = 0;
		mCurrentPageIndex = 1;
		mIsLastPage = false;
		findData();
	}

}
