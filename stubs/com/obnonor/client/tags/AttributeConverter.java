/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * attribute value helpers.
 */
package com.obnonor.client.tags;

public class AttributeConverter {

	public static boolean isEmptyOrNull(String value) {
		return value == null || value.length() == 0;
	}
}
