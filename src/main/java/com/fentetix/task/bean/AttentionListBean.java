package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Members I follow (user/attention-list-new.do).
 */
public class AttentionListBean extends BaseBean {
	private ArrayList<Item> data;

	public ArrayList<Item> getData() {
		return data;
	}

	/** A row of the followers list, with the follow time and whether their mail is unread. */
	public static class Item extends AttentionMeListBean.Item {
		private boolean hasNotReadEmail;
		private String attentionTime;

		public boolean isHasNotReadEmail() {
			return hasNotReadEmail;
		}

		public String getAttentionTime() {
			return attentionTime;
		}
	}
}
