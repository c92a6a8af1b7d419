/*
 * Shows the user's reply rate. It requests the totals and the percentage (task 96), clamps them,
 * and picks a tip from the band the rate falls in. It then runs a background thread that grows one
 * round bar and three rectangle bars toward the fetched values. The thread reads the count and
 * rate fields that onTaskResult set before starting it, and it advances the shared progress field.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.MyReplyRateBean;
import com.fentetix.widget.RectangleProgressBar;
import com.fentetix.widget.RoundProgressBar;

/**
 * 个人回信率
 * 
 */
public class MyReplyRateActivity extends BaseTaskActivity implements
		View.OnClickListener {
	/**
	 * 表示收到的爱意数量的进度条
	 */
	private RectangleProgressBar rectangleProgressBarLikeYou;
	/**
	 * 表示被拒绝的爱意数量的进度条
	 */
	private RectangleProgressBar rectangleProgressBarRejectByYou;
	/**
	 * 表示被回复的爱意数量的进度条
	 */
	private RectangleProgressBar rectangleProgressBarAccetpByYou;
	/**
	 * 表示回信率的圆形图标
	 */
	private RoundProgressBar roundProgressBarReplyRate;
	/**
	 * 查询到的收到的爱意数量
	 */
	private int likeYouCount;
	/**
	 * 查询到的被拒绝的爱意数量
	 */
	private int rejectByYouCount;
	/**
	 * 查询到的被回复的爱意数量
	 */
	private int acceptByYouCount;
	/**
	 * 查询到的个人回信率
	 */
	private float replyRate;
	/**
	 * 进度条变化
	 */
	private float progress = 0;
	/**
	 * 动画速度，数值越大越慢
	 */
	private int progressSpeed = 1;
	/**
	 * 进度条动画每隔多少毫秒 变化
	 */
	private float timeInterval;
	/**
	 * 回信率的提示
	 */
	private TextView txtReplyRateTips;
	/**
	 * 知道了 按钮
	 */
	private Button btnKnowIt;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fentetix.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no account is logged in, it returns before any layout is set or request is made.
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.my_reply_rate_activity);
		visibleTitleBar();

		setLeftBackButton(true);
		setTitleText(R.string.txt_my_reply_rate);

		// The content stays hidden until the response arrives.
		setContentViewVisible(false);
		findView();
		findData();
	}

	/**
	 * 绑定view监听
	 */
	private void findView() {
		rectangleProgressBarLikeYou = (RectangleProgressBar) findViewById(R.id.rectangleProgressBarLikeYou);
		rectangleProgressBarRejectByYou = (RectangleProgressBar) findViewById(R.id.rectangleProgressBarRejectByYou);
		rectangleProgressBarAccetpByYou = (RectangleProgressBar) findViewById(R.id.rectangleProgressBarAccetpByYou);
		roundProgressBarReplyRate = (RoundProgressBar) findViewById(R.id.roundProgressBarReplyRate);
		txtReplyRateTips = (TextView) findViewById(R.id.txtReplyRateTips);
		btnKnowIt = (Button) findViewById(R.id.btnKnowIt);

		btnKnowIt.setOnClickListener(this);
	}

	/**
	 * 调用API，查询个人回信率
	 */
	private void findData() {
		showProgressDialog();
		requestAsync(96, "email/replay-email-percent.do",
				MyReplyRateBean.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fentetix.activity.BaseTaskActivity#onTaskResult(int,
	 * com.fentetix.task.bean.BaseBean)
	 */
	public void onTaskResult(int taskId, BaseBean result) {
		super.onTaskResult(taskId, result);
		switch (taskId) {
		case 96:
			dismissProgressDialog();
			// The content is shown even on failure, in which case every bar stays at its default.
			setContentViewVisible(true);
			if (result.isStatusSuccess()) {
				MyReplyRateBean rateBean = (MyReplyRateBean) result;
				if (rateBean.getData() != null) {
					likeYouCount = rateBean.getData().getTotal();
					rejectByYouCount = rateBean.getData().getRefused();
					acceptByYouCount = rateBean.getData().getReplayNum();
					replyRate = rateBean.getData().getReplayPencent();
					// The refused and replied counts are capped at the total so no bar exceeds its
					// maximum. For example, a total of 10 and 12 refused gives 10.
					rejectByYouCount = likeYouCount >= rejectByYouCount ? rejectByYouCount
							: likeYouCount;
					acceptByYouCount = likeYouCount >= acceptByYouCount ? acceptByYouCount
							: likeYouCount;
					// The rate is forced into 0..100, e.g. 130 becomes 100 and -5 becomes 0.
					replyRate = replyRate > 100 ? 100 : replyRate;
					replyRate = replyRate < 0 ? 0 : replyRate;
					// Bands are below 20, 20 to below 60, 60 to below 80, and 80 to 100; e.g. 45
					// picks the low tip.
					if (replyRate >= 0 && replyRate < 20) {
						txtReplyRateTips.setText(R.string.txt_reply_rate_tips_too_low);
					} else if (replyRate >= 20 && replyRate < 60) {
						txtReplyRateTips.setText(R.string.txt_reply_rate_tips_low);
					} else if (replyRate >= 60 && replyRate < 80) {
						txtReplyRateTips.setText(R.string.txt_reply_rate_tips_high);
					} else if (replyRate >= 80 && replyRate <= 100) {
						txtReplyRateTips.setText(R.string.txt_reply_rate_tips_very_high);
					}
					setProgressSpeed(3);
					startProgressBarAnimation();
				}
			}
			break;
		}
	}

	/**
	 * 进度条动画每次变化的速度 1.表示最快的速度 7.表示最慢的速度
	 */
	public void setProgressSpeed(int value) {
		// Values outside 1..7 are clamped, e.g. 0 becomes 1 and 9 becomes 7.
		if (value < 1) {
			value = 1;
		}
		if (value > 7) {
			value = 7;
		}
		progressSpeed = value;
	}

	/**
	 * 开始进度条的动画
	 */
	private void startProgressBarAnimation() {
		// The sleep per step is 100 / rate * speed ms, capped at 100. For example, rate 50 and
		// speed 3 give 6 ms. A rate of 0 gives a float infinity, which the cap turns into 100.
		timeInterval = (float) 100 / replyRate * progressSpeed;
		timeInterval = timeInterval > 100 ? 100 : timeInterval;
		// All three bars share the total as their maximum, so their lengths compare as fractions
		// of it.
		rectangleProgressBarLikeYou.setProgressMax(likeYouCount);
		rectangleProgressBarRejectByYou.setProgressMax(likeYouCount);
		rectangleProgressBarAccetpByYou.setProgressMax(likeYouCount);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each bar is scaled by count / rate * progress, so each reaches its own count as
				// progress reaches the rate. With rate 50, the loop runs about 72 steps of 0.7.
				while (progress <= replyRate) {
					roundProgressBarReplyRate.setProgress(progress);

					rectangleProgressBarLikeYou.setProgress(likeYouCount
							/ replyRate * progress);
					rectangleProgressBarRejectByYou.setProgress(rejectByYouCount
							/ replyRate * progress);
					rectangleProgressBarAccetpByYou.setProgress(acceptByYouCount
							/ replyRate * progress);

					try {
						Thread.sleep((int) timeInterval);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Adds 0.7 per step by working in tenths: (p * 10 + 7) / 10.
					progress = (progress * 10 + 7F) / 10F;
				}

				// The 0.7 steps rarely land exactly on the rate, so the final exact values are set
				// after the loop.
				roundProgressBarReplyRate.setProgress(replyRate);

				rectangleProgressBarLikeYou.setProgress(likeYouCount);
				rectangleProgressBarRejectByYou.setProgress(rejectByYouCount);
				rectangleProgressBarAccetpByYou.setProgress(acceptByYouCount);
			}
		}).start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnKnowIt:
			finish();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
