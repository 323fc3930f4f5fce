package com.obnonor.dojoe.build.model;

public class Constant {
	/**
	 * this is the dojo working directory used for building dojo
	 */
	public static String DOJO_START_PATH = null;
	/**
	 * Joined with DOJO_START_PATH and PROFILE_RELATIVE_PATH to form ProfileFile.ABSOLUTE_PATH.
	 */
	public static String WORKING_DIRECTORY =  null;
	/**
	 * profile file should be placed into the PROFILE_RELATIVE_PATH
	 */
	public static String PROFILE_RELATIVE_PATH =  null;
}
