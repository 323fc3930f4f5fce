/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * the cause of a failed request.
 */
package com.obnonor.client.netservice;

public class NetServiceException extends Exception {

	public NetServiceException(String message) {
		super(message);
	}
}
