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
		/**
		 * Two ids are carried; nothing in this class says they are equal, so code that links a
		 * card to a member must use the same one throughout.
		 */
		private String objMemberId;
		private String userId;
		private String nickname;
		private String gender;
		private String objAvatar;
		private String workCity;
		/**
		 * age and height are ints, so a missing value reads as 0, while the other profile fields
		 * are strings that read as null.
		 */
		private int age;
		private String constellation;
		private int height;
		private String education;
		private String salary;
		private String house;
		private String car;
		private String hometown;
		private String occupation;
		/**
		 * Both stay null on a card with no answer, so a view should test answerContent before
		 * showing the question and answer block.
		 */
		private String questionContent;
		private String answerContent;

		public String getObjMemberId() {
			return objMemberId;
		}

		public String getUserId() {
			return userId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getGender() {
			return gender;
		}

		public String getObjAvatar() {
			return objAvatar;
		}

		public String getWorkCity() {
			return workCity;
		}

		public int getAge() {
			return age;
		}

		public String getConstellation() {
			return constellation;
		}

		public int getHeight() {
			return height;
		}

		public String getEducation() {
			return education;
		}

		public String getSalary() {
			return salary;
		}

		public String getHouse() {
			return house;
		}

		public String getCar() {
			return car;
		}

		public String getHometown() {
			return hometown;
		}

		public String getOccupation() {
			return occupation;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public String getAnswerContent() {
			return answerContent;
		}
	}
}
