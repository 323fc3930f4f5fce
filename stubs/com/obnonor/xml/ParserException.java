/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * text that isn't well-formed XML.
 */
package com.obnonor.xml;

public class ParserException extends Exception {

	public ParserException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
