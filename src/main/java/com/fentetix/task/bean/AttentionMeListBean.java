package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Members who follow me (and, as LookMeListBean, who looked at my profile).
 */
public class AttentionMeListBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private ArrayList<Item> list;
		private int rowCount;// 总人数

		public ArrayList<Item> getList() {
			return list;
		}

		public void setList(ArrayList<Item> list) {
			this.list = list;
		}

		public int getRowCount() {
			return rowCount;
		}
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
		private int isVerifyMobile;
		private int verifiedMobile;// 看过我的列表用此名
		private String time;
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

		public int getIsVerifyMobile() {
			return isVerifyMobile;
		}

		public void setIsVerifyMobile(int isVerifyMobile) {
			this.isVerifyMobile = isVerifyMobile;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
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
