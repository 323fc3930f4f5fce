/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * watches a plug-in's document: an element added to it whose tag the plug-in defines gets its
 * bridge created, with element and session, and init() called.
 */
package com.obnonor.client.tags;

import com.obnonor.client.ClientSession;
import com.obnonor.util.LogFactory;
import com.obnonor.xml.Document;
import com.obnonor.xml.Element;

public class PluginDocumentHandler {
	private ClientSession _session;

	public PluginDocumentHandler(ClientSession session) {
		_session = session;
	}

	public void addDocument(Document document, String documentId) {
		document.addMutationListener(element -> elementAdded(element, documentId));
	}

	private void elementAdded(Element element, String documentId) {
		Element definition = _session.getPluginRegistry().getPluginDefinition(element.getLocalName(),
				element.getNamespaceUri(), documentId);
		if (definition == null)
			return;
		try {
			AbstractTagImpl tag = (AbstractTagImpl) Class.forName(definition.getAttribute("bridge"))
					.getDeclaredConstructor().newInstance();
			tag.setUp(element, _session);
			tag.init();
		} catch (ReflectiveOperationException ex) {
			LogFactory.getLog("PluginDocumentHandler").log((short) 3, ex);
		}
	}
}
