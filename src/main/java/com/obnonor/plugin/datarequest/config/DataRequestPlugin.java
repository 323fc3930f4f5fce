package com.obnonor.plugin.datarequest.config;

import com.obnonor.client.ClientSession;
import com.obnonor.client.tags.PluginLifecycle;
import com.obnonor.xml.NamespaceHandlerManager;

/**
 * Plugin lifecycle implementation for the data
 * request plugin.
 * <p>
 * Responsible for registering the namespace handler
 * and the service request container.
 */
public class DataRequestPlugin implements PluginLifecycle {

	/**
	 * The namespace of the plugin.
	 */
    public static final String DATAREQUEST_NAMESPACE = "http://obnonor.com/service/data";

    /**
     * Required lifecycle method for initializing the plugin.  
     * Affords the plugin the opportunity to do whatever initialization 
     * processing it requires for the given session.
     */
    public void pluginLoaded(ClientSession session) {
        //always create a new instance of the DataRequestNamespaceHandler
        //for each ClientSession because it receives events for that session only
        DataRequestNamespaceHandler dataRequestNsHandler =
            new DataRequestNamespaceHandler(session);
    		

        // The same per-session handler instance is registered for every namespace it handles.
        // Bridges later look up the container by the name "serviceRequest", so that string must
        // stay the same in both places.
        for(int i=0; i < dataRequestNsHandler.HANDLED_NAMESPACES.length; i++) {
            //register the plugin with the namespacre handler manager
            NamespaceHandlerManager.getInstance().
                setHandlerForNamespace(dataRequestNsHandler.HANDLED_NAMESPACES[i],dataRequestNsHandler);
    	}

        //create a new container for holding ServiceRequest objects associated with
        //all data request tags...
        session.addContainer("serviceRequest",new ServiceRequestContainerImpl(session));
    }

    /**
     * Required lifecycle method for unloading a plugin. Does nothing.
     */
    public void pluginUnloaded(ClientSession session) {
    }

}
