/*
 * Runs the Dojo E build action: it checks the platform directory preference, reads paths from
 * dojoebuild.properties in the plug-in bundle, unzips the Dojo archive if its unzip directory is
 * missing, fills the static Constant paths and then opens the build wizard. Each failed check
 * shows the same error dialog and returns without opening the wizard. The stored selection is kept
 * but run does not read it.
 */
package com.obnonor.dojoe.build.actions;

import com.obnonor.common.utils.ObnonorPreferences;
import com.obnonor.common.utils.SafeMessageDialog;
import com.obnonor.common.utils.ZipHelper;
import com.obnonor.dojoe.ObnonorDojoePlugin;
import com.obnonor.dojoe.build.model.Constant;
import com.obnonor.dojoe.build.wizards.DojoEBuildWizard;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class DojoEBuildViewActionDelegate implements
		IWorkbenchWindowActionDelegate, IObjectActionDelegate {
	private IWorkbenchWindow window;
	private ISelection selection;

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;

	}

	public void selectionChanged(final IAction action, final ISelection selection) {
		// Any selection that is not structured is stored as null.
		this.selection = selection instanceof IStructuredSelection ? selection : null;
	}

	public void run(IAction action) {
		String platformDirectory = ObnonorPreferences.getPlatformDirectory();
		// A null or empty preference skips every check and falls through to the error dialog in
		// the else branch.
		if(!(platformDirectory == null || "".equals(platformDirectory))){
			// check the dojo platform directory is exist
			URL properURL = ObnonorDojoePlugin.getDefault().getBundle().getEntry(
					"dojoebuild.properties");
			try {
				BufferedInputStream bufIn = new BufferedInputStream(properURL
						.openStream());
				Properties properties = new Properties();
				try {
					properties.load(bufIn);
				} finally {
					bufIn.close();
				}
				// Property values are joined to platformDirectory with no separator, so any
				// separator must already be in the preference or the property value.
				if(!new File(platformDirectory + properties.getProperty("dojoZipPath")).exists()){
					SafeMessageDialog.errorMessage("Dojo E Building Error",
					"No valid Platform settings are detected!");
					return;
				}
				// The unzip runs only when the unzip directory is absent, so it normally happens
				// once. The archive is extracted into the "dist" path, not into dojoUnzipDirectory
				// itself.
				if (!new File(platformDirectory + properties.getProperty("dojoUnzipDirectory"))
						.exists()) {
					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException {
							try {
								monitor.setTaskName("Unzip dojoe-integrated.zip in first time, plsease waiting...");
								ZipHelper.unzipZippedFile(platformDirectory
										+ properties.getProperty("dojoZipPath"),
										platformDirectory
												+ properties.getProperty("dist"),
										true, monitor);
								monitor.done();
							} catch (IOException e) {
								e.printStackTrace();
								throw new InvocationTargetException(e);
							}
						}
					};
					Shell activeShell = ObnonorDojoePlugin.getDefault()
							.getWorkbench().getActiveWorkbenchWindow().getShell();

					ProgressMonitorDialog dialog = new ProgressMonitorDialog(
							activeShell);
					// With fork true the unzip runs off the UI thread, and it cannot be cancelled.
					// An IOException comes back wrapped in InvocationTargetException and is caught
					// by the outer catch.
					dialog.run(true, false, runnable);
				}
				
				// These static fields are what the wizard reads. They are set only after the
				// properties loaded and any unzip succeeded. The working directory and profile
				// path are kept relative, without the platform prefix.
				Constant.DOJO_START_PATH = platformDirectory
				+ properties.getProperty("dojoStartPath");
				Constant.WORKING_DIRECTORY =properties
				.getProperty("workingDirectory");
				Constant.PROFILE_RELATIVE_PATH =properties
				.getProperty("profileRelativePath");

			} catch (Exception e) {
				e.printStackTrace();
				SafeMessageDialog.errorMessage("Dojo E Building Error",
				"No valid Platform settings are detected!");
				return;
			}
			// Unlike the earlier checks, this one puts File.separator between the start path and
			// the working directory.
			if(!new File(Constant.DOJO_START_PATH + File.separator + Constant.WORKING_DIRECTORY).exists()){
				SafeMessageDialog.errorMessage("Dojo E Building Error",
				"No valid Platform settings are detected!");
				return;
			}
			DojoEBuildWizard dojoEBuildWizard = new DojoEBuildWizard();
			final WizardDialog wizardDialog = new WizardDialog(Display
					.getCurrent().getActiveShell(), dojoEBuildWizard);
			wizardDialog.open();	
		}else{
			SafeMessageDialog.errorMessage("Dojo E Building Error",
			"No valid Platform settings are detected!");
		}
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

}
