/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * the response of a completed request.
 */
package com.obnonor.client.netservice;

public class HttpResponse {
	private int _status;
	private String _body;

	public HttpResponse(int status, String body) {
		_status = status;
		_body = body;
	}

	public String toString() {
		return "HTTP " + _status + " " + _body;
	}
}
