package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): recommendations, follows, visits, banners and ads (the recommend and Me tabs).
 */
public class RecommendRoutes {

	RecommendRoutes(final StandInServer server) {
	}
}
