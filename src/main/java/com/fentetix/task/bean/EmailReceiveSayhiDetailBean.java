package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * New-style say-hi cards (email/receive-sayhi-detail-new.do).
 */
public class EmailReceiveSayhiDetailBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private ArrayList<SayHiDetailItem> sayHiList;
		private boolean setQuestion;// 是否已设置关注问题

		public ArrayList<SayHiDetailItem> getSayHiList() {
			return sayHiList;
		}

		public boolean isSetQuestion() {
			return setQuestion;
		}
	}

	/**
	 * One say-hi card: the sender's profile and, if any, the answer to my question.
	 */
	public static class SayHiDetailItem {
		private String objMemberId;
		private String userId;
		private String nickname;
		private String gender;
		private String objAvatar;
		private String workCity;
		private int age;
		private String constellation;
		private int height;
		private String education;
		private String salary;
		private String house;
		private String car;
		private String hometown;
		private String occupation;
		private String questionContent;
		private String answerContent;

		public String getObjMemberId() {
			return objMemberId;
		}

		public void setObjMemberId(String objMemberId) {
			this.objMemberId = objMemberId;
		}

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

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getObjAvatar() {
			return objAvatar;
		}

		public void setObjAvatar(String objAvatar) {
			this.objAvatar = objAvatar;
		}

		public String getWorkCity() {
			return workCity;
		}

		public void setWorkCity(String workCity) {
			this.workCity = workCity;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getConstellation() {
			return constellation;
		}

		public void setConstellation(String constellation) {
			this.constellation = constellation;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public String getEducation() {
			return education;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public String getSalary() {
			return salary;
		}

		public void setSalary(String salary) {
			this.salary = salary;
		}

		public String getHouse() {
			return house;
		}

		public void setHouse(String house) {
			this.house = house;
		}

		public String getCar() {
			return car;
		}

		public void setCar(String car) {
			this.car = car;
		}

		public String getHometown() {
			return hometown;
		}

		public void setHometown(String hometown) {
			this.hometown = hometown;
		}

		public String getOccupation() {
			return occupation;
		}

		public void setOccupation(String occupation) {
			this.occupation = occupation;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public void setQuestionContent(String questionContent) {
			this.questionContent = questionContent;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public void setAnswerContent(String answerContent) {
			this.answerContent = answerContent;
		}
	}
}
