package com.fentetix.task.bean;

/**
 * Result of sending a letter: data is the letter sent.
 */
public class EmailReplyBean extends BaseBean {
	private MailDetailBean.MailDetail data;
	private Data2 data2;

	public MailDetailBean.MailDetail getData() {
		return data;
	}

	public Data2 getData2() {
		return data2;
	}

	public static class Data2 {
		private int isFreeReply;

		public int getIsFreeReply() {
			return isFreeReply;
		}
	}
}
