/*
 * Shows the signed-in user's inbox as a pull-to-refresh list: each page of mail returned by the
 * server becomes ViewRuleSet rows in mItemRules, which mAdapter renders. Paging is offset based,
 * so after each page mStartIndex is set to the number of rows held, and every request result comes
 * back through onTaskResult, where the task key picks the branch. A first-page result also updates
 * the header row, chooses at most one banner through headTitleController, and may post handler
 * messages that open the question setup, the VIP offer or the quick-handle dialog. Alongside the
 * list the code runs a four-slot footer of recommended users to greet, a long-press delete mode
 * that collects ids in mDeleteSet, and an embedded game banner whose display is limited by values
 * in shared preferences.
 */
package com.fentetix.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.AnswerMailActivity;
import com.fentetix.activity.BaseActivity.ActivityAnim;
import com.fentetix.activity.HandleEmailActivity;
import com.fentetix.activity.Html5Activity;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.MostConcernedQuestionActivity;
import com.fentetix.activity.NsActivity;
import com.fentetix.activity.OrigamiEnterActivity;
import com.fentetix.activity.RecNewActivity;
import com.fentetix.activity.SayHiReplyNew2Activity;
import com.fentetix.activity.ServicePriceActivity;
import com.fentetix.activity.ThridDataActivity;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailUnReadCount;
import com.fentetix.task.bean.GameAdShowableBean;
import com.fentetix.task.bean.MailListBean;
import com.fentetix.task.bean.MailListBean.Attach;
import com.fentetix.task.bean.MailListBean.MailItem;
import com.fentetix.task.bean.MailSayhiListBean;
import com.fentetix.task.bean.MailSayhiListBean.SayhiItem;
import com.fentetix.task.bean.NsTsCharmBean;
import com.fentetix.task.bean.QuicklyHandleEmailBean;
import com.fentetix.task.bean.SayhiBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DateUtil;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.IconDialog;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 邮件收件箱界面.
 */
