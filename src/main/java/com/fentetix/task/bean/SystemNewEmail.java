/*
 * Holds one system mail for display: title, time, body, a link and a button caption. An int id
 * chooses what the button does. All fields are read-only once Gson has filled them.
 */
package com.fentetix.task.bean;

/**
 * A system mail that asks for an action (email/find-admin-email-detail-mobile-json.do).
 */
public class SystemNewEmail extends BaseBean {
	private SystemNewItem data;

	public SystemNewItem getData() {
		return data;
	}

	public static class SystemNewItem {
		private int id;// 按钮的事件
		private String title;
		private String time;
		private String content;
		private String url;
		private String buttonContent;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getTime() {
			return time;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		public String getButtonContent() {
			return buttonContent;
		}
	}
}
