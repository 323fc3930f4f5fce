/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * an attribute value that isn't of the kind expected.
 */
package com.obnonor.client.tags;

public class AttributeConversionException extends Exception {

	public AttributeConversionException(String value, String expected, Throwable cause) {
		super("Attribute value '" + value + "' is not an " + expected, cause);
	}
}
