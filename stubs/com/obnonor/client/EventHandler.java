/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * resolves "mco:NAME" to the object registered under NAME in the session's "mco" container,
 * and fires an event handler string "mco:NAME.method()" by calling method(ClientEvent) on it.
 */
package com.obnonor.client;

import com.obnonor.client.mco.McoException;
import com.obnonor.util.EscapeSyntaxException;
import com.obnonor.util.LogFactory;
import com.obnonor.xml.Element;

public class EventHandler {
	private static final String MCO_PREFIX = "mco:";

	private ClientSession _session;

	public EventHandler(ClientSession session) {
		_session = session;
	}

	/**
	 * Resolves an attribute value: "mco:NAME" gives the object registered under NAME (null if none),
	 * any other value stands for itself. The stand-in reads no escapes.
	 */
	public Object resolveMcoArgument(String argument, Element element, Object context)
			throws McoException, EscapeSyntaxException {
		if (!argument.startsWith(MCO_PREFIX))
			return argument;
		String name = argument.substring(MCO_PREFIX.length());
		if (name.length() == 0)
			throw new McoException("No mco name in '" + argument + "'");
		return _session.getContainer("mco").get(name);
	}

	/**
	 * Fires an event handler string such as "mco:NAME.method()": calls method(ClientEvent)
	 * on the mco. Failures are logged.
	 */
	public void fireEvent(String handler, ClientEvent event) {
		try {
			int dot = handler.lastIndexOf('.');
			int paren = handler.indexOf('(', dot + 1);
			if (dot == -1 || paren == -1)
				throw new McoException("Not an event handler: '" + handler + "'");
			Object mco = resolveMcoArgument(handler.substring(0, dot), event.getSource(), null);
			if (mco == null)
				throw new McoException("No mco for '" + handler + "'");
			mco.getClass().getMethod(handler.substring(dot + 1, paren), ClientEvent.class).invoke(mco, event);
		} catch (Exception ex) {
			LogFactory.getLog("EventHandler").log((short) 3, ex);
		}
	}
}
