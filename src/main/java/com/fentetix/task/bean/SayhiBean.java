package com.fentetix.task.bean;

/**
 * Result of a say-hi from the inbox footer.
 */
public class SayhiBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String objMemberId;
		private int hasSayHi;// 1 已打过招呼

		public String getObjMemberId() {
			return objMemberId;
		}

		public int getHasSayHi() {
			return hasSayHi;
		}
	}
}
