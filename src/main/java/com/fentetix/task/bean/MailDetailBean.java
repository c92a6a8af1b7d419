package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * A conversation (email/receive-email-detail.do).
 */
public class MailDetailBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private UserInfo userInfo;
		private ArrayList<MailDetail> emailList;

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public ArrayList<MailDetail> getEmailList() {
			return emailList;
		}
	}

	/**
	 * The other member of the conversation, and what I may do.
	 */
	public static class UserInfo {
		private String objMemberId;
		private String nickname;
		private String gender;
		private String objAvatar;
		private String avatar;// 自己的头像
		private int locked;// 1 被举报禁用
		/**
		 * Has a setter so the page can switch the reply mode after a send without reloading the
		 * conversation.
		 */
		private int isFreeReply;// 1 免费回复 2 付费
		/**
		 * A string flag here, while the crane conversation uses an int for the same idea, so
		 * compare with "1" and not 1.
		 */
		private String replayEmailAuthority;// "1" 可以回信
		private boolean perfectInfomatin;// 资料是否完善
		private String favoriteContent;

		public String getObjMemberId() {
			return objMemberId;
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

		public String getAvatar() {
			return avatar;
		}

		public int getLocked() {
			return locked;
		}

		public int getIsFreeReply() {
			return isFreeReply;
		}

		public void setIsFreeReply(int isFreeReply) {
			this.isFreeReply = isFreeReply;
		}

		public String getReplayEmailAuthority() {
			return replayEmailAuthority;
		}

		public void setReplayEmailAuthority(String replayEmailAuthority) {
			this.replayEmailAuthority = replayEmailAuthority;
		}

		public boolean isPerfectInfomatin() {
			return perfectInfomatin;
		}

		public String getFavoriteContent() {
			return favoriteContent;
		}
	}

	/**
	 * One letter of the conversation; hasNickName and verifiedMobile come with a reply result.
	 */
	public static class MailDetail {
		private String emailId;
		/**
		 * A string; compare with "1" or "2", and the placeholder types are set on the client
		 * through setEmailType.
		 */
		private String emailType;// "1" 发出 "2" 收到; 9 10 11 页面占位
		private String detailShowType;// "26" 种子问题 "3" 问题
		private String responseAutoSayHi;
		private String content;
		private int startIndex;
		private int endIndex;
		private String sendTime;
		private String comeFrom;
		private String mark;
		private String emailTemplateId;
		private int isShowAlert;
		private String questionTitle;
		private String questionContent;
		private String answerContent;
		private String url;
		private int hasNickName;
		private String verifiedMobile;

		public String getEmailId() {
			return emailId;
		}

		public void setEmailId(String emailId) {
			this.emailId = emailId;
		}

		public String getEmailType() {
			return emailType;
		}

		public void setEmailType(String emailType) {
			this.emailType = emailType;
		}

		public String getDetailShowType() {
			return detailShowType;
		}

		public void setDetailShowType(String detailShowType) {
			this.detailShowType = detailShowType;
		}

		public String getResponseAutoSayHi() {
			return responseAutoSayHi;
		}

		public String getContent() {
			return content;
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

		public String getComeFrom() {
			return comeFrom;
		}

		public String getMark() {
			return mark;
		}

		public String getEmailTemplateId() {
			return emailTemplateId;
		}

		public int getIsShowAlert() {
			return isShowAlert;
		}

		public String getQuestionTitle() {
			return questionTitle;
		}

		public String getQuestionContent() {
			return questionContent;
		}

		public String getAnswerContent() {
			return answerContent;
		}

		public String getUrl() {
			return url;
		}

		public int getHasNickName() {
			return hasNickName;
		}

		public String getVerifiedMobile() {
			return verifiedMobile;
		}

		/**
		 * Rows are the same when emailType and emailId match, so placeholder rows can be removed with a
		 * fresh instance.
		 */
		@Override
		public boolean equals(Object object) {
			// The same instance is always equal, even when both ids are null.
			if (this == object) {
				return true;
			}
			if (!(object instanceof MailDetail)) {
				return false;
			}
			MailDetail other = (MailDetail) object;
			// Both fields must match; two placeholders with emailType "9" and a null emailId are
			// equal, so remove(new placeholder) drops the one already in the list.
			return equal(emailType, other.emailType) && equal(emailId, other.emailId);
		}

		@Override
		public int hashCode() {
			// Hashes only emailId, which equal rows share, so the equals and hashCode contract
			// holds; rows with a null emailId all hash to 0. Changing emailId while a row sits in
			// a hashed set leaves it under the old hash.
			return emailId == null ? 0 : emailId.hashCode();
		}

		/**
		 * Null-tolerant compare: two nulls are equal, and a null against a value is not.
		 */
		private static boolean equal(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}
}
