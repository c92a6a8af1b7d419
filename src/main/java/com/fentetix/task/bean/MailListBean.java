/*
 * Holds one inbox page as MailItem rows under data, with banner and footer flags in data2.
 * MailItem and its nested User are Serializable so a row can be handed to another screen whole.
 * The selected flag is client state, carried on the row so list selection moves with it.
 */
package com.fentetix.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Inbox list (email/receive-email-list.do); data2 carries the banner flags.
 */
public class MailListBean extends BaseBean {
	/**
	 * Rows of different kinds share this list and are told apart by sayHi.
	 */
	private ArrayList<MailItem> data;
	private Attach data2;

	public ArrayList<MailItem> getData() {
		return data;
	}

	public Attach getData2() {
		return data2;
	}

	/**
	 * One inbox row; a question row (sayHi 3) is passed to AnswerMailActivity as an extra.
	 */
	public static class MailItem implements Serializable {
		/**
		 * Fixed so a row passed between screens reads back the same after fields are added.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Decides the row layout and the click target; sayHi 3 is the case passed as an extra, and
		 * the answer and question fields apply only to some kinds.
		 */
		private int sayHi;// 0 信件 1 招呼 3 提问 4 新招呼合集 5 纸鹤
		private String objMemberId;
		private String qid;
		private String emailTemplateId;
		private String content;
		private String avatar;// 逗号分隔
		/**
		 * Nothing in this class splits avatar into avatars, and setAvatar leaves avatars
		 * unchanged, so the two can disagree after a set.
		 */
		private String[] avatars;
		private String gender;
		private String nickname;
		private int isVipUser;
		private int age;
		private int height;
		private String workCity;
		private String notAnswerCount;
		private String emailTemplateContent;
		private int startIndex;// 红字开始
		private int endIndex;
		private String sendTime;
		private int notReadCount;
		private int countPersion;
		private String answerContent;
		private int autoRequest;
		/**
		 * Each entry must stay Serializable, which is why User implements it.
		 */
		private ArrayList<User> sayHiUserInfo;
		/**
		 * Set only by the page; the response does not send it.
		 */
		private boolean selected;// 页面使用

		public int getSayHi() {
			return sayHi;
		}

		public String getObjMemberId() {
			return objMemberId;
		}

		public String getQid() {
			return qid;
		}

		public String getEmailTemplateId() {
			return emailTemplateId;
		}

		public String getContent() {
			return content;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String[] getAvatars() {
			return avatars;
		}

		public String getGender() {
			return gender;
		}

		public String getNickname() {
			return nickname;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public int getAge() {
			return age;
		}

		public int getHeight() {
			return height;
		}

		public String getWorkCity() {
			return workCity;
		}

		public String getNotAnswerCount() {
			return notAnswerCount;
		}

		public String getEmailTemplateContent() {
			return emailTemplateContent;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public int getEndIndex() {
			return endIndex;
		}

		public String getSendTime() {
			return sendTime;
		}

		public int getNotReadCount() {
			return notReadCount;
		}

		public int getCountPersion() {
			return countPersion;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public int getAutoRequest() {
			return autoRequest;
		}

		public ArrayList<User> getSayHiUserInfo() {
			return sayHiUserInfo;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * Must be Serializable because MailItem holds a list of User; serializing a row with a
		 * non-serializable element throws NotSerializableException.
		 */
		public static class User implements Serializable {
			private static final long serialVersionUID = 1L;
			private String userId;
			private String url;// 头像

			public String getUserId() {
				return userId;
			}

			public String getUrl() {
				return url;
			}
		}
	}

	/**
	 * Not Serializable, unlike MailItem, so it stays with the bean and is not passed along with a
	 * row.
	 */
	public static class Attach {
		private boolean hasAvatar;
		private boolean hasCareQuestion;
		private int noReadHiCount;
		private int receiveCount;
		private boolean showGame;
		private String newGameAppId;
		private String nvshenScore;
		/**
		 * An int switch: 1 shows the footer, and any other value, including a missing key read as
		 * 0, hides it.
		 */
		private int showFooter;// 1 显示可能喜欢的人

		public boolean isHasAvatar() {
			return hasAvatar;
		}

		public void setHasAvatar(boolean hasAvatar) {
			this.hasAvatar = hasAvatar;
		}

		public boolean isHasCareQuestion() {
			return hasCareQuestion;
		}

		public void setHasCareQuestion(boolean hasCareQuestion) {
			this.hasCareQuestion = hasCareQuestion;
		}

		public int getNoReadHiCount() {
			return noReadHiCount;
		}

		public int getReceiveCount() {
			return receiveCount;
		}

		public boolean isShowGame() {
			return showGame;
		}

		public String getNewGameAppId() {
			return newGameAppId;
		}

		public String getNvshenScore() {
			return nvshenScore;
		}

		public int getShowFooter() {
			return showFooter;
		}
	}
}
