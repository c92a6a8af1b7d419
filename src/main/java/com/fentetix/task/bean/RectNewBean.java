/*
 * Holds one page of recommended members, each with id, avatar and an int flag, plus whether this
 * page is the last. A caller can use that flag to stop asking for further pages.
 */
package com.fentetix.task.bean;

import java.util.List;

/**
 * Recommended members for the cupid arrow (recommend/home-recommend.do).
 */
public class RectNewBean extends BaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private boolean lastPage;
		private List<Item> list;

		public boolean isLastPage() {
			return lastPage;
		}

		public List<Item> getList() {
			return list;
		}
	}

	public static class Item {
		private String userId;
		private String avatar;
		private int isQuality;// 1 已发过丘比特之箭

		public String getUserId() {
			return userId;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getIsQuality() {
			return isQuality;
		}
	}
}
