/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * XML that the client can't take: a message key and its arguments.
 */
package com.obnonor.client.xml;

import java.util.Arrays;

public class InvalidXmlException extends Exception {

	public InvalidXmlException(String messageKey, String[] args) {
		super(messageKey + " " + Arrays.toString(args));
	}
}
