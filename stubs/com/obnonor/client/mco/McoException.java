/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * an mco reference that can't be resolved.
 */
package com.obnonor.client.mco;

public class McoException extends Exception {

	public McoException(String message) {
		super(message);
	}
}
