/*
 * A modal dialog for creating or editing a Dojo build profile, made of a name field, a layer list
 * with Add/Edit/Delete buttons, three output-module checkboxes and a read-only, Java-highlighted
 * preview of the profile text. The preview Document is the working copy of the profile: every
 * button and checkbox action splices text into it with index searches, and the result is written
 * back to the model's profile content. Layer blocks go between "layers: [" and the "]" before
 * "prefixes: [", and prefix entries go right after "prefixes: [". The widgets must be created
 * before initContent and updateState run, because both read them. On OK, the name and the full
 * preview text are handed to the wizard page for saving.
 */
package com.obnonor.dojoe.build.dialog;

import com.obnonor.dojoe.ObnonorDojoePluginImages;
import com.obnonor.dojoe.build.model.Constant;
import com.obnonor.dojoe.build.model.Directory;
import com.obnonor.dojoe.build.model.LayerListLabelProvider;
import com.obnonor.dojoe.build.model.ProfileFile;
import com.obnonor.dojoe.build.model.ProfileLayerModel;
import com.obnonor.dojoe.build.model.ProfileModel;
import com.obnonor.dojoe.build.utils.DirectoryUtils;
import com.obnonor.dojoe.build.wizards.SelectProfilePage;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.javaeditor.JavaSourceViewer;
import org.eclipse.jdt.ui.text.IColorManager;
import org.eclipse.jdt.ui.text.JavaSourceViewerConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.JSONArray;
import org.json.JSONException;

public class ProfileDialog extends TitleAreaDialog
{
	/**
	 * Operation codes passed to LayerDialog to tell it whether to create a new layer or change the
	 * selected one.
	 */
	private static final String OP_ADD = "add";

	private static final String OP_EDIT = "edit";

	/**
	 * Codes used by firePreview to choose both the checkbox and the prefix string to add or
	 * remove.
	 */
	private static final int OP_MODULE_DIJIT = 0;

	private static final int OP_MODULE_DOJOX = 1;

	private static final int OP_MODULE_EXPLOSIVE = 2;

	/**
	 * Each prefix is a JSON array literal of module name and relative path; it is inserted into
	 * the preview as written and parsed by JSONArray to update the model, so "dijit" maps to
	 * "../dijit".
	 */
	private String dijitPrefix = "[ \"dijit\", \"../dijit\" ]";

	private String dojoxPrefix = "[ \"dojox\", \"../dojox\" ]";

	private String explosivePrefix = "[ \"explosive\", \"../../explosive\" ]";

	/**
	 * Anchor text used to find where prefix entries start and, looking backwards from it, where
	 * the layers array closes.
	 */
	private String prefixes = "prefixes: [";

	protected Rectangle cachedBounds;

	// Lets the name field listeners ignore changes made while the edit content is being filled in.
	protected boolean initListenerFlag = true;

	/**
	 * Obtained from ProfileModel.getProfileModelInstance(); its layer list, prefix map and content
	 * string are read and written by the handlers in this dialog.
	 */
	protected ProfileModel profileModel;

	private SelectProfilePage firstWizardPage;

	private ListViewer layers;

	/**
	 * The working copy of the profile text that every preview method reads and overwrites.
	 */
	private Document document_preview;

	private Button _dijit;

	private Button _dojox;

	private Button _explosive;

	private Text profileName;

	/**
	 * Built on the first call to getDojoRootDirectories and reused afterwards.
	 */
	private Directory[] dojoRootDirectory;

	private Button addLayer;

	private Button editLayer;

	private Button deleteLayer;

	/**
	 * True when creating a new profile, where the name is editable; false when editing an existing
	 * one, where the name is fixed.
	 */
	private boolean addFlag = true;

