package com.fentetix.standin;

import com.fentetix.task.bean.BaseBean;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): letters, say-hi, question mail, contacts, system mail and the daily recommendation history.
 */
public class MailRoutes {

	/** Rows on a page of a list. */
	private static final int PAGE_SIZE = 20;
	/** Users on a page of the cupid grid. */
	private static final int GRID_SIZE = 9;
	/** Users recommended a day. */
	private static final int DAY_RECOMMEND = 5;
	/** A say-hi's text, and its part shown red. */
	private static final String SAY_HI = "你好，我对你很有好感，可以认识一下吗？";
	private static final String SAY_HI_RED = "很有好感";
	/** The questions a say-hi card can be answered with (email/replyhi-asktype-list.do), four a group. */
	private static final String[] ASK_TYPES = { "你平时有什么爱好？", "你理想中的另一半是什么样的？", "你周末一般怎么过？",
			"你喜欢旅行吗？", "你的工作忙吗？", "你会做饭吗？", "你对未来有什么打算？", "你喜欢小动物吗？" };

	/** A letter or a say-hi from one account to another. */
	public static class Letter {
		public final String emailId, from, to, content;
		public final long time = System.currentTimeMillis();
		public boolean sayHi, read;
		/** The answer to a say-hi card (email/reply-new-sayhi.do content 0, 1, 3 or 4), -1 while it waits. */
		public int reply = -1;
		/** The question a question's answer replies to. */
		public String questionContent;
		public boolean fromDeleted, toDeleted;

		Letter(String emailId, String from, String to, String content) {
			this.emailId = emailId;
			this.from = from;
			this.to = to;
			this.content = content;
		}

		boolean shownTo(String userId) {
			return from.equals(userId) && !fromDeleted || to.equals(userId) && !toDeleted;
		}

		String other(String userId) {
			return from.equals(userId) ? to : from;
		}
	}

	/** Other users asking an account one of its profile questions. */
	public static class Question {
		public final String qid, userId, content;
		public final List<String> askers = new ArrayList<String>();
		public long time;
		public boolean read;
		public String answerContent;
		public int autoRequest;

		Question(String qid, String userId, String content) {
			this.qid = qid;
			this.userId = userId;
			this.content = content;
		}
	}

	/** A system mail; action is SystemMailActivity's button id, 0 for a mail read as a web page. */
	public static class SystemMail {
		public final String emailId, userId, title, content, buttonContent;
		public final int action;
		public final long time = System.currentTimeMillis();
		public boolean read;

		SystemMail(String emailId, String userId, String title, String content, int action, String buttonContent) {
			this.emailId = emailId;
			this.userId = userId;
			this.title = title;
			this.content = content;
			this.action = action;
			this.buttonContent = buttonContent;
		}
	}

	public final List<Letter> letters = new ArrayList<Letter>();
	public final List<Question> questions = new ArrayList<Question>();
	public final List<SystemMail> systemMails = new ArrayList<SystemMail>();
	/** Each account's daily recommendations, oldest first: {userId, day}. */
	public final Map<String, List<String[]>> recommended = new LinkedHashMap<String, List<String[]>>();
	private final StandInServer server;
	private int nextId = 1;

