package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): profiles, mate criteria, questions and photos.
 */
public class ProfileRoutes {

	ProfileRoutes(final StandInServer server) {
	}
}
