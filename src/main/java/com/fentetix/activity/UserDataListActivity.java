/*
 * Shows one of three user lists, picked by the EXTRA_DATA_TYPE extra: users the account follows,
 * users following it, and users who viewed it. findData requests a page, and onTaskResult turns
 * each page into ViewRuleSet rows in mItemRules, which BaseSimpleAdapter draws. The fields
 * mCurrentPageIndex, mIsLastPage and mIsPullRefresh link pull-to-refresh, load-more and result
 * handling, so their order of updates matters. After each list result the screen either shows the
 * list or an empty or upsell panel, based on the row count and whether the logged-in account is a
 * VIP member. Rows in the follows list carry an unfollow button; a successful unfollow removes the
 * row locally and broadcasts profile and unread-count changes.
 */
package com.fentetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AttentionListBean;
import com.fentetix.task.bean.AttentionMeListBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.LookMeListBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.LocationTools;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.BaseSimpleAdapter.LoadItemStyle;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRule.ImageLoadOption;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 关注、查看、被关注列表
 *
 */
public class UserDataListActivity extends BaseTaskActivity implements
        View.OnClickListener, PullToRefreshBase.OnPullEventListener<ListView>,
        PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Request keys given to requestAsync and matched again in onTaskResult to tell the three list
     * fetches and the unfollow call apart; they only need to differ from each other.
     */
    private static final int REQ_GET_ATTENTION_LIST = 25;
    private static final int REQ_GET_ATTENTION_ME_LIST = 26;
    private static final int REQ_GET_LOOKME_LIST = 27;
    private static final int REQ_DELETE_ATTENTION = 24;

    /**
     * Intent extra key whose value should be one of the three TYPE_ constants; any other value, or
     * none, makes onCreate and findData call finish().
     */
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    /**
     * 关注列表项
     */
    public static final String TYPE_ATTENTION = "type_attention";

    /**
     * 关注我列表项
     */
    public static final String TYPE_ATTENTION_ME = "type_attention_me";

    /**
     * 看过我列表
     */
    public static final String TYPE_LOOK_ME = "type_look_me";

    private BaseSimpleAdapter mAdapter;
    /**
     * Rows shown by mAdapter, one ViewRuleSet per user id. The list is cleared when page 1
     * arrives, appended to by the conver… methods, and shrunk by a successful unfollow.
     */
    private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
    private String mType;
    private PullToRefreshListView list;
    /**
     * The R.id.layout panel. Tapping it opens the pay page, and on the follows list findData shows
     * it only to non-members.
     */
    private View view;
    /**
     * Next page to request, starting at 1. It is raised only after a page with data comes back, so
     * a failed request retries the same page. Page 1 also triggers clearing mItemRules and the
     * cache-erase flag in findData.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Set by onPullEvent when the user releases a pull from the top, and consumed by onRefresh, so
     * only a real pull resets paging.
     */
    private boolean mIsPullRefresh = false;
    /**
     * Set when a list result arrives, or when the service-change broadcast comes while `view` is
     * visible. onResume then closes the pull header once and clears the flag.
     */
    private boolean mIsRefreshComplate = false;
    /**
     * True once the server reports the end page. It stops onLastItemVisible from asking for more
     * until a pull refresh resets it.
     */
    private boolean mIsLastPage = false;
    /**
     * User id of the pending unfollow request, kept so onTaskResult can remove the matching row
     * when REQ_DELETE_ATTENTION returns.
     */
    private String mUserId;
    /**
     * Whether membership gates the list. onCreate turns it off for the follows list, so that list
     * skips the gate in onCreate and findViews.
     */
    private boolean isCheckVip = true;

    /**
     * Panel shown in place of the list whenever invisibleListView runs.
     */
    private View layoutEmptyRootView;

    /**
     * Strip with the row count and up to four avatars, shown to non-members; clicking it opens the
     * pricing screen.
     */
    private View layoutNoVipAvatarList;

    private LinearLayout layoutAvatarList;

    private TextView txtUnitCount;

    /**
     * Icon, title and button of the first message block in the empty panel; each show… method sets
     * them for its own case.
     */
    private ImageView imgEmptyIcon;
    private View layoutEmptyItem1;
    private TextView txtEmptyTitle;
    private Button btnEmptyButton;

    /**
     * Second message block, used by the member and follows-list empty states with the find-fate
     * text.
     */
    private View layoutEmptyItem2;
    private TextView txtEmptyTitleItme2;
    private Button btnEmptyButtonItem2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out account gets no setup at all; everything later depends on the views,
        // adapter and receiver created in this branch.
        if (isAccountLogin()) {
            // 获取view type
            mType = getIntent().getStringExtra(EXTRA_DATA_TYPE);

            // 加载模板
            setContentView(R.layout.user_data_list_activity);

            // 设置标题
            visibleTitleBar();
            setLeftBackButton(true);
            // The type picks the title. Only the follows list clears isCheckVip, so only it skips
            // the membership gate below and in findViews.
            if (TYPE_LOOK_ME.equals(mType)) {
                setTitleText(R.string.txt_me_lookme);
            } else if (TYPE_ATTENTION.equals(mType)) {
                isCheckVip = false;
                setTitleText(R.string.txt_me_attention);
            } else if (TYPE_ATTENTION_ME.equals(mType)) {
                setTitleText(R.string.txt_me_attention_me);
            } else {
                // An unrecognised type closes the screen.
                finish();
            }

            // mAdapter draws mItemRules with user_data_list_item, so changes to that list appear
            // after notifyDataSetChanged.
            mAdapter = new BaseSimpleAdapter(this,
                    R.layout.user_data_list_item, mItemRules);

            // findViews reads isCheckVip, so it must run after the type check. setListeners must
            // follow findViews because it attaches the adapter and click handlers to the views
            // found there.
            findViews();

            setListeners();

            // Registers for two actions, but the receiver only reacts to action_service_change;
            // onDestroy unregisters it.
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("action_request_unread_count");
            mFilter.addAction("action_service_change");
            registerReceiver(mUIBroadcastReceiver, mFilter);

            // Tile size for the non-member avatar strip: five slots across the strip width minus
            // its padding, each reduced by half a 10dp margin. Example: 1080px wide, no padding,
            // density 3 gives a margin of 30 and a size of 1080/5 − 15 = 201px.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            avatarMargin = (int) (10 * getResources().getDisplayMetrics().density);
            avatarSize = (screenWidth - layoutAvatarList.getPaddingRight() - layoutAvatarList.getPaddingLeft()) / 5
                    - (avatarMargin / 2);

            // For non-members on the viewed-me and follows-me lists, findViews hid the list, so
            // onResume will not start a refresh. The first page is fetched here under a progress
            // dialog, and its result decides what the empty panel shows.
            if (isCheckVip && !FenteTix.loginAccount.isVipMember()) {
                showProgressDialog();
                findData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes, once, a pull header left open by a result or broadcast that arrived while the
        // activity was in the background.
        if (mIsRefreshComplate) {
            mIsRefreshComplate = false;
            list.onRefreshComplete();
        }

        // 激活PTR
        if (list.getState() != PullToRefreshBase.State.REFRESHING &&
                list.getVisibility() == View.VISIBLE &&
                mCurrentPageIndex == 1) {
            // mCurrentPageIndex stays at 1 until a page with data arrives. So this fetches on the
            // first resume, and on later ones while nothing has loaded, but does not reload once
            // rows are shown.
            list.startRefresh();
            findData();
        }

        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is registered only when an account was logged in at onCreate. Otherwise
        // unregistering throws, which is swallowed here.
        try {
            unregisterReceiver(mUIBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 接收广播
     */
    BroadcastReceiver mUIBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context content, Intent intent) {
            // Only the service-change action counts, and only while the pay panel `view` is
            // visible. The flag makes the next onResume call onRefreshComplete; nothing is fetched
            // here.
            if ("action_service_change".equals(intent.getAction()) && view.getVisibility() == View.VISIBLE) {
                mIsRefreshComplate = true;
            }
        }
    };

    /**
     * 查找控件
     */
    private void findViews() {
        list = (PullToRefreshListView) findViewById(R.id.list);

        layoutEmptyRootView = findViewById(R.id.layoutEmpty);

        layoutNoVipAvatarList = findViewById(R.id.layoutNoVipAvatarList);
        layoutAvatarList = (LinearLayout) findViewById(R.id.layoutAvatarList);
        txtUnitCount = (TextView) findViewById(R.id.txtUnitCount);

        imgEmptyIcon = (ImageView) findViewById(R.id.imgEmptyIcon);
        layoutEmptyItem1 = findViewById(R.id.layoutEmptyItem1);
        txtEmptyTitle = (TextView) findViewById(R.id.txtEmptyTitle);
        btnEmptyButton = (Button) findViewById(R.id.btnEmptyButton);

        layoutEmptyItem2 = findViewById(R.id.layoutEmptyItem2);
        txtEmptyTitleItme2 = (TextView) findViewById(R.id.txtEmptyTitleItme2);
        btnEmptyButtonItem2 = (Button) findViewById(R.id.btnEmptyButtonItem2);

        view = this.findViewById(R.id.layout);

        // Same gate as onCreate. Hiding the list here is what keeps onResume from starting a
        // refresh for gated non-members.
        if (isCheckVip && !FenteTix.loginAccount.isVipMember()) {
            list.setVisibility(View.GONE);
        } else {
            visibleListView();
        }
    }

    /**
     * 显示列表视图
     */
    private void visibleListView() {
        // The list and the empty panel are shown one at a time; each show… empty-state method
        // begins with invisibleListView.
        list.setVisibility(View.VISIBLE);
        layoutEmptyRootView.setVisibility(View.GONE);
    }

    /**
     * 隐藏列表视图
     */
    private void invisibleListView() {
        list.setVisibility(View.GONE);
        layoutEmptyRootView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示关注空页面
     */
    private void showAttentionEmpty() {
        // Used for an empty follows list and after the last row is unfollowed. There is no avatar
        // strip. The first block shows its title, with its button invisible but still taking
        // space. The second block shows its title, and its button gets the find-fate text but is
        // made invisible by visibleFindFate.
        invisibleListView();

        layoutNoVipAvatarList.setVisibility(View.GONE);

        imgEmptyIcon.setImageResource(R.drawable.ic_content_empty_vip);


        layoutEmptyItem1.setVisibility(View.VISIBLE);
        txtEmptyTitle.setVisibility(View.VISIBLE);
        btnEmptyButton.setVisibility(View.INVISIBLE);

        layoutEmptyItem2.setVisibility(View.VISIBLE);
        txtEmptyTitleItme2.setVisibility(View.VISIBLE);
        visibleFindFate();

        txtEmptyTitle.setText(R.string.txt_attention_empty);
        txtEmptyTitleItme2.setText(R.string.txt_attentionme_empty_vip_item2);
        btnEmptyButtonItem2.setText(R.string.txt_find_fate);

    }

    /**
     * 显示查看我的页面(未打开会员)
     *
     * @param dataCount  数据条数
     * @param avatarUrls Top4的图像列表
     */
    private void showLookMeNoVip(int dataCount, ArrayList<String> avatarUrls) {
        invisibleListView();

        // With a zero count or no URLs the strip stays hidden; otherwise loadAvatarList makes it
        // visible. onTaskResult calls this with (0, null) when there are no rows, and with the
        // total count plus up to four URLs otherwise.
        if (dataCount == 0 || avatarUrls == null || avatarUrls.size() == 0) {
            layoutNoVipAvatarList.setVisibility(View.GONE);
        } else {
            // The count is passed as an int format argument, and the result is read as HTML so the
            // string resource can style the number.
            String txt = this.getString(R.string.txt_look_me_unit, dataCount);
            txtUnitCount.setText(Html.fromHtml(txt));
            loadAvatarList(avatarUrls);
        }

        imgEmptyIcon.setImageResource(R.drawable.ic_content_empty_vip);


        layoutEmptyItem1.setVisibility(View.VISIBLE);
        txtEmptyTitle.setVisibility(View.VISIBLE);
        // Non-member state: the first button is shown with the open-membership text, and onClick
        // sends it to ServicePriceActivity.
        btnEmptyButton.setVisibility(View.VISIBLE);

        layoutEmptyItem2.setVisibility(View.GONE);

        txtEmptyTitle.setText(R.string.txt_lookme_empty_novip);
        btnEmptyButton.setText(R.string.txt_want_to_openVip);

    }

    /**
     * 显示被关注列表(未打开会员)
     *
     * @param dataCount  数据条数
     * @param avatarUrls Top4的图像列表
     */
    private void showAttentionMeNoVip(int dataCount, ArrayList<String> avatarUrls) {
        // Same as showLookMeNoVip except for its strings; here the count is passed to the format
        // as a String.
        invisibleListView();

        if (dataCount == 0 || avatarUrls == null || avatarUrls.size() == 0) {
            layoutNoVipAvatarList.setVisibility(View.GONE);
        } else {
            String txt = this.getString(R.string.txt_attention_me_unit,
                    String.valueOf(dataCount));
            txtUnitCount.setText(Html.fromHtml(txt));
            loadAvatarList(avatarUrls);
        }

        imgEmptyIcon.setImageResource(R.drawable.ic_content_empty_vip);

        layoutEmptyItem1.setVisibility(View.VISIBLE);
        txtEmptyTitle.setVisibility(View.VISIBLE);
        btnEmptyButton.setVisibility(View.VISIBLE);

        layoutEmptyItem2.setVisibility(View.GONE);

        txtEmptyTitle.setText(R.string.txt_attentionme_empty_novip);
        btnEmptyButton.setText(R.string.txt_want_to_openVip);

    }

    /**
     * 显示查看我的页面(打开会员)
     */
    private void showLookMeVipEmpty() {
        // Member with no viewers: same layout as the empty follows list, with a different first
        // title.
        invisibleListView();

        layoutNoVipAvatarList.setVisibility(View.GONE);

        imgEmptyIcon.setImageResource(R.drawable.ic_content_empty_vip);

        layoutEmptyItem1.setVisibility(View.VISIBLE);
        txtEmptyTitle.setVisibility(View.VISIBLE);
        btnEmptyButton.setVisibility(View.INVISIBLE);

        layoutEmptyItem2.setVisibility(View.VISIBLE);
        txtEmptyTitleItme2.setVisibility(View.VISIBLE);
        visibleFindFate();

        txtEmptyTitle.setText(R.string.txt_lookme_empty_vip);
        txtEmptyTitleItme2.setText(R.string.txt_attentionme_empty_vip_item2);
        btnEmptyButtonItem2.setText(R.string.txt_find_fate);

    }

    /**
     * 显示被关注空列表(打开会员)
     */
    private void showAttentionMeVipEmpty() {
        // Member with no followers: same layout as the empty follows list, with its own first
        // title.
        invisibleListView();

        layoutNoVipAvatarList.setVisibility(View.GONE);

        imgEmptyIcon.setImageResource(R.drawable.ic_content_empty_vip);

        layoutEmptyItem1.setVisibility(View.VISIBLE);
        txtEmptyTitle.setVisibility(View.VISIBLE);
        btnEmptyButton.setVisibility(View.INVISIBLE);

        layoutEmptyItem2.setVisibility(View.VISIBLE);
        txtEmptyTitleItme2.setVisibility(View.VISIBLE);
        visibleFindFate();

        txtEmptyTitle.setText(R.string.txt_attentionme_empty_vip);
        txtEmptyTitleItme2.setText(R.string.txt_attentionme_empty_vip_item2);
        btnEmptyButtonItem2.setText(R.string.txt_find_fate);

    }

    /**
     * Set once in onCreate from the screen width and read by getAvatarView, so the strip must not
     * be built before onCreate sets them.
     */
    private int avatarSize = 0;
    private int avatarMargin = 0;

    /**
     * Appends one tile per URL to layoutAvatarList, plus a "more" icon when there are four or
     * more; callers pass at most four. Views are added to whatever the row already holds.
     */
    private void loadAvatarList(ArrayList<String> avatarUrls) {
        layoutNoVipAvatarList.setVisibility(View.VISIBLE);
        layoutAvatarList.setVisibility(View.VISIBLE);

        for (int i = 0; i < avatarUrls.size(); i++) {
            layoutAvatarList.addView(getAvatarView(avatarUrls.get(i)));
        }

        if (avatarUrls.size() >= 4) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.ic_more);
            layoutAvatarList.addView(img);
        }
    }

    private ImageView getAvatarView(String avatarUrl) {
        // Square tiles of avatarSize with margins on the top, bottom and right only, leaving a gap
        // after each tile.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        params.bottomMargin = avatarMargin;
        params.topMargin = avatarMargin;
        params.rightMargin = avatarMargin;

        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setLayoutParams(params);
        img.setBackgroundResource(R.drawable.avatar_list_item_bg_selector);

        // Three sources. A recognised default-avatar URL maps to a local drawable. A locked-user
        // URL uses the default drawable for gender 2 when the account's gender is 1, and for
        // gender 1 otherwise. Any other URL is loaded from the network at the small size.
        if (UrlTool.isDefaultAvatar(avatarUrl)) {
            img.setImageResource(UrlTool.getDefaultAvatar1FormDefaultUrl(avatarUrl));
        } else if (UrlTool.isLockUserAvatar(avatarUrl)) {
            img.setImageResource(UrlTool.getDefaultAvatar1FormGender(
                    FenteTix.loginAccount.getGender() == 1 ? 2 : 1));
        } else {
            // The rounded placeholder style is the opposite of the account's sex: an account
            // StringTool calls male gets the female style, any other gets the male style.
            getImageLolder().displayImage(
                    UrlTool.transformUrl(avatarUrl, FenteTix.avatarSmallType),
                    img,
                    getImageOptions(StringTool.isMale(FenteTix.loginAccount.getGender()) ?
                            ImageOptionsStyle.ROUND_AVATAR_FEMALE :
                            ImageOptionsStyle.ROUND_AVATAR_MALE));
        }

        return img;
    }

    /**
     * 为控件设置事件监听
     */
    private void setListeners() {
        // Only pulls from the top trigger a refresh; more pages load through onLastItemVisible.
        list.setAdapter(mAdapter);
        list.setMode(Mode.PULL_FROM_START);
        list.setOnRefreshListener(this);
        list.setOnPullEventListener(this);
        list.setOnLastItemVisibleListener(this);

        view.setOnClickListener(this);
        btnEmptyButton.setOnClickListener(this);
        btnEmptyButtonItem2.setOnClickListener(this);
        layoutNoVipAvatarList.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar strip and the first empty-state button both open pricing. The funnel name
            // and source extra are set only for viewed-me and follows-me. UMengFunnel is a static
            // field, so its value outlives this screen.
            case R.id.layoutNoVipAvatarList:
            case R.id.btnEmptyButton:
                Intent servicePriceIntent = new Intent(this, ServicePriceActivity.class);
                if (TYPE_LOOK_ME.equals(mType)) {
                    ServicePriceActivity.UMengFunnel = "fLookMe2Vip";
                    servicePriceIntent.putExtra("extra_service_from", 5);
                } else if (TYPE_ATTENTION_ME.equals(mType)) {
                    //被关注
                    ServicePriceActivity.UMengFunnel = "fAttMe2Vip";
                    servicePriceIntent.putExtra("extra_service_from", 6);
                }
                servicePriceIntent.putExtra("extra_service_type", 2);
                gotoActivity(servicePriceIntent, ActivityAnim.ENTER_LEFT);
                break;
            // Second empty-state button: opens the recommendation screen in normal mode.
            case R.id.btnEmptyButtonItem2:
                //发现缘分
                Intent intent = new Intent(this, RecNewActivity.class);
                intent.putExtra("extra_new_rec_type", "new_rec_type_normal");
                gotoActivity(intent, ActivityAnim.ENTER_LEFT);
                break;
            // The pay panel opens pricing through goPayPage, with source 0.
            case R.id.layout:
                goPayPage();
                break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Requests the page at mCurrentPageIndex and shows the loading footer. After the end page
        // nothing more is requested until a pull refresh clears mIsLastPage.
        if (!mIsLastPage) {
            findData();
            mAdapter.setLoadItemStyle(LoadItemStyle.Loading, true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a user pull resets paging to page 1 and clears the end flag. The pull flag is
        // cleared either way, so a refresh callback not started by a pull requests nothing;
        // onResume calls findData itself.
        if (mIsPullRefresh) {
            mCurrentPageIndex = 1;
            mIsLastPage = false;
            findData();
        }
        mIsPullRefresh = false;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                            State state, Mode direction) {
        // Records that the header was pulled far enough to refresh; onRefresh checks this flag.
        if (Mode.PULL_FROM_START == direction
                && State.RELEASE_TO_REFRESH == state) {
            mIsPullRefresh = true;
        }
    }

    /**
     * 开始获取列表
     */
    private void findData() {
        // Each type calls its own endpoint with pageIndex; page 1 passes true as requestAsync's
        // cache-erase argument. Results return to onTaskResult under the matching key.
        if (TYPE_LOOK_ME.equals(mType)) {
            boolean isEraseCache = mCurrentPageIndex == 1;
            requestAsync(REQ_GET_LOOKME_LIST, "user/visit-me-list.do",
                    LookMeListBean.class, isEraseCache, new String[]{"pageIndex",
                    String.valueOf(mCurrentPageIndex)});
        } else if (TYPE_ATTENTION.equals(mType)) {
            // On the follows list the pay panel `view` is shown only to non-members, checked again
            // on each fetch.
            if (FenteTix.loginAccount.isVipMember()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            boolean isEraseCache = mCurrentPageIndex == 1;
            requestAsync(REQ_GET_ATTENTION_LIST,
                    "user/attention-list.do",
                    AttentionListBean.class, isEraseCache, new String[]{"pageIndex",
                    String.valueOf(mCurrentPageIndex)});
        } else if (TYPE_ATTENTION_ME.equals(mType)) {
            boolean isEraseCache = mCurrentPageIndex == 1;
            requestAsync(REQ_GET_ATTENTION_ME_LIST,
                    "user/attention-me-list.do",
                    AttentionMeListBean.class, isEraseCache, new String[]{"pageIndex",
                    String.valueOf(mCurrentPageIndex)});
        } else {
            // An unknown type closes the screen instead of requesting.
            finish();
        }
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        super.onTaskResult(taskKey, bean);

        switch (taskKey) {
            case REQ_DELETE_ATTENTION: {
                // Dismisses the dialog opened by ItemButtonOnClickListener. A non-success status
                // leaves the rows and mUserId as they were.
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        showToast(R.drawable.ic_toast_success,
                                bean.getMsg());
                    }

                    // The row is found by building a rule set from the saved id and letting remove
                    // match it through ViewRuleSet equality. When the last row goes, the empty
                    // follows panel replaces the list.
                    if (!TextUtils.isEmpty(mUserId)) {
                        ViewRuleSet itemRule = ViewRuleSet
                                .buildViewRuleSet(mUserId);
                        if (mItemRules.remove(itemRule)) {
                            mAdapter.notifyDataSetChanged();
                        }

                        if (mItemRules.size() == 0) {
                            showAttentionEmpty();
                        }

                        mUserId = null;
                    }

                    // Tells other screens that follow data and unread counts may have changed;
                    // this activity's own receiver ignores the unread-count action.
                    sendBroadcast(new Intent("action_user_profile_change"));
                    sendBroadcast(new Intent("action_request_unread_count"));
                }
                break;
            }
            case REQ_GET_ATTENTION_LIST:
            case REQ_GET_ATTENTION_ME_LIST:
            case REQ_GET_LOOKME_LIST: {
                // Any list result ends the dialog and the pull header. The flag is also set so a
                // later onResume closes a header left open in the background.
                dismissProgressDialog();
                list.onRefreshComplete();
                mIsRefreshComplate = true;

                // A failed request switches the footer to its failed style and leaves the page
                // index where it was.
                if (bean.isFailed()) {
                    mAdapter.setLoadItemStyle(LoadItemStyle.Failed, true);
                }

                // Success, empty and end-page are all handled as data. Page 1 replaces the rows;
                // later pages append to them.
                if (bean.isStatusSuccess() || bean.isStatusEmpty()
                        || bean.isStatusEndPage()) {

                    if (mCurrentPageIndex == 1) {
                        mItemRules.clear();
                    }

                    // The page counter advances only when the bean carries data, and for viewed-me
                    // and follows-me also a list. Users already present are skipped by the
                    // converters.
                    if (TYPE_LOOK_ME.equals(mType)) {
                        LookMeListBean localBean = (LookMeListBean) bean;
                        if (localBean.getData() != null
                                && localBean.getData().getList() != null) {
                            mCurrentPageIndex++;
                            converLookMeListRule(localBean.getData().getList());
                        }
                    } else if (TYPE_ATTENTION.equals(mType)) {
                        AttentionListBean localBean = (AttentionListBean) bean;
                        if (localBean.getData() != null) {
                            mCurrentPageIndex++;
                            converAttentionListRule(localBean.getData());
                        }
                    } else if (TYPE_ATTENTION_ME.equals(mType)) {
                        AttentionMeListBean localBean = (AttentionMeListBean) bean;
                        if (localBean.getData() != null
                                && localBean.getData().getList() != null) {
                            mCurrentPageIndex++;
                            converAttentionMeListRule(localBean.getData()
                                    .getList());
                        }
                    }

                    // End-page marks the last page, hides the refresh footer and turns footer
                    // dividers on. Otherwise the footer stays as a loading row that
                    // onLastItemVisible keeps drawing from.
                    if (bean.isStatusEndPage()) {
                        mIsLastPage = true;
                        mAdapter.invisibleRefreshItem();
                        list.setFooterDividersEnabled(true);
                    } else {
                        mAdapter.visibleRefreshItem();
                        mAdapter.setLoadItemStyle(LoadItemStyle.Loading,
                                false);
                        list.setFooterDividersEnabled(false);
                    }

                    // Must come after the converters and footer changes so the list redraws with
                    // the new rows.
                    mAdapter.notifyDataSetChanged();


                    //检测是否显示空页面
                    int rowCount = 0;

                    // Empty-state decision: viewed-me and follows-me use the server's total
                    // rowCount, while the follows list uses the local row count.
                    if (TYPE_LOOK_ME.equals(mType)) {
                        LookMeListBean localBean = (LookMeListBean) bean;
                        if (localBean != null && localBean.getData() != null) {
                            rowCount = localBean.getData().getRowCount();
                        }

                        // With no rows the empty panel depends on membership: members get the
                        // plain empty message, non-members the upsell without an avatar strip.
                        if (rowCount == 0) {
                            if (FenteTix.loginAccount.isVipMember()) {
                                showLookMeVipEmpty();
                            } else {
                                showLookMeNoVip(0, null);
                            }
                        } else {
                            // Members simply see the list. Non-members stay on the empty panel
                            // with the total count and the avatars of the first four items that
                            // have one. Example: if the second of six items has no avatar, items
                            // 1, 3, 4 and 5 are used, and loadAvatarList adds the "more" icon.
                            if (FenteTix.loginAccount.isVipMember()) {
                                if (list.getVisibility() != View.VISIBLE) {
                                    visibleListView();
                                }
                            } else {
                                ArrayList<String> avatarUrls = new ArrayList<String>();

                                int totalItem = 0;
                                if (localBean.getData().getList() != null) {
                                    totalItem = localBean.getData().getList().size();
                                }

                                // Stops at four URLs or at the end of this page's items; empty
                                // avatar strings are skipped and do not count.
                                for (int i = 0; i < totalItem && avatarUrls.size() != 4; i++) {
                                    String url =
                                            ((LookMeListBean.Item) localBean.getData().getList().get(i)).getAvatar();

                                    if (!TextUtils.isEmpty(url)) {
                                        avatarUrls.add(url);
                                    }
                                }

                                showLookMeNoVip(rowCount, avatarUrls);
                            }
                        }
                    } else if (TYPE_ATTENTION.equals(mType)) {
                        // The follows list is never gated, so only an empty local list shows its
                        // empty panel.
                        if (mItemRules.size() == 0) {
                            showAttentionEmpty();
                        } else {
                            if (list.getVisibility() != View.VISIBLE) {
                                visibleListView();
                            }
                        }
                    } else if (TYPE_ATTENTION_ME.equals(mType)) {
                        AttentionMeListBean localBean = (AttentionMeListBean) bean;
                        if (localBean != null && localBean.getData() != null) {
                            rowCount = localBean.getData().getRowCount();
                        }

                        // Same handling as the viewed-me branch, with the follows-me texts.
                        if (rowCount == 0) {
                            if (FenteTix.loginAccount.isVipMember()) {
                                showAttentionMeVipEmpty();
                            } else {
                                showAttentionMeNoVip(0, null);
                            }
                        } else {
                            if (FenteTix.loginAccount.isVipMember()) {
                                if (list.getVisibility() != View.VISIBLE) {
                                    visibleListView();
                                }
                            } else {
                                ArrayList<String> avatarUrls = new ArrayList<String>();

                                int totalItem = 0;
                                if (localBean.getData().getList() != null) {
                                    totalItem = localBean.getData().getList().size();
                                }

                                // Same four-avatar limit as above.
                                for (int i = 0; i < totalItem && avatarUrls.size() != 4; i++) {
                                    String url =
                                            ((AttentionMeListBean.Item) localBean.getData().getList().get(i)).getAvatar();

                                    if (!TextUtils.isEmpty(url)) {
                                        avatarUrls.add(url);
                                    }
                                }

                                showAttentionMeNoVip(rowCount, avatarUrls);
                            }
                        }
                    }

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds one ViewRuleSet per follower not yet in mItemRules and appends it; a null list does
     * nothing. Each rule binds a view id in user_data_list_item to a value, so the adapter can
     * fill recycled rows from mItemRules.
     */
    private void converAttentionMeListRule(
            ArrayList<AttentionMeListBean.Item> returnData) {
        if (returnData != null) {
            int size = returnData.size();
            for (int i = 0; i < size; i++) {
                final AttentionMeListBean.Item item = returnData.get(i);
                ViewRuleSet itemRule = ViewRuleSet.buildViewRuleSet(item
                        .getUserId());

                // Skips users already shown, for example when an item moves between pages. This
                // relies on ViewRuleSet equality for sets built from the same id.
                if (!mItemRules.contains(itemRule)) {
                    ViewRule imgPhoto = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhoto, imgPhoto);
                    String avatarUri = UrlTool.transformUrl(item.getAvatar(),
                            FenteTix.avatarSmallType);
                    // The listed user's gender picks the rounded placeholder style.
                    if (StringTool.isMale(item.getGender())) {
                        imgPhoto.setAvatar(new ImageLoadOption(
                                getImageLolder(), avatarUri,
                                getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE)));
                    } else {
                        imgPhoto.setAvatar(new ImageLoadOption(
                                getImageLolder(), avatarUri,
                                getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE)));
                    }

                    ViewRule txtNickNameRule = ViewRule.instance();
                    itemRule.addRule(R.id.txtNickname, txtNickNameRule);
                    txtNickNameRule
                            .setText(TextUtils.isEmpty(item.getNickname()) ? ""
                                    : item.getNickname());

                    ViewRule imgVipIconRule = ViewRule.instance();
                    itemRule.addRule(R.id.viptag, imgVipIconRule);
                    // Zero means not VIP: the tag is hidden but keeps its space, and the nickname
                    // uses the normal colour. Any other value shows the tag and uses the VIP
                    // colour.
                    if (item.getIsVipUser() == 0) {
                        imgVipIconRule.setVisible(View.INVISIBLE);
                        txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
                    } else {
                        imgVipIconRule.setVisible(View.VISIBLE);
                        txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));
                    }

                    ViewRule imgGold = ViewRule.instance();
                    itemRule.addRule(R.id.imgGold, imgGold);
                    imgGold.setVisible(item.getIsDiamondUser() == 0 ? View.GONE
                            : View.VISIBLE);

                    ViewRule imgPhone = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhone, imgPhone);
                    imgPhone.setVisible(item.getIsVerifyMobile() == 0 ? View.GONE
                            : View.VISIBLE);

                    ViewRule txtAge = ViewRule.instance();
                    itemRule.addRule(R.id.txtAge, txtAge);
                    // Age and height go through unit format strings; empty values give empty text
                    // rather than hiding the view.
                    txtAge.setText(!TextUtils.isEmpty(item.getAge()) ? getResources()
                            .getString(R.string.txt_age_unit, item.getAge())
                            : "");

                    ViewRule txtHeight = ViewRule.instance();
                    itemRule.addRule(R.id.txtHeight, txtHeight);
                    txtHeight.setText(!TextUtils.isEmpty(item.getHeight()) ? getResources()
                            .getString(R.string.txt_height_unit,
                                    item.getHeight()) : "");

                    ViewRule txtCity = ViewRule.instance();
                    itemRule.addRule(R.id.txtCity, txtCity);
                    txtCity.setText(TextUtils.isEmpty(item.getWorkCity()) ? ""
                            : item.getWorkCity());

                    ViewRule txtLocation = ViewRule.instance();
                    itemRule.addRule(R.id.txtLocation, txtLocation);
                    // LocationTools computes the distance from the item's longitude and latitude.
                    // The label is hidden but keeps its space when there is no location or the
                    // result is empty.
                    String distance = null;
                    if (item.getLocationInfo() != null) {
                        distance = LocationTools.getDistance(item.getLocationInfo()
                                .getLongitude(), item.getLocationInfo().getLatitude());
                    }
                    if (TextUtils.isEmpty(distance)) {
                        txtLocation.setVisible(View.INVISIBLE);
                    } else {
                        txtLocation.setVisible(View.VISIBLE);
                        txtLocation.setText(distance);
                    }

                    // 照片
                    ViewRule txtPhotoCount = ViewRule.instance();
                    itemRule.addRule(R.id.txtPhopoCount, txtPhotoCount);
                    // The photo count shows only above three: 3 photos hides it, 4 shows the unit
                    // string with 4.
                    if (item.getPhotoCount() > 3) {
                        txtPhotoCount.setText(getString(
                                R.string.txt_photoCount_unit,
                                item.getPhotoCount()));
                        txtPhotoCount.setVisible(View.VISIBLE);
                    } else {
                        txtPhotoCount.setVisible(View.INVISIBLE);
                    }

                    // 时间
                    ViewRule txtTime = ViewRule.instance();
                    itemRule.addRule(R.id.txtTime, txtTime);
                    // The time label collapses when the item has no time.
                    if (!TextUtils.isEmpty(item.getTime())) {
                        txtTime.setVisible(View.VISIBLE);
                        txtTime.setText(item.getTime());
                    } else {
                        txtTime.setVisible(View.GONE);
                    }

                    ViewRule layoutItem = ViewRule.instance();
                    itemRule.addRule(R.id.layoutSearchItem, layoutItem);
                    // A row click opens the user's detail page, or shows a toast if CommonTool
                    // reports the user locked; the lock state is captured now.
                    layoutItem.setOnClickListener(new ItemOnClickListener(item
                            .getUserId(), CommonTool.isLocked(item.getLocked())));

                    // The tag is the user id; the unfollow path finds rows by id through the rule
                    // set, not through this tag.
                    itemRule.setTag(item.getUserId());

                    mItemRules.add(itemRule);
                }
            }
        }
    }

    /**
     * Same row building as the follows-me converter, but with no time label and with an unfollow
     * button on each row.
     */
    private void converAttentionListRule(
            ArrayList<AttentionListBean.Item> returnData) {
        if (returnData != null) {
            int size = returnData.size();
            for (int i = 0; i < size; i++) {
                final AttentionListBean.Item item = returnData.get(i);
                ViewRuleSet itemRule = ViewRuleSet.buildViewRuleSet(item
                        .getUserId());

                if (!mItemRules.contains(itemRule)) {
                    ViewRule imgPhoto = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhoto, imgPhoto);
                    String avatarUri = UrlTool.transformUrl(item.getAvatar(),
                            FenteTix.avatarSmallType);
                    if (StringTool.isMale(item.getGender())) {
                        imgPhoto.setAvatar(new ImageLoadOption(
                                getImageLolder(), avatarUri,
                                getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE)));
                    } else {
                        imgPhoto.setAvatar(new ImageLoadOption(
                                getImageLolder(), avatarUri,
                                getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE)));
                    }

                    ViewRule txtNickNameRule = ViewRule.instance();
                    itemRule.addRule(R.id.txtNickname, txtNickNameRule);
                    txtNickNameRule
                            .setText(TextUtils.isEmpty(item.getNickname()) ? ""
                                    : item.getNickname());

                    ViewRule imgVipIconRule = ViewRule.instance();
                    itemRule.addRule(R.id.viptag, imgVipIconRule);
                    if (item.getIsVipUser() == 0) {
                        imgVipIconRule.setVisible(View.INVISIBLE);
                        txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
                    } else {
                        imgVipIconRule.setVisible(View.VISIBLE);
                        txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));
                    }

                    ViewRule imgGold = ViewRule.instance();
                    itemRule.addRule(R.id.imgGold, imgGold);
                    imgGold.setVisible(item.getIsDiamondUser() == 0 ? View.GONE
                            : View.VISIBLE);

                    ViewRule imgPhone = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhone, imgPhone);
                    imgPhone.setVisible(item.getVerifiedMobile() == 0 ? View.GONE
                            : View.VISIBLE);

                    ViewRule txtAge = ViewRule.instance();
                    itemRule.addRule(R.id.txtAge, txtAge);
                    txtAge.setText(!TextUtils.isEmpty(item.getAge()) ? getResources()
                            .getString(R.string.txt_age_unit, item.getAge())
                            : "");

                    ViewRule txtHeight = ViewRule.instance();
                    itemRule.addRule(R.id.txtHeight, txtHeight);
                    txtHeight.setText(!TextUtils.isEmpty(item.getHeight()) ? getResources()
                            .getString(R.string.txt_height_unit,
                                    item.getHeight()) : "");

                    ViewRule txtCity = ViewRule.instance();
                    itemRule.addRule(R.id.txtCity, txtCity);
                    txtCity.setText(TextUtils.isEmpty(item.getWorkCity()) ? ""
                            : item.getWorkCity());

                    ViewRule txtLocation = ViewRule.instance();
                    itemRule.addRule(R.id.txtLocation, txtLocation);
                    String distance = null;
                    if (item.getLocationInfo() != null) {
                        distance = LocationTools.getDistance(item.getLocationInfo()
                                .getLongitude(), item.getLocationInfo().getLatitude());
                    }
                    if (TextUtils.isEmpty(distance)) {
                        txtLocation.setVisible(View.INVISIBLE);
                    } else {
                        txtLocation.setVisible(View.VISIBLE);
                        txtLocation.setText(distance);
                    }

                    // 照片
                    ViewRule txtPhotoCount = ViewRule.instance();
                    itemRule.addRule(R.id.txtPhopoCount, txtPhotoCount);
                    if (item.getPhotoCount() > 3) {
                        txtPhotoCount.setText(getString(
                                R.string.txt_photoCount_unit,
                                item.getPhotoCount()));
                        txtPhotoCount.setVisible(View.VISIBLE);
                    } else {
                        txtPhotoCount.setVisible(View.INVISIBLE);
                    }

                    // button
                    ViewRule cancelAttention = ViewRule.instance();
                    // The row button sends the unfollow request for this user; onTaskResult
                    // removes the row when it succeeds.
                    itemRule.addRule(R.id.btnItem1, cancelAttention);
                    cancelAttention.setVisible(View.VISIBLE);
                    cancelAttention
                            .setOnClickListener(new ItemButtonOnClickListener(
                                    item.getUserId()));

                    ViewRule layoutItem = ViewRule.instance();
                    itemRule.addRule(R.id.layoutSearchItem, layoutItem);
                    layoutItem.setOnClickListener(new ItemOnClickListener(item
                            .getUserId(), CommonTool.isLocked(item.getLocked())));

                    itemRule.setTag(item.getUserId());

                    mItemRules.add(itemRule);
                }
            }
        }
    }

    /**
     * Same row building as the follows-me converter, including the time label, for viewed-me
     * items.
     */
    private void converLookMeListRule(ArrayList<LookMeListBean.Item> returnData) {
        if (returnData != null) {
            int size = returnData.size();
            for (int i = 0; i < size; i++) {
                final LookMeListBean.Item item = returnData.get(i);
                ViewRuleSet itemRule = ViewRuleSet.buildViewRuleSet(item
                        .getUserId());

                if (!mItemRules.contains(itemRule)) {
                    ViewRule imgPhoto = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhoto, imgPhoto);

                    String avatarUri = UrlTool.transformUrl(item.getAvatar(),
                            FenteTix.avatarSmallType);
                    if (StringTool.isMale(item.getGender())) {
                        imgPhoto.setAvatar(new ImageLoadOption(
                                getImageLolder(), avatarUri,
                                getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE)));
                    } else {
                        imgPhoto.setAvatar(new ImageLoadOption(
                                getImageLolder(), avatarUri,
                                getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE)));
                    }

                    ViewRule txtNickNameRule = ViewRule.instance();
                    itemRule.addRule(R.id.txtNickname, txtNickNameRule);
                    txtNickNameRule
                            .setText(TextUtils.isEmpty(item.getNickname()) ? ""
                                    : item.getNickname());

                    ViewRule imgVipIconRule = ViewRule.instance();
                    itemRule.addRule(R.id.viptag, imgVipIconRule);
                    if (item.getIsVipUser() == 0) {
                        imgVipIconRule.setVisible(View.INVISIBLE);
                        txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor));
                    } else {
                        imgVipIconRule.setVisible(View.VISIBLE);
                        txtNickNameRule.setTextColor(getResources().getColor(R.color.item_firstTextColor_vip));
                    }

                    ViewRule imgGold = ViewRule.instance();
                    itemRule.addRule(R.id.imgGold, imgGold);
                    imgGold.setVisible(item.getIsDiamondUser() == 0 ? View.GONE
                            : View.VISIBLE);

                    ViewRule imgPhone = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhone, imgPhone);
                    imgPhone.setVisible(item.getVerifiedMobile() == 0 ? View.GONE
                            : View.VISIBLE);

                    ViewRule txtAge = ViewRule.instance();
                    itemRule.addRule(R.id.txtAge, txtAge);
                    txtAge.setText(!TextUtils.isEmpty(item.getAge()) ? getResources()
                            .getString(R.string.txt_age_unit, item.getAge())
                            : "");

                    ViewRule txtHeight = ViewRule.instance();
                    itemRule.addRule(R.id.txtHeight, txtHeight);
                    txtHeight.setText(!TextUtils.isEmpty(item.getHeight()) ? getResources()
                            .getString(R.string.txt_height_unit,
                                    item.getHeight()) : "");

                    ViewRule txtCity = ViewRule.instance();
                    itemRule.addRule(R.id.txtCity, txtCity);
                    txtCity.setText(TextUtils.isEmpty(item.getWorkCity()) ? ""
                            : item.getWorkCity());

                    ViewRule txtLocation = ViewRule.instance();
                    itemRule.addRule(R.id.txtLocation, txtLocation);
                    String distance = null;
                    if (item.getLocationInfo() != null) {
                        distance = LocationTools.getDistance(item.getLocationInfo()
                                .getLongitude(), item.getLocationInfo().getLatitude());
                    }
                    if (TextUtils.isEmpty(distance)) {
                        txtLocation.setVisible(View.INVISIBLE);
                    } else {
                        txtLocation.setVisible(View.VISIBLE);
                        txtLocation.setText(distance);
                    }

                    // 照片
                    ViewRule txtPhotoCount = ViewRule.instance();
                    itemRule.addRule(R.id.txtPhopoCount, txtPhotoCount);
                    if (item.getPhotoCount() > 3) {
                        txtPhotoCount.setText(getString(
                                R.string.txt_photoCount_unit,
                                item.getPhotoCount()));
                        txtPhotoCount.setVisible(View.VISIBLE);
                    } else {
                        txtPhotoCount.setVisible(View.INVISIBLE);
                    }

                    // 时间
                    ViewRule txtTime = ViewRule.instance();
                    itemRule.addRule(R.id.txtTime, txtTime);
                    if (!TextUtils.isEmpty(item.getTime())) {
                        txtTime.setVisible(View.VISIBLE);
                        txtTime.setText(item.getTime());
                    } else {
                        txtTime.setVisible(View.GONE);
                    }

                    ViewRule layoutItem = ViewRule.instance();
                    itemRule.addRule(R.id.layoutSearchItem, layoutItem);
                    layoutItem.setOnClickListener(new ItemOnClickListener(item
                            .getUserId(), CommonTool.isLocked(item.getLocked())));

                    itemRule.setTag(item.getUserId());

                    mItemRules.add(itemRule);
                }
            }
        }
    }


    /**
     * 去发现缘分
     */
    private void visibleFindFate() {
        // Hides the second empty-state button but keeps its space; the three empty states that
        // call this show only the second block's title.
        btnEmptyButtonItem2.setVisibility(View.INVISIBLE);
    }

    /**
     * 前往支付页面(去开通VIP)
     */
    private void goPayPage() {
        // Opens pricing with service type 2 and source 0, without touching the static funnel
        // field.
        Intent intent = new Intent(this, ServicePriceActivity.class);
        intent.putExtra("extra_service_type", 2);
        intent.putExtra("extra_service_from", 0);
        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }

    /**
     * Per-row unfollow handler that remembers the row's user id.
     */
    private class ItemButtonOnClickListener implements View.OnClickListener {

        String userId;

        ItemButtonOnClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            // Saving the id before the request lets onTaskResult find the row. A second tap before
            // the result comes back replaces the saved id.
            mUserId = userId;
            showProgressDialog();
            requestAsync(REQ_DELETE_ATTENTION, "user/attention-delete.do",
                    BaseBean.class, new String[]{"userId", userId});
        }
    }

    /**
     * Row click handler; its user id and lock state are fixed when the row is built.
     */
    private class ItemOnClickListener implements View.OnClickListener {

        String userId;

        boolean isLocked;

        ItemOnClickListener(String userId, boolean isLocked) {
            this.userId = userId;
            this.isLocked = isLocked;
        }

        @Override
        public void onClick(View v) {
            // Locked users only get a toast; others open ThridDataActivity with the user id as
            // extra_user_id.
            if (isLocked) {
                showToast(R.string.alert_locked_user);
            } else {
                Intent intent = new Intent(UserDataListActivity.this,
                        ThridDataActivity.class);
                intent.putExtra("extra_user_id", userId);
                gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            }
        }

    }

}
