/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * hears the outcome of a network service request.
 */
package com.obnonor.client.netservice;

public interface NetServiceListener {

	public void requestCompleted(String requestId, HttpResponse response);

	public void requestFailed(String requestId, NetServiceException exception);
}
