/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a client session, with its plug-in registry, containers ("mco" holds the page's mcos),
 * event handler and document registry.
 */
package com.obnonor.session;

import java.util.HashMap;
import java.util.Map;

import com.obnonor.client.ClientSession;
import com.obnonor.client.EventHandler;
import com.obnonor.client.mco.Container;
import com.obnonor.client.tags.PluginRegistry;
import com.obnonor.client.xml.DocumentHandler;
import com.obnonor.xml.DocumentRegistry;

public class NxSession implements ClientSession {
	private PluginRegistry _pluginRegistry = new PluginRegistry(this);
	private EventHandler _eventHandler = new EventHandler(this);
	private DocumentHandler _documentHandler = new DocumentHandler(this);
	private Map<String, Container> _containers = new HashMap<String, Container>();

	public NxSession() {
		addContainer("mco", new Container(this));
	}

	public PluginRegistry getPluginRegistry() {
		return _pluginRegistry;
	}

	public void addContainer(String name, Container container) {
		_containers.put(name, container);
	}

	public Container getContainer(String name) {
		return _containers.get(name);
	}

	public EventHandler getEventHandler() {
		return _eventHandler;
	}

	public DocumentRegistry getDocumentRegistry() {
		return _documentHandler;
	}
}
