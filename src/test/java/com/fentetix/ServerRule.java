package com.fentetix;

import com.fentetix.standin.StandInServer;
import com.fentetix.system.FenteTix;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server on a free port for one test and points the app's server setting at it.
 */
public class ServerRule extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = new StandInServer().start(0);
		FenteTix.serverUrl = server.url();
	}

	@Override
	protected void after() {
		server.stop();
	}
}
