package com.fentetix.task.bean;

/**
 * A user setting switch (user/get-usersetting.do).
 */
public class AutoSayHiBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int status;// 1 开启 0 关闭

		public int getStatus() {
			return status;
		}
	}
}
