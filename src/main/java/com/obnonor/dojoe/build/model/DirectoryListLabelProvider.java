/*
 * Labels each item with the Directory's name, and any other element with an empty string.
 */
package com.obnonor.dojoe.build.model;

import org.eclipse.jface.viewers.LabelProvider;

public class DirectoryListLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (!(element instanceof Directory))
			return "";
		else
			return ((Directory) element).getDirectoryName();
	}
}
