package com.obnonor.plugin.datarequest.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnonor.client.ClientEvent;
import com.obnonor.client.netservice.HttpResponse;
import com.obnonor.client.netservice.NetServiceException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.plugin.datarequest.datarequest.ServiceRequest;
import com.obnonor.session.NxSession;
import com.obnonor.xml.Element;
import com.obnonor.xml.NamespaceHandlerManager;
import com.obnonor.xml.ParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The data request plug-in as the Obnonor client (its stand-in) loads it and feeds it page elements.
 */
public class DataRequestPluginTest {
	private static final String NS = DataRequestPlugin.DATAREQUEST_NAMESPACE;

	private NxSession session;
	/**
	 * JUnit makes a new instance for each test, so heard starts empty every time.
	 */
	private Recorder recorder = new Recorder();

	/** An mco that is a NetServiceListener and has the page's handler methods. */
	public static class Recorder implements NetServiceListener {
		public List<String> heard = new ArrayList<String>();

		public void done(ClientEvent event) {
			heard.add("onSuccess " + event.getAttribute("response"));
		}

		public void failed(ClientEvent event) {
			heard.add("onFailure " + event.getFailureCause().getMessage());
		}

		public void requestCompleted(String requestId, HttpResponse response) {
			heard.add("target completed " + requestId);
		}

		public void requestFailed(String requestId, NetServiceException exception) {
			heard.add("target failed " + requestId);
		}
	}

	@Before
	public void loadPlugin() throws Exception {
		// A new session per test, so the serviceRequest container starts with no ids.
		session = new NxSession();
		session.getPluginRegistry().loadPlugin("/com/obnonor/plugin/datarequest/plugin-definitions.xml");
		session.getContainer("mco").put("recorder", recorder);
		// Not a NetServiceListener, for the target='mco:page' case.
		session.getContainer("mco").put("page", new Object());
	}

	private ServiceRequestContainer container() {
		return (ServiceRequestContainer) session.getContainer("serviceRequest");
	}

