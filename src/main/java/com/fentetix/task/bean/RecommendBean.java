/*
 * Holds one page of recommended members and the total page count. Recommended entries compare
 * equal by userId alone. This lets a list or set built from several pages find or drop repeats of
 * the same member.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

/**
 * Recommended members, one page (recommend/index.do).
 */
public class RecommendBean extends BaseBean {
	private int pageCount;
	private ArrayList<Recommended> data;

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<Recommended> getData() {
		return data;
	}

	public static class Recommended {
		private String userId;
		private String nickname;
		private String avatar;
		private int isVipUser;
		private int isAttention;// 1 已关注
		/**
		 * The field name starts with a capital letter, and Gson matches field names as written, so
		 * the JSON key must use that same spelling.
		 */
		private SearchBean.Location LocationInfo;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public int getIsVipUser() {
			return isVipUser;
		}

		public int getIsAttention() {
			return isAttention;
		}

		public void setIsAttention(int isAttention) {
			this.isAttention = isAttention;
		}

		public SearchBean.Location getLocationInfo() {
			return LocationInfo;
		}

		/**
		 * Entries are the same member when userId matches.
		 */
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (!(object instanceof Recommended)) {
				return false;
			}
			String id = ((Recommended) object).userId;
			// Two entries that both have a null userId count as equal, which agrees with hashCode
			// giving 0 for a null id.
			return userId == null ? id == null : userId.equals(id);
		}

		@Override
		public int hashCode() {
			return userId == null ? 0 : userId.hashCode();
		}
	}
}
