package com.obnonor.plugin.datarequest.config;

import com.obnonor.client.ClientSession;
import com.obnonor.client.tags.PluginDocumentHandler;
import com.obnonor.client.tags.PluginRegistry;
import com.obnonor.client.xml.DocumentHandler;
import com.obnonor.client.xml.InvalidXmlException;
import com.obnonor.session.NxSession;
import com.obnonor.util.LogFactory;
import com.obnonor.xml.Document;
import com.obnonor.xml.DocumentLocation;
import com.obnonor.xml.DocumentRegistry;
import com.obnonor.xml.Element;
import com.obnonor.xml.NamespaceHandler;
import com.obnonor.xml.ParserException;
import com.obnonor.xml.ParserFactory;

/**
 * Implementation of the NamespaceHandler interface.
 * <p>
 * Responsible for intercepting service requests for the
 * http://obnonor.com/service/data namespace.
 * <p>
 * Looks up tag definitions for the plugin in the plugin registry.
 */
public class DataRequestNamespaceHandler extends NamespaceHandler  {
	private ClientSession _clientSession;

	/*
	 * The document ID for the document collecting service request
	 * definitions.
	 */
	private static final String DATAREQUEST_DOCUMENT = "dataRequests";
	
	/*
	 * The namespace handled by this handler.
	 */
	public static final String[] HANDLED_NAMESPACES =
		{"http://obnonor.com/service/data",}
	/**
	 * Holds a single namespace, which must match DataRequestPlugin.DATAREQUEST_NAMESPACE. Both the
	 * lookups and the registration loop iterate over this array.
	 */
	;
	
	/**
	 * Constructor method.
	 * @param clientSession
	 */
	public DataRequestNamespaceHandler(ClientSession clientSession) {
		// Must be assigned before the document is created, because
		// createAndRegisterDataRequestsDocument casts this field.
		_clientSession = clientSession;
		
		// Set up the document receiving data request elements.
		createDataRequestsDocumentNamespaceHandler();
	}
	
	/**
	 * Create the PluginDocumentHandler for data requests.
	 */
	private void createDataRequestsDocumentNamespaceHandler() {
		Document document = createAndRegisterDataRequestsDocument();
		PluginDocumentHandler pluginDocumentHandler = new PluginDocumentHandler(_clientSession);
		pluginDocumentHandler.addDocument(document, DATAREQUEST_DOCUMENT);
	}
	
	/**
	 * Create and register the document used for containing the service
	 * request elements.
	 * @return Document
	 */
	private Document createAndRegisterDataRequestsDocument() {
		try {
			
			// The document is just an empty root named after DATAREQUEST_DOCUMENT, i.e.
			// "<dataRequests/>".
			Document document = ParserFactory.getParser().parseXml("<" + DATAREQUEST_DOCUMENT + "/>");
			
			//register document with registry
			NxSession session = (NxSession) _clientSession;
			// This cast requires the ClientSession to be an NxSession. Any other session type
			// fails here during construction.
			DocumentRegistry registry = session.getDocumentRegistry();
			
			registry.registerDocument(DocumentLocation.CLIENT, DATAREQUEST_DOCUMENT, document);
			return document;
		} catch(ParserException ex) {
			ex.printStackTrace(); //Should never happen.
		}
		
		return null;
	}
	
	/**
	 * Returns true if any handled namespace has a plugin definition for tagName in the
	 * dataRequests document.
	 */
	public boolean isTagHandled(String tagName) {
		PluginRegistry registry = _clientSession.getPluginRegistry();
		Element element = null;
				
		for(int i=0; i < this.HANDLED_NAMESPACES.length; i++) {
			element = registry.getPluginDefinition(tagName, HANDLED_NAMESPACES[i], DATAREQUEST_DOCUMENT);
			if (element != null) break;
		}
		
		if(element != null) 
		    return true;
		else
			return false;
	}
	
	/**
	 * Receive requests for service request creation.
	 */
	public void receiveDispatch(Element element, DocumentRegistry documentRegistry) {
		// The registry passed in must be a DocumentHandler, because the session is obtained from
		// it.
		DocumentHandler dHandler = (DocumentHandler)documentRegistry;
		ClientSession session = dHandler.getClientSession();
		PluginRegistry pluginRegistry = session.getPluginRegistry();
		Element pluginDefinition = null;
		
		for(int i=0; i < this.HANDLED_NAMESPACES.length; i++) {
			pluginDefinition = pluginRegistry.getPluginDefinition(element.getLocalName(), 
					HANDLED_NAMESPACES[i], DATAREQUEST_DOCUMENT);
			if(pluginDefinition != null) break;
		}
		
		if(pluginDefinition != null) {
		    Document document = documentRegistry.findDocument(DATAREQUEST_DOCUMENT);
		    triggerPluginOperations(element, document);
		} else {
			// Unknown tags are logged rather than thrown, so dispatch continues.
			LogFactory.getLog("DataRequestPlugin").log((short) 3, new InvalidXmlException("unhandledTagInNamespace",
					new String[]{element.getNamespaceUri(), element.getLocalName()}));
		}
	}
	
	/**
	 * Move the element around in the DOM to fire any MutationEvents required
	 * to trigger this service request.
	 */
	private void triggerPluginOperations(Element element, Document document) {
		
		// If the dataRequests document is not found, the element is silently ignored.
		if(document != null) {
			// Appending and then removing under the document's DOM lock triggers the mutation
			// events while leaving the root without the element afterwards.
			synchronized(document.getDomSynchronizationObject()) {
				document.getRootElement().appendChild(element);
				document.getRootElement().removeChild(element); /* Add and remove again. */
			}
		}
		
	}
}
