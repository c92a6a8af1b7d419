package com.fentetix.standin;

import com.fentetix.task.bean.SysRecommendBean;
import com.fentetix.task.bean.SystemPropertyBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the system paths the app calls at start, with
 * their settings held here, where a test may change them.
 */
public class SysRoutes {

	/** The newest version the server offers, and its package. */
	public static class Release {
		public String version = "2.2.0";
		public String url = "http://127.0.0.1/fentetix.apk";
		public long fileSize = 4 * 1024 * 1024;
		public int forceUpdate = 0;
		public String content = "修正了一些问题";
	}

	public final Release release = new Release();
	/** Feature switches (sys/config.do): QQ sign-in can't be had here, so it is hidden. */
	public final SystemPropertyBean.Data config = new SystemPropertyBean.Data();
	/** Reminder texts (sys/sys-recommend.do). */
	public final SysRecommendBean.Data recommend = new SysRecommendBean.Data();

	SysRoutes(StandInServer server) {
		config.setHideQQLogin(true);
		config.setAttentionList(true);
		recommend.setRecommendCheckingStep("1,3,7");
		recommend.setRecommendNoneTitle("好久不见");
		recommend.setRecommendNoneContent("有新朋友在等你，快回来看看吧");
		recommend.setRecommendMaleTitle("她在等你");
		recommend.setRecommendMaleContent("今天有新的女生推荐给你");
		recommend.setRecommendFemaleTitle("他在等你");
		recommend.setRecommendFemaleContent("今天有新的男生推荐给你");
		server.route("sys/version.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return StandInServer.reply(1, "", release);
			}
		});
		server.route("sys/config.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return StandInServer.reply(1, "", config);
			}
		});
		server.route("sys/sys-recommend.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return StandInServer.reply(1, "", recommend);
			}
		});
	}
}
