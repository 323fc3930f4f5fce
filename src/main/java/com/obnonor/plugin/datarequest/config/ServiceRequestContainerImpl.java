package com.obnonor.plugin.datarequest.config;

import com.obnonor.client.ClientSession;
import com.obnonor.client.mco.Container;
import com.obnonor.plugin.datarequest.datarequest.ServiceRequest;

/**
 * Implementation of the ServiceRequestContainer interface extending with
 * a Container.
 * <p>
 * A Container is an Map within an Map so all functionality is
 * already provided through the superclass.
 * <p>
 * The ServiceRequestContainer interface simply ensures the
 * methods of this class are type safe and return the appropriate
 * type instead of having to cast the returned values.
 */
public class ServiceRequestContainerImpl
    extends Container
	implements ServiceRequestContainer {
	
	public ServiceRequestContainerImpl(ClientSession sess) {
		super(sess);
	}
	
	/**
	 * Overrides parent method to ensure when the onLoad handlers for this
	 * container are executed, the arguments are always passed as a
	 * two parameter array (name,Object[]).
	 * @return true
	 */
	public boolean passesArgumentsAsArray() {
		// Always true, so onLoad handlers for this container receive the two-element (name,
		// Object[]) form.
		return true;
	}
	

	/**
	 * Returns a list of the String names of all the service requests in
	 * the container.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * @return String[]
	 */
	public String[] getIds() {
		return super.getNames();
	}

	/**
	 * Returns true if the serviceRequestContainer contains the specified
	 * service request.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * @param serviceRequest
	 * @return boolean
	 */
	public boolean hasServiceRequest(ServiceRequest serviceRequest) {
		// This is a lookup by value, not by id.
		return super.containsValue(serviceRequest);
	}

	/**
	 * Adds the service request to map by name.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * @param name
	 * @param serviceRequest
	 */
	public ServiceRequest addServiceRequest(String name,
			ServiceRequest serviceRequest) {
		// The cast applies to the value Container.put returns for that name. Anything stored there
		// that is not a ServiceRequest would make it throw ClassCastException.
		return (ServiceRequest)super.put(name, serviceRequest);
	}

	/**
	 * Returns the name of the given service request in the container.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * @param serviceRequest
	 * @return String
	 * @see Container#getName(Object)
	 */
	public String getId(ServiceRequest serviceRequest) {
		return super.getName(serviceRequest);
	}
	
	/**
	 * Returns the service request in the container based on the specified stored
	 * name.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * @param name
	 * @return ServiceRequest
	 */
	public ServiceRequest getServiceRequest(String name) {
		return (ServiceRequest)super.get(name);
	}

	/**
	 * Removes the service request (if it exists in this container)
	 * from this container and returns true upon success.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * @param serviceRequest
	 * @return boolean 
	 */
	public boolean removeServiceRequest(ServiceRequest serviceRequest) {
		// Removal by value; the id is not needed.
		return super.removeValue(serviceRequest);
	}

	/**
	 * Returns the service request removed based on the specified name, or
	 * null if the name doesn't map to a service request in this container.
	 * <p>
	 * Delegates to the superclass Container implementation.
	 * <p>
	 * @param name
	 * @return ServiceRequest
	 */
	public ServiceRequest removeServiceRequest(String name) {
		return (ServiceRequest)super.remove(name);	
	}
	
	
	/**
	 * Returns all the contained service request in the container's map.
	 */
	public ServiceRequest[] getServiceRequests() {
		// The array is copied element by element because an Object[] cannot be cast to
		// ServiceRequest[]. An empty container yields an empty array. A stored value that is not a
		// ServiceRequest throws ClassCastException during the copy.
		Object[] objects = getObjects();
		ServiceRequest[] retArray = new ServiceRequest[objects.length];
		
		for(int i = 0; i< retArray.length; i++)
			retArray[i]= (ServiceRequest)objects[i];
		
		return retArray;
	}
}
