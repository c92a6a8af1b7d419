package com.fentetix;

import com.fentetix.db.FenteTixDb;
import com.fentetix.db.dao.AccountDao;
import com.fentetix.db.dao.DataDictionaryDao;
import com.fentetix.db.dao.JsonCacheDao;
import com.fentetix.db.dao.QuickReplayDao;
import com.fentetix.manager.AccountManager;
import com.fentetix.standin.Account;
import com.fentetix.standin.CraneRoutes;
import com.fentetix.standin.MediaProvider;
import com.fentetix.standin.StandInServer;
import com.fentetix.standin.StartProgram;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Starts the stand-in server on a free port for one test and points the app's server setting at it.
 */
public class ServerRule extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		// Robolectric gives each test a new app; the database singletons must not keep the last one's
		for (Class<?> c : new Class<?>[] { FenteTixDb.class, AccountDao.class, DataDictionaryDao.class,
				JsonCacheDao.class, QuickReplayDao.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		MediaProvider.register();
		server = new StandInServer().start(0);
		FenteTix.serverUrl = server.url();
	}

	@Override
	protected void after() {
		// the test's requests end before the next test starts
		for (int i = 0; i < 100 && FenteTix.taskObserver.countObservers() > 0; i++) {
			try {
				StartProgram.settle(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		server.stop();
		FenteTix.loginAccount = null;
	}

	/** A new account on the server, logged in on the app as a login answer would do it. */
	public Account login(String nickname, int gender) {
		return login(server.addAccount("123456", nickname, gender));
	}

	/** Logs the app in as this account of the server. */
	public Account login(Account account) {
		AccountLoginBean bean = new AccountLoginBean();
		bean.setData(new Gson().fromJson(new Gson().toJson(account.data), AccountLoginBean.Data.class));
		bean.getData().setS(server.newSession(account));
		AccountManager.getInatance().relogin(bean);
		return account;
	}

	/** A crane letter from one account to another, to add to a conversation. */
	public static CraneRoutes.Record record(Account from, Account to, String content) {
		CraneRoutes.Record r = new CraneRoutes.Record();
		r.from = from.userId;
		r.to = to.userId;
		r.content = content;
		r.sendTime = "2026-12-16 08:00:00";
		return r;
	}
}
