/*
 * Holds only this week's charm score, as a string under data.
 */
package com.fentetix.task.bean;

public class NsTsCharmBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String scoreTswk;// 本周魅力值

		public String getScoreTswk() {
			return scoreTswk;
		}
	}
}
