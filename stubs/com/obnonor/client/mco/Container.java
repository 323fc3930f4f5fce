/*
 * Stand-in for the Obnonor client, the host of the data request plug-in, which can't be had:
 * a session's named map of objects, in the order they were put.
 */
package com.obnonor.client.mco;

import java.util.LinkedHashMap;
import java.util.Map;

import com.obnonor.client.ClientSession;

public class Container extends LinkedHashMap<String, Object> {

	public Container(ClientSession session) {
	}

	public String[] getNames() {
		return keySet().toArray(new String[0]);
	}

	/**
	 * @return the name the object is stored under, or null
	 */
	public String getName(Object value) {
		for (Map.Entry<String, Object> entry : entrySet()) {
			if (entry.getValue() == value)
				return entry.getKey();
		}
		return null;
	}

	public boolean removeValue(Object value) {
		String name = getName(value);
		if (name == null)
			return false;
		remove(name);
		return true;
	}

	public Object[] getObjects() {
		return values().toArray();
	}
}
