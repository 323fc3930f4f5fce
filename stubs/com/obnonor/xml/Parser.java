/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * parses XML with the JDK's namespace-aware parser into Elements; text that is only white space
 * is left out.
 */
package com.obnonor.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Parser {

	public Document parseXml(String xml) throws ParserException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			org.w3c.dom.Document dom = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return new Document(convert(dom.getDocumentElement()));
		} catch (Exception ex) {
			throw new ParserException(ex);
		}
	}

	private Element convert(org.w3c.dom.Element domElement) {
		Element element = new Element(domElement.getNamespaceURI(), domElement.getLocalName());
		NamedNodeMap attributes = domElement.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI()))
				element.setAttribute(attribute.getLocalName(), attribute.getValue());
		}
		for (Node child = domElement.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE)
				element.appendChild(convert((org.w3c.dom.Element) child));
			else if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0)
				element.addText(child.getNodeValue());
		}
		return element;
	}
}
