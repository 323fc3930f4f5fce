/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * where a registered document lives.
 */
package com.obnonor.xml;

public enum DocumentLocation {
	CLIENT
}
