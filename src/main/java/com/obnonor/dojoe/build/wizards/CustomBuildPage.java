/*
 * Wizard page that collects where the Dojo build should write its release: either one folder
 * chosen with a directory dialog, or the web folders of checked workspace projects. Two radio
 * buttons pick the mode. The Browse button, the project checkbox tree and the Select All and
 * Deselect All buttons route their events to checkState, which recomputes the error message and
 * whether the page is complete. getReleaseDirectorys then turns the chosen mode into folder paths
 * for the wizard, each ending in a separator.
 */
package com.obnonor.dojoe.build.wizards;

import com.obnonor.common.natures.ObnonorDojoeProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CustomBuildPage extends WizardPage
{
  private Text releaseDirectoryField;
  private CheckboxTreeViewer projectsList;
  private Button selectReleaseDirectoryRadio;
  private Button selectReleaseProjectRadio;
  private Button browseDirectoriesButton;
  /**
   * Appended to a project's location to reach its release folder, for example /WebContent/nxAjax
   * where the separator is /.
   */
  private static String DOJOE_DIRECTORY = File.separator + "WebContent" + File.separator + "nxAjax";

  public CustomBuildPage() {
    super("CustomBuildPage");
    setTitle("Configure Dojo E Builder");
    setDescription("Please select release directory or choose projects from workspace that you want to relese dojoe.");

    // Stays incomplete until checkState runs, since the directory mode starts selected with an
    // empty field.
    setPageComplete(false);
  }

  public void createControl(Composite parent) {
    // Must run before setButtonLayoutData, which converts dialog units to pixels using the font
    // metrics set up here.
    initializeDialogUnits(parent);
    Composite composite = new Composite(parent, SWT.NONE);
    setControl(composite);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    createRootArea(composite);
    createProjectsList(composite);
    Dialog.applyDialogFont(composite);
  }

  private void createRootArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    layout.makeColumnsEqualWidth = false;
    layout.marginWidth = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // Both radios share this composite, which SWT needs to make them mutually exclusive. The field
    // and the Browse button fill the rest of the three-column first row, and the second radio
    // starts the next row. Neither mode disables the other's widgets; the radio only decides which
    // branch checkState takes.
    selectReleaseDirectoryRadio = new Button(composite, SWT.RADIO);
    selectReleaseDirectoryRadio.setText("Select release directory:");
    selectReleaseDirectoryRadio.setSelection(true);

    releaseDirectoryField = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
    releaseDirectoryField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    this.browseDirectoriesButton = new Button(composite, SWT.PUSH);
    this.browseDirectoriesButton.setText("Browse...");
    setButtonLayoutData(this.browseDirectoriesButton);

    selectReleaseProjectRadio = new Button(composite, SWT.RADIO);
    selectReleaseProjectRadio.setText("Select projects from workspace:");
    // Selecting one radio deselects the other, and each change reruns checkState, which reads the
    // radios' current state rather than the event.
    selectReleaseDirectoryRadio.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        checkState();
      }
    });
    selectReleaseProjectRadio.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        checkState();
      }
    });
    this.browseDirectoriesButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        Shell shell = Display.getCurrent().getActiveShell();
        DirectoryDialog dialog = new DirectoryDialog(shell);

        // A cancelled dialog returns null, which clears the field so that checkState reports an
        // empty path. The field is read-only, so this button is the only way to set it.
        String path = dialog.open();
        if (path == null) {
          path = "";
        }
        CustomBuildPage.this.releaseDirectoryField.setText(path);
        checkState();
      }
    });
  }

  private void createProjectsList(Composite parent)
  {
    Label title = new Label(parent, SWT.NONE);
    title.setText("Projects:");

    Composite listComposite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginWidth = 0;
    layout.makeColumnsEqualWidth = false;
    listComposite.setLayout(layout);
    listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    this.projectsList = new CheckboxTreeViewer(listComposite, SWT.BORDER);

    GridData data = new GridData(GridData.FILL_BOTH);
    this.projectsList.getControl().setLayoutData(data);

    projectsList.setLabelProvider(new LabelProvider() {
      public String getText(Object element) {
        if (element instanceof IProject) {
          return ((IProject)element).getName();
        }
        return "";
      }
    });
    // Flat list: getElements rescans the workspace on every call and ignores the input, and no
    // element has children.
    this.projectsList.setContentProvider(new ITreeContentProvider()
    {
      public Object[] getChildren(Object parentElement) {
        return null;
      }

      public Object[] getElements(Object inputElement) {
        return getDojoeProjectsInWorkspace();
      }

      public boolean hasChildren(Object element) {
        return false;
      }

      public Object getParent(Object element) {
        return null;
      }

      public void dispose() {
      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }
    });
    // Any non-null input works because getElements ignores it. It has to come after
    // setContentProvider, which the viewer needs before it receives input.
    this.projectsList.setInput("dojoeProjects");

    // Sorts by the label text, which is the project name.
    this.projectsList.setSorter(new ViewerSorter());

    createSelectionButtons(listComposite);

    this.projectsList.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        checkState();
      }
    });
    this.projectsList.addCheckStateListener(new ICheckStateListener() {
      public void checkStateChanged(CheckStateChangedEvent event) {
        checkState();
      }
    });
  }

  private void createSelectionButtons(Composite parent) {
    Composite selectionButtonsComposite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    selectionButtonsComposite.setLayout(layout);
    GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    selectionButtonsComposite.setLayoutData(data);

    Button selectAllButton = new Button(selectionButtonsComposite, SWT.PUSH);
    selectAllButton.setText("Select All");
    Dialog.applyDialogFont(selectAllButton);
    setButtonLayoutData(selectAllButton);

    Button deselectAllButton = new Button(selectionButtonsComposite, SWT.PUSH);
    deselectAllButton.setText("Deselect All");
    Dialog.applyDialogFont(deselectAllButton);
    setButtonLayoutData(deselectAllButton);

    selectAllButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Programmatic check changes are not reported to the check-state listener, so checkState
        // is called directly here.
        CustomBuildPage.this.projectsList.setAllChecked(true);
        checkState();
      }
    });
    deselectAllButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        CustomBuildPage.this.projectsList.setAllChecked(false);
        checkState();
      }
    });
  }

  /**
   * In directory mode the trimmed text must be non-blank and name an existing directory; a path to
   * a file fails the second test. In project mode there is never an error message, and the page
   * completes once at least one project is checked.
   */
  private void checkState() {
    if (selectReleaseDirectoryRadio.getSelection()) {
      if ("".equals(releaseDirectoryField.getText().trim())) {
        setErrorMessage("The release path does not empty.");
        setPageComplete(false);
      } else {
        if (!new File(releaseDirectoryField.getText().trim()).isDirectory()) {
          setErrorMessage("The release path does not exist.");
          setPageComplete(false);
          return;
        }
        setErrorMessage(null);
        setPageComplete(true);
      }
    } else {
      setErrorMessage(null);
      setPageComplete(this.projectsList.getCheckedElements().length > 0);
    }
  }

  /**
   * In directory mode this returns the field's untrimmed text with a separator appended if it is
   * missing, so C:\rel becomes C:\rel\. Otherwise it returns one path per checked project: its
   * location, then DOJOE_DIRECTORY, then a separator, such as /ws/app/WebContent/nxAjax/. With
   * nothing checked, the array is empty.
   */
  public String[] getReleaseDirectorys() {
    if (selectReleaseDirectoryRadio.getSelection()) {
      String directory = releaseDirectoryField.getText();
      if (!directory.endsWith(File.separator))
        directory = directory + File.separator;
      return new String[] { directory };
    }
    Object[] elements = this.projectsList.getCheckedElements();
    String[] directorys = new String[elements.length];
    for (int i = 0; i < elements.length; i++) {
      // The cast holds because the tree's elements come only from getDojoeProjectsInWorkspace.
      IProject project = (IProject)elements[i];
      directorys[i] = project.getLocation().toOSString() + DOJOE_DIRECTORY + File.separator;
    }
    return directorys;
  }

  /**
   * Keeps only the projects that ObnonorDojoeProject.isDojoePlatformProject accepts, in workspace
   * order; the viewer sorts them afterwards.
   */
  private Object[] getDojoeProjectsInWorkspace() {
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    List<IProject> list = new ArrayList<IProject>();

    for (IProject project : projects) {
      if (ObnonorDojoeProject.isDojoePlatformProject(project))
        list.add(project);
    }
    return list.toArray();
  }
}
