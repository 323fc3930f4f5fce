/*
 * Two-page wizard that runs the Dojo build script once per release folder. performFinish reads the
 * profile from SelectProfilePage and the folders from CustomBuildPage. For each folder it builds a
 * cmd.exe command line and runs it through the wizard container, where performOperation starts the
 * process and turns its output into progress. Outcomes are combined in the static buildResult, and
 * checkResult reports a failure on CustomBuildPage.
 */
package com.obnonor.dojoe.build.wizards;

import com.obnonor.dojoe.ObnonorDojoePlugin;
import com.obnonor.dojoe.build.model.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class DojoEBuildWizard extends Wizard
{
  private SelectProfilePage selectProfilePage;
  private CustomBuildPage customBuildPage;
  /**
   * Reset to true at the start of each finish and AND-ed with each run's outcome, so one failed
   * folder makes the whole finish fail.
   */
  static boolean buildResult = false;

  public DojoEBuildWizard()
  {
    setNeedsProgressMonitor(true);
    IDialogSettings master = ObnonorDojoePlugin.getDefault().getDialogSettings();
    IDialogSettings settings = master.getSection("DojoEBuilderWizard");
    // Creates the wizard's section if it is missing, though the wizard itself is given the
    // plugin's whole settings.
    if (settings == null) {
      master.addNewSection("DojoEBuilderWizard");
    }
    setDialogSettings(master);
  }

  public void addPages()
  {
    setWindowTitle("Dojo E Builder");
    this.selectProfilePage = new SelectProfilePage();
    addPage(this.selectProfilePage);
    this.customBuildPage = new CustomBuildPage();
    addPage(this.customBuildPage);
  }

  public boolean performFinish() {
    String operation = "release";

    String profileShortName = this.selectProfilePage.getProfileShortName();

    String[] directorys = this.customBuildPage.getReleaseDirectorys();
    List<String> cmdBuilder = new ArrayList<String>();

    cmdBuilder.add("cmd.exe");
    cmdBuilder.add("/C");
    cmdBuilder.add("build");
    // Marks where the per-folder arguments start, after cmd.exe /C build.
    int prefixLength = cmdBuilder.size();
    buildResult = true;
    for (String directory : directorys) {
      // each directory gets its own command, without the arguments of the previous one
      cmdBuilder.subList(prefixLength, cmdBuilder.size()).clear();
      cmdBuilder.add("action=" + operation);

      // The profile argument is left out when no non-blank profile name is given, and releaseDir
      // likewise for a blank folder.
      if (profileShortName != null && !"".equals(profileShortName.trim())) {
        cmdBuilder.add("profile=" + profileShortName.trim());
      }
      if (directory != null && !"".equals(directory.trim())) {
        cmdBuilder.add("releaseDir=" + directory.trim());
      }
      cmdBuilder.add("releaseName=dojoe");

      cmdBuilder.add("version=1.0.0.dev");

      String path = Constant.DOJO_START_PATH + File.separator + Constant.WORKING_DIRECTORY;
      final File workingDirectory = new File(path);
      final String[] args = cmdBuilder.toArray(new String[0]);

      IRunnableWithProgress operationRunnable = new IRunnableWithProgress() {
        public void run(IProgressMonitor monitor) throws InvocationTargetException {
          try {
            DojoEBuildWizard.buildResult &= DojoEBuildWizard.this.performOperation(monitor, args, workingDirectory);
          }
          finally {
            monitor.done();
          }
        }
      };
      try
      {
        // Runs forked and cancelable, one folder after another. An exception here ends the finish
        // at once and skips any remaining folders.
        getContainer().run(true, true, operationRunnable);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return checkResult(false, operation);
      }
    }

    return checkResult(buildResult, operation);
  }

  /**
   * Progress totals 1000 units. Each output line is shown as the subtask and adds one unit, up to
   * 499 units, and success adds the rest: 10 lines give 10 units, then 990 more. A nonzero exit
   * code or any exception returns false.
   */
  private boolean performOperation(IProgressMonitor monitor, String[] args, File workingDirectory)
  {
    int value = 1;
    try {
      monitor.beginTask("", 1000);
      Process process = DebugPlugin.exec(args, workingDirectory, null, true);
      InputStream inputStream = process.getInputStream();
      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

      String line = null;

      while ((line = br.readLine()) != null) {
        monitor.subTask(line);
        if (value < 500) {
          monitor.worked(1);
          value++;
        }
      }
      inputStream.close();
      if (process.waitFor() != 0) {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    for (int i = value; i <= 1000; i++) {
      monitor.worked(1);
    }
    monitor.done();

    return true;
  }

  /**
   * Returning false keeps the wizard open, and the "release is failed" error with an incomplete
   * page disables Finish until checkState runs again.
   */
  private boolean checkResult(boolean passed, String operation) {
    if (!passed) {
      this.customBuildPage.setErrorMessage(operation + " is failed");
      this.customBuildPage.setPageComplete(false);
      return false;
    }
    return true;
  }

  public boolean canFinish()
  {
    // Finish is offered only from CustomBuildPage, so the profile page alone can never finish the
    // wizard.
    if (getContainer().getCurrentPage() instanceof CustomBuildPage && this.customBuildPage.isPageComplete()) {
      return true;
    }

    return false;
  }
}
