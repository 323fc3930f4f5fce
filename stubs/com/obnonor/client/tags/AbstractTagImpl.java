/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * the bridge between an element of a plug-in's tag and the plug-in's code. The host creates it
 * with the element and the session, then calls init().
 */
package com.obnonor.client.tags;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;

public abstract class AbstractTagImpl {
	private Element _element;
	private ClientSession _session;
	private Object _peer;

	void setUp(Element element, ClientSession session) {
		_element = element;
		_session = session;
	}

	public void init() {
	}

	public Element getElement() {
		return _element;
	}

	public ClientSession getSession() {
		return _session;
	}

	public void setPeer(Object peer) {
		_peer = peer;
	}

	/**
	 * Fires the event handler string of the element's eventName attribute.
	 */
	public void fireEvent(String eventName, String handler, Element element, ClientEvent event) {
		_session.getEventHandler().fireEvent(handler, event);
	}
}
