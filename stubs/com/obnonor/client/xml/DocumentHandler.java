/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a session's registry of documents by id.
 */
package com.obnonor.client.xml;

import java.util.HashMap;
import java.util.Map;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Document;
import com.obnonor.xml.DocumentLocation;
import com.obnonor.xml.DocumentRegistry;

public class DocumentHandler implements DocumentRegistry {
	private ClientSession _session;
	private Map<String, Document> _documents = new HashMap<String, Document>();

	public DocumentHandler(ClientSession session) {
		_session = session;
	}

	public ClientSession getClientSession() {
		return _session;
	}

	public void registerDocument(DocumentLocation location, String id, Document document) {
		_documents.put(id, document);
	}

	public Document findDocument(String id) {
		return _documents.get(id);
	}
}
