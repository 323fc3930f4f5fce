/*
 * Feeds Directory trees to a JFace tree viewer: the top-level items come through the inherited
 * array handling, and children and parents follow the links kept in each Directory.
 */
package com.obnonor.dojoe.build.model;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class DirectoryContentProvider extends ArrayContentProvider implements
		ITreeContentProvider {
	public Object[] getChildren(Object value) {
		return ((Directory)value).getChildrenDirectory();
	}
	public Object getParent(Object element) {
		return ((Directory)element).getParentDirectory();
	}
	public boolean hasChildren(Object element) {
		if(((Directory)element).getChildrenDirectory().length>0){
			return true;
		}else{
			return false;
		}
	}
}
