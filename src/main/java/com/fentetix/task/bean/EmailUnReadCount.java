/*
 * Holds three unread counters under data: system mail, inbox and the say-hi list size; each reads
 * as 0 when the response leaves it out.
 */
package com.fentetix.task.bean;

/**
 * Unread mail counts (email/unread-count.do).
 */
public class EmailUnReadCount extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int adminCount;// 系统邮件未读
		private int receiveCount;// 收件箱未读
		private int sayHiListSize;

		public int getAdminCount() {
			return adminCount;
		}

		public int getReceiveCount() {
			return receiveCount;
		}

		public int getSayHiListSize() {
			return sayHiListSize;
		}
	}
}
