/*
 * Lists the recommended members as RectItem rows straight under data, with no paging fields. Every
 * row has only getters.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Daily recommendation history (recommend/today-recommend-history.do).
 */
public class EventDayRecBean extends BaseBean {
	private ArrayList<RectItem> data;

	public ArrayList<RectItem> getData() {
		return data;
	}

	public static class RectItem {
		private String userId;
		private String avatar;
		private String nickname;
		private int age;
		private String workCity;
		private String createTime;
		/**
		 * A string, not a number, so sorting or comparing by it needs parsing first.
		 */
		private String recommendNum;// 推荐指数

		public String getUserId() {
			return userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public int getAge() {
			return age;
		}

		public String getWorkCity() {
			return workCity;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getRecommendNum() {
			return recommendNum;
		}
	}
}
