/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a client session, as the plug-in sees it.
 */
package com.obnonor.client;

import com.obnonor.client.mco.Container;
import com.obnonor.client.tags.PluginRegistry;

public interface ClientSession {

	public PluginRegistry getPluginRegistry();

	public void addContainer(String name, Container container);

	public Container getContainer(String name);

	public EventHandler getEventHandler();
}
