package com.fentetix.fragment;

import android.app.Activity;

import com.fentetix.MailScreens;
import com.fentetix.ServerRule;
import com.fentetix.manager.AccountManager;
import com.fentetix.activity.MailContentActivity;
import com.fentetix.standin.Account;
import com.fentetix.standin.StandInServer;
import com.fentetix.standin.StartProgram;
import com.fentetix.task.bean.BaseBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J20: contacts, the people I follow, open their conversations. */
@RunWith(RobolectricTestRunner.class)
public class MailAttentionFragmentTest {

	@Rule
	public ServerRule rule = new ServerRule();

	@After
	public void logOut() {
		AccountManager.getInatance().logout();
	}

	@Test
	public void contactOpensTheConversation() throws Exception {
		final Account man = rule.server.addAccount("123456", "大伟", 1);
		Account she = rule.login("小红", 2);
		rule.server.mail.write(man, she.userId, "周末一起爬山吧");
		// The list is the recommend group's path (user/attention-list-new.do): a stand-in of it
		rule.server.route("user/attention-list-new.do", new StandInServer.Route() {
			@Override
			public Object answer(StandInServer.Call call) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("userId", man.userId);
				item.put("nickname", "大伟");
				item.put("gender", "男");
				item.put("age", "30");
				item.put("height", "175");
				item.put("hasNotReadEmail", !rule.server.mail.letters.get(0).read);
				return StandInServer.reply(BaseBean.STATUS_END_PAGE, "", Collections.singletonList(item));
			}
		});

		Activity main = MailScreens.main(1);
		MailScreens.tap(main, "联系人");
		MailScreens.tap(main, "大伟");
		Activity chat = StartProgram.next(main, 500);
		assertEquals(MailContentActivity.class, chat.getClass());
		assertEquals(man.userId, chat.getIntent().getStringExtra("extra_obj_member_id"));
		assertTrue(chat.getIntent().getBooleanExtra("extra_request_unread_count", false));
	}
}