	/**
	 * Hands each element of the page body to the namespace's handler.
	 * @return what was logged
	 */
	private String declare(String body) throws Exception {
		// data: is the plug-in's namespace; x: is another one, used as embedded request content.
		Element page = ParserFactory.getParser().parseXml("<page xmlns:data=\"" + NS
				+ "\" xmlns:x=\"urn:x\">" + body + "</page>").getRootElement();
		// Faulty declarations are reported on System.err. It goes to a buffer while the handler
		// runs and is put back in finally even if dispatch throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			// Every child is cast to Element, so the body must have no text between or around its
			// elements.
			for (Object element : children(page))
				NamespaceHandlerManager.getInstance().getHandlerForNamespace(NS)
						.receiveDispatch((Element) element, session.getDocumentRegistry());
		} finally {
			System.setErr(err);
		}
		return log.toString();
	}

	private static List<Object> children(Element element) {
		List<Object> children = new ArrayList<Object>();
		for (int i = 0; i < element.getChildCount(); i++)
			children.add(element.getChildAt(i));
		return children;
	}

	@Test
	public void loadingRegistersHandlerDocumentAndContainer() {
		assertTrue(NamespaceHandlerManager.getInstance().getHandlerForNamespace(NS) instanceof DataRequestNamespaceHandler);
		// Loading the plug-in also registers the dataRequests document.
		assertEquals("dataRequests", session.getDocumentRegistry().findDocument("dataRequests").getRootElement().getLocalName());
		assertEquals(0, container().getIds().length);
	}

	@Test
	public void namedAndEmbeddedRequestsAreStoredUnderTheirIds() throws Exception {
		String log = declare("<data:serviceRequest id='customers' dataRequestId='listCustomers'>"
				+ "<data:parameters><data:parameter name='region' value='north'/></data:parameters></data:serviceRequest>"
				+ "<data:serviceRequest id='all' dataRequestId='listAll'/>"
				+ "<data:embeddedServiceRequest id='orders'><x:listOrders customer='42'/></data:embeddedServiceRequest>");

		assertEquals("", log);
		// Ids come back in declaration order, with embedded requests among the others.
		assertArrayEquals(new String[] {"customers", "all", "orders"}, container().getIds());
		// Stored declarations don't remain in the dataRequests document.
		assertEquals(0, session.getDocumentRegistry().findDocument("dataRequests").getRootElement().getChildCount());
	}

	@Test
	public void faultyDeclarationsAreLoggedAndNotStored() throws Exception {
		// Each case pairs a declaration with a piece of the message it must log.
		String[][] cases = {
			{"<data:serviceRequest dataRequestId='a'/>", "requires an id attribute"},
			{"<data:serviceRequest id='a'/>", "Required attribute 'dataRequestId' is missing"},
			{"<data:serviceRequest id='a' dataRequestId='a'><data:other/></data:serviceRequest>", "must have the content (parameters?)"},
			{"<data:serviceRequest id='a' dataRequestId='a'><data:parameters/><data:parameters/></data:serviceRequest>", "must have the content"},
			{"<data:embeddedServiceRequest id='a'/>", "<embeddedServiceRequest> must have the content (*ANY*?)"},
			{"<data:embeddedServiceRequest id='a'><x:a/><x:b/></data:embeddedServiceRequest>", "must have the content"},
			{"<data:serviceRequest id='a' dataRequestId='a' target='mco:nobody'/>", "Target 'mco:nobody' was not found"},
			{"<data:serviceRequest id='a' dataRequestId='a' target='mco:'/>", "Target 'mco:' could not be resolved"},
			{"<data:serviceRequest id='a' dataRequestId='a' target='mco:page'/>", "is not an instance of " + NetServiceListener.class.getName()},
			{"<data:parameters/>", "unhandledTagInNamespace [" + NS + ", parameters]"},
		};
		// No case is stored, so the container must still be empty after each one.
		for (String[] c : cases) {
			String log = declare(c[0]);
			assertTrue(c[0] + " logged " + log, log.contains(c[1]));
			assertEquals(c[0], 0, container().getIds().length);
		}
	}

	@Test
	public void completionAndFailureReachHandlersAndTarget() throws Exception {
		// quiet has no target or handlers, so its completion must reach no one and throw nothing.
		declare("<data:serviceRequest id='stock' dataRequestId='stockLevel' target='mco:recorder'"
				+ " onSuccess='mco:recorder.done()' onFailure='mco:recorder.failed()'/>"
				+ "<data:embeddedServiceRequest id='quiet'><x:ping/></data:embeddedServiceRequest>");
		ServiceRequest stock = container().getServiceRequest("stock");

		stock.requestCompleted("stock", new HttpResponse(200, "ok"));
		stock.requestFailed("stock", new NetServiceException("refused"));
		container().getServiceRequest("quiet").requestCompleted("quiet", new HttpResponse(200, "ok"));

		// The target hears first, then the handler. The response attribute prints as status and
		// body, and the failure cause is the exception given.
		assertEquals("[target completed stock, onSuccess HTTP 200 ok, target failed stock, onFailure refused]",
				recorder.heard.toString());
	}

	@Test
	public void containerFindsAndRemovesRequestsByIdOrRequest() throws Exception {
		declare("<data:serviceRequest id='a' dataRequestId='x'/><data:serviceRequest id='b' dataRequestId='y'/>"
				+ "<data:serviceRequest id='c' dataRequestId='z'/>");
		ServiceRequestContainer requests = container();
		ServiceRequest a = requests.getServiceRequest("a");
		ServiceRequest b = requests.getServiceRequest("b");

		assertEquals("b", requests.getId(b));
		assertTrue(requests.hasServiceRequest(a));
		assertEquals(3, requests.getServiceRequests().length);
		// Removal by id returns the request; a second removal finds nothing and gives null.
		assertSame(a, requests.removeServiceRequest("a"));
		assertFalse(requests.hasServiceRequest(a));
		assertNull(requests.removeServiceRequest("a"));
		// Removal by request answers whether it was stored.
		assertTrue(requests.removeServiceRequest(b));
		assertFalse(requests.removeServiceRequest(b));
		assertArrayEquals(new String[] {"c"}, requests.getIds());
		// A removed request no longer has an id.
		assertNull(requests.getId(a));
	}
}
