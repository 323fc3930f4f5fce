/*
 * Example of the Obnonor client's part, with the client's stand-in: loads the data request plug-in
 * through its tag definitions, registers this object as the mco "listener", hands each element of a
 * page that a namespace handler takes to that handler, prints the stored requests, then reports a
 * completion to one request and a failure to another; the handlers print what reached them.
 * Usage: java -cp target/classes com.obnonor.client.example.DataRequestExample [PAGE]
 */
package com.obnonor.client.example;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.mco.AbstractMco;
import com.obnonor.client.netservice.HttpResponse;
import com.obnonor.client.netservice.NetServiceException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.plugin.datarequest.config.ServiceRequestContainer;
import com.obnonor.session.NxSession;
import com.obnonor.xml.Element;
import com.obnonor.xml.NamespaceHandler;
import com.obnonor.xml.NamespaceHandlerManager;
import com.obnonor.xml.ParserFactory;

public class DataRequestExample extends AbstractMco implements NetServiceListener {

	public static void main(String[] args) throws Exception {
		String page = args.length > 0 ? args[0] : "stubs/com/obnonor/client/example/page.xml";
		NxSession session = new NxSession();
		session.getPluginRegistry().loadPlugin("/com/obnonor/plugin/datarequest/plugin-definitions.xml");
		session.getContainer("mco").put("listener", new DataRequestExample());

		dispatch(ParserFactory.getParser().parseXml(new String(Files.readAllBytes(Paths.get(page)), "UTF-8"))
				.getRootElement(), session);

		ServiceRequestContainer requests = (ServiceRequestContainer) session.getContainer("serviceRequest");
		System.out.println("stored requests: " + Arrays.toString(requests.getIds()));
		requests.getServiceRequest("stock").requestCompleted("stock", new HttpResponse(200, "<stock count=\"12\"/>"));
		requests.getServiceRequest("orders").requestFailed("orders", new NetServiceException("connection refused"));
	}

	/**
	 * Hands each element whose namespace has a handler to that handler; looks inside the others.
	 */
	private static void dispatch(Element parent, NxSession session) {
		List<Element> children = new ArrayList<Element>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof Element)
				children.add((Element) parent.getChildAt(i));
		}
		for (Element child : children) {
			NamespaceHandler handler = NamespaceHandlerManager.getInstance().getHandlerForNamespace(child.getNamespaceUri());
			if (handler != null)
				handler.receiveDispatch(child, session.getDocumentRegistry());
			else
				dispatch(child, session);
		}
	}

	public void stockLoaded(ClientEvent event) {
		System.out.println("onSuccess handler: " + event.getAttribute("response"));
	}

	public void stockFailed(ClientEvent event) {
		System.out.println("onFailure handler (stock): " + event.getFailureCause().getMessage());
	}

	public void ordersFailed(ClientEvent event) {
		System.out.println("onFailure handler (orders): " + event.getFailureCause().getMessage());
	}

	public void requestCompleted(String requestId, HttpResponse response) {
		System.out.println("target heard " + requestId + " complete: " + response);
	}

	public void requestFailed(String requestId, NetServiceException exception) {
		System.out.println("target heard " + requestId + " fail: " + exception.getMessage());
	}
}
