/*
 * Shows recommended users in a ViewPager, one page per user, with a placeholder entry kept as the
 * last page. Selecting the placeholder requests the next server page (task 10). onTaskResult hands
 * the list to handleMessage, and eliminateEmpty merges it into mData and appends the placeholder
 * again. Buttons and taps send greeting (29), follow (23) and unfollow (24) requests, or open a
 * profile; each result comes back through onTaskResult by task key. A sale banner (75), a game ad
 * WebView (611) with a stored show time, and a one-time automatic greeting prompt (202) share the
 * same flow. mData, mCurrentPosition, attUserId, sayHiUserId and the mLoad* views captured from
 * the placeholder page are the state those paths share.
 */
package com.fentetix.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.Html5Activity;
import com.fentetix.activity.SaleActivity;
import com.fentetix.activity.ServicePriceActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.ActivityTipBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.GameAdShowableBean;
import com.fentetix.task.bean.RecommendBean;
import com.fentetix.task.bean.SayHiInterceptBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DateUtil;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.LocationTools;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.SayHiIntercept;
import com.fentetix.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and touch listener and as the Callback of handler. Message 1 merges a
 * loaded list and message 2 may show the VIP dialog.
 */
public class RecommendFragment extends BaseTaskFragment implements
		View.OnClickListener, View.OnTouchListener,Handler.Callback {
	private final static boolean DEBUG = true;
	private final static String TAG = "RecommendFragment";

	private ViewPager mViewPager;
	private ImagePagerAdapter mImagePagerAdapter;
	/**
	 * Starts at -1 and onCreate sets it to 0. eliminateEmpty treats -1 as "no page selected yet".
	 */
	private int mCurrentPosition = -1;
	/**
	 * Backs the pager adapter one to one. After each merge the placeholder mLoadPageItem is its
	 * last element.
	 */
	private ArrayList<RecommendBean.Recommended> mData = new ArrayList<RecommendBean.Recommended>();
	/**
	 * Found in mData with equals to tell the loading page from a real user.
	 */
	private RecommendBean.Recommended mLoadPageItem;
	/**
	 * Incremented before each request, so the first request sends pageIndex 1 and the next sends
	 * 2.
	 */
	private int mIndexPage = 0;
	/**
	 * Taken only from the first successful or end-page response, while it is still 0.
	 */
	private int mPageCount = 0;
	/**
	 * Reset in onCreateView so that the next onResume refreshes the title bar once for the new
	 * view.
	 */
	private boolean mIsInitTitleBar = false;
	/**
	 * Used for the delayed toast fade-out and the delayed page advance; handler, the Callback
	 * handler, is a separate object.
	 */
	private Handler mUiHandler = new Handler();
	private View mToast;
	private ImageView mBtnWriteEmail;
	private Animation mToastAnimiationIn;
	private Animation mToastAnimitionOut;
	private View mBtnSayHi;
	private View mLoadView;
	ViewGroup mRootView;
	// 加注操作的用户ID
	private String attUserId;
	// 打招呼操作的用户ID
	private String sayHiUserId;
	private View layoutSale;
	private ImageView imgIcon;
	private ImageView imgClose;
	private ActivityTipBean tipBean;
	private TextView txtProcess;
	private TextView txtSaleDetail;
	private View layoutAutoSayHiAd;
	private View imgCloseAutoSayHiAd;
	private View layoutBannerGame;
	private WebView webviewGame;
	private ProgressBar loadingGame;
	private View interceptGame;

	/**
	 * Loading is page-driven: only selecting the placeholder page triggers a new request.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			Print.d(TAG, "--->onPageSelected position=" + arg0);
			mCurrentPosition = arg0;
			// If the placeholder page is selected, the loading view is shown and the next page is
			// requested. Otherwise the follow button is synced to that user's isAttention.
			if (mLoadPageItem.equals(mData.get(mCurrentPosition))) {
				mLoadView.setVisibility(View.VISIBLE);
				queryRecommend();
			} else {
				mLoadView.setVisibility(View.GONE);
				// 刷新当前加注按钮
				refreshAttScroll(mData.get(mCurrentPosition));
			}

			// Any page past the first counts as interaction and permanently hides the automatic
			// greeting prompt.
			if (arg0 > 0)
				invisibleAutoSayHiAd();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Print.d(TAG, "--->onPageScrollStateChanged state=" + arg0);
		}

	};

	/**
	 * The placeholder is added and the first request is issued before any view exists.
	 * onTaskResult only posts the merge once mImagePagerAdapter exists, and that is created in
	 * onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Print.d(TAG, "onCreate");
		mLoadPageItem = createLoadItem();
		mData.add(mLoadPageItem);
		mCurrentPosition = 0;
		queryRecommend();

		// Fade-in lasts 200 ms. The 500 ms fade-out keeps its final zero alpha through
		// setFillAfter, so the toast stays invisible while its visibility is still VISIBLE.
		mToastAnimiationIn = new AlphaAnimation(0.0f, 1.0f);
		mToastAnimiationIn.setDuration(200);

		mToastAnimitionOut = new AlphaAnimation(1.0f, 0.0f);
		mToastAnimitionOut.setDuration(500);
		mToastAnimitionOut.setFillAfter(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter's constructor calls getActivity(), so it must be built while the fragment is
		// attached.
		mImagePagerAdapter = new ImagePagerAdapter();
		mRootView = (ViewGroup) inflater.inflate(
				R.layout.recommend_fragment_layout, null);
		findViews();
		setListeners();
		mIsInitTitleBar = false;

		// 显示当前状态跳转的提示
		boolean showGuide = SPTool.getBoolean("KEY_RECOMMEND_GUIDE_1",
				false);
		// The guide overlay is shown until the user taps it once; the tap stores the flag so later
		// views skip it.
		if (!showGuide) {
			final View layoutGuide = mRootView.findViewById(R.id.layoutGuide);
			layoutGuide.setVisibility(View.VISIBLE);
			layoutGuide.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutGuide.setVisibility(View.GONE);
					SPTool.put("KEY_RECOMMEND_GUIDE_1", true);
				}
			});
		}

		Print.d(TAG, "--->onCreateView hashCode=" + mRootView.hashCode()
				+ ", mViewPager hashCode=" + mViewPager.hashCode());
		return mRootView;
	}

	private void findViews() {
		mBtnSayHi = mRootView.findViewById(R.id.btnSayHi);
		mBtnWriteEmail = (ImageView) mRootView.findViewById(R.id.btnWriteEmail);
		// Only non-male accounts get the follow image here. refreshAttOnDataLoad also returns
		// early for male accounts.
		if (!StringTool.isMale(FenteTix.loginAccount.getGender())) {
			mBtnWriteEmail
					.setImageResource(R.drawable.bg_recommend_att_selector);
		}
		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPagerPhoto);
		mLoadView = mRootView.findViewById(R.id.loadView);
		mToast = mRootView.findViewById(R.id.layoutToast);
		mToast.setVisibility(View.GONE);

		layoutSale = mRootView.findViewById(R.id.layoutSale);
		imgIcon = (ImageView) mRootView.findViewById(R.id.imgIcon);
		imgClose = (ImageView) mRootView.findViewById(R.id.imgClose);
		txtProcess = (TextView) mRootView.findViewById(R.id.txtProcess);
		txtSaleDetail = (TextView) mRootView.findViewById(R.id.txtSaleDetail);

		layoutAutoSayHiAd = mRootView.findViewById(R.id.layoutAutoSayHiAd);
		imgCloseAutoSayHiAd = mRootView.findViewById(R.id.imgCloseAutoSayHiAd);

		layoutBannerGame = mRootView.findViewById(R.id.layoutBannerGame);
		webviewGame = (WebView) mRootView.findViewById(R.id.webviewGame);
		loadingGame = (ProgressBar) mRootView.findViewById(R.id.loadingGame);
		interceptGame = mRootView.findViewById(R.id.interceptGame);
		// Hides the game ad's progress bar once the page reports 100 percent.
		webviewGame.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100)
					loadingGame.setVisibility(View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
		WebSettings s = webviewGame.getSettings();
		s.setJavaScriptEnabled(true);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setAllowFileAccess(true); // 设置可以访问文件
		s.setDefaultTextEncodingName("UTF-8"); // 设置文本编码
		s.setLoadWithOverviewMode(true);
		s.setUseWideViewPort(true);
		s.setSupportZoom(true);
		s.setBuiltInZoomControls(true);
		s.setDomStorageEnabled(true);
		s.setDomStorageEnabled(true);
	}

	private void setListeners() {
		mViewPager.setAdapter(mImagePagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Keeps up to six pages alive on each side of the current one. The placeholder page is
		// often instantiated ahead of time, and its views are captured into the mLoad* fields.
		mViewPager.setOffscreenPageLimit(6);
		mBtnSayHi.setOnClickListener(this);
		mBtnWriteEmail.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		layoutSale.setOnClickListener(this);
		layoutAutoSayHiAd.setOnClickListener(this);
		imgCloseAutoSayHiAd.setOnClickListener(this);
		interceptGame.setOnClickListener(this);
		// handler is created only here, after the views exist, which matches the adapter check in
		// case 10 of onTaskResult.
		handler = new Handler(this);
	}

	/**
	 * 刷新系统自动打招呼提示
	 * 
	 * @return 是否显示打招呼状态
	 */
	private boolean refreshAutoSayHiAd() {
		// Both branches hide the prompt. The result is true only on the call that first finds the
		// per-user flag unset, and that call also sets the flag.
		boolean result = false;
		// 是否已经显示过系统自动打招呼提示
		boolean autoSayHiShowen = SPTool.getBoolean(
				SPTool.getUserIdAppKey("auto_say_hi_showen"), false);
		if (!autoSayHiShowen) {
			SPTool.put(SPTool.getUserIdAppKey("auto_say_hi_showen"), true);
			layoutAutoSayHiAd.setVisibility(View.GONE);
			result = true;

			// 判断如果上次未处于验证请求成功的状态下，再请求一次允许系统处理。
			boolean autoSayHiRequest = SPTool.getBoolean(
					SPTool.getUserIdAppKey("auto_say_hi_agree_request"), false);
			// Sends task 202 with status 1 unless an earlier 202 success stored
			// auto_say_hi_agree_request.
			if (!autoSayHiRequest) {
				// 调用接口，默认设置为允许
				requestAsync(202,
						"user/change-usersetting.do", BaseBean.class, new String[] {
								"status", "1" });
			}
		} else {
			layoutAutoSayHiAd.setVisibility(View.GONE);
		}

		return result;
	}

	private void invisibleAutoSayHiAd() {
		// The flag is stored first, so the refresh that follows sees it set, takes its else
		// branch, hides the prompt and sends no request.
		SPTool.put(SPTool.getUserIdAppKey("auto_say_hi_showen"), true);
		refreshAutoSayHiAd();
	}

	/**
	 * 刷新当前活动
	 */
	private void refreshSaleTip() {
		// The banner needs a successful tip with non-empty content; a null tipBean, as after
		// closing, hides it.
		if (tipBean != null && tipBean.isStatusSuccess()
				&& !TextUtils.isEmpty(tipBean.getContent())) {
			layoutSale.setVisibility(View.VISIBLE);
			// Tips whose type is not "1" hide the icon and the action text. Nothing here makes
			// them visible again, so their visible state comes from the layout.
			if (!"1".equals(tipBean.getActivityType())) {
				imgIcon.setVisibility(View.GONE);
				txtProcess.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(tipBean.getBtnTxt()))
				txtProcess.setText(tipBean.getBtnTxt());
			else
				txtProcess.setVisibility(View.GONE);
			txtSaleDetail.setText(tipBean.getContent());
		} else {
			layoutSale.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutAutoSayHiAd:
			invisibleAutoSayHiAd();
			break;
		// After the user confirms, sends task 202 with status 0 and hides the prompt.
		case R.id.imgCloseAutoSayHiAd:
			// 询问并关闭当前设置
			DialogTool.buildAlertDialog(getActivity(), 0,
					getString(R.string.alert_alert),
					getString(R.string.auto_say_close_alert),
					getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestAsync(
									202,
									"user/change-usersetting.do", BaseBean.class,
									new String[] { "status", "0" });
							invisibleAutoSayHiAd();
						}
					}, getString(R.string.btn_cancel),null).show();
			break;
		// Opens the game page only when case 611 has stored a game URL. The banner is hidden and
		// the show time is pushed out either way.
		case R.id.interceptGame:
			if (!TextUtils.isEmpty(showGameUrl)) {
				Intent intent = new Intent(getActivity(), Html5Activity.class);
				intent.putExtra("extra_data2",
						getString(R.string.txt_me_game));
				intent.putExtra("extra_data", showGameUrl);
				getBaseActivity().gotoActivity(intent,
						BaseActivity.ActivityAnim.ENTER_LEFT);
			}
			hideGameAd();
			break;
		// Stores today's date so that onResume does not request task 75 again until the date
		// changes.
		case R.id.imgClose:
			SPTool.put(SPTool.getUserIdAppKey("key_sale_close_date"),
					CommonTool.getCurrentDate());
			tipBean = null;
			refreshSaleTip();
			break;
		case R.id.btnNext:
			mViewPager.setCurrentItem(mCurrentPosition + 1, true);
			invisibleAutoSayHiAd();
			break;
		// Greets only a real user: not the placeholder and with a non-empty id. sayHiUserId keeps
		// the target for the failure tips in case 29.
		case R.id.btnSayHi:
			if (mLoadPageItem != null
					&& !mLoadPageItem.equals(mData.get(mCurrentPosition))
					&& !TextUtils.isEmpty(mData.get(mCurrentPosition).getUserId())) {
				sayHiUserId = mData.get(mCurrentPosition).getUserId();
				getBaseActivity().showProgressDialog();
				requestAsync(
						29,
						"email/say-user-hi.do",
						SayHiInterceptBean.class,
						new String[] {
								"objMemberId",
								mData.get(mCurrentPosition).getUserId(),
								"newSendEmailLimit", "1" });
				MobclickAgent.onEvent(getActivity(), "v2ClickSayHi");
				if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
					MobclickAgent.onEvent(getActivity(), "v2ClickSayHiMale");
				} else {
					MobclickAgent.onEvent(getActivity(), "v2ClickSayHiFemale");
				}
			}
			// The prompt is hidden even when no greeting was sent.
			invisibleAutoSayHiAd();
			break;
		// An already followed user (isAttention 1) gets a confirm dialog that leads to unfollow
		// task 24; otherwise task 23 follows. attUserId keeps the target so the result can be
		// matched after a swipe.
		case R.id.btnWriteEmail:
			if (!(mData == null || mCurrentPosition >= mData.size() || mData
					.get(mCurrentPosition) == null)) {
				attUserId = mData.get(mCurrentPosition).getUserId();
				if (mData.get(mCurrentPosition).getIsAttention() == 1) {
					showAttachDialog();
				} else {
					getBaseActivity().showProgressDialog();
					requestAsync(23,
							"user/attention-add.do", BaseBean.class,
							new String[] { "userId", attUserId });
					MobclickAgent.onEvent(getActivity(), "v2ClickRecommendAtt");
				}
				invisibleAutoSayHiAd();
			}
			break;
		// Only type "1" tips that have a detail id open SaleActivity.
		case R.id.layoutSale:
			if (tipBean != null
					&& "1".equals(tipBean.getActivityType())
					&& !TextUtils.isEmpty(tipBean.getActivityDetailId())) {
				Intent intent = new Intent(getActivity(), SaleActivity.class);
				intent.putExtra("extra_activity_type",
						tipBean.getActivityType());
				intent.putExtra("extra_activity_detail_id",
						tipBean.getActivityDetailId());
				getBaseActivity().gotoActivity(intent,
						BaseActivity.ActivityAnim.ENTER_LEFT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据userid刷新加注状态
	 * @param isAtt
	 */
	private void refreshAttComplate(boolean isAtt) {
		// attUserId is searched in all of mData, because the user may have swiped while the
		// request ran. Only a matching entry is changed, and the button is updated only if that
		// entry is on screen.
		RecommendBean.Recommended recommendItem = mData.get(mCurrentPosition);
		if (!TextUtils.isEmpty(attUserId) && recommendItem != null) {
			
			if (!attUserId.equals(recommendItem.getUserId())) {
				for (RecommendBean.Recommended r : mData) {
					if (attUserId.equals(r.getUserId())) {
						recommendItem = r;
						break;
					}
				}
				
			}
			
			// If no entry matches attUserId, recommendItem is still the current page's entry, this
			// check fails and nothing changes.
			if (attUserId.equals(recommendItem.getUserId())) {
				recommendItem.setIsAttention(isAtt ? 1 : 0);
				if (recommendItem == mData.get(mCurrentPosition))
					refreshAttButton(isAtt);
			}
		}
	}

	/**
	 * 刷新加注按钮状态
	 * @param item
	 */
	private void refreshAttScroll(RecommendBean.Recommended item) {
		// Maps isAttention == 1 to the followed image; any other value shows the unfollowed one.
		refreshAttButton(item.getIsAttention() == 1);
	}

	/**
	 *  加载完成数据后主动刷新加注状态
	 */
	private void refreshAttOnDataLoad(RecommendBean.Recommended item){
		// Male accounts return at once, so their button image is left unchanged.
		if (StringTool.isMale(FenteTix.loginAccount.getGender()))
			return ;
		RecommendBean.Recommended recommendItem = mData.get(mCurrentPosition);
		// Refreshes only when the first newly added user now sits at the current position, as
		// happens when the placeholder page was on screen during the load.
		if (recommendItem != null && item != null && item.getUserId().equals(recommendItem.getUserId())) {
			refreshAttButton(recommendItem.getIsAttention() == 1);
		}
	} 
	
	private void refreshAttButton(boolean atted) {
		if (atted) {
			mBtnWriteEmail
					.setImageResource(R.drawable.bg_recommend_atted_selector);
		} else {
			mBtnWriteEmail
					.setImageResource(R.drawable.bg_recommend_att_selector);
		}
	}

	/**
	 * 刷新昵称、距离等信息
	 * @param recommendedItem
	 */
	private void refreshRecommendItem(RecommendBean.Recommended recommendedItem) {
		// Fills the captured placeholder page views with the user that took the placeholder's
		// position. All three captured text and VIP views must be present.
		if (recommendedItem != null && mLoadNickname != null
				&& mLoadDistance != null && mLoadVip != null) {
			mLoadNickname.setText(TextUtils.isEmpty(recommendedItem
					.getNickname()) ? "" : recommendedItem.getNickname());
			mLoadVip.setVisibility(recommendedItem.getIsVipUser() == 0 ? View.GONE
					: View.VISIBLE);
			String distance = "";
			if (recommendedItem.getLocationInfo() != null) {
				distance = LocationTools.getDistance(recommendedItem
						.getLocationInfo().getLongitude(), recommendedItem
						.getLocationInfo().getLatitude());
			}
			if (TextUtils.isEmpty(distance)) {
				mLoadDistance.setVisibility(View.GONE);
			} else {
				mLoadDistance.setText(distance);
				mLoadDistance.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefreshTitleBar(BaseActivity activity) {
		super.onRefreshTitleBar(activity);
		if (activity != null) {
			activity.visibleTitleBar();
			// The title is the first entry of main_tabs_titles.
			activity.setTitleText(getResources().getStringArray(
					R.array.main_tabs_titles)[0]);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Print.d(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Print.d(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Print.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Print.d(TAG, "onResume mCurrentPosition=" + mCurrentPosition);
		// Refreshes the title bar once after each onCreateView.
		if (!mIsInitTitleBar) {
			mIsInitTitleBar = true;
			onRefreshTitleBar(getBaseActivity());
		}

		String currentDate = CommonTool.getCurrentDate();
		String cloaseDate = SPTool.getString(
				SPTool.getUserIdAppKey("key_sale_close_date"), "");
		// The sale tip is requested while it is not closed for today and none is loaded. Otherwise
		// the game ad is requested if its time window allows. Case 75 can still request the game
		// ad after a tip that has no content.
		if (!currentDate.equals(cloaseDate) && tipBean == null) {
			requestAsync(75,
					"activity/activity-tip.do", ActivityTipBean.class);
		} else if(checkGameAdShowable()){
			requestAsync(611, "game/show-guanggao.do", 
					GameAdShowableBean.class, new String[]{"page","1"});
		}
		
		refreshSaleTip();
		// Guards the index before syncing the follow button to the current page.
		if (mData.size() > mCurrentPosition) {
			RecommendBean.Recommended recommended = mData
					.get(mCurrentPosition);
			refreshAttScroll(recommended);
		}
		
		// Starts page tracking in Umeng analytics; onPause ends it.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
		Print.d(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the root's children and clears the image loader's memory cache to free the page
		// bitmaps.
		if (mRootView != null) {
			Print.d(TAG, "--->onDestroyView hashCode=" + mRootView.hashCode());
			Print.d(TAG, "--->mRootView size=" + mRootView.getChildCount());
			mRootView.removeAllViews();
			mRootView = null;
		}
		Print.d(TAG, "--->mViewPager size=" + mViewPager.getChildCount()
				+ ", mViewPager hashCode=" + mViewPager.hashCode());
		getBaseActivity().getImageLolder().clearMemoryCache();
		Print.d(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Print.d(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Print.d(TAG, "onDetach");
	}

	private void queryRecommend() {
		mIndexPage++;
		// loadFirst is true only for page 1 and is passed through to requestAsync.
		boolean loadFirst = mIndexPage == 1;
		requestAsync(10,
				"recommend/index.do", RecommendBean.class, loadFirst,
				new String[] { "pageIndex", String.valueOf(mIndexPage) });
	}

	/**
	 * Toast Design
	 * 
	 * @param iconResId
	 * @param text
	 */
	private void showToast(int iconResId, String text) {
		// Does nothing without a positive icon resource and non-empty text.
		if (iconResId <= 0 || TextUtils.isEmpty(text))
			return;

		TextView txt = (TextView) mToast.findViewById(R.id.toast_msg);
		txt.setText(text);

		ImageView img = (ImageView) mToast.findViewById(R.id.toast_icon);
		img.setImageResource(iconResId);

		mToast.setVisibility(View.VISIBLE);
		// The fade-in is cancelled before it starts, so a toast shown again restarts it. The
		// fade-out begins 400 ms later, while the 200 ms fade-in has long finished.
		mToastAnimiationIn.cancel();
		mToast.startAnimation(mToastAnimiationIn);

		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mToastAnimitionOut.cancel();
				mToast.startAnimation(mToastAnimitionOut);
			}
		}, 400);
	}

	/**
	 * Reads mCurrentPosition when the Runnable runs 600 ms later, not when it is posted.
	 */
	private void sayHiSuccessMoveToNext() {
		// 打招呼成功后自动滑到下一个
		try {
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mViewPager.setCurrentItem(mCurrentPosition + 1, true);
				}
			}, 600);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskResult(int taskKey, BaseBean baseBean) {
		super.onTaskResult(taskKey, baseBean);

		// Keys match the requestAsync calls: 10 list, 29 greeting, 23 follow, 24 unfollow, 75 sale
		// tip, 202 greeting setting, 611 game ad.
		switch (taskKey) {
		case 10:
			// An end-page status is handled like success so that the last page's data is still
			// merged.
			if (baseBean.isStatusEndPage() || baseBean.isStatusSuccess()) {
				RecommendBean bean = (RecommendBean) baseBean;
				ArrayList<RecommendBean.Recommended> data = bean.getData();
				if (mPageCount == 0) {
					mPageCount = bean.getPageCount();
				}
				if (bean.getData() != null) {
					if (mLoadView != null
							&& mLoadView.getVisibility() == View.VISIBLE) {
						mLoadView.setVisibility(View.GONE);
					}

					// The list is sent as message 1 to handler, so eliminateEmpty runs from
					// handleMessage. No message is sent when the adapter is not yet created or the
					// list is empty.
					if (mImagePagerAdapter != null && data != null
							&& data.size() > 0) {
						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
			break;
		case 29:
			getBaseActivity().dismissProgressDialog();
			if (baseBean.isStatusSuccess()) {
				showToast(R.drawable.ic_toast_success,
						getString(R.string.txt_sayhi_success));
			} else if (baseBean.isFailed()) {
				//打招呼状态处理
				SayHiInterceptBean bean = (SayHiInterceptBean) baseBean;
				// The target is the user the greeting request was sent for.
				final String sayHiObjectId = sayHiUserId;
				SayHiIntercept sayHiIntercept = new SayHiIntercept(getBaseActivity());
				// Interception tips are shown only for male accounts whose failure response
				// carries data.
				if (StringTool.isMale(FenteTix.loginAccount.getGender()) && bean != null
						&& bean.getData() != null) {
					String maleSayHiDate = SPTool.getString(
							SPTool.getUserIdAppKey("key_male_say_hi_date"), "");
					// A tip on the same day always uses showSayHiTips(0). Otherwise today's date
					// is stored and the tip is chosen from the flags. For example, picture 1,
					// nickname 1 and not VIP gives 4 with the target id; picture 0 with nickname 1
					// gives 2.
					if (!StringTool.isEmpty(maleSayHiDate)&&CommonTool.getCurrentDate().equals(maleSayHiDate))
						sayHiIntercept.showSayHiTips(0);
					else {
						SPTool.put(
								SPTool.getUserIdAppKey("key_male_say_hi_date"),
								CommonTool.getCurrentDate());
						if (bean.getData().getHasPicture() == 1) {
							if (bean.getData().getHasNickName() == 1) {
								if (bean.getData().getIsVip() != 1) {
									sayHiIntercept.showSayHiTips(4,
											sayHiObjectId);
								}else {
									sayHiIntercept.showSayHiTips(0);
								}
							} else
								sayHiIntercept.showSayHiTips(1);
						} else {
							if (bean.getData().getHasNickName() == 1)
								sayHiIntercept.showSayHiTips(2);
							else
								sayHiIntercept.showSayHiTips(3);
						}
					}
				}
			}
			// Runs after every greeting result, success or failure, so the pager always moves on.
			sayHiSuccessMoveToNext();
			break;
		case 23:
			getBaseActivity().dismissProgressDialog();
			// After a successful follow, message 2 may show the VIP dialog, and a broadcast tells
			// other screens that profile data changed.
			if (baseBean.isStatusSuccess()) {
				if (!TextUtils.isEmpty(baseBean.getMsg()))
					showToast(R.drawable.ic_toast_success, baseBean.getMsg());

				// 更新当前显示状态
				refreshAttComplate(true);
				// The current page's entry is marked only when it is the user that was followed.
				if (attUserId != null && attUserId.equals(mData.get(mCurrentPosition).getUserId()))
					mData.get(mCurrentPosition).setIsAttention(1);
				handler.sendEmptyMessage(2);
				getActivity().sendBroadcast(
						new Intent("action_user_profile_change"));
			}
			break;
		case 24:
			getBaseActivity().dismissProgressDialog();
			// Unfollow mirrors case 23 but sends no VIP message and uses the activity's own toast.
			if (baseBean.isStatusSuccess()) {
				if (!TextUtils.isEmpty(baseBean.getMsg()))
					getBaseActivity().showToast(baseBean.getMsg());

				// 更新当前显示状态
				if (attUserId != null && attUserId.equals(mData.get(mCurrentPosition).getUserId()))
					mData.get(mCurrentPosition).setIsAttention(0);
				refreshAttComplate(false);
				getActivity().sendBroadcast(
						new Intent("action_user_profile_change"));
			}
			break;
		case 75:
			// tipBean is kept even on failure. onResume only requests while tipBean is null, so a
			// failed tip is not retried for this fragment instance.
			tipBean = (ActivityTipBean) baseBean;
			if (baseBean.isStatusSuccess()) {
				refreshSaleTip();
				if (!TextUtils.isEmpty(tipBean.getContent())) {
					MobclickAgent.onEvent(getActivity(), "v2RecommondSaleBannerShow");
				}
			} 
			
			/**
			 * 游戏广告判断，！活动广告
			 */
			if (!((baseBean.isStatusSuccess() && !TextUtils.isEmpty(tipBean.getContent())))&&checkGameAdShowable()) {
				requestAsync(611, "game/show-guanggao.do", 
						GameAdShowableBean.class, new String[]{"page","1"});
			}
			break;
		case 202:
			// Marks the greeting setting as sent, which stops refreshAutoSayHiAd from sending it
			// again.
			if (baseBean.isStatusSuccess()) {
				// 标记已经处理成功
				SPTool.put(SPTool.getUserIdAppKey("auto_say_hi_agree_request"),
						true);
			}
			break;
		case 611:
			// A game ad needs showGame 1 and both URLs. The game URL is kept for the interceptGame
			// click, and the ad URL is loaded into the WebView.
			if (baseBean.isStatusSuccess()) {
				GameAdShowableBean b = (GameAdShowableBean)baseBean;
				if (b.getData().getShowGame() == 1 && !TextUtils.isEmpty(b.getData().getGameUrl()) 
						&& !TextUtils.isEmpty(b.getData().getAdUrl())) {
					showGameUrl = b.getData().getGameUrl();
					loadGameAd(b.getData().getAdUrl());
				}
			}
			break;
		}
	}

	/**
	 * Returns true when the stored time, kept under a key built from the user id, falls on the
	 * same day as now by DateUtil.isSameDay. Otherwise it stores now and returns false, so the VIP
	 * dialog appears at most once per such day.
	 */
	private boolean isTheSameDay(){
		long currentTimeMillis = System.currentTimeMillis();
		long lastRequestDatelong = SPTool.getLong(SPTool.getUserIdAppKey(FenteTix.loginAccount.getUserId()), 0);
		if (DateUtil.isSameDay(currentTimeMillis, lastRequestDatelong)) {
			return true;
		}else {
			SPTool.put(SPTool.getUserIdAppKey(FenteTix.loginAccount.getUserId()), currentTimeMillis);
			return false;
		}
	}
	
	/**
	 * Confirming sends unfollow task 24 for attUserId, the user chosen when the button was
	 * clicked.
	 */
	private void showAttachDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.alert_alert)
				.setMessage(R.string.alert_attach_msg)
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getBaseActivity().showProgressDialog();
								requestAsync(
										24,
										"user/attention-delete.do",
										BaseBean.class, new String[] { "userId",
												attUserId });
							}
						});
		builder.create().show();
	}

	/**
	 * The positive button opens the VIP purchase page; both buttons close the dialog.
	 */
	private void showVipDialog(int titleResourceId, int msgResouceId) {
		MobclickAgent.onEvent(getActivity(), "v2VipDialogShowCount");
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(titleResourceId)
				.setMessage(msgResouceId)
				.setNegativeButton(R.string.vip_dialog_cancle_txt,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton(R.string.vip_dialog_ok_txt,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								goPayVipPage();
								dialog.cancel();
							}
						});
		builder.create().show();
	}
	
	private void goPayVipPage() {
		MobclickAgent.onEvent(getActivity(), "v2VipClickCount");
		Intent intent = new Intent(getActivity(), ServicePriceActivity.class);
		intent.putExtra("extra_service_type", 2);
		intent.putExtra("extra_service_from", 0);
		getBaseActivity().gotoActivity(intent,
				BaseActivity.ActivityAnim.ENTER_LEFT);
	}
	
	/**
	 * The placeholder has user id "loadItem" and no avatar, so eliminateEmpty's first loop drops
	 * it before new users are appended.
	 */
	private RecommendBean.Recommended createLoadItem() {
		RecommendBean.Recommended recommended = new RecommendBean.Recommended();
		recommended.setUserId("loadItem");
		return recommended;
	}

	/**
	 * Shows the spinner while the large avatar loads. An out-of-memory failure clears the loader's
	 * memory cache.
	 */
	private void loadImageView(final ImageView imageView,
			final ProgressBar spinner, RecommendBean.Recommended recommended) {
		getBaseActivity().getImageLolder().displayImage(
				UrlTool.transformUrl(recommended.getAvatar(),
						FenteTix.avatarLargeType),
				imageView,
				getBaseActivity().getImageOptions(
						ImageOptionsManager.ImageOptionsStyle.AVATAR_RECOMMEND),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the spinner is hidden only when a FailReason is supplied.
						if (failReason != null) {
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								if (getBaseActivity() != null)
									getBaseActivity().getImageLolder()
											.clearMemoryCache();
								break;
							default:
								break;
							}
							Print.e(TAG, imageUri);
							if (spinner != null)
								spinner.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Builds one page per mData entry; the page view itself is the page key.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getActivity().getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Print.d(TAG, "--->destroyItem hashCode=" + object.hashCode());
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// The count includes the trailing placeholder, so the last page is always the loading
			// page.
			return mData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			RecommendBean.Recommended recommendedItem = mData.get(position);
			View imageLayout = inflater.inflate(
					R.layout.recommon_image_pager_item, view, false);
			Print.d(TAG, "--->instantiateItem position=" + position
					+ ", hashCode=" + imageLayout.hashCode());

			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.imgPhoto);
			ImageView imgVip = (ImageView) imageLayout.findViewById(R.id.imgVip);
			TextView txtNickname = (TextView) imageLayout
					.findViewById(R.id.txtNickname);
			TextView txtDistance = (TextView) imageLayout
					.findViewById(R.id.txtDistance);
			txtNickname
					.setText(TextUtils.isEmpty(recommendedItem.getNickname()) ? ""
							: recommendedItem.getNickname());
			imgVip.setVisibility(recommendedItem.getIsVipUser() == 0 ? View.GONE
					: View.VISIBLE);
			String distance = "";
			if (recommendedItem.getLocationInfo() != null) {
				distance = LocationTools.getDistance(recommendedItem
						.getLocationInfo().getLongitude(), recommendedItem
						.getLocationInfo().getLatitude());
			}
			if (TextUtils.isEmpty(distance))
				txtDistance.setVisibility(View.GONE);
			else {
				txtDistance.setText(distance);
				txtDistance.setVisibility(View.VISIBLE);
			}
			// Taps on the photo are detected in onTouch, which opens the profile.
			imageView.setOnTouchListener(RecommendFragment.this);

			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.progressBarLoading);
			// The placeholder page shows a spinner and saves its views into the mLoad* fields.
			// eliminateEmpty then fills them directly, because PagerAdapter's default
			// getItemPosition keeps existing page views after notifyDataSetChanged.
			if (mLoadPageItem.equals(recommendedItem)) {
				spinner.setVisibility(View.VISIBLE);
				((ViewPager) view).addView(imageLayout, 0);
				mLoadImageView = imageView;
				mLoadProgress = spinner;
				mLoadNickname = txtNickname;
				mLoadDistance = txtDistance;
				mLoadVip = imgVip;
			} else {
				loadImageView(imageView, spinner, recommendedItem);
				((ViewPager) view).addView(imageLayout, 0);
			}
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its inflated layout, so identity is plain view equality.
			return view.equals(object);
		}
	}

	/**
	 * Created in setListeners. The mLoad* views belong to the last placeholder page and are
	 * cleared once filled.
	 */
	private Handler handler;
	private ImageView mLoadImageView;
	private ProgressBar mLoadProgress;
	private TextView mLoadDistance;
	private TextView mLoadNickname;
	private ImageView mLoadVip;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true from ACTION_DOWN keeps the gesture coming to this listener, so ACTION_UP
		// arrives.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float currentUpX = event.getX();
			float currentUpY = event.getY();
			int onClickSize = 5;
			// A tap is a release within 5 px of the press on both axes. A press at (100,200) and
			// release at (103,198) opens the profile; a release at (110,200) does not.
			if (Math.abs(currentUpX - downX) <= onClickSize
					&& Math.abs(currentUpY - downY) <= onClickSize) {
				invisibleAutoSayHiAd();
				// 非男生进入，返回右滑跳转到下一个
				if (!StringTool.isMale(FenteTix.loginAccount.getGender())) {
					Intent intent = new Intent(getActivity(),
							ThridDataActivity.class);
					intent.putExtra("extra_recommend_position",
							mCurrentPosition + 1);
					intent.putExtra("extra_is_nextenable", true);
					intent.putExtra("extra_user_id", mData.get(mCurrentPosition).getUserId());
					getBaseActivity().gotoActivity(intent,
							BaseActivity.ActivityAnim.ENTER_LEFT);
				} else {
					Intent intent = new Intent(getActivity(),
							ThridDataActivity.class);
					intent.putExtra("extra_user_id", mData.get(mCurrentPosition).getUserId());
					getBaseActivity().gotoActivity(intent,
							BaseActivity.ActivityAnim.ENTER_LEFT);
				}
				MobclickAgent.onEvent(getActivity(),
						"v2ShowThirdDataFromRecommend");
				if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
					MobclickAgent.onEvent(getActivity(),
							"v2ShowThirdDataFromRecommendMale");
				} else {
					MobclickAgent.onEvent(getActivity(),
							"v2ShowThirdDataFromRecommendFemale");
				}
				return false;
			}

			break;
		default:
			break;
		}

		return true;
	}

	private float downX;
	private float downY;
	private String showGameUrl = null;

	/**
	 * Shows the banner, loads the ad URL and records the first show time for today.
	 */
	private void loadGameAd(String url){
		if (layoutBannerGame.getVisibility() != View.VISIBLE) {
			layoutBannerGame.setVisibility(View.VISIBLE);
		}
		webviewGame.loadUrl(url);
		putGameAdShowTime();
	}
	
	/**
	 * Allowed when never shown, when last shown on another date, or within 600000 ms (10 minutes)
	 * after today's first show. For example, a show at 12:00:00 allows requests until 12:10:00.
	 */
	private boolean checkGameAdShowable(){
		boolean showable = false;
		
		//当天首次显示后的10分钟内可以继续显示
				
		long showtime = SPTool.getLong(SPTool.getUserIdAppKey("game_rect_ad_showtime"), 0l);
		if (showtime == 0l) {
			showable = true;
		}else {
			if (!CommonTool.getCurrentDate().equals(CommonTool.formatDate(showtime))) { 
				//上次显示时间不是今天，可以显示
				showable = true;
			} else {
				if (System.currentTimeMillis() > showtime
						&& System.currentTimeMillis() <= 600000L
								+ showtime) {
					showable = true;
				}
			}
		}
		return showable;
	}
	
	private void putGameAdShowTime(){
		long showtime = SPTool.getLong(SPTool.getUserIdAppKey("game_rect_ad_showtime"), 0l);
		// Only the first show of each day is stored, so repeat shows inside the window do not
		// extend the 10 minutes.
		if (showtime == 0l || !CommonTool.getCurrentDate().equals(CommonTool.formatDate(showtime))) {
			SPTool.put(SPTool.getUserIdAppKey("game_rect_ad_showtime"), System.currentTimeMillis());
		}
	}
	
	private void hideGameAd(){
		layoutBannerGame.setVisibility(View.GONE);
		// Stores a time 600001 ms in the past, which is just outside the window. The ad stays off
		// for the rest of the day unless that moment falls on the previous date.
		SPTool.put(SPTool.getUserIdAppKey("game_rect_ad_showtime"), System.currentTimeMillis() - 600001L);
	}

	@Override
	public boolean handleMessage(Message arg0) {
		switch (arg0.what) {
		case 1:
			// eliminateEmpty returns mData itself, so size counts the merged list with the
			// placeholder. Above 1 means at least one user was kept.
			List<RecommendBean.Recommended> result = (List<RecommendBean.Recommended>) arg0.obj;
			List<RecommendBean.Recommended> data = eliminateEmpty(result);
			int size = data.size();
			if (size > 1)
				mImagePagerAdapter.notifyDataSetChanged();
			break;
		case 2:
			if (!isTheSameDay()) {
				showVipDialog(R.string.vip_dialog_title_txt1, R.string.vip_dialog_txt2);
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Drops entries without an avatar, including the placeholder, then appends response users that
	 * have an avatar and are not already present by equals. The placeholder is appended again only
	 * if the list is not empty.
	 */
	private List<RecommendBean.Recommended> eliminateEmpty(List<RecommendBean.Recommended> data) {
		
		for (int i = 0, j = mData.size(); i < j; i++) {
			RecommendBean.Recommended r = mData.get(i);
			if (r == null || TextUtils.isEmpty(r.getAvatar())) {
				// Removing inside an index loop bounded by the original size relies on removed
				// entries being at the end, as the placeholder is.
				mData.remove(r);
			}
		}
		
		int size = mData.size();
		int addCount = 0;
		RecommendBean.Recommended firstItem = null;
		for (int i = 0, j = data.size(); i < j; i++) {
			RecommendBean.Recommended r = data.get(i);
			if (!TextUtils.isEmpty(r.getAvatar())) {
				if (!mData.contains(r)) {
					if (addCount == 0) 
						firstItem = r;
					mData.add(r);
					addCount++;
				}
			}
		}
		
		if (mData.size() > 0) {
			mData.add(mLoadPageItem);
		} else {
			getBaseActivity().showToast(R.string.alert_no_data);
		}
		
		// Otherwise the captured placeholder views show the entry now at the current position. For
		// example, [load] at 0 becomes [A, B, load] and A fills page 0 without the page being
		// rebuilt.
		if (mCurrentPosition == -1 && mData.size() > 0) {
			mCurrentPosition = 0;
		}else{
			if (mLoadProgress != null && mLoadImageView != null) {
				loadImageView(mLoadImageView, mLoadProgress,
						mData.get(mCurrentPosition));
				refreshRecommendItem(mData.get(mCurrentPosition));
				mLoadProgress = null;
				mLoadImageView = null;
				mLoadNickname = null;
				mLoadDistance = null;
				mLoadVip = null;
			}
		}		
		
		// firstItem is the first user added by this merge; the follow button is synced only if
		// that user is now on screen.
		if (firstItem != null) {
			refreshAttOnDataLoad(firstItem);
		}
		
		return mData;
	}

}
