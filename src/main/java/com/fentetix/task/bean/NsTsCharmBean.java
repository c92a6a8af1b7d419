package com.fentetix.task.bean;

public class NsTsCharmBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String scoreTswk;// 本周魅力值

		public String getScoreTswk() {
			return scoreTswk;
		}

		public void setScoreTswk(String scoreTswk) {
			this.scoreTswk = scoreTswk;
		}
	}
}
