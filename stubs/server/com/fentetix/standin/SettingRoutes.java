package com.fentetix.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): user settings, feedback and reports.
 */
public class SettingRoutes {

	/** userId -> (setting type -> status 1 on / 0 off); no type is the automatic say-hi */
	public final Map<String, Map<String, Integer>> settings = new HashMap<String, Map<String, Integer>>();
	/** Feedback as sent: type, detail, contact, and userId when someone is logged in */
	public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** Reports as sent: from (the reporter), userId (the reported), reason, detail */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	SettingRoutes(final StandInServer server) {
		server.route("user/get-usersetting.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("status", status(me.userId, p.get("type")));
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("user/change-usersetting.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				String status = p.get("status");
				if (!"1".equals(status) && !"0".equals(status)) {
					return StandInServer.reply(-1, "参数错误", null);
				}
				Map<String, Integer> mine = StandInServer.ensure(settings, me.userId, new HashMap<String, Integer>());
				mine.put(type(p.get("type")), Integer.valueOf(status));
				return StandInServer.reply(1, "设置成功", null);
			}
		});
		server.route("user/feedback.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (StandInServer.isEmpty(call.params.get("detail"))) {
					return StandInServer.reply(-1, "反馈内容不能为空", null);
				}
				Map<String, String> row = new LinkedHashMap<String, String>(call.params);
				if (call.account != null) {
					row.put("userId", call.account.userId);
				}
				feedback.add(row);
				return StandInServer.reply(1, "提交成功", null);
			}
		});
		server.route("user/report.do", new StandInServer.LoginRoute() {
			@Override
			Object answer(Account me, Map<String, String> p) {
				String userId = p.get("userId");
				if (!server.accounts.containsKey(userId)) {
					return StandInServer.reply(-1, "举报的用户不存在", null);
				}
				if (StandInServer.isEmpty(p.get("reason"))) {
					return StandInServer.reply(-1, "请选择举报原因", null);
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("from", me.userId);
				row.put("userId", userId);
				row.put("reason", p.get("reason"));
				row.put("detail", p.get("detail"));
				reports.add(row);
				return StandInServer.reply(1, "举报成功", null);
			}
		});
	}

	/** A user's setting: the automatic say-hi is on until turned off, the others off until turned on. */
	public int status(String userId, String type) {
		Map<String, Integer> mine = settings.get(userId);
		Integer status = mine == null ? null : mine.get(type(type));
		if (status == null) {
			return type(type).length() == 0 ? 1 : 0;
		}
		return status;
	}

	private static String type(String type) {
		return type == null ? "" : type;
	}
}
