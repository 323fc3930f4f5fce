/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * the event handed to a page's event handlers.
 */
package com.obnonor.client;

import java.util.HashMap;
import java.util.Map;

import com.obnonor.xml.Element;

public class ClientEvent {
	private Element _source;
	private Exception _failureCause;
	private Map<String, Object> _attributes = new HashMap<String, Object>();

	public ClientEvent(Element source) {
		_source = source;
	}

	public Element getSource() {
		return _source;
	}

	public Exception getFailureCause() {
		return _failureCause;
	}

	public void setFailureCause(Exception failureCause) {
		_failureCause = failureCause;
	}

	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		_attributes.put(name, value);
	}
}
