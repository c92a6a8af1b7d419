package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): search by conditions and by id, the next profile.
 */
public class SearchRoutes {

	SearchRoutes(final StandInServer server) {
	}
}