	MailRoutes(final StandInServer server) {
		this.server = server;
		server.route("email/unread-count.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				int admin = 0;
				for (SystemMail m : systemMails) {
					if (m.userId.equals(me.userId) && !m.read) {
						admin++;
					}
				}
				data.put("adminCount", admin);
				data.put("receiveCount", unread(me.userId));
				data.put("sayHiListSize", waiting(me.userId).size());
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("email/receive-email-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return inbox(me, p);
			}
		});
		server.route("email/receive-email-detail.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return conversation(me, p);
			}
		});
		server.route("email/send-unified-email.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return send(me, p.get("objMemberId"), p.get("content"));
			}
		});
		server.route("email/delete-by-email-id.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				for (String id : split(p.get("emailIds"))) {
					for (Letter l : letters) {
						if (l.emailId.equals(id)) {
							delete(l, me.userId);
						}
					}
					for (int i = systemMails.size() - 1; i >= 0; i--) {
						if (systemMails.get(i).emailId.equals(id) && systemMails.get(i).userId.equals(me.userId)) {
							systemMails.remove(i);
						}
					}
				}
				return StandInServer.reply(1, "删除成功", null);
			}
		});
		// The inbox's rows: conversations by member, the say-hi cards by "sayhi", questions by qid
		server.route("email/delete-email-by-id.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<String> members = split(p.get("objMemberIds"));
				List<String> templates = split(p.get("templateIds"));
				for (Letter l : letters) {
					if (l.shownTo(me.userId) && (members.contains(l.other(me.userId))
							|| templates.contains("sayhi") && waiting(me.userId).contains(l))) {
						delete(l, me.userId);
					}
				}
				for (int i = questions.size() - 1; i >= 0; i--) {
					if (questions.get(i).userId.equals(me.userId) && templates.contains(questions.get(i).qid)) {
						questions.remove(i);
					}
				}
				return StandInServer.reply(1, "删除成功", null);
			}
		});
		// "Maybe you like": four users of the other gender not yet greeted, or none
		server.route("email/getHiUser.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Account a : server.others(me)) {
					if (list.size() < 4 && !saidHi(me.userId, a.userId)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("objectUserId", a.userId);
						row.put("avatar", server.profile.shownAvatar(a));
						list.add(row);
					}
				}
				if (list.size() < 4) {
					return StandInServer.reply(BaseBean.STATUS_EMPTY, "", null);
				}
				return StandInServer.reply(1, "", list);
			}
		});
		server.route("email/say-user-hi.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				String to = p.get("objMemberId");
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("objMemberId", to);
				if (!server.accounts.containsKey(to) || to.equals(me.userId)) {
					return StandInServer.reply(-1, "该用户不存在", null);
				}
				if (sayHi(me, to) == null) {
					data.put("hasSayHi", 1);
					data.put("hasPicture", server.profile.avatar(me.userId).length() > 0 ? 1 : 0);
					data.put("hasNickName", StandInServer.isEmpty(me.data.getNickname()) ? 0 : 1);
					data.put("isVip", me.data.isVipMember() ? 1 : 0);
					return StandInServer.reply(-1, "已经打过招呼了", data);
				}
				return StandInServer.reply(1, "打招呼成功", data);
			}
		});
		server.route("email/send-cupid-arrow.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				server.ns.cupidArrows.put(me.userId, LocalDate.now());
				for (String to : split(p.get("objMemberIds"))) {
					if (server.accounts.containsKey(to) && !to.equals(me.userId)) {
						sayHi(me, to);
					}
				}
				return StandInServer.reply(1, "", null);
			}
		});
		// The say-hi cards waiting for an answer; listing them reads them
		server.route("email/receive-sayhi-detail-new.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) throws Exception {
				List<Letter> waiting = waiting(me.userId);
				if (waiting.isEmpty()) {
					return StandInServer.reply(BaseBean.STATUS_EMPTY, "没有新的招呼", null);
				}
				List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
				for (Letter l : StandInServer.slice(waiting, 0, PAGE_SIZE)) {
					l.read = true;
					Account a = server.accounts.get(l.from);
					Map<String, Object> card = new LinkedHashMap<String, Object>();
					card.put("objMemberId", a.userId);
					card.put("userId", a.userId);
					card.put("nickname", a.data.getNickname());
					card.put("gender", StandInServer.gender(a));
					card.put("objAvatar", server.profile.shownAvatar(a));
					card.put("workCity", StandInServer.cityName(a));
					card.put("age", a.data.getAge());
					putLabels(card, a);
					Map<String, String> f = server.profile.fieldsOf(a.userId);
					for (String key : new String[] { "house", "car", "occupation" }) {
						card.put(key, server.profile.text(key, f.get(key)));
					}
					card.put("hometown", f.get("hometown"));
					cards.add(card);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("sayHiList", cards);
				data.put("setQuestion", server.profile.careQuestions.containsKey(me.userId));
				return StandInServer.reply(StandInServer.pageStatus(waiting, 0, PAGE_SIZE), "", data);
			}
		});
		server.route("email/replyhi-asktype-list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				int group = Integer.parseInt(p.get("group")) % (ASK_TYPES.length / 4);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (int type = group * 4 + 1; type <= group * 4 + 4; type++) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("type", type);
					row.put("typeName", ASK_TYPES[type - 1]);
					list.add(row);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("list", list);
				data.put("group", group);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("email/reply-new-sayhi.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return replySayHi(me, p);
			}
		});
		server.route("email/replay-email-percent.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return StandInServer.reply(1, "", replyRate(me.userId));
			}
		});
		// Handling mail in one go reads all unread mail and picks up to four of its senders, paying ones first
		server.route("email/fast-dowith-email.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) throws Exception {
				int count = 0;
				List<Account> senders = new ArrayList<Account>();
				for (Letter l : letters) {
					if (l.to.equals(me.userId) && !l.toDeleted && !l.read) {
						l.read = true;
						count++;
						Account a = server.accounts.get(l.from);
						if (!senders.contains(a)) {
							senders.add(payer(a) ? 0 : senders.size(), a);
						}
					}
				}
				List<Map<String, Object>> better = new ArrayList<Map<String, Object>>();
				for (Account a : senders.subList(0, Math.min(4, senders.size()))) {
					Map<String, Object> man = new LinkedHashMap<String, Object>();
					man.put("userId", a.userId);
					man.put("nickName", a.data.getNickname());
					man.put("avatar", server.profile.shownAvatar(a));
					man.put("age", a.data.getAge());
					putLabels(man, a);
					better.add(man);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("dowithEmailSize", count);
				data.put("betterUserList", better);
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("email/readQuestion.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Question q = question(me.userId, p.get("qid"));
				if (q == null) {
					return StandInServer.reply(-1, "问题不存在", null);
				}
				q.read = true;
				return StandInServer.reply(1, "", null);
			}
		});
		server.route("email/list.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (int i = systemMails.size() - 1; i >= 0; i--) {
					SystemMail m = systemMails.get(i);
					if (m.userId.equals(me.userId)) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("emailId", m.emailId);
						row.put("emailTitle", m.title);
						row.put("content", m.content);
						row.put("emailType", "3");
						row.put("sendTime", StandInServer.time(m.time));
						row.put("isRead", m.read ? 1 : 0);
						row.put("adminAction", m.action != 0);
						rows.add(row);
					}
				}
				if (rows.isEmpty()) {
					return StandInServer.reply(BaseBean.STATUS_EMPTY, "", null);
				}
				return page(rows, Integer.parseInt(p.get("startIndex")));
			}
		});
		server.route("email/find-admin-email-detail-mobile-json.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				SystemMail m = systemMail(me.userId, p.get("emailId"));
				if (m == null) {
					return StandInServer.reply(-1, "邮件不存在", null);
				}
				m.read = true;
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("id", m.action);
				data.put("title", m.title);
				data.put("time", StandInServer.time(m.time));
				data.put("content", m.content);
				data.put("buttonContent", m.buttonContent);
				return StandInServer.reply(1, "", data);
			}
		});
		// Opened in a WebView, which sends no cookie: the page names its account
		server.route("email/system-email-detail.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				SystemMail m = systemMail(call.params.get("userId"), call.params.get("emailId"));
				if (m == null) {
					return ("<html><body><p>邮件不存在</p></body></html>");
				}
				m.read = true;
				return ("<html><head><meta charset=\"utf-8\"><title>" + html(m.title) + "</title></head><body><h3>"
						+ html(m.title) + "</h3><p>" + StandInServer.time(m.time) + "</p><p>" + html(m.content) + "</p></body></html>");
			}
		});
		server.route("recommend/today-recommend-history.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				return recommendHistory(me, Integer.parseInt(p.get("pageIndex")));
			}
		});
		// The cupid grid: users of the other gender, isQuality 1 where an arrow (a say-hi) went already
		server.route("recommend/home-recommend.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				List<Account> all = server.others(me);
				int from = (Integer.parseInt(p.get("pageIndex")) - 1) * GRID_SIZE;
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Account a : StandInServer.slice(all, from, GRID_SIZE)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("userId", a.userId);
					item.put("avatar", server.profile.shownAvatar(a));
					item.put("isQuality", saidHi(me.userId, a.userId) ? 1 : 0);
					list.add(item);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("lastPage", from + GRID_SIZE >= all.size());
				data.put("list", list);
				return StandInServer.reply(1, "", data);
			}
		});
	}

	/** The say-hi a member received, refused and replied to in the last seven days, and the reply rate. */
	public Map<String, Object> replyRate(String userId) {
		int total = 0, refused = 0, replied = 0;
		for (Letter l : letters) {
			if (l.sayHi && l.to.equals(userId)) {
				total++;
				if (l.reply == 0) {
					refused++;
				} else if (l.reply > 0 && l.time > System.currentTimeMillis() - 7 * 24 * 3600 * 1000L) {
					replied++;
				}
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("total", total);
		data.put("refused", refused);
		data.put("replayNum", replied);
		data.put("replayPencent", total == 0 ? 0f : replied * 100f / total);
		return data;
	}

	/** A say-hi from one account to another, or null if it said hi there before. */
	public Letter sayHi(Account from, String to) {
		if (saidHi(from.userId, to)) {
			return null;
		}
		Letter l = new Letter(String.valueOf(nextId++), from.userId, to, SAY_HI);
		l.sayHi = true;
		letters.add(l);
		return l;
	}

	/** A letter from one account to another. */
	public Letter write(Account from, String to, String content) {
		Letter l = new Letter(String.valueOf(nextId++), from.userId, to, content);
		letters.add(l);
		return l;
	}

	/** A system mail for an account. */
	public SystemMail addSystemMail(String userId, String title, String content, int action, String buttonContent) {
		SystemMail m = new SystemMail(String.valueOf(nextId++), userId, title, content, action, buttonContent);
		systemMails.add(m);
		return m;
	}

	/** Another user asking an account its profile question qid. */
	public Question ask(Account asker, String userId, String qid, String content) {
		Question q = question(userId, qid);
		if (q == null) {
			q = new Question(qid, userId, content);
			questions.add(q);
		}
		if (!q.askers.contains(asker.userId)) {
			q.askers.add(asker.userId);
		}
		q.time = System.currentTimeMillis();
		q.read = false;
		return q;
	}

	/** An account answered its question qid (email/answer-update.do from the mail): the askers get the answer. */
	public void answered(Account me, String qid, String content, int autoRequest) {
		Question q = question(me.userId, qid);
		if (q == null) {
			return;
		}
		q.answerContent = content;
		q.autoRequest = autoRequest;
		for (String asker : q.askers) {
			write(me, asker, content).questionContent = q.content;
		}
		q.askers.clear();
	}

	private Object inbox(Account me, Map<String, String> p) {
		String templateType = p.get("templateType") == null ? "" : p.get("templateType");
		boolean cards = templateType.contains("sayhi");
		List<Letter> waiting = waiting(me.userId);
		// Rows newest first: each conversation with mail received, by its newest letter; the
		// waiting say-hi cards in one row while they are on; questions while they are on
		final Map<Map<String, Object>, Long> rows = new LinkedHashMap<Map<String, Object>, Long>();
		if (cards && !waiting.isEmpty()) {
			rows.put(sayHiRow(waiting), waiting.get(waiting.size() - 1).time);
		}
		List<String> members = new ArrayList<String>();
		for (int i = letters.size() - 1; i >= 0; i--) {
			Letter l = letters.get(i);
			if (l.to.equals(me.userId) && !l.toDeleted && !(cards && waiting.contains(l)) && !members.contains(l.from)) {
				members.add(l.from);
			}
		}
		String filter = p.get("emailFilter");
		for (int i = letters.size() - 1; i >= 0; i--) {
			Letter l = letters.get(i);
			if (l.shownTo(me.userId) && members.remove(l.other(me.userId))) {
				Map<String, Object> row = conversationRow(me, server.accounts.get(l.other(me.userId)), l);
				// The inbox's filters: emailFilter 1 keeps the conversations with unread mail, 2 those with VIP members
				if ("1".equals(filter) && row.get("notReadCount").equals(0) || "2".equals(filter) && row.get("isVipUser").equals(0)) {
					continue;
				}
				rows.put(row, l.time);
			}
		}
		if (templateType.contains("question")) {
			for (Question q : questions) {
				if (q.userId.equals(me.userId) && !q.askers.isEmpty()) {
					rows.put(questionRow(q), q.time);
				}
			}
		}
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows.keySet());
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return rows.get(b).compareTo(rows.get(a));
			}
		});
		// the crane mailbox heads the first page
		Map<String, Object> crane = "crane".equals(p.get("isCrane")) && "0".equals(p.get("startIndex")) ? server.crane.inboxRow(me) : null;
		if (crane != null) {
			sorted.add(0, crane);
		}
		Map<String, Object> answer = page(sorted, Integer.parseInt(p.get("startIndex")));
		if (sorted.isEmpty()) {
			// An empty inbox still carries its banners
			answer = StandInServer.reply(BaseBean.STATUS_END_PAGE, "", sorted);
		}
		Map<String, Object> attach = new LinkedHashMap<String, Object>();
		attach.put("hasAvatar", server.profile.avatar(me.userId).length() > 0);
		attach.put("hasCareQuestion", server.profile.careQuestions.containsKey(me.userId));
		int unreadHi = 0;
		for (Letter l : waiting) {
			unreadHi += l.read ? 0 : 1;
		}
		attach.put("noReadHiCount", unreadHi);
		attach.put("receiveCount", unread(me.userId));
		LocalDate week = NsRoutes.monday(LocalDate.now());
		attach.put("nvshenScore", server.ns.score(me.userId, week, week.plusDays(6)));
		attach.put("showGame", "1".equals(String.valueOf(server.recommend.gameAd.get("showGame"))));
		// the game's address names it: a new game shows its banner again
		attach.put("newGameAppId", server.recommend.gameAd.get("gameUrl"));
		int fresh = 0;
		for (Account a : server.others(me)) {
			fresh += saidHi(me.userId, a.userId) ? 0 : 1;
		}
		attach.put("showFooter", answer.get("status").equals(BaseBean.STATUS_END_PAGE) && fresh >= 4 ? 1 : 0);
		answer.put("data2", attach);
		return answer;
	}

	private Map<String, Object> conversationRow(Account me, Account a, Letter newest) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("sayHi", 0);
		row.put("objMemberId", a.userId);
		// The row's key while new say-hi is on, so the id its delete removes
		row.put("emailTemplateId", a.userId);
		row.put("nickname", a.data.getNickname());
		row.put("gender", StandInServer.gender(a));
		row.put("avatar", server.profile.shownAvatar(a));
		row.put("age", a.data.getAge());
		row.put("height", server.profile.fieldsOf(a.userId).get("height"));
		row.put("workCity", StandInServer.cityName(a));
		row.put("isVipUser", a.data.isVipMember() ? 1 : 0);
		row.put("content", newest.content);
		row.put("sendTime", StandInServer.time(newest.time));
		row.put("notReadCount", unreadFrom(a.userId, me.userId));
		return row;
	}

	/** Letters from one account to another that the other has not read. */
	int unreadFrom(String from, String to) {
		int unread = 0;
		for (Letter l : letters) {
			if (l.from.equals(from) && l.to.equals(to) && !l.toDeleted && !l.read) {
				unread++;
			}
		}
		return unread;
	}

	/** The labels of a member's card as the profile holds them: height, education and salary. */
	private void putLabels(Map<String, Object> row, Account a) throws Exception {
		Map<String, String> f = server.profile.fieldsOf(a.userId);
		row.put("height", f.get("height"));
		row.put("education", server.profile.text("education", f.get("education")));
		row.put("salary", server.profile.text("salary", f.get("salary")));
	}

	private Map<String, Object> sayHiRow(List<Letter> waiting) {
		StringBuilder avatars = new StringBuilder();
		List<String> list = new ArrayList<String>();
		int unread = 0;
		for (int i = waiting.size() - 1; i >= 0; i--) {
			Letter l = waiting.get(i);
			unread += l.read ? 0 : 1;
			if (list.size() < 4) {
				list.add(server.profile.shownAvatar(server.accounts.get(l.from)));
				avatars.append(avatars.length() > 0 ? "," : "").append(list.get(list.size() - 1));
			}
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("sayHi", 4);
		row.put("emailTemplateId", "sayhi");
		row.put("nickname", "打招呼");
		row.put("avatar", avatars.toString());
		row.put("avatars", list);
		String text = waiting.size() + "人向你打招呼";
		row.put("emailTemplateContent", text);
		row.put("startIndex", 0);
		row.put("endIndex", String.valueOf(waiting.size()).length());
		row.put("content", waiting.get(waiting.size() - 1).content);
		row.put("sendTime", StandInServer.time(waiting.get(waiting.size() - 1).time));
		row.put("countPersion", waiting.size());
		row.put("notReadCount", unread);
		return row;
	}

	private Map<String, Object> questionRow(Question q) {
		StringBuilder avatars = new StringBuilder();
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (String asker : q.askers) {
			String url = server.profile.shownAvatar(server.accounts.get(asker));
			avatars.append(avatars.length() > 0 ? "," : "").append(url);
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("userId", asker);
			user.put("url", url);
			users.add(user);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("sayHi", 3);
		row.put("qid", q.qid);
		row.put("nickname", q.content);
		row.put("content", q.content);
		row.put("avatar", avatars.toString());
		row.put("sayHiUserInfo", users);
		row.put("notAnswerCount", String.valueOf(q.askers.size()));
		row.put("notReadCount", q.read ? 0 : q.askers.size());
		row.put("answerContent", q.answerContent);
		row.put("autoRequest", q.autoRequest);
		row.put("sendTime", StandInServer.time(q.time));
		return row;
	}

	private Object conversation(Account me, Map<String, String> p) {
		Account other = server.accounts.get(p.get("objMemberId"));
		if (other == null) {
			return StandInServer.reply(-1, "该用户不存在", null);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = letters.size() - 1; i >= 0; i--) {
			Letter l = letters.get(i);
			if (l.shownTo(me.userId) && l.other(me.userId).equals(other.userId)) {
				if (l.to.equals(me.userId)) {
					l.read = true;
				}
				list.add(detail(l, me.userId));
			}
		}
		int from = (Integer.parseInt(p.get("pageIndex")) - 1) * PAGE_SIZE;
		Map<String, Object> userInfo = new LinkedHashMap<String, Object>();
		userInfo.put("objMemberId", other.userId);
		userInfo.put("nickname", other.data.getNickname());
		userInfo.put("gender", StandInServer.gender(other));
		userInfo.put("objAvatar", server.profile.shownAvatar(other));
		userInfo.put("avatar", server.profile.shownAvatar(me));
		userInfo.put("locked", 0);
		// The reply gate: women and paying members write; others get the pay panel
		userInfo.put("replayEmailAuthority", mayWrite(me) ? "1" : "0");
		userInfo.put("isFreeReply", mayWrite(me) ? 0 : 2);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("userInfo", userInfo);
		data.put("emailList", StandInServer.slice(list, from, PAGE_SIZE));
		return StandInServer.reply(StandInServer.pageStatus(list, from, PAGE_SIZE), "", data);
	}

	private Map<String, Object> detail(Letter l, String userId) {
		Map<String, Object> mail = new LinkedHashMap<String, Object>();
		mail.put("emailId", l.emailId);
		mail.put("emailType", l.from.equals(userId) ? "1" : "2");
		mail.put("content", l.content);
		mail.put("sendTime", StandInServer.time(l.time));
		if (l.sayHi) {
			mail.put("startIndex", SAY_HI.indexOf(SAY_HI_RED));
			mail.put("endIndex", SAY_HI.indexOf(SAY_HI_RED) + SAY_HI_RED.length());
		}
		if (l.questionContent != null) {
			mail.put("detailShowType", "3");
			mail.put("questionContent", l.questionContent);
		}
		return mail;
	}

	private Object send(Account me, String to, String content) {
		if (!server.accounts.containsKey(to) || to.equals(me.userId)) {
			return StandInServer.reply(-1, "该用户不存在", null);
		}
		if (StandInServer.isEmpty(content)) {
			return StandInServer.reply(-1, "信件内容不能为空", null);
		}
		if (!mayWrite(me)) {
			return StandInServer.reply(-1, "开通写信服务后才能发信", null);
		}
		Map<String, Object> mail = detail(write(me, to, content), me.userId);
		mail.put("hasNickName", me.data.getNickname() == null || me.data.getNickname().length() == 0 ? 0 : 1);
		Map<String, Object> data2 = new LinkedHashMap<String, Object>();
		data2.put("isFreeReply", 0);
		Map<String, Object> answer = StandInServer.reply(1, "发送成功", mail);
		answer.put("data2", data2);
		return answer;
	}

	private Object replySayHi(Account me, Map<String, String> p) {
		String from = p.get("objMemberId");
		Letter card = null;
		for (Letter l : waiting(me.userId)) {
			if (l.from.equals(from)) {
				card = l;
			}
		}
		if (card == null) {
			return StandInServer.reply(-1, "这个招呼已经处理过了", null);
		}
		int content = Integer.parseInt(p.get("content"));
		Object answer;
		if (content == 4) {
			answer = send(me, from, p.get("emailContent"));
			if (!((Map<?, ?>) answer).get("status").equals(1)) {
				return answer;
			}
		} else if (content == 3) {
			int type = Integer.parseInt(p.get("type"));
			if (type < 1 || type > ASK_TYPES.length) {
				return StandInServer.reply(-1, "请选择问题", null);
			}
			write(me, from, ASK_TYPES[type - 1]).questionContent = ASK_TYPES[type - 1];
			answer = StandInServer.reply(1, "提问已发送", null);
		} else if (content == 1) {
			write(me, from, "我也很高兴认识你，我们聊聊吧");
			answer = StandInServer.reply(1, "", null);
		} else {
			answer = StandInServer.reply(1, "", null);
		}
		card.reply = content;
		return answer;
	}

	private Object recommendHistory(Account me, int pageIndex) {
		List<String[]> mine = StandInServer.ensure(recommended, me.userId, new ArrayList<String[]>());
		String today = StandInServer.today();
		if (mine.isEmpty() || !mine.get(mine.size() - 1)[1].equals(today)) {
			List<String> before = new ArrayList<String>();
			for (String[] r : mine) {
				before.add(r[0]);
			}
			int n = 0;
			for (Account a : server.others(me)) {
				if (n < DAY_RECOMMEND && !before.contains(a.userId)) {
					mine.add(new String[] { a.userId, today });
					n++;
				}
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = mine.size() - 1; i >= 0; i--) {
			Account a = server.accounts.get(mine.get(i)[0]);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", a.userId);
			row.put("avatar", server.profile.shownAvatar(a));
			row.put("nickname", a.data.getNickname());
			row.put("age", a.data.getAge());
			row.put("workCity", StandInServer.cityName(a));
			row.put("createTime", mine.get(i)[1]);
			// 推荐指数: 80, more for the same city and a near age
			int degree = 80;
			if (a.data.getWorkCity() != null && a.data.getWorkCity().equals(me.data.getWorkCity())) {
				degree += 10;
			}
			if (Math.abs(a.data.getAge() - me.data.getAge()) <= 5) {
				degree += 9;
			}
			row.put("recommendNum", String.valueOf(degree));
			rows.add(row);
		}
		if (rows.isEmpty()) {
			return StandInServer.reply(BaseBean.STATUS_EMPTY, "", null);
		}
		return page(rows, (pageIndex - 1) * PAGE_SIZE);
	}

	/** Rows from index from on: status 1 while more follow, the end page status on the last page, empty status past it. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, int from) {
		if (from >= rows.size()) {
			return StandInServer.reply(BaseBean.STATUS_EMPTY, "", null);
		}
		return StandInServer.reply(StandInServer.pageStatus(rows, from, PAGE_SIZE), "",
				StandInServer.slice(rows, from, PAGE_SIZE));
	}

	private void delete(Letter l, String userId) {
		if (l.from.equals(userId)) {
			l.fromDeleted = true;
		}
		if (l.to.equals(userId)) {
			l.toDeleted = true;
		}
	}

	/** Say-hi cards to an account still waiting for an answer, oldest first. */
	private List<Letter> waiting(String userId) {
		List<Letter> list = new ArrayList<Letter>();
		for (Letter l : letters) {
			if (l.sayHi && l.to.equals(userId) && !l.toDeleted && l.reply < 0) {
				list.add(l);
			}
		}
		return list;
	}

	/** Unread mail: letters, say-hi and the askers of unread questions. */
	private int unread(String userId) {
		int n = 0;
		for (Letter l : letters) {
			if (l.to.equals(userId) && !l.toDeleted && !l.read) {
				n++;
			}
		}
		for (Question q : questions) {
			if (q.userId.equals(userId) && !q.read) {
				n += q.askers.size();
			}
		}
		return n;
	}

	private boolean saidHi(String from, String to) {
		for (Letter l : letters) {
			if (l.sayHi && l.from.equals(from) && l.to.equals(to)) {
				return true;
			}
		}
		return false;
	}

	private Question question(String userId, String qid) {
		for (Question q : questions) {
			if (q.userId.equals(userId) && q.qid.equals(qid)) {
				return q;
			}
		}
		return null;
	}

	private SystemMail systemMail(String userId, String emailId) {
		for (SystemMail m : systemMails) {
			if (m.userId.equals(userId) && m.emailId.equals(emailId)) {
				return m;
			}
		}
		return null;
	}

	/** Women and members with the letter service write letters. */
	private static boolean mayWrite(Account a) {
		return a.data.getGender() == 2 || payer(a);
	}

	private static boolean payer(Account a) {
		return a.data.isReplyMember() || a.data.isDiamondMember();
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static List<String> split(String ids) {
		List<String> list = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}
}
