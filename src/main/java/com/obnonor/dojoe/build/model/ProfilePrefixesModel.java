package com.obnonor.dojoe.build.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Prefixes of a profile: module name to module path, in profile order.
 */
public class ProfilePrefixesModel {
	private Map<String, String> prefixes = new LinkedHashMap<String, String>();

	public Map<String, String> getPrefixes() {
		return prefixes;
	}
}
