/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * the base class of the objects (mcos) that a page's event handlers call.
 */
package com.obnonor.client.mco;

public abstract class AbstractMco {
}
