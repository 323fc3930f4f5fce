/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * receives the page elements of the namespace it is registered for.
 */
package com.obnonor.xml;

public abstract class NamespaceHandler {

	public abstract void receiveDispatch(Element element, DocumentRegistry documentRegistry);
}
