package com.obnonor.plugin.datarequest.bridges;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.mco.AbstractMco;
import com.obnonor.client.netservice.HttpResponse;
import com.obnonor.client.netservice.NetServiceException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.client.tags.AbstractTagImpl;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.datarequest.config.ServiceRequestContainer;
import com.obnonor.plugin.datarequest.datarequest.ServiceRequest;
import com.obnonor.plugin.datarequest.datarequest.ServiceRequestImpl;
import com.obnonor.plugin.datarequest.exceptions.DataRequestInitializationException;
import com.obnonor.util.LogFactory;
import com.obnonor.xml.Element;

/**
 * Superclass for elements which declare the execution
 * of a data request. The base implementation handles the creation
 * of the ServiceRequest object into the peer object, as well as
 * adding it to the data request container.
 */
public abstract class AbstractDataRequestBridge extends AbstractTagImpl
        implements NetServiceListener {
	//Note, some elements may have child elements which
	//declare the service data request. These constants
	//are declared public so any bridge can access them
	//syntax validation needs to access this info too
	public static final String EMBEDDED_SERVICE_REQUEST_ELEMENT =
		"embeddedServiceRequest".intern();
	/**
	 * createDataRequest compares local names against these constants with ==, which only holds
	 * because both sides are interned; keep any new name constant interned too.
	 */
	public static final String SERVICE_REQUEST_ELEMENT = 
		"serviceRequest".intern();
	
	//attribute which declares data request id
	private static final String DATA_REQUEST_REF_ATTRIBUTE =
		"dataRequestId";
	
	//the name of the parameters element used by the
	//service request element tag to declare parameters
	//for the configured data request
	private static final String PARAMETERS_ELEMENT_TAG =
		"parameters".intern();
	
	//service request object -- either a named data request
	//or an embedded service request
	private ServiceRequest _request;
	
	/**
	 * Override of superclass behavior
	 * to construct the ServiceRequest from the element
	 * and its child elements
	 */
	public void init() {
		try {
			
			// Creation and subclass validation come before the listener, peer and container steps,
			// so an element that fails either step is never registered. _request may still be
			// assigned when validateAttributes throws.
			_request = createDataRequest(getElement());
			
			//allow subclasses to do more validation
			validateAttributes(_request);
			
			//fire events so the UI can be updated...
			_request.addNetServiceListener(this);
			
			//store data request object as the peer...
			setPeer(_request);
			
			// Runs last so that only a request which passed validation is stored in the shared
			// container.
			addToDataRequestContainer();
		} catch(DataRequestInitializationException ex) {
			// Failures are logged at level 3 and not rethrown, so a bad element ends init with no
			// peer and no container entry.
			LogFactory.getLog("DataRequestPlugin").log((short) 3, ex);
			return;
		} catch(AttributeConversionException attE) {
			LogFactory.getLog("DataRequestPlugin").log((short) 3, attE);
			return;
		}
	}
	
	/**
	 * Constructs a named or embedded data request
	 * from the configuration element
	 * @param dataRequestElement
	 * @return ServiceRequest
	 * @throws DataRequestInitializationException
	 */
	protected ServiceRequest createDataRequest(Element dataRequestElement)
		throws DataRequestInitializationException {
			ServiceRequest request = null;
		// A named request allows either no children or exactly one child element called
		// parameters. For example, <serviceRequest
		// dataRequestId="x"><parameters/></serviceRequest> is accepted. Two children, or a single
		// child that is not an Element such as text, is rejected.
		if(dataRequestElement.getLocalName().intern() == SERVICE_REQUEST_ELEMENT) {
			//parameters element, an optional child element
			Element parametersElement = null;
			
			if(dataRequestElement.getChildCount()>0) {
				//check that the only child element is the
				//parameters element
				if(dataRequestElement.getChildCount() == 1) {
					Object onlyKid = dataRequestElement.getChildAt(0);
					
					if(onlyKid instanceof Element)
						parametersElement = (Element)onlyKid;
				}
				
				if(parametersElement == null
					|| parametersElement.getLocalName().intern() !=
						PARAMETERS_ELEMENT_TAG) {
					//if there are any children, they MUST be the parameters
					//element because this is a named data request
					
					throw new DataRequestInitializationException("invalidElementFormat",
						new String[] {SERVICE_REQUEST_ELEMENT,"(" + PARAMETERS_ELEMENT_TAG + "?)",
						dataRequestElement.toXmlWithoutAutoAssignedIds(true)});	
				}
				
			}
			
			//check for dataRequestId attribute
			String dataRequestId =
				dataRequestElement.getAttribute(DATA_REQUEST_REF_ATTRIBUTE);
			
			// An empty dataRequestId is treated the same as a missing one.
			if(dataRequestId == null || dataRequestId.length() == 0)
				throw new DataRequestInitializationException("requiredAttributeMissing",
						new String[] {DATA_REQUEST_REF_ATTRIBUTE,
							dataRequestElement.toXmlWithoutAutoAssignedIds(true)});
			
			// parametersElement is null here when the element had no children.
			request = new ServiceRequestImpl(dataRequestId,
					parametersElement,getSession());
			
		} else if(dataRequestElement.getLocalName().intern()
				== EMBEDDED_SERVICE_REQUEST_ELEMENT) {
			Element serviceSpecificRequestElement = null;
			
			// An embedded request needs exactly one child, and that child must be an Element. Zero
			// children, two or more children, or a lone non-element child all fall through to the
			// exception below.
			if(dataRequestElement.getChildCount() == 1) {
				Object onlyKid = dataRequestElement.getChildAt(0);
				
				if(onlyKid instanceof Element)
					serviceSpecificRequestElement = (Element)onlyKid;
			}
			
			if(serviceSpecificRequestElement == null)
				throw new DataRequestInitializationException("invalidElementFormat",
						new String[] {EMBEDDED_SERVICE_REQUEST_ELEMENT,"(*ANY*?)",
						dataRequestElement.toXmlWithoutAutoAssignedIds(true)});
			
			request = new ServiceRequestImpl(serviceSpecificRequestElement,
							getSession());
		} else {
			//would never happen unless an invalid configuration was
			//installed on the platform...
			throw new DataRequestInitializationException("invalidElementInRequest",
					new String[] {dataRequestElement.toXmlWithoutAutoAssignedIds(true)});
		}
		
		// This is never null, because every branch either assigns request or throws.
		return request;
	}
	
	/**
	 * Allows subclasses to do more initialization/validation
	 * of the data request.
	 * @param request
	 * @throws DataRequestInitializationException
	 * @throws AttributeConversionException
	 */
	protected abstract void validateAttributes(ServiceRequest request)
		throws DataRequestInitializationException, AttributeConversionException;
	
	/**
	 * Adds the ServiceRequest object describing
	 * this service request, keyed by
	 * the element's id attribute
	 */
	private void  addToDataRequestContainer() {
		// The cast depends on DataRequestPlugin.pluginLoaded having added a
		// ServiceRequestContainerImpl under this same "serviceRequest" name.
		ServiceRequestContainer dataRequestContainer = (ServiceRequestContainer)
			getSession().getContainer("serviceRequest");
		
		// The key is the element's id attribute. DataRequestBridge checks that it is non-empty in
		// validateAttributes, which init calls before this. The previous value returned by the
		// container is ignored.
		dataRequestContainer.addServiceRequest(getElement().getAttribute("id"), _request);
	}
	
	/**
	 * Overridden to invoke the onSuccess event handler, if any is present
	 * @param requestId
	 * @param response
	 */
	public void requestCompleted(String requestId, HttpResponse response) {
		/*fire an onSuccess() event
		 * on the backing data request element
		 */
		fireEventIfHandlerExists("onSuccess", getElement(), response);
	}

	/**
	 * Overridden to invoke the onFailure event handler, if any is present
	 * @param requestId
	 * @param exception
	 */
	public void requestFailed(String requestId, NetServiceException exception) {
		/*fire an onFailure() event
		 * on the backing data request element
		 */
		fireEventIfHandlerExists("onFailure", getElement(), exception);
	}
	
	/**
	 * Fires a Obnonor event if the eventName
	 * attribute of element is non-empty.
	 * <p>
	 * An exception value is passed as the failure cause, any other
	 * value as the "response" attribute of the event.
	 * @param eventName
	 * @param element
	 * @param value
	 */
	private void fireEventIfHandlerExists(String eventName, Element element,
			Object value) {
				
		// The event is fired only when the element declares a non-empty attribute named after the
		// event, e.g. onSuccess="...". That attribute's value is passed to fireEvent as the
		// handler.
		if(!AttributeConverter.isEmptyOrNull(element.getAttribute(eventName))) {
			//an event callback was declared -- fire an event
			ClientEvent clientEvent = new ClientEvent(element);
			// An exception becomes the failure cause. Anything else, such as the HttpResponse, is
			// exposed as the "response" attribute.
			if(value instanceof Exception)
				clientEvent.setFailureCause((Exception)value);
			else
				clientEvent.setAttribute("response",value);

			fireEvent(eventName,element.getAttribute(eventName),
				element, clientEvent);
		}
		
	}

}
