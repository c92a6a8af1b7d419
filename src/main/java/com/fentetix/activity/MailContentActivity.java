/*
 * Shows the mail conversation with one other member, whose id comes in the launching intent, and
 * lets the user answer by typing, inserting emoji faces, picking a saved quick-reply template, or
 * tapping one-touch reply rows. The conversation is fetched page by page with requestAsync under
 * an integer task key; onTaskResult switches on that key, merges or edits mDataEmailList, and
 * MailAdapter draws each item with a layout chosen from its emailType and detailShowType. Changes
 * driven by results, such as the input hint and the free or paid footer, are posted to mUiHandler
 * and applied in handleMessage. Paging state (mCurrentPageIndex, mStartIndex, isInitData,
 * mIsRefreshComplate) is reset in several places before findData runs again, including from the
 * broadcast receiver registered in onCreate. Items whose emailType and emailId are both "9", "10"
 * or "11" are built locally as action rows and removed with List.remove, so their removal depends
 * on MailDetail's equals.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity.ActivityAnim;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AutoSayHiBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailReplyBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.MailDetailBean;
import com.fentetix.task.bean.MailDetailBean.MailDetail;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.FaceLayout;
import com.fentetix.widget.ReplyEmailIntercept;
import com.fentetix.widget.ResizeLayout;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.IconDialog;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnPullEventListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnRefreshListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Serves as its own click, pull-event, refresh and Handler callback, so every one of these events
 * ends up in a method of this class.
 */
