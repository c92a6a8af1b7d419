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

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private UserInfo userInfo;
		private ArrayList<MailItem> recordlList;

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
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
		private int unlock;// 1 已解锁
		private int replayEmailAuthority;// 1 可以回信

		public String getObjMemberId() {
			return objMemberId;
		}

		public void setObjMemberId(String objMemberId) {
			this.objMemberId = objMemberId;
		}

		public String getObjNickname() {
			return objNickname;
		}

		public void setObjNickname(String objNickname) {
			this.objNickname = objNickname;
		}

		public String getObjAvatar() {
			return objAvatar;
		}

		public void setObjAvatar(String objAvatar) {
			this.objAvatar = objAvatar;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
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

		public void setReplayEmailAuthority(int replayEmailAuthority) {
			this.replayEmailAuthority = replayEmailAuthority;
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

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getVerifiedMobile() {
			return verifiedMobile;
		}

		public void setVerifiedMobile(int verifiedMobile) {
			this.verifiedMobile = verifiedMobile;
		}

		/**
		 * Letters are the same when direction, time and text match, so a page or a reply already shown
		 * is not added twice.
		 */
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof MailItem)) {
				return false;
			}
			MailItem other = (MailItem) object;
			return emailType == other.emailType && equal(sendTime, other.sendTime)
					&& equal(content, other.content);
		}

		private static boolean equal(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}
}
