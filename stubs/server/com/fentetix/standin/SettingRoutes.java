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
		server.route("user/get-usersetting.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("status", status(call.account.userId, call.params.get("type")));
				return StandInServer.reply(1, "", data);
			}
		});
		server.route("user/change-usersetting.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				String status = call.params.get("status");
				if (!"1".equals(status) && !"0".equals(status)) {
					return StandInServer.reply(-1, "参数错误", null);
				}
				Map<String, Integer> mine = settings.get(call.account.userId);
				if (mine == null) {
					mine = new HashMap<String, Integer>();
					settings.put(call.account.userId, mine);
				}
				mine.put(type(call.params.get("type")), Integer.valueOf(status));
				return StandInServer.reply(1, "设置成功", null);
			}
		});
		server.route("user/feedback.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (isEmpty(call.params.get("detail"))) {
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
		server.route("user/report.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				String userId = call.params.get("userId");
				if (!server.accounts.containsKey(userId)) {
					return StandInServer.reply(-1, "举报的用户不存在", null);
				}
				if (isEmpty(call.params.get("reason"))) {
					return StandInServer.reply(-1, "请选择举报原因", null);
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("from", call.account.userId);
				row.put("userId", userId);
				row.put("reason", call.params.get("reason"));
				row.put("detail", call.params.get("detail"));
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

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