public class MailContentActivity extends BaseTaskActivity implements
		OnClickListener,
		OnPullEventListener<ListView>,
		OnRefreshListener<ListView>,
		Callback {
	private static final String TAG = "MailContentActivity";
	
	public static final int MAIL2ME = 1058;

	/**
	 * Intent extra keys read in onCreate; without a non-empty EXTRA_OBJ_MEMBER_ID the activity
	 * finishes at once.
	 */
	public static final String EXTRA_IS_WRITE_LETTER = "extra_is_write_letter";
	public static final String EXTRA_OBJ_MEMBER_ID = "extra_obj_member_id";
	public static final String EXTRA_REQUEST_UNREAD_COUNT = "extra_request_unread_count";

	/**
	 * Message "what" codes posted to mUiHandler and handled in handleMessage.
	 */
	private static final int ANSWER_QUESTION_TXT_UPDATE = 1;
	private static final int REPLAY_TXT_UPDATE = 2;
	private static final int FOOTERVIEW_UPDATE = 3;
	private static final int ATTACH_SUC = 4;
	private static final int UPDATE_MAIL_LIST = 5;
	

	// 相关控件
	private ResizeLayout layoutRoot;
	private ImageView imgQuickReplay;
	private EditText editMail;
	private Button btnSend;
	private ListView listQuickReply;
	// 列表view
	private PullToRefreshListView listMail;
	/**
	 * Two alternative sections inside bottomLayout; viewController makes exactly one of them
	 * visible.
	 */
	private View freeView, payView;
	/**
	 * bottomLayout is inflated in initBottomView without a parent and is only attached later as a
	 * list footer.
	 */
	private View line, bottomLayout;
	private FaceLayout faceLayout;
	private Button btnFace;
	private GridView gvFace;
	// 数据
	private ArrayList<QuickReplayDao.QuickReplay> mDataQuickReplay = new ArrayList<QuickReplayDao.QuickReplay>();
	/**
	 * The item of each loaded page is inserted at index 0 one at a time, so a page's own order is
	 * reversed and it lands before what is already listed; sent replies and local action rows are
	 * appended at the end.
	 */
	private ArrayList<MailDetailBean.MailDetail> mDataEmailList = new ArrayList<MailDetail>();
	private QuickReplayAdapter mAdapterQuickReplay;
	private MailAdapter mAdapterMail;
	// 更多的page标示
	private int mStartIndex = 0;
	/**
	 * 1-based page sent by findData; it only advances on a plain success, so after an end-page
	 * response the same page is asked for again.
	 */
	private int mCurrentPageIndex = 1;
	/**
	 * Set by onPullEvent when the user releases a pull from the top; onRefresh fetches only while
	 * it is set, then clears it.
	 */
	private boolean mIsPullRefresh;
	private boolean isWriterLetter = false;
	/**
	 * While false, onResume starts a load and the next detail response scrolls to the last row;
	 * case 34 sets it true whatever the status.
	 */
	private boolean isInitData = false;
	/**
	 * Set when a detail response arrives, so onResume can call onRefreshComplete again if the
	 * response came while the screen was paused.
	 */
	private boolean mIsRefreshComplate = false;
	/**
	 * Becomes true once a detail response is end-page or empty; case 36 then no longer reloads
	 * when the list runs empty.
	 */
	private boolean mIsEndPage = false;
	/**
	 * When true, the first usable detail response sends action_request_unread_count once and
	 * clears this flag.
	 */
	private boolean mIsGetUnReadCount = false;

	private int widthPixels;
	private String mObjMemberId;
	/**
	 * Id of the first received (emailType "2") mail found while merging; sent as objEmailId with
	 * each reply and cleared whenever the list is rebuilt from page 1.
	 */
	private String objEmailId; // 回复对象的邮件id
	/**
	 * Profile of the other member, replaced by each detail response that carries one; sendMail
	 * does nothing until it is set.
	 */
	private MailDetailBean.UserInfo mUserInfo;
	private ReplyEmailIntercept intercept;

	private int mIsFilterNum;

	/**
	 * Built with this activity as its Callback, so all its messages go to handleMessage on the
	 * thread that created the activity.
	 */
	private Handler mUiHandler = new Handler(this);
	/**
	 * Id of the mail last asked to be deleted, matched against the list when the key 36 result
	 * arrives.
	 */
	private String deleteEmailId;
	/**
	 * When true, findData adds isHi=1 to the detail request.
	 */
	private boolean isFromSayHiReply = false;
	public static final String EXTRA_IS_FROM_SAY_HAI_REPLY = "extra_is_from_say_hi_reply";

	/**
	 * 表情点击，插入到光标处
	 */
	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String face = (String) parent.getAdapter().getItem(position);
			String text = editMail.getText().toString();
			int index = editMail.getSelectionStart();
			System.err.println("index = " + index);
			String result = text.substring(0, index) + face
					+ text.substring(index);
			// setText moves the cursor, so the selection is set again just below.
			editMail.setText(result);
			int selection = index + face.length();
			// Puts the cursor right after the inserted face, or at the end when that position lies
			// beyond the text.
			if (selection <= editMail.getText().length()) {
				editMail.setSelection(face.length() + index);
			} else {
				editMail.setSelection(editMail.getText().length());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in account nothing below runs: no layout, views, adapter or receiver
		// are set up.
		if (!isAccountLogin()) {
			return;
		}
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.mail_content_activity);
		isWriterLetter = getIntent().getBooleanExtra(EXTRA_IS_WRITE_LETTER,
				false);
		mObjMemberId = getIntent().getStringExtra(EXTRA_OBJ_MEMBER_ID);
		mIsGetUnReadCount = getIntent().getBooleanExtra(
				EXTRA_REQUEST_UNREAD_COUNT, false);
		isFromSayHiReply = getIntent().getBooleanExtra(
				EXTRA_IS_FROM_SAY_HAI_REPLY, false);
		visibleTitleBar();
		// The third entry of main_tabs_titles stays as the title until a detail response replaces
		// it with the other member's nickname.
		setTitleText(getResources().getStringArray(R.array.main_tabs_titles)[2]);
		setLeftImageView(R.drawable.ic_back_btn_selector, this);
		// The report button appears only when report_enable is set, and opens the report list only
		// if a member id is known.
		if (getResources().getBoolean(R.bool.report_enable)) {
			setRightImageView(R.drawable.ic_title_right_btn_report,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(mObjMemberId)) {
								Intent intent = new Intent(
										MailContentActivity.this,
										ReportListActivtiy.class);
								intent.putExtra("extra_user_id", mObjMemberId);
								gotoActivity(intent, ActivityAnim.ENTER_LEFT);
							}
						}
					});
		}
		// No member id means nothing to show; otherwise the screen is wired up here, while the
		// first data load waits for onResume, because isInitData is still false.
		if (TextUtils.isEmpty(mObjMemberId)) {
			finish();
		} else {
			// Created before setListeners, which attaches it to listMail.
			mAdapterMail = new MailAdapter();
			findViews();
			setListeners();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_request_unread_count");
			filter.addAction("action_service_change");
			// Registered only on this branch, which is why onDestroy wraps the unregister in
			// try/catch for the paths that never reach it.
			registerReceiver(mUIBroadcastReceiver, filter);
			NotificationReceiver.hideNotification(1);
			// Used by sendUnifiedEmail to pick the request form and by reply results to show tips.
			intercept = new ReplyEmailIntercept(MailContentActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mUIBroadcastReceiver);
		} catch (Exception e) {
			
		}
	}

	private void findViews() {
		layoutRoot = (ResizeLayout) findViewById(R.id.layoutRoot);
		// Hands mUiHandler to layoutRoot, so any message it sends through it is handled by
		// handleMessage.
		layoutRoot.bindUiHandler(mUiHandler);
		imgQuickReplay = (ImageView) findViewById(R.id.imgQuickReplay);
		editMail = (EditText) findViewById(R.id.editMail);
		btnSend = (Button) findViewById(R.id.btnSend);
		listMail = (PullToRefreshListView) findViewById(R.id.listMail);
		listQuickReply = (ListView) findViewById(R.id.listQuickReply);
		btnFace = (Button) findViewById(R.id.btnFace);
		line = findViewById(R.id.line);
		faceLayout = (FaceLayout) findViewById(R.id.layout_face);

		// Builds the footer now so the footer-update messages can attach it later without
		// inflating again.
		initBottomView();
	}

	private void initBottomView() {
		bottomLayout = getLayoutInflater().inflate(
				R.layout.mail_content_bottom_layout, null);
		TextView txtContent = (TextView) bottomLayout.findViewById(R.id.title);
		txtContent.setText(R.string.txt_mail_bottom_title2);
		freeView = bottomLayout.findViewById(R.id.layout1);
		payView = bottomLayout.findViewById(R.id.layout2);
		FaceUtil.getTextView(this, txtContent, null, 0.7F);

		// leftBtn takes the free reply chance; rightBtn and centerBtn both open the pay page (see
		// onClick).
		bottomLayout.findViewById(R.id.leftBtn).setOnClickListener(this);
		bottomLayout.findViewById(R.id.rightBtn).setOnClickListener(this);
		bottomLayout.findViewById(R.id.centerBtn).setOnClickListener(this);
	}

	private void setListeners() {
		listMail.setAdapter(mAdapterMail);
		// Only pulling down from the top is enabled; that pull loads the next page through
		// onPullEvent and onRefresh.
		listMail.setMode(Mode.PULL_FROM_START);
		listMail.setOnRefreshListener(this);
		listMail.setOnPullEventListener(this);
		faceLayout.setEdt(editMail);

		imgQuickReplay.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnFace.setOnClickListener(this);
		editMail.setOnClickListener(this);
	}

	/**
	 * Asks for page mCurrentPageIndex of the conversation; the answer comes back in onTaskResult
	 * under key 34.
	 */
	private void findData() {
		// Sent as an empty string unless the system property enables questions, in which case it
		// is "question".
		String templateType = "";
		if (FenteTix.getSystemProperty().isQuestion()) {
			templateType = "question";
		}
		if (!isFromSayHiReply) {
			requestAsync(34, "email/receive-email-detail.do",
					MailDetailBean.class, "pageIndex", String.valueOf(mCurrentPageIndex), "objMemberId", mObjMemberId, "isCareClient", "1", "templateType", templateType);
		} else {

			requestAsync(34, "email/receive-email-detail.do",
					MailDetailBean.class, "pageIndex", String.valueOf(mCurrentPageIndex), "objMemberId", mObjMemberId, "isCareClient", "1", "templateType", templateType, "isHi", "1");
		}
	}

	/**
	 * Dispatches finished requests by task key, then always passes the result on to the superclass
	 * after the switch.
	 */
	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		switch (taskKey) {
		// Quick-reply templates from the server: replaces the stored server templates for the
		// user's gender, then builds the adapter, since initQuickReplayAdapter now finds a
		// non-zero count.
		case 33:
			if (bean.isStatusSuccess()) {
				EmailTemplateBean localBean = (EmailTemplateBean) bean;
				QuickReplayDao.getInstance().delQuickReplayServer(
						FenteTix.loginAccount.getGender());
				QuickReplayDao.getInstance().addQuickReplayServer(localBean,
						FenteTix.loginAccount.getGender());
				if (mAdapterQuickReplay == null) {
					initQuickReplayAdapter();
				}
			}
			dismissProgressDialog();
			break;
		// On success returns to the write-letter-free state and reloads from page 1, then tells
		// other screens that the service changed.
		case 35:
			if (bean.isStatusSuccess()) {
				isWriterLetter = false;
				isInitData = false;
				mIsRefreshComplate = false;
				mCurrentPageIndex = 1;
				mStartIndex = 0;
				listMail.startRefresh();
				findData();
				sendBroadcast(new Intent("action_service_change"));
			}
			dismissProgressDialog();
			break;
		case 34:
			// Stops the pull header whatever the status, and records that a response arrived for
			// onResume.
			listMail.onRefreshComplete();
			mIsRefreshComplate = true;
			if (bean.isStatusEndPage() || bean.isStatusEmpty()) {
				mIsEndPage = true;
			}
			// An end-page response can still carry mail, so it is merged like a success; other
			// statuses only stop the spinner and mark isInitData.
			if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
				if (mIsGetUnReadCount) {
					mIsGetUnReadCount = false;
					sendBroadcast(new Intent("action_request_unread_count"));
				}
				MailDetailBean localBean = (MailDetailBean) bean;
				if (localBean != null && localBean.getData() != null) {
					if (localBean.getData().getUserInfo() != null) {
						mUserInfo = localBean.getData().getUserInfo();
						setTitleText(mUserInfo.getNickname());
					}
					// First page, or a reset start index, rebuilds the list from scratch; the lock
					// check is done only here, so the alert shows once per rebuild and not for
					// each older page.
					if (mCurrentPageIndex == 1 || mStartIndex == 0) {
						mDataEmailList.clear();
						objEmailId = null;
						if (CommonTool.isLocked(mUserInfo.getLocked())) {
							DialogTool.buildAlertDialog(this, 0,
									getString(R.string.alert_alert),
									"该用户被多人举报，账号已被禁用",
									getString(R.string.btn_ok), null, null, null)
									.show();
						}
					}
					ArrayList<MailDetail> arrayList = localBean.getData()
							.getEmailList();
					// Merges the page into mDataEmailList and keeps objEmailId, or picks the first
					// received mail id if none is set yet.
					objEmailId = getLastEmailId(arrayList, objEmailId);
					// 1 posts the free footer and 2 the paid footer; other values leave the footer
					// as it is.
					if (mUserInfo.getIsFreeReply() == 1
							|| mUserInfo.getIsFreeReply() == 2) {
						Message message = Message.obtain();
						message.what = FOOTERVIEW_UPDATE;
						message.arg1 = mUserInfo.getIsFreeReply();
						mUiHandler.sendMessage(message);
					}
					// 逻辑 自动打招呼列表，快速回复
					if (isShowQuickReplay(arrayList)
							&& StringTool.isMale(FenteTix.loginAccount
									.getGender())) {
						mUiHandler.sendEmptyMessage(ANSWER_QUESTION_TXT_UPDATE);
					} else {
						mUiHandler.sendEmptyMessage(REPLAY_TXT_UPDATE);
					}

					mAdapterMail.notifyDataSetChanged();

				}

				// Only the first load jumps to the end; loading older pages later keeps the
				// reader's position.
				if (!isInitData) {
					listMail.setSelection(mDataEmailList.size());
				}
				if (bean.isStatusSuccess()) {
					mCurrentPageIndex++;
				}
				// After page 1 with 20 items this becomes 20, so the next response is added to the
				// list and does not replace it.
				mStartIndex = mDataEmailList.size();
			}
			// Set even after a failed load, so onResume does not retry by itself.
			isInitData = true;
			break;
		// Delete result: removes the first item whose id equals deleteEmailId and refreshes the
		// list.
		case 36:
			if (bean.isStatusSuccess()) {
				if (!TextUtils.isEmpty(deleteEmailId)) {

					int size = mDataEmailList.size();
					for (int i = 0; i < size; i++) {
						MailDetail detail = mDataEmailList.get(i);
						if (deleteEmailId.equals(detail.getEmailId())) {
							mDataEmailList.remove(i);
							break;
						}
					}
					mAdapterMail.notifyDataSetChanged();
					// If the list became empty, no refresh is running and more pages may exist,
					// reload from page 1 so the screen is not left empty.
					if (listMail.getState() != State.REFRESHING
							&& mDataEmailList.size() == 0 && !mIsEndPage) {
						mIsRefreshComplate = false;
						mCurrentPageIndex = 1;
						mStartIndex = 0;
						listMail.startRefresh();
						findData();
					}
				}
				showToast(R.string.alert_delete_success);
			}
			dismissProgressDialog();
			break;
		// Reply result for keys 37 and 72; sendUnifiedEmail always sends under 72.
		case 37:
		case 72:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				EmailReplyBean localBean = (EmailReplyBean) bean;
				if (localBean.getData() != null) {
					MailDetail mailDetail = new MailDetail();
					// Placeholder equal to the quick-reply row, removed because the user has now
					// replied.
					mailDetail.setEmailType("10"); // 快速回复
					mailDetail.setEmailId("10");
					// Runs while the seed question may still be the last item, so it is marked as
					// answered before the reply is appended.
					maleSeedHint(mDataEmailList);
					mDataEmailList.remove(mailDetail);

					mailDetail = new MailDetail();
					mailDetail.setEmailType("11"); // 问候信息
					mailDetail.setEmailId("11");
					mDataEmailList.remove(mailDetail);
					mailDetail = localBean.getData();
					// The contains check keeps a reply already in the list from showing twice; a
					// new reply is forced to type "1" so it renders as the user's own message.
					if (!mDataEmailList.contains(mailDetail)) {
						mailDetail.setEmailType("1"); // 自己发送
						mDataEmailList.add(mailDetail);
						mAdapterMail.notifyDataSetChanged();
						listMail.setSelection(mDataEmailList.size());
						// A reply without a detailShowType puts back the normal input hint.
						if (mailDetail.getDetailShowType() == null) {
							mUiHandler.sendEmptyMessage(REPLAY_TXT_UPDATE);
						}
					}
					if (localBean.getMsg() != null) {
						// A message of "1" shows intercept tip 1; any other message is shown as a
						// toast.
						if ("1".equals(localBean.getMsg())) {
							intercept.showTips(1);
						} else {
							showToast(bean.getMsg());
						}
					}
					// 根据返回的回复状态更新底部视图
					if (localBean.getData2() != null) {
						Message message = Message.obtain();
						message.what = FOOTERVIEW_UPDATE;
						message.arg1 = localBean.getData2().getIsFreeReply();
						mUiHandler.sendMessage(message);
					}

				}
				// This activity's own receiver also gets action_service_change and only resets the
				// paging fields, so the conversation is reloaded on the next onResume.
				if (!FenteTix.loginAccount.isReplyMember()) {

					sendBroadcast(new Intent("action_service_change"));
				}

				// This intent carries no extra_data, so this activity's receiver ignores it; it
				// only reaches other receivers.
				Intent intent = new Intent("action_request_unread_count");
				sendBroadcast(intent);

			} else if (bean.isFailed()) {
				// A failed reply while free reply is 1 posts UPDATE_MAIL_LIST, which drops the
				// reply rights and opens the pay page.
				if (mUserInfo.getIsFreeReply() == 1) {
					mUiHandler.sendEmptyMessage(UPDATE_MAIL_LIST);
					return;
				}
				// A female user allowed to reply whose returned data shows verifiedMobile "0" gets
				// intercept tip 0.
				if (!StringTool.isMale(FenteTix.loginAccount.getGender())
						&& "1".equals(mUserInfo.getReplayEmailAuthority())) {
					EmailReplyBean localBean = (EmailReplyBean) bean;
					if (localBean.getData() != null
							&& localBean.getData().getVerifiedMobile() != null
							&& "0".equals(localBean.getData()
									.getVerifiedMobile())) {
						intercept.showTips(0);
					}
				}

			}

			break;
		// Result of the user-settings request made by tapping an own auto say-hi mail: status 1
		// shows the "on" dialog, anything else the "off" dialog.
		case 201:
			dismissProgressDialog();
			if (bean.isStatusSuccess()) {
				AutoSayHiBean localBean = (AutoSayHiBean) bean;
				if (localBean.getData().getStatus() == 1) { // 开启
					new IconDialog.Builder(MailContentActivity.this)
							.setTitle(R.string.txt_vip_auto_sayhi_title_on)
							.setMessage(
									Html.fromHtml(getString(R.string.txt_vip_auto_sayhi_on)))
							.setPositiveButton(R.string.btn_ok, null).create()
							.show();
				} else {
					new IconDialog.Builder(MailContentActivity.this)
							.setTitle(R.string.txt_vip_auto_sayhi_title_off)
							.setMessage(
									Html.fromHtml(getString(R.string.txt_vip_auto_sayhi_off)))
							.setPositiveButton(R.string.btn_ok, null).create()
							.show();
				}
			} 
			setContentViewVisible(true);
			break;
		default:
			break;
		}
		super.onTaskResult(taskKey, bean);

	}

	/**
	 * 男士回复种子问题时，将最后一条标记为已回复
	 * 
	 * @param arrayList
	 */
	private void maleSeedHint(ArrayList<MailDetail> arrayList) {
		boolean isMarkSeed = false;
		if (StringTool.isMale(FenteTix.loginAccount.getGender())) { // 男库
			if (arrayList.size() > 0) {
				MailDetail detail = arrayList.get(arrayList.size() - 1);
				if (detail.getDetailShowType() != null) {
					isMarkSeed = true;
				}
				if (isMarkSeed && detail.getDetailShowType().equals("26")) {
					detail.setDetailShowType("0");
					MobclickAgent.onEvent(MailContentActivity.this,
							"SeedQuestionReplyCount");
				}
			}
		}
	}

	/**
	 * 判断第一条是否为种子问题
	 * 
	 * @param arrayList
	 * @return
	 */
	private boolean isShowQuickReplay(ArrayList<MailDetail> arrayList) {
		boolean isShowQuickReplay = false;
		if (arrayList != null && arrayList.size() > 0) {
			MailDetail detail = arrayList.get(0);
			if (detail != null && detail.getDetailShowType() != null
					&& detail.getDetailShowType().equals("26")) {
				isShowQuickReplay = true;
			}
		}
		return isShowQuickReplay;
	}

	/**
	 * 将新邮件加入列表，并记录对方邮件id，发送邮件时要用到
	 * 
	 * @param arrayList
	 * @return
	 * 
	 */
	private String getLastEmailId(ArrayList<MailDetail> arrayList,
			String objectEmailId) {
		int size = 0;
		String emailId = null;
		if (arrayList != null) {
			size = arrayList.size();
			for (int i = 0; i < size; i++) {
				// contains uses MailDetail's equals, so an item equal to one already listed (for
				// example after reloading a page) is skipped and not added twice.
				if (!mDataEmailList.contains(arrayList.get(i))) {
					mDataEmailList.add(0, arrayList.get(i));

					try {
						emailId = arrayList.get(i).getEmailId();
						if (TextUtils.isEmpty(objectEmailId)
								&& !TextUtils.isEmpty(emailId)
								&& "2".equals(arrayList.get(i).getEmailType())) {
							objectEmailId = emailId;
						}
					} catch (Exception e) {

					}
				}
			}
		}
		return objectEmailId;
	}

	/**
	 * 增加智能回复
	 */
	private void addQuickReplayItem(boolean isFilterNum, int queryCount) {
		MailDetail mailDetail = new MailDetail();
		mailDetail.setEmailType("9"); // 非VIP时显示付费的按钮
		mailDetail.setEmailId("9");
		MailDetail mailDetail1 = new MailDetail();
		mailDetail1.setEmailType("10"); // 快速回复
		mailDetail1.setEmailId("10");
		MailDetail warningMail = new MailDetail();
		warningMail.setEmailType("11");
		warningMail.setEmailId("11");
		if ("0".equals(mUserInfo.getReplayEmailAuthority())) {
			mDataEmailList.remove(mailDetail);
			mDataEmailList.remove(mailDetail1);
			mDataEmailList.remove(warningMail);
			mDataEmailList.add(mailDetail);
			if (FenteTix.getSystemProperty().isHideMailNoPerButton()) {
				mDataEmailList.remove(mailDetail);
			}
		} else if (isFilterNum) {
			mDataEmailList.remove(mailDetail);
			mDataEmailList.remove(mailDetail1);
			mDataEmailList.remove(warningMail);
			mDataEmailList.add(warningMail);

		} else {
			mDataEmailList.remove(mailDetail);
			mDataEmailList.remove(mailDetail1);
			mDataEmailList.remove(warningMail);
			mDataEmailList.add(mailDetail1);
		}
		// With reply authority "1", any mail the user has sent removes the quick-reply and warning
		// rows; the break right after removing ends the for-each before its iterator moves on.
		if ("1".equals(mUserInfo.getReplayEmailAuthority())) {
			for (MailDetail detail : mDataEmailList) {
				if ("1".equals(detail.getEmailType())) {
					mDataEmailList.remove(mailDetail1);
					mDataEmailList.remove(warningMail);
					break;
				}
			}
		}

		// With a query count of 0 on a fresh first load, no action row stays at all.
		if ((queryCount == 0 && mCurrentPageIndex == 1)
				|| (queryCount == 0 && mStartIndex == 0)) {
			mDataEmailList.remove(mailDetail);
			mDataEmailList.remove(mailDetail1);
			mDataEmailList.remove(warningMail);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Completes the pull header again for a response that arrived while paused.
		if (mIsRefreshComplate) {
			mIsRefreshComplate = false;
			listMail.onRefreshComplete();
		}
		// Starts the first load, or a reload after a reset, unless a refresh is already running.
		if (listMail.getState() != State.REFRESHING && !isInitData) {
			listMail.startRefresh();
			findData();
		}
		MobclickAgent.onResume(this);
	}

	private void useFreeChance() {
		showKeyboard(editMail, true);
		showLastView();
	}

	/**
	 * Scrolls to the last item, or to 0 for an empty list.
	 */
	private void showLastView() {
		int ListSelection = 0;
		if (mDataEmailList.size() > 0) {
			ListSelection = mDataEmailList.size() - 1;
		} else {
			ListSelection = 0;
		}
		listMail.setSelection(ListSelection);
	}

	private void goThirdDataPage() {
		Intent intent = new Intent(MailContentActivity.this,
				ThridDataActivity.class);
		// Needs mUserInfo from a detail response for the member id.
		intent.putExtra("extra_user_id", mUserInfo.getObjMemberId());
		intent.putExtra("is_from_mail", true);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	private void goPayPage() {
		Intent intent = new Intent(this, ServicePriceActivity.class);
		intent.putExtra("extra_service_type", 1);
		intent.putExtra("is_from_mail_content", true);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}

	/**
	 * The code treats a footer count of 1 as the list's own footer, so bottomLayout is attached
	 * only when the count is above 1.
	 */
	private void removeFooterView() {
		if (listMail.getFooterViewCount() > 1) {
			listMail.removeFooterView(bottomLayout);
		}
	}

	private void addFooterFreeView() {
		// Attaches bottomLayout only when it is not attached yet, so repeated footer messages do
		// not add it twice.
		if (listMail.getFooterViewCount() == 1) {
			listMail.addFooterView(bottomLayout);
		}
		viewController(true);
		showLastView();
	}

	private void viewController(boolean isFree) {
		freeView.setVisibility(isFree ? View.VISIBLE : View.GONE);
		payView.setVisibility(isFree ? View.GONE : View.VISIBLE);
	}

	private void addFooterVIPView() {
		if (listMail.getFooterViewCount() == 1) {
			listMail.addFooterView(bottomLayout);
		}
		viewController(false);
		showLastView();
	}

	/**
	 * Face panel, quick-reply list and keyboard are kept mutually exclusive: opening one of them
	 * closes the others.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFace:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				listQuickReply.setVisibility(View.GONE);
				faceLayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imgTitleLeft:
			// With the quick-reply list open, the back button in the title only closes that list.
			if (listQuickReply.getVisibility() == View.VISIBLE) {
				listQuickReply.setVisibility(View.GONE);
			} else {
				finish(ActivityAnim.EXIT_RIGHT);
			}
			break;
		case R.id.imgQuickReplay:
			hideKeyboard();
			faceLayout.setVisibility(View.GONE);
			// May start a template download and return without an adapter; the list then stays
			// hidden until the key 33 result builds it.
			if (mAdapterQuickReplay == null) {
				initQuickReplayAdapter();
			}
			if (listQuickReply.getVisibility() == View.VISIBLE) {
				listQuickReply.setVisibility(View.GONE);
			} else if (mDataQuickReplay.size() == 0) {
				listQuickReply.setVisibility(View.GONE);
			} else {
				listQuickReply.setVisibility(View.VISIBLE);
				// Scrolls the template list to its end.
				listQuickReply.setSelection(mDataQuickReplay.size());
				MobclickAgent.onEvent(MailContentActivity.this,
						"v2ChatTemplateUseCount");
			}
			break;
		case R.id.btnSend:
			sendMail();
			break;
		case R.id.editMail:
			listQuickReply.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		// Footer "free chance" button: drops the footer, opens the keyboard and scrolls to the
		// last message.
		case R.id.leftBtn:
			removeFooterView();
			useFreeChance();
			break;
		case R.id.rightBtn:
			goPayPage();
			break;
		case R.id.centerBtn:
			goPayPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Back closes the quick-reply list first, then the face panel, and only then finishes; only
	 * the first, non-repeated key-down counts.
	 */
	@Override
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& listQuickReply.getVisibility() == View.VISIBLE) {
				listQuickReply.setVisibility(View.GONE);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish(ActivityAnim.EXIT_RIGHT);
			}
		}
		return super.onKeyDownPrepared(keyCode, event);
	}

	/**
	 * With no server templates stored for the user's gender, it requests them under key 33 and
	 * returns without an adapter; case 33 calls this method again once they are stored. Otherwise
	 * it makes a new adapter, reloads mDataQuickReplay from QuickReplayDao and attaches it.
	 */
	private void initQuickReplayAdapter() {
		if (QuickReplayDao.getInstance().queryQuickReplayServerCount(
				FenteTix.loginAccount.getGender()) == 0) {
			showProgressDialog();
			requestAsync(33, "email/email-template.do",
					EmailTemplateBean.class, "gender", String.valueOf(FenteTix.loginAccount.getGender()));
			return;
		} else {
			mAdapterQuickReplay = new QuickReplayAdapter();
		}
		mDataQuickReplay.clear();
		mDataQuickReplay.addAll(QuickReplayDao.getInstance().queryQuickReplay(
				FenteTix.loginAccount.getUserId(), FenteTix.loginAccount.getGender(),
				true));
		listQuickReply.setAdapter(mAdapterQuickReplay);
	}

	/**
	 * Ignores its argument and opens the same page as goPayPage.
	 */
	private void gotoCompleteProfile(boolean gender) {
		goPayPage();
	}

	/**
	 * 直接判断发送
	 */
	private void quickSendMail() {
		showProgressDialog();
		sendUnifiedEmail("");
	}

	/**
	 * Chooses between sending and the pay page. With reply control on: authority "1" sends, except
	 * that when the profile-complete flag is set (default true), the profile is marked perfect and
	 * the stored pay date is not today, it opens the pay page; any other authority opens the pay
	 * page. With reply control off: free reply 1 or authority "1" sends, else the pay page.
	 */
	private void sendMail() {
		if (mUserInfo != null) {
			if (FenteTix.getSystemProperty().isReplyControl()) {
				if ("1".equals(mUserInfo.getReplayEmailAuthority())) { // 允许回复
					if (SPTool
							.getBoolean("key_is_complate_user_profile"
									+ FenteTix.loginAccount.getUserId(), true)) {
						String currentDate = CommonTool.getCurrentDate();
						String payDate = SPTool
								.getString(
										SPTool
												.getUserIdAppKey("key_pay_mail_service_date"),
										"");
						if (mUserInfo.isPerfectInfomatin()
								&& !currentDate.equals(payDate)) {
							// 完善资料
							gotoCompleteProfile(false);
						} else {
							sendMailContent();
						}
					} else {
						sendMailContent();
					}
				} else { // 不允许回复
					goPayPage();
				}
			} else {
				if (mUserInfo.getIsFreeReply() == 1
						|| "1".equals(mUserInfo.getReplayEmailAuthority())) {
					sendMailContent();
				} else { // 完善资料

					gotoCompleteProfile(false);
				}
			}

			// 男士回复统计
			if (StringTool.isMale(FenteTix.loginAccount.getGender())
					&& (mDataEmailList == null
							|| mDataEmailList.size() == 0
							|| !"26".equals(mDataEmailList.get(mDataEmailList.size() - 1)
									.getDetailShowType()))) {
				MobclickAgent.onEvent(this, "UserReplyCount");
			}

		}
	}

	private void editHintSet() {
		editMail.setHint(R.string.txt_answer_question);
	}

	private void resetEditHintSet() {
		editMail.setHint(R.string.txt_mail_input_hint);
	}

	/**
	 * Empty text sends nothing; otherwise the text is cleared right after the request is queued,
	 * so a failed send does not keep it.
	 */
	private void sendMailContent() {
		btnSend.setEnabled(false);
		if (!TextUtils.isEmpty(editMail.getText().toString())) {
			showProgressDialog();
			sendUnifiedEmail(editMail.getText().toString());
			editMail.setText("");
		}
		btnSend.setEnabled(true);
	}

	private void sendUnifiedEmail(String content) {
		String templateType = null;
		String emailTemplateId = null;
		// When the last item is a seed question ("26"), the reply goes out as templateType "250"
		// with that item's template id; otherwise both are sent as null.
		if (mDataEmailList.size() > 0) {
			MailDetail mailDetail = mDataEmailList.get(mDataEmailList.size() - 1);
			if (mailDetail.getDetailShowType() != null
					&& mailDetail.getDetailShowType().equals("26")) {
				templateType = "250";
				
				emailTemplateId = mailDetail.getEmailTemplateId();
			}
		}

		// The first mail of a female user adds isFirst=1; both forms send objEmailId as "" when no
		// received mail id is known, and both report under key 72.
		if (intercept.isFemaleFirstWriteEmail()) { // 如果是女士第一封邮件
			requestAsync(72,
					"email/send-unified-email.do", 
					EmailReplyBean.class, "objMemberId", mUserInfo.getObjMemberId(), "content", 
					content, "objEmailId", TextUtils.isEmpty(objEmailId) ? "" : objEmailId, 
					"isFirst", "1", "newSendEmailLimit", "1", "templateType", templateType, "emailTemplateId", emailTemplateId);
		} else { // 不是第一封邮件
			requestAsync(72,
					"email/send-unified-email.do", 
					EmailReplyBean.class, "objMemberId", mUserInfo.getObjMemberId(), "content", 
					content, "objEmailId", TextUtils.isEmpty(objEmailId) ? "" : objEmailId, 
					"newSendEmailLimit", "1", "templateType", templateType, "emailTemplateId", emailTemplateId);
		}

	}

	/**
	 * Reuses rows through QRHolder; click and long-click listeners are set on the inner item,
	 * since the row itself is disabled below.
	 */
	private class QuickReplayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataQuickReplay.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataQuickReplay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QRHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.quick_replay_list_item, null);
				holder = new QRHolder();
				holder.item = convertView.findViewById(R.id.item);
				holder.text = (TextView) convertView
						.findViewById(R.id.text_content);
				holder.line = convertView.findViewById(R.id.devider);
				convertView.setTag(holder);
			} else {
				holder = (QRHolder) convertView.getTag();
			}

			final QuickReplayDao.QuickReplay item = mDataQuickReplay
					.get(position);
			holder.text.setText(item.content);
            // Hides the divider on the last row only.
            holder.line.setVisibility(position==getCount()-1?View.INVISIBLE:View.VISIBLE);
			holder.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Appends the template at the end of the input, moves the cursor to the end
					// and closes the list.
					editMail.append(item.content);
					editMail.setSelection(editMail.getText().toString()
							.length());
					listQuickReply.setVisibility(View.GONE);
				}
			});
			// 服务端下发的模板不可删除
			if (item.userId.equals("SERVER")) {
				holder.item.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
			} else {
				holder.item.setOnLongClickListener(new QuickReplayItemOnLongClickListener(
						item.id));
			}
			// Top, middle and bottom backgrounds; a list with a single row gets the top
			// background.
			if (position == 0) {
				holder.item.setBackgroundResource(R.drawable.popup_up_selector);
			} else if (position == mDataQuickReplay.size() - 1) {
				holder.item
						.setBackgroundResource(R.drawable.popup_down_selector);
			} else {
				holder.item
						.setBackgroundResource(R.drawable.popup_center_selector);
			}
			convertView.setEnabled(false);
			convertView.setFocusable(false);
			convertView.setClickable(false);
			convertView.setLongClickable(false);
			return convertView;
		}
	}

	static class QRHolder {
		View item, line;
		TextView text;
	}

	/**
	 * Offers deletion of one local template by its database id.
	 */
	class QuickReplayItemOnLongClickListener implements OnLongClickListener {
		long id;

		QuickReplayItemOnLongClickListener(long id) {
			this.id = id;
		}

		@Override
		public boolean onLongClick(View v) {
			CustomDialog.Builder builder = new CustomDialog.Builder(
					MailContentActivity.this);
			builder.setTitle(R.string.btn_edit_template);
			builder.setItems(new String[] { getString(R.string.btn_delete_template) },
					-1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Deletes from the database, then removes the first list entry with
							// that id and redraws.
							case 0: // 删除
								QuickReplayDao.getInstance().delQuickReplay(id);
								int size = mDataQuickReplay.size();
								for (int i = 0; i < size; i++) {
									if (mDataQuickReplay.get(i).id == id) {
										mDataQuickReplay.remove(i);
										break;
									}
								}
								mAdapterQuickReplay.notifyDataSetChanged();
								break;
							}
						}
					});
			builder.create().show();
			// Returns true so the long press is consumed.
			return true;
		}
	};

	/**
	 * Long-press menu for one mail; the option index follows the order of the
	 * mail_content_long_click array: 0 copy, 1 save as template, 2 delete.
	 */
	class ItemLongClickListener implements OnLongClickListener {
		private String mailId, content;

		ItemLongClickListener(String mailId, String content) {
			this.mailId = mailId;
			this.content = content;
		}

		@Override
		public boolean onLongClick(View v) {
			CustomDialog.Builder builder = new CustomDialog.Builder(MailContentActivity.this);
			builder.setTitle(getResources().getStringArray(
					R.array.main_tabs_titles)[2]);
			builder.setItems(
					getResources().getStringArray(R.array.mail_content_long_click),
					-1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: // 复制
								copyToClipboard(content);
								break;
							case 1: // 保存
								saveTemplate(content);
								break;
							case 2: // 删除
								deleteEmailById(mailId);
								break;
							}
						}
					});
			builder.create().show();
			return false;
		}
	};

	/**
	 * 复制文本到剪贴板
	 * 
	 * @param content
	 */
	private void copyToClipboard(String content) {
		if (!TextUtils.isEmpty(content)) {
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clip.setText(content);
			showToast(R.string.txt_copy_to_clipboard);
		}
	}

	/**
	 * 删除邮件
	 * 
	 * @param mailId
	 */
	private void deleteEmailById(String mailId) {
		if (!TextUtils.isEmpty(mailId)) {
			showProgressDialog();
			deleteEmailId = mailId;
			requestAsync(36,
					"email/delete-by-email-id.do", 
					BaseBean.class, "emailIds", mailId);
		}
	}

	/**
	 * 保存到快速回复
	 */
	private boolean saveTemplate(String content) {
		boolean isSuc = false;
		if (!TextUtils.isEmpty(content)) {
			QuickReplayDao.getInstance().addQuickReplay(content,
					FenteTix.loginAccount.getUserId(),
					FenteTix.loginAccount.getGender());
			initQuickReplayAdapter();
			showToast(R.string.alert_save_success);
			isSuc = true;
			MobclickAgent.onEvent(this, "v2ChatTemplateSaveCount");
		} else {
			showToast(R.string.alert_template_not_null);
		}
		return isSuc;
	}

	/**
	 * Backs listMail with mDataEmailList.
	 */
	private class MailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataEmailList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataEmailList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new view for each call without reusing convertView; the layout is picked by
		 * the first matching case, with gender and detailShowType checked before emailType, and an
		 * item matching no case returns convertView as given.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MailDetail mail = mDataEmailList.get(position);
			// isMail marks rows drawn as a normal sent or received message; the other flags pick
			// one of the special branches below.
			boolean isMail = true; // 正常流程
			boolean isReceiveMail = false;
			boolean isQuestion = false; // 问题
			boolean isQuestionMale = false; // （男式用于）问题
			boolean isSeedQuestion = false; // 问候信息（快速回复）
			if (StringTool.isMale(FenteTix.loginAccount.getGender())
					&& mail.getDetailShowType() != null
					&& "26".equals(mail.getDetailShowType())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_sayhi, null);
				isReceiveMail = true;
			} else if (!StringTool.isMale(FenteTix.loginAccount.getGender())
					&& mail.getDetailShowType() != null
					&& "26".equals(mail.getDetailShowType())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_attention_question_view, null);
				isSeedQuestion = true;
				isMail = false;
			} else if (!StringTool.isMale(FenteTix.loginAccount.getGender())
					&& "3".equals(mail.getDetailShowType())
					&& FenteTix.getSystemProperty().isQuestion()) {
				convertView = getLayoutInflater().inflate(
						R.layout.mailcontent_question_view, null);
				isMail = false;
				isQuestion = true;
				isQuestionMale = false;
			} else if (StringTool.isMale(FenteTix.loginAccount.getGender())
					&& "1".equals(mail.getResponseAutoSayHi())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_img, null);
				isMail = false;
				isQuestion = false;
				isQuestionMale = true;
			} else if ("1".equals(mail.getEmailType())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_send, null);
			} else if ("2".equals(mail.getEmailType())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_receive, null);
				isReceiveMail = true;
			} else if ("9".equals(mail.getEmailType())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_ext, null);
				isMail = false;
			} else if ("10".equals(mail.getEmailType())) {
				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_ext, null);
				isMail = false;
			} else if ("11".equals(mail.getEmailType())) { // 提示框

				convertView = getLayoutInflater().inflate(
						R.layout.mail_content_warning, null);
				isMail = false;
			} else {
				return convertView;
			}
			convertView.setEnabled(false);
			convertView.setLongClickable(false);
			if (isMail) {
				TextView txtContent = (TextView) convertView
						.findViewById(R.id.txtContent);
				TextView txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);
				ImageView imgAvatar = (ImageView) convertView
						.findViewById(R.id.imgAvatar);
				TextView txtAutoRequest = null;
				View item = convertView.findViewById(R.id.item);
				String txtContentString = mail.getContent();
				// The range is highlighted only when 0 <= start < end <= length: start 2 and end 5
				// on 10 characters qualifies, while start 5 and end 5 falls back to plain text run
				// through FaceUtil.
				int startPositon = mail.getStartIndex();
				int endPositon = mail.getEndIndex();
				boolean isNewSayHi = false;
				int txtContentStringLength = txtContentString.length();
				if (endPositon > startPositon
						&& endPositon <= txtContentStringLength
						&& startPositon >= 0) {
					isNewSayHi = true;
				}
				if (isNewSayHi) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							txtContentString);
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(
							0xfffa646f); // 红色
					ForegroundColorSpan blackSpan = new ForegroundColorSpan(
							0xff666666);
					if (startPositon != 0) {
						builder.setSpan(blackSpan, 0, startPositon,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					builder.setSpan(blueSpan, startPositon, endPositon,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (endPositon != txtContentStringLength) {
						builder.setSpan(blackSpan, endPositon,
								txtContentStringLength,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					txtContent.setText(builder);
				} else {
					txtContent.setText(txtContentString);
					FaceUtil.getTextView(MailContentActivity.this, txtContent,
							null, 1f);
				}
				txtTime.setText(mail.getSendTime());
				// Received mail shows the other member's avatar; tapping it opens their profile
				// with authority "1", otherwise the pay page.
				if (isReceiveMail) {
					if (!TextUtils.isEmpty(mUserInfo.getObjAvatar())
							&& !UrlTool.isDefaultAvatar(mUserInfo
									.getObjAvatar())) {
						getImageLolder().displayImage(
								UrlTool.transformUrl(mUserInfo.getObjAvatar(),
										FenteTix.avatarSmallType),
								imgAvatar,
								getImageOptions(StringTool.isMale(mUserInfo
										.getGender()) ? ImageOptionsStyle.ROUND_AVATAR_MALE
										: ImageOptionsStyle.ROUND_AVATAR_FEMALE));
					} else {
						imgAvatar
								.setImageResource(StringTool
										.isMale(mUserInfo.getGender()) ? R.drawable.ic_male_1
										: R.drawable.ic_female_1);
					}
					if ("1".equals(mUserInfo.getReplayEmailAuthority())) {
						imgAvatar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								goThirdDataPage();
							}
						});
					} else {
						imgAvatar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (FenteTix.getSystemProperty()
										.isReplyControl()) {
									goPayPage();
								} else {
									gotoCompleteProfile(true);
								}
							}
						});
					}
				} else {
					// Own mail shows the user's avatar; avotarEd is true when no custom avatar
					// exists and is passed on to the profile-edit screen.
					boolean avotarEd;
					if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
						// For male users an own mail with a comeFrom value shows it in
						// txtAutoRequest.
						if (!TextUtils.isEmpty(mail.getComeFrom())) {
							txtAutoRequest = (TextView) convertView
									.findViewById(R.id.txtAutoRequest);
							txtAutoRequest.setText(mail.getComeFrom());
						}
					}
					if (!TextUtils.isEmpty(mUserInfo.getAvatar())
							&& !UrlTool.isDefaultAvatar(mUserInfo.getAvatar())) {
						getImageLolder().displayImage(
								UrlTool.transformUrl(mUserInfo.getAvatar(),
										FenteTix.avatarSmallType),
								imgAvatar,
								getImageOptions(!StringTool.isMale(mUserInfo
										.getGender()) ? ImageOptionsStyle.ROUND_AVATAR_MALE
										: ImageOptionsStyle.ROUND_AVATAR_FEMALE));
						avotarEd = false;
					} else {
						imgAvatar
								.setImageResource(!StringTool
										.isMale(mUserInfo.getGender()) ? R.drawable.ic_male_1
										: R.drawable.ic_female_1);
						avotarEd = true;
					}
					final boolean isAvotar = avotarEd;
					imgAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MailContentActivity.this, UserProfileEditActivity.class);
							intent.putExtra("isAvatar", isAvotar);
							intent.putExtra("from", "v2UploadAvatarChat");
							gotoActivity(intent, ActivityAnim.ENTER_LEFT);
							// The upload analytics event is logged only when the user had no
							// custom avatar.
							if (isAvotar) {
								MobclickAgent.onEvent(MailContentActivity.this,
										"v2UploadAvatarChatIn");
							}
						}
					});
				}
				// 增加长按功能
				item.setOnLongClickListener(new ItemLongClickListener(mail
						.getEmailId(), mail.getContent()));
				// Own mail with a mark gets the auto say-hi background, and tapping it requests
				// the user settings (key 201).
				if ("1".equals(mail.getEmailType())
						&& !TextUtils.isEmpty(mail.getMark()) ) {
					(convertView.findViewById(R.id.txtContent))
							.setBackgroundResource(R.drawable.ic_send_auto_say_hi_selector);
					item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showProgressDialog();
							requestAsync(201, 
									"user/get-usersetting.do", AutoSayHiBean.class);
						}
					});
				} else {
					item.setOnClickListener(null);
				}
			} else if (isSeedQuestion) {
				if (mail.getIsShowAlert() == 1) {
					convertView.findViewById(R.id.layout)
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									new IconDialog.Builder(
											MailContentActivity.this)
											.setTitle(
													R.string.txt_question_title)
											.setMessage(
													Html.fromHtml(getString(R.string.txt_question_content1)))
											.setPositiveButton(
													R.string.btn_ok,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).create().show();
								}
							});
				}
				TextView titleTextView = (TextView) convertView
						.findViewById(R.id.textView1);
				// Falls back to the default title when the item has none.
				if (StringTool.isEmpty(mail.getQuestionTitle())) {
					titleTextView.setText(R.string.txt_answer_qusetion_title);
				} else {
					titleTextView.setText(mail.getQuestionTitle());
				}
				ImageView img = (ImageView) convertView
						.findViewById(R.id.imgAvatar);
				TextView txtQuestionTextView = (TextView) convertView
						.findViewById(R.id.txtQuestion);
				TextView txtAnswerTextView = (TextView) convertView
						.findViewById(R.id.txtAnswer);
				TextView txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);
				if (!TextUtils.isEmpty(mUserInfo.getObjAvatar())
						&& !UrlTool.isDefaultAvatar(mUserInfo.getObjAvatar())) {
					System.out.println(mUserInfo.getObjAvatar()
							+ " -------------");
					if (!TextUtils.isEmpty(mUserInfo.getObjAvatar())
							&& !UrlTool.isDefaultAvatar(mUserInfo
									.getObjAvatar())) {
						getImageLolder().displayImage(
								UrlTool.transformUrl(mUserInfo.getObjAvatar(),
										FenteTix.avatarSmallType),
								img,
								getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE));
					} else {
						img.setImageResource(R.drawable.ic_male_1);
					}
				} else {
					img.setImageResource(R.drawable.ic_male_1);
				}
				txtQuestionTextView.setText(mail.getQuestionContent());
				FaceUtil.getTextView(MailContentActivity.this,
						txtQuestionTextView, null, 0.6F);
				txtAnswerTextView.setText(mail.getAnswerContent());
				FaceUtil.getTextView(MailContentActivity.this,
						txtAnswerTextView, null, 0.6F);
				txtTime.setText(mail.getSendTime());
				if ("1".equals(mUserInfo.getReplayEmailAuthority())) {
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							goThirdDataPage();
						}
					});
				} else {
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (FenteTix.getSystemProperty().isReplyControl()) {
								goPayPage();
							} else {
								gotoCompleteProfile(true);
							}
						}
					});
				}
			} else if (isQuestion) { // 问题（女士库）

				TextView txtQuestion = (TextView) convertView
						.findViewById(R.id.txtQuestion);
				TextView txtAnswer = (TextView) convertView
						.findViewById(R.id.txtAnswer);
				txtQuestion.setText(mail.getQuestionContent());
				txtAnswer.setText(mail.getContent());
			} else if (isQuestionMale) { // 自动打招呼的回应（男士）

				TextView txtContent = (TextView) convertView
						.findViewById(R.id.txtContent);
				TextView txtTime = (TextView) convertView
						.findViewById(R.id.txtTime);
				ImageView img = (ImageView) convertView
						.findViewById(R.id.imgAvatar);
				txtContent.setText(mail.getContent());
				txtTime.setText(mail.getSendTime());
				if (!TextUtils.isEmpty(mUserInfo.getAvatar())
						&& !UrlTool.isDefaultAvatar(mUserInfo.getAvatar())) {
					getImageLolder()
							.displayImage(
									UrlTool.transformUrl(mail.getUrl(),
											FenteTix.avatarSmallType),
									img,
									getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE));
				} else {
					img.setImageResource(R.drawable.ic_female_1);
				}
				convertView.findViewById(R.id.layoutConver)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) { // 点击跳转到对方资料
								Intent intent = new Intent(
										MailContentActivity.this,
										ThridDataActivity.class);
								intent.putExtra("extra_user_id",
										mUserInfo.getObjMemberId());
								gotoActivity(intent, ActivityAnim.ENTER_LEFT);
							}
						});
			} else if ("9".equals(mail.getEmailType())) { // 处理非vip按钮
				View extLayout = (View) convertView.findViewById(R.id.extLayout);
				extLayout.setVisibility(View.GONE);
				Button btn = (Button) convertView.findViewById(R.id.extButton);
				btn.setVisibility(View.VISIBLE);
				btn.setText("回复并要联系方式");
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (FenteTix.getSystemProperty().isReplyControl()) {
							goPayPage();
						} else {
							gotoCompleteProfile(false);
						}
					}
				});
			} else if ("10".equals(mail.getEmailType())) { // 快速回复
				View extLayout = (View) convertView.findViewById(R.id.extLayout);
				Button btn = (Button) convertView.findViewById(R.id.extButton);
				Button btn2 = (Button) convertView
						.findViewById(R.id.extButton2);
				TextView title = (TextView) convertView
						.findViewById(R.id.extTitle);
				if (!TextUtils.isEmpty(mUserInfo.getFavoriteContent())) {
					extLayout.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
					String titlestr = "悄悄地告诉你：\n    "+ mUserInfo.getFavoriteContent();
					title.setText(titlestr);
					title.setVisibility(View.VISIBLE);
				} else {
					extLayout.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
				}

				btn.setText("快速回复");
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						quickSendMail();
					}
				});

				btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						quickSendMail();
					}
				});
			} else if ("11".equals(mail.getEmailType())) { // 提示语

				Button btn = (Button) convertView.findViewById(R.id.extButton);
				TextView txtAlert = (TextView) convertView
						.findViewById(R.id.txtAlert);
				btn.setText(R.string.btn_quick_reply);
				if (StringTool.isMale(mUserInfo.getGender())) {
					btn.setText("快速回复他");
				} else {
					btn.setText("快速回复她");
				}
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						quickSendMail();
					}
				});
				// The leading ">" only holds the place of the warning icon; the ImageSpan covers
				// that one character.
				try {
					SpannableString sb = new SpannableString(
							">"
									+ getResources().getString(
											R.string.txt_mail_warning_alert));
					Drawable d = getResources().getDrawable(
							R.drawable.ic_warnning);
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
					sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					txtAlert.setText(sb);
				} catch (Exception e) {
				}

			}
			return convertView;
		}
	}

	private void goSettingQuestion() {
		Intent intent = new Intent(MailContentActivity.this,
				MostConcernedQuestionActivity.class);
		intent.putExtra("extra_from", 2);
		startActivity(intent);
	}

	/**
	 * A new-mail broadcast for this member reloads from page 1 and clears the notification; a
	 * service-change broadcast only resets paging, so the reload waits for onResume.
	 */
	private BroadcastReceiver mUIBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Print.d(TAG, "mUIABroadcastReceiver action=" + intent.getAction());
				if ("action_request_unread_count".equals(intent.getAction())) {
					String userId = intent.getStringExtra("extra_data");
					// Broadcasts without extra_data, such as the one this activity sends after a
					// reply, are ignored here.
					if (!TextUtils.isEmpty(userId) && userId.equals(mObjMemberId)) {
						isInitData = false;
						mIsRefreshComplate = false;
						mCurrentPageIndex = 1;
						mStartIndex = 0;
						listMail.startRefresh();
						findData();
						NotificationReceiver.hideNotification(1);
					}
				} else if ("action_service_change"
						.equals(intent.getAction())) {
					isInitData = false;
					mIsRefreshComplate = false;
					mCurrentPageIndex = 1;
					mStartIndex = 0;
				}
			}
		}

	};

	/**
	 * Calls to startRefresh in this class are each followed by their own findData, so this fetch
	 * is limited to pulls released by the user.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Print.d(TAG, "onRefresh-->" + listMail.getState()
				+ ", mIsPullRefresh=" + mIsPullRefresh);
		
		if (mIsPullRefresh) {
			findData();
		}
		mIsPullRefresh = false;
	}

	/**
	 * Arms mIsPullRefresh when a pull from the top reaches the release-to-refresh state.
	 */
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		Print.d(TAG, "onPullEvent-->state =" + state + ", direction="
				+ direction);
		if (Mode.PULL_FROM_START == direction) {
			if (State.RELEASE_TO_REFRESH == state) { // 松开动作
				mIsPullRefresh = true;
			}
		}
	}

	/**
	 * Returns false, so the Handler's own handleMessage runs after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case ANSWER_QUESTION_TXT_UPDATE:
			editHintSet();
			break;
		case REPLAY_TXT_UPDATE:
			resetEditHintSet();
			break;
		case FOOTERVIEW_UPDATE:
			// arg1 1 shows the free footer and 2 the paid footer; any other value does nothing.
			if (msg.arg1 == 1) {
				addFooterFreeView();
			} else if (msg.arg1 == 2) {
				addFooterVIPView();
			}
			break;
		// Scrolls to the end of the mail list.
		case 115: {
			try {
				if (listMail != null) {

					listMail.setSelection(mDataEmailList.size());
				}
			} catch (Exception e) {
			}
		}
			break;
		// Drops the reply rights locally after a failed free reply and opens the pay page.
		case UPDATE_MAIL_LIST: {
			mUserInfo.setReplayEmailAuthority("0");
			mUserInfo.setIsFreeReply(0);
			goPayPage();
		}
		default:
			break;
		}
		return false;
	}

}
