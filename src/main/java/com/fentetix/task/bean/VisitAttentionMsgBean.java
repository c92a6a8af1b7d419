package com.fentetix.task.bean;

/**
 * New visitor and follower counts of the me tab.
 */
public class VisitAttentionMsgBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int visitCount;// 新的看过我
		private int attentionCount;// 新的关注我

		public int getVisitCount() {
			return visitCount;
		}

		public int getAttentionCount() {
			return attentionCount;
		}
	}
}
