package com.obnonor.plugin.datarequest.datarequest;

import java.util.ArrayList;
import java.util.List;

import com.obnonor.client.ClientSession;
import com.obnonor.client.netservice.HttpResponse;
import com.obnonor.client.netservice.NetServiceException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.xml.Element;

/**
 * Implementation of the ServiceRequest interface.
 * <p>
 * Either references a configured data request by id, with optional
 * parameters, or embeds the service specific request element.
 */
public class ServiceRequestImpl implements ServiceRequest {
	private String _dataRequestId;
	private Element _requestElement;
	private ClientSession _session;
	private List<NetServiceListener> _listeners = new ArrayList<NetServiceListener>();

	/**
	 * Named data request.
	 * @param dataRequestId id of the configured data request
	 * @param parametersElement the parameters element, or null
	 * @param session
	 */
	public ServiceRequestImpl(String dataRequestId, Element parametersElement,
			ClientSession session) {
		_dataRequestId = dataRequestId;
		_requestElement = parametersElement;
		_session = session;
	}

	/**
	 * Embedded service request.
	 * @param serviceSpecificRequestElement
	 * @param session
	 */
	public ServiceRequestImpl(Element serviceSpecificRequestElement, ClientSession session) {
		this(null, serviceSpecificRequestElement, session);
	}

	public void addNetServiceListener(NetServiceListener listener) {
		_listeners.add(listener);
	}

	public void requestCompleted(String requestId, HttpResponse response) {
		for (NetServiceListener listener : new ArrayList<NetServiceListener>(_listeners))
			listener.requestCompleted(requestId, response);
	}

	public void requestFailed(String requestId, NetServiceException exception) {
		for (NetServiceListener listener : new ArrayList<NetServiceListener>(_listeners))
			listener.requestFailed(requestId, exception);
	}
}
