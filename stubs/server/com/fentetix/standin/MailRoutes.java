package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): letters, say-hi, question mail, contacts, system mail and the daily recommendation history.
 */
public class MailRoutes {

	MailRoutes(final StandInServer server) {
	}
}
