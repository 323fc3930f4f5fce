package com.obnonor.plugin.datarequest.datarequest;

import com.obnonor.client.netservice.NetServiceListener;

/**
 * A named or embedded data request declared by a page.
 * <p>
 * The net service reports the request's completion or failure to the
 * request itself, which hands it on to every listener added to it.
 */
public interface ServiceRequest extends NetServiceListener {

	public void addNetServiceListener(NetServiceListener listener);
}