	public ProfileDialog(Shell parentShell, SelectProfilePage firstWizardPage, boolean addFlag)
	{
		super(parentShell);
		// Adds resize and maximize to the default dialog style so the preview can be enlarged.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);

		setDialogHelpAvailable(true);
		setTitleImage(ObnonorDojoePluginImages.getImage(ObnonorDojoePluginImages.IMG_DOJOE_BUILDER_WIZARD));

		this.firstWizardPage = firstWizardPage;
		this.addFlag = addFlag;

		document_preview = new Document();

		// Get the ProfileModel.
		profileModel = ProfileModel.getProfileModelInstance();
		// In edit mode the model is filled from the profile chosen on the wizard page before any
		// widget exists, so initEditContent can later read it back.
		if (!addFlag)
		{
			profileModel.setProfileName(firstWizardPage.getProfileName());
			profileModel.setProfileContent(ProfileFile.getFileContent(firstWizardPage.getProfileName()));
		}
	}

	/**
	 * Fills one grid row: the label spans all 6 columns, then the text field takes 5 and an empty
	 * label takes the last one.
	 */
	private void createProfileNameSection(Composite parent)
	{
		Label nameLabel = new Label(parent, SWT.NONE);
		GridData nameLabelData = new GridData();
		nameLabelData.horizontalSpan = 6;
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText("Profile file name:");

		// In edit mode the field is read-only, so the profile keeps its name and is saved under
		// it.
		if (addFlag)
			profileName = new Text(parent, SWT.BORDER);
		else
			profileName = new Text(parent, SWT.READ_ONLY | SWT.BORDER);
		GridData nameFieldData = new GridData(GridData.FILL_HORIZONTAL);
		nameFieldData.horizontalSpan = 5;
		profileName.setLayoutData(nameFieldData);
		// Typing, focusing and unfocusing all re-check whether OK may be enabled.
		profileName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (initListenerFlag)
					updatePageComplete();
			}
		});
		profileName.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				if (initListenerFlag)
					updatePageComplete();
			}

			public void focusLost(FocusEvent e)
			{
				if (initListenerFlag)
					updatePageComplete();
			}
		});

		// Empty label filling the sixth column so the next section starts on a new row.
		Label spacerLabel = new Label(parent, SWT.NONE);
		GridData spacerData = new GridData();
		spacerData.horizontalSpan = 1;
		spacerLabel.setLayoutData(spacerData);
	}

	/**
	 * The list takes 5 columns and 10 rows, and the Add, Edit and Delete buttons stack down the
	 * sixth column beside it.
	 */
	private void createProfileLayerSection(Composite parent)
	{
		Label label = new Label(parent, SWT.NONE);
		GridData labelData = new GridData();
		labelData.horizontalSpan = 6;
		label.setLayoutData(labelData);
		label.setText("Layers:");

		layers = new ListViewer(parent, SWT.SINGLE | SWT.BORDER);
		layers.setLabelProvider(new LayerListLabelProvider());
		layers.setContentProvider(new ArrayContentProvider());
		final List list = layers.getList();
		// The Edit and Delete buttons depend on there being a selection, so each selection change
		// re-evaluates them.
		layers.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				updateState();
			}
		});

		GridData listData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		listData.horizontalSpan = 5;
		listData.verticalSpan = 10;
		listData.grabExcessHorizontalSpace = true;
		list.setLayoutData(listData);

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		addLayer = new Button(parent, SWT.NONE);
		addLayer.setLayoutData(gridData);
		addLayer.setText("Add...");
		final ProfileDialog profileDialog = this;
		addLayer.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// A fresh, empty layer model is passed to LayerDialog in add mode; the buttons are
				// refreshed after it closes because the list may have changed.
				ProfileLayerModel layer = new ProfileLayerModel();
				LayerDialog layerDialog = new LayerDialog(Display.getDefault().getActiveShell(), profileDialog,
						OP_ADD, layer);
				layerDialog.open();
				updateState();
			}
		});
		editLayer = new Button(parent, SWT.NONE);
		editLayer.setLayoutData(gridData);
		editLayer.setText("Edit...");
		editLayer.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection sel = layers.getSelection();

				if (sel != null && !(sel.isEmpty()) && sel instanceof IStructuredSelection)
				{
					// The list is single-select, so the first element is the only selected layer,
					// and LayerDialog edits that model object.
					ProfileLayerModel oldLayer = (ProfileLayerModel) ((IStructuredSelection) sel).getFirstElement();
					LayerDialog layerDialog = new LayerDialog(Display.getDefault().getActiveShell(), profileDialog,
							OP_EDIT, oldLayer);

					layerDialog.open();

				}
				updateState();
			}
		});

		deleteLayer = new Button(parent, SWT.NONE);
		deleteLayer.setLayoutData(gridData);
		deleteLayer.setText("Delete");
		deleteLayer.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection sel = layers.getSelection();

				if (sel != null && !(sel.isEmpty()) && sel instanceof IStructuredSelection)
				{
					ProfileLayerModel model = (ProfileLayerModel) ((IStructuredSelection) sel).getFirstElement();
					// The layer leaves both the model's list and the viewer before the preview
					// text is changed.
					profileModel.getProfileLayers().remove(model);
					layers.remove(model);
					layers.refresh(model);

					String layerViewStr = "";
					String layerStr = "";
					int index;
					// The preview block is found by its bare name: for "core.js" the part before
					// ".js" is "core", which matches name: "core.js". A name with no ".js" leaves
					// the preview untouched.
					layerStr = model.getName().trim();
					index = layerStr.indexOf(".js");
					if (index != -1)
					{
						layerViewStr = layerStr.substring(0, index);

						// Remove the layer from the preview text.
						removeLayerFromPreview(layerViewStr);

						// Remove the layer name from all other layerDependencies entries.
						deleteLayerDependencies(layerViewStr);
					}
				}
				updateState();
			}
		});
	}

	/**
	 * The label spans 2 columns and each of the three checkboxes takes 1, so the row uses 5 of the
	 * 6 columns.
	 */
	private void createProfileOutputModuleSection(Composite parent)
	{
		Label moduleLabel = new Label(parent, SWT.NONE);
		GridData moduleLabelData = new GridData();
		moduleLabelData.horizontalSpan = 2;
		moduleLabel.setLayoutData(moduleLabelData);
		moduleLabel.setText("Output Module(s):");

		GridData checkData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		checkData.horizontalSpan = 1;
		/**
		 * Create the dijit module button.
		 */
		_dijit = new Button(parent, SWT.CHECK);
		_dijit.setLayoutData(checkData);
		_dijit.setText("dijit");
		// Checking inserts the dijit prefix into the preview and unchecking removes it, both
		// through firePreview.
		_dijit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Fire off a preview update.
				firePreview(OP_MODULE_DIJIT);
			}
		});

		/**
		 * Create the dojox module button.
		 */
		_dojox = new Button(parent, SWT.CHECK);
		_dojox.setLayoutData(checkData);
		_dojox.setText("dojox");
		_dojox.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Fire off a preview update.
				firePreview(OP_MODULE_DOJOX);
			}
		});

		/**
		 * Create the explosive module button.
		 */
		_explosive = new Button(parent, SWT.CHECK);
		_explosive.setLayoutData(checkData);
		_explosive.setText("explosive");
		_explosive.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Fire off a preview update.
				firePreview(OP_MODULE_EXPLOSIVE);
			}
		});
	}

	/**
	 * Maps an operation code to its checkbox and prefix string, then adds the prefix if the box is
	 * now checked or removes it if unchecked, so the preview follows the checkbox state.
	 */
	private void firePreview(int whichButton)
	{
		Button button = null;
		String prefix = null;
		switch (whichButton)
		{
			case OP_MODULE_DIJIT:
				button = _dijit;
				prefix = dijitPrefix;
				break;
			case OP_MODULE_DOJOX:
				button = _dojox;
				prefix = dojoxPrefix;
				break;
			case OP_MODULE_EXPLOSIVE:
				button = _explosive;
				prefix = explosivePrefix;
				break;
		}

		if (button.getSelection())
		{
			addPrefix2Preview(prefix);
		}
		else
		{
			delPrefixFromPreview(prefix);
		}
	}

	private void createProfilePreviewSection(Composite parent)
	{
		Label previewLabel = new Label(parent, SWT.NONE);
		GridData previewLabelData = new GridData();
		previewLabelData.horizontalSpan = 6;
		previewLabel.setLayoutData(previewLabelData);
		previewLabel.setText("Preview:");

		// The JDT combined preference store and color manager give the preview Java-style
		// highlighting, which suits the JavaScript object literal shown.
		IPreferenceStore prefStore = JavaPlugin.getDefault().getCombinedPreferenceStore();

		JavaSourceViewer inputSourceViewer;
		inputSourceViewer = new JavaSourceViewer(parent, null, null, true, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER,
				prefStore);
		IColorManager colorMgr = JavaPlugin.getDefault().getJavaTextTools().getColorManager();
		JavaSourceViewerConfiguration viewerConf = new JavaSourceViewerConfiguration(colorMgr, prefStore, null, null);

		inputSourceViewer.configure(viewerConf);
		inputSourceViewer.getTextWidget().setFont(JFaceResources.getFont("org.eclipse.jdt.ui.editors.textfont"));

		// Spans 5 columns and 40 rows and grabs extra space in both directions, so the preview
		// takes up most of the dialog when it is resized.
		GridData previewerData = new GridData();
		previewerData.horizontalSpan = 5;
		previewerData.verticalSpan = 40;
		previewerData.horizontalAlignment = GridData.FILL;
		previewerData.verticalAlignment = GridData.FILL;
		previewerData.grabExcessHorizontalSpace = true;
		previewerData.grabExcessVerticalSpace = true;
		inputSourceViewer.getTextWidget().setLayoutData(previewerData);

		// The viewer shows the shared document and is not editable, so the text changes only
		// through this dialog's methods.
		inputSourceViewer.setDocument(document_preview);
		inputSourceViewer.setEditable(false);
	}

	/**
	 * Creates the contents of this dialog.
	 */
	protected Control createDialogArea(Composite parent)
	{
		// A six-column grid holds all sections; each section starts with a label spanning the 6
		// columns so it begins on its own row.
		Composite root = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(root, SWT.NONE);
		GridData containerData = new GridData(GridData.FILL_BOTH);
		GridLayout containerlayout = new GridLayout(6, false);
		containerlayout.marginLeft = 8;
		containerlayout.marginRight = 8;
		container.setLayout(containerlayout);
		container.setLayoutData(containerData);

		// Profile file name section
		createProfileNameSection(container);
		// Profle Layer section
		createProfileLayerSection(container);
		// Profile Output Modules section
		createProfileOutputModuleSection(container);
		// Profile preview
		createProfilePreviewSection(container);

		// Initialise the content
		initContent();

		// Runs after initContent so a layer list filled in edit mode starts with Edit and Delete
		// disabled until something is selected.
		updateState();

		return root;
	}

	public void create()
	{
		super.create();
		// The fixed size is applied after super.create(), which builds the shell and its contents.
		getShell().setSize(620, 580);
		if (addFlag)
		{
			getShell().setText("Create A New Profile File");
			setTitle("Create New Profile");
			setMessage("Please specify a new profile.");
		}
		else
		{
			getShell().setText("Edit The Special Profile File");
			setTitle("Edit Profile");
			setMessage("Please modify the special profile.");
		}
	}

	/**
	 * Lazily walks the tree under Constant.DOJO_START_PATH on the first call and returns the
	 * cached array on later calls.
	 */
	public Directory[] getDojoRootDirectories()
	{
		if (dojoRootDirectory == null)
		{
			dojoRootDirectory = DirectoryUtils.getDirectoriesTree(Constant.DOJO_START_PATH);
		}

		return dojoRootDirectory;

	}

	protected void okPressed()
	{
		// If the wizard page reports the save failed, an error is shown and the dialog stays open;
		// only success closes it.
		if (!firstWizardPage.createNewProfile(profileName.getText(), document_preview.get()))
		{
			setErrorMessage("The profile file can not be saved.");
			return;
		}
		super.okPressed();
	}

	/**
	 * OK is enabled only when the trimmed name is not empty, so a name of only spaces keeps it
	 * disabled.
	 */
	private void updatePageComplete()
	{
		// Enable the OK button only when a profile name has been entered.
		Button finishButton = getButton(IDialogConstants.OK_ID);
		if (!"".equals(profileName.getText().trim()))
			finishButton.setEnabled(true);
		else
			finishButton.setEnabled(false);
	}

	/**
	 * Edit and Delete are enabled only while a list item is selected, since both act on the
	 * selected layer.
	 */
	private void updateState()
	{
		if (layers.getList().getSelection().length > 0)
		{
			editLayer.setEnabled(true);
			deleteLayer.setEnabled(true);
		}
		else
		{
			editLayer.setEnabled(false);
			deleteLayer.setEnabled(false);
		}
	}

	/**
	 * Writes an empty skeleton with the layers and prefixes arrays, which the splice methods rely
	 * on to find their anchors.
	 */
	private void initContent()
	{
		StringBuffer text = new StringBuffer();
		text.append("dependencies = {\n");
		text.append("\tlayers: [\n");
		text.append("\t],\n\n");
		text.append("\tprefixes: [\n");
		text.append("\t]\n");
		text.append("};");
		// The skeleton is set first in both modes; in edit mode initEditContent then replaces it
		// with the stored profile text.
		document_preview.set(text.toString());

		// If it's editing, fill the context in the dialog else save the profile content in the model.
		if (!addFlag)
			initEditContent(profileModel);
		else
			profileModel.setProfileContent(text.toString());
	}

	/**
	 * Fills the widgets from the model while the name listeners are muted, then puts the stored
	 * content in the preview.
	 */
	protected void initEditContent(ProfileModel model)
	{
		initListenerFlag = false;
		// Fill the profile file name.
		String profileFileName = model.getProfileName();
		// Strips the ".profile.js" suffix for display, for example "main.profile.js" becomes
		// "main"; if the suffix is absent the field stays empty.
		int index = profileFileName.indexOf(".profile.js");
		if (index != -1)
			profileName.setText(profileFileName.substring(0, index));

		// Fill the layers content.
		layers.setInput(model.getProfileLayers());

		// Check the selected Output Module(s).
		Set<String> keys = model.getProfilePrefixes().getPrefixes().keySet();
		// Checks each box whose module appears among the model's prefix keys. Setting a selection
		// in code does not send a selection event in SWT, so firePreview does not run and the
		// stored text is not changed again.
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext())
		{
			String prefix = iter.next();
			if (prefix.equals("dijit"))
				_dijit.setSelection(true);

			if (prefix.equals("dojox"))
				_dojox.setSelection(true);

			if (prefix.equals("explosive"))
				_explosive.setSelection(true);
		}

		// Fill the profile content into the document_preview.
		document_preview.set(model.getProfileContent());
		initListenerFlag = true;
	}

	/**
	 * This method is used to add a prefix into the dependencies preview.
	 * 
	 * @param whichPrefix
	 */
	public void addPrefix2Preview(String whichPrefix)
	{
		// Get the content.
		String dependencyContent = document_preview.get();

		// If the preview has no "prefixes: [" anchor the text stays as is, but the model content
		// and prefix map are still updated.
		int prefixesIndex = dependencyContent.indexOf(prefixes);
		if (prefixesIndex != -1)
		{
			// Get the content after "prefixes: [", its value should be the remainder content.
			String remainder = dependencyContent.substring(prefixesIndex + prefixes.length());

			String newContent = dependencyContent.substring(0, prefixesIndex + prefixes.length());
			StringBuffer buffer = new StringBuffer();
			// Add indentation.
			buffer.append("\n");
			buffer.append("\t\t");
			buffer.append(whichPrefix);
			// Find out whether needs a comma at the end of it.
			int splitIndex = dependencyContent.indexOf(",", prefixesIndex);
			// Any comma after the anchor means an entry already follows, since each prefix entry
			// contains one. In the empty skeleton there is none, so the first prefix gets no
			// comma; adding dojox next inserts it above the existing entry, followed by a comma.
			if (splitIndex != -1)
				buffer.append(",");

			newContent += buffer.toString();
			document_preview.set(newContent + remainder);
		}

		try
		{
			// Updata the profile content.
			profileModel.setProfileContent(document_preview.get());
			// Add a new profile prefix to the model.
			JSONArray array = new JSONArray(whichPrefix);
			// Parses the prefix literal as a JSON array and stores element 0 as the key and
			// element 1 as the path; a parse failure is printed and the text change stands.
			profileModel.getProfilePrefixes().getPrefixes().put(array.getString(0), array.getString(1));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to remove a prefix from the dependencies preview.
	 * 
	 * @param whichPrefix
	 */
	public void delPrefixFromPreview(String whichPrefix)
	{
		int prefixIndex = -1;

		// Get the content.
		String dependencyContent = document_preview.get();

		// The entry is removed only if both the prefix text and the "prefixes: [" anchor are
		// present.
		prefixIndex = dependencyContent.indexOf(whichPrefix);
		int prefixesIndex = dependencyContent.indexOf(prefixes);
		if (prefixIndex != -1 && prefixesIndex != -1)
		{

			// Cuts out the whole line holding the prefix: the head keeps everything up to that
			// line's start, the tail everything after its newline.
			String headString = dependencyContent.substring(0, dependencyContent.lastIndexOf("\n", prefixIndex) + 1);

			String lastString = dependencyContent.substring(dependencyContent.indexOf("\n", prefixIndex) + 1);

			// No "[" in the tail means the removed entry was the last prefix, so the previous line
			// may end with a comma that must go.
			if (lastString.indexOf("[") == -1)
			{
				final int index = headString.lastIndexOf("\n");
				// Looks for a comma in the last few characters before the head's final newline;
				// for a previous line ending in "],", the character just before that newline is
				// dropped and the newline is put back.
				if (headString.indexOf(",", index - 2) != -1)
				{
					headString = headString.substring(0, index - 1) + "\n";
				}
			}
			document_preview.set(headString + lastString);
		}

		try
		{
			// Updata the profile content.
			profileModel.setProfileContent(document_preview.get());
			// Remove the profile prefix from the model.
			JSONArray array = new JSONArray(whichPrefix);
			// The module name, element 0 of the parsed literal, is removed from the model's prefix
			// map.
			profileModel.getProfilePrefixes().getPrefixes().remove(array.getString(0));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets the list input to the model's layer list so the viewer shows it, then appends a new
	 * layer block built from the name, the layers it depends on and its dependency directories,
	 * and stores the result in the model.
	 */
	public void addLayer2Preview(String layer, java.util.List<ProfileLayerModel> exLayerList,
			java.util.List<Directory> depList)
	{
		layers.setInput(profileModel.getProfileLayers());

		String previewContent = "";
		String content = document_preview.get();

		previewContent = populatePreviewFromLayers(content, layer, exLayerList, depList);

		document_preview.set(previewContent);

		profileModel.setProfileContent(document_preview.get());
	}

	/**
	 * Modify a layer at the profile preview
	 * 
	 * @param newLayer
	 * @param exLayerList
	 * @param depList
	 */
	public void editLayer2Preview(String newLayer, java.util.List<ProfileLayerModel> exLayerList,
			java.util.List<Directory> depList)
	{
		// The existing block with this name is removed first and a fresh one is appended, so an
		// edited layer ends up last in the layers array.
		removeLayerFromPreview(newLayer);

		String previewContent = "";
		String content = document_preview.get();

		previewContent = populatePreviewFromLayers(content, newLayer, exLayerList, depList);
		document_preview.set(previewContent.replaceAll(newLayer + ".js", newLayer + ".js"));

		profileModel.setProfileContent(document_preview.get());
	}

	/**
	 * Splits the text at the "]" that closes the layers array, taken as the last "]" before
	 * "prefixes: [", and inserts a new layer block just before it.
	 */
	private String populatePreviewFromLayers(String previewContent, String layer,
			java.util.List<ProfileLayerModel> exLayerList, java.util.List<Directory> depList)
	{
		StringBuffer strBuf = new StringBuffer();

		int prefixIndex = previewContent.lastIndexOf("]", previewContent.indexOf(prefixes));

		String headString = previewContent.substring(0, prefixIndex);
		String tailString = previewContent.substring(prefixIndex);

		int layersIndex = previewContent.indexOf("layers: [");

		StringBuffer newLayerDeps = new StringBuffer();
		// The block has a name line, an optional layerDependencies array whose entries are
		// comma-separated with none after the last, and a dependencies array.
		newLayerDeps.append("\t\t{\n");
		newLayerDeps.append("\t\t\tname: \"" + layer + ".js\",\n");
		if (exLayerList.size() > 0)
		{
			newLayerDeps.append("\t\t\tlayerDependencies: [\n");
			for (int i = 0; i < exLayerList.size(); i++)
			{
				newLayerDeps.append("\t\t\t\t\"" + exLayerList.get(i).getName() + "\"");
				if (i == exLayerList.size() - 1)
				{
					newLayerDeps.append("\n");
				}
				else
				{
					newLayerDeps.append(",\n");
				}
			}
			newLayerDeps.append("\t\t\t],\n");
		}

		// Populate the dependencies into the new layer's configuration.
		newLayerDeps.append("\t\t\tdependencies: [");
		// Each directory is turned into a full module name by DirectoryUtils and written on its
		// own line, each line ending with a comma.
		for (Iterator<Directory> it = depList.iterator(); it.hasNext();)
		{
			// Add a comma at the end of each dependency.
			newLayerDeps.append("\n");
			newLayerDeps.append("\t\t\t\t\"" + DirectoryUtils.createFullNameFromDirectory(it.next())
					+ "\",");
		}

		newLayerDeps.append("\n\t\t\t]");
		newLayerDeps.append("\n\t\t}");

		// The previous item is already existed in the layers, add a comma to this items' end.
		if (headString.lastIndexOf("}") > layersIndex)
		{
			// Remove the end line character.
			headString = headString.substring(0, headString.lastIndexOf("\n", headString.length()));
			// Then add a comma and end line character to make a right configuration.
			strBuf.append(headString + ",\n");
		}
		else
		{
			strBuf.append(headString);
		}

		// Populate the new layer's configuration into the dependency preview.
		strBuf.append(newLayerDeps.toString()).append("\n").append("                           ").append(tailString);

		return strBuf.toString();
	}

	/**
	 * Finds the layer's name: line, widens it to the whole block from the "{" before it to the
	 * first "}" after it, and drops every line of that block.
	 */
	public void removeLayerFromPreview(String layerName)
	{
		String layerContent = document_preview.get();
		StringBuffer content = new StringBuffer();

		// lastIndexOf with a start of -1 yields -1, so a missing name fails the check below
		// without error.
		int layersIndex = layerContent.indexOf("layers: [");
		int nameIndex = layerContent.indexOf("name: \"" + layerName + ".js\"");
		int startIdx = layerContent.lastIndexOf("{", nameIndex);

		if (nameIndex != -1 && startIdx != -1)
		{
			int endIdx = layerContent.indexOf("}", nameIndex);
			int lineNumIndex = layerContent.lastIndexOf("\n", startIdx);
			String headString = layerContent.substring(0, lineNumIndex + 1);
			// The tail starts after the line holding the closing "}", which removes that "}," or
			// "}" line too.
			String tailString = layerContent.substring(layerContent.indexOf("\n", endIdx) + 1);

			// Reuses startIdx for the last comma before the block, which in generated text is the
			// "}," ending the previous block.
			startIdx = headString.lastIndexOf(",", lineNumIndex);

			// If no "{" follows, the removed block was the last layer; when a previous block
			// exists after "layers: [", its trailing comma is cut so that block becomes the last
			// entry.
			if (tailString.indexOf("{") == -1 && layersIndex < startIdx)
			{
				content.append(layerContent.substring(0, startIdx));
				content.append("\n");
			}
			else
			{
				content.append(headString);
			}
			content.append(tailString);

			document_preview.set(content.toString());
		}
	}

	/**
	 * Removes the line listing a deleted layer from each layerDependencies array, scanning the
	 * arrays in order and continuing only while the next array also lists the name.
	 */
	private void deleteLayerDependencies(String layerName)
	{
		boolean continueIteration = true;
		int startIndex = 0;
		while (continueIteration)
		{
			StringBuffer content = new StringBuffer();
			String layerContent = document_preview.get();
			// The name counts as found only between an array's "layerDependencies: [" and its
			// first "]".
			int layerDepsIndex = layerContent.indexOf("layerDependencies: [", startIndex);
			int layerDepsEndIndex = layerContent.indexOf("]", layerDepsIndex);
			int nameIndex = layerContent.indexOf(layerName + ".js", layerDepsIndex);

			// Detect whether the dependiencies has the target layer.
			if (layerDepsIndex != -1 && nameIndex < layerDepsEndIndex && layerDepsIndex <= nameIndex)
			{
				// Get the start index of the target layer's name and where the target layer end.
				int startIdx = layerContent.lastIndexOf("\n", nameIndex);
				int endIdx = layerContent.indexOf("\n", nameIndex);

				// Get the head String and tail String.
				String headString = layerContent.substring(0, startIdx + 1);
				String tailString = layerContent.substring(endIdx + 1);

				// Does the last layer's name end with comma. If it does, delete it's comma.
				int lastLayerNameCommaIndex = layerContent.lastIndexOf(".js", nameIndex);
				int commaIndex = layerContent.indexOf(".js", endIdx);
				// If no later ".js" entry lies inside this array and an earlier one does, the
				// removed line was the last entry, so the comma after the previous entry is cut;
				// for "a.js", then "b.js", removing b leaves "a.js" with no comma.
				if ((commaIndex > layerDepsEndIndex || commaIndex == -1) && lastLayerNameCommaIndex > layerDepsIndex)
				{
					// Delete the comma at the end line.
					String temp = headString.substring(0, headString.lastIndexOf(","));
					content.append(temp + "\n");
					content.append(tailString);
				}
				else
				{
					content.append(headString);
					content.append(tailString);
				}

				// Replace the content of dependency text.
				document_preview.set(content.toString());

			}

			// The content may be have been modified, so get it again in the document_preview.
			layerContent = document_preview.get();
			// A next layer dependencies index.
			int nextDepsIndex = layerContent.indexOf("layerDependencies: [", layerDepsIndex + 1);
			// The text is re-read because the removal above shifts every index; the next array is
			// looked for after the current one's start.
			int nextDepsEndIndex = layerContent.indexOf("]", nextDepsIndex);
			// A next layer dependency name index.
			int nextNameIndex = layerContent.indexOf(layerName + ".js", nextDepsIndex);

			// Detect it again, if there is the target layer, do next iteration.
			if (nextDepsIndex != -1 && nextNameIndex < nextDepsEndIndex && nextDepsIndex <= nextNameIndex)
			{
				// Restarting the search just past the current array makes the next pass pick up
				// the following array.
				startIndex = layerDepsIndex + 1;
				continueIteration = true;
			}
			else
			{
				// If there is not the target layer, stop iteration.
				continueIteration = false;
			}
		}

	}

}
