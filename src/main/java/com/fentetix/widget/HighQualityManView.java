/*
 * Card that shows a recommended member's avatar, nickname, age and one highlight label, and opens
 * a letter-writing screen to that member when tapped. Each constructor inflates
 * high_quality_man_view into this frame, caches its child views and makes the label area the click
 * target. setViewContent fills the children from a HighQualityMan bean and keeps the bean for
 * onClick, which needs a non-empty user id.
 */
package com.fentetix.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.activity.BaseActivity;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.QuicklyHandleEmailBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

public class HighQualityManView extends FrameLayout implements View.OnClickListener {

	private Context context;

	private RelativeLayout layoutLabel;
	private ImageView imgLabelAvatar;
	private TextView txtLabelName;
	private TextView txtLabelAge;
	private ImageView imgLabel;
	private TextView txtLabelContent;
	/**
	 * The hosting context must be a BaseActivity; it supplies the image loader, the image options
	 * and activity navigation.
	 */
	private BaseActivity baseActivity;

	private QuicklyHandleEmailBean.HighQualityMan highQualityMan;

	public HighQualityManView(Context context) {
		super(context);
		this.context = context;
		baseActivity = (BaseActivity) getContext();
		findView(context);
		setListener();
	}

	public HighQualityManView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		baseActivity = (BaseActivity) getContext();
		findView(context);
		setListener();
	}

	public HighQualityManView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		baseActivity = (BaseActivity) getContext();
		findView(context);
		setListener();
	}

	private void findView(Context context) {
		// Inflating with this as the root attaches the layout directly to this frame.
		View v = LayoutInflater.from(context).inflate(R.layout.high_quality_man_view, this);
		layoutLabel = (RelativeLayout) v.findViewById(R.id.layoutLabel);
		imgLabelAvatar = (ImageView) v.findViewById(R.id.imgLabelAvatar);
		imgLabel = (ImageView) v.findViewById(R.id.imgLabel);
		txtLabelName = (TextView) v.findViewById(R.id.txtLabelName);
		txtLabelAge = (TextView) v.findViewById(R.id.txtLabelAge);
		txtLabelContent = (TextView) v.findViewById(R.id.txtLabelContent);
	}

	private void setListener() {
		layoutLabel.setOnClickListener(this);
	}

	/**
	 * A null bean is stored but leaves the shown content as it was, and later taps then do
	 * nothing.
	 */
	public void setViewContent(QuicklyHandleEmailBean.HighQualityMan hqm) {
		highQualityMan = hqm;
		if (highQualityMan != null) {
			// 设置信息
			imgLabel.setVisibility(View.VISIBLE);
			// Only one highlight is shown, chosen in the order salary, education, height,
			// constellation; the icon is hidden when all four are empty.
			if (!StringTool.isEmpty(highQualityMan.getSalary())) {
				imgLabel.setBackgroundResource(R.drawable.ic_label_income);
				txtLabelContent.setText(highQualityMan.getSalary());
			} else if (!StringTool.isEmpty(highQualityMan.getEducation())) {
				imgLabel.setBackgroundResource(R.drawable.ic_label_education);
				txtLabelContent.setText(highQualityMan.getEducation());
			} else if (!StringTool.isEmpty(highQualityMan.getHeight())) {
				imgLabel.setBackgroundResource(R.drawable.ic_label_height);
				txtLabelContent.setText(highQualityMan.getHeight());
			} else if (!StringTool.isEmpty(highQualityMan.getConstellation())) {
				imgLabel.setBackgroundResource(R.drawable.ic_label_constellation);
				txtLabelContent.setText(highQualityMan.getConstellation());
			} else {
				imgLabel.setVisibility(View.GONE);
			}
			// 设置头像
			if (!StringTool.isEmpty(highQualityMan.getAvatar())) {
				// The avatar URL is converted to the normal avatar size and loaded as a round male
				// avatar; an empty avatar leaves the previous image in place.
				baseActivity.getImageLolder().displayImage(UrlTool.transformUrl(highQualityMan.getAvatar(), FenteTix.avatarNormalType),
						imgLabelAvatar, baseActivity.getImageOptions(ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE));
			}
			// 设置昵称
			if (highQualityMan.getNickName() != null) {
				txtLabelName.setText(highQualityMan.getNickName());
			}
			// 设置年龄
			if (highQualityMan.getAge() > 0) {
				// The age is formatted with the txt_age_unit string and shown only when positive;
				// otherwise the earlier text stays.
				txtLabelAge.setText(context.getString(R.string.txt_age_unit, highQualityMan.getAge()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutLabel:
			// Taps are ignored until a bean with a non-empty user id is set.
			if (highQualityMan != null && !StringTool.isEmpty(highQualityMan.getUserId())) {
				// Opens MailContentActivity for this member in letter-writing mode with the
				// enter-left animation, then records a Umeng click event.
				Intent intent = new Intent(baseActivity, MailContentActivity.class);
				intent.putExtra("extra_obj_member_id", highQualityMan.getUserId());
				intent.putExtra("extra_is_write_letter", true);
				baseActivity.gotoActivity(intent, BaseActivity.ActivityAnim.ENTER_LEFT);
				MobclickAgent.onEvent(context, "high_quality_man_avatar_click_count");
			}
			break;
		}
	}

}
