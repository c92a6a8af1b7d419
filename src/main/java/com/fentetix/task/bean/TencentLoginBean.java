package com.fentetix.task.bean;

/**
 * The JSON the QQ sign-in returns.
 */
public class TencentLoginBean {
	private int ret;// 0 成功
	private String openid;
	private String access_token;

	public int getRet() {
		return ret;
	}

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}
}
