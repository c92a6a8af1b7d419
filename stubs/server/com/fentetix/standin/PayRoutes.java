package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): services, orders and payment; nothing is ever paid (only tests may mark an account paid).
 */
public class PayRoutes {

	PayRoutes(final StandInServer server) {
	}
}
