/*
 * Loads the signed-in user's profile, shows it for editing across a tabbed ViewPager of fragments,
 * and saves it through two chained requests. onCreate adds a save button and calls findData, which
 * fires task 15. When task 15 succeeds, onTaskResult stores the result in mData and only then
 * calls initViews, so the adapter's fragments are built over loaded data. Saving sends the mate
 * fields as task 22; if that succeeds, task 21 sends the base fields, and if that also succeeds a
 * profile-change broadcast goes out and the screen closes. The same mData object is passed to the
 * fragments and later read to build both parameter arrays.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.UserProfileEditBaseFragment;
import com.fentetix.fragment.UserProfileEditMateFragment;
import com.fentetix.fragment.UserProfileEditQuestionFragment;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.UserProfileBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.VerifyTools;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget;

import java.util.ArrayList;

public class UserProfileEditActivity extends BaseTaskActivity{
	private static final String TAG = UserProfileEditActivity.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	/**
	 * Intent extra naming the page to open first; when it is absent initViews uses 1, which the
	 * adapter maps to the base-profile fragment.
	 */
	public static final String EXTRA_DEFAULT_POSITION = "extra_default_position";
	
	private int mCurrentPagerIndex = 0;
	private HorizontalIndicatorTopTabWidget mHorizontalAnimTabWidget;
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	
	private UserProfileEditBaseFragment mBaseFragment;
	private UserProfileEditMateFragment mMateFragment;
	private UserProfileEditQuestionFragment mQuestionFragment;
	
	
	/**
	 * Null until task 15 succeeds; submit returns early while it is still null.
	 */
	private UserProfileBean.Data mData;
	
	public String from = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isAccountLogin()){
			setContentView(R.layout.user_profile_edit_activity);
			visibleTitleBar();
			setTitleText(R.string.txt_userProfile);
			setLeftBackButton(true);
			setRightButton(R.string.btn_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submit();
				}
			});
			// The pager is not built here, because the adapter reads mData and mData only exists
			// once task 15's result arrives.
			findData();
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void initViews(){
		findViewById(R.id.rootView).setVisibility(View.VISIBLE);
		// The question button stays visible only when the account is not male and the system
		// property enables questions; getCount uses the same condition to add a third page.
		if(!StringTool.isMale(FenteTix.loginAccount.getGender()) && FenteTix.getSystemProperty().isQuestion()){
		}else{
			findViewById(R.id.btnProfileQuestion).setVisibility(View.GONE);
		}
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 4 is above the three pages at most, so ViewPager keeps every fragment alive
		// while the user switches tabs.
		mViewPager.setOffscreenPageLimit(4);
		mHorizontalAnimTabWidget = (HorizontalIndicatorTopTabWidget) findViewById(R.id.tabWidget);
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		// Page 1 is the base fragment and page 0 is the mate fragment, so the default opens the
		// base fields.
		mCurrentPagerIndex = getIntent().getIntExtra(EXTRA_DEFAULT_POSITION, 1);
		mViewPager.setCurrentItem(mCurrentPagerIndex);
		mHorizontalAnimTabWidget.setSelection(mCurrentPagerIndex);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPagerIndex = position;
				mHorizontalAnimTabWidget.setSelection(mCurrentPagerIndex);
				hideKeyboard();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		mHorizontalAnimTabWidget.setOnTabClickListener(new HorizontalIndicatorTopTabWidget.OnTabClickListener() {
			@Override
			public void onTabClick(int position, View target) {
				// Changing the pager page fires onPageSelected, which then updates the tab
				// highlight and hides the keyboard.
				mViewPager.setCurrentItem(position);
			}
		});
	}
	
	private void findData(){
		from = getIntent().getStringExtra("from");
		showProgressDialog();
        // Task key 15 is the one onTaskResult matches to store the profile and build the views.
        requestAsync(15, "user/profile.do", UserProfileBean.class);
	}
	
	private void submit(){
		if(mData == null){
			return;
		}
		// The nickname is the only field checked before saving; if it fails, a toast is shown and
		// nothing is sent.
		if(VerifyTools.isNickName(mData.getNickname())){
			showProgressDialog();
			// The mate fields go first; the base fields are sent only after this request succeeds
			// (case 22).
			requestAsync(22, "user/mate-modify.do", BaseBean.class,getMateParams());
		}else{
			showToast(getString(R.string.signup_nickname_error));
		}
		
	}
	
	/**
	 * Builds a flat key/value array, with keys at even indexes and values at odd ones, and leaves
	 * out empty fields; for example, age1 "25" and age2 "30" with all else empty give
	 * {"age1","25","age2","30","mateRestrict",value}.
	 */
	private String[] getMateParams(){
		ArrayList<String> params = new ArrayList<String>();
		if(!TextUtils.isEmpty(mData.getMate().getGender())){
			params.add("gender");
			params.add(mData.getMate().getGender());
		}
		if(!TextUtils.isEmpty(mData.getMate().getPhoto())){
			params.add("photo");
			params.add(mData.getMate().getPhoto());
		}
		if(!TextUtils.isEmpty(mData.getMate().getAge1())){
			params.add("age1");
			params.add(mData.getMate().getAge1());
		}
		if(!TextUtils.isEmpty(mData.getMate().getAge2())){
			params.add("age2");
			params.add(mData.getMate().getAge2());
		}
		if(!TextUtils.isEmpty(mData.getMate().getHeight1())){
			params.add("height1");
			params.add(mData.getMate().getHeight1());
		}
		if(!TextUtils.isEmpty(mData.getMate().getHeight2())){
			params.add("height2");
			params.add(mData.getMate().getHeight2());
		}
		if(!TextUtils.isEmpty(mData.getMate().getEducation1())){
			params.add("education1");
			params.add(mData.getMate().getEducation1());
		}
		if(!TextUtils.isEmpty(mData.getMate().getWorkCity1())){
			params.add("workCity1");
			params.add(mData.getMate().getWorkCity1());
		}
		if(!TextUtils.isEmpty(mData.getMate().getMarriage())){
			params.add("marriages");
			params.add(mData.getMate().getMarriage());
		}
		params.add("mateRestrict");
		// mateRestrict is always appended, whatever the other fields hold; concatenating with ""
		// turns it into a string.
		params.add(mData.getMate().getMateRestrict()+"");
		
		return params.toArray(new String[params.size()]);
	}
	
	/**
	 * Uses the same key/value pairing for the base fields; hometown is read from the nested detail
	 * object rather than from mData itself.
	 */
	private String[] getBaseParams(){
		ArrayList<String> params = new ArrayList<String>();
		if(!TextUtils.isEmpty(mData.getWorkCityCode())){
			params.add("workCity");
			params.add(mData.getWorkCityCode());
		}
		if(!TextUtils.isEmpty(mData.getHeight())){
			params.add("height");
			params.add(mData.getHeight());
		}
		if(!TextUtils.isEmpty(mData.getMarriageCode())){
			params.add("marriage");
			params.add(mData.getMarriageCode());
		}
		if(!TextUtils.isEmpty(mData.getEducationCode())){
			params.add("education");
			params.add(mData.getEducationCode());
		}
		if(!TextUtils.isEmpty(mData.getNation())){
			params.add("nation");
			params.add(mData.getNation());
		}
		if(!TextUtils.isEmpty(mData.getOccupation())){
			params.add("occupation");
			params.add(mData.getOccupation());
		}
		if(!TextUtils.isEmpty(mData.getSalary())){
			params.add("salary");
			params.add(mData.getSalary());
		}
		if(!TextUtils.isEmpty(mData.getBloodType())){
			params.add("bloodType");
			params.add(mData.getBloodType());
		}
		if(!TextUtils.isEmpty(mData.getHouse())){
			params.add("house");
			params.add(mData.getHouse());
		}
		if(!TextUtils.isEmpty(mData.getCar())){
			params.add("car");
			params.add(mData.getCar());
		}
		if(!TextUtils.isEmpty(mData.getChildren())){
			params.add("children");
			params.add(mData.getChildren());
		}
		if(!TextUtils.isEmpty(mData.getDetail().getHometown())){
			params.add("hometown");
			params.add(mData.getDetail().getHometown());
		}
		return params.toArray(new String[params.size()]);
	}
	
	@Override
	public void onTaskResult(int taskKey, BaseBean bean) {
		super.onTaskResult(taskKey, bean);
		switch (taskKey) {
		case 15:{
			dismissProgressDialog();
			if(bean.isStatusSuccess()){
				
				UserProfileBean localBean = (UserProfileBean) bean;
				mData = localBean.getData();
				
				initViews();
			}else{
				// Without a loaded profile there is nothing to edit, so a failed load closes the
				// screen.
				finish();
			}
			break;
		}
		case 22:{
			// The progress dialog stays up while the chained request runs; it is dismissed only
			// when task 22 fails or when task 21 finishes.
			if(bean.isStatusSuccess()){
				requestAsync(21, "user/profile-modify.do", BaseBean.class,getBaseParams());
			}else{
				dismissProgressDialog();
			}
			break;
		}
		case 21:{
			dismissProgressDialog();
			if(bean.isStatusSuccess()){
				// Other parts of the app can listen for this action to refresh profile data.
				sendBroadcast(new Intent("action_user_profile_change"));
				showToast(R.drawable.ic_toast_success, R.string.alert_save_success);
				finish(BaseActivity.ActivityAnim.EXIT_RIGHT);
			}else{
				showToast(R.string.alert_save_failed);
			}
			break;
		}

		default:
			break;
		}
		
	}
	
	/**
	 * Maps positions to fragments: 0 is mate, 1 is base, 2 is questions. Each fragment is cached
	 * in a field, so repeated getItem calls return the same instance.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter{

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public BaseFragment getItem(int pos) {
			BaseFragment f = null;
			switch (pos) {
			case 1:{
				if(mBaseFragment == null){
					mBaseFragment = new UserProfileEditBaseFragment();
				}
				// The base fragment is handed mData on every getItem call, while the mate fragment
				// gets its data only once, when it is created.
				mBaseFragment.setData(mData);
				f = mBaseFragment;
				break;
			}
			
			case 0:{
				if(mMateFragment == null){
					mMateFragment = new UserProfileEditMateFragment();
					if(mData.getMate() == null){
						// An empty Mate is attached so that the fragment and getMateParams both
						// have an object to work with.
						mData.setMate(new UserProfileBean.Mate());
					}
					mMateFragment.setData(mData.getMate());
				}
				f = mMateFragment;
				break;
			}
			case 2:{
				if(mQuestionFragment == null){
					mQuestionFragment = new UserProfileEditQuestionFragment();
				}
				f = mQuestionFragment;
				break;
			}
			}
			return f;
		}
		
		@Override
		public int getCount() {
			boolean showQuestion = !StringTool.isMale(FenteTix.loginAccount.getGender()) && FenteTix.getSystemProperty().isQuestion();
			return showQuestion? 3 : 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}
}
