/*
 * Checks that Request.request turns any HTTP failure into a plain BaseBean with status -3 and the
 * app's http_request_exception text. It also checks that, with caching on, a response fetched
 * earlier is returned once the server is stopped. Each test gets its own ServerRule, and the tests
 * stop its server partway through. The cache test sets FenteTix.loginAccount before its calls and
 * clears it at the end.
 */
package com.fentetix.http;

import com.fentetix.R;
import com.fentetix.ServerRule;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.VersionBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules every job's request rests on: failures give status -3, and the JSON cache stands in. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private BaseBean request(String path, boolean isUseCache) {
		// Every call expects a VersionBean from a GET; only the path and the cache flag vary
		// between calls.
		return new Request(19, path, "GET", VersionBean.class, isUseCache).request();
	}

	private void assertHttpFailure(BaseBean bean) {
		assertEquals(-3, bean.getStatus());
		// On failure the answer is not parsed into the expected bean class, so a VersionBean here
		// would mean the failure went unnoticed.
		assertFalse(bean instanceof VersionBean);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.http_request_exception), bean.getMsg());
	}

	@Test
	public void unknownPathAndStoppedServerGiveStatusMinus3() {
		// An unknown path on a live server must fail the same way as any path on a stopped one.
		assertHttpFailure(request("no/such-path.do", false));
		rule.server.stop();
		assertHttpFailure(request("sys/version.do", false));
	}

	@Test
	public void cachedJsonStandsInWhenTheServerIsGone() {
		FenteTix.loginAccount = new AccountLoginBean.Data();
		FenteTix.loginAccount.setUserId("100001");
		rule.server.sys.release.version = "2.3.0";
		// This fetch uses a leading slash and the later ones use none; the cached assertions below
		// expect both forms to reach the same entry.
		assertEquals("2.3.0", ((VersionBean) request("/sys/version.do", true)).getData().getVersion());

		rule.server.stop();
		BaseBean cached = request("sys/version.do", true);
		// The cached answer reports success (1) even though the server is down.
		assertEquals(1, cached.getStatus());
		assertEquals("2.3.0", ((VersionBean) cached).getData().getVersion());
		// without the cache the same failure is -3
		assertHttpFailure(request("sys/version.do", false));
		FenteTix.loginAccount = null;
	}
}
