/*
 * Shows a paged, pull-to-refresh list of recommended users fetched from the recommendation-history
 * endpoint. onResume starts the first load. Pulling down resets to page 1, and reaching the last
 * row fetches the next page until the server reports the end page. Each response (task 42) is
 * turned into one ViewRuleSet per new user in mItemRules, which the adapter renders, and an
 * empty-state layout is shown whenever that list has no rows. Tapping a row opens
 * ThridDataActivity with that user's id.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.receiver.NotificationReceiver;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EventDayRecBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.util.ArrayList;

public class UserRecListActivity extends BaseTaskActivity implements
        PullToRefreshBase.OnLastItemVisibleListener,
        View.OnClickListener, PullToRefreshBase.OnPullEventListener<ListView>,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private static final boolean DEBUG = false;
    private static final String TAG = UserRecListActivity.class
            .getSimpleName();
    private PullToRefreshListView mListView;

    private View mLayoutEmpty;
    private ImageView mImgEmptyIcon;
    private TextView mTxtEmptyTitle;
    private Button mBtnEmpty;
    private TextView mTxtEmptyMsg;

    /**
     * One rule set per listed user. onTaskResult fills it before calling notifyDataSetChanged, and
     * it is cleared whenever a page-1 response arrives.
     */
    private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
    private BaseSimpleAdapter mAdapter;

    /**
     * Set whenever a result arrives; onResume then calls onRefreshComplete once more and resets
     * the flag.
     */
    private boolean mIsRefreshComplate = false;

    /**
     * The next page to request. It starts at 1, rises only after a response that carries data, and
     * goes back to 1 on a pull refresh.
     */
    private int mCurrentPageIndex = 1;

    /**
     * Set by onPullEvent on release-to-refresh, so that onRefresh reloads only for a real pull
     * from the top; onRefresh clears it every time.
     */
    private boolean mIsPullRefresh = false;
    /**
     * Becomes true after the first success or end-page response, so later onResume calls do not
     * start the first load again.
     */
    private boolean mIsInitQuery = false;
    /**
     * Once the end page arrives, this blocks onLastItemVisible from asking for more pages until a
     * pull refresh resets it.
     */
    private boolean mIsLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAccountLogin()) {
            setContentView(R.layout.user_rec_list_activity);
            visibleTitleBar();
            setLeftBackButton(true);
            setTitleText(R.string.txt_system_recommond);
            // The adapter is built over mItemRules, so rows change when onTaskResult edits that
            // list and then notifies.
            mAdapter = new BaseSimpleAdapter(this, R.layout.user_rect_list_item, mItemRules);
            findViews();
            setListeners();
            NotificationReceiver.hideNotification(2);
        }
    }

    private void findData() {
        requestAsync(42,
                "recommend/today-recommend-history.do", EventDayRecBean.class,
                new String[] { "pageIndex", String.valueOf(mCurrentPageIndex) });
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        super.onTaskResult(taskKey, bean);
        switch (taskKey) {
        case 42: {
            mListView.onRefreshComplete();
            mIsRefreshComplate = true;
            // Page 1 means a first load or a pull refresh, so the old rows are dropped. This runs
            // before the status check, so a failed page-1 response also leaves the list empty and
            // shows the empty layout.
            if (mCurrentPageIndex == 1) {
                mItemRules.clear();
            }
            if(bean.isFailed()){
                mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Failed, false);
            }
            // An end-page response can still carry rows, so it is handled like a success, except
            // that more loading is turned off.
            if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
                mIsInitQuery = true;
                EventDayRecBean localBean = (EventDayRecBean) bean;
                if(localBean.getData() != null){
 
                    converListRule(localBean.getData());
                    mCurrentPageIndex++;
                    if (bean.isStatusEndPage()) {
                        mIsLastPage = true;
                        // On the end page the load-more footer is hidden; on other pages it is
                        // shown in the loading style, ready for the next scroll to the bottom.
                        mAdapter.invisibleRefreshItem();
                    } else {
                        mAdapter.visibleRefreshItem();
                        mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, false);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();

            if (mItemRules.size() == 0) {
                visibleEmptyLayout();
            } else {
                invisibleEmptyLayout();
            }
            break;
        }
        }
    }

    private void findViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mLayoutEmpty = findViewById(R.id.layoutEmpty);
        mImgEmptyIcon = (ImageView)findViewById(R.id.imgEmtpyLogo);
        mTxtEmptyTitle = (TextView) findViewById(R.id.txtEmtpyTitle);
        mTxtEmptyMsg = (TextView) findViewById(R.id.txtEmtpyMsg);
        mBtnEmpty = (Button) findViewById(R.id.btnEmtpy);
    }

    private void setListeners() {
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnPullEventListener(this);
        mListView.setOnLastItemVisibleListener(this);
    }

    private void visibleEmptyLayout() {
        mLayoutEmpty.setVisibility(View.VISIBLE);
        mTxtEmptyTitle.setText(R.string.alert_no_data);
    }

    private void invisibleEmptyLayout() {
        mLayoutEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsRefreshComplate) {
            mIsRefreshComplate = false;
            mListView.onRefreshComplete();
        }
        // The first load starts here rather than in onCreate; it is skipped while a refresh is
        // already running or once the first query has succeeded.
        if (mListView.getState() != PullToRefreshBase.State.REFRESHING && !mIsInitQuery) {
            mListView.startRefresh();
            findData();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLastItemVisible() {
        if (!mIsLastPage) {
            findData();
            // The footer switches to its loading style while the next page is fetched.
            mAdapter.setLoadItemStyle(BaseSimpleAdapter.LoadItemStyle.Loading, true);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads from page 1 only for a user pull, and clears the end-page flag so that paging
        // can continue afterward.
        if (mIsPullRefresh) {
            mCurrentPageIndex = 1;
            mIsLastPage = false;
            findData();

        }
        mIsPullRefresh = false;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView,
            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        if (PullToRefreshBase.Mode.PULL_FROM_START == direction) {
            if (PullToRefreshBase.State.RELEASE_TO_REFRESH == state) {
                mIsPullRefresh = true;

            }
        }

    }

    /**
     * Adds one rule set per item, keyed by the user's id. Items whose rule set equals one already
     * in mItemRules are skipped, so a user repeated on a later page does not add a second row.
     */
    private void converListRule(ArrayList<EventDayRecBean.RectItem> returnData) {
        if (returnData != null) {
            int size = returnData.size();
            for (int i = 0; i < size; i++) {
                EventDayRecBean.RectItem item = returnData.get(i);
                ViewRuleSet itemRule = ViewRuleSet
                        .buildViewRuleSet(item.getUserId());
                if(!mItemRules.contains(itemRule)){
                    {/* 用户头像 */
                        ViewRule imgPhoto = ViewRule.instance();
                        itemRule.addRule(R.id.imgAvatar, imgPhoto);
                        String avatarUri = UrlTool.transformUrl(item.getAvatar(), FenteTix.avatarType50);
    
                        // The avatar style depends on the signed-in account's gender, not on the
                        // listed user's gender.
                        if (!StringTool.isMale(FenteTix.loginAccount.getGender())) {
                            imgPhoto.setAvatar(new ViewRule.ImageLoadOption(getImageLolder(), avatarUri, getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE), ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE));
                        } else {
                            imgPhoto.setAvatar(new ViewRule.ImageLoadOption(getImageLolder(), avatarUri, getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE), ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE));
                        }
                    }
                    ViewRule txtNickNameRule = ViewRule.instance();
                    itemRule.addRule(R.id.txtNickname, txtNickNameRule);
                    txtNickNameRule
                            .setText(TextUtils.isEmpty(item.getNickname()) ? ""
                                    : item.getNickname());
    
                    ViewRule txtAge = ViewRule.instance();
                    itemRule.addRule(R.id.txtAge, txtAge);
                    // An age of 0 or below shows blank; a positive age such as 25 is formatted
                    // through the txt_age_unit string.
                    txtAge.setText(item.getAge()>0? getResources().getString(R.string.txt_age_unit, item.getAge()) : "");
    
                    ViewRule txtHeight = ViewRule.instance();
                    // Despite the variable name, this rule fills the work-city view.
                    itemRule.addRule(R.id.txtWorkcity, txtHeight);
                    txtHeight
                            .setText(TextUtils.isEmpty(item.getWorkCity()) ? ""
                                    : item.getWorkCity());
    
                    ViewRule txtTime = ViewRule.instance();
                    itemRule.addRule(R.id.txtTime, txtTime);
                    txtTime.setText(TextUtils.isEmpty(item.getCreateTime()) ? ""
                            : item.getCreateTime());
    
                    ViewRule txtRecDegree = ViewRule.instance();
                    itemRule.addRule(R.id.txtRecDegree, txtRecDegree);
                    // An empty recommend number shows the text "81" instead.
                    txtRecDegree
                            .setText(!TextUtils.isEmpty(item.getRecommendNum()) ? String
                                    .valueOf(item.getRecommendNum()) : "81");
                    ViewRule progress = ViewRule.instance();
                    itemRule.addRule(R.id.progress, progress);
                    int progressInt = 81;
                    try {
                        // Integer.parseInt throws on null or non-numeric text, so "92" gives 92,
                        // while "" or "abc" falls back to 81.
                        progressInt = Integer.parseInt(item.getRecommendNum());
                    } catch (Exception e) {
                        progressInt = 81;
                    }
                    progress.setProgress(progressInt);
    
                    ViewRule layoutItem = ViewRule.instance();
                    itemRule.addRule(R.id.layoutItem, layoutItem);
                    // Each row gets its own listener that captures its user's id.
                    layoutItem.setOnClickListener(new ItemOnClickListener(item
                            .getUserId()));
                    {/* 背景 */
                        ViewRule tag = ViewRule.instance();
                        itemRule.addRule(R.id.itemContentLayout, tag);
                        tag.setBackground(R.drawable.base_content_bg_drawable);
                    }
                    
                    itemRule.setTag(item.getUserId());
                    mItemRules.add(itemRule);
                }
            }
        }
    }

    /**
     * Opens ThridDataActivity for the captured user id; an empty id makes the click do nothing.
     */
    class ItemOnClickListener implements View.OnClickListener {
        private String userId;

        ItemOnClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(UserRecListActivity.this,
                        ThridDataActivity.class);
                intent.putExtra("extra_user_id", userId);
                gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
            }
        }
    }
}
