package com.obnonor.plugin.datarequest.bridges;

import com.obnonor.client.mco.McoException;
import com.obnonor.client.netservice.NetServiceListener;
import com.obnonor.client.tags.AttributeConversionException;
import com.obnonor.client.tags.AttributeConverter;
import com.obnonor.plugin.datarequest.datarequest.ServiceRequest;
import com.obnonor.plugin.datarequest.exceptions.DataRequestInitializationException;
import com.obnonor.util.EscapeSyntaxException;

/**
 * Bridge for the <obnonor:serviceRequest> element.
 * <p>
 * Declares a service request which may be made two ways:
 * 
 * <ul>
 * <li>reference a configured data request by id</li>
 * <li>specify full details of data request inline</li>
 * </ul>
 */
public class DataRequestBridge extends AbstractDataRequestBridge  {	
	/**
	 * Override of superclass method to
	 * check the target attribute (if non-null) will
	 * resolve to a NetServiceListener instance
	 */
	protected void validateAttributes(ServiceRequest request)
		throws DataRequestInitializationException, AttributeConversionException {
			
			//check the id attribute is present
			String value = getElement().getAttribute("id");
			
			// The id is required because it is the key under which the request is stored in the
			// serviceRequest container.
			if(AttributeConverter.isEmptyOrNull(value))
				throw new DataRequestInitializationException("idAttributeRequired",
						new String[] {getElement().getLocalName()});
			
			//checkt the target attribute
			String target = getElement().getAttribute("target");
			
			// Only a missing target skips this block. An empty target attribute is still passed to
			// resolution.
			if(target != null){
				Object targetListener = null;
				
				try {
					targetListener =
							getSession().getEventHandler().resolveMcoArgument(target,getElement(),null);
				} catch(McoException mcoE) {
					// Resolution errors are wrapped so init handles them through its
					// DataRequestInitializationException path.
					throw new DataRequestInitializationException("targetInitializationException",
							new String[] {target},mcoE);
				} catch(EscapeSyntaxException syntaxE) {
					throw new DataRequestInitializationException("targetInitializationException",
							new String[] {target},syntaxE);
					
				}
				
				if(targetListener == null) {
					//wasn't found!
					throw new DataRequestInitializationException("targetNotFound",
							new String[] {target});
				}
				
				// The new ClassCastException only carries the cause. init catches
				// AttributeConversionException and logs it.
				if(!(targetListener instanceof NetServiceListener)) {
					//cast exception -- target doesn't implement listener interface
					throw new AttributeConversionException(target,
							"instance of " + 
							NetServiceListener.class.getName(),
							new ClassCastException());
				}
				
				//now register the listener!/
				request.addNetServiceListener((NetServiceListener)targetListener);
			}
	}
}
