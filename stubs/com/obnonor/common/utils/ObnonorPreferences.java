/*
 * Stand-in for the maker's common Eclipse plug-in com.obnonor.common, which can't be had:
 * the Obnonor preferences. The platform directory is the Java system property
 * obnonor.platformDirectory, which the start script passes.
 */
package com.obnonor.common.utils;

public class ObnonorPreferences {

	/**
	 * @return the Obnonor platform directory, or null when it isn't set
	 */
	public static String getPlatformDirectory() {
		return System.getProperty("obnonor.platformDirectory");
	}
}
