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

	public void setData(ArrayList<RectItem> data) {
		this.data = data;
	}

	public static class RectItem {
		private String userId;
		private String avatar;
		private String nickname;
		private int age;
		private String workCity;
		private String createTime;
		private String recommendNum;// 推荐指数

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getWorkCity() {
			return workCity;
		}

		public void setWorkCity(String workCity) {
			this.workCity = workCity;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getRecommendNum() {
			return recommendNum;
		}
	}
}
