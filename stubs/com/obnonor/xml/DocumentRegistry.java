/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * documents by id.
 */
package com.obnonor.xml;

public interface DocumentRegistry {

	public void registerDocument(DocumentLocation location, String id, Document document);

	public Document findDocument(String id);
}
