/*
 * Holds one crane conversation: userInfo with the other member and my unlock and reply rights, and
 * recordlList with its letters. MailItem equals compares direction, time and text, so a page or
 * reply already shown is found by contains or removed before adding. setUnlock lets the page mark
 * the conversation unlocked without reloading.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * A paper crane conversation (/crane/to-reply.do).
 */
public class OrigamiMailContentBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private UserInfo userInfo;
		/**
		 * The key is spelled recordlList, and the getter keeps that spelling.
		 */
		private ArrayList<MailItem> recordlList;

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public ArrayList<MailItem> getRecordlList() {
			return recordlList;
		}
	}

	public static class UserInfo {
		private String objMemberId;
		private String objNickname;
		private String objAvatar;
		private String avatar;// 自己的头像
		/**
		 * Ints here, while MailDetailBean.UserInfo uses a string for reply rights, so compare with
		 * 1 and not "1".
		 */
		private int unlock;// 1 已解锁
		private int replayEmailAuthority;// 1 可以回信

		public String getObjMemberId() {
			return objMemberId;
		}

		public String getObjNickname() {
			return objNickname;
		}

		public String getObjAvatar() {
			return objAvatar;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getUnlock() {
			return unlock;
		}

		public void setUnlock(int unlock) {
			this.unlock = unlock;
		}

		public int getReplayEmailAuthority() {
			return replayEmailAuthority;
		}
	}

	public static class MailItem {
		private int emailType;// 1 自己发送
		private String sendTime;
		private String content;
		private int verifiedMobile;// 0 未认证手机

		public int getEmailType() {
			return emailType;
		}

		public void setEmailType(int emailType) {
			this.emailType = emailType;
		}

		public String getSendTime() {
			return sendTime;
		}

		public String getContent() {
			return content;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		/**
		 * Letters are the same when direction, time and text match, so a page or a reply already shown
		 * is not added twice.
		 */
		@Override
		public boolean equals(Object object) {
			// The same instance is always equal; a different type is never equal.
			if (this == object) {
				return true;
			}
			if (!(object instanceof MailItem)) {
				return false;
			}
			MailItem other = (MailItem) object;
			// A letter sent and one received with the same time and text stay distinct, because
			// emailType must match too.
			return emailType == other.emailType && equal(sendTime, other.sendTime)
					&& equal(content, other.content);
		}

		@Override
		public int hashCode() {
			// Hashes only content, which equal letters share, so the contract holds; letters with
			// the same text but different times collide yet stay unequal.
			return content == null ? 0 : content.hashCode();
		}

		private static boolean equal(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}
}
