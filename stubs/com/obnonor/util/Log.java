/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a log that writes to stderr.
 */
package com.obnonor.util;

public class Log {
	private String _name;

	Log(String name) {
		_name = name;
	}

	public void log(short level, Throwable throwable) {
		System.err.println(_name + " [level " + level + "] " + throwable);
	}
}
