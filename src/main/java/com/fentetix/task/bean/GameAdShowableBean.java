/*
 * Holds the switch and urls for the game banner; the banner is shown only when showGame is 1, and
 * the urls matter only then.
 */
package com.fentetix.task.bean;

/**
 * Game banner switch and its urls.
 */
public class GameAdShowableBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int showGame;// 1 显示
		private String gameUrl;
		private String adUrl;

		public int getShowGame() {
			return showGame;
		}

		public String getGameUrl() {
			return gameUrl;
		}

		public String getAdUrl() {
			return adUrl;
		}
	}
}
