package com.fentetix.standin;

import com.fentetix.task.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server (see StandInServer): paper-crane letters. A letter written is
 * thrown into the sea; a shake draws one that an account of the other gender threw, and the
 * drawer holds it until tearing it up throws it back. Replying opens a conversation with its
 * writer, which shows in both crane mailboxes.
 */
public class CraneRoutes {

	/** Shakes a day: for everyone, and for reply members. */
	public static final int FREE_SHAKES = 5;
	public static final int MEMBER_SHAKES = 20;
	public static final int WRITES_A_DAY = 3;
	static final int PAGE_SIZE = 20;

	public static class Crane {
		public String craneId;
		public String userId;
		public String content;
		public String workCityCode;
		public String sendTime;
		/** Who drew it and holds it; null while it is in the sea. */
		public String holder;
		/** Who tore it up: they never draw it again. */
		public final Set<String> thrownBy = new HashSet<String>();
	}

	public static class Record {
		public String from;
		public String to;
		public String content;
		public String sendTime;
		public boolean read;
	}

	/** A conversation about one crane between its writer and the one who drew it. */
	public static class Talk {
		public Crane crane;
		public String drawer;
		public final List<Record> records = new ArrayList<Record>();
		/** Who cleared it from their mailbox, until a new letter comes to them. */
		public final Set<String> clearedBy = new HashSet<String>();

		String other(String userId) {
			return userId.equals(drawer) ? crane.userId : drawer;
		}

		/** Whether userId replied: the letter itself, the first record, doesn't count. */
		boolean sentBy(String userId) {
			for (Record r : records.subList(1, records.size())) {
				if (r.from.equals(userId)) {
					return true;
				}
			}
			return false;
		}

		public int unread(String userId) {
			int n = 0;
			for (Record r : records) {
				if (r.to.equals(userId) && !r.read) {
					n++;
				}
			}
			return n;
		}
	}

	public final List<Crane> cranes = new ArrayList<Crane>();
	public final List<Talk> talks = new ArrayList<Talk>();
	/** Reports: craneId, reason and who reported. */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** Shakes and letters of a day, by day(userId). */
	public final Map<String, Integer> shaken = new HashMap<String, Integer>();
	public final Map<String, Integer> written = new HashMap<String, Integer>();
	private final StandInServer server;
	private int nextCraneId = 1;

