/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a document: its root element, and the listeners told of each element added under that root.
 */
package com.obnonor.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Document {
	private Element _root;
	private Object _domSynchronizationObject = new Object();
	private List<Consumer<Element>> _mutationListeners = new ArrayList<Consumer<Element>>();

	public Document(Element root) {
		_root = root;
		root.setDocument(this);
	}

	public Element getRootElement() {
		return _root;
	}

	public Object getDomSynchronizationObject() {
		return _domSynchronizationObject;
	}

	public void addMutationListener(Consumer<Element> listener) {
		_mutationListeners.add(listener);
	}

	void elementAdded(Element element) {
		for (Consumer<Element> listener : _mutationListeners)
			listener.accept(element);
	}
}
