/*
 * Registers its goddess-task routes on the given server from the constructor; each route then
 * reads and changes the public maps and lists held here. Ranks are not stored: each leaderboard or
 * prize request sorts every user by the charm in the week's Monday-to-Sunday range, highest first
 * and tied users by userId. Prize eligibility and the one-claim check both use last week's ranking
 * and claims.
 */
package com.fentetix.standin;

import com.fentetix.task.bean.NsReceivePrizeBean;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (see StandInServer): the goddess tasks, ranking and prizes. A
 * check-in is recorded per day and earns charm; the weekly ranking is computed from the charm
 * held; last week's top ten may each claim one prize of their rank, once.
 */
public class NsRoutes {

	public static final int DAKA_SCORE = 10;
	public static final int DAY_MAX = 100;

	/** A prize claimed: for the week it was won in, sent to the mobile given. */
	public static class Claim {
		public String userId;
		public LocalDate week;
		public String prizeId;
		public String mobile;
	}

	/** Charm earned by day: userId -> day -> points. A check-in day holds at least DAKA_SCORE. */
	public final Map<String, TreeMap<LocalDate, Integer>> charm = new HashMap<String, TreeMap<LocalDate, Integer>>();
	/** Check-in days by userId. */
	public final Map<String, List<LocalDate>> daka = new HashMap<String, List<LocalDate>>();
	public final List<Claim> claims = new ArrayList<Claim>();
	/** Ten prizes: three for the first, three for the second, three for the third, one for 4th-10th. */
	public final List<NsReceivePrizeBean.PrizeIconItem> prizes = new ArrayList<NsReceivePrizeBean.PrizeIconItem>();
	/** The banner of the task page, newest first. */
	public final List<String> notices = new ArrayList<String>();
	/** The day each account last shot its cupid arrow (email/send-cupid-arrow.do). */
	public final Map<String, LocalDate> cupidArrows = new HashMap<String, LocalDate>();
	private final StandInServer server;

