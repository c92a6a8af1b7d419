package com.fentetix.standin;

import com.fentetix.task.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): recommendations, follows, visits, banners and ads (the recommend and Me tabs).
 */
public class RecommendRoutes {

	private static final int PAGE_SIZE = 10;

	/** Who follows whom: follower's userId -> followed userIds, each with the time followed. */
	public final Map<String, Map<String, Long>> follows = new HashMap<String, Map<String, Long>>();
	/** Who viewed whom: viewed userId -> viewers' userIds, each with the time of the last view. */
	public final Map<String, Map<String, Long>> visits = new HashMap<String, Map<String, Long>>();
	/** Follows and visits a user has not yet listed (user/visit-attention-msg.do): userId -> count. */
	public final Map<String, Integer> newFollowers = new HashMap<String, Integer>();
	public final Map<String, Integer> newVisitors = new HashMap<String, Integer>();
	/** The sale banner (activity/activity-tip.do), keys as ActivityTipBean's fields: empty while no sale runs. */
	public final Map<String, Object> saleTip = new LinkedHashMap<String, Object>();
	/** The game ad (game/show-guanggao.do), keys as GameAdShowableBean.Data's fields: no game by default. */
	public final Map<String, Object> gameAd = new LinkedHashMap<String, Object>();

	private final StandInServer server;
	private long lastTime;

