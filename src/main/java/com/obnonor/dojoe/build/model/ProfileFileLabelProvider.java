/*
 * Supplies the text for a two-column table of ProfileFile rows: the file name, then the shared
 * profile directory path; no column has an image.
 */
package com.obnonor.dojoe.build.model;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ProfileFileLabelProvider extends LabelProvider implements ITableLabelProvider {
	   public Image getColumnImage(Object element, int columnIndex) {
	      return null;
	   }
	 
	   public String getColumnText(Object element, int columnIndex) {
	      ProfileFile fileInfo = (ProfileFile) element;
	 
	      switch (columnIndex) {
	         case 0:
	        	 return fileInfo.getFileName();
	         case 1:
	        	 return ProfileFile.ABSOLUTE_PATH;
	      }
	      // Any other column index falls through to here, so 2 gives "unknow 2".
	      return "unknow " + columnIndex;
	   }

}
