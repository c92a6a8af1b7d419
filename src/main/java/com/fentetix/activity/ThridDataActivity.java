/*
 * Shows another member's profile page: it loads the profile by user id, or by position in a
 * recommendation list. It then fills the header, the verification badges, the detail sections and
 * up to four photo thumbnails. Data flows onResume → findData → requestAsync under a numeric task
 * key, and comes back in onTaskResult. There the bean is stored, a handler message is posted to
 * update the online status and follow button, and refreshViews fans out to
 * showDetailInfo/showDetail and showAvatarList. Bottom buttons and action bar tabs route to the
 * same sayHi/writeLetter/attention methods, and their server replies return through onTaskResult
 * by key. The isInitData flag is set when a load is sent and cleared by the broadcast receiver, so
 * the next resume reloads the profile.
 */
package com.fentetix.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.manager.ImageOptionsManager.ImageOptionsStyle;
import com.fentetix.smartbar.SmartBarUtils;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.SayHiInterceptBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.ThirdDataTools;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.SayHiIntercept;
import com.fentetix.widget.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * 用户详情界面
 */
@SuppressLint("NewApi")
public class ThridDataActivity extends BaseTaskActivity implements View.OnClickListener,
                                                           Handler.Callback {

    private static final String TAG = "ThridDataActivity";

    /**
     * SmartBar
     */
    private static final int SMART_BAR_SAYHI = 1;
    /**
     * Tab tags: the same int selects the icon and title in getSmartBarItem and the action in
     * tabSelected, so a new tab needs a case in both switches.
     */
    private static final int SMART_BAR_WRITE_LETTER = 2;
    private static final int SMART_BAR_ATT = 3;

    /**
     * 用户id
     */
    public static final String EXTRA_USER_ID = "extra_user_id";
    /**
     * 用户在推荐中位置
     */
    public static final String EXTRA_RECOMMEND_POSITION = "extra_recommend_position";
    /**
     * 是否开启推荐用户翻页功能
     */
    public static final String EXTRA_IS_NEXTENABLE = "extra_is_nextenable";

    /**
     * 父View容器，数据加载完成前隐藏
     */
    private View mContentView;
    /**
     * 加载本页面的userId
     */
    private String mUserId;

    /**
     * 照片墙是否开启全屏浏览
     */
    private boolean isGogoGallaryEnable = false;

    /**
     * 是否已经初始化页面数据
     */
    private boolean isInitData = false;

    /**
     * Supplies section and row labels by numeric id, and filters values through verifyLables;
     * showDetailInfo uses it for every detail row.
     */
    private ThirdDataTools mThirdDataTools = new ThirdDataTools();

    /**
     * The loaded profile; null until task 15 or 105 succeeds. Most click handlers and
     * handleMessage dereference it, so they depend on the load having finished.
     */
    private UserProfileBean mUserProfileBean;

    /**
     * Ids given at runtime to each thumbnail's image. The array length (4) caps how many
     * thumbnails are shown and sets the column count in getAvatarListItemSize.
     */
    private int[] mAvatarIds = { R.id.avatar_1, R.id.avatar_2, R.id.avatar_3, R.id.avatar_4 };
    /**
     * Ids given to each thumbnail's container, index-aligned with mAvatarIds; onClick's switch
     * maps them back to photo positions 0–3.
     */
    private int[] mAvatarLayoutIds = { R.id.avatar_layout_1,
            R.id.avatar_layout_2,
            R.id.avatar_layout_3,
            R.id.avatar_layout_4 };
    private View layoutBaseInfo;
    private View layoutButtons;
    private ImageView imgAvatar;
    private TextView txtNickname;
    private TextView txtCity;
    private TextView txtAge;
    private TextView txtHeight;
    private TextView txtMarrage;
    private TextView txtEducation;
    private TextView txtAvatarCount;
    private LinearLayout layoutAvatarList;
    /**
     * Left margin of each thumbnail in pixels, read once in onCreate before any thumbnail is
     * built.
     */
    private int mAvatarListMargin;
    /**
     * Thumbnail edge in pixels; 0 means not yet computed, and getAvatarView fills it lazily on
     * first use.
     */
    private int mAvatarListItemSize;
    private ImageView imgVipVerfity;
    private ImageView imgGoldVerfity;
    private ImageView imgPhoneVerfity;
    private TextView btnSayHi;
    private TextView btnWriteLetter;
    private TextView btnAttention;
    private LinearLayout layoutDetailList;
    private TextView txtId;
    private TextView btnNext;
    private Handler handler;
    private TextView txtMjActive;
    private TextView onlineStatusTextView;
    private View btnVipVerfity;
    private View btnGoldVerfity;
    private View btnPhoneVerfity;

    /**
     * Read once at construction; it decides whether onCreate requests an action bar and builds
     * tabs, and what isWindowNoTitle returns.
     */
    private boolean hasSmartBar = SmartBarUtils.hasSmartBar();
    /**
     * Index in the recommendation list; -1 means the page was opened by user id rather than by
     * position.
     */
    private int recommendPosition = -1;
    private View layoutActive;
    private View layoutAvatar;
    /**
     * Copied from EXTRA_IS_NEXTENABLE; when true, findViews repurposes the bottom buttons to
     * include a "next" button.
     */
    private boolean isNextEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When no account is logged in, the screen stops here with no layout, handler or receiver
        // set up. onDestroy's guarded unregister copes with that.
        super.onCreate(savedInstanceState);
        if (!isAccountLogin()) {
            return;
        }
        // An action bar window feature must be requested before setContentView, so this precedes
        // the layout inflation below.
        if (hasSmartBar) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
        }
        // The activity itself is the callback, so every message sent to this handler ends up in
        // handleMessage.
        handler = new Handler(this);
        getImageLolder().clearMemoryCache();
        setContentView(R.layout.third_data_activity);

        visibleTitleBar();
        setLeftBackButton(true);

        mContentView = findViewById(R.id.layoutContent);
        // Kept invisible until a profile reply arrives, so half-filled views are never shown;
        // onTaskResult makes it visible again.
        mContentView.setVisibility(View.INVISIBLE);

        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        // -1 is the default when the caller passes no position, matching the "opened by user id"
        // meaning used in findData.
        recommendPosition = getIntent().getIntExtra(EXTRA_RECOMMEND_POSITION,
                -1);
        isNextEnable = getIntent().getBooleanExtra(EXTRA_IS_NEXTENABLE, false);
        Print.d(TAG, "mUserId=" + mUserId + ", recommendPosition="
                + recommendPosition);
        mAvatarListMargin = getResources().getDimensionPixelSize(R.dimen.td_avatar_list_margin);
        // findViews must run before setListeners, because it assigns btnNext and remaps buttons in
        // next mode, and setListeners reads those fields.
        findViews();
        setListeners();

        // Forces the first onResume to call findData.
        isInitData = false;

        // Any "action_service_change" broadcast while this activity lives clears isInitData, so
        // the profile is requested again on the next resume.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_service_change");
        registerReceiver(mUIBroadcastReceiver, filter);

        // Analytics event counting profile views.
        MobclickAgent.onEvent(this,
                "v2ShowThirdData");

        // With an action bar, the three actions move into bottom tabs and the in-layout button row
        // is hidden.
        if (hasSmartBar) {
            layoutButtons.setVisibility(View.GONE);
            tabListener = new TDTabListener();
            ActionBar bar = getActionBar();
            bar.addTab(bar.newTab().setCustomView(getSmartBarItem(SMART_BAR_SAYHI)).setTag(SMART_BAR_SAYHI)
                       .setTabListener(tabListener));
            bar.addTab(bar.newTab().setCustomView(getSmartBarItem(SMART_BAR_WRITE_LETTER)).setTag(SMART_BAR_WRITE_LETTER)
                       .setTabListener(tabListener));
            bar.addTab(bar.newTab().setCustomView(getSmartBarItem(SMART_BAR_ATT)).setTag(SMART_BAR_ATT)
                       .setTabListener(tabListener));
            // Tabs only appear once the navigation mode is set to tabs, after all three have been
            // added.
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            SmartBarUtils.setActionBarTabsShowAtBottom(bar, true);
            SmartBarUtils.setActionBarViewCollapsable(bar, true);
            // Clearing display options removes the title and home elements, leaving only the tab
            // row.
            bar.setDisplayOptions(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads at most once per reset of isInitData. Resuming from another screen doesn't refetch
        // unless the receiver cleared the flag meanwhile.
        if (!isInitData) {
            findData();
        }
        // Analytics session tracking, paired with onPause.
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
        // The receiver is never registered when onCreate returned early for a logged-out user, and
        // unregistering it then throws. The exception is swallowed so destruction still completes.
        try {
            unregisterReceiver(mUIBroadcastReceiver);
        } catch (Exception e) {
        }
        // Frees decoded thumbnails, as onCreate did before this page loaded its own.
        getImageLolder().clearMemoryCache();
    }

    private void findData() {
        // Set before sending so a quick pause/resume doesn't queue a second request while the
        // first is in flight.
        isInitData = true;
        // finish() only schedules the close; the method keeps running after it.
        if (TextUtils.isEmpty(mUserId) && recommendPosition == -1) {
            finish();
        }

        // Dismissed in onTaskResult for keys 15 and 105.
        showProgressDialog();
        // A user id takes precedence over the recommendation position. Task key 15 and key 105
        // both land in the same case of onTaskResult.
        if (!TextUtils.isEmpty(mUserId)) {
            requestAsync(15,
                         "user/profile.do",
                         UserProfileBean.class,
                         "userId",
                         mUserId);
        } else {
            // The position is sent as pageIndex as-is; onClick's "next" handler passes position+1,
            // so each tap fetches the following entry.
            if (isRecommendNextEnable()) {
                requestAsync(105,
                             "/user/profile-nextone.do",
                             UserProfileBean.class,
                             "pageIndex",
                             String.valueOf(recommendPosition));
            }
        }

    }

    private void findViews() {
        layoutBaseInfo = findViewById(R.id.layoutBaseInfo);
        layoutButtons = findViewById(R.id.layoutButtons);

        // The background is chosen from the viewer's gender, not the profile's: a male viewer gets
        // the female background, everyone else the male one.
        if (StringTool.isMale(FenteTix.loginAccount.getGender())) {
            layoutBaseInfo.setBackgroundResource(R.drawable.bg_user_info_female);
        } else {
            layoutBaseInfo.setBackgroundResource(R.drawable.bg_user_info_male);
        }

        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        imgVipVerfity = (ImageView) findViewById(R.id.imgVipVerfity);
        imgGoldVerfity = (ImageView) findViewById(R.id.imgGoldVerfity);
        imgPhoneVerfity = (ImageView) findViewById(R.id.imgPhoneVerfity);

        // These two fields are declared near the Item class at the bottom of the class body.
        txtReplyRate = (TextView) findViewById(R.id.txtReplyRate);
        btnReply = findViewById(R.id.btnReply);

        btnVipVerfity = findViewById(R.id.btnVipVerfity);
        btnGoldVerfity = findViewById(R.id.btnGoldVerfity);
        btnPhoneVerfity = findViewById(R.id.btnPhoneVerfity);

        txtNickname = (TextView) findViewById(R.id.txtNickname);
        txtCity = (TextView) findViewById(R.id.txtCity);

        txtAge = (TextView) findViewById(R.id.txtAge);
        txtHeight = (TextView) findViewById(R.id.txtHeight);
        txtMarrage = (TextView) findViewById(R.id.txtMarrage);
        txtEducation = (TextView) findViewById(R.id.txtEducation);
        txtAvatarCount = (TextView) findViewById(R.id.txtAvatarCount);
        txtId = (TextView) findViewById(R.id.txtId);

        btnAttention = (TextView) findViewById(R.id.btnAttention);
        btnSayHi = (TextView) findViewById(R.id.btnSayHi);
        btnWriteLetter = (TextView) findViewById(R.id.btnWriteLetter);
        layoutAvatar = findViewById(R.id.layoutAvatar);
        layoutAvatarList = (LinearLayout) findViewById(R.id.layoutAvatarList);
        layoutDetailList = (LinearLayout) findViewById(R.id.layoutDetailList);
        layoutActive = findViewById(R.id.layoutActive);
        txtMjActive = (TextView) findViewById(R.id.txtMjActive);

        onlineStatusTextView = (TextView) findViewById(R.id.onlinestatus);

        // In next mode the three bottom views are reassigned. The say-hi view becomes btnNext, the
        // write-letter view becomes btnAttention, and the attention view becomes btnSayHi.
        // btnWriteLetter still points at the write-letter view, so it and btnAttention share one
        // view. onClick tests btnAttention first, so that view follows.
        if (isRecommendNextEnable()) {
            btnNext = (TextView) findViewById(R.id.btnSayHi);
            // The label is set from a literal here instead of a string resource.
            btnNext.setText("下一个");
            btnNext.setCompoundDrawablesWithIntrinsicBounds(null,
                                                            getResources().getDrawable(R.drawable.ic_next_td_selector),
                                                            null, null);
            btnAttention = (TextView) findViewById(R.id.btnWriteLetter);
            btnSayHi = (TextView) findViewById(R.id.btnAttention);
            btnSayHi.setText(R.string.btn_sayHi);
            btnSayHi.setCompoundDrawablesWithIntrinsicBounds(null,
                                                             getResources().getDrawable(R.drawable.ic_sayhi_td_selector),
                                                             null, null);
        }
    }

    /**
     * Needs mUserProfileBean loaded, since the unfollowed label appends a pronoun derived from the
     * profile's gender.
     */
    private void setButtonDrawable(boolean isAttention) {
        int resourceId;
        if (isAttention) {
            resourceId = R.drawable.ic_attentioned_td_selector;
        } else {
            resourceId = R.drawable.ic_attention_td_selector;
        }
        // Followed shows one fixed string. Otherwise the text is the follow label plus the pronoun
        // StringTool.getThridPerson returns for that gender.
        String s = isAttention ? getResources().getString(R.string.btn_have_pay_attention)
                               : getString(R.string.btn_attention)
                                 + StringTool.getThridPerson(mUserProfileBean.getData()
                                                                             .getGender());
        btnAttention.setText(s);
        Drawable drawable = getResources().getDrawable(resourceId);
        btnAttention.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private void refreshViews() {
        // Guards the direct call from onTaskResult. The helpers called at the end (showDetailInfo,
        // showAvatarList) don't check again and rely on this guard.
        if (mUserProfileBean == null || mUserProfileBean.getData() == null) {
            return;
        }
        String url = null;
        // A default avatar URL is treated like none, so only the gender placeholder stays visible.
        if (!TextUtils.isEmpty(mUserProfileBean.getData().getAvatar())
            && !UrlTool.isDefaultAvatar(mUserProfileBean.getData().getAvatar())) {
            url = UrlTool.transformUrl(mUserProfileBean.getData().getAvatar(),
                                       FenteTix.avatarNormalType);
        }
        // Gender is matched by substring against the localized male string; any other value,
        // including empty, takes the female branch.
        if (mUserProfileBean.getData().getGender()
                            .contains(getString(R.string.txt_male))) {
            // The placeholder is set first so it shows until the image loader replaces it, or
            // stays if the load fails.
            imgAvatar.setImageResource(R.drawable.ic_male_1);
            if (!TextUtils.isEmpty(url))
                getImageLolder().displayImage(url, imgAvatar,
                                              getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE));
        } else {
            imgAvatar.setImageResource(R.drawable.ic_female_1);
            if (!TextUtils.isEmpty(url))
                getImageLolder().displayImage(url, imgAvatar,
                                              getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE));
        }

        // Used both as the window title and in the header.
        String nickName = StringTool.getNonNullString(mUserProfileBean.getData()
                                                                      .getNickname());
        setTitleText(nickName);
        txtNickname.setText(nickName);

        String age = "";
        // An age of 0 or less leaves the field blank, yet the view is still made visible.
        if (mUserProfileBean.getData().getAge() > 0) {
            age = getResources().getString(R.string.txt_age_unit,
                                           mUserProfileBean.getData().getAge());
        }
        txtAge.setText(age);
        txtAge.setVisibility(View.VISIBLE);

        String height = "";
        if (!TextUtils.isEmpty(mUserProfileBean.getData().getHeight())) {
            height = getResources().getString(R.string.txt_height_unit,
                                              mUserProfileBean.getData()
                                                              .getHeight());
        }
        // The separator prefix is added even when the height string is empty, so an absent height
        // shows just "|  ".
        txtHeight.setText("|  " + height);
        txtHeight.setVisibility(View.VISIBLE);

        txtCity.setText("|  "
                + StringTool.getNonNullString(mUserProfileBean.getData()
                                                               .getWorkCity()));
        txtCity.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mUserProfileBean.getData().getMarriage())) {
            txtMarrage.setText(mUserProfileBean.getData().getMarriage());
            txtMarrage.setVisibility(View.VISIBLE);
        }
        txtMarrage.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mUserProfileBean.getData().getEducation())) {
            txtEducation.setText(mUserProfileBean.getData().getEducation());
            txtEducation.setVisibility(View.VISIBLE);
        }
        txtEducation.setVisibility(View.GONE);

        txtId.setText(getResources().getString(R.string.txt_id_unit,
                                               mUserProfileBean.getData()
                                                               .getUserId()));

        // Each badge uses its "on" drawable only when the flag equals exactly 1; any other value
        // shows the "no" variant.
        imgVipVerfity.setImageResource(mUserProfileBean.getData().getIsVipUser() == 1 ? R.drawable.ic_verify_vip_l
                                                                                     : R.drawable.ic_verify_vip_no_l);
        imgGoldVerfity.setImageResource(mUserProfileBean.getData().getIsReplyUser() == 1 ? R.drawable.ic_verify_gold_l
                                                                                        : R.drawable.ic_verify_gold_no_l);
        imgPhoneVerfity.setImageResource(mUserProfileBean.getData()
                                                         .getVerifiedMobile() == 1 ? R.drawable.ic_verify_phone_l
                                                                                  : R.drawable.ic_verify_phone_no_l);
        // Viewers without a VIP account see the fixed resource text instead of the profile's real
        // reply percentage.
        String replayRate = getString(R.string.txt_replay_letter_rate);
        if (FenteTix.loginAccount != null && FenteTix.loginAccount.isVipMember()) {
            replayRate = mUserProfileBean.getData().getReplayPercentString();
        }
        txtReplyRate.setText(replayRate);

        // The activity block appears only when the news text is non-empty; otherwise layoutActive
        // keeps its layout state.
        if (!TextUtils.isEmpty(mUserProfileBean.getData().getMojingNews())) {
            layoutActive.setVisibility(View.VISIBLE);
            txtMjActive.setText(mUserProfileBean.getData().getMojingNews());
            int txtContentStringLength = mUserProfileBean.getData()
                                                         .getMojingNews()
                                                         .length();
            if (mUserProfileBean.getData().getMojingNews().contains("魔镜")) {
                // The keyword is two characters long, hence endPosition = start + 2. If it begins
                // at index 5, the span assigned to redSpan covers 5–7, only its first occurrence
                // is styled, and the whole text stays clickable via setListeners.
                int startPosition = mUserProfileBean.getData().getMojingNews()
                                                    .indexOf("魔镜");
                int endPosition = startPosition + 2;
                SpannableStringBuilder builder = new SpannableStringBuilder(mUserProfileBean.getData()
                                                                                            .getMojingNews());
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFA646F); // 改变字体颜色
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF545454);
                // The guards skip zero-length ranges when the keyword sits at the very start or
                // the very end of the text.
                if (startPosition != 0)
                    builder.setSpan(blackSpan,
                                    0,
                                    startPosition,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSpan,
                                startPosition,
                                endPosition,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (endPosition != txtContentStringLength)
                    builder.setSpan(blackSpan,
                                    endPosition,
                                    txtContentStringLength,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtMjActive.setText(builder);
            }
        }

        // Both helpers read mUserProfileBean without their own null check, relying on the guard at
        // the top of this method.
        showDetailInfo();
        showAvatarList();
    }

    // 请自行判断labels值是否合法（如未填写）
    private void showDetailInfo() {
        // Builds up to four sections in display order: introduction, basic data, interests and
        // partner criteria. Each holds either free text (content) or label/value rows (items).
        ArrayList<Item> data = new ArrayList<Item>();
        // 个人介绍
        Item item = new Item();
        // Label ids are passed to ThirdDataTools as-is; getLabel supplies the title and
        // verifyLables decides per value whether the row is shown.
        item.title = mThirdDataTools.getLabel(63);
        item.content = mUserProfileBean.getData().getIntroduce();
        // The introduction section is added only when there is text; showDetail renders it as
        // HTML.
        if (!TextUtils.isEmpty(item.content)) {
            data.add(item);
        }
        // 基本资料
        Item item1 = new Item();
        item1.title = mThirdDataTools.getLabel(64);
        // A row is added only when verifyLables returns a non-empty string for that label id and
        // value.
        if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(55,
                                                            mUserProfileBean.getData().getEducation()))) {
            item1.items.add(new String[] {
                    mThirdDataTools.getLabel(55),
                    mUserProfileBean.getData().getEducation() });
        }
        if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(57,
                                                            mUserProfileBean.getData().getSalary()))) {
            item1.items.add(new String[] {
                    mThirdDataTools.getLabel(57),
                    mUserProfileBean.getData().getSalary() });
        }
        if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(58,
                                                            mUserProfileBean.getData().getOccupation()))) {
            item1.items.add(new String[] {
                    mThirdDataTools.getLabel(58),
                    mUserProfileBean.getData().getOccupation() });
        }
        // Graduate school and hometown live in a nested detail object that may be absent; both
        // rows are skipped then.
        if (mUserProfileBean.getData().getDetail() != null) {
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(59,
                                                                mUserProfileBean.getData()
                                                                                .getDetail()
                                                                                .getGraduateSchool()))) {
                item1.items.add(new String[] {
                        mThirdDataTools.getLabel(59),
                        mUserProfileBean.getData().getDetail()
                                        .getGraduateSchool() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(60,
                                                                mUserProfileBean.getData()
                                                                                .getDetail()
                                                                                .getHometown()))) {
                item1.items.add(new String[] {
                        mThirdDataTools.getLabel(60),
                        mUserProfileBean.getData().getDetail()
                                        .getHometown() });
            }
        }
        if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(52,
                                                            mUserProfileBean.getData().getMarriage()))) {
            item1.items.add(new String[] {
                    mThirdDataTools.getLabel(52),
                    mUserProfileBean.getData().getMarriage() });
        }
        // The section is dropped entirely when none of its rows passed, so no title shows without
        // content.
        if (item1.items.size() > 0) {
            data.add(item1);
        }
        // 个人兴趣
        Item item2 = new Item();
        item2.title = mThirdDataTools.getLabel(65);

        // With no interest object, the whole interests section is omitted.
        if (mUserProfileBean.getData().getInterest() != null) {
            UserProfileBean.Interest entity = mUserProfileBean.getData()
                                                              .getInterest();
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(32,
                                                                entity.getFavoriteSports()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(32),
                        entity.getFavoriteSports() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(33,
                                                                entity.getFavoriteFoods()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(33),
                        entity.getFavoriteFoods() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(34,
                                                                entity.getFavoriteBooks()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(34),
                        entity.getFavoriteBooks() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(36,
                                                                entity.getFavoriteMovies()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(36),
                        entity.getFavoriteMovies() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(37,
                                                                entity.getFavoritePrograms()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(37),
                        entity.getFavoritePrograms() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(38,
                                                                entity.getFavoriteActions()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(38),
                        entity.getFavoriteActions() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(40,
                                                                entity.getFavoritePets()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(40),
                        entity.getFavoritePets() });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(39,
                                                                entity.getFavoritePlaces()))) {
                item2.items.add(new String[] {
                        mThirdDataTools.getLabel(39),
                        entity.getFavoritePlaces() });
            }
            // Same rule as the basic section: only added when at least one row passed.
            if (item2.items.size() > 0) {
                data.add(item2);
            }
        }
        // 择偶标准
        if (mUserProfileBean.getData().getMate() != null) {
            UserProfileBean.Mate entity = mUserProfileBean.getData().getMate();

            // 年龄
            String anyString = getString(R.string.txt_any);
            String age1 = StringTool.isEmpty(entity.getAge1())
                          || "0".equals(entity.getAge1()) ? anyString
                                                         : entity.getAge1();
            String age2 = StringTool.isEmpty(entity.getAge2())
                          || "0".equals(entity.getAge2()) ? anyString
                                                         : entity.getAge2();
            // The unit format is applied only when the upper bound is a real number. Ages "20" and
            // "30" give the unit string formatted with "20-30"; ages "20" and "0" give the plain
            // "20-" followed by the any text.
            String age = !anyString.equals(age2) ? getString(R.string.txt_age_unit,
                                                      age1 + "-" + age2)
                                         : age1 + "-" + age2;

            // 身高
            String height1 = StringTool.isEmpty(entity.getHeight1())
                             || "0".equals(entity.getHeight1()) ? anyString
                                                               : entity.getHeight1();
            String height2 = StringTool.isEmpty(entity.getHeight2())
                             || "0".equals(entity.getHeight2()) ? anyString
                                                               : entity.getHeight2();
            // Same rule as age: heights "160" and "175" get the height unit around "160-175",
            // while an open upper bound leaves the text unformatted.
            String height = !anyString.equals(height2) ? getString(R.string.txt_height_unit,
                                                            height1 + "-"
                                                                    + height2)
                                               : height1 + "-" + height2;

            // 学历
            String education1 = StringTool.isEmpty(entity.getEducation1()) ? anyString
                                                                          : entity.getEducation1();
            String education2 = StringTool.isEmpty(entity.getEducation2()) ? anyString
                                                                          : entity.getEducation2();
            // Unlike age and height, "0" is not treated as any here. An open upper bound drops the
            // dash, so "A" with an empty second value gives just "A".
            String education = education1 + (anyString.equals(education2) ? ""
                                                                         : ("-" + education2));

            // 地点
            String city = (TextUtils.isEmpty(entity.getWorkCity1()) ? ""
                                                                   : entity.getWorkCity1()
                                                                   + " ")
                          + (TextUtils.isEmpty(entity.getWorkCity2()) ? ""
                                                                     : entity.getWorkCity2()
                                                                     + " ")
                          + (TextUtils.isEmpty(entity.getWorkCity3()) ? ""
                                                                     : entity.getWorkCity3());

            Item item3 = new Item();
            item3.title = mThirdDataTools.getLabel(66);
            // Each criterion passes through verifyLables the same way as the basic rows, with the
            // composed strings above as values.
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(53,
                                                                age))) {
                item3.items.add(new String[] {
                        mThirdDataTools.getLabel(53),
                        age });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(54,
                                                                height))) {
                item3.items.add(new String[] {
                        mThirdDataTools.getLabel(54),
                        height });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(55,
                                                                education))) {
                item3.items.add(new String[] {
                        mThirdDataTools.getLabel(55),
                        education });
            }
            if (!TextUtils.isEmpty(mThirdDataTools.verifyLables(56,
                                                                city))) {
                item3.items.add(new String[] {
                        mThirdDataTools.getLabel(56),
                        city });
            }
            if (item3.items.size() > 0) {
                data.add(item3);
            }
        }
        // The list is never null here, though it may be empty, in which case showDetail only
        // clears the container.
        showDetail(data);
    }

    /**
     * 如果数据为空，不显示二级标题
     */
    private void showDetail(ArrayList<Item> data) {
        // Cleared first so a reload after the receiver reset doesn't duplicate sections.
        layoutDetailList.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            Item item = data.get(i);
            // Sections with no title, or with neither text nor rows, are skipped; because && binds
            // tighter than ||, the last two conditions are tested together.
            if (item == null || TextUtils.isEmpty(item.title)
                || TextUtils.isEmpty(item.content) && item.items.size() == 0) {
                continue;
            }
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this)
                                                                 .inflate(R.layout.third_data_detail_item,
                                                                          null);
            TextView txtItemTitle = (TextView) itemView.findViewById(R.id.txtItemTitle);
            TextView txtItemContent = (TextView) itemView.findViewById(R.id.txtItemContent);
            LinearLayout layoutItems = (LinearLayout) itemView.findViewById(R.id.layoutItems);
            // 二级或者三级标题
            txtItemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            txtItemTitle.setText(item.title);
            // 自由的多行文本内容
            if (!TextUtils.isEmpty(item.content)) {
                // Free text is parsed as HTML, so markup in the introduction is rendered, not
                // shown literally.
                txtItemContent.setText(Html.fromHtml(item.content));
                txtItemContent.setVisibility(View.VISIBLE);
            } else if (item.items.size() > 0) {
                // labels[][2]
                int size = item.items.size();
                // Each label/value pair gets its own inflated row with a divider below it; element
                // 0 is the label and element 1 the value.
                for (int itemIndex = 0; itemIndex < size; itemIndex++) {
                    LinearLayout layoutChildItem = (LinearLayout) LayoutInflater.from(this)
                                                                                .inflate(R.layout.third_data_detail_item_item,
                                                                                         null);
                    TextView txtChildItemTitle = (TextView) layoutChildItem.findViewById(R.id.txtItemTitle);
                    TextView txtChildItemContent = (TextView) layoutChildItem.findViewById(R.id.txtItemContent);
                    View devider = layoutChildItem.findViewById(R.id.devider);
                    // The divider is hidden on the last row so the section ends without a trailing
                    // line. With 3 rows, indices 0 and 1 show it and index 2 hides it.
                    if (size - 1 == itemIndex) {
                        devider.setVisibility(View.GONE);
                    } else {
                        devider.setVisibility(View.VISIBLE);
                    }
                    txtChildItemTitle.setText(item.items.get(itemIndex)[0]);
                    txtChildItemContent.setText(item.items.get(itemIndex)[1]);
                    LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                          LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutItems.addView(layoutChildItem, paramsChild);
                    layoutItems.setVisibility(View.VISIBLE);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every section except the one at list index 0 gets the top spacing dimension.
            if (i != 0) {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.td_detail_item_top);
            }
            layoutDetailList.addView(itemView, params);
        }
    }
    private void showAvatarList() {
        // Cleared before rebuilding so repeated refreshes don't append duplicate thumbnails.
        layoutAvatarList.removeAllViews();
        // With no photos, both the list and its enclosing section are hidden and no count text is
        // set.
        if (mUserProfileBean.getData().getPhotoList() == null
            || mUserProfileBean.getData().getPhotoList().size() == 0) {
            layoutAvatarList.setVisibility(View.GONE);
            layoutAvatar.setVisibility(View.GONE);
            return;
        }
        layoutAvatar.setVisibility(View.VISIBLE);
        layoutAvatarList.setVisibility(View.VISIBLE);
        // The count label uses the server's photo count, which can exceed the number of thumbnails
        // shown.
        txtAvatarCount.setText(getString(R.string.txt_gallary_count_unit,
                                         String.valueOf(mUserProfileBean.getData()
                                                                        .getPhotoCount())));

        int size = mUserProfileBean.getData().getPhotoList().size();
        // At most four thumbnails: a list of 7 shows indices 0–3, a list of 2 shows 0–1.
        if (size >= mAvatarIds.length) {
            size = mAvatarIds.length;
        }
        for (int i = 0; i < size; i++) {
            UserProfileBean.PhotoInfo info = (UserProfileBean.PhotoInfo) mUserProfileBean.getData().getPhotoList().get(i);
            String url = UrlTool.transformUrl(info.getPhoto(),
                                              FenteTix.avatarNormalType);
            // The container and its image get the ids for this position, so the lookup below and
            // onClick's switch both rely on getAvatarView's id assignment.
            ViewGroup item = getAvatarView(i);
            ImageView imgAvatar = (ImageView) item.findViewById(mAvatarIds[i]);
            if (mUserProfileBean.getData().getGender()
                                .contains(getString(R.string.txt_male))) {
                imgAvatar.setImageResource(R.drawable.ic_male_1);
                getImageLolder().displayImage(url, imgAvatar,
                                              getImageOptions(ImageOptionsStyle.ROUND_AVATAR_MALE));
            } else {
                imgAvatar.setImageResource(R.drawable.ic_female_1);
                getImageLolder().displayImage(url, imgAvatar,
                                              getImageOptions(ImageOptionsStyle.ROUND_AVATAR_FEMALE));
            }

            // The flag is overwritten on every pass, so its final value comes from the last
            // thumbnail. It ends true only when a fourth thumbnail is shown and the photo count is
            // above 4. With count 7 and 4 list entries, slot 4 shows the count overlay and opens
            // the gallery; with 3 entries it stays false.
            if (i == (mAvatarIds.length - 1)
                && mUserProfileBean.getData().getPhotoCount() > 4) {
                item.findViewById(R.id.txtPhotoCount).setVisibility(View.VISIBLE);
                isGogoGallaryEnable = true;
            } else {
                isGogoGallaryEnable = false;
            }

            layoutAvatarList.addView(item);
        }
    }

    /**
     * Splits the screen width into four equal cells after reserving five margins: one left of each
     * cell and one on the far right. A 1080 px screen with 12 px margins gives (1080 − 5·12) / 4 =
     * 255 px.
     */
    private int getAvatarListItemSize() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        return (screenWidth - (mAvatarIds.length + 1) * mAvatarListMargin)
               / mAvatarIds.length;
    }

    private ViewGroup getAvatarView(int pos) {
        // Computed on the first thumbnail and reused for the rest, so all four cells share one
        // size.
        if (mAvatarListItemSize == 0) {
            mAvatarListItemSize = getAvatarListItemSize();
        }
        ViewGroup avatarItemView = (ViewGroup) getLayoutInflater().inflate(R.layout.third_data_avatar_item,
                                                                           null);
        // The container id is what onClick switches on to pick showPhoto(pos) or the gallery.
        avatarItemView.setId(mAvatarLayoutIds[pos]);
        ImageView imgAvatar = (ImageView) avatarItemView.findViewById(R.id.imgAvatar);
        // The inner image gets a position-specific id, and showAvatarList finds it by that id.
        imgAvatar.setId(mAvatarIds[pos]);
        ((TextView) avatarItemView.findViewById(R.id.txtPhotoCount)).setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAvatarListItemSize,
                                                                         mAvatarListItemSize);
        params.leftMargin = mAvatarListMargin;
        avatarItemView.setLayoutParams(params);
        // Thumbnail taps go through the activity's onClick, resolved by the container id set
        // above.
        avatarItemView.setOnClickListener(this);
        return avatarItemView;
    }
    private void setListeners() {
        btnSayHi.setOnClickListener(this);
        // In next mode btnWriteLetter and btnAttention are the same view, so this view's listener
        // is set twice with the same target.
        btnWriteLetter.setOnClickListener(this);
        btnAttention.setOnClickListener(this);
        btnVipVerfity.setOnClickListener(this);
        btnGoldVerfity.setOnClickListener(this);
        btnPhoneVerfity.setOnClickListener(this);
        txtMjActive.setOnClickListener(this);
        // The reply-rate button is clickable only for viewers who are not VIP members, or when no
        // account is loaded; VIP viewers already see the real rate in refreshViews.
        if (FenteTix.loginAccount == null
            || !FenteTix.loginAccount.isVipMember()) {
            btnReply.setOnClickListener(this);
        }
        onlineStatusTextView.setOnClickListener(this);

        // btnNext is only assigned in next mode, so it is null otherwise.
        if (btnNext != null) {
            btnNext.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The button checks run before the id switch, and both stages execute on every click. The
        // buttons' ids have no switch case, so each click acts only once.
        if (v == btnAttention) {
            attention();
        } else if (v == btnSayHi) {
            sayHi();
        } else if (v == btnWriteLetter) {
            writeLetter();
        } else if (v == btnNext) {
            Intent intent = new Intent(this, ThridDataActivity.class);
            intent.putExtra(ThridDataActivity.EXTRA_RECOMMEND_POSITION,
                            recommendPosition + 1);
            intent.putExtra(ThridDataActivity.EXTRA_IS_NEXTENABLE, true);
            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            MobclickAgent.onEvent(this,
                                  "td_next");
            finish();
        }

        switch (v.getId()) {
        // Thumbnail containers map to photo positions 0–3; the fourth opens the full gallery
        // instead when showAvatarList enabled it.
        case R.id.avatar_layout_1:
            showPhoto(0);
            break;
        case R.id.avatar_layout_2:
            showPhoto(1);
            break;
        case R.id.avatar_layout_3:
            showPhoto(2);
            break;
        case R.id.avatar_layout_4:
            if (isGogoGallaryEnable) {
                showGallary();
            } else {
                showPhoto(3);
            }
            break;
        case R.id.btnReply:
            // The static funnel name is set before navigation so the price screen can read it for
            // analytics; the service type, source and VIP flag travel as extras.
            Intent intentReply = new Intent(this, ServicePriceActivity.class);
            ServicePriceActivity.UMengFunnel = "fTSmsRate2Vip";
            intentReply.putExtra("extra_service_type", 2);
            intentReply.putExtra("extra_service_from",
                                 3);
            intentReply.putExtra("extra_is_vip",
                                 mUserProfileBean.getData().getIsVipUser() == 1);
            gotoActivity(intentReply, ActivityAnim.ENTER_LEFT);
            MobclickAgent.onEvent(this,
                                  "v2ClickReplyRate");
            break;
        // Same destination as the reply-rate button, with a different source value and funnel
        // name.
        case R.id.btnVipVerfity:
            Intent intentVip = new Intent(this, ServicePriceActivity.class);
            ServicePriceActivity.UMengFunnel = "fTIcon2Vip";
            intentVip.putExtra("extra_service_type", 2);
            intentVip.putExtra("extra_service_from",
                               1);
            intentVip.putExtra("extra_is_vip",
                               mUserProfileBean.getData().getIsVipUser() == 1);
            gotoActivity(intentVip, ActivityAnim.ENTER_LEFT);
            MobclickAgent.onEvent(this,
                                  "v2ClickVipIcon");
            break;
        // Uses a different service type from the VIP paths and passes the profile's reply flag
        // under "extra_is_gold".
        case R.id.btnGoldVerfity:
            Intent intentDiamond = new Intent(this, ServicePriceActivity.class);
            ServicePriceActivity.UMengFunnel = "fTIcon2Diamond";
            intentDiamond.putExtra("extra_service_type", 1);
            intentDiamond.putExtra("extra_service_from",
                                   4);
            intentDiamond.putExtra("extra_is_gold",
                                   mUserProfileBean.getData().getIsReplyUser() == 1);
            gotoActivity(intentDiamond, ActivityAnim.ENTER_LEFT);
            MobclickAgent.onEvent(this,
                                  "v2ClickReplyIcon");
            break;
        case R.id.btnPhoneVerfity:
            // Unlike the other badge handlers, this one checks that the profile is loaded before
            // reading it.
            if (mUserProfileBean == null || mUserProfileBean.getData() == null
                || TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
                break;
            }
            Intent intent = new Intent(this, VerifyMobileActivity.class);
            intent.putExtra("EXTRA_OBJ_IS_VERIFY",
                            mUserProfileBean.getData().getVerifiedMobile() == 1);
            intent.putExtra("EXTRA_OBJ_GENDER", StringTool.isMale(mUserProfileBean.getData()
                                                                                  .getGender()) ? AccountLoginBean.Data.GENDER_MALE
                                                                                               : AccountLoginBean.Data.GENDER_FEMALE);
            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            break;
        case R.id.onlinestatus:
            // VIP viewers go to settings; others get the upsell dialog, whose position 0 is
            // forwarded as the service-source extra.
            if (FenteTix.loginAccount.isVipMember()) {
                goVipSettingPage();
            } else {
                showVipDialog(0,
                             R.string.vip_dialog_title_txt,
                             R.string.vip_dialog_txt,
                             R.string.vip_dialog_cancle_txt);
            }
            break;
        default:
            break;
        }
    }

    private void sayHi() {
        // Nothing happens until a profile with a user id is loaded.
        if (mUserProfileBean == null || mUserProfileBean.getData() == null
            || TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
            return;
        } else if (FenteTix.loginAccount.getGender() == StringTool.getGender(mUserProfileBean.getData()
                                .getGender())) {
            showToast(R.string.alert_same_gender);
            return;
        } else {
            showProgressDialog();
            // Task key 29 routes the reply to the say-hi case in onTaskResult, which shows success
            // or chooses an intercept tip.
            requestAsync(29,
                         "email/say-user-hi.do",
                         SayHiInterceptBean.class,
                         "objMemberId",
                         mUserProfileBean.getData()
                                         .getUserId(),
                         "newSendEmailLimit",
                         "1");
            MobclickAgent.onEvent(this,
                                  "v2ClickSayHi");
        }
    }

    /**
     * Unlike sayHi and attention, no same-gender check is made before opening the composer.
     */
    private void writeLetter() {
        if (mUserProfileBean == null || mUserProfileBean.getData() == null
            || TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
            return;
        } else {
            Intent intent = new Intent(this, MailContentActivity.class);
            intent.putExtra("extra_obj_member_id",
                            mUserProfileBean.getData().getUserId());
            intent.putExtra("extra_is_write_letter", true);
            gotoActivity(intent, ActivityAnim.ENTER_LEFT);
        }
    }

    /**
     * Acts as a toggle: an already followed profile asks for confirmation and then unfollows,
     * otherwise it follows at once.
     */
    private void attention() {
        if (mUserProfileBean == null || mUserProfileBean.getData() == null
            || TextUtils.isEmpty(mUserProfileBean.getData().getUserId())) {
            return;
        } else if (FenteTix.loginAccount.getGender() == StringTool.getGender(mUserProfileBean.getData()
                                                                                            .getGender())) {
            showToast(R.string.alert_same_gender);
            return;
        } else {
            // The followed flag is read from the loaded bean, which onTaskResult updates after
            // each follow/unfollow so the next tap goes the other way.
            if (mUserProfileBean.getData().isAttentioned()) {
                showAttentionDialog(StringTool.isMale(mUserProfileBean.getData()
                                                                      .getGender()));
            } else {
                followRequest();
            }
        }
    }

    /**
     * Key 23; on success onTaskResult marks the profile followed and refreshes the button through
     * the handler.
     */
    private void followRequest() {
        showProgressDialog();
        requestAsync(23,
                     "user/attention-add.do",
                     BaseBean.class,
                     "userId",
                     mUserProfileBean.getData().getUserId());
    }
    /**
     * Key 24; the success path mirrors follow but clears the flag.
     */
    private void unfollowRequest() {
        showProgressDialog();
        requestAsync(24,
                     "user/attention-delete.do",
                     BaseBean.class,
                     "userId",
                     mUserProfileBean.getData().getUserId());
    }

    /**
     * The message wording follows the profile's gender; only the positive button sends the
     * unfollow request.
     */
    private void showAttentionDialog(boolean isMale) {
        int i = isMale ? R.string.alert_unfollow_male
                      : R.string.alert_unfollow_female;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(i);
        builder.setPositiveButton(R.string.btn_ok,
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which) {
                                          unfollowRequest();
                                      }
                                  })
               .setNegativeButton(R.string.btn_cancel,
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which) {
                                          dialog.dismiss();
                                      }
                                  });
        builder.create().show();
    }

    /**
     * Passes the whole photo list, not just the four thumbnails, to the gallery screen.
     */
    private void showGallary() {
        Intent intent = new Intent(this, PhotoGallaryActivity.class);
        intent.putExtra("extra_avatar_set",
                        mUserProfileBean.getData().getPhotoList());
        intent.putExtra("extra_is_male",
                        StringTool.isMale(mUserProfileBean.getData().getGender()));
        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }
    /**
     * pos is the thumbnail index 0–3, used by the viewer as its starting photo within the full
     * list.
     */
    private void showPhoto(int pos) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("extra_avatar_set",
                        mUserProfileBean.getData().getPhotoList());
        intent.putExtra("extra_default_position", pos);
        gotoActivity(intent, ActivityAnim.ENTER_UP);
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        super.onTaskResult(taskKey, bean);
        // Task keys match those passed to requestAsync: 15/105 load the profile, 23 follow, 24
        // unfollow, 29 say hi. Each case closes the progress dialog opened before its request.
        switch (taskKey) {
        case 15:
        case 105:
            dismissProgressDialog();
            // The content is revealed even on failure, just before finish() closes the page.
            mContentView.setVisibility(View.VISIBLE);
            if (bean.isStatusSuccess()) {
                mUserProfileBean = (UserProfileBean) bean;
                // The message is queued, so handleMessage runs after refreshViews returns; it
                // needs the bean assigned on the line above.
                handler.sendEmptyMessage(0);
                refreshViews();
            } else {
                finish();
            }
            break;
        case 23:
            dismissProgressDialog();
            if (bean.isStatusSuccess()) {
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    showToast(R.drawable.ic_toast_success, bean.getMsg());
                }
                // The cached flag is flipped locally rather than reloading, so the next
                // attention() call takes the unfollow path.
                mUserProfileBean.getData().setAttentioned(true);
                handler.sendEmptyMessage(0);
                sendBroadcast(new Intent("action_user_profile_change"));
                sendBroadcast(new Intent(
                                         "action_request_unread_count"));
                // Non-VIP viewers see the upsell after a follow at most twice, counted in
                // preferences: counts 0 and 1 show it and store 1 and 2, and from 2 on it is
                // skipped.
                if (!FenteTix.loginAccount.isVipMember()) {
                    int count = SPTool.getInt("key_attention_vip_show",
                                              0);
                    if (count < 2) {
                        showVipDialog(0,
                                      R.string.vip_dialog_title_txt1,
                                      R.string.vip_dialog_txt2,
                                      R.string.vip_dialog_cancle_txt);
                        count++;
                        SPTool.put("key_attention_vip_show", count);
                    }
                }
            }
            break;
        case 24:
            dismissProgressDialog();
            if (bean.isStatusSuccess()) {
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    showToast(R.drawable.ic_toast_success, bean.getMsg());
                }
                // Mirrors the follow case with the flag cleared; no upsell dialog here.
                mUserProfileBean.getData().setAttentioned(false);
                handler.sendEmptyMessage(0);
                Intent intent = new Intent("action_user_profile_change");
                sendBroadcast(intent);
                sendBroadcast(new Intent(
                                         "action_request_unread_count"));
            }
            break;
        case 29:
            dismissProgressDialog();
            if (bean.isStatusSuccess()) {
                showToast(R.drawable.ic_toast_success,
                          getString(R.string.txt_sayhi_success));
            } else if (bean.isFailed()) {
                SayHiInterceptBean localBean = (SayHiInterceptBean) bean;
                String sayHiObjectId = mUserProfileBean.getData().getUserId(); // 打招呼的对象id

                if (StringTool.isMale(FenteTix.loginAccount.getGender())
                    && localBean != null && localBean.getData() != null) {
                    String maleSayHiDate = SPTool.getString(SPTool.getUserIdAppKey("key_male_say_hi_date"),
                                                            "");
                    SayHiIntercept sayHiIntercept = new SayHiIntercept(this);
                    // Stored per user under a date key, so detailed tips show once per day and
                    // later failures that day get tip 0. A first failure today stores today's date
                    // and chooses a tip from the reply flags below.
                    if (!StringTool.isEmpty(maleSayHiDate)
                        && CommonTool.getCurrentDate().equals(maleSayHiDate)) {
                        sayHiIntercept.showSayHiTips(0);
                    } else {
                        SPTool.put(SPTool.getUserIdAppKey("key_male_say_hi_date"),
                                   CommonTool.getCurrentDate());
                        // Picture and nickname both 1 with a non-VIP flag gives tip 4 with the
                        // target id; with a VIP flag, tip 0. Picture without nickname gives 1,
                        // nickname without picture gives 2, and neither gives 3.
                        if (localBean.getData().getHasPicture() == 1) {
                            // 已经上传头像
                            if (localBean.getData().getHasNickName() == 1) {
                                // 资料已经修改完整
                                if (localBean.getData().getIsVip() != 1) {
                                    sayHiIntercept.showSayHiTips(4,
                                                                 sayHiObjectId);
                                } else {
                                    sayHiIntercept.showSayHiTips(0);
                                }
                            } else {
                                // 资料不完整
                                sayHiIntercept.showSayHiTips(1);
                            }
                        } else {
                            // 没有上传头像
                            if (localBean.getData().getHasNickName() == 1) {
                                sayHiIntercept.showSayHiTips(2);
                            } else {
                                sayHiIntercept.showSayHiTips(3);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Builds a tab view from a shared layout; an unknown id leaves the icon and title as inflated.
     */
    private View getSmartBarItem(int i) {
        View v = getLayoutInflater().inflate(R.layout.tab_widget, null);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        TextView title = (TextView) v.findViewById(R.id.title);
        switch (i) {
        case SMART_BAR_SAYHI:
            icon.setImageResource(R.drawable.ic_sayhi_td);
            title.setText(R.string.btn_sayHi);
            break;
        case SMART_BAR_WRITE_LETTER:
            icon.setImageResource(R.drawable.ic_write_letter_td);
            title.setText(R.string.btn_writeLetter);
            break;
        case SMART_BAR_ATT:
            icon.setImageResource(R.drawable.ic_attention_td);
            // The follow tab appends a fixed two-letter suffix instead of the gender pronoun that
            // setButtonDrawable uses.
            title.setText(getString(R.string.btn_attention) + "TA");
            break;
        }
        return v;
    }

    @Override
    protected boolean isWindowNoTitle() {
        // Without an action bar the window has no title; with one, the title area holds the bottom
        // tabs.
        return !hasSmartBar;
    }

    private TDTabListener tabListener;

    /**
     * The tag set in onCreate picks the same action the in-layout buttons would trigger.
     */
    private void tabSelected(ActionBar.Tab tab) {
        switch ((Integer) tab.getTag()) {
        case SMART_BAR_SAYHI:
            sayHi();
            break;
        case SMART_BAR_WRITE_LETTER:
            writeLetter();
            break;
        case SMART_BAR_ATT:
            attention();
            break;
        }
    }

    /**
     * Reselection also triggers the action, since tapping an already selected tab never calls
     * onTabSelected again; unselection does nothing.
     */
    private class TDTabListener implements ActionBar.TabListener {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            tabSelected(tab);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            tabSelected(tab);
        }

    }

    /**
     * One detail section: a title plus either free HTML content or rows of two strings, label at
     * index 0 and value at index 1, as showDetail reads them.
     */
    static class Item {
        int icon;
        String title;
        String content;
        ArrayList<String[]> items = new ArrayList<String[]>();
    }

    /**
     * 已回复信率Text
     */
    private TextView txtReplyRate;
    /**
     * 已回复信率Button
     */
    private View btnReply;
    /**
     * Runs on the handler's thread after a profile load or a follow change, and assumes
     * mUserProfileBean is loaded. Returning false lets the handler's own handleMessage also run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        onlineStatusControll();
        setButtonDrawable(mUserProfileBean.getData().isAttentioned());
        return false;
    }

    /**
     * Makes the status visible on first use. VIP viewers get the profile's last-login description
     * in the selected state; others see a fixed VIP-rights text, and tapping it opens the upsell
     * from onClick.
     */
    private void onlineStatusControll() {
        if (onlineStatusTextView.getVisibility() == View.GONE) {
            onlineStatusTextView.setVisibility(View.VISIBLE);
        }

        if (FenteTix.loginAccount.isVipMember()) {
            onlineStatusTextView.setSelected(true);
            onlineStatusTextView.setText(mUserProfileBean.getData().getLoginTimeDesc());
        } else {
            onlineStatusTextView.setSelected(false);
            onlineStatusTextView.setText(getResources().getString(R.string.vip_right));
        }

    }

    /**
     * position is passed through unchanged to goPayVipPage as the service-source extra; both
     * callers pass 0.
     */
    private void showVipDialog(final int position,
                               int titleResourceId,
                               int msgResouceId,
                               int cancelBtnTxt) {
        // Counted each time a dialog is shown, whether or not the user goes on to the price page.
        MobclickAgent.onEvent(this,
                              "v2VipDialogShowCount");
        CustomDialog.Builder builder = new CustomDialog.Builder(ThridDataActivity.this);
        builder.setTitle(titleResourceId)
               .setMessage(msgResouceId)
               .setNegativeButton(cancelBtnTxt,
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
                                          // Opens the price page before the dialog is cancelled.
                                          goPayVipPage(position);
                                          dialog.cancel();
                                      }
                                  });
        builder.create().show();
    }

    private void goVipSettingPage() {
        gotoActivity(this, SetttingsActivity.class, ActivityAnim.ENTER_LEFT);
    }

    /**
     * Uses the same service type as the VIP badge path, with the caller's position as the source.
     */
    private void goPayVipPage(int position) {
        MobclickAgent.onEvent(this, "v2VipClickCount");
        Intent intent = new Intent(this, ServicePriceActivity.class);
        intent.putExtra("extra_service_type", 2);
        intent.putExtra("extra_service_from", position);
        gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }

    private boolean isRecommendNextEnable() {
        return isNextEnable;
    }

    /**
     * Only resets the load flag; the reload itself happens on the next onResume, not here.
     */
    private BroadcastReceiver mUIBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("action_service_change".equals(intent.getAction())) {
                isInitData = false;
            }
        }
    };
}
