/*
 * Holds the result of handling mail in one step: how many mails were handled and a list of
 * suggested members. Data and HighQualityMan both implement Serializable, and ArrayList is itself
 * Serializable. That lets the whole Data object, list included, be written out as one extra.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One-key mail handling; data is passed on to HandleEmailActivity as a Serializable extra.
 */
public class QuicklyHandleEmailBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private int dowithEmailSize;// 处理的邮件数
		/**
		 * Gson leaves a field null when the response omits it, so check this list before
		 * iterating.
		 */
		private ArrayList<HighQualityMan> betterUserList;

		public int getDowithEmailSize() {
			return dowithEmailSize;
		}

		public ArrayList<HighQualityMan> getBetterUserList() {
			return betterUserList;
		}
	}

	public static class HighQualityMan implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userId;
		private String nickName;
		private String avatar;
		private int age;
		private String salary;
		private String education;
		private String height;
		private String constellation;

		public String getUserId() {
			return userId;
		}

		public String getNickName() {
			return nickName;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getAge() {
			return age;
		}

		public String getSalary() {
			return salary;
		}

		public String getEducation() {
			return education;
		}

		public String getHeight() {
			return height;
		}

		public String getConstellation() {
			return constellation;
		}
	}
}
