package com.fentetix.standin;

import com.fentetix.task.bean.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
		server.route("recommend/index.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Account a : server.others(me)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("userId", a.userId);
					m.put("nickname", a.data.getNickname());
					m.put("avatar", server.profile.shownAvatar(a));
					m.put("isVipUser", a.data.isVipMember() ? 1 : 0);
					m.put("isAttention", isFollowing(me.userId, a.userId) ? 1 : 0);
					all.add(m);
				}
				Map<String, Object> reply = page(all, p, false);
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
		server.route("user/attention-add.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				String userId = p.get("userId");
				Object refused = refuse(me, userId);
				if (refused != null) {
					return refused;
				}
				if (isFollowing(me.userId, userId)) {
					return StandInServer.reply(-1, "已经关注过TA了", null);
				}
				follow(me.userId, userId);
				return StandInServer.reply(1, "关注成功", null);
			}
		});
		server.route("user/attention-delete.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Object refused = refuse(me, p.get("userId"));
				if (refused != null) {
					return refused;
				}
				if (!isFollowing(me.userId, p.get("userId"))) {
					return StandInServer.reply(-1, "还没有关注TA", null);
				}
				follows.get(me.userId).remove(p.get("userId"));
				return StandInServer.reply(1, "已取消关注", null);
			}
		});
		server.route("user/attention-list.do", attentionList(false));
		server.route("user/attention-list-new.do", attentionList(true));
		server.route("user/attention-me-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				newFollowers.remove(me.userId);
				Map<String, Long> followers = new HashMap<String, Long>();
				for (Map.Entry<String, Map<String, Long>> e : follows.entrySet()) {
					if (e.getValue().containsKey(me.userId)) {
						followers.put(e.getKey(), e.getValue().get(me.userId));
					}
				}
				return page(items(followers, "time"), p, true);
			}
		});
		server.route("user/visit-me-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				newVisitors.remove(me.userId);
				return page(items(visits.get(me.userId), "time"), p, true);
			}
		});
		server.route("user/visit-attention-msg.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("visitCount", StandInServer.count(newVisitors, me.userId));
				data.put("attentionCount", StandInServer.count(newFollowers, me.userId));
				return StandInServer.reply(1, "", data);
			}
		});
	}

	/** Whom the caller follows; the contacts list (numbers) shows age and height as numbers, and whether mail from them is unread. */
	private StandInServer.Route attentionList(final boolean numbers) {
		return new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Map<String, Object>> all = items(follows.get(me.userId), "attentionTime");
				for (int i = 0; numbers && i < all.size(); i++) {
					all.get(i).put("hasNotReadEmail", server.mail.unreadFrom((String) all.get(i).get("userId"), me.userId) > 0);
					if (!all.get(i).containsKey("age")) {
						all.get(i).put("age", "0");
					}
					if (!all.get(i).containsKey("height")) {
						all.get(i).put("height", "0");
					}
				}
				return page(all, p, false);
			}
		};
	}

	/** viewerId has opened viewedId's profile. */
	public void recordVisit(String viewerId, String viewedId) {
		if (viewerId.equals(viewedId)) {
			return;
		}
		StandInServer.ensure(visits, viewedId, new HashMap<String, Long>()).put(viewerId, now());
		StandInServer.add(newVisitors, viewedId, 1);
	}

	public void follow(String followerId, String userId) {
		StandInServer.ensure(follows, followerId, new HashMap<String, Long>()).put(userId, now());
		StandInServer.add(newFollowers, userId, 1);
	}

	public boolean isFollowing(String followerId, String userId) {
		return follows.containsKey(followerId) && follows.get(followerId).containsKey(userId);
	}

	/** A follow or unfollow needs another account the server holds. */
	private Object refuse(Account me, String userId) {
		if (!server.accounts.containsKey(userId)) {
			return StandInServer.reply(-1, "该用户不存在", null);
		}
		if (me.userId.equals(userId)) {
			return StandInServer.reply(-1, "不能关注自己", null);
		}
		return null;
	}

	/** The time of a follow or visit, later than all before it, so that lists order by it. */
	private long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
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
		for (Map.Entry<String, Long> e : entries) {
			Account a = server.accounts.get(e.getKey());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", a.userId);
			m.put("nickname", a.data.getNickname());
			m.put("avatar", server.profile.shownAvatar(a));
			m.put("gender", StandInServer.gender(a));
			if (a.data.getAge() > 0) {
				m.put("age", String.valueOf(a.data.getAge()));
			}
			if (server.profile.fieldsOf(a.userId).get("height") != null) {
				m.put("height", server.profile.fieldsOf(a.userId).get("height"));
			}
			m.put("workCity", StandInServer.cityName(a));
			m.put("photoCount", server.profile.photosOf(a.userId).size());
			m.put("isVipUser", a.data.isVipMember() ? 1 : 0);
			m.put("isDiamondUser", a.data.isDiamondMember() ? 1 : 0);
			// the follows list and the visitors list read verifiedMobile, the followers list isVerifyMobile
			m.put("verifiedMobile", a.mobile != null ? 1 : 0);
			m.put("isVerifyMobile", a.mobile != null ? 1 : 0);
			m.put(timeKey, StandInServer.time(e.getValue()));
			list.add(m);
		}
		return list;
	}

	/**
	 * The page pageIndex (from 1) of all: end-page status on the last page, empty status with no
	 * rows. inData puts the rows in data{list, rowCount}, else data is the rows.
	 */
	private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p, boolean inData) {
		String index = p.get("pageIndex");
		int from = (index == null ? 0 : Integer.parseInt(index) - 1) * PAGE_SIZE;
		List<Map<String, Object>> rows = StandInServer.slice(all, from, PAGE_SIZE);
		int status = all.isEmpty() ? BaseBean.STATUS_EMPTY : StandInServer.pageStatus(all, from, PAGE_SIZE);
		if (!inData) {
			return StandInServer.reply(status, "", all.isEmpty() ? null : rows);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", rows);
		data.put("rowCount", all.size());
		return StandInServer.reply(status, "", data);
	}
}
