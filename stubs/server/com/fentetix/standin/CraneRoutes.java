package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): paper-crane letters.
 */
public class CraneRoutes {

	CraneRoutes(final StandInServer server) {
	}
}
