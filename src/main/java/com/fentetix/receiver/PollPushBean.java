/*
 * Response bean whose data field holds a list of PushItemBean entries, alongside whatever BaseBean
 * defines.
 */
package com.fentetix.receiver;

import com.fentetix.task.bean.BaseBean;

import java.util.ArrayList;

/**
 * <p>@goal: 获取轮询消息数据
 * <p>@description:
 */
public class PollPushBean extends BaseBean{
	
	private ArrayList<PushItemBean> data;

	public ArrayList<PushItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<PushItemBean> data) {
		this.data = data;
	}
	
}
