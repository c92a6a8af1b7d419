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

	/** The newest version the server offers; its package is served here (sys/fentetix.apk). */
	public static class Release {
		public String version = "2.2.0";
		public int forceUpdate = 0;
		public String content = "修正了一些问题";
	}

	public final Release release = new Release();
	/** Feature switches (sys/config.do): the entry screen offers registration and login, not QQ sign-in. */
	public final SystemPropertyBean.Data config = new SystemPropertyBean.Data();
	/** Reminder texts (sys/sys-recommend.do). */
	public final SysRecommendBean.Data recommend = new SysRecommendBean.Data();

	SysRoutes(final StandInServer server) {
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
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("version", release.version);
				data.put("url", server.url() + "sys/fentetix.apk");
				data.put("fileSize", releasePackage().length);
				data.put("forceUpdate", release.forceUpdate);
				data.put("content", release.content);
				return StandInServer.reply(1, "", data);
			}
		});
		// The package of the release: some bytes that name its version
		server.route("sys/fentetix.apk", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				return releasePackage();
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

	/** What sys/fentetix.apk serves */
	public byte[] releasePackage() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 2000; i++) {
			sb.append("FenteTix ").append(release.version).append('\n');
		}
		return sb.toString().getBytes();
	}
}
