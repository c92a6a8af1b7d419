package com.fentetix.standin;

/**
 * Part of the stand-in server (see StandInServer): user settings, feedback and reports.
 */
public class SettingRoutes {

	SettingRoutes(final StandInServer server) {
	}
}
