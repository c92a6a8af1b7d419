/*
 * Holds one page of members in data.list, with the total in rowCount. LookMeListBean extends this
 * class unchanged and AttentionListBean.Item extends Item, so a field added to Item shows up in
 * all three lists.
 */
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

	public static class Data {
		private ArrayList<Item> list;
		/**
		 * The total over all pages, not the size of list, so it can exceed list.size().
		 */
		private int rowCount;// 总人数

		public ArrayList<Item> getList() {
			return list;
		}

		public int getRowCount() {
			return rowCount;
		}
	}

	public static class Item {
		private String userId;
		private String nickname;
		private String avatar;
		/**
		 * gender, age and height arrive as strings, unlike the int age of other beans, so numeric
		 * use needs parsing and a null check.
		 */
		private String gender;
		private String age;
		private String height;
		private String workCity;
		private int photoCount;
		/**
		 * Flags are ints rather than booleans; 0 is also the value left when the response omits
		 * the key.
		 */
		private int isVipUser;
		private int isDiamondUser;
		private int isVerifyMobile;
		/**
		 * Only one of the two mobile fields is filled for a given list, and the other stays 0, so
		 * the reader must pick the field its list uses.
		 */
		private int verifiedMobile;// 看过我的列表用此名
		private String time;
		private SearchBean.Location LocationInfo;
		private int locked;// 1 被举报禁用

		public String getUserId() {
			return userId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getGender() {
			return gender;
		}

		public String getAge() {
			return age;
		}

		public String getHeight() {
			return height;
		}

		public String getWorkCity() {
			return workCity;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public int getIsDiamondUser() {
			return isDiamondUser;
		}

		public int getIsVerifyMobile() {
			return isVerifyMobile;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		public String getTime() {
			return time;
		}

		public SearchBean.Location getLocationInfo() {
			return LocationInfo;
		}

		public int getLocked() {
			return locked;
		}
	}
}
