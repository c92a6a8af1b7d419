package com.fentetix.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.BaseActivity.ActivityAnim;
import com.fentetix.activity.Html5Activity;
import com.fentetix.activity.MailSystemDetailActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.NsActivity;
import com.fentetix.activity.OrigamiEnterActivity;
import com.fentetix.activity.SystemMailActivity;
import com.fentetix.activity.UserRecListActivity;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.EmailUnReadCount;
import com.fentetix.task.bean.MailSystemListBean;
import com.fentetix.task.bean.MailSystemListBean.SystemItem;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;
import com.fentetix.widget.listview.BaseSimpleAdapter;
import com.fentetix.widget.listview.BaseSimpleAdapter.LoadItemStyle;
import com.fentetix.widget.listview.ViewRule;
import com.fentetix.widget.listview.ViewRuleSet;
import com.fentetix.widget.listview.library.PullToRefreshBase;
import com.fentetix.widget.listview.library.PullToRefreshBase.Mode;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnPullEventListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.OnRefreshListener;
import com.fentetix.widget.listview.library.PullToRefreshBase.State;
import com.fentetix.widget.listview.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class MailSystemFragment extends BaseTaskFragment  implements 
                     OnClickListener, OnPullEventListener<ListView>, OnRefreshListener<ListView>, OnLastItemVisibleListener{
    
    private static final String TAG = "MailSystemFragment";
    private static final boolean DEBUG = false;
    
    private PullToRefreshListView list;
    private View layoutHeader,layoutRecommond,layoutJymj,layoutNs;
    
    private BaseSimpleAdapter mAdapter;
    private ArrayList<ViewRuleSet> mItemRules = new ArrayList<ViewRuleSet>();
    private boolean mIsRefreshComplate = false;
    private int mCurrentPageIndex = 1;
    private int mStartIndex = 0;
    private boolean mIsPullRefresh = false;
    private boolean mIsLastPage = false;
    private boolean mIsDeleteMode = false;
    private HashSet<String> mDeleteSet = new HashSet<String>();
    public static boolean mIsInitQuery = false;
    public static boolean mIsNeedQueryUnreadCount = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsInitQuery = false;
        mAdapter = new BaseSimpleAdapter(getActivity(), R.layout.mail_system_list_item, mItemRules);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.mail_system_list_fragment, null);
        findViews(view);
        setListeners();
        return view;
    }
    
    private void findViews(View parentView){
        list = (PullToRefreshListView) parentView.findViewById(R.id.list);
        refreshHeader();
    }
    
    private void refreshHeader(){
        
        layoutHeader    = getActivity().getLayoutInflater().inflate(R.layout.mail_system_header, null);
        list.addHeaderView(layoutHeader);
        
        layoutRecommond = layoutHeader.findViewById(R.id.layoutRecommond);
        layoutJymj      = layoutHeader.findViewById(R.id.layoutJymj);
        layoutNs        = layoutHeader.findViewById(R.id.layoutNs);
        
        ImageView imgRecommond = (ImageView)layoutRecommond.findViewById(R.id.imgPhoto);
        TextView txtRecommondTitle = (TextView)layoutRecommond.findViewById(R.id.txtMailTitle);
        TextView txtRecommondTime = (TextView)layoutRecommond.findViewById(R.id.txtTime);
        imgRecommond.setImageResource(R.drawable.ic_launcher);
        txtRecommondTitle.setText(R.string.txt_system_recommond);
        txtRecommondTime.setText(new SimpleDateFormat("yyyy年M月d日").format(new Date()));

        layoutJymj.setVisibility(View.VISIBLE);
        ImageView imgJymj = (ImageView)layoutJymj.findViewById(R.id.imgPhoto);
        TextView txtJymjTitle = (TextView)layoutJymj.findViewById(R.id.txtMailTitle);
        TextView txtJymjTime = (TextView)layoutJymj.findViewById(R.id.txtTime);
        if(StringTool.isMale(FenteTix.loginAccount.getGender())){
            imgJymj.setImageResource(R.drawable.jymj_icon);
            txtJymjTitle.setText("缘来交友秘笈");
            txtJymjTime.setText("教你怎么才能收到妹纸们的回信！");
        }else{
            imgJymj.setImageResource(R.drawable.jymj_icon_female);
            txtJymjTitle.setText("自拍教程");
            txtJymjTime.setText("好头像=好印象，教你怎么拍出最真最美的自己！");
        }
        
        // 女神任务
        if(FenteTix.loginAccount.getGender() == 1 || !FenteTix.getSystemProperty().isNs()){
            layoutNs.setVisibility(View.GONE);
        }else{
            ImageView imgNs = (ImageView)layoutNs.findViewById(R.id.imgPhoto);
            TextView txtNsTitle = (TextView)layoutNs.findViewById(R.id.txtMailTitle);
            TextView txtNsTime = (TextView)layoutNs.findViewById(R.id.txtTime);
            imgNs.setImageResource(R.drawable.ns_icon_task);
            txtNsTitle.setText("今日女神任务");
            txtNsTime.setText("我要做女神，轻松赢礼物");
            layoutNs.setVisibility(View.VISIBLE);
            layoutNs.setOnClickListener(this);
        }
    }
    
    
    private void setListeners() {
        list.setAdapter(mAdapter);
        list.setMode(Mode.PULL_FROM_START);
        list.setOnRefreshListener(this);
        list.setOnPullEventListener(this);
        list.setOnLastItemVisibleListener(this);
        layoutRecommond.setOnClickListener(this);
        layoutJymj.setOnClickListener(this);
    }
    
    private void visibleEmptyLayout(){

    }
    
    private void invisibleEmptyLayout(){
     
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if(mIsRefreshComplate) {
            mIsRefreshComplate = false;
            list.onRefreshComplete();
        }
        
        if(list.getState() != State.REFRESHING && !mIsInitQuery) {
            list.startRefresh();
            findData();
        }
        
        if(mIsNeedQueryUnreadCount){
            getUnReadCount();
        }
        MobclickAgent.onPageStart("MailSystemFragment");
        
        if(layoutJymj.getVisibility() == View.VISIBLE){
            TextView txtIconUnread = (TextView)layoutJymj.findViewById(R.id.txtIconUnread);
            txtIconUnread.setText("1");
            if(!SPTool.getBoolean(SPTool.getUserIdAppKey("key_jymj_show"), false)){
                txtIconUnread.setVisibility(View.VISIBLE);
            }else{
                txtIconUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MailSystemFragment");
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        Print.d(TAG, "onRefresh-->" + list.getState() + ", mIsPullRefresh="+mIsPullRefresh);
  
        if(mIsPullRefresh){
            autoRefresh();
        }
        mIsPullRefresh = false;
    }

    public void autoRefresh(){
        mStartIndex = 0;
        mCurrentPageIndex = 1;
        mIsLastPage = false;
        findData();
    }
    
    @Override
    public void onLastItemVisible() {
        if(!mIsLastPage){
            findData();
            mAdapter.setLoadItemStyle(LoadItemStyle.Loading, true);
        }
    }
    
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
        Print.d(TAG, "onPullEvent-->state =" + state + ", direction=" + direction);
        
        if (Mode.PULL_FROM_START == direction) {
            if (State.RELEASE_TO_REFRESH == state) {
                mIsPullRefresh = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layoutRecommond:
            getBaseActivity().gotoActivity(getActivity(), UserRecListActivity.class, ActivityAnim.ENTER_LEFT);
            break;
        case R.id.layoutJymj:
            if(StringTool.isMale(FenteTix.loginAccount.getGender())){
                gotoJymjMale(getBaseActivity());
            }else{
                gotoJymjFemale(getBaseActivity());
            }
            break;
            
        case R.id.layoutNs:
            Intent intent = new Intent(getActivity(),NsActivity.class);
            getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
            MobclickAgent.onEvent(getActivity(), "ns_system_inbox");
            break;
        default:
            break;
        }
    }
    
    private void findData(){
        
        boolean isDialogLoad = (mStartIndex == 0);
        requestAsync(32, "email/list.do",MailSystemListBean.class,isDialogLoad, new String[]{
                "emailType", "3",
                "startIndex",String.valueOf(mStartIndex)
        });
    }
    
    public void loadData() {
        
    }
    
    private void resetState(){
        mIsInitQuery = false;
        mIsLastPage = false;
        mIsRefreshComplate = false;
        mCurrentPageIndex = 1;
        mStartIndex = 0;
    }
    
    private void getUnReadCount(){
        requestAsync(40, "email/unread-count.do",EmailUnReadCount.class, new String[]{"isCrane","crane"});
    }

    @Override
    public void onTaskResult(int taskKey, BaseBean bean) {
        
        super.onTaskResult(taskKey, bean);
        
        switch (taskKey) {
       
        case 32:
            
            list.onRefreshComplete();
            mIsRefreshComplate = true;

            if(bean.isFailed()) {
                mAdapter.setLoadItemStyle(LoadItemStyle.Failed, false);
            }
            
            if(bean.isStatusSuccess() || bean.isStatusEndPage()) {
                
                if(mCurrentPageIndex == 1 || mStartIndex == 0) {
                    mItemRules.clear();
                }
                mIsInitQuery = true;
                MailSystemListBean localBean = (MailSystemListBean)bean;
                if(localBean.getData() != null){
                    
                    converListRule(localBean.getData());
                    
                    mCurrentPageIndex ++;
                    mStartIndex = mItemRules.size();
                    if(bean.isStatusEndPage()) {
                        mIsLastPage = true;
                        mAdapter.invisibleRefreshItem();
                        list.setFooterDividersEnabled(true);
                    }else{
                        mAdapter.visibleRefreshItem();
                        mAdapter.setLoadItemStyle(LoadItemStyle.Loading, false);
                        list.setFooterDividersEnabled(false);
                    }
                }
                
            }
            mAdapter.notifyDataSetChanged();
            if(mItemRules.size() == 0) {
                visibleEmptyLayout();
            }else{
                invisibleEmptyLayout();
            }
            break;
          
        case 36:
            
            if(bean.isStatusSuccess()) {
                
                for (String emailId : mDeleteSet) {
                    
                    final ViewRuleSet deleteItem = ViewRuleSet.buildViewRuleSet(emailId);
                    if(mItemRules.remove(deleteItem) && mStartIndex > 0){
                        mStartIndex--;
                    }
                }
                
                mAdapter.notifyDataSetChanged();
                
                mDeleteSet.clear();
                
                if(!mIsLastPage && mItemRules.size()==0){
                    resetState();
                    list.startRefresh();
                    findData();
                }
                
                getUnReadCount();
            }
            
            convertDeleteMode(false);
            getBaseActivity().dismissProgressDialog();
            
            break;
            
        case 40:
            
            if(bean.isStatusSuccess()){
                
                mIsNeedQueryUnreadCount = false;
                
                EmailUnReadCount localBean = (EmailUnReadCount)bean;
                MainActivity.unreadCountAdmin = localBean.getData().getAdminCount();
                MainActivity.unreadCountMail = localBean.getData().getReceiveCount();
                
                if(getBaseActivity() != null && (getBaseActivity()) instanceof MainActivity){
                    ((MainActivity)getBaseActivity()).refreshUnReadCount();
                }
                
                if(getBaseFragment() != null && getBaseFragment() instanceof MailFragment){
                    ((MailFragment)getBaseFragment()).refreshUnReadCount();
                }
            }
            break;
        default:
            break;
        }
        
    }
    
    private void converListRule(ArrayList<SystemItem> returnData){
        // 正常数据的处理逻辑
        if(returnData != null) {
            
            final int size = returnData.size();
            for(int i=0; i<size; i++){
                
                final SystemItem item = returnData.get(i);
                final ViewRuleSet itemRule = ViewRuleSet.buildViewRuleSet(item.getEmailId());
                if(!mItemRules.contains(itemRule)){

                    ViewRule imgPhoto = ViewRule.instance();
                    itemRule.addRule(R.id.imgPhoto, imgPhoto);
                    imgPhoto.setAvatar(R.drawable.ic_launcher);
                    
                    ViewRule mailTitle = ViewRule.instance();
                    itemRule.addRule(R.id.txtMailTitle, mailTitle);
                    mailTitle.setText(TextUtils.isEmpty(item.getEmailTitle()) ? getString(R.string.txt_default_system_mail_title) : item.getEmailTitle());
                    
                    ViewRule txtTime = ViewRule.instance();
                    itemRule.addRule(R.id.txtTime, txtTime);
                    txtTime.setText(TextUtils.isEmpty(item.getSendTime()) ? "" : item.getSendTime());
                    
                    ViewRule imgUnreadIcon = ViewRule.instance();
                    itemRule.addRule(R.id.imgUnreadIcon, imgUnreadIcon);
                    
                    ViewRule unReadCount = ViewRule.instance();
                    itemRule.addRule(R.id.txtUnReadCount, unReadCount);
                    
                    if(item.getIsRead() == 0){
                        imgUnreadIcon.setVisible(View.VISIBLE);
                        unReadCount.setVisible(View.VISIBLE);
                        // 固定未读为1
                        unReadCount.setText(getResources().getString(R.string.txt_unread_count_title_uinit, "1"));
                    }else{
                        imgUnreadIcon.setVisible(View.INVISIBLE);
                        unReadCount.setVisible(View.INVISIBLE);
                    }
                    
                    ViewRule layoutItem = ViewRule.instance();
                    itemRule.addRule(R.id.layoutItem, layoutItem);
                    if(mIsDeleteMode){  
                        
                        layoutItem.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return true;
                            }
                        });
                        layoutItem.setOnClickListener(new ItemChoiceOnClickListener(item));
                        layoutItem.setBackground(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
                        itemRule.setTag(item);
                    }else{
                        
                        layoutItem.setOnClickListener(new ItemOnClickListener(item));
                        layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
                        layoutItem.setOnLongClickListener(new ItemOnLongClickListener(item));
                        itemRule.setTag(item);
                    }
                    
                    mItemRules.add(itemRule);
                    
                }
            }
        }
    }
    
    @Override
    public boolean onKeyDonw(int keyCode) {
        
        boolean ret;

        if( keyCode == KeyEvent.KEYCODE_BACK && mIsDeleteMode) {
            convertDeleteMode(false);
            ret = true;
        } else {
            ret = super.onKeyDonw(keyCode);
        }

        return ret;
    }
    
    private void convertDeleteMode(boolean delMode) {
        
        if(mDeleteModeChangeListener != null){
            mDeleteModeChangeListener.onDeleteModeChange(delMode);
        }
        mIsDeleteMode = delMode;
        convertDeleteModeData();
        
        if(delMode){
            getBaseActivity().visibleSecondTitleBar();
            getBaseActivity().visibleBottomButton();
            
            getBaseActivity().setSecondTitleBarOnClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIsDeleteMode){
                        convertDeleteMode(false);
                    }
                }
            });
            
            getBaseActivity().setDeleteButtonOnClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
            
            refreshSecondTitleBar();
        }else{
            getBaseActivity().invisibleBottomButton();
            getBaseActivity().invisibleSecondTitleBar();
        }
    }
    
    private void convertDeleteModeData(){

        for(int i=0; i<mItemRules.size(); i++){
            
            ViewRuleSet vrSet = mItemRules.get(i);
            final SystemItem item = (SystemItem)vrSet.getTag();
            
            ViewRule layoutItem = vrSet.get(R.id.layoutItem);

            if(mIsDeleteMode){
                layoutItem.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                layoutItem.setOnClickListener(new ItemChoiceOnClickListener(item));
                layoutItem.setBackground(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);

            }else{
                item.setSelected(false);
                layoutItem.setOnLongClickListener(new ItemOnLongClickListener(item));
                layoutItem.setOnClickListener(new ItemOnClickListener(item));
                layoutItem.setBackground(R.drawable.background_list_right_angle_selector);
            }
        }
        
        mAdapter.notifyDataSetChanged();
    }
    
    private void delete() {

        DialogTool.buildAlertDialog(
                getActivity(), 
                R.drawable.ic_dialog_info, 
                getString(R.string.alert_alert), 
                getString(R.string.txt_delete_count_unit, String.valueOf(mDeleteSet.size())), 
                getString(R.string.btn_delete), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteData();
                    }
                }, 
                getString(R.string.btn_cancel), 
                null)
        .show();
        
    }
    
    private void deleteData(){
        
        StringBuilder ids = new StringBuilder();
        for (String id : mDeleteSet) {
            ids.append(id + ",");
        }
        
        if(!TextUtils.isEmpty(ids.toString())) {
            
            getBaseActivity().showProgressDialog();
            
            requestAsync(36, 
                    "email/delete-by-email-id.do", 
                    BaseBean.class, 
                    new String[]{
                            "emailIds", 
                            ids.toString().substring(0, ids.length() - 1)});
        }
    }
    
    private void refreshSecondTitleBar(){
        
        int count = mDeleteSet.size();
        getBaseActivity().setSecondTitleText(getString(R.string.txt_choice_count_unit, String.valueOf(count)));
        if(count == 0){
            convertDeleteMode(false);
        }
    }

