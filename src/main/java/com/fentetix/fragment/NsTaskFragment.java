/*
 * Drives a daily check-in and score screen. On the first view creation it shows a progress dialog
 * and requests task data under key 302. onTaskResult hands that result to initView, which fills
 * the check-in state, the seven-day streak row, the score bar, the rotating notice banner and the
 * cupid section. Clicks start further requests under keys 305, 308 and 202, and their results
 * return through the same switch. Those results update the shared fields day, todayScore and
 * remainScore, then redraw the tip text and streak markers through updateText and refreshBlueTip.
 */
package com.fentetix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MainActivity;
import com.fentetix.activity.NsPrizeListActivity;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.NsDakaBean;
import com.fentetix.task.bean.NsTaskBean;
import com.fentetix.task.bean.RectNewBean;
import com.fentetix.utility.BitmapUtils;
import com.fentetix.utility.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class NsTaskFragment extends BaseTaskFragment implements View.OnClickListener {
	/**
	 * Kept across onCreateView calls so the inflated hierarchy and its bound fields are reused
	 * instead of rebuilt.
	 */
	View rootView;

	/**
	 * Filled from the 302 result; both the avatar loading and the btnShoot id list read it.
	 */
	List<RectNewBean.Item> cupidList;
	/**
	 * Streak length from the server, advanced by one before each refreshBlueTip call; updateText
	 * reads it before that increment.
	 */
	int day = 1;
	ImageView img1;
	ImageView img2;
	ImageView img3;
	ImageView img4;
	ImageView img5;
	ImageView img6;
	ImageView imgShoot;
	TextView txtDaKa;
	TextView txtCharm1;
	TextView txtCharm2;
	TextView txtRule;
	TextView txtCupid;
	Button btnCharm;
	Button btnShoot;
	ProgressBar bar;
	/**
	 * Score so far today; the 305 result adds the granted score here and subtracts it from
	 * remainScore, while maxScore stays fixed from the 302 result.
	 */
	int todayScore;
	int remainScore;
	int maxScore;
	View layoutCupid;
	View txtFold;
	View imgWidth;
	TextView txtCupidTip;
	CheckBox cbCupid;
	ViewGroup view1;
	ViewGroup view2;
	ViewGroup view3;
	ViewGroup view4;
	ViewGroup view5;
	ViewGroup view6;
	ViewGroup view7;
	TextView txtTip1;
	TextView txtRedTip2;
	TextView txtBlueTip;
	TextView txtBanner;
	TextView txtDay1;
	TextView txtDay2;
	TextView txtDay3;
	TextView txtDay4;
	TextView txtDay5;
	TextView txtDay6;
	TextView txtDay7;
	View imgTip;

	/**
	 * Notice texts cycled through by runnable; position is the index of the next one to show.
	 */
	List<String> banners = new ArrayList<>();
	int position = 0;

	/**
	 * Pixel shift applied to the tip bubble and arrow in calculateX; raised to 15 once a screen
	 * wider than 800 px is seen, and never lowered again.
	 */
	int offset = 8;
	/**
	 * Created with the looper of the thread that builds the fragment, so runnable runs on that
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Self-rescheduling banner loop: each run shows banners[position], advances with wraparound
	 * (with 3 notices: 0, 1, 2, 0, …) and reposts itself after 2500 ms.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// An empty list ends the loop without reposting, so nothing runs until initView posts
			// it again.
			if (banners.isEmpty()) {
				return;
			}
			txtBanner.setText(banners.get(position));
			position++;
			if (position >= banners.size()) {
				position = 0;
			}
			handler.postDelayed(runnable, 2500);
		}
	};

	/**
	 * The first call inflates the layout, binds views and starts the data request. Later calls
	 * return the same root after detaching it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_task_fragment, null);
			rootView.findViewById(R.id.layoutPrize).setOnClickListener(this);
			findViews();
			findData();
		} else {
			// A View can have only one parent, so the cached root is removed from its old
			// container before being returned for reattachment.
			ViewGroup backGroud = (ViewGroup) rootView.getParent();
			if (backGroud != null) {
				backGroud.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Stops the self-posting banner loop so it no longer updates txtBanner after the fragment
		// is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 用来绑定控件
	private void findViews() {
		txtBanner = (TextView) rootView.findViewById(R.id.textView1);
		txtTip1 = (TextView) rootView.findViewById(R.id.textView2);
		txtRedTip2 = (TextView) rootView.findViewById(R.id.txtTip);
		txtDaKa = (TextView) rootView.findViewById(R.id.textView3);
		txtCharm1 = (TextView) rootView.findViewById(R.id.txtCharm1);
		txtCharm2 = (TextView) rootView.findViewById(R.id.txtCharm2);
		txtBlueTip = (TextView) rootView.findViewById(R.id.txtCharmTip);
		txtRule = (TextView) rootView.findViewById(R.id.txtRule);
		txtCupid = (TextView) rootView.findViewById(R.id.txtCupid);
		txtCupidTip = (TextView) rootView.findViewById(R.id.txtCupidTip);
		btnCharm = (Button) rootView.findViewById(R.id.btnCharm);
		btnShoot = (Button) rootView.findViewById(R.id.btnShoot);
		img1 = (ImageView) rootView.findViewById(R.id.img1);
		img2 = (ImageView) rootView.findViewById(R.id.img2);
		img3 = (ImageView) rootView.findViewById(R.id.img3);
		img4 = (ImageView) rootView.findViewById(R.id.img4);
		img5 = (ImageView) rootView.findViewById(R.id.img5);
		img6 = (ImageView) rootView.findViewById(R.id.img6);
		imgShoot = (ImageView) rootView.findViewById(R.id.imgShoot);
		cbCupid = (CheckBox) rootView.findViewById(R.id.cbCupid);
		bar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Shown until initView sets the percentage computed from the 302 result.
		bar.setProgress(85);
		view1 = (ViewGroup) rootView.findViewById(R.id.layoutRecord01);
		view2 = (ViewGroup) rootView.findViewById(R.id.layoutRecord02);
		view3 = (ViewGroup) rootView.findViewById(R.id.layoutRecord03);
		view4 = (ViewGroup) rootView.findViewById(R.id.layoutRecord04);
		view5 = (ViewGroup) rootView.findViewById(R.id.layoutRecord05);
		view6 = (ViewGroup) rootView.findViewById(R.id.layoutRecord06);
		view7 = (ViewGroup) rootView.findViewById(R.id.layoutRecord07);
		imgTip = rootView.findViewById(R.id.imageView5);
		layoutCupid = rootView.findViewById(R.id.layoutCupid);
		txtFold = rootView.findViewById(R.id.txtFold);
		// Taken from the seventh record row; the other six rows share the same child ids, which is
		// why each row's children are looked up inside that row.
		imgWidth = view7.findViewById(R.id.imageView2);
		txtDay1 = (TextView) view1.findViewById(R.id.txtDay);
		txtDay2 = (TextView) view2.findViewById(R.id.txtDay);
		txtDay3 = (TextView) view3.findViewById(R.id.txtDay);
		txtDay4 = (TextView) view4.findViewById(R.id.txtDay);
		txtDay5 = (TextView) view5.findViewById(R.id.txtDay);
		txtDay6 = (TextView) view6.findViewById(R.id.txtDay);
		txtDay7 = (TextView) view7.findViewById(R.id.txtDay);

		// Every listener shares this fragment's onClick, which dispatches on the view id.
		txtDaKa.setOnClickListener(this);
		txtRule.setOnClickListener(this);
		btnCharm.setOnClickListener(this);
		btnShoot.setOnClickListener(this);
		cbCupid.setOnClickListener(this);
		txtFold.setOnClickListener(this);
	}

	private void findData() {
		// The matching dismissProgressDialog happens at the top of onTaskResult for every key.
		getBaseActivity().showProgressDialog(true);
		requestAsync(302, "/app/nvshen/charm-index.do", NsTaskBean.class);
	}
	/**
	 * Applies the 302 result to every section and makes the root visible only at the end. The
	 * cupid part sits in a try, so an exception there is printed and skipped; for example, a list
	 * shorter than three entries fails at get(1) or get(2), and the root still becomes visible.
	 */
	private void initView(NsTaskBean bean) {
		//打卡
		if (bean.getData().getIsDaka() == 1) {
			txtDaKa.setText("已打卡");
			txtDaKa.setEnabled(false);
		}else {
			txtDaKa.setText("打卡");
			txtDaKa.setEnabled(true);
		}
		// Example: the server reports 3. updateText shows the day-3 tip, refreshBlueTip(4) draws
		// the markers, and day stays 4 afterwards.
		day = bean.getData().getDayOfContinuation();
		txtDay1.setText("1天");
		txtDay2.setText("2天");
		txtDay3.setText("3天");
		txtDay4.setText("4天");
		txtDay5.setText("5天");
		txtDay6.setText("6天");
		txtDay7.setText("7天");
		updateText();
		refreshBlueTip(++day);
		cupidList = bean.getData().getCupidList();
		//进度条
		todayScore = bean.getData().getProgressValue1();
		remainScore = bean.getData().getProgressValue2();
		// Total reachable today, used as the progress denominator; the ternary below avoids
		// dividing by zero when both parts are 0.
		maxScore = todayScore + remainScore;
		//跑马灯
		banners.addAll(bean.getData().getNoticeList());
		// Starts the banner loop immediately on the handler; notices from the result are appended
		// to any already in banners.
		handler.postDelayed(runnable, 0);
		//魅力值
		bar.setProgress(maxScore == 0 ? 0 : todayScore * 100 / maxScore);
		txtRedTip2.setText(bean.getData().getDescription());
		txtCharm1.setText("今日已得" + todayScore + "魅力值");
		txtCharm2.setText("还有" + remainScore + "魅力值可得");
		txtBlueTip.setText(bean.getData().getDakaTip());

		//丘比特之箭
		if (bean.getData().getIsCupidArrow() == 1) {
			btnShoot.setEnabled(false);
		}
		
		//设置它们的高度与宽度一致
		int height = btnShoot.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
		params.setMargins(4, 4, 4, 4);
		btnShoot.setLayoutParams(params);
		img4.setLayoutParams(params);
		img5.setLayoutParams(params);
		img6.setLayoutParams(params);
		try {
			// A non-empty list hides the tip and loads three round avatars. An empty or null list
			// collapses the cupid layout and runs the fold animation instead.
			if (cupidList != null && cupidList.size() != 0) {
				txtCupidTip.setVisibility(View.GONE);
				BitmapUtils.loadCicleImg(getBaseActivity(), cupidList.get(0).getAvatar(), img4, true);
				BitmapUtils.loadCicleImg(getBaseActivity(), cupidList.get(1).getAvatar(), img5, true);
				BitmapUtils.loadCicleImg(getBaseActivity(), cupidList.get(2).getAvatar(), img6, true);
			}else {
				layoutCupid.setVisibility(View.GONE);
				txtFold.setVisibility(View.VISIBLE);
				txtCupidTip.setVisibility(View.VISIBLE);
				txtCupid.setText("已开启丘比特之箭，挑花运即将到来");
				// txtCupidTip was just made visible, so this rotates the fold arrow 0→180 and then
				// hides the tip when the animation ends.
				startArrawAnimation(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the given view 1200 px to the right over one second after a 100 ms delay; fill-after
	 * keeps it at the end position.
	 */
	private void startAnimation(View imgShoot) {
		imgShoot.setVisibility(View.VISIBLE);
		Animation anim = new TranslateAnimation(0f, 1200f, 0f, 0f);
		anim.setStartOffset(100);
		anim.setDuration(1000);
		anim.setFillAfter(true);
		anim.setInterpolator(new LinearInterpolator());
		imgShoot.setAnimation(anim);
		imgShoot.startAnimation(anim);
	}

	/**
	 * Rotates txtFold about its centre, forward (0→180) when the tip is visible and back (180→0)
	 * when it is not. When changeVisibe is true, the tip's visibility flips only after the
	 * rotation ends, so the next call rotates the other way.
	 */
	private void startArrawAnimation(final boolean changeVisibe) {
		Animation anim;
		if (txtCupidTip.getVisibility() == View.VISIBLE) {
			anim = new RotateAnimation(0f, 180f, txtFold.getWidth() / 2, txtFold.getHeight() / 2);
		}else {
			anim = new RotateAnimation(180f, 0f, txtFold.getWidth() / 2, txtFold.getHeight() / 2);
		}
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (changeVisibe) {
					txtCupidTip.setVisibility(txtCupidTip.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
				}
			}
		});
		// Fill-after leaves the arrow at its final angle, which is what keeps the fold state
		// readable between taps.
		anim.setStartOffset(100);
		anim.setDuration(200);
		anim.setFillAfter(true);
		anim.setInterpolator(new LinearInterpolator());
		txtFold.setAnimation(anim);
		txtFold.startAnimation(anim);
	}
	
	//设置自动打招呼
	private void setAutoSayhiEnable(boolean enable) {
		getBaseActivity().showProgressDialog();
		requestAsync(202, "user/change-usersetting.do", 
				BaseBean.class, 
				new String[]{"status", enable?"1":"0"});
	}
	/**
	 * Chooses the tip text from day modulo 7, e.g. day 9 gives 9 % 7 = 2 and ns_tip2. A multiple
	 * of 7 needs day itself: 0 gives ns_tip0, 7 gives ns_tip7 and 14 or more gives ns_tip14. A
	 * negative day matches no case and leaves the text unchanged.
	 */
	private void updateText(){
		switch (day % 7) {
		case 0:
			if (day == 0) {
				txtTip1.setText(getString(R.string.ns_tip0));
			}else if (day == 7) {
				txtTip1.setText(getString(R.string.ns_tip7));
			}else if (day > 7) {
				txtTip1.setText(getString(R.string.ns_tip14));
			}
			break;
		case 1:
			txtTip1.setText(getString(R.string.ns_tip1));
			break;
		case 2:
			txtTip1.setText(getString(R.string.ns_tip2));
			break;
		case 3:
			txtTip1.setText(getString(R.string.ns_tip3));
			break;
		case 4:
			txtTip1.setText(getString(R.string.ns_tip4));
			break;
		case 5:
			txtTip1.setText(getString(R.string.ns_tip5));
			break;
		case 6:
			txtTip1.setText(getString(R.string.ns_tip6));
			break;
		case 7:
			txtTip1.setText(getString(R.string.ns_tip7));
			break;

		default:
			break;
		}
	}
	/**
	 * Colours the seven-day markers for dayTemp and moves the tip bubble over the current day's
	 * row. Example: dayTemp 4 resets all seven rows to the 01 drawables, sets rows 1–3 to the 02
	 * drawables and places the bubble on view4.
	 */
	@SuppressLint("NewApi")
	private void refreshBlueTip(int dayTemp) {
		//先初始化所有
		if (dayTemp % 7 != 0) {
			((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);
			
			((ImageView) view2.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view2.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);

			((ImageView) view3.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view3.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);

			((ImageView) view4.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view4.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);

			((ImageView) view5.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view5.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);

			((ImageView) view6.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view6.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);

			((ImageView) view7.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time01);
			view7.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line01);
		}
		switch (dayTemp % 7) {
		case 0:
			//第一到第六个置为青色
			calculateX(view7);
			{
				((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view2.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view2.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view3.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view3.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view4.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view4.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view5.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view5.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view6.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view6.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
			}
			break;
		case 1:
			calculateX(view1);
			break;
		case 2:
			//第一个置为青色
			calculateX(view2);
			{
				((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
			}
			break;
		case 3:
			//第一到第二个置为青色
			calculateX(view3);
			{
				((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view2.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view2.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
			}
			break;
		case 4:
			//第一到第三个置为青色
			calculateX(view4);
			{
				((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view2.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view2.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view3.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view3.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
			}
			break;
		case 5:
			//第一到第四个置为青色
			calculateX(view5);
			{
				((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view2.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view2.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view3.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view3.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view4.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view4.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
			}
			break;
		case 6:
			//第一到第五个置为青色
			calculateX(view6);
			{
				((ImageView) view1.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view1.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
				
				((ImageView) view2.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view2.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view3.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view3.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view4.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view4.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);

				((ImageView) view5.findViewById(R.id.imageView2)).setImageResource(R.drawable.ns_time02);
				view5.findViewById(R.id.imageView3).setBackgroundResource(R.drawable.ns_line02);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Positions txtBlueTip and its arrow imgTip by margins from on-screen coordinates, so it gives
	 * useful positions only once the rows have been laid out.
	 */
	private void calculateX(View view) {
		//首先获取屏幕宽度
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		if (width > 800) {
			offset = 15;
		}
		// location holds the target row's screen x; location2 holds view1's screen x, which serves
		// as the left limit.
		int[] location = new int[2];
		int[] location2 = new int[2];
		view.getLocationOnScreen(location);
		view1.getLocationOnScreen(location2);
		//得出指定位置的X坐标
		int x = location[0];
		//面板居中对准该位置，但不超出第一个位置的左边
		int viewX = x - txtBlueTip.getWidth() / 2 + offset;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txtBlueTip.getLayoutParams();
		ViewGroup.MarginLayoutParams params0 = (ViewGroup.MarginLayoutParams) imgTip.getLayoutParams();
		// Left of the first row, the bubble is clamped to view1's x. For view7 it is instead
		// right-aligned to the screen width minus its right margin, so it stays on screen.
		if (viewX < location2[0]) {
			viewX = location2[0];
		}else if (view.equals(view7)) 
			viewX = width - txtBlueTip.getWidth() - params.rightMargin;
		params.setMargins(viewX, params.topMargin, params.rightMargin, params.bottomMargin);
		// The arrow points straight at the row (x + offset), whatever clamping was applied to the
		// bubble.
		params0.setMargins(x + offset, 0, 0, params0.bottomMargin);
		txtBlueTip.setLayoutParams(params);
		imgTip.setLayoutParams(params0);
	}

	/**
	 * Receives every asynchronous result by the key passed to requestAsync. The progress dialog is
	 * dismissed before the switch, including for failures and unknown keys.
	 */
	@Override
	public void onTaskResult(int taskKey, BaseBean result) {
		super.onTaskResult(taskKey, result);
		getBaseActivity().dismissProgressDialog();
		switch (taskKey) {
		case 302:
			// Both a plain success and the end-page status count as usable data for the 302 and
			// 305 results.
			if (result.isStatusSuccess() || result.isStatusEndPage()) {
				NsTaskBean bean = (NsTaskBean) result;
				initView(bean);
			}
			break;
		case 305:
			if (result.isStatusSuccess() || result.isStatusEndPage()) {
				NsDakaBean bean = (NsDakaBean) result;
				txtDaKa.setText("已打卡");
				txtDaKa.setEnabled(false);
				//弹框提示
				showDialog("打卡已完成", bean.getData().getTip());
				//更新进度
				txtBlueTip.setText(bean.getData().getDakaTip());
				// Moves the granted score from remaining to earned, then recomputes the bar
				// against the maxScore fixed at load.
				todayScore += bean.getData().getScore();
				remainScore -= bean.getData().getScore();
				bar.setProgress(todayScore * 100 / maxScore);
				txtCharm1.setText("今日已得" + todayScore + "魅力值");
				txtCharm2.setText("还有" + remainScore + "魅力值可得");
				// day already holds the value incremented in initView. Example: server day 3
				// became 4, so this shows the day-4 tip and draws refreshBlueTip(5), leaving day
				// at 5.
				updateText();
				refreshBlueTip(++day);
				//再去刷新列表
				getActivity().sendBroadcast(new Intent("ns_action_rank_refresh"));
			}
			break;
		case 308:
			// A successful shot disables the button and plays the arrow slide; a failure shows the
			// server's message as a toast.
			if (result.isStatusSuccess()) {
				getBaseActivity().showToast(R.string.txt_cupid_success);
				btnShoot.setEnabled(false);
				startAnimation(imgShoot);
				MobclickAgent.onEvent(getActivity(), "cupid_ns_shoot");
			}else {
				getBaseActivity().showToast(result.getMsg());
			}
			break;
		// Only a plain success switches the cupid section to its enabled state; other statuses
		// change nothing on screen.
		case 202:
			if (result.isStatusSuccess()) {
				layoutCupid.setVisibility(View.GONE);
				txtFold.setVisibility(View.VISIBLE);
				txtCupidTip.setVisibility(View.VISIBLE);
				startArrawAnimation(true);
				txtCupid.setText("已开启丘比特之箭，挑花运即将到来");
				getBaseActivity().showToast(R.string.txt_cupid_switch);
				MobclickAgent.onEvent(getActivity(), "cupid_ns_on");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One-button alert with no click listener for the confirm button.
	 */
	private void showDialog(String title, String message) {
		DialogTool.buildNegativeAlertDialog(getActivity(), title, message, "确定", null).show();
	}

	/**
	 * Row adapter for ns_rank_item. It reports ten rows, and every item and id is 0, so rows can
	 * be told apart only by position.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches the child views only for a new row; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ns_rank_item, null);
				ViewHolder holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.txtAge = (TextView) convertView.findViewById(R.id.txtAge);
				holder.txtCharm = (TextView) convertView.findViewById(R.id.textView2);
				holder.txtOrder = (TextView) convertView.findViewById(R.id.txtOrder);
				//头像			
				holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
				//奖励
				holder.imgPrize = (ImageView) convertView.findViewById(R.id.imgPrize);
				convertView.setTag(holder);
			}else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return 0;
		}
		
		@Override
		public int getCount() {
			return 10;
		}
	};

	/**
	 * Holds a row's child views so recycled rows skip the repeated findViewById calls.
	 */
	class ViewHolder {
		TextView txtName;
		TextView txtAge;
		TextView txtCharm;
		TextView txtOrder;	
		ImageView imgPhoto;
		ImageView imgPrize;
	}
	/**
	 * Each branch either starts a request whose result lands in onTaskResult under the same key,
	 * opens another screen, or toggles local UI. Most branches also log an analytics event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
		case R.id.layoutPrize:
			Intent intent = new Intent(getActivity(), NsPrizeListActivity.class);
			getBaseActivity().gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "ns_more_prize");
			break;
		// textView3 is the id bound to txtDaKa, so tapping the check-in label starts request 305.
		case R.id.textView3:
			getBaseActivity().showProgressDialog(true);
			requestAsync(305, "/app/nvshen/daka.do", NsDakaBean.class);
			MobclickAgent.onEvent(getActivity(), "ns_daka");
			break;
		case R.id.txtRule:
			//弹框显示规则
			showDialog("每日任务规则", getString(R.string.ns_task_rule));
			MobclickAgent.onEvent(getActivity(), "ns_rule_task");
			break;
		case R.id.txtFold:
			startArrawAnimation(true);
			break;
		case R.id.btnShoot:
			// Builds a comma-joined id list of the cupid entries whose quality flag is 0, with a
			// trailing comma, e.g. ids 11 and 12 give "11,12,". Any exception, such as a null
			// list, is swallowed, and the request is still sent with whatever was built.
			StringBuilder builder = new StringBuilder("");
			try {
				for (int i = 0; i < cupidList.size(); i++) {
					RectNewBean.Item item = cupidList.get(i);
					if (item.getIsQuality() == 0) {
						builder.append(item.getUserId());
						builder.append(",");
					}
				}
			} catch (Exception e) {
			}
			getBaseActivity().showProgressDialog();
			requestAsync(308, "email/send-cupid-arrow.do", BaseBean.class
					, new String[]{"objMemberIds", builder.toString()
					,"content", "1"});
			break;
		// Requests enabling ("1") whatever the checkbox's checked state is.
		case R.id.cbCupid:
			setAutoSayhiEnable(true);
			break;
		case R.id.btnCharm:
			Intent goMainActivity = new Intent(getActivity(), MainActivity.class);
			goMainActivity.putExtra("extra_activity_from", 1);
			// CLEAR_TOP brings an existing MainActivity instance forward and finishes the
			// activities above it in the task; the extra value 1 tells it where the launch came
			// from.
			goMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getBaseActivity().gotoActivity(goMainActivity, BaseActivity.ActivityAnim.ENTER_LEFT);
			MobclickAgent.onEvent(getActivity(), "ns_charm");
			break;
		default:
			break;
		}
	}

}
