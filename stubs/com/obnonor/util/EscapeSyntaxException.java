/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a badly escaped attribute value.
 */
package com.obnonor.util;

public class EscapeSyntaxException extends Exception {
}
