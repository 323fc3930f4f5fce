/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * hands out logs by name.
 */
package com.obnonor.util;

public class LogFactory {

	public static Log getLog(String name) {
		return new Log(name);
	}
}
