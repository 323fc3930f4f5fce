/*
 * Stand-in for the maker's common Eclipse plug-in com.obnonor.common, which can't be had:
 * message dialogs that may be asked for from any thread.
 */
package com.obnonor.common.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class SafeMessageDialog {

	/**
	 * Shows an error dialog on the UI thread, whatever thread calls.
	 */
	public static void errorMessage(final String title, final String message) {
		final Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(display.getActiveShell(), title, message);
			}
		});
	}
}
