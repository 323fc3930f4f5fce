/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * an element: namespace, name, attributes, and children that are elements or text.
 */
package com.obnonor.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element {
	private String _namespaceUri;
	private String _localName;
	private Map<String, String> _attributes = new LinkedHashMap<String, String>();
	private List<Object> _children = new ArrayList<Object>();
	private Element _parent;
	private Document _document;

	public Element(String namespaceUri, String localName) {
		_namespaceUri = namespaceUri;
		_localName = localName;
	}

	public String getNamespaceUri() {
		return _namespaceUri;
	}

	public String getLocalName() {
		return _localName;
	}

	/**
	 * @return the attribute's value, or null if the element has none
	 */
	public String getAttribute(String name) {
		return _attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		_attributes.put(name, value);
	}

	public int getChildCount() {
		return _children.size();
	}

	/**
	 * @return an Element, or a String for text
	 */
	public Object getChildAt(int index) {
		return _children.get(index);
	}

	void addText(String text) {
		_children.add(text);
	}

	void setDocument(Document document) {
		_document = document;
	}

	/**
	 * Moves the element under this one; the document this one is in hears of it.
	 */
	public void appendChild(Element child) {
		if (child._parent != null)
			child._parent.removeChild(child);
		_children.add(child);
		child._parent = this;
		child._document = _document;
		if (_document != null)
			_document.elementAdded(child);
	}

	public void removeChild(Element child) {
		if (_children.remove(child)) {
			child._parent = null;
			child._document = null;
		}
	}

	/**
	 * @param deep whether the children are written too
	 */
	public String toXmlWithoutAutoAssignedIds(boolean deep) {
		StringBuilder xml = new StringBuilder("<").append(_localName);
		if (_namespaceUri != null && (_parent == null || !_namespaceUri.equals(_parent._namespaceUri)))
			xml.append(" xmlns=\"").append(escape(_namespaceUri)).append('"');
		for (Map.Entry<String, String> attribute : _attributes.entrySet())
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		if (!deep || _children.isEmpty())
			return xml.append("/>").toString();
		xml.append('>');
		for (Object child : _children)
			xml.append(child instanceof Element ? ((Element) child).toXmlWithoutAutoAssignedIds(true) : escape((String) child));
		return xml.append("</").append(_localName).append('>').toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
