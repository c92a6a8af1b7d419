package com.fentetix.task.bean;

/**
 * Result of asking to recover a password.
 */
public class PasswordRecoverBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int forward;// 1 已发邮件 2 发了手机验证码

		public int getForward() {
			return forward;
		}
	}
}
