/*
 * Returns the check-in messages and the score the check-in earned, all under data with only
 * getters.
 */
package com.fentetix.task.bean;

/**
 * Result of the daily check-in (/app/nvshen/daka.do).
 */
public class NsDakaBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String tip;
		private String dakaTip;
		private int score;// 打卡得到的魅力值

		public String getTip() {
			return tip;
		}

		public String getDakaTip() {
			return dakaTip;
		}

		public int getScore() {
			return score;
		}
	}
}