	NsRoutes(final StandInServer server) {
		this.server = server;
		// No prize pictures can be had here: each icon is a plain grey square
		StandInServer.Route icon = new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) throws Exception {
				BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
				Graphics g = image.getGraphics();
				g.setColor(Color.LIGHT_GRAY);
				g.fillRect(0, 0, 60, 60);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return png.toByteArray();
			}
		};
		for (int i = 1; i <= 10; i++) {
			NsReceivePrizeBean.PrizeIconItem prize = new NsReceivePrizeBean.PrizeIconItem();
			prize.setPrizeId(String.valueOf(i));
			prize.setIcoUrl("ns/prize" + i + ".png");
			prizes.add(prize);
			server.route(prize.getIcoUrl(), icon);
		}
		notices.add("每天打卡可得" + DAKA_SCORE + "魅力值，每周魅力榜前十名有奖品");
		server.route("app/nvshen/charm-index.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				LocalDate today = LocalDate.now();
				int score = score(me.userId, today, today);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("isDaka", days(me.userId).contains(today) ? 1 : 0);
				data.put("dayOfContinuation", streak(me.userId));
				data.put("progressValue1", score);
				data.put("progressValue2", Math.max(0, DAY_MAX - score));
				data.put("description", "每天打卡得" + DAKA_SCORE + "魅力值，每天最多可得" + DAY_MAX + "魅力值");
				data.put("dakaTip", "已连续打卡" + streak(me.userId) + "天");
				data.put("isCupidArrow", today.equals(cupidArrows.get(me.userId)) ? 1 : 0);
				// the automatic arrow (the automatic say-hi setting) shoots by itself: no one to pick
				List<Map<String, Object>> cupids = new ArrayList<Map<String, Object>>();
				for (Account a : StandInServer.slice(server.others(me), 0, server.setting.status(me.userId, null) == 1 ? 0 : 3)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("userId", a.userId);
					item.put("avatar", server.profile.shownAvatar(a));
					cupids.add(item);
				}
				data.put("cupidList", cupids);
				data.put("noticeList", notices);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("app/nvshen/daka.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				LocalDate today = LocalDate.now();
				if (days(me.userId).contains(today)) {
					return StandInServer.reply(-1, "今天已经打过卡了", null);
				}
				days(me.userId).add(today);
				addCharm(me.userId, today, DAKA_SCORE);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("tip", "获得" + DAKA_SCORE + "魅力值，明天继续哦");
				data.put("dakaTip", "已连续打卡" + streak(me.userId) + "天");
				data.put("score", DAKA_SCORE);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("app/nvshen/leaderboard-index.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				LocalDate week = monday(LocalDate.now());
				List<String> ranking = ranking(week);
				int lastRank = lastRank(me.userId);
				List<Map<String, Object>> top10 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < Math.min(10, ranking.size()); i++) {
					Account a = server.accounts.get(ranking.get(i));
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("rank", i + 1);
					item.put("userId", a.userId);
					item.put("nickname", a.data.getNickname());
					item.put("avatar", server.profile.shownAvatar(a));
					item.put("age", a.data.getAge());
					item.put("score", score(a.userId, week, week.plusDays(6)));
					item.put("prizeIcon", prizesOf(i + 1).get(0).getIcoUrl());
					top10.add(item);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("rankOfTswk", ranking.indexOf(me.userId) + 1);
				data.put("rankOfLswk", lastRank);
				data.put("nickname", me.data.getNickname());
				data.put("avatar", server.profile.shownAvatar(me));
				data.put("scoreTotal", score(me.userId, LocalDate.MIN, LocalDate.MAX));
				data.put("scoreTswk", score(me.userId, week, week.plusDays(6)));
				data.put("prizeBtn", lastRank < 1 || lastRank > 10 ? 0 : claim(me.userId) != null ? 2 : 1);
				data.put("top10", top10);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("app/nvshen/receive-init.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				LocalDate week = lastWeek();
				int rank = lastRank(me.userId);
				if (rank < 1 || rank > 10) {
					return StandInServer.reply(-1, "上周没有进入魅力榜前十名", null);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("mobile", me.mobile);
				data.put("rank", rank);
				data.put("score", score(me.userId, week, week.plusDays(6)));
				data.put("prizeList", prizesOf(rank));
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("app/nvshen/receive-prize.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				LocalDate week = lastWeek();
				int rank = lastRank(me.userId);
				if (rank < 1 || rank > 10) {
					return StandInServer.reply(-1, "上周没有进入魅力榜前十名", null);
				}
				if (claim(me.userId) != null) {
					return StandInServer.reply(-1, "奖品已经领取过了", null);
				}
				if (me.mobile == null) {
					return StandInServer.reply(-1, "请先认证手机号码", null);
				}
				for (NsReceivePrizeBean.PrizeIconItem prize : prizesOf(rank)) {
					if (prize.getPrizeId().equals(p.get("prizeId"))) {
						Claim c = new Claim();
						c.userId = me.userId;
						c.week = week;
						c.prizeId = prize.getPrizeId();
						c.mobile = me.mobile;
						claims.add(c);
						notices.add(0, me.data.getNickname() + "领取了上周魅力榜第" + rank + "名的奖品");
						return StandInServer.reply(1, "", null);
					}
				}
				return StandInServer.reply(-1, "请选择奖品", null);
			}
		});
		server.route("app/nvshen/prize-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("four2tenTip", "第四至十名奖品（每人一份）");
				data.put("prizeList", prizes);
				return StandInServer.reply(1, "", data);
			}
		});
	}

	public void addCharm(String userId, LocalDate day, int points) {
		StandInServer.add(StandInServer.ensure(charm, userId, new TreeMap<LocalDate, Integer>()), day, points);
	}

	private List<LocalDate> days(String userId) {
		return StandInServer.ensure(daka, userId, new ArrayList<LocalDate>());
	}

	/** Days checked in on end to end, up to today, or up to yesterday when today is still open. */
	private int streak(String userId) {
		LocalDate day = LocalDate.now();
		if (!days(userId).contains(day)) {
			day = day.minusDays(1);
		}
		int n = 0;
		while (days(userId).contains(day.minusDays(n))) {
			n++;
		}
		return n;
	}

	int score(String userId, LocalDate from, LocalDate to) {
		int sum = 0;
		if (charm.containsKey(userId)) {
			for (int points : charm.get(userId).subMap(from, true, to, true).values()) {
				sum += points;
			}
		}
		return sum;
	}

	/** Who earned charm in the week from monday, most first. */
	private List<String> ranking(final LocalDate monday) {
		List<String> ranking = new ArrayList<String>();
		for (String userId : charm.keySet()) {
			if (score(userId, monday, monday.plusDays(6)) > 0) {
				ranking.add(userId);
			}
		}
		Collections.sort(ranking, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int d = score(b, monday, monday.plusDays(6)) - score(a, monday, monday.plusDays(6));
				return d != 0 ? d : a.compareTo(b);
			}
		});
		return ranking;
	}

	private List<NsReceivePrizeBean.PrizeIconItem> prizesOf(int rank) {
		return rank <= 3 ? prizes.subList(rank * 3 - 3, rank * 3) : prizes.subList(9, 10);
	}

	/** The claim of last week's prize. */
	private Claim claim(String userId) {
		for (Claim c : claims) {
			if (c.userId.equals(userId) && c.week.equals(lastWeek())) {
				return c;
			}
		}
		return null;
	}

	static LocalDate monday(LocalDate day) {
		return day.with(DayOfWeek.MONDAY);
	}

	private static LocalDate lastWeek() {
		return monday(LocalDate.now()).minusWeeks(1);
	}

	/** The rank in last week's ranking, 0 outside it. */
	private int lastRank(String userId) {
		return ranking(lastWeek()).indexOf(userId) + 1;
	}
}