public class MailInboxFragment extends BaseTaskFragment implements OnClickListener,
		OnPullEventListener<ListView>, OnRefreshListener<ListView>, OnLastItemVisibleListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "MailInboxFragment";

	/**
	 * Static, so every instance shares it. False means no successful mail-list response has
	 * arrived since the last reset, and onResume then starts a full reload. onCreate and
	 * resetState clear it, and the mail-list branch of onTaskResult sets it.
	 */
	public static boolean mIsInitQuery = false;

	/**
	 * One-shot switch: the first successful unread-count result may set isBannerShown and then
	 * clears this flag. No shown code sets it back to true, so the check runs once per process.
	 */
	public static boolean isShowHelpBanner = true;
	public static boolean isBannerShown = false;

	/**
	 * The what values below are handled only by mHandler. Posting them rather than calling the
	 * methods directly defers the dialog or screen change until onTaskResult has returned.
	 */
	private static final int UPDATE_SAYHI_VIEW = 6;

	private static final int HIDE_SAYHI_VIEW = 7;

	private static final int HIDE_UPLOAD_TITLE = 8;

	private static final int SKIP_TO_QUESTION = 9;

	/**
	 * 自动弹出快速处理邮件对话框.
	 */
	private static final int SKIP_TO_QUICKLY_HANDLE = 10;

	private static final int SKIP_TO_BUY_VIP = 11;

	/**
	 * handler 跳转到 处理邮件界面。
	 */
	public static final int HANDLER_GO_TO_HANDLE_EAMIL_ACTIVITY = 998;

	/**
	 * Backing list of mAdapter, with one rule set per row, keyed by the id that converListRule
	 * chooses. Its size is also the server offset: after each page mStartIndex is set to it, and
	 * deletions decrement mStartIndex.
	 */
	private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();

	private PullToRefreshListView list;

	private TextView headViewTime, headViewContent, headViewUnreadCount;
	private View headViewLayout;
	private BaseSimpleAdapter mAdapter;

	private View layoutEmpty, btnMsg;

	private View headView, footerView, uploadImgLayout;

	/**
	 * Set after every mail-list result so that onResume calls onRefreshComplete once more. This
	 * clears a refresh header that is still shown if the result arrived while the fragment was not
	 * resumed.
	 */
	private boolean mIsRefreshComplate = false;

	/**
	 * mCurrentPageIndex and mStartIndex are always reset together to 1 and 0. Either value on its
	 * reset setting counts as a first-page request in findData and onTaskResult.
	 */
	private int mCurrentPageIndex = 1;
	private int mStartIndex = 0;
	private boolean mIsPullRefresh = false;
	private boolean mIsLastPage = false;

	/**
	 * True while rows are bound to selection listeners instead of the open-mail and long-press
	 * listeners. convertDeleteMode flips it, and converListRule reads it when it builds new rows.
	 */
	private boolean mIsDeleteMode = false;
	private MailListBean.Attach attach;

	private int mUnreadCount = 0;

	/**
	 * Holds ids produced by getID. Ids that start with mSayhiDeletePrefix carry a template or
	 * question id after the prefix, and the rest are member ids. deleteData and the delete result
	 * both split the ids on this prefix.
	 */
	private HashSet<String> mDeleteSet = new HashSet<String>();
	private final String mSayhiDeletePrefix = "sayhi_";

	private Button btnEmtpy, button1, button2, button3, button4;
	private ImageView imgEmtpyLogo, imageView1, imageView2, imageView3, imageView4, imageView11, imageView22,
			imageView33, imageView44;

	private View viewNs, layoutBannerJymj, layoutBanner, imgClose
			;

	private TextView txtEmtpyTitle, txtEmtpyMsg, txtJymj, txtCharm;

	private ProgressBar loadingGame;

	private View layoutBannerGame;
	private View layoutQuestion;

	/**
	 * 是否启用新打招呼.
	 */
	private boolean isSayHiEnable = false;
	/**
	 * 是否启用问题邮件.
	 */
	private boolean isQuestionEnable = false;

	/**
	 * users holds the ids greeted since the last resetSayhiData, and items holds the latest
	 * recommended list, whose first four entries fill the footer slots in order.
	 */
	private List<String> users;
	private List<SayhiItem> items;

	private View interceptGame;
	/**
	 * dialogStart records when the quick-handle request was sent. The dialog is then kept open for
	 * at least dialogMinDuration milliseconds (see getDelayTime).
	 */
	private long dialogStart;
	private long dialogMinDuration = 1000;
	private IconDialog handlingEmailDialog;

	/**
	 * Mail filter for findData when neither the greeting feature nor the question feature is
	 * enabled. A value of 1 or 2 is sent as emailFilter, and any other value sends no filter.
	 */
	private int searchType = 0;

	private WebView webviewGame;

	/**
	 * Set from the quick-handle result. When it is true, the handler reloads the first page after
	 * it opens the handling screen.
	 */
	private boolean isRefreshAfterHandleEmail = false;

	/**
	 * Guards against overlapping greeting requests. It is set when a request is sent and cleared
	 * by its result or by resetSayhiData.
	 */
	private boolean isLoading = false;

	/**
	 * refreshTime is when the recommendation list was last requested. timeInterval is 3 * 60 *
	 * 1000 = 180000 ms, so the footer counts as stale three minutes after that request.
	 */
	private long refreshTime;

	private long timeInterval = 3 * 60 * 1000;

	/**
	 * Mirrors the last page whose data2 asked for the footer. initFragment reloads only while it
	 * is true.
	 */
	private boolean isAllowSeed = false;
	
	/**
	 * Set when the question setup screen is opened, so that onResume skips its unread-count auto
	 * refresh until hideSetQuestionLayout clears the flag.
	 */
	private boolean isGoSetting = false ;
	 
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// All cases run on the main thread that created this Handler, so they may touch views
			// and start activities.
			switch (msg.what) {
			case UPDATE_SAYHI_VIEW:
				// Clears the four slots to their default look, forgets earlier greetings, makes
				// sure the footer is attached and then loads avatars from the new items.
				resetAllViews();
				resetSayhiData();
				showFooterView();
				loadFooterViewImage(items);
				break;
			case HIDE_SAYHI_VIEW:
				hideFooterView();
				break;
			case SKIP_TO_QUESTION:
				goSettingQuestion();
				break;
			case SKIP_TO_BUY_VIP:
				showVipDialog();
				break;
			// The date stored here is what skipQuestionHandler compares against, so the dialog
			// opens automatically at most once per calendar day for each user key.
			case SKIP_TO_QUICKLY_HANDLE:
				// 显示一键处理对话框
				showHandleEmaliDialog();
				SPTool.put(SPTool.getUserIdAppKey("key_female_show_handle_email_dialog_date"),
						CommonTool.getCurrentDate());

				MobclickAgent.onEvent(getBaseActivity(), "quickly_handle_email_dialog_auto_show_count");
				break;
			// The quick-handle result is passed on through the message bundle. The dialog is
			// dismissed only now, after the delay from getDelayTime.
			case HANDLER_GO_TO_HANDLE_EAMIL_ACTIVITY:
				Intent intent = new Intent(getBaseActivity(), HandleEmailActivity.class);
				intent.putExtras(msg.getData());
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				if (handlingEmailDialog != null)
					handlingEmailDialog.dismiss();
				// Emails were handled on the server, so the page state is reset and the first page
				// is fetched again with a visible refresh header.
				if (isRefreshAfterHandleEmail) {
					mCurrentPageIndex = 1;
					mStartIndex = 0;
					mIsLastPage = false;
					list.startRefresh();
					findData();
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resets the static flag for the new instance, so the first onResume always runs a full
		// load.
		mIsInitQuery = false;

		// Both features require the system switch and a user who is not male. They decide in
		// findData whether templateType is sent, and in converListRule which id keys a row.
		isSayHiEnable = FenteTix.getSystemProperty().isNewSayHi() && !StringTool.isMale(FenteTix.loginAccount.getGender());
		isQuestionEnable = FenteTix.getSystemProperty().isQuestion()
				&& !StringTool.isMale(FenteTix.loginAccount.getGender());

		// The adapter keeps the mItemRules reference, so rows change by editing that list and
		// calling notifyDataSetChanged. The list must never be replaced by a new object.
		mAdapter = new BaseSimpleAdapter(getActivity(), R.layout.mail_list_item_inbox, mItemRules);
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view recreation. initHeadView and initFooterView must
		// run before findViews, because findViews adds headView to the list and hideFooterView
		// reads footerView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mail_list_fragment, null);

			initHeadView();
			initFooterView();
			findViews(rootView);
			setListeners();
			invisibleEmptyLayout();
		} else {
			// A View can have only one parent, so the cached root is detached from its old
			// container before it is returned for the new one.
			ViewGroup group = (ViewGroup) rootView.getParent();
			if (group != null) {
				group.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initFooterView() {
		initSayhiDate();
		footerView = getBaseActivity().getLayoutInflater().inflate(R.layout.mail_footer_item, null);
		imageView1 = (ImageView) footerView.findViewById(R.id.image1);
		imageView2 = (ImageView) footerView.findViewById(R.id.image2);
		imageView3 = (ImageView) footerView.findViewById(R.id.image3);
		imageView4 = (ImageView) footerView.findViewById(R.id.image4);
		imageView11 = (ImageView) footerView.findViewById(R.id.image11);
		imageView22 = (ImageView) footerView.findViewById(R.id.image22);
		imageView33 = (ImageView) footerView.findViewById(R.id.image33);
		imageView44 = (ImageView) footerView.findViewById(R.id.image44);

		button1 = (Button) footerView.findViewById(R.id.btn1);
		button2 = (Button) footerView.findViewById(R.id.btn2);
		button3 = (Button) footerView.findViewById(R.id.btn3);
		button4 = (Button) footerView.findViewById(R.id.btn4);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
	}

	private void loadFooterViewImage(List<SayhiItem> sayhiItems) {
		// The footer has four fixed slots, so a list shorter than four loads no avatars at all.
		// Entries past the fourth are ignored.
		if (sayhiItems == null || sayhiItems.size() < 4) {
			return;
		}
		loadImage(sayhiItems.get(0).getAvatar(), imageView1);
		loadImage(sayhiItems.get(1).getAvatar(), imageView2);
		loadImage(sayhiItems.get(2).getAvatar(), imageView3);
		loadImage(sayhiItems.get(3).getAvatar(), imageView4);

	}

	private void loadImage(String url, ImageView imageView) {
		// The URL is converted to the small avatar form and loaded with the new-greeting avatar
		// options.
		getBaseActivity().getImageLolder().displayImage(UrlTool.transformUrl(url, FenteTix.avatarSmallType), imageView,
				getBaseActivity().getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_MAIL_NEW_SAY_HI));
	}

	@SuppressLint("UseSparseArrays")
	private void initSayhiDate() {
		users = new ArrayList<String>();
		items = new ArrayList<MailSayhiListBean.SayhiItem>();
	}

	private void resetSayhiData() {
		// Forgets every user greeted and unblocks sayhiRequest. It runs on each footer refresh and
		// when a greeting result comes back without data.
		isLoading = false;
		users.clear();
	}

	private boolean isNeedRefreshFooter() {
		// Example: with no greetings sent and refreshTime still 0, the elapsed time is the whole
		// epoch time, which is far more than 180000 ms, so the first check is always true. Any
		// greeting sent since the last reset also forces a refresh.
		return users.size() > 0 || (System.currentTimeMillis() - refreshTime) > timeInterval;
	}

	private void resetAllViews() {
		viewReset(imageView1, imageView11, button1);
		viewReset(imageView2, imageView22, button2);
		viewReset(imageView3, imageView33, button3);
		viewReset(imageView4, imageView44, button4);
	}

	private boolean isSayhiToAll() {
		// True once four or more users have been greeted, which is every footer slot.
		return users.size() > 3 ? true : false;
	}

	private void sayhiSucHandler(String userId) {
		MobclickAgent.onEvent(getActivity(), "maybeYouLikeSayHiCount");
		users.add(userId);
		getBaseActivity().showToast("打招呼成功");
		// The slot is found by position in items, using a SayhiItem built from the id. An index
		// outside 0 to 3, including -1 when the id is not found, changes no slot.
		int index = items.indexOf(new SayhiItem(userId));
		switch (index) {
		case 0:
			viewClicked(imageView11, button1);
			break;
		case 1:
			viewClicked(imageView22, button2);
			break;
		case 2:
			viewClicked(imageView33, button3);
			break;
		case 3:
			viewClicked(imageView44, button4);
			break;
		}
	}

	private void sayhiListRequest() {
		// The timestamp is taken when the request is sent, not when it returns, and
		// isNeedRefreshFooter measures staleness from that moment.
		refreshTime = System.currentTimeMillis();
		requestAsync(613, "/email/getHiUser.do", MailSayhiListBean.class);
	}

	// 打招呼
	private void sayhiRequest(String userId) {
		// Only one greeting may be in flight at a time. isLoading is cleared in the greeting
		// branch of onTaskResult.
		if (isLoading) {
			getBaseActivity().showToast("正在处理打招呼");
			return;
		}
		if (!users.contains(userId)) {
			isLoading = true;
			requestAsync(29, "email/say-user-hi.do", SayhiBean.class, new String[] {
					"objMemberId", userId, "templateType", "250" });
		} else {
			getBaseActivity().showToast("已打过招呼");
		}
	}

	private void sayhiRequestAt(int index) {
		// Clicks on slots that have no loaded item are ignored.
		if (index < items.size()) {
			sayhiRequest(items.get(index).getObjectUserId());
		}
	}

	/**
	 * Restores a slot to its placeholder avatar, background and enabled greet button.
	 */
	private void viewReset(ImageView headImageView, ImageView imageView, Button button) {
		headImageView.setImageResource(R.drawable.ic_female_1);
		imageView.setImageResource(R.drawable.mail_say_hi_bg);
		button.setClickable(true);
		button.setText(R.string.btn_sayHi);
		button.setSelected(false);
	}

	/**
	 * Marks a slot as greeted and disables its button, so a second tap on the button sends
	 * nothing.
	 */
	private void viewClicked(ImageView image, Button button) {
		image.setImageResource(R.drawable.mail_sayhi_selected_bg);
		button.setClickable(false);
		button.setText(R.string.btn_already_sayhi);
		button.setSelected(true);
	}

	/**
	 * 删除头部对象(并用它更新头部view),返回该数组。
	 */
	private ArrayList<MailItem> removeHeadViewData(ArrayList<MailItem> arrayList) {
		// The list passed in is edited in place, not copied. A leading item with sayHi 5 is moved
		// into the header row and never becomes a list row.
		ArrayList<MailListBean.MailItem> results = arrayList;
		if (results.size() > 0 && results.get(0).getSayHi() == 5) {
			updateHeadView(results.get(0));
			results.remove(0);
		}
		return results;
	}

	private void initHeadView() {
		headView = getBaseActivity().getLayoutInflater().inflate(R.layout.origami_mail_header, null);

		headViewUnreadCount = (TextView) headView.findViewById(R.id.txtUnReadCount);
		headViewContent = (TextView) headView.findViewById(R.id.txtContent);
		headViewLayout = headView.findViewById(R.id.layoutItem);
		headViewTime = (TextView) headView.findViewById(R.id.txtTime);

		// The header row's height is set from a dimension resource, so it lines up with the item
		// rows.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.search_item_height));
		headView.setLayoutParams(layoutParams);

	}

	/**
	 * 更新头部view。
	 */
	private void updateHeadView(MailListBean.MailItem mailItem) {
		// The unread badge is shown only for a positive count and is removed from the layout
		// otherwise.
		if (mailItem.getNotReadCount() > 0) {
			headViewUnreadCount.setVisibility(View.VISIBLE);
			headViewUnreadCount.setText(String.valueOf(mailItem.getNotReadCount()));
		} else {
			headViewUnreadCount.setVisibility(View.GONE);
		}

		headViewTime.setText(mailItem.getSendTime());
		headViewContent.setText(mailItem.getContent());
	}

	private void findViews(View parentView) {
		list = (PullToRefreshListView) parentView.findViewById(R.id.list);
		// The header is added here, before setListeners calls setAdapter, because ListView on
		// older platform versions requires headers to be added before the adapter is set.
		list.addHeaderView(headView);
		// At this point the count check in hideFooterView normally leaves the list untouched,
		// because the footer has not been added yet.
		hideFooterView();

		layoutEmpty = parentView.findViewById(R.id.layoutEmpty);
		imgEmtpyLogo = (ImageView) parentView.findViewById(R.id.imgEmtpyLogo);
		txtEmtpyTitle = (TextView) parentView.findViewById(R.id.txtEmtpyTitle);
		txtEmtpyMsg = (TextView) parentView.findViewById(R.id.txtEmtpyMsg);
		btnEmtpy = (Button) parentView.findViewById(R.id.btnEmtpy);
		btnMsg = (Button) parentView.findViewById(R.id.btnMsg);
		txtCharm = (TextView) parentView.findViewById(R.id.txtCharm);
		layoutBanner = parentView.findViewById(R.id.layoutBanner2);
		imgClose = parentView.findViewById(R.id.imgClose);
		viewNs = parentView.findViewById(R.id.layoutBanner1);
		layoutBannerJymj = parentView.findViewById(R.id.layoutBannerJymj);
		txtJymj = (TextView) parentView.findViewById(R.id.txtJymj);

		uploadImgLayout = parentView.findViewById(R.id.uploadimglayout);
		uploadImgLayout.setOnClickListener(this);

		layoutQuestion = parentView.findViewById(R.id.questionBanner);
		layoutQuestion.setOnClickListener(this);
		layoutBannerGame = parentView.findViewById(R.id.layoutBannerGame);
		webviewGame = (WebView) parentView.findViewById(R.id.webviewGame);
		loadingGame = (ProgressBar) parentView.findViewById(R.id.loadingGame);
		interceptGame = parentView.findViewById(R.id.interceptGame);

		// The loading spinner over the game view is hidden once a page reports progress 100.
		webviewGame.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					loadingGame.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Settings for the embedded game page: scripts, DOM storage, file access, wide viewport
		// and zoom are enabled.
		WebSettings settings = webviewGame.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(PluginState.ON);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);

	}

	private void setListeners() {
		// Only pull-down refresh is enabled. Further pages load through onLastItemVisible, not
		// through a pull from the end.
		list.setAdapter(mAdapter);
		list.setMode(Mode.PULL_FROM_START);
		list.setOnRefreshListener(this);
		list.setOnPullEventListener(this);
		list.setOnLastItemVisibleListener(this);

		imgClose.setOnClickListener(this);
		btnMsg.setOnClickListener(this);
		viewNs.setOnClickListener(this);
		layoutBannerJymj.setOnClickListener(this);
		headViewLayout.setOnClickListener(this);
		interceptGame.setOnClickListener(this);
	}

	/**
	 * 显示空白布局
	 */
	private void visibleEmptyLayout() {
		// The action button is hidden even though its text and listener are set, so this layout
		// offers no button while it is shown.
		layoutEmpty.setVisibility(View.VISIBLE);
		imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
		txtEmtpyTitle.setText(R.string.txt_mail_inbox_empty);
		txtEmtpyMsg.setText(R.string.txt_say_hi_reception_more);
		btnEmtpy.setVisibility(View.GONE);
		btnEmtpy.setText(R.string.txt_find_fate);
		btnEmtpy.setOnClickListener(this);
	}

	/**
	 * 隐藏空白布局
	 */
	private void invisibleEmptyLayout() {
		layoutEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Finishes a refresh header that is left over from a result delivered while the fragment
		// was paused.
		if (mIsRefreshComplate) {
			mIsRefreshComplate = false;
			list.onRefreshComplete();
		}

		// A full reload happens only when no refresh is running and no first page has loaded yet
		// since the last reset.
		if (list.getState() != State.REFRESHING && !mIsInitQuery) {
			list.startRefresh();
			resetState();
			findData();

		} else if (mUnreadCount != MainActivity.unreadCountMail && !isGoSetting){
			autoRefresh();
		}

		MobclickAgent.onPageStart("MailInboxFragment"); // 统计页面

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MailInboxFragment");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Print.d(TAG, "onRefresh-->" + list.getState() + ", mIsPullRefresh=" + mIsPullRefresh);

		// Only a user pull that reached the release state sets mIsPullRefresh. Code paths that
		// call startRefresh send their own findData, so this flag keeps them from sending a second
		// request here.
		if (mIsPullRefresh) {
			autoRefresh();
		}

		mIsPullRefresh = false;
	}

	public void autoRefresh() {
		// The paging state is reset, but the old rows stay until the first-page result clears them
		// in onTaskResult.
		mCurrentPageIndex = 1;
		mStartIndex = 0;
		mIsLastPage = false;
		findData();
	}

	@Override
	public void onLastItemVisible() {
		// Loads the next page from the current offset unless the last result was an end page, and
		// shows the loading item meanwhile.
		if (!mIsLastPage) {
			findData();
			mAdapter.setLoadItemStyle(LoadItemStyle.Loading, true);
		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
		Print.d(TAG, "onPullEvent-->state =" + state + ", direction=" + direction);

		// Remembers that the pull came from the top and was released past the threshold, which is
		// the state onRefresh checks.
		if (Mode.PULL_FROM_START == direction && State.RELEASE_TO_REFRESH == state) { // 从头部拖到顶部，刷新的时候。
			mIsPullRefresh = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEmtpy:
			Intent intent1 = new Intent(getActivity(), RecNewActivity.class);
			intent1.putExtra("extra_new_rec_type", "new_rec_type_normal");
			getBaseActivity().gotoActivity(intent1, ActivityAnim.ENTER_LEFT);
			break;
		case R.id.interceptGame:
			// The game screen opens only if a game URL arrived from the ad request. The banner is
			// hidden in either case.
			if (!TextUtils.isEmpty(showGameUrl)) {
				Intent intent = new Intent(getActivity(), Html5Activity.class);
				intent.putExtra("extra_data2", getString(R.string.txt_me_game));
				intent.putExtra("extra_data", showGameUrl);
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			}
			// Records the click and recomputes the banners, so the game banner does not return
			// until a new game app id arrives.
			hideGameAd();
			break;
		case R.id.layoutItem:
			goOrigamiPage();
			break;
		// Each slot's image and button greet the item at the same index in items.
		case R.id.image1:
		case R.id.btn1:
			sayhiRequestAt(0);
			break;
		case R.id.image2:
		case R.id.btn2:
			sayhiRequestAt(1);
			break;
		case R.id.image3:
		case R.id.btn3:
			sayhiRequestAt(2);
			break;
		case R.id.image4:
		case R.id.btn4:
			sayhiRequestAt(3);
			break;
		case R.id.layoutBanner1:
		case R.id.btnMsg:
			Intent intent = new Intent(getActivity(), NsActivity.class);
			getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "ns_inbox");
			break;
		case R.id.layoutBannerJymj:
			// Once the selfie banner is tapped, a stored flag keeps it from being shown again, and
			// headTitleController then moves on to the next banner in its order.
			SPTool.put(SPTool.getUserIdAppKey("selfie_banner_show"), true);
			layoutBannerJymj.setVisibility(View.GONE);
			if (StringTool.isMale(FenteTix.loginAccount.getGender()))
				MailSystemFragment.gotoJymjMale(getBaseActivity());
			else
				MailSystemFragment.gotoJymjFemale(getBaseActivity());
			headTitleController();
			break;
		case R.id.questionBanner:
			goSettingQuestion();
			break;
		case R.id.uploadimglayout:
			goUploadImage();
			break;
		}
	}

	private void goUploadImage() {
		 uploadImage();
	}

	private void goSettingQuestion() {
		// Suppresses the onResume unread-count refresh until hideSetQuestionLayout runs. attach
		// must already be set by a mail-list result, or the lines below throw.
		isGoSetting = true;
		Intent intent = new Intent(getActivity(), MostConcernedQuestionActivity.class);
		intent.putExtra("extra_from", 2);
		// The unread total passed on is unread greetings plus received mail, both taken from the
		// last attach.
		intent.putExtra("extra_unread_mail", attach.getNoReadHiCount() + attach.getReceiveCount());
		intent.putExtra("extra_say_hi_mail", attach.getNoReadHiCount());
		// The parent fragment starts the activity with request code 100, so the result goes to the
		// parent and not to this fragment.
		getParentFragment().startActivityForResult(intent, 100);
		getBaseActivity().overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_persistent);
		MobclickAgent.onEvent(getActivity(), "SeedQuestionMailEntryCount");
	}

	private void findData() {
		// The unread count is requested again only for first-page loads, not when the next page is
		// fetched.
		if (mCurrentPageIndex == 1 || mStartIndex == 0) { // 一级邮件首次请求执行。
			getUnReadCount();
		}

		if (isSayHiEnable || isQuestionEnable) {
			// Builds a comma-separated templateType from a leading comma that is cut off at the
			// end. With both features on it becomes ",sayhi,question" and then "sayhi,question".
			// With only greetings on it is "sayhi,", and with only questions it is "question".
			String templateType = ",";
			if (isSayHiEnable) {
				templateType += "sayhi" + ",";
			}
			if (isQuestionEnable) {
				templateType += "question";
			}
			// The progress dialog is asked for only on the first page (offset 0), so loading more
			// pages does not block the screen.
			boolean isShowDialog = mStartIndex == 0;
			requestAsync(31, "email/receive-email-list.do", MailListBean.class,
					isShowDialog, new String[] { "startIndex", String.valueOf(mStartIndex),
							"templateType", templateType.substring(1) });
		} else {
			// When neither feature is on, searchType chooses the filter. Values 1 and 2 add
			// emailFilter, and every branch sends the same isCrane and isCareClient parameters.
			if (searchType == 1) {
				boolean isShowDialog = mStartIndex == 0;
				requestAsync(31, "email/receive-email-list.do", MailListBean.class,
						isShowDialog, new String[] { "startIndex", String.valueOf(mStartIndex),

						"emailFilter", String.valueOf(1), "isCrane", "crane", "isCareClient",
								"1" });
			} else if (searchType == 2) {
				boolean isShowDialog = mStartIndex == 0;
				requestAsync(31, "email/receive-email-list.do", MailListBean.class,
						isShowDialog, new String[] { "startIndex", String.valueOf(mStartIndex),

						"emailFilter", String.valueOf(2), "isCrane", "crane", "isCareClient",
								"1" });
			} else {
				boolean isShowDialog = mStartIndex == 0;
				requestAsync(31, "email/receive-email-list.do", MailListBean.class,
						isShowDialog, new String[] { "startIndex", String.valueOf(mStartIndex),

						"isCrane", "crane", "isCareClient", "1" });
			}
		}
	}

	private void getUnReadCount() {
		// The result arrives as task key 40 and updates the static unread counters in
		// onTaskResult.
		requestAsync(40, "email/unread-count.do", EmailUnReadCount.class,
							new String[] { "isCrane", "crane", "isCareClient", "1" });
	}

	public void loadData() {
	}

	private void resetState() {
		// Puts paging back to the first page and marks the initial query as not done, so the next
		// onResume (if nothing else loads) reloads fully.
		mIsInitQuery = false;
		mIsLastPage = false;
		mIsRefreshComplate = false;
		mCurrentPageIndex = 1;
		mStartIndex = 0;
	}

	private void gameRequest() {
		// The result arrives as task key 611. A URL is stored and loaded only when the server
		// enables the game and sends both URLs.
		requestAsync(611, "game/show-guanggao.do", GameAdShowableBean.class,
				new String[] { "page", "2" });

	}

	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		// 未读数首次请求和打招呼的结果不交给父类处理
		if (taskKey != 40 || mStartIndex != 0) {
			if (taskKey != 29)
				super.onTaskResult(taskKey, bean);
		}

		switch (taskKey) {
		case 29: // 打招呼
			// Unblocks further greetings whether or not this one succeeded.
			isLoading = false;
			if (bean != null && bean instanceof SayhiBean) {
				SayhiBean sayhiBean = (SayhiBean) bean;
				if (sayhiBean.getData() == null)
					resetSayhiData();
				else {
					String userId = sayhiBean.getData().getObjMemberId();
					// A greeting counts as done when it succeeds or when it fails because the user
					// was already greeted (hasSayHi 1). Either way the slot is marked.
					if (sayhiBean.isStatusSuccess()
							|| (sayhiBean.isFailed() && sayhiBean.getData().getHasSayHi() == 1)) {
						sayhiSucHandler(userId);
					}
				}
			}
			break;
		case 611: // 游戏广告
			if (bean.isStatusSuccess()) {
				GameAdShowableBean localBean = (GameAdShowableBean) bean;
				if (localBean.getData().getShowGame()==1 && !TextUtils.isEmpty(localBean.getData().getGameUrl()) && !TextUtils.isEmpty(localBean.getData().getAdUrl())) {
					showGameUrl = localBean.getData().getGameUrl();
					loadGameAd(localBean.getData().getAdUrl());
				}
			}
			break;
		case 31: // 邮件列表
			// The refresh header is finished for every mail-list result, whether it succeeded or
			// failed.
			list.onRefreshComplete();

			mIsRefreshComplate = true;
			// A failed load switches the loading item to its failure style.
			if (bean.isFailed()) {
				mAdapter.setLoadItemStyle(LoadItemStyle.Failed, false);
			}
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				// A first-page success replaces the rows and restarts the unread sum, which
				// converListRule rebuilds from the new items.
				if (mCurrentPageIndex == 1 || mStartIndex == 0) { // 一级邮件首次请求执行
					mItemRules.clear();
					mUnreadCount = 0;
				}
				mIsInitQuery = true;

				MailListBean localBean = (MailListBean) bean;
				if (localBean.getData() != null) {

					// The header item is taken out before the rows are built, so it is not counted
					// in mStartIndex.
					ArrayList<MailItem> arrayList = removeHeadViewData(localBean.getData());
					converListRule(arrayList);
					mCurrentPageIndex++;
					// The next request starts after the rows now held. For example, 20 rows give
					// startIndex 20. Rows skipped as duplicates are not counted.
					mStartIndex = mItemRules.size();
					// When the server asks for the footer, the recommendation list is requested
					// only if greetings were sent or the list is more than three minutes old.
					// Otherwise the footer is hidden.
					if (localBean.getData2() != null && localBean.getData2().getShowFooter() == 1) {
						isAllowSeed = true;
						if (isNeedRefreshFooter()) {
							sayhiListRequest();
						}

					} else {
						isAllowSeed = false;
						mHandler.sendEmptyMessage(HIDE_SAYHI_VIEW);
						// Footer dividers are enabled on the end page and disabled otherwise,
						// while the footer is hidden.
						if (bean.isStatusEndPage()) {
							list.setFooterDividersEnabled(true);
						} else {
							list.setFooterDividersEnabled(false);
						}
					}
					// An end page stops onLastItemVisible from fetching more and hides the
					// load-more item. Any other page keeps that item visible in its loading style.
					if (bean.isStatusEndPage()) {
						mIsLastPage = true;
						mAdapter.invisibleRefreshItem();
					} else {
						mAdapter.visibleRefreshItem();
						mAdapter.setLoadItemStyle(LoadItemStyle.Loading, false);
					}

				}

				// A missing data2 keeps the previous attach, and the banners are then not
				// recomputed.
				if (localBean.getData2() != null) {
					attach = localBean.getData2();
					headTitleController();
					skipQuestionHandler(attach);
				}

			}
			// The adapter is notified and the empty layout hidden even after a failure, so the
			// last rows stay on screen.
			mAdapter.notifyDataSetChanged();
			invisibleEmptyLayout();

			break;
		case 39: // 删除邮件
			if (bean.isStatusSuccess()) {
				// Ids with the prefix are stripped to the template or question id, which is the
				// key converListRule used for those rows. Each removed row moves the offset back
				// by one, so the next page does not skip items.
				for (String objMemberId : mDeleteSet) {
					if (objMemberId.startsWith(mSayhiDeletePrefix)) {
						objMemberId = objMemberId.substring(mSayhiDeletePrefix.length());
					}
					ViewRuleSet deleteItem = ViewRuleSet.buildViewRuleSet(objMemberId);
					if (mItemRules.remove(deleteItem) && mStartIndex > 0) {
						mStartIndex--;
					}
				}
				mAdapter.notifyDataSetChanged();
				mDeleteSet.clear();
				// If every loaded row was deleted but more pages exist, the first page is fetched
				// again so that the list is not left empty.
				if (!mIsLastPage && mItemRules.size() == 0) {
					resetState();
					findData();
				}
				// The unread count is asked for again, and the code then leaves delete mode and
				// closes the progress dialog, whether the deletion succeeded or failed.
				getUnReadCount();
			}
			convertDeleteMode(false);
			getBaseActivity().dismissProgressDialog();
			break;
		case 40: // 未读邮件数
			if (bean.isStatusSuccess()) {
				EmailUnReadCount localBean = (EmailUnReadCount) bean;
				// Updates the shared static counters and then asks the activity and the parent
				// mail fragment to redraw their badges, each only if it has the expected type.
				MainActivity.unreadCountAdmin = localBean.getData().getAdminCount();
				MainActivity.unreadCountMail = localBean.getData().getReceiveCount();
				MailFragment.sayHiListSize = localBean.getData().getSayHiListSize();
				if (getBaseActivity() != null && getBaseActivity() instanceof MainActivity) {
					((MainActivity) getBaseActivity()).refreshUnReadCount();
				}
				if (getBaseFragment() != null && getBaseFragment() instanceof MailFragment) {
					((MailFragment) getBaseFragment()).refreshUnReadCount();
				}
				// The help banner is flagged once per process, when it has been closed fewer than
				// three times and there is no unread mail.
				if (isShowHelpBanner) {
					if (SPTool.getInt("key_mail_less_close_count_" + FenteTix.loginAccount.getUserId(), 0) < 3) {
						if (MainActivity.unreadCountMail == 0) {
							isBannerShown = true;
						}
					}
				}
				isShowHelpBanner = false;
			}
			break;
		case 613: // 推荐打招呼列表
			if (bean.isStatusSuccess()) {
				MailSayhiListBean listBean = (MailSayhiListBean) bean;
				if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
					// A non-empty list replaces items and posts the footer update. An empty reply
					// hides the footer only when nothing was shown before, so an older list stays
					// visible.
					items.clear();
					items.addAll(listBean.getData());
					mHandler.sendEmptyMessage(UPDATE_SAYHI_VIEW);
					MobclickAgent.onEvent(getActivity(), "maybeYouLikeChangeCount");
				} else if (items == null || items.size() == 0) {
					mHandler.sendEmptyMessage(HIDE_SAYHI_VIEW);
				}

			}
			break;
		case 307: // 本周魅力值

			// Shows the weekly charm score in the banner and makes that banner visible.
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				NsTsCharmBean charmBean = (NsTsCharmBean) bean;
				txtCharm.setText("本周魅力值：" + charmBean.getData().getScoreTswk());
				viewNs.setVisibility(View.VISIBLE);
			}
			break;
		case 107: // 一键处理邮件
			if (bean.isStatusSuccess()) {
				QuicklyHandleEmailBean localBean = (QuicklyHandleEmailBean) bean;
				// A handled count of 0 or missing data means nothing changed, so the handler does
				// not reload the list.
				if (localBean.getData() != null && localBean.getData().getDowithEmailSize() != 0) {
					isRefreshAfterHandleEmail = true;
				} else {
					isRefreshAfterHandleEmail = false;
				}
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				msg.what = HANDLER_GO_TO_HANDLE_EAMIL_ACTIVITY;

				bundle.putSerializable("extra_quickly_handle_email_data", localBean.getData());
				msg.setData(bundle);
				// The message is delayed so that the handling dialog stays up at least
				// dialogMinDuration from dialogStart.
				mHandler.sendMessageDelayed(msg, getDelayTime(System.currentTimeMillis()));
			} else {
				if (handlingEmailDialog != null)
					handlingEmailDialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

	private void headTitleController() {
		// Every banner is hidden first, and the chain below then makes at most one of them
		// visible, in this priority order: upload avatar, question, game, charm score, selfie.
		initTitleView();
		if (attach != null) {
			// The question banner needs a user who is not male, no care question yet, unread
			// greetings, and fewer than three earlier displays counted by initFragment.
			if (!attach.isHasAvatar()) {
				uploadImgLayout.setVisibility(View.VISIBLE);
			} else if (!StringTool.isMale(FenteTix.loginAccount.getGender()) && !attach.isHasCareQuestion()
					&& attach.getNoReadHiCount() > 0
					&& SPTool.getInt(SPTool.getUserIdAppKey("seed_banner_show_click"), 0) < 3) {
				layoutQuestion.setVisibility(View.VISIBLE);
			} else if (attach.isShowGame() && isShowGame()) {
				SPTool.put(SPTool.getUserIdAppKey("game_banner_show"), attach.getNewGameAppId());
				gameRequest();
				layoutBannerGame.setVisibility(View.VISIBLE);
			} else if (SPTool.getBoolean(SPTool.getUserIdAppKey("selfie_banner_show"), false)
					|| SPTool.getInt(SPTool.getUserIdAppKey("selfie_banner_show_click"), 0) >= 3) {
				if (!StringTool.isMale(FenteTix.loginAccount.getGender())) {
					viewNs.setVisibility(View.VISIBLE);
					txtCharm.setText("本周魅力值：" + attach.getNvshenScore());
				}
			} else {
				layoutBannerJymj.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isShowGame() {
		boolean result = true;
		// A new game app id resets the click flag and restarts the display window, so the banner
		// is shown. For the same id, a click or a closed window hides it.
		if (isUpdateNewGame(attach.getNewGameAppId())) {
			putGameAdShowTime();
		} else if (SPTool.getBoolean(SPTool.getUserIdAppKey("is_click_game"), false)
				|| !checkGameAdShowable()) {
			result = false;
		}
		return result;
	}

	private boolean isUpdateNewGame(String appId) {
		// Returns true, and resets the stored game state, when a non-empty app id differs from the
		// stored one or nothing is stored yet. An empty id always gives false.
		String oldAppId = SPTool.getString(SPTool.getUserIdAppKey("game_banner_show"), null);
		boolean result = false;
		if (StringTool.isEmpty(appId)) {
			result = false;
		} else {
			if (StringTool.isEmpty(oldAppId)) {
				initGameState(appId);
				result = true;
			} else if (!oldAppId.equals(appId)) {
				initGameState(appId);
				result = true;
			}
		}
		return result;
	}

	private void initGameState(String appId) {
		SPTool.put(SPTool.getUserIdAppKey("game_banner_show"), appId);
		SPTool.put(SPTool.getUserIdAppKey("is_click_game"), false);

	}

	private void initTitleView() {
		// Sets GONE only on banners that are currently visible.
		if (isVisibility(layoutBannerJymj))
			layoutBannerJymj.setVisibility(View.GONE);
		if (isVisibility(layoutQuestion)) {
			layoutQuestion.setVisibility(View.GONE);
		}
		if (isVisibility(layoutBannerGame)) {
			layoutBannerGame.setVisibility(View.GONE);
		}
		if (isVisibility(viewNs))
			viewNs.setVisibility(View.GONE);
		if (isVisibility(uploadImgLayout)) {
			uploadImgLayout.setVisibility(View.GONE);
		}
	}

	private boolean isVisibility(View view) {
		return view.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * 处理邮件列表规则数据.
	 */
	@SuppressLint("HandlerLeak")
	private void converListRule(ArrayList<MailItem> returnData) {

		// 如果返回的数据为空，直接返回
		if (returnData == null) {
			// A missing list adds no rows, and the caller then still moves the page and offset
			// forward.
			return;
		}

		int size = returnData.size();
		for (int i = 0; i < size; i++) {

			final MailItem item = returnData.get(i);

			ViewRuleSet itemRule;
			// 问卷展示样式
			if (3 == item.getSayHi()) {
				itemRule = ViewRuleSet.buildViewRuleSet(item.getQid());
			} else if (4 == item.getSayHi()) {
				itemRule = ViewRuleSet.buildViewRuleSet(item.getEmailTemplateId());
			} else if (isSayHiEnable && item.getSayHi() != 0) {
				itemRule = ViewRuleSet.buildViewRuleSet(item.getEmailTemplateId());
			} else {
				itemRule = ViewRuleSet.buildViewRuleSet(item.getObjMemberId());
			}

			// 如果设置过相同对象，则跳过
			if (mItemRules.contains(itemRule)) {
				continue;
			}

			// 设置信件内容
			ViewRule txtMailContent = ViewRule.instance();
			itemRule.addRule(R.id.txtContent, txtMailContent);
			// setTextSmallFace receives an empty string in place of missing content, so an old
			// value is never left in the row.
			txtMailContent.setTextSmallFace(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());

			// 设置头像打招呼
			ViewRule imgSayHiAvatar = ViewRule.instance();
			itemRule.addRule(R.id.imgSayHiAvatar, imgSayHiAvatar);
			ViewRule layoutSayHiAvatar = ViewRule.instance();
			itemRule.addRule(R.id.layoutSayHiAvatar, layoutSayHiAvatar);
			ViewRule imgSayHiAvatarMerge1 = ViewRule.instance();
			itemRule.addRule(R.id.imgSayHiAvatarMerge1, imgSayHiAvatarMerge1);
			ViewRule imgSayHiAvatarMerge2 = ViewRule.instance();
			itemRule.addRule(R.id.imgSayHiAvatarMerge2, imgSayHiAvatarMerge2);
			ViewRule imgSayHiAvatarMerge3 = ViewRule.instance();
			itemRule.addRule(R.id.imgSayHiAvatarMerge3, imgSayHiAvatarMerge3);
			ViewRule imgSayHiAvatarMerge4 = ViewRule.instance();
			itemRule.addRule(R.id.imgSayHiAvatarMerge4, imgSayHiAvatarMerge4);

			// Only grouped greetings (type 4) use the merged avatar area. Every other type hides
			// all six avatar views.
			if (item.getSayHi() == 4) {
				String[] avatars = item.getAvatars();
				if (avatars != null && avatars.length > 0) {
					// The number of avatars chooses the layout: 1 uses the normal photo through
					// setAvatar, 2 fills merge slots 1 and 2, 3 fills slots 1, 3 and 4, 4 fills
					// all four, and any larger number falls back to the single default greeting
					// icon.
					switch (avatars.length) {
					case 1:
						item.setAvatar(avatars[0]);
						imgSayHiAvatar.setVisible(View.GONE);
						layoutSayHiAvatar.setVisible(View.GONE);
						imgSayHiAvatarMerge1.setVisible(View.GONE);
						imgSayHiAvatarMerge2.setVisible(View.GONE);
						imgSayHiAvatarMerge3.setVisible(View.GONE);
						imgSayHiAvatarMerge4.setVisible(View.GONE);
						break;
					case 2:
						imgSayHiAvatar.setVisible(View.GONE);
						layoutSayHiAvatar.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge1.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge1.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[0], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge2.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge2.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[1], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge3.setVisible(View.GONE);
						imgSayHiAvatarMerge4.setVisible(View.GONE);
						break;
					case 3:
						imgSayHiAvatar.setVisible(View.GONE);
						layoutSayHiAvatar.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge1.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge1.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[0], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge2.setVisible(View.GONE);
						imgSayHiAvatarMerge3.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge3.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[1], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge4.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge4.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[2], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						break;
					case 4:
						imgSayHiAvatar.setVisible(View.GONE);
						layoutSayHiAvatar.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge1.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge1.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[0], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge2.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge2.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[1], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge3.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge3.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[2], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						imgSayHiAvatarMerge4.setVisible(View.VISIBLE);
						imgSayHiAvatarMerge4.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(),
								UrlTool.transformUrl(avatars[3], FenteTix.avatarSmallType), getBaseActivity()
										.getImageOptions(ImageOptionsStyle.AVATAR_RECOMMEND_NEW_SAY_HI)));
						break;

					default:
						imgSayHiAvatar.setAvatar(R.drawable.ic_say_hi_avatar);
						imgSayHiAvatar.setVisible(View.VISIBLE);
						layoutSayHiAvatar.setVisible(View.GONE);
						imgSayHiAvatarMerge1.setVisible(View.GONE);
						imgSayHiAvatarMerge2.setVisible(View.GONE);
						imgSayHiAvatarMerge3.setVisible(View.GONE);
						imgSayHiAvatarMerge4.setVisible(View.GONE);
						break;
					}
				} else {
					// A missing or empty avatar array also shows the default greeting icon.
					imgSayHiAvatar.setAvatar(R.drawable.ic_say_hi_avatar);
					imgSayHiAvatar.setVisible(View.VISIBLE);
					layoutSayHiAvatar.setVisible(View.GONE);
					imgSayHiAvatarMerge1.setVisible(View.GONE);
					imgSayHiAvatarMerge2.setVisible(View.GONE);
					imgSayHiAvatarMerge3.setVisible(View.GONE);
					imgSayHiAvatarMerge4.setVisible(View.GONE);
				}
			} else {
				imgSayHiAvatar.setVisible(View.GONE);
				layoutSayHiAvatar.setVisible(View.GONE);
				imgSayHiAvatarMerge1.setVisible(View.GONE);
				imgSayHiAvatarMerge2.setVisible(View.GONE);
				imgSayHiAvatarMerge3.setVisible(View.GONE);
				imgSayHiAvatarMerge4.setVisible(View.GONE);
			}

			// 设置头像
			ViewRule imgPhoto = ViewRule.instance();
			itemRule.addRule(R.id.imgPhoto, imgPhoto);
			// Type 5 rows get the default list avatar. Other types load the first entry of a
			// comma-separated avatar string, with gender choosing the round placeholder style.
			if (item.getSayHi() == 5) {
				imgPhoto.setAvatar(R.drawable.default_avatar_list);
			} else {
				// For example, an avatar string "a,b" loads only "a". getAvatar must not return
				// null here.
				final String avatarUri = UrlTool.transformUrl(item.getAvatar().split(",")[0], FenteTix.avatarSmallType);
				if (StringTool.isMale(item.getGender())) {
					imgPhoto.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(), avatarUri, getBaseActivity().getImageOptions(
							ImageOptionsStyle.ROUND_AVATAR_MALE)));
				} else {
					imgPhoto.setAvatar(new ImageLoadOption(getBaseActivity().getImageLolder(), avatarUri, getBaseActivity().getImageOptions(
							ImageOptionsStyle.ROUND_AVATAR_FEMALE)));
				}
			}

			// 设置昵称
			ViewRule txtNickNameRule = ViewRule.instance();
			itemRule.addRule(R.id.txtNickname, txtNickNameRule);
			// VIP users get a small icon drawn to the right of the nickname. 0 clears any icon.
			if (item.getIsVipUser() == 0) {
				txtNickNameRule.setRightCompoundDrawableResId(0);
			} else {
				txtNickNameRule.setRightCompoundDrawableResId(R.drawable.vip_small_icon);
			}

			txtNickNameRule.setText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());

			// 设置打招呼(信件标识)
			ViewRule txtSayHi = ViewRule.instance();
			itemRule.addRule(R.id.txtSayHi, txtSayHi);
			ViewRule txtAge = ViewRule.instance();
			itemRule.addRule(R.id.txtAge, txtAge);
			ViewRule txtHeight = ViewRule.instance();
			itemRule.addRule(R.id.txtHeight, txtHeight);
			ViewRule txtCity = ViewRule.instance();
			itemRule.addRule(R.id.txtCity, txtCity);

			// Ordinary mail (type 0) shows age, height and city, and colors VIP nicknames. Every
			// other type hides those fields and shows the greeting or question label.
			if (item.getSayHi() == 0) {
				if (item.getIsVipUser() == 0)
					txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
				else
					txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));

				txtAge.setVisible(View.VISIBLE);
				txtHeight.setVisible(View.VISIBLE);
				txtCity.setVisible(View.VISIBLE);
				txtSayHi.setVisible(View.GONE);

				// An age or height of 0 or less is shown as empty text, not as 0 with its unit.
				txtAge.setText(item.getAge() > 0 ? getResources().getString(R.string.txt_age_unit, item.getAge()) : "");
				txtHeight.setText(item.getHeight() > 0 ? getResources().getString(R.string.txt_height_unit, item.getHeight()) : "");
				txtCity.setText(TextUtils.isEmpty(item.getWorkCity()) ? "" : item.getWorkCity());
			} else {
				txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
				txtAge.setVisible(View.GONE);
				txtHeight.setVisible(View.GONE);
				txtCity.setVisible(View.GONE);
				txtSayHi.setVisible(View.VISIBLE);

				// Question rows show the unanswered count before the label string. Types 1 and 4
				// show the template text.
				if (3 == item.getSayHi()) {
					txtSayHi.setText(item.getNotAnswerCount() + getString(R.string.txt_question_ask));
				} else if (item.getSayHi() == 1 || item.getSayHi() == 4) {
					final String txtContentString = item.getEmailTemplateContent();
					if (txtContentString != null) {
						final int startPosition = item.getStartIndex();
						final int endPosition = item.getEndIndex();
						final int txtContentStringLength = txtContentString.length();

						// 判断处理红色部分位置，如果参数不正确则原样输出
						if (endPosition > startPosition && endPosition <= txtContentStringLength && startPosition >= 0) {
							final SpannableStringBuilder builder = new SpannableStringBuilder(txtContentString);
							final ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFE64552);
							final ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF666666);
							// blackSpan is passed for the text before the start (if there is any)
							// and for the text after the end (if there is any). For example, start
							// 2, end 5 and length 10 give a red range of 2 to 5.
							if (startPosition != 0) {
								builder.setSpan(blackSpan, 0, startPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							builder.setSpan(redSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							if (endPosition != txtContentStringLength) {
								builder.setSpan(blackSpan, endPosition, txtContentStringLength,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							txtSayHi.setText(builder);
						} else {
							txtSayHi.setText(txtContentString);
						}
					}
				}
			}

			// 设置照片数
			ViewRule txtPhotoCount = ViewRule.instance();
			itemRule.addRule(R.id.txtPhopoCount, txtPhotoCount);
			// The photo count view is always hidden in the inbox.
			txtPhotoCount.setVisible(View.GONE);

			// 设置时间
			ViewRule txtTime = ViewRule.instance();
			itemRule.addRule(R.id.txtTime, txtTime);
			txtTime.setText(TextUtils.isEmpty(item.getSendTime()) ? "" : item.getSendTime());

			// 设置未读邮件数
			ViewRule unReadCount = ViewRule.instance();
			itemRule.addRule(R.id.txtUnReadCount, unReadCount);
			// Counts above zero go through getUnReadCount for display. Zero uses INVISIBLE, which
			// keeps the badge's space so that rows stay aligned.
			if (item.getNotReadCount() > 0) {
				unReadCount.setVisible(View.VISIBLE);
				unReadCount.setText(StringTool.getUnReadCount(item.getNotReadCount()));
			} else {
				unReadCount.setVisible(View.INVISIBLE);
			}
			// This sum over all rows is what onResume compares with the global unread count.
			mUnreadCount += item.getNotReadCount();

			// 设置layout的背景色
			ViewRule layoutItem = ViewRule.instance();
			itemRule.addRule(R.id.layoutItem, layoutItem);
			// Rows built while delete mode is active get the selection listeners at once, so rows
			// from a page loaded during selection behave the same as older ones.
			if (mIsDeleteMode) {
				layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				layoutItem.setOnClickListener(new ItemChoiceOnClickListener(item));
				layoutItem.setBackground(
						item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
				// The MailItem is stored as the row tag, and convertDeleteModeData reads it from
				// there to rebind listeners.
				itemRule.setTag(item); // 设置decorate对象
			} else {
				layoutItem.setOnClickListener(new ItemOnClickListener(item));
				layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
				layoutItem.setOnLongClickListener(new ItemOnLongClickListener(item));
				itemRule.setTag(item); // 设置decorate对象
			}

			mItemRules.add(itemRule);
			// The unread count of a grouped greeting row is copied to the parent fragment's static
			// field.
			if (item.getSayHi() == 4) {
				if (item.getNotReadCount() > 0) {
					MailFragment.sayHiUnRead = item.getNotReadCount();

				}

			}
		}
	}

	/**
	 * 具体的邮件单击事件.
	 */
	private class ItemOnClickListener implements OnClickListener {

		MailItem item;

		ItemOnClickListener(MailItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// A click from an ImageView opens the sender's profile. Any other view opens the mail
			// according to its type.
			if (v instanceof ImageView) {
				Intent intent = new Intent(getActivity(), ThridDataActivity.class);
				intent.putExtra("extra_user_id", item.getObjMemberId());
				getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
			} else {
				// Opening unread mail resets the paging state, so the next onResume reloads the
				// list, and tells the mail screen to ask for the unread count again.
				boolean isReLoadUnReadCount = false;
				if (item.getNotReadCount() > 0) {
					resetState();
					isBannerShown = false;
					isReLoadUnReadCount = true;
					MobclickAgent.onEvent(getActivity(), "v2ShowUnreadMail");
				}

				// Types 0, 3 and 4 each open their own screen. Other types open nothing, but may
				// still reset the state above.
				if (item.getSayHi() == 0) {
					// 使用Intent
					Intent intent = new Intent(getActivity(), MailContentActivity.class);
					intent.putExtra("extra_obj_member_id", item.getObjMemberId());
					intent.putExtra("extra_request_unread_count", isReLoadUnReadCount);
					intent.putExtra("extra_is_write_letter", false);
					getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				} else if (item.getSayHi() == 3) {
					Intent intent = new Intent(getActivity(), AnswerMailActivity.class);
					intent.putExtra("question", item);
					getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				} else if (item.getSayHi() == 4) {
					Intent intent = new Intent(getActivity(), SayHiReplyNew2Activity.class);
					intent.putExtra("extra_data", item.getCountPersion());
					getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
				}
			}

		}
	}

	private class ItemOnLongClickListener implements View.OnLongClickListener {

		MailItem item;

		ItemOnLongClickListener(MailItem item) {
			this.item = item;
		}

		@Override
		public boolean onLongClick(View v) {
			// A long press selects this one item, starts a new selection with just its id and
			// turns delete mode on.
			item.setSelected(true);
			mDeleteSet.clear();
			mDeleteSet.add(getID(item));
			convertDeleteMode(true);
			return true;
		}
	}

	private class ItemChoiceOnClickListener implements OnClickListener {

		MailItem item;

		ItemChoiceOnClickListener(MailItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Toggles the selection and sets the background at once for immediate feedback, then
			// rebinds every row.
			item.setSelected(!item.isSelected());
			v.setBackgroundResource(
					item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
			if (item.isSelected()) {
				mDeleteSet.add(getID(item));
			} else {
				mDeleteSet.remove(getID(item));
			}
			// Leaves delete mode through refreshSecondTitleBar when the last selected item is
			// unselected.
			refreshSecondTitleBar();
			convertDeleteModeData();
		}
	}

	@Override
	public boolean onKeyDonw(int keyCode) {
		boolean isProcess = false;
		// While in delete mode the back key only leaves that mode, and the key is marked as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsDeleteMode) {
			// 处于删除模式，返回键退出删除模式。
			convertDeleteMode(false);
			isProcess = true;
		} else {
			isProcess = super.onKeyDonw(keyCode);
		}

		return isProcess;
	}

	/**
	 * 切换删除模式
	 * 
	 * @param delMode
	 *            是否为删除模式
	 */
	private void convertDeleteMode(boolean delMode) {
		// The listener is told before the state changes and the rows are rebound.
		if (mDeleteModeChangeListener != null) {
			mDeleteModeChangeListener.onDeleteModeChange(delMode);
		}

		mIsDeleteMode = delMode;
		convertDeleteModeData();
		if (delMode) {
			getBaseActivity().visibleSecondTitleBar();
			getBaseActivity().visibleBottomButton();
			// The second title bar's click cancels selection, and the activity's delete button
			// opens the confirmation dialog.
			getBaseActivity().setSecondTitleBarOnClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIsDeleteMode) { // 在删除过程中，点击取消
						convertDeleteMode(false);
					}
				}
			});

			getBaseActivity().setDeleteButtonOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});

			// Shows the selected count. A count of 0 would leave delete mode at once.
			refreshSecondTitleBar();
		} else {
			getBaseActivity().invisibleBottomButton();
			getBaseActivity().invisibleSecondTitleBar();
		}

	}

	/**
	 * 切换删除模式中的数据
	 */
	private void convertDeleteModeData() {
		OnLongClickListener onLongClickListener;
		OnClickListener onClickListener;
		// Every row needs a MailItem tag and a layoutItem rule, which converListRule always sets.
		for (int i = 0; i < mItemRules.size(); i++) {
			ViewRuleSet vrSet = mItemRules.get(i);
			final MailItem item = (MailItem) vrSet.getTag();
			final ViewRule layoutItem = vrSet.get(R.id.layoutItem);
			if (mIsDeleteMode) {
				onLongClickListener = new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				};
				onClickListener = new ItemChoiceOnClickListener(item);

				layoutItem.setOnLongClickListener(onLongClickListener);
				layoutItem.setOnClickListener(onClickListener);
				layoutItem.setBackground(
						item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
			} else {
				// Leaving delete mode clears every selection, so the next long press starts fresh.
				item.setSelected(false); // 恢复未选中状态
				onLongClickListener = new ItemOnLongClickListener(item);
				onClickListener = new ItemOnClickListener(item);
				layoutItem.setOnLongClickListener(onLongClickListener);
				layoutItem.setOnClickListener(onClickListener);
				layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除数据
	 */
	private void delete() {
		// Deletion runs only after the user confirms. The message includes the number of selected
		// ids, and cancel does nothing.
		DialogTool.buildAlertDialog(getActivity(), R.drawable.ic_dialog_info, getString(R.string.alert_alert),
				getString(R.string.txt_delete_count_unit, String.valueOf(mDeleteSet.size())),
				getString(R.string.btn_delete), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteData();
					}
				}, getString(R.string.btn_cancel), null).show();

	}

	/**
	 * 删除数据
	 */
	private void deleteData() {
		StringBuilder ids = new StringBuilder();
		StringBuilder tIds = new StringBuilder();
		// Splits the selected ids into member ids and prefixed template or question ids, with each
		// one followed by a comma.
		for (String id : mDeleteSet) {
			if (!TextUtils.isEmpty(id)) {
				if (id.startsWith(mSayhiDeletePrefix)) {
					tIds.append(id.substring(mSayhiDeletePrefix.length()) + ",");
				} else {
					ids.append(id + ",");
				}
			}

		}

		// No request is sent if every id was empty, and then delete mode stays on.
		if (!TextUtils.isEmpty(ids.toString()) || !TextUtils.isEmpty(tIds.toString())) {

			String objMemberIds = "";
			String s = "";
			if (ids.toString().length() > 0) {
				// The trailing comma is removed. For example, "a,b," becomes "a,b". A list that is
				// empty is sent as an empty string.
				objMemberIds = ids.toString().substring(0, ids.length() - 1);
			}
			if (tIds.toString().length() > 0) {
				s = tIds.toString().substring(0, tIds.length() - 1);
			}
			getBaseActivity().showProgressDialog();
			requestAsync(39, "email/delete-email-by-id.do", BaseBean.class,
					new String[] { "objMemberIds", objMemberIds, "templateIds", s });
		}
	}

	private String getID(MailItem item) {
		// Type 0 yields the member id. Types 1 and 4 yield the prefix plus the template id, and
		// any other type yields the prefix plus the question id. For example, type 4 with template
		// 77 gives "sayhi_77".
		return item.getSayHi() == 0 ? item.getObjMemberId()
				: (1 == item.getSayHi() || 4 == item.getSayHi()) ? mSayhiDeletePrefix + item.getEmailTemplateId()
						: mSayhiDeletePrefix + item.getQid();
	}

	/**
	 * 刷新二级导航条，设置显示样式及文字.
	 */
	private void refreshSecondTitleBar() {
		int count = mDeleteSet.size();
		getBaseActivity().setSecondTitleText(getString(R.string.txt_choice_count_unit, String.valueOf(count)));
		// Selecting nothing counts as cancelling, so delete mode ends.
		if (count == 0) {
			convertDeleteMode(false);
		}
	}

	/**
	 * 跳转到预览页面.
	 */
	private void goOrigamiPage() {
		Intent intent = new Intent(getBaseActivity(), OrigamiEnterActivity.class);
		// Opens the screen for the header row, with REQUEST_CODE 11 and the enter-left animation.
		getBaseActivity().gotoActivityForResult(intent, REQUEST_CODE, ActivityAnim.ENTER_LEFT);
	}

	/**
	 * 一键处理邮件
	 */
	public void requestQuicklyHandleEmail() {
		// The start time is taken before the request, so the minimum dialog time includes the
		// network wait.
		dialogStart = System.currentTimeMillis();
		requestAsync(107, "email/fast-dowith-email.do", QuicklyHandleEmailBean.class);
		if (handlingEmailDialog == null) {
			View handlingDialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.handling_email_dialog,
					null);
			handlingEmailDialog = new IconDialog.Builder(getBaseActivity()).setContentView(handlingDialogView).create();
			// The dialog is built once and reused. It swallows the back key, so it closes only
			// when the result or the handler dismisses it.
			handlingEmailDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
		}

		handlingEmailDialog.show();
	}

	private static final int REQUEST_CODE = 11;

	/**
	 * 计算对话框延迟关闭时间
	 */
	private long getDelayTime(long dialogEndTime) {
		// For example, a request that takes 300 ms gives a delay of 1000 - 300 = 700 ms. One that
		// takes 1500 ms gives -500, which is clamped to 0.
		long delay = dialogMinDuration - (dialogEndTime - dialogStart);
		delay = delay <= 0 ? 0 : delay;
		return delay;
	}

	/**
	 * 显示底部打招呼
	 */
	private void showFooterView() {
		// The footer is added only when the list reports fewer than two footers. This count check
		// keeps repeated update messages from adding the same view twice.
		if (list.getFooterViewCount() < 2) {
			list.addFooterView(footerView);
			list.setFooterDividersEnabled(true);
		}

	}

	/**
	 * 隐藏底部打招呼
	 */
	private void hideFooterView() {
		// The footer is removed only when the list holds more than one footer, the same count that
		// showFooterView adds to.
		if (list.getFooterViewCount() > 1) {
			list.removeFooterView(footerView);
			list.setFooterDividersEnabled(true);
		}
	}

	/**
	 * 设置搜索类型.
	 */
	public void setSearchType(int tpye) {
		this.searchType = tpye;
		// Changing the filter restarts paging from offset 0 and reloads at once, with a refresh
		// header.
		mCurrentPageIndex = 1;
		mStartIndex = 0;
		mIsLastPage = false;
		list.startRefresh();
		findData();
	}

	private String showGameUrl = null;

	private void loadGameAd(String url) {
		// Makes the banner visible before the page loads, in case headTitleController had not
		// shown it.
		if (layoutBannerGame.getVisibility() != View.VISIBLE) {
			layoutBannerGame.setVisibility(View.VISIBLE);

		}
		webviewGame.loadUrl(url);
	}

	private boolean checkGameAdShowable() {
		long showtime = SPTool.getLong(SPTool.getUserIdAppKey("game_inbox_ad_showtime"), 0);
		boolean showable = false;
		// A stored time of 0 means the ad was never shown, so it may be shown, and this path does
		// not record a time.
		if (showtime == 0) {
			showable = true;
		} else {
			long time = System.currentTimeMillis();
			// On a new calendar day the window starts over from now. On the same day the ad is
			// shown only within 600000 ms (ten minutes) after the recorded time.
			if (!CommonTool.getCurrentDate().equals(CommonTool.formatDate(showtime))) {
				showable = true;
				putGameAdShowTime();
			} else if (time > showtime && time <= 600000L + showtime) {
				showable = true;
			}
		}
		return showable;
	}

	private void putGameAdShowTime() {
		SPTool.put(SPTool.getUserIdAppKey("game_inbox_ad_showtime"), System.currentTimeMillis());
	}

	private void hideGameAd() {
		// Records the click so that isShowGame hides the banner for the same game app id, then
		// recomputes the banners.
		SPTool.put(SPTool.getUserIdAppKey("is_click_game"), true);
		headTitleController();
	}

	public void initFragment() {
		// Counts how many times the selfie and question banners were present when this ran, up to
		// 3. Once a count reaches 3, the banners are recomputed, which moves past that banner.
		if (isVisibility(layoutBannerJymj)) {
			int count = SPTool.getInt(SPTool.getUserIdAppKey("selfie_banner_show_click"), 0);
			if (count < 3) {
				SPTool.put(SPTool.getUserIdAppKey("selfie_banner_show_click"), ++count);
			} else {
				headTitleController();
			}
		}

		if (isVisibility(layoutQuestion)) {
			int count = SPTool.getInt(SPTool.getUserIdAppKey("seed_banner_show_click"), 0);
			if (count < 3) {
				String userIdAppKey = SPTool.getUserIdAppKey("seed_banner_show_click");
				int keyValue = ++count;
				SPTool.put(userIdAppKey, keyValue);
			} else {
				headTitleController();
			}
		}

		// The list is reloaded only when the last page allowed the footer and the footer is stale
		// or greetings were sent.
		if (isAllowSeed && isNeedRefreshFooter()) {
			list.startRefresh();
			findData();
		}

	}

	private void uploadImage() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(R.string.txt_choice_mode);
		builder.setTitleIcon(0);
		builder.setItems(getResources().getStringArray(R.array.take_photo), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							// Any old temp file is deleted so that the camera writes a fresh image
							// to the same path. The result goes to the parent fragment with
							// request code 2.
							File file = new File(Environment.getExternalStorageDirectory(),
									"temp_fentetix_avatar.jpeg");
							if (file.exists()) {
								file.delete();
							}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							getParentFragment().startActivityForResult(intent, 2);
						}
							break;
						case 1: {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							// The gallery chooser uses request code 1 before KitKat and 4 from
							// KitKat on, so the parent can handle the two kinds of returned URI
							// differently.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								getParentFragment().startActivityForResult(
										Intent.createChooser(intent, "请选择照片进行上传"),
										1);
							} else {
								getParentFragment().startActivityForResult(
										Intent.createChooser(intent, "请选择照片进行上传"),
										4);
							}
						}
							break;
						}
					}
				});
		builder.create().show();

		MobclickAgent.onEvent(getActivity(), "v2UploadAvatarMeIn");
	}
	
	public void refreshData(){
		autoRefresh();
	}

	public void hideUploadTitle() {

		// Expects attach from an earlier mail-list result. Marks the avatar as present so that the
		// upload banner gives way to the next banner.
		attach.setHasAvatar(true);
		headTitleController();

	}

	private void skipQuestionHandler(Attach attach) {
		// 引导设置关注问题
		if (!StringTool.isMale(FenteTix.loginAccount.getGender()) && attach.isHasAvatar() && !attach.isHasCareQuestion()
				&& attach.getNoReadHiCount() > 0 && SPTool.getInt(SPTool.getUserIdAppKey("seed_banner_show_click"), 0) <= 3) {
			// 跳转
			if (isNeedSkipQuestion()) {
				mHandler.sendEmptyMessage(SKIP_TO_QUESTION);
			}
		}
		// 非会员未读邮件达到一定数量时引导购买会员
		if (!FenteTix.loginAccount.isVipMember() && !SPTool.getBoolean("key_mail_dialog_show", false)) {
			int mailCount;
			if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
				mailCount = 30;
			} else {
				mailCount = 50;
			}
			if (MainActivity.unreadCountMail >= mailCount) {
				SPTool.put("key_mail_dialog_show", true);
				mHandler.sendEmptyMessage(SKIP_TO_BUY_VIP);
			}
		}

		// 显示一键处理邮件对话框
		if (!StringTool.isMale(FenteTix.loginAccount.getGender()) && MainActivity.unreadCountMail > 100) {
			String key = SPTool.getUserIdAppKey("key_female_show_handle_email_dialog_date");
			if (StringTool.isEmpty(SPTool.getString(key, ""))
					|| !SPTool.getString(key, "").equals(CommonTool.getCurrentDate())) {
				mHandler.sendEmptyMessage(SKIP_TO_QUICKLY_HANDLE);
			}
		}
	}

	public void hideSetQuestionLayout() {
		isGoSetting = false;
		// Expects attach to be set. Clears the flag that suppressed the onResume refresh and marks
		// the question as set, so the question banner is dropped.
		attach.setHasCareQuestion(true);
		headTitleController();
	}

	private boolean isNeedSkipQuestion() {
		long time = SPTool.getLong(SPTool.getUserIdAppKey("everyday_first_login_time"), 0);
		long currentTime = System.currentTimeMillis();
		// Stores now when the saved time falls on another day, so only the first call each day
		// returns true.
		if (!DateUtil.isSameDay(time, currentTime)) {
			SPTool.put(SPTool.getUserIdAppKey("everyday_first_login_time"), currentTime);
			return true;
		}
		return false;
	}

	private void showHandleEmaliDialog() {
		View handleDialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.quickly_handle_email_dialog,
				null);

		// Confirming sends the quick-handle request and opens the handling dialog in
		// requestQuicklyHandleEmail.
		new IconDialog.Builder(getBaseActivity()).setContentView(handleDialogView)
				.setPositiveButton(R.string.btn_handle_email, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestQuicklyHandleEmail();
						MobclickAgent.onEvent(getBaseActivity(), "one_key_handle_email_click_count");
					}
				}).create().show();
	}

	private void showVipDialog() {
		MobclickAgent.onEvent(getActivity(), "v2VipDialogShowCount");
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		// Cancel only closes the dialog. Confirm opens the pricing screen and then closes the
		// dialog.
		builder.setTitle(R.string.vip_dialog_title_txt2).setMessage(R.string.vip_dialog_txt4)
				.setNegativeButton(R.string.vip_dialog_cancle_txt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setPositiveButton(R.string.vip_dialog_ok_txt1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						goPayVipPage();
						dialog.cancel();
					}
				});

		builder.create().show();
	}

	private void goPayVipPage() {
		MobclickAgent.onEvent(getActivity(), "v2VipClickCount");
		Intent intent = new Intent(getActivity(), ServicePriceActivity.class);
		// Opens the pricing screen with service type 2 and source 2.
		intent.putExtra("extra_service_type", 2);
		intent.putExtra("extra_service_from", 2);
		getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

}
