/*
 * Holds a login response together with the credentials the caller sent. BaseBean supplies status
 * and msg, data carries the returned account, and the other five fields are filled in by the
 * caller rather than by the response. Data is Serializable with a fixed serialVersionUID so the
 * kept account can be written out and read back. Data works out membership by parsing memberType
 * on every call, so a setMemberType takes effect at once with nothing cached to refresh.
 */
package com.fentetix.task.bean;

import java.io.Serializable;

/**
 * Login result. data is the account kept in FenteTix.loginAccount; openId, accountId, accountPwd,
 * rememberPassword and initalPwd are set by the caller before AccountManager.login.
 */
public class AccountLoginBean extends BaseBean {
	private Data data;

	private String openId;
	private String accountId;
	private String accountPwd;
	private boolean rememberPassword;
	private boolean initalPwd;// 是否为注册时系统生成的初始密码

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	public void setAccountPwd(String accountPwd) {
		this.accountPwd = accountPwd;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public boolean isInitalPwd() {
		return initalPwd;
	}

	public void setInitalPwd(boolean initalPwd) {
		this.initalPwd = initalPwd;
	}

	/**
	 * The logged-in account. memberType lists the services held, comma separated, by the keys of
	 * PaymentAmount.ServiceTime: "reply", "vip", "diamond" (e.g. "vip,reply").
	 */
	public static class Data implements Serializable {
		/**
		 * Fixed at 1 so stored copies still read back after fields are added; changing a field's
		 * type breaks reading older stored copies.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Compare these with the int gender field; any other value, including 0 when the response
		 * omits gender, matches neither constant.
		 */
		public static final int GENDER_MALE = 1;
		public static final int GENDER_FEMALE = 2;

		private String userId;
		private String nickname;
		private int gender;
		private int age;
		private String workCity;
		private int photoCount;
		private int goldAmount;// 元点
		private String memberType;
		private String password;
		private boolean first;// QQ 第一次登录
		/**
		 * The only Data field besides the profile fields with a setter, so the session id can be
		 * replaced without a fresh login result.
		 */
		private String s;// session id
		private String code;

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

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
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

		public int getGoldAmount() {
			return goldAmount;
		}

		public void setGoldAmount(int goldAmount) {
			this.goldAmount = goldAmount;
		}

		public String getMemberType() {
			return memberType;
		}

		public void setMemberType(String memberType) {
			this.memberType = memberType;
		}

		/**
		 * Each of the three checks delegates to hasService with a fixed key, so adding a service
		 * means a new key here and a matching entry in memberType.
		 */
		public boolean isReplyMember() {
			return hasService("reply");
		}

		public boolean isVipMember() {
			return hasService("vip");
		}

		public boolean isDiamondMember() {
			return hasService("diamond");
		}

		/**
		 * Splits memberType on commas, trims each part and needs an exact match: "vip, reply"
		 * gives "vip" and " reply", and the trimmed "reply" makes isReplyMember true, while "vipx"
		 * never matches "vip".
		 */
		private boolean hasService(String service) {
			// A null memberType means no services; an empty string also yields false, since its
			// single empty part matches no key.
			if (memberType == null) {
				return false;
			}
			for (String s : memberType.split(",")) {
				if (service.equals(s.trim())) {
					return true;
				}
			}
			return false;
		}

		public String getPassword() {
			return password;
		}

		public boolean isFirst() {
			return first;
		}

		public String getS() {
			return s;
		}

		public void setS(String s) {
			this.s = s;
		}

		public String getCode() {
			return code;
		}
	}
}
