/*
 * Labels each ProfileLayerModel with its layer name; any other element gets an empty label.
 */
package com.obnonor.dojoe.build.model;

import org.eclipse.jface.viewers.LabelProvider;

public class LayerListLabelProvider extends LabelProvider {
	 public String getText(Object element) {
	       if (!(element instanceof ProfileLayerModel))
	         return "";
	       else
	         return ((ProfileLayerModel)element).getName();
	 }
}