private class ItemOnClickListener implements OnClickListener {

        SystemItem item;
        ItemOnClickListener(SystemItem item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            
            if(item.getIsRead() == 0){
                
                // 设置为已阅读
                item.setIsRead(1);

                // 设置为已阅读的样式
                final ViewRuleSet itemRule = ViewRuleSet.buildViewRuleSet(item.getEmailId());

                final ViewRuleSet itemRule1 = mItemRules.get(mItemRules.indexOf(itemRule));
                itemRule1.get(R.id.imgUnreadIcon).setVisible(View.INVISIBLE);
                itemRule1.get(R.id.txtUnReadCount).setVisible(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
                
                mIsNeedQueryUnreadCount = true;
            }
            
            if(item.isAdminAction()){
                newSystemEmailHandle(item);
            }else{
                oldSystemEmailHandle(item);
            }
            
        }
    };
    
    private void newSystemEmailHandle(MailSystemListBean.SystemItem item){
        
        Intent intent = new Intent(getActivity(), SystemMailActivity.class);
        intent.putExtra("email_id", item.getEmailId());
        getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }
    
    private void oldSystemEmailHandle(MailSystemListBean.SystemItem item){
        String url = UrlTool.wrapSystemEmailUrl(FenteTix.loginAccount.getUserId(), item.getEmailId());
        Intent intent = new Intent(getActivity(), MailSystemDetailActivity.class);
        intent.putExtra("mailURL", url);
        intent.putExtra("extra_request_unread_count", false);
        getBaseActivity().gotoActivity(intent, ActivityAnim.ENTER_LEFT);
    }
    
