/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * hands out the XML parser.
 */
package com.obnonor.xml;

public class ParserFactory {

	public static Parser getParser() {
		return new Parser();
	}
}
