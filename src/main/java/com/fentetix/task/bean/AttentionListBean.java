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

	public void setData(ArrayList<Item> data) {
		this.data = data;
	}

	public static class Item {
		private String userId;
		private String nickname;
		private String avatar;
		private String gender;
		private String age;
		private String height;
		private String workCity;
		private int photoCount;
		private int isVipUser;
		private int isDiamondUser;
		private int verifiedMobile;
		private boolean hasNotReadEmail;
		private String attentionTime;
		private SearchBean.Location LocationInfo;
		private int locked;// 1 被举报禁用

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getWorkCity() {
			return workCity;
		}

		public void setWorkCity(String workCity) {
			this.workCity = workCity;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public void setIsVipUser(int isVipUser) {
			this.isVipUser = isVipUser;
		}

		public int getIsDiamondUser() {
			return isDiamondUser;
		}

		public void setIsDiamondUser(int isDiamondUser) {
			this.isDiamondUser = isDiamondUser;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		public void setVerifiedMobile(int verifiedMobile) {
			this.verifiedMobile = verifiedMobile;
		}

		public boolean isHasNotReadEmail() {
			return hasNotReadEmail;
		}

		public String getAttentionTime() {
			return attentionTime;
		}

		public SearchBean.Location getLocationInfo() {
			return LocationInfo;
		}

		public void setLocationInfo(SearchBean.Location LocationInfo) {
			this.LocationInfo = LocationInfo;
		}

		public int getLocked() {
			return locked;
		}

		public void setLocked(int locked) {
			this.locked = locked;
		}
	}
}
