/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * reads a plug-in's tag definitions, a file of
 * <plugin lifecycle="CLASS"><tag namespace=".." name=".." document=".." bridge="CLASS"/>...</plugin>,
 * starts its lifecycle class, and answers which definition handles a tag.
 */
package com.obnonor.client.tags;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.obnonor.client.ClientSession;
import com.obnonor.xml.Element;
import com.obnonor.xml.ParserException;
import com.obnonor.xml.ParserFactory;

public class PluginRegistry {
	private ClientSession _session;
	private List<Element> _definitions = new ArrayList<Element>();

	public PluginRegistry(ClientSession session) {
		_session = session;
	}

	/**
	 * Loads the plug-in whose tag definitions are the class path resource definitionsResource.
	 */
	public PluginLifecycle loadPlugin(String definitionsResource) throws IOException, ParserException,
			ReflectiveOperationException {
		String xml;
		try (InputStream in = PluginRegistry.class.getResourceAsStream(definitionsResource)) {
			if (in == null)
				throw new IOException("No plug-in definitions at " + definitionsResource);
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Element plugin = ParserFactory.getParser().parseXml(xml).getRootElement();
		for (int i = 0; i < plugin.getChildCount(); i++) {
			if (plugin.getChildAt(i) instanceof Element)
				_definitions.add((Element) plugin.getChildAt(i));
		}
		PluginLifecycle lifecycle = (PluginLifecycle) Class.forName(plugin.getAttribute("lifecycle"))
				.getDeclaredConstructor().newInstance();
		lifecycle.pluginLoaded(_session);
		return lifecycle;
	}

	/**
	 * @return the definition of the tag in the namespace for the document, or null
	 */
	public Element getPluginDefinition(String tagName, String namespace, String documentId) {
		for (Element definition : _definitions) {
			if (tagName.equals(definition.getAttribute("name"))
					&& namespace.equals(definition.getAttribute("namespace"))
					&& documentId.equals(definition.getAttribute("document")))
				return definition;
		}
		return null;
	}
}
