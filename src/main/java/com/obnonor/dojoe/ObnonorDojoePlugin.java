package com.obnonor.dojoe;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the Dojo E plug-in life cycle.
 */
public class ObnonorDojoePlugin extends AbstractUIPlugin {

	// The shared instance
	private static ObnonorDojoePlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static ObnonorDojoePlugin getDefault() {
		return plugin;
	}
}
