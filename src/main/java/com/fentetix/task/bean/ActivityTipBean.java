package com.fentetix.task.bean;

/**
 * Sale banner of the recommend tab; the fields sit beside status and msg, not under data.
 */
public class ActivityTipBean extends BaseBean {
	private String content;
	private String activityType;// "1" 有活动详情
	private String btnTxt;
	private String activityDetailId;

	public String getContent() {
		return content;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getBtnTxt() {
		return btnTxt;
	}

	public String getActivityDetailId() {
		return activityDetailId;
	}
}