	RecommendRoutes(final StandInServer server) {
		this.server = server;
		gameAd.put("showGame", 0);
		// People of the other gender, a page at a time
		server.route("recommend/index.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Account a : server.accounts.values()) {
					if (a.data.getGender() != call.account.data.getGender()) {
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("userId", a.userId);
						m.put("nickname", a.data.getNickname());
						m.put("avatar", avatar(a));
						m.put("isVipUser", a.data.isVipMember() ? 1 : 0);
						m.put("isAttention", isFollowing(call.account.userId, a.userId) ? 1 : 0);
						all.add(m);
					}
				}
				Map<String, Object> reply = page(all, call, false);
				reply.put("pageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
				return reply;
			}
		});
		server.route("activity/activity-tip.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (saleTip.isEmpty()) {
					return StandInServer.reply(BaseBean.STATUS_EMPTY, "", null);
				}
				Map<String, Object> reply = StandInServer.reply(1, "", null);
				reply.putAll(saleTip);
				return reply;
			}
		});
		server.route("game/show-guanggao.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return StandInServer.reply(1, "", gameAd);
			}
		});
		server.route("user/attention-add.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Object refused = refuse(call);
				if (refused != null) {
					return refused;
				}
				String userId = call.params.get("userId");
				if (isFollowing(call.account.userId, userId)) {
					return StandInServer.reply(-1, "已经关注过TA了", null);
				}
				follow(call.account.userId, userId);
				return StandInServer.reply(1, "关注成功", null);
			}
		});
		server.route("user/attention-delete.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Object refused = refuse(call);
				if (refused != null) {
					return refused;
				}
				if (!isFollowing(call.account.userId, call.params.get("userId"))) {
					return StandInServer.reply(-1, "还没有关注TA", null);
				}
				follows.get(call.account.userId).remove(call.params.get("userId"));
				return StandInServer.reply(1, "已取消关注", null);
			}
		});
		server.route("user/attention-list.do", attentionList(false));
		server.route("user/attention-list-new.do", attentionList(true));
		server.route("user/attention-me-list.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				newFollowers.remove(call.account.userId);
				Map<String, Long> followers = new HashMap<String, Long>();
				for (Map.Entry<String, Map<String, Long>> e : follows.entrySet()) {
					if (e.getValue().containsKey(call.account.userId)) {
						followers.put(e.getKey(), e.getValue().get(call.account.userId));
					}
				}
				return page(items(followers, "time"), call, true);
			}
		});
		server.route("user/visit-me-list.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				newVisitors.remove(call.account.userId);
				return page(items(visits.get(call.account.userId), "time"), call, true);
			}
		});
		server.route("user/visit-attention-msg.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("visitCount", count(newVisitors, call.account.userId));
				data.put("attentionCount", count(newFollowers, call.account.userId));
				return StandInServer.reply(1, "", data);
			}
		});
	}

	/** Whom the caller follows; the contacts list (numbers) shows age and height as numbers. */
	private StandInServer.Route attentionList(final boolean numbers) {
		return new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				List<Map<String, Object>> all = items(follows.get(call.account.userId), "attentionTime");
				for (int i = 0; numbers && i < all.size(); i++) {
					if (!all.get(i).containsKey("age")) {
						all.get(i).put("age", "0");
					}
					if (!all.get(i).containsKey("height")) {
						all.get(i).put("height", "0");
					}
				}
				return page(all, call, false);
			}
		};
	}

	/** viewerId has opened viewedId's profile. */
	public void recordVisit(String viewerId, String viewedId) {
		if (viewerId.equals(viewedId)) {
			return;
		}
		Map<String, Long> viewers = visits.get(viewedId);
		if (viewers == null) {
			viewers = new HashMap<String, Long>();
			visits.put(viewedId, viewers);
		}
		viewers.put(viewerId, now());
		newVisitors.put(viewedId, count(newVisitors, viewedId) + 1);
	}

	public void follow(String followerId, String userId) {
		Map<String, Long> followed = follows.get(followerId);
		if (followed == null) {
			followed = new HashMap<String, Long>();
			follows.put(followerId, followed);
		}
		followed.put(userId, now());
		newFollowers.put(userId, count(newFollowers, userId) + 1);
	}

	public boolean isFollowing(String followerId, String userId) {
		return follows.containsKey(followerId) && follows.get(followerId).containsKey(userId);
	}

	/** A follow or unfollow needs a login and another account the server holds. */
	private Object refuse(StandInServer.Call call) {
		if (call.account == null) {
			return StandInServer.reply(-1, "请重新登录", null);
		}
		String userId = call.params.get("userId");
		if (!server.accounts.containsKey(userId)) {
			return StandInServer.reply(-1, "该用户不存在", null);
		}
		if (call.account.userId.equals(userId)) {
			return StandInServer.reply(-1, "不能关注自己", null);
		}
		return null;
	}

	/** The time of a follow or visit, later than all before it, so that lists order by it. */
	private long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	/** No photo store here: every account shows the default avatar of its gender. */
	private static String avatar(Account a) {
		return "images/default_avatar_" + a.data.getGender() + ".png";
	}

	private static int count(Map<String, Integer> counts, String userId) {
		Integer n = counts.get(userId);
		return n == null ? 0 : n;
	}

	/** List rows of the accounts in userIds, newest first, with their times under timeKey. */
	private List<Map<String, Object>> items(Map<String, Long> userIds, String timeKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (userIds == null) {
			return list;
		}
		List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(userIds.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
			@Override
			public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
				return b.getValue().compareTo(a.getValue());
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Map.Entry<String, Long> e : entries) {
			Account a = server.accounts.get(e.getKey());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", a.userId);
			m.put("nickname", a.data.getNickname());
			m.put("avatar", avatar(a));
			m.put("gender", a.data.getGender() == 1 ? "男" : "女");
			if (a.data.getAge() > 0) {
				m.put("age", String.valueOf(a.data.getAge()));
			}
			if (server.profile.fieldsOf(a.userId).get("height") != null) {
				m.put("height", server.profile.fieldsOf(a.userId).get("height"));
			}
			m.put("workCity", a.data.getWorkCity());
			m.put("photoCount", a.data.getPhotoCount());
			m.put("isVipUser", a.data.isVipMember() ? 1 : 0);
			m.put("isDiamondUser", a.data.isDiamondMember() ? 1 : 0);
			m.put(timeKey, format.format(new Date(e.getValue())));
			list.add(m);
		}
		return list;
	}

	/**
	 * The page pageIndex (from 1) of all: end-page status on the last page, empty status with no
	 * rows. inData puts the rows in data{list, rowCount}, else data is the rows.
	 */
	private static Map<String, Object> page(List<Map<String, Object>> all, StandInServer.Call call, boolean inData) {
		String index = call.params.get("pageIndex");
		int from = (index == null ? 0 : Integer.parseInt(index) - 1) * PAGE_SIZE;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
				all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
		int status = all.isEmpty() ? BaseBean.STATUS_EMPTY
				: from + PAGE_SIZE >= all.size() ? BaseBean.STATUS_END_PAGE : 1;
		if (!inData) {
			return StandInServer.reply(status, "", all.isEmpty() ? null : rows);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", rows);
		data.put("rowCount", all.size());
		return StandInServer.reply(status, "", data);
	}
}
