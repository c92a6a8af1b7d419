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

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private int dowithEmailSize;// 处理的邮件数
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

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getSalary() {
			return salary;
		}

		public void setSalary(String salary) {
			this.salary = salary;
		}

		public String getEducation() {
			return education;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getConstellation() {
			return constellation;
		}

		public void setConstellation(String constellation) {
			this.constellation = constellation;
		}
	}
}
