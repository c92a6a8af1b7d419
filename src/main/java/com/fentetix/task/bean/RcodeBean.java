package com.fentetix.task.bean;

/**
 * Registration code and session, fetched before a register form is sent.
 */
public class RcodeBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String s;// session id
		private String code;// 注册码

		public String getS() {
			return s;
		}

		public void setS(String s) {
			this.s = s;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
