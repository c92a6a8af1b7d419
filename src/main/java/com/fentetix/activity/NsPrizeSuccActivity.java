/*
 * Shows the confirmation after a prize claim, using the "ns_mobile" and "ns_prize_url" extras that
 * NsPrizeActivity puts on its intent.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.utility.BitmapUtils;

public class NsPrizeSuccActivity extends BaseTaskActivity {

	ImageView img;
	TextView textView;
	String mobile;
	String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ns_prize_succ);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText("我要做女神");
		setTitleBgColor(this.getResources().getColor(R.color.ns_bg));
		findViews();
	}

	private void findViews() {
		// This is the full number as NsPrizeActivity stored it, not the masked form that screen
		// displays.
		mobile = getIntent().getStringExtra("ns_mobile");
		imgUrl = getIntent().getStringExtra("ns_prize_url");
		textView = (TextView) findViewById(R.id.textView2);
		img = (ImageView) findViewById(R.id.imageView1);
		textView.setText("我们将通过您认证的手机" + mobile + "尽快联系您,请耐心等候，谢谢。");
		// Loads the claimed prize's icon into the image view.
		BitmapUtils.loadImg(this, imgUrl, img);
	}
}
