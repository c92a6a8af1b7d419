/*
 * Shows one conversation thread with another member as a pull-to-refresh list of sent and received
 * messages, with a reply box, an emoji panel and a quick-reply template list. Thread pages are
 * fetched with request 606 and merged by updateList: page 1 is appended, and later pages are
 * prepended when the user pulls from the top. A reply goes out as request 605, and the returned
 * message is appended as a sent item. The first reply to a member whose profile is still locked
 * shows a dialog, and a delayed handler message closes it two seconds later and marks the member
 * unlocked. mUserInfo comes from each page response and drives the title, the avatars and the
 * reply permission check, so most paths expect a page to have loaded first.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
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
import com.fentetix.db.dao.QuickReplayDao.QuickReplay;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.task.bean.OrigamiMailContentBean;
import com.fentetix.task.bean.OrigamiMailContentBean.MailItem;
import com.fentetix.task.bean.OrigamiMailReplyBean;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.FaceUtil;
import com.fentetix.utility.Print;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.FaceLayout;
import com.fentetix.widget.ReplyEmailIntercept;
import com.fentetix.widget.ResizeLayout;
import com.fentetix.widget.dialog.CustomDialog;
import com.fentetix.widget.dialog.OrigamiCustomDialog;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnPullEventListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnRefreshListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrigamiMailContentActivity extends BaseTaskActivity implements OnClickListener,
		OnPullEventListener<ListView>, OnRefreshListener<ListView> {
	private static final String TAG = "MailContentActivity";
	public final static int MAIL2ME = 1058;
	/**
	 * Message code for mUiHandler that sets the title from mUserInfo's unlock state.
	 */
	private static final int UPDATE_TITLE = 1;
	private GridView gvFace;
	private View line;
	private EditText editMail;
	private Button btnFace, btnSend;
	private ListView listQuickReply;
	private ImageView imgQuickReplay;
	/**
	 * Quick-reply templates loaded from QuickReplayDao by initQuickReplayAdapter; the long-press
	 * delete removes entries from this list in place.
	 */
	private ArrayList<QuickReplay> mDataQuickReplay = new ArrayList<QuickReplay>();
	private QuickReplayAdapter mAdapterQuickReplay;
	private MailAdapter mAdapterMail;
	private PullToRefreshListView listMail;
	/**
	 * Messages in display order. Sent items carry email type 1, which picks the layout in
	 * MailAdapter. Only updateList and the 605 reply result add entries, and each of them checks
	 * MailItem equality first.
	 */
	private ArrayList<MailItem> mDataEmailList = new ArrayList<MailItem>();
	private String deleteEmailId;
	private int mStartIndex = 0;
	/**
	 * Next page to request, starting at 1. It advances only when a page returns plain success, so
	 * an end-page response leaves it unchanged. Every reload path resets it to 1, and updateList
	 * reads it to choose between appending and prepending.
	 */
	private int mCurrentPageIndex = 1;
	private boolean isWriterLetter = false;
	private String objEmailId;
	/**
	 * False until the first page result after a reset. While it is false, onResume starts a load
	 * and a page result scrolls the list to the end.
	 */
	private boolean isInitData = false;
	private ResizeLayout layoutRoot_aty_mail_content;
	private ReplyEmailIntercept intercept;
	private int widthPixels;
	private FaceLayout faceLayout;
	/**
	 * Set when a page result closes the refresh header; onResume clears it and calls
	 * onRefreshComplete once more.
	 */
	private boolean mIsRefreshComplate = false;
	private TextView txtTip;

	private boolean mIsEndPage = false;
	private String mObjMemberId;
	private boolean mIsGetUnReadCount = false;
	/**
	 * Sent as memberId with each reply.
	 */
	String memberId = "";
	/**
	 * Thread id taken from the starting intent and sent with every page and reply request.
	 */
	String craneId = "";

	public static final String EXTRA_IS_WRITE_LETTER = "extra_is_write_letter";
	/**
	 * Required extra: onCreate calls finish() when it is empty.
	 */
	public static final String EXTRA_OBJ_MEMBER_ID = "extra_obj_member_id";
	public static final String EXTRA_OBJ_CRANEID = "extra_obj_craneid";
	public static final String EXTRA_REQUEST_UNREAD_COUNT = "extra_request_unread_count";
	private boolean mIsPullRefresh;
	private int mIsFilterNum;
	/**
	 * Both sides' profile data from the latest page response. Unlock 0 hides the other member's
	 * name and avatar. It is null until the first page arrives, and sendMail does nothing while it
	 * is null.
	 */
	private OrigamiMailContentBean.UserInfo mUserInfo;
	/**
	 * Cleared by firstReplyHandle, so the unlock dialog sequence runs at most once per activity
	 * instance.
	 */
	private boolean isFirstReply = true;
	private OrigamiCustomDialog origamiCustomDialog;

	/**
	 * The first load is not started here; onResume starts it because isInitData begins false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in account, nothing below runs: no layout, views or receiver.
		if (!isAccountLogin()) {
			return;
		}
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.origami_mail_content_activity);
		mObjMemberId = getIntent().getStringExtra(EXTRA_OBJ_MEMBER_ID);
		craneId = getIntent().getStringExtra(EXTRA_OBJ_CRANEID);
		visibleTitleBar();
		// The title starts as the third main tab title until a page result updates it through
		// UPDATE_TITLE.
		setTitleText(getResources().getStringArray(R.array.main_tabs_titles)[2]);
		setLeftImageView(R.drawable.ic_back_btn_selector, this);
		
		// finish() does not stop this method; the views, listeners and receiver are set up only in
		// the else branch.
		if (TextUtils.isEmpty(mObjMemberId)) {
			finish();
		} else {
			mAdapterMail = new MailAdapter();
			intercept = new ReplyEmailIntercept(this);
			findViews();
			setListeners();
			// The receiver reloads this thread when an unread-count broadcast names this member,
			// and it resets paging on a service change. onDestroy unregisters it.
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_request_unread_count");
			filter.addAction("action_service_change");
			registerReceiver(mUIBroadcastReceiver, filter);
			NotificationReceiver.hideNotification(1);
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
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, as happens when onCreate returned early or the member id was empty. The
		// exception is swallowed here.
		try {
			unregisterReceiver(mUIBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	private void findViews() {
		layoutRoot_aty_mail_content = (ResizeLayout) findViewById(R.id.layoutRoot);
		// Hands mUiHandler to the layout; in the handler, message 115 scrolls the mail list to its
		// last item.
		layoutRoot_aty_mail_content.bindUiHandler(mUiHandler);
		imgQuickReplay = (ImageView) findViewById(R.id.imgQuickReplay);
		editMail = (EditText) findViewById(R.id.editMail);
		btnSend = (Button) findViewById(R.id.btnSend);
		listMail = (PullToRefreshListView) findViewById(R.id.listMail);
		listQuickReply = (ListView) findViewById(R.id.listQuickReply);
		btnFace = (Button) findViewById(R.id.btnFace);
		line = findViewById(R.id.line);
		faceLayout = (FaceLayout) findViewById(R.id.layout_face);
		txtTip = (TextView) findViewById(R.id.txtTip);
	}

	private void setListeners() {
		listMail.setAdapter(mAdapterMail);
		// Pulling is allowed only from the top, and a pull requests the next page of the thread.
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
	 * Requests page mCurrentPageIndex for this member and crane id, and the 606 branch of
	 * onTaskResult handles the reply. The index advances only in that branch, so a second call
	 * before the result asks for the same page again.
	 */
	private void findData() {

		requestAsync(606, "/crane/to-reply.do", OrigamiMailContentBean.class, new String[] { "pageIndex",
				String.valueOf(mCurrentPageIndex), "objMemberId", mObjMemberId, "craneId", craneId });
	}

	/**
	 * Branches on the code that was passed to requestAsync. The progress dialog is dismissed for
	 * every code, including unhandled ones.
	 */
	@Override
	public void onTaskResult(int which, BaseBean res) {
		super.onTaskResult(which, res);
		dismissProgressDialog();
		switch (which) {
		// Template result: replaces the server templates stored for the account's gender, then
		// builds the adapter if none exists, which reads the new rows from the database.
		case 33:
			if (res.isStatusSuccess()) {
				EmailTemplateBean templateBean = (EmailTemplateBean) res;
				QuickReplayDao.getInstance().delQuickReplayServer(
						FenteTix.loginAccount.getGender());
				QuickReplayDao.getInstance().addQuickReplayServer(templateBean,
						FenteTix.loginAccount.getGender());
				if (mAdapterQuickReplay == null) {
					initQuickReplayAdapter();
				}
			}
			dismissProgressDialog();
			break;
		// Resets paging to page 1 and reloads the thread, then broadcasts action_service_change.
		// This activity's own receiver also hears that broadcast and resets the same fields again.
		case 35:
			if (res.isStatusSuccess()) {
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

		// Reply result. The returned message is marked as sent (type 1) and appended unless an
		// equal MailItem is already listed, and the list then scrolls past its end.
		case 72:
		case 605:
			OrigamiMailReplyBean stampResponse = (OrigamiMailReplyBean)res;
			if (res.isStatusSuccess()) {
				if(stampResponse.getData()!=null){
					// Only a successful reply while the member is still locked starts the unlock
					// dialog sequence, and isFirstReply keeps it to once.
					if (mUserInfo.getUnlock() == 0 && isFirstReply) {
						firstReplyHandle();
					}
					if(!mDataEmailList.contains(stampResponse.getData())){
						stampResponse.getData().setEmailType(1);
						mDataEmailList.add(stampResponse.getData());
						mAdapterMail.notifyDataSetChanged();
						listMail.setSelection(mDataEmailList.size());
					}
				}
				txtTip.setVisibility(View.GONE);
			} else if(stampResponse != null
					&& stampResponse.getData() != null
					&& stampResponse.getData().getVerifiedMobile() == 0){
				// On failure, data that reports verified mobile 0 makes the intercept show its
				// tip.
				intercept.showTips(0);
			}
			dismissProgressDialog();
			break;
		// Page result. The header closes on every outcome, and end page or empty marks the thread
		// exhausted so later pulls only close the header.
		case 606:// 刷新
			listMail.onRefreshComplete();
			mIsRefreshComplate = true;
			if (res.isStatusEndPage() || res.isStatusEmpty()) {
				mIsEndPage = true;
			}
			// An end-page response still carries records, so it is merged like a success, but only
			// plain success advances the page index.
			if (res.isStatusSuccess() || res.isStatusEndPage()) {

				OrigamiMailContentBean mailContentReposeBean = (OrigamiMailContentBean) res;
				if (mailContentReposeBean != null && mailContentReposeBean.getData() != null) {
					mUserInfo = mailContentReposeBean.getData().getUserInfo();
					// Unlock 1 hides the tip banner; any other value shows it.
					if(mUserInfo.getUnlock() == 1){
						txtTip.setVisibility(View.GONE);
					}else{
						txtTip.setVisibility(View.VISIBLE);
					}
					mUiHandler.sendEmptyMessage(UPDATE_TITLE);
					updateList(mailContentReposeBean.getData().getRecordlList());
					mAdapterMail.notifyDataSetChanged();
				}
				// Only the first page after a reset scrolls to the end; older pages loaded by
				// pulling keep the list where it is.
				if (!isInitData) {
					listMail.setSelection(mDataEmailList.size());
				}
			
				if (res.isStatusSuccess()) {
					mCurrentPageIndex++;
				}
				mStartIndex = mDataEmailList.size(); // startRow
			}

			// Set even when the request failed, so onResume does not retry a failed first load by
			// itself.
			isInitData = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsRefreshComplate) {
			mIsRefreshComplate = false;
			listMail.onRefreshComplete();
		}
		// Loads only when no refresh is running and no page result has arrived since the last
		// reset. Clearing first means page 1 is appended into an empty list.
		if (listMail.getState() != State.REFRESHING && !isInitData) {
			listMail.startRefresh();
			mDataEmailList.clear();
			findData();
			
		}
		
		MobclickAgent.onResume(this);
	}

	/**
	 * Inserts the tapped grid item's text at the cursor and moves the cursor past it. Example:
	 * text "ab", cursor 1, item "X" gives "aXb" with the cursor at 2. If the resulting text is
	 * shorter than index plus the item length, the cursor goes to the end instead.
	 */
	public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String add = (String) parent.getAdapter().getItem(position);
			String text = editMail.getText().toString();
			int index = editMail.getSelectionStart();
			System.err.println("index = " + index);
			String result = text.substring(0, index) + add + text.substring(index);
			editMail.setText(result);
			// setText moves the selection, so it is set again here, bounded by the actual text
			// length.
			if (index + add.length() <= editMail.getText().length()) {
				editMail.setSelection(index + add.length());
			} else {
				editMail.setSelection(editMail.getText().length());
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The emoji panel and the quick-reply list exclude each other: opening one hides the
		// keyboard and the other.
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
		// The title back button first closes an open quick-reply list, and only a later press
		// leaves the screen.
		case R.id.imgTitleLeft:
			if (listQuickReply.getVisibility() == View.VISIBLE) {
				listQuickReply.setVisibility(View.GONE);
				return;
			}
			finish(ActivityAnim.EXIT_RIGHT);
			break;
		case R.id.imgQuickReplay:
			if (listQuickReply.getVisibility() == View.VISIBLE) {
				listQuickReply.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				faceLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				// Built lazily. If no server templates are stored yet, this starts a download and
				// the list stays empty until the 33 result builds the adapter.
				if (mAdapterQuickReplay == null) {
					initQuickReplayAdapter();
				}
				listQuickReply.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnSend:
			sendMail();
			break;
		// Tapping the input closes both panels.
		case R.id.editMail:
			listQuickReply.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Back closes the quick-reply list first, then the emoji panel, one per press, and only then
	 * finishes. Only the first down event of a press is handled here; key repeats go straight to
	 * super.
	 */
	@Override
	public boolean onKeyDownPrepared(int keyCode, KeyEvent event) {
		boolean doKeyDown = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK && listQuickReply.getVisibility() == View.VISIBLE) {
				listQuickReply.setVisibility(View.GONE);
				return doKeyDown;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK && faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				return doKeyDown;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish(ActivityAnim.EXIT_RIGHT);
			 }
		}
		return super.onKeyDownPrepared(keyCode, event);
	}

	/**
	 * With no server templates stored for the gender, this requests them (code 33) and leaves the
	 * adapter null. Otherwise it loads this account's templates from the database into
	 * mDataQuickReplay and attaches a new adapter. saveTemplate calls it again to rebuild the list
	 * with the new entry.
	 */
	private void initQuickReplayAdapter() {
		if (QuickReplayDao.getInstance().queryQuickReplayServerCount(
				FenteTix.loginAccount.getGender()) == 0) {
			showProgressDialog();
			requestAsync(33, "email/email-template.do", EmailTemplateBean.class,
					new String[] { "gender", String.valueOf(FenteTix.loginAccount.getGender()) });
		} else {
			mAdapterQuickReplay = new QuickReplayAdapter();
			mDataQuickReplay.clear();
			mDataQuickReplay.addAll(QuickReplayDao.getInstance().queryQuickReplay(
					FenteTix.loginAccount.getUserId(), FenteTix.loginAccount.getGender(), true));
			listQuickReply.setAdapter(mAdapterQuickReplay);
		}
	}

	/**
	 * Row backgrounds depend on position: top for the first row, bottom for the last, center for
	 * the rest, and a one-item list gets the top one. Tapping a row appends its text to the reply
	 * box and closes the list.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			QRHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.quick_replay_list_item, null);
				holder = new QRHolder();
				holder.item = convertView.findViewById(R.id.item);
				holder.text = (TextView) convertView.findViewById(R.id.text_content);
				holder.line = convertView.findViewById(R.id.devider);
				convertView.setTag(holder);
			} else {
				holder = (QRHolder) convertView.getTag();
			}
			final QuickReplay item = mDataQuickReplay.get(position);
			holder.text.setText(item.content);
			holder.line.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
			holder.item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editMail.append(item.content);
					editMail.setSelection(editMail.getText().toString().length());
					listQuickReply.setVisibility(View.GONE);
				}
			});
			// Templates with userId SERVER get a long-click listener that returns false; only the
			// account's own templates get the delete menu.
			if (item.userId.equals("SERVER")) {
				holder.item.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						return false;
					}
				});
			} else {
				holder.item.setOnLongClickListener(new QuickReplayItemOnLongClickListener(item.id));
			}
			if (position == 0) {
				holder.item.setBackgroundResource(R.drawable.popup_up_selector);
			} else if (position == (mDataQuickReplay.size() - 1)) {
				holder.item.setBackgroundResource(R.drawable.popup_down_selector);
			} else {
				holder.item.setBackgroundResource(R.drawable.popup_center_selector);
			}
			// The row view itself is made non-interactive, so taps are handled by the inner item
			// view's listeners.
			convertView.setEnabled(false);
			convertView.setFocusable(false);
			convertView.setClickable(false);
			convertView.setLongClickable(false);
			return convertView;
		}
	}

	static class QRHolder {
		View item;
		TextView text;
		View line;
	}

	/**
	 * Long-press menu for one of the account's own templates. Deleting removes the id from the
	 * database and then the first entry with that id from the shown list.
	 */
	class QuickReplayItemOnLongClickListener implements OnLongClickListener {
		long id;

		QuickReplayItemOnLongClickListener(long id) {
			this.id = id;
		}

		@Override
		public boolean onLongClick(View arg0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(OrigamiMailContentActivity.this);
			builder.setTitle(R.string.btn_edit_template);
			String[] items = {
				getString(R.string.btn_delete_template)
			};
			builder.setItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// delete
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
			return true;
		}
	}

	/**
	 * Shows the unlock dialog; firstReplyHandle schedules its dismissal.
	 */
	private void showOpenDialog(){
		OrigamiCustomDialog.Builder builder = new OrigamiCustomDialog.Builder(this);
		builder.setMessage(R.string.origami_mail_dialog);
		origamiCustomDialog = builder.create();
		origamiCustomDialog.show();
	}
	
	/**
	 * Runs from DIALOG_CONTROLL two seconds after the first reply. It closes the dialog if it is
	 * still open, marks the member unlocked and refreshes the title and avatars.
	 */
	private void dismissOpenDialog(){
		if(origamiCustomDialog != null){
			if (origamiCustomDialog.isShowing()) {
				origamiCustomDialog.dismiss();
			}
		}
		mUserInfo.setUnlock(1);
		mUiHandler.sendEmptyMessage(UPDATE_TITLE);
		mAdapterMail.notifyDataSetChanged();
	}
	
	private static final int DIALOG_CONTROLL = 2;
	/**
	 * Handles three messages: 115 scrolls to the end, UPDATE_TITLE sets the title, and
	 * DIALOG_CONTROLL runs the delayed unlock.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 115) {
				try {
					if (listMail != null) {
						listMail.setSelection(mDataEmailList.size());
					}
				} catch (Exception e) {
				}
			} else if (msg.what == UPDATE_TITLE) {
				// While the member is locked, the title shows a fixed placeholder string; once
				// unlocked, it shows the nickname if one is present.
				if(mUserInfo.getUnlock() == 0){
					setTitleText(getResources().getString(R.string.origami_mail_unknow_person1));
				}else{
					if (mUserInfo != null && mUserInfo.getObjNickname() != null) {
						setTitleText(mUserInfo.getObjNickname());
					}
				}
			}else if(msg.what == DIALOG_CONTROLL){
				dismissOpenDialog();
			}
		};
	};

	private BroadcastReceiver mUIBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Print.d(TAG, "mUIABroadcastReceiver action=" + intent.getAction());
				// Reloads only when the broadcast's extra_data matches this thread's member. The
				// list is not cleared, so updateList appends the page 1 items that are not already
				// shown.
				if ("action_request_unread_count".equals(intent.getAction())) {
					String userId = intent.getStringExtra("extra_data");
					if (!TextUtils.isEmpty(userId) && userId.equals(mObjMemberId)) {
						isInitData = false;
						mIsRefreshComplate = false;
						mCurrentPageIndex = 1;
						mStartIndex = 0;
						listMail.startRefresh();
						findData();
						NotificationReceiver.hideNotification(1);
					}
				} else if ("action_service_change".equals(intent.getAction())) {
					isInitData = false;
					mIsRefreshComplate = false;
					mCurrentPageIndex = 1;
					mStartIndex = 0;
				}

			}
		}
	};

	/**
	 * Shown when the locked member's avatar is tapped; its button only dismisses the dialog.
	 */
	private void showReplyDialog(){
		OrigamiCustomDialog customDialog = DialogTool.buildOrigamiCustomDialog(this, R.drawable.origami_happy_emoi, "想知道他是谁吗？回复后可以解锁他的资料啦！", "回复他", true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}, null);
		if (!customDialog.isShowing()) {
			customDialog.show();
		}
	}
	
	/**
	 * Sets unlock to 0 and RESULT_OK for the caller, shows the dialog, and schedules
	 * DIALOG_CONTROLL, which sets unlock to 1 after 2000 ms.
	 */
	private void firstReplyHandle(){
		mUserInfo.setUnlock(0);
		isFirstReply = false;
		setResult(RESULT_OK);
		showOpenDialog();
		mUiHandler.sendEmptyMessageDelayed(DIALOG_CONTROLL, 2000);
	}
	
	/**
	 * 快速回复
	 */
	private void quickSendMail() {
		
		// Sends an empty reply through the same 605 request as a typed reply.
		showProgressDialog();
		sendUnifiedEmail("");

	}
	
	/**
	 * 判断回复环境
	 */
	private void sendMail() {
	    // Nothing happens until a page has set mUserInfo. The reply is sent when the account is a
	    // reply member, is not male, or the thread grants reply authority 1; otherwise the service
	    // price page opens.
	    if(mUserInfo!=null){
	        if (FenteTix.loginAccount.isReplyMember()
	                || !StringTool.isMale(FenteTix.loginAccount.getGender())
	                || mUserInfo.getReplayEmailAuthority() == 1 ) {
	            sendMailContent();
	        } else {
	            goPayPage();
	        }
	    }
	}
	
	/**
	 * gotopay
	 */
	private void goPayPage(){
	    // Opens ServicePriceActivity with fixed service type and source extras, entering from the
	    // left.
	    Intent intent = new Intent(this, ServicePriceActivity.class);
        intent.putExtra("extra_service_type", 1);
        intent.putExtra("extra_service_from", 64);
        gotoActivity(intent,ActivityAnim.ENTER_LEFT);
	}

	/**
	 * Empty input sends nothing. The box is cleared as soon as the request is queued, not when the
	 * 605 result arrives.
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
	
	
	/**
	 * Addresses the reply to the member id from mUserInfo, not the intent extra, and passes the
	 * thread's craneId and a fixed recordFrom value.
	 */
	private void sendUnifiedEmail(String content){
		
		requestAsync(605, "/crane/send.do", OrigamiMailReplyBean.class, new String[] { "objMemberId",
				mUserInfo.getObjMemberId(),"content",content, "craneId",craneId,"memberId",memberId,"recordFrom","2030" });
	}

	/**
	 * Uses the text ClipboardManager; empty content is ignored without a toast.
	 */
	@SuppressWarnings("deprecation")
	private void copyToClipboard(String content) {
		if (!TextUtils.isEmpty(content)) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(content);
			showToast(R.string.txt_copy_to_clipboard);
		}
	}

	/**
	 * Empty ids do nothing. Otherwise the id is kept in deleteEmailId and request 36 is sent with
	 * a progress dialog.
	 */
	private void deleteEmailById(String mailId) {
		if (!TextUtils.isEmpty(mailId)) {
			showProgressDialog();
			deleteEmailId = mailId;
			requestAsync(36, "email/delete-by-email-id.do",
					BaseBean.class, new String[] { "emailIds", mailId });
		}
	}

	/**
	 * Stores the content as one of this account's templates, rebuilds the quick-reply list and
	 * counts the event; empty content only shows a warning and returns false.
	 */
	private boolean saveTemplate(String content) {
		boolean result = false;
		if (!TextUtils.isEmpty(content)) {
			QuickReplayDao.getInstance().addQuickReplay(content, FenteTix.loginAccount.getUserId(),
					FenteTix.loginAccount.getGender());
			initQuickReplayAdapter();
			showToast(R.string.alert_save_success);
			result = true;
			MobclickAgent.onEvent(this, "v2ChatTemplateSaveCount");
		} else {
			showToast(R.string.alert_template_not_null);
		}
		return result;
	}

	/**
	 * Rows for the thread; the avatars and their tap actions depend on mUserInfo, so a page must
	 * have loaded before any row is drawn.
	 */
	private class MailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataEmailList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataEmailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MailItem mail = mDataEmailList.get(position);
			// convertView is not reused: each call inflates either the sent or the received
			// layout, chosen by email type, and binds a fresh holder.
			ViewHolder holder = new ViewHolder();
			if (1 == mail.getEmailType()) {
				convertView = getLayoutInflater().inflate(R.layout.mail_content_send, null);
			} else {
				convertView = getLayoutInflater().inflate(R.layout.mail_content_receive, null);
			}
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgAvatar);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(holder);
			holder.txtTime.setText(mail.getSendTime());
			holder.txtContent.setText(mail.getContent());
			FaceUtil.getTextView(OrigamiMailContentActivity.this,  holder.txtContent, OrigamiMailContentActivity.this, 1.0F);
			// Received rows show a placeholder icon while the member is locked. Tapping the avatar
			// opens the member's profile only when unlocked; otherwise it shows the reply prompt.
			if (1 != mail.getEmailType()) {
				if(mUserInfo.getUnlock() == 0){
					holder.imgPhoto.setImageResource(R.drawable.origami_notify_icon);
				}else{
					if (!TextUtils.isEmpty(mUserInfo.getObjAvatar())) {
						String avataUrl = UrlTool.transformUrl(mUserInfo.getObjAvatar(), FenteTix.avatarSmallType);
						// The other member's avatar uses the rounded style of the gender opposite
						// to the logged-in account.
						getImageLolder().displayImage(avataUrl, holder.imgPhoto,getImageOptions(StringTool.isMale(FenteTix.loginAccount.getGender()) ?
					 ImageOptionsStyle.ROUND_AVATAR_FEMALE : ImageOptionsStyle.ROUND_AVATAR_MALE));
					}
				}
				holder.imgPhoto.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mUserInfo.getUnlock() == 1){
							Intent intent = new Intent(OrigamiMailContentActivity.this, ThridDataActivity.class);
							intent.putExtra("extra_user_id",
									mUserInfo.getObjMemberId());
							gotoActivity(intent, ActivityAnim.ENTER_LEFT);
						}else{
							showReplyDialog();
						}
					}
				});
			} else {
				// Sent rows show the account's own avatar, and tapping it opens profile editing.
				if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
					String avataUrl = UrlTool.transformUrl(mUserInfo.getAvatar(), FenteTix.avatarSmallType);
					getImageLolder().displayImage(avataUrl, holder.imgPhoto,getImageOptions(StringTool.isMale(FenteTix.loginAccount.getGender()) ?
						 ImageOptionsStyle.ROUND_AVATAR_MALE : ImageOptionsStyle.ROUND_AVATAR_FEMALE));
				}
				holder.imgPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(OrigamiMailContentActivity.this,
								UserProfileEditActivity.class);
						intent.putExtra("from", "v2UploadAvatarChat");
						gotoActivity(intent, ActivityAnim.ENTER_LEFT);
					}
				});
			}

			return convertView;
		}

	}

	class ViewHolder {
		ImageView imgPhoto;
		TextView txtContent;
		TextView txtTime;
	}

	/**
	 * 长按列表项弹出菜单对象
	 */
	class ItemLongClickListener implements OnLongClickListener {
		private String content;
		private String mailId;

		ItemLongClickListener(String mailId, String content) {
			this.mailId = mailId;
			this.content = content;
		}

		/**
		 * Menu indexes 0, 1 and 2 map to copy, save as template and delete, in the order of the
		 * mail_content_long_click array. Returning false means the long press is not reported as
		 * consumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			CustomDialog.Builder builder = new CustomDialog.Builder(OrigamiMailContentActivity.this);
			builder.setTitle(getResources().getStringArray(R.array.main_tabs_titles)[2]);
			builder.setItems(getResources().getStringArray(R.array.mail_content_long_click), -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:// copy
								copyToClipboard(content);
								break;
							case 1:// save as template
								saveTemplate(content);
								break;
							case 2:// delete
								deleteEmailById(mailId);
								break;
							}
						}
					});
			builder.create().show();
			return false;
		}

	}

	/**
	 * While more pages remain, a top pull requests the next one. After the end, no result will
	 * arrive to close the header, so a message to handler closes it.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Print.d(TAG, "onRefresh-->" + listMail.getState() + ", mIsPullRefresh=" + mIsPullRefresh);
		if (!mIsEndPage) {
			findData();
		} else {
			handler.sendEmptyMessage(0);
		}
		mIsPullRefresh = false;
	}

	/**
	 * Records a release at the top past the refresh threshold; onRefresh only logs this flag and
	 * then clears it.
	 */
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state,
			Mode direction) {
		Print.d(TAG, "onPullEvent-->state =" + state + ", direction=" + direction);
		if (Mode.PULL_FROM_START == direction && State.RELEASE_TO_REFRESH == state) {
			mIsPullRefresh = true;
		}
	}

	/**
	 * Closes the refresh header from a posted message instead of inside the onRefresh call itself.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			listMail.onRefreshComplete();
		};
	};

	/**
	 * Page 1 is appended in the server's order, so new mail from a reload lands at the bottom.
	 * Later pages are prepended one item at a time at index 0, and duplicates are skipped using
	 * MailItem equality. Each later page is reversed first, so it keeps the server's order: [a,b,c]
	 * becomes [c,b,a], and inserting those gives [a,b,c]. A later page [d,e,f] ends up in front as
	 * [d,e,f,a,b,c].
	 */
	private void updateList(List<MailItem> list) {
		if (mCurrentPageIndex == 1) {
			for (MailItem data : list) {
				// Null entries are skipped. contains uses MailItem equality, so a reply already
				// appended from a 605 result is not added twice.
				if (data != null && !mDataEmailList.contains(data)) {
					mDataEmailList.add(data);
				}
			}
			return;
		}
		// Reverses the caller's list in place before the items are inserted at index 0.
		Collections.reverse(list);
		int j = list.size();
		for (int i = 0; i < j; i++) {
			MailItem data = list.get(i);
			if (data != null && !mDataEmailList.contains(data)) {
				mDataEmailList.add(0, data);
			}
		}
	}
}
