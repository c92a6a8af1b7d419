/*
 * Shows a paged, pull-to-refresh list of member search results, from which the user can open a
 * profile, greet the visible members in one batch, or open the search settings screen. On a resume
 * with no criteria it requests the saved search settings (task 11), and that result starts a
 * criteria search (task 12). Account searches use task 13 and batch greetings use task 14, and all
 * results arrive in onTaskResult. The page counter, last-page flag and search mode are shared by
 * the list listeners, the task handler and a broadcast receiver. That receiver is registered when
 * the settings screen is opened and restarts the search at page 1 with the account or criteria it
 * sends back.
 */
package com.fentetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.SearchSettingActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.SearchBean;
import com.fentetix.task.bean.SearchGetSettingBean;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.LocationTools;
import com.fentetix.utility.Print;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * <p>搜索列表</P>
 */
public class SearchFragemnt extends BaseTaskFragment implements
	View.OnClickListener,
	PullToRefreshBase.OnPullEventListener<ListView>,
	PullToRefreshBase.OnRefreshListener<ListView>,
	PullToRefreshBase.OnLastItemVisibleListener{
	
	/**
	 * Action and extra names shared with the settings screen; SearchSettingTagAccountFragment
	 * broadcasts ACTION_BROADCAST_SEARCH_ACCOUNT with the account under EXTRA_SEARCH_ACCOUNT_DATA.
	 */
	public static final String ACTION_BROADCAST_SEARCH_ACCOUNT = "action_broadcast_search_account";
	public static final String EXTRA_SEARCH_ACCOUNT_DATA = "extra_search_account_data";
	public static final String ACTION_BROADCAST_SEARCH_BASE = "action_broadcast_search_base";
	public static final String EXTRA_SEARCH_BASE_DATA = "extra_search_base_data";
	public static final String EXTRA_IS_BASE_SEARCH = "extra_is_base_search";
	
	private static final String TAG = "SearchFragemnt";
	private static final boolean DEBUG = false;

	private PullToRefreshListView mListView;
	private BaseSimpleAdapter mAdapter;
	/**
	 * One ViewRuleSet per listed user, backing the adapter; rows are tagged with user ids, which
	 * the batch greeting collects.
	 */
	private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
	private View mLayoutEmpty;
	private ImageView mImgEmptyIcon;
	private TextView mTxtEmptyTitle;
	private TextView mTxtEmptyMsg;
	private Button mBtnEmpty;
	
	/**
	 * Null until criteria arrive from task 11 or a broadcast; while it is null, each onResume
	 * requests the settings again.
	 */
	private SearchGetSettingBean.SearchSettingBean mBaseSearchParams;
	private String mAccount;
	/**
	 * Selects requestSearchByBase when true, or requestAccountSearch with mAccount when false.
	 */
	private boolean mIsBaseSearch = true;
	
	/**
	 * Set when a search result arrives, so the next onResume calls onRefreshComplete once more.
	 */
	private boolean mIsRefreshComplate = false;//是否刷新完成
	/**
	 * Next page to request; 1 means the result replaces the list instead of appending, and it only
	 * advances after a page with data.
	 */
	private int mCurrentPageIndex = 1;//当前页数
	/**
	 * Set only by a user drag past the release threshold, which tells user pulls apart from
	 * startRefresh calls in onRefresh.
	 */
	private boolean mIsPullRefresh = false;//是否是拉动列表刷新
	/**
	 * Once true, onLastItemVisible stops requesting pages until a pull refresh or a broadcast
	 * resets it.
	 */
	private boolean mIsLastPage = false;//是否最后一页
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate over mItemRules, so a rebuilt view re-attaches the same adapter and
		// rows.
		mAdapter = new BaseSimpleAdapter(getActivity(), R.layout.common_list_item, mItemRules);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_list_fragment, null);
		
		findViews(view);
		setListeners();
		// Rows kept from an earlier view are still present, so the empty layout is hidden at once
		// instead of covering them.
		if (mItemRules != null && mItemRules.size() > 0) {
			invisibleEmptyLayout();
		}
		
	    return view;
	}
	
	private void findViews(View parentView) {
		mListView = (PullToRefreshListView) parentView.findViewById(R.id.list);
		mLayoutEmpty = parentView.findViewById(R.id.layoutEmpty);
		mImgEmptyIcon = (ImageView) parentView.findViewById(R.id.imgEmtpyLogo);
		mTxtEmptyTitle = (TextView) parentView.findViewById(R.id.txtEmtpyTitle);
		mTxtEmptyMsg = (TextView) parentView.findViewById(R.id.txtEmtpyMsg);
		mBtnEmpty = (Button) parentView.findViewById(R.id.btnEmtpy);
	}
	
	private void setListeners() {
		mListView.setAdapter(mAdapter);
		// Pulling works from the top only; further pages load through onLastItemVisible.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只刷新
		mListView.setOnRefreshListener(this);
		mListView.setOnPullEventListener(this);
		mListView.setOnLastItemVisibleListener(this);
	}
	
	/**
	 * 空页面显示
	 */
	private void visibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.VISIBLE);
		mTxtEmptyTitle.setText(R.string.alert_search_empty);
	}
	
	/**
	 * 空页面隐藏
	 */
	private void invisibleEmptyLayout() {
		mLayoutEmpty.setVisibility(View.GONE);
	}
	/**
	 * 标题栏显示
	 */
	public void onRefreshTitleBar(BaseActivity baseActivity) {
		super.onRefreshTitleBar(baseActivity);
		if(baseActivity != null) {
			baseActivity.visibleTitleBar();
			// The right title image routes to onClick, which opens the search settings.
			baseActivity.setRightImageView(R.drawable.ic_title_right_btn_search_setting, this);
			baseActivity.setTitleText(getResources().getStringArray(R.array.main_tabs_titles)[1]);
		}
	}
	
	public void onResume() {
		super.onResume();
		if(mIsRefreshComplate) {
			mIsRefreshComplate = false;
			mListView.onRefreshComplete();
		}
		// Starts the refresh animation and the settings request only while no criteria are known
		// and no refresh is running; once criteria are stored, resuming does not search again.
		if(mListView.getState() != PullToRefreshBase.State.REFRESHING && mBaseSearchParams == null) {
			mListView.startRefresh();
			requestSearchSettings();//开始查询条件获取条件请求
		}
		MobclickAgent.onPageStart(TAG);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	public void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}
	
	//*********************************************************************************************
	//*************************************列表监听******************************************************
	/**
	 * 下拉列表刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Print.d(TAG, "onRefresh-->" + mListView.getState() + ", mIsPullRefresh=" + mIsPullRefresh);
		// onRefresh also fires after startRefresh; only a user pull resets to page 1 and searches,
		// because programmatic refreshes have already issued their own request.
		if(mIsPullRefresh) {
			mCurrentPageIndex = 1;
			mIsLastPage = false;
			search();
		}
		mIsPullRefresh = false;
	}
	
	/**
	 * 上拉滚动加载
	 */
	@Override
	public void onLastItemVisible() {
		// Requests mCurrentPageIndex, which onTaskResult already advanced past the last loaded
		// page, and switches the footer to its loading style.
		if(!mIsLastPage) {
			search();
			mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, true);
		}
	}
	
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
        Print.d(TAG, "onPullEvent-->state =" + state + ", direction=" + direction);
        if (PullToRefreshBase.Mode.PULL_FROM_START == direction
        		&& PullToRefreshBase.State.RELEASE_TO_REFRESH == state) {
        	mIsPullRefresh = true;
		}
	}
	//*********************************************************************************************
	//*************************************点击事件******************************************************
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgTitleLeft://批量打招呼
			// Example: first visible position 3 and last visible 8 give endPos 7 and userCount 5,
			// covering positions 3 to 7.
			int startPos = mListView.getFirstVisiblePosition();
			int endPos =  mListView.getLastVisiblePosition() - 1;//去除列表中间刷新View
			final int userCount = endPos - startPos + 1;
			if(userCount <= 0) {
				getBaseActivity().showToast(R.string.txt_currentpage_no_user);
			} else {
				final StringBuilder users = new StringBuilder();
				for (int i = startPos; i <= endPos; i++) {
					// An index past the end of mItemRules throws, and the break keeps the ids
					// gathered so far.
					try {
						users.append(mItemRules.get(i).getTag());
						// Every id is followed by a comma, giving a string such as "a,b," with a
						// trailing comma.
						users.append(",");
					} catch (Exception e) {
						break;
					}
				}
				if(TextUtils.isEmpty(users.toString())) {
					getBaseActivity().showToast(R.string.txt_currentpage_no_user);
				} else {
					DialogTool.buildAlertDialog(getActivity(), R.drawable.ic_dialog_info,
							getString(R.string.alert_alert),
							getString(R.string.txt_currentpage_sayHi),
							getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getBaseActivity().showProgressDialog();
								// Sends the comma-joined ids as objMemberIds; case 14 of
								// onTaskResult closes the progress dialog.
								requestAsync(14, "email/say-batch-hi.do", 
										BaseBean.class, "objMemberIds", users.toString());
							}
						}, getString(R.string.btn_cancel), null).show();
				}
			}
			break;
			
		case R.id.imgTitleRight: //搜索
		case R.id.btnTitleRight:
			// Passes the current mode, account and criteria so the settings screen can prefill
			// them.
			Intent intent = new Intent(getBaseActivity(), SearchSettingActivity.class);
			intent.putExtra(EXTRA_IS_BASE_SEARCH, mIsBaseSearch);
			intent.putExtra(EXTRA_SEARCH_ACCOUNT_DATA, mAccount);
			intent.putExtra(EXTRA_SEARCH_BASE_DATA, mBaseSearchParams);
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			// Registration happens here, so a broadcast from the settings screen is received from
			// this point on.
			registerBroadcast();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both branches read mCurrentPageIndex, so callers set the page before calling.
	 */
	private void search() {
		if(mIsBaseSearch) {
			requestSearchByBase();
		} else {
			requestAccountSearch();
		}
	}
	/**
	 * 查询条件
	 */
	private void requestSearchSettings() {
		// Its result is handled in case 11 of onTaskResult, which then starts the criteria search.
		requestAsync(11, "search/get-setting.do",
				SearchGetSettingBean.class);
	}
	/**
	 * 基础查询
	 */
	private void requestSearchByBase() {
		// A flat list of alternating names and values; for example, only a minimum age on page 2
		// gives {"age1", min, "pageIndex", "2"}.
		ArrayList<String> searchList = new ArrayList<String>();
		if(mBaseSearchParams != null) {
			DataDictionaryDao dao = DataDictionaryDao.getInstance();
			// Dictionary-backed fields (gender, marriage, salary, education, avatar) are sent only
			// when DataDictionaryDao confirms the value under that type; free-text fields are sent
			// when non-empty.
			if(dao.verifyDataDictionaryKey("gender", mBaseSearchParams.getGender())) {
				searchList.add("gender");
				searchList.add(mBaseSearchParams.getGender());
			}
			if(!TextUtils.isEmpty(mBaseSearchParams.getAgeMin())) {
				searchList.add("age1");
				searchList.add(mBaseSearchParams.getAgeMin());
			}
			if(!TextUtils.isEmpty(mBaseSearchParams.getAgeMax())) {
				searchList.add("age2");
				searchList.add(mBaseSearchParams.getAgeMax());
			}
			if(!TextUtils.isEmpty(mBaseSearchParams.getWorkCity())) {
				searchList.add("workCity");
				searchList.add(mBaseSearchParams.getWorkCity());
			}
			if(dao.verifyDataDictionaryKey("marriage", mBaseSearchParams.getMarriage())) {
				searchList.add("marriage");
				searchList.add(mBaseSearchParams.getMarriage());
			}
			if(!TextUtils.isEmpty(mBaseSearchParams.getHeightMin())) {
				searchList.add("height1");
				searchList.add(mBaseSearchParams.getHeightMin());
			}
			if(!TextUtils.isEmpty(mBaseSearchParams.getHeightMax())) {
				searchList.add("height2");
				searchList.add(mBaseSearchParams.getHeightMax());
			}
			String salary = mBaseSearchParams.getSalary();
			if(dao.verifyDataDictionaryKey("salary", salary)) {
				searchList.add("salary");
				searchList.add(salary);
			}
			String education = mBaseSearchParams.getEducation();
			if(dao.verifyDataDictionaryKey("education", education)) {
				searchList.add("education");
				searchList.add(education);
			}
			// The dictionary type is "isAvatar", but the request parameter is named "avatar".
			if(dao.verifyDataDictionaryKey("isAvatar", mBaseSearchParams.getAvatar())) {
				searchList.add("avatar");
				searchList.add(mBaseSearchParams.getAvatar());
			}
		}
		// pageIndex is always appended, so with null criteria the request carries only the page.
		searchList.add("pageIndex");
		searchList.add(String.valueOf(mCurrentPageIndex));
		String[] params = searchList.toArray(new String[searchList.size()]);
		
		// True only for page 1, and passed to requestAsync alongside the parameters.
		boolean isFirstPage = mCurrentPageIndex == 1 ? true : false;
		requestAsync(12, "search/search.do", 
				SearchBean.class, isFirstPage , params);
	}
	/**
	 * 账号查询
	 */
	private void requestAccountSearch() {
		String[] params = {"pageIndex", String.valueOf(mCurrentPageIndex), 
				"identity", mAccount};
		requestAsync(13, "search/search-by-identity.do", 
				SearchBean.class, params);
	}
	
	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		// Every result except the settings result goes through the base handling first.
		if (taskKey != 11) {
			 super.onTaskResult(taskKey, bean);
		}
		
		switch (taskKey) {
		case 11://查询选项
			boolean isCloseRefresh = true;//请求完成是否结束刷新
			// On success with data, the criteria are stored and a search runs while the animation
			// is left for task 12 to end; success with null data searches nothing and ends the
			// refresh.
			if(bean.isStatusSuccess()) {
				SearchGetSettingBean localBean = (SearchGetSettingBean) bean;
				if(localBean.getData() != null) {
					mBaseSearchParams = localBean.getData();
					isCloseRefresh = false;//此处是比较特殊的，有可能刷新列表已经完成了，
										  //也就是说完成了请求搜索条件和刚启动时刷列表的两个操作
										  //那么此时本次列表刷新的请求已经发射，这里将不在实现动画效果
					requestSearchByBase();
				}
			} else {
				// A failed settings request still searches with whatever criteria are stored,
				// which is none on first load.
				requestSearchByBase();
			}
			if(isCloseRefresh) {
				mListView.onRefreshComplete();
			}
			break;
			
		case 12://基础查询
		case 13://账号查询
			// Both search kinds end the pull animation here.
			mListView.onRefreshComplete();
			mIsRefreshComplate = true;
			// A failed request switches the footer to its failed style; the list and page counter
			// stay unchanged.
			if(bean.isFailed()) {
				mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Failed, false);
			}
			// An end-page status also carries data; page 1 clears old rows first, so a refresh or
			// new criteria replace the list while later pages append to it.
			if(bean.isStatusSuccess() || bean.isStatusEndPage()) {
				if(mCurrentPageIndex == 1) mItemRules.clear();
				SearchBean localBean = (SearchBean) bean;
				if(localBean.getData() != null) {
					converListRule(localBean.getData());
					// Example: after page 1 loads the counter becomes 2, so the next
					// onLastItemVisible requests page 2.
					mCurrentPageIndex++;
					// The last page hides the loading row and sets mIsLastPage so scrolling stops
					// requesting.
					if(bean.isStatusEndPage()) {
						mIsLastPage = true;
						mAdapter.invisibleRefreshItem();
						mListView.setFooterDividersEnabled(true);
					} else {
						mAdapter.visibleRefreshItem();
						mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, false);
						mListView.setFooterDividersEnabled(false);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			// The empty layout is decided after every search result, failures included.
			if(mItemRules.size() == 0) {//当前显示的数据为空
				visibleEmptyLayout();
			} else {
				invisibleEmptyLayout();
			}
			break;

		case 14://批量打招呼
			// The progress dialog is always dismissed; a toast appears only on success.
			getBaseActivity().dismissProgressDialog();
			if(bean.isStatusSuccess()) {
				getBaseActivity().showToast(R.drawable.ic_toast_success, R.string.txt_sayhi_success);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将搜索结果转换为列表条目，已存在的用户跳过
	 * @param returnData
	 */
	private void converListRule(ArrayList<SearchBean.SearchItem> returnData) {
		// Builds one row per result; a row already contained in mItemRules under the same user id,
		// as ViewRuleSet compares them, is skipped so that overlapping pages add no duplicates.
		if(returnData != null) {
			int size = returnData.size();
			for (int i = 0; i < size; i++) {
				SearchBean.SearchItem item = returnData.get(i);
				ViewRuleSet itemRule = ViewRuleSet.buildViewRuleSet(item.getUserId());
				if(!mItemRules.contains(itemRule)) {
					ViewRule imgPhoto = ViewRule.instance();
					itemRule.addRule(R.id.imgPhoto, imgPhoto);
					String avatarUri = UrlTool.transformUrl(item.getAvatar(), FenteTix.avatarSmallType);
					// Any gender that StringTool.isMale rejects gets the female round avatar
					// style.
					if(StringTool.isMale(item.getGender())) {
						imgPhoto.setAvatar(new ViewRule.ImageLoadOption(getBaseActivity().getImageLolder(), avatarUri,
								getBaseActivity().getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE)));
					} else {
						imgPhoto.setAvatar(new ViewRule.ImageLoadOption(getBaseActivity().getImageLolder(), avatarUri,
								getBaseActivity().getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE)));
					}
					
					ViewRule txtNickNameRule = ViewRule.instance();
					itemRule.addRule(R.id.txtNickname, txtNickNameRule);
					ViewRule imgVipIconRule = ViewRule.instance();
					itemRule.addRule(R.id.viptag, imgVipIconRule);
					txtNickNameRule.setText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());//昵称
					if(item.getIsVipUser() == 0) {//非vip用户 display为4 不用隐藏，否则会引起昵称位置的变动
						imgVipIconRule.setVisible(View.INVISIBLE);
						txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
					} else {
						imgVipIconRule.setVisible(View.VISIBLE);
						txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));
					}
					
					ViewRule imgGold = ViewRule.instance();
					itemRule.addRule(R.id.imgGold, imgGold);
					imgGold.setVisible(item.getIsDiamondUser() == 0 ? View.GONE : View.VISIBLE);//钻石会员
					
					
					ViewRule imgPhone = ViewRule.instance();
					itemRule.addRule(R.id.imgPhone, imgPhone);
					imgPhone.setVisible(item.getIsVerifyMobile() == 0 ? View.GONE : View.VISIBLE);//绑定手机
					
					ViewRule txtAge = ViewRule.instance();
					itemRule.addRule(R.id.txtAge, txtAge);
					// An age or height of zero or less leaves the text empty.
					txtAge.setText(item.getAge() > 0 ? getResources().getString(R.string.txt_age_unit, 
							item.getAge()) : "");//年龄
					
					ViewRule txtHeight = ViewRule.instance();
					itemRule.addRule(R.id.txtHeight, txtHeight);
					txtHeight.setText(item.getHeight() > 0 ? getResources().getString(R.string.txt_height_unit, 
							item.getHeight()) : "");//身高
					
					ViewRule txtCity = ViewRule.instance();
					itemRule.addRule(R.id.txtCity, txtCity);
					txtCity.setText(TextUtils.isEmpty(item.getWorkCity()) ? "" : item.getWorkCity());//工作城市
					
					ViewRule txtLocation = ViewRule.instance();//距离
					itemRule.addRule(R.id.txtLocation, txtLocation);
					String distance = null;
					// Distance comes from the item's coordinates; a missing location or an empty
					// result hides the label with INVISIBLE, which keeps its space.
					if(item.getLocationInfo() != null) {
						distance = LocationTools.getDistance(
								item.getLocationInfo().getLongitude(), 
								item.getLocationInfo().getLatitude());
					}
					if(TextUtils.isEmpty(distance)) {
						txtLocation.setVisible(View.INVISIBLE);
					} else {
						txtLocation.setVisible(View.VISIBLE);
						txtLocation.setText(distance);
					}
					
					ViewRule txtPhotoCount = ViewRule.instance();
					itemRule.addRule(R.id.txtPhopoCount, txtPhotoCount);
					// The photo count label appears only above 3; for example, 4 is shown and 3 is
					// not.
					if(item.getPhotoCount() > 3) {
						txtPhotoCount.setText(getString(R.string.txt_photoCount_unit, item.getPhotoCount()));
						txtPhotoCount.setVisible(View.VISIBLE);
					} else {
						txtPhotoCount.setVisible(View.INVISIBLE);
					}
					
					ViewRule layoutItem = ViewRule.instance();
					itemRule.addRule(R.id.layoutSearchItem, layoutItem);
					layoutItem.setOnClickListener(new ItemOnClickListener(item.getUserId()));
					
					// The tag carries the user id that the batch greeting reads back.
					itemRule.setTag(item.getUserId());
					mItemRules.add(itemRule);
				}
			}
		}
	}
	/**
	 * <p>每项条目点击事件</P>
	 */
	private class ItemOnClickListener implements View.OnClickListener {
		/**
		 * Holds the row's user id; onClick opens ThridDataActivity with it under "extra_user_id"
		 * and logs an analytics event.
		 */
		String userId;
		ItemOnClickListener(String userId) {
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SearchFragemnt.this.getActivity(), ThridDataActivity.class);
			intent.putExtra("extra_user_id", this.userId);
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(SearchFragemnt.this.getActivity(), "v2ShowThirdDataFromSearch");
		}
	}
	
	/**
	 * Registers on the hosting activity; any exception from registering is ignored.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BROADCAST_SEARCH_ACCOUNT);
		filter.addAction(ACTION_BROADCAST_SEARCH_BASE);
		try {
			getActivity().registerReceiver(mMainBroadcastReceiver, filter);
		} catch (Exception e) {}
	}
	
	private void unregisterBroadcast() {
		try {
			// Android throws IllegalArgumentException for a receiver that was never registered,
			// for example when settings were never opened; the catch swallows it.
			getActivity().unregisterReceiver(mMainBroadcastReceiver);
		} catch (Exception e) {}
	}
	
	/**
	 * Both actions reset paging, set the mode, scroll to the top, start the animation and call
	 * search directly, since the startRefresh call does not search on its own; an empty account or
	 * null criteria are ignored.
	 */
	private BroadcastReceiver mMainBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				String action = intent.getAction();
				if(ACTION_BROADCAST_SEARCH_ACCOUNT.equals(action)) {
					String account = intent.getStringExtra(EXTRA_SEARCH_ACCOUNT_DATA);
					if(!TextUtils.isEmpty(account)) {
						mAccount = account;
						mCurrentPageIndex = 1;//查询id也需要分页
						mIsLastPage = false;
						mIsBaseSearch = false;
						if(mItemRules.size() > 0) mListView.setSelection(0);//TO_TOP
						mListView.startRefresh();
						search();
					} 
				} else if(ACTION_BROADCAST_SEARCH_BASE.equals(action)) {
					SearchGetSettingBean.SearchSettingBean searchParams = (SearchGetSettingBean.SearchSettingBean) 
							intent.getSerializableExtra(EXTRA_SEARCH_BASE_DATA);
					if(searchParams != null) {
						mBaseSearchParams = searchParams;
						mCurrentPageIndex = 1;
						mIsLastPage = false;
						mIsBaseSearch = true;
						if(mItemRules.size() > 0) mListView.setSelection(0);//TO_TOP
						mListView.startRefresh();
						search();
					}
				}
			}
		}
	};
	
}