    private class ItemOnLongClickListener implements OnLongClickListener {
        
        SystemItem item;
        ItemOnLongClickListener(SystemItem item){
            this.item = item;
        }
        
        @Override
        public boolean onLongClick(View v) {
            
            // 初始化第一次选择
            item.setSelected(true);
            mDeleteSet.clear();
            mDeleteSet.add(item.getEmailId());
            convertDeleteMode(true);
            
            return true;
        }
    }
    
    private class ItemChoiceOnClickListener implements OnClickListener {
        
        SystemItem item;
        ItemChoiceOnClickListener(SystemItem item){
            this.item = item;
        }
        
        @Override
        public void onClick(View v) {
            
            item.setSelected(!item.isSelected());
            v.setBackgroundResource(item.isSelected() ? R.drawable.bg_list_right_angle_press : R.drawable.drawable_transparent);
            
            if(item.isSelected()){
                mDeleteSet.add(item.getEmailId());
            }else{
                mDeleteSet.remove(item.getEmailId());
            }
            
            refreshSecondTitleBar();
            convertDeleteModeData();
        }
    }
    
    public static final void gotoJymjMale(BaseActivity activity){
     // 缘来交友秘笈
        Intent intent = new Intent(activity, Html5Activity.class);
        intent.putExtra("extra_data2","交友秘籍");
        intent.putExtra("extra_data","http://game.datingapp.example/ex/friendcheats/cheats.html");
        activity.gotoActivity(intent,ActivityAnim.ENTER_LEFT);
        SPTool.put(SPTool.getUserIdAppKey("key_jymj_show"), true);
    }
    
    public static final void gotoJymjFemale(BaseActivity activity){
        Intent intent = new Intent(activity, Html5Activity.class);
        intent.putExtra("extra_data2","手把手自拍教程");
        intent.putExtra("extra_data","http://game.datingapp.example/ex/friendcheats/snapeee.html");
        activity.gotoActivity(intent,ActivityAnim.ENTER_LEFT);
        SPTool.put(SPTool.getUserIdAppKey("key_jymj_show"), true);
    }
    
    public static final void gotoOrigamiPage(BaseActivity activity){
        Intent intent = new Intent(activity, OrigamiEnterActivity.class);
        activity.gotoActivity(intent,ActivityAnim.ENTER_LEFT);
    }
}
