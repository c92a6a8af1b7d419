package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): accounts and sessions.
 */
public class AccountRoutes {

	AccountRoutes(final StandInServer server) {
		// The account the session cookie names, for a start with a saved cookie
		server.route("account/get-user-login-info.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				if (call.account == null) {
					return StandInServer.reply(-1, "请重新登录", null);
				}
				return StandInServer.reply(1, "", call.account.data);
			}
		});
	}
}
