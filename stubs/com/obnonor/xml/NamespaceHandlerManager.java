/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * the namespace handler of each namespace.
 */
package com.obnonor.xml;

import java.util.HashMap;
import java.util.Map;

public class NamespaceHandlerManager {
	private static final NamespaceHandlerManager INSTANCE = new NamespaceHandlerManager();

	private Map<String, NamespaceHandler> _handlers = new HashMap<String, NamespaceHandler>();

	public static NamespaceHandlerManager getInstance() {
		return INSTANCE;
	}

	public void setHandlerForNamespace(String namespace, NamespaceHandler handler) {
		_handlers.put(namespace, handler);
	}

	public NamespaceHandler getHandlerForNamespace(String namespace) {
		return _handlers.get(namespace);
	}
}
