/*
 * Stand-in for the maker's common Eclipse plug-in com.obnonor.common, which can't be had:
 * the Dojo E project nature.
 */
package com.obnonor.common.natures;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ObnonorDojoeProject {

	public static final String NATURE_ID = "com.obnonor.common.dojoeNature";

	/**
	 * @return whether the project is open and carries the Dojo E nature
	 */
	public static boolean isDojoePlatformProject(IProject project) {
		try {
			return project.isOpen() && project.hasNature(NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}
}
