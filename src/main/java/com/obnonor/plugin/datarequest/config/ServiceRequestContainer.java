package com.obnonor.plugin.datarequest.config;

import com.obnonor.plugin.datarequest.datarequest.ServiceRequest;

/**
 * Container for storing the ServiceRequest instance peer
 * objects associated with all the <obnonor:serviceRequest> tags.
 * 
 * The ids of all the service requests are the id attributes of the element.
 */
public interface ServiceRequestContainer {
    
/**
 * The ids are the elements' id attributes, which are the same keys AbstractDataRequestBridge uses
 * when adding requests.
 */
public String[] getIds();
    
    public boolean hasServiceRequest(ServiceRequest serviceRequest);
    
    public String getId(ServiceRequest serviceRequest);
    
    public boolean removeServiceRequest(ServiceRequest serviceRequest);
    
    public ServiceRequest removeServiceRequest(String id);
    
    public ServiceRequest[] getServiceRequests();
    
    public ServiceRequest getServiceRequest(String id);
    
    /**
     * Returns whatever was previously stored under the id, as reported by the implementation.
     */
    public ServiceRequest addServiceRequest(String id, ServiceRequest serviceRequest);
	

}