	CraneRoutes(final StandInServer server) {
		this.server = server;
		server.route("crane/to-shake.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return StandInServer.reply(1, "", counts(me));
			}
		});
		server.route("crane/shake.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				Crane found = null;
				boolean any = false;
				if (shakesLeft(me) <= 0) {
					data.put("actionType", 4);
				} else {
					for (Crane c : cranes) {
						if (!c.userId.equals(me.userId) && c.holder == null) {
							any = true;
							if (found == null && !c.thrownBy.contains(me.userId)
									&& server.accounts.get(c.userId).data.getGender() != me.data.getGender()) {
								found = c;
							}
						}
					}
					data.put("actionType", found != null ? 2 : any ? 3 : 1);
				}
				if (found != null) {
					found.holder = me.userId;
					StandInServer.add(shaken, day(me.userId), 1);
					Map<String, Object> crane = new LinkedHashMap<String, Object>();
					crane.put("craneId", found.craneId);
					crane.put("userId", found.userId);
					crane.put("content", found.content);
					crane.put("workCityCode", found.workCityCode);
					data.put("crane", crane);
					Map<String, Object> user = new LinkedHashMap<String, Object>();
					user.put("nickname", server.accounts.get(found.userId).data.getNickname());
					user.put("avatar", server.profile.shownAvatar(server.accounts.get(found.userId)));
					user.put("unlock", 0);
					data.put("objUserInfo", user);
				}
				data.put("receiveShake", counts(me));
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("crane/crane-throw.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Crane c = crane(p.get("craneId"));
				if (c == null || !me.userId.equals(c.holder)) {
					return StandInServer.reply(-1, "这只纸鹤不在你手里", null);
				}
				c.holder = null;
				c.thrownBy.add(me.userId);
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("crane/crane-report.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				if (crane(p.get("craneId")) == null) {
					return StandInServer.reply(-1, "纸鹤不存在", null);
				}
				Map<String, String> report = new LinkedHashMap<String, String>(p);
				report.put("userId", me.userId);
				reports.add(report);
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("crane/to-write.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return canWrite(me);
			}
		});
		server.route("crane/write.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Object> check = canWrite(me);
				if (!check.get("status").equals(1)) {
					return check;
				}
				if (StandInServer.isEmpty(p.get("content"))) {
					return StandInServer.reply(-1, "输入内容不能为空", null);
				}
				write(me, p.get("content").trim());
				return StandInServer.reply(1, "", null);
			}
		});
		// "How others wrote it": the letters thrown, each with how many who drew it replied
		server.route("crane/crane-templist.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Crane c : cranes) {
					int replied = 0;
					for (Talk t : talks) {
						replied += t.crane == c && t.sentBy(t.drawer) ? 1 : 0;
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("amount", replied);
					row.put("content", c.content);
					list.add(row);
				}
				return StandInServer.reply(1, "", list);
			}
		});
		server.route("crane/receive-crane-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Talk t : talks) {
					if (inMailbox(t, me.userId)) {
						rows.add(0, row(me, t));
					}
				}
				// startIndex carries a page number; a reload sends 0, the first page too
				int from = (Math.max(1, Integer.parseInt(p.get("startIndex"))) - 1) * PAGE_SIZE;
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("personList", StandInServer.slice(rows, from, PAGE_SIZE));
				// An empty mailbox is a last page too, so the screen shows its empty note
				return StandInServer.reply(StandInServer.pageStatus(rows, from, PAGE_SIZE), "", data);
			}
		});
		server.route("crane/read-all.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				for (Talk t : talks) {
					read(t, me.userId);
				}
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("crane/clear-all.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				for (Talk t : talks) {
					if (t.drawer.equals(me.userId) || t.crane.userId.equals(me.userId)) {
						read(t, me.userId);
						t.clearedBy.add(me.userId);
					}
				}
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("crane/to-reply.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Talk t = talk(me, p);
				if (t == null) {
					return StandInServer.reply(-1, "纸鹤已经飞走了", null);
				}
				read(t, me.userId);
				Account other = server.accounts.get(t.other(me.userId));
				Map<String, Object> user = new LinkedHashMap<String, Object>();
				user.put("objMemberId", other.userId);
				user.put("objNickname", other.data.getNickname());
				user.put("objAvatar", server.profile.shownAvatar(other));
				user.put("avatar", server.profile.shownAvatar(me));
				user.put("unlock", t.sentBy(me.userId) ? 1 : 0);
				user.put("replayEmailAuthority", mayReply(me, t) ? 1 : 0);
				// pages count back from the newest letters, each in time order
				int page = Integer.parseInt(p.get("pageIndex"));
				int to = Math.max(0, t.records.size() - (page - 1) * PAGE_SIZE);
				int from = Math.max(0, to - PAGE_SIZE);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Record r : t.records.subList(from, to)) {
					list.add(item(me, r));
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("userInfo", user);
				data.put("recordlList", list);
				return StandInServer.reply(from > 0 ? 1 : BaseBean.STATUS_END_PAGE, "", data);
			}
		});
		server.route("crane/send.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Talk t = talk(me, p);
				if (t == null || !t.other(me.userId).equals(p.get("objMemberId"))) {
					return StandInServer.reply(-1, "纸鹤已经飞走了", null);
				}
				if (StandInServer.isEmpty(p.get("content"))) {
					return StandInServer.reply(-1, "输入内容不能为空", null);
				}
				if (!mayReply(me, t)) {
					return StandInServer.reply(-1, "开通写信服务后才能继续回信", null);
				}
				Record r = new Record();
				r.from = me.userId;
				r.to = t.other(me.userId);
				r.content = p.get("content");
				r.sendTime = now();
				t.records.add(r);
				t.clearedBy.remove(r.to);
				return StandInServer.reply(1, "", item(me, r));
			}
		});
	}

	/** Throws a letter into the sea. */
	public Crane write(Account a, String content) {
		Crane c = new Crane();
		c.craneId = String.valueOf(nextCraneId++);
		c.userId = a.userId;
		c.content = content;
		c.workCityCode = a.data.getWorkCity();
		c.sendTime = now();
		cranes.add(c);
		StandInServer.add(written, day(a.userId), 1);
		return c;
	}

	/** The crane mailbox's row at the head of the inbox (sayHi 5): unread count, newest letter and its time; null while the mailbox is empty. */
	public Map<String, Object> inboxRow(Account me) {
		Record newest = null;
		for (Talk t : talks) {
			Record last = t.records.get(t.records.size() - 1);
			if (inMailbox(t, me.userId) && (newest == null || last.sendTime.compareTo(newest.sendTime) >= 0)) {
				newest = last;
			}
		}
		if (newest == null) {
			return null;
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("sayHi", 5);
		row.put("notReadCount", counts(me).get("noReadCount"));
		row.put("content", newest.content);
		row.put("sendTime", newest.sendTime);
		return row;
	}

	/** A conversation shows in the crane mailbox of both once a reply is in, until cleared. */
	private static boolean inMailbox(Talk t, String userId) {
		return (t.drawer.equals(userId) || t.crane.userId.equals(userId)) && t.records.size() > 1
				&& !t.clearedBy.contains(userId);
	}

	/** The counter key of an account's day. */
	public static String day(String userId) {
		return userId + "@" + StandInServer.today();
	}

	private Map<String, Object> canWrite(Account me) {
		if (StandInServer.count(written, day(me.userId)) >= WRITES_A_DAY) {
			return StandInServer.reply(-1, "今天已经放飞" + WRITES_A_DAY + "只纸鹤了，明天再来吧", null);
		}
		return StandInServer.reply(1, "", null);
	}

	/** The first reply is free; then men need the reply service. */
	private boolean mayReply(Account me, Talk t) {
		return !t.sentBy(me.userId) || me.data.getGender() != 1 || me.data.isReplyMember();
	}

	private int shakesLeft(Account a) {
		return (a.data.isReplyMember() ? MEMBER_SHAKES : FREE_SHAKES) - StandInServer.count(shaken, day(a.userId));
	}

	private Map<String, Object> counts(Account me) {
		int unread = 0;
		for (Talk t : talks) {
			unread += t.unread(me.userId);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("receiveAllCount", MEMBER_SHAKES);
		data.put("receiveLeftCount", Math.max(0, shakesLeft(me)));
		data.put("noReadCount", unread);
		return data;
	}

	private Crane crane(String craneId) {
		for (Crane c : cranes) {
			if (c.craneId.equals(craneId)) {
				return c;
			}
		}
		return null;
	}

	/** The conversation about craneId with objMemberId; the one who holds the crane opens it. */
	private Talk talk(Account me, Map<String, String> p) {
		String obj = p.get("objMemberId");
		for (Talk t : talks) {
			if (t.crane.craneId.equals(p.get("craneId")) && (t.drawer.equals(me.userId) && t.crane.userId.equals(obj)
					|| t.drawer.equals(obj) && t.crane.userId.equals(me.userId))) {
				return t;
			}
		}
		Crane c = crane(p.get("craneId"));
		if (c == null || !me.userId.equals(c.holder) || !c.userId.equals(obj)) {
			return null;
		}
		Talk t = new Talk();
		t.crane = c;
		t.drawer = me.userId;
		Record first = new Record();
		first.from = c.userId;
		first.to = me.userId;
		first.content = c.content;
		first.sendTime = c.sendTime;
		first.read = true;
		t.records.add(first);
		talks.add(t);
		return t;
	}

	private static void read(Talk t, String userId) {
		for (Record r : t.records) {
			if (r.to.equals(userId)) {
				r.read = true;
			}
		}
	}

	private Map<String, Object> row(Account me, Talk t) {
		Record last = t.records.get(t.records.size() - 1);
		Account other = server.accounts.get(t.other(me.userId));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uniqueTag", t.crane.craneId + ":" + other.userId);
		row.put("objMemberId", other.userId);
		row.put("craneId", t.crane.craneId);
		row.put("content", last.content);
		row.put("sendTime", last.sendTime);
		row.put("notReadCount", t.unread(me.userId));
		row.put("unlock", t.sentBy(me.userId) ? 1 : 0);
		row.put("objNickname", other.data.getNickname());
		row.put("objAvatar", server.profile.shownAvatar(other));
		return row;
	}

	private static Map<String, Object> item(Account me, Record r) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("emailType", r.from.equals(me.userId) ? 1 : 0);
		item.put("sendTime", r.sendTime);
		item.put("content", r.content);
		item.put("verifiedMobile", 1);
		return item;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
