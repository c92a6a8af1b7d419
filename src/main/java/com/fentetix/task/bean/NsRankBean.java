/*
 * Holds my ranks for this week and last week, my scores, the state of my prize button, and the top
 * list as PrizeItem rows. The button state decides whether the claim flow in NsReceivePrizeBean
 * applies.
 */
package com.fentetix.task.bean;

import java.util.List;

/**
 * Goddess leaderboard (/app/nvshen/leaderboard-index.do).
 */
public class NsRankBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int rankOfTswk;// 本周排名
		private int rankOfLswk;// 上周排名
		private String nickname;
		private String avatar;
		private int scoreTotal;
		private int scoreTswk;
		/**
		 * Only 1 allows a claim; 0, 2 and 3 show the button in its other states.
		 */
		private int prizeBtn;// 0 未到 1 可领取 2 已领取 3 过期
		/**
		 * A List, not an ArrayList as in other beans, so code expecting ArrayList must convert it.
		 */
		private List<PrizeItem> top10;

		public int getRankOfTswk() {
			return rankOfTswk;
		}

		public int getRankOfLswk() {
			return rankOfLswk;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getScoreTotal() {
			return scoreTotal;
		}

		public int getScoreTswk() {
			return scoreTswk;
		}

		public int getPrizeBtn() {
			return prizeBtn;
		}

		public List<PrizeItem> getTop10() {
			return top10;
		}
	}

	/**
	 * One leaderboard row; rank is carried by the server rather than taken from the list index.
	 */
	public static class PrizeItem {
		private int rank;
		private String userId;
		private String nickname;
		private int age;
		private int score;
		private String avatar;
		private String prizeIcon;

		public int getRank() {
			return rank;
		}

		public String getUserId() {
			return userId;
		}

		public String getNickname() {
			return nickname;
		}

		public int getAge() {
			return age;
		}

		public int getScore() {
			return score;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getPrizeIcon() {
			return prizeIcon;
		}
	}
}
