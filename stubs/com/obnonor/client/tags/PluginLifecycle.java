/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a plug-in's lifecycle class, named by its tag definitions.
 */
package com.obnonor.client.tags;

import com.obnonor.client.ClientSession;

public interface PluginLifecycle {

	public void pluginLoaded(ClientSession session);

	public void pluginUnloaded(ClientSession session);
}
