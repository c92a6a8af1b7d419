package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): the goddess tasks, ranking and prizes.
 */
public class NsRoutes {

	NsRoutes(final StandInServer server) {
	}
}
