/*
 * Dialog for adding or editing one layer of the profile held by a ProfileDialog. It offers a layer
 * name field, a checkbox table of other layers to depend on, and a checkbox tree of files taken
 * from the ProfileDialog's root directories. Layer names are stored with a ".js" suffix but shown
 * without it. On OK the checked items are written into the layer model. In "add" mode the layer is
 * also appended to the profile's layers, and in both modes the ProfileDialog preview is updated.
 */
package com.obnonor.dojoe.build.dialog;

import com.obnonor.dojoe.ObnonorDojoePluginImages;
import com.obnonor.dojoe.build.model.Directory;
import com.obnonor.dojoe.build.model.DirectoryContentProvider;
import com.obnonor.dojoe.build.model.DirectoryListLabelProvider;
import com.obnonor.dojoe.build.model.LayerListLabelProvider;
import com.obnonor.dojoe.build.model.ProfileLayerModel;
import com.obnonor.dojoe.build.utils.DirectoryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class LayerDialog extends TitleAreaDialog {
	private CheckboxTreeViewer checkboxTreeViewer;

	private CheckboxTableViewer checkboxTableViewer;
	
	private Text layerNameField;
	
	private String opType;
	
	private ProfileDialog profileDialog;
	
	private ProfileLayerModel profileLayer;
	
	private List<ProfileLayerModel> layersList;
	
	/**
	 * opType "edit" selects edit mode; create and the section builders treat any other value as
	 * add, while okPressed acts only on "add" or "edit". The given layer model is changed in
	 * place.
	 */
	public LayerDialog(Shell parentShell, ProfileDialog profileDialog, String opType, ProfileLayerModel profileLayerModel) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX | SWT.BORDER);
		Image image = ObnonorDojoePluginImages.getImage(ObnonorDojoePluginImages.IMG_DOJOE_BUILDER_WIZARD);
		this.setTitleImage(image);
		this.profileDialog = profileDialog;
		this.opType = opType;
		this.layersList = profileDialog.profileModel.getProfileLayers();
		profileLayer = profileLayerModel;
	}

	@Override
	public void create() {
		super.create();
		// The size is set after super.create() because the shell exists only from that point.
		getShell().setSize(620, 580);
		if("edit".equals(opType)){
			getShell().setText("Edit The Special Layer");
			setTitle("Edit Layer");
			setMessage("Please modify the special layer.");
		}else{
			getShell().setText("Create A New Layer");
			setTitle("Create New Layer");
			setMessage("Please specify a new layer.");			
		}
	}
	private void createLayerNameSection(Composite composite){
		Label layerNameLabel = new Label(composite, SWT.NONE);
		layerNameLabel.setText("Layer Name:");
		if("edit".equals(opType)){
			// In edit mode the name is read-only, since the layer is told apart from the others by
			// its name.
			layerNameField = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		}else{
			layerNameField = new Text(composite, SWT.BORDER);
		}
		GridData fillTextData = new GridData(GridData.FILL_HORIZONTAL);
		layerNameField.setLayoutData(fillTextData);
		String name = profileLayer.getName();
		if(name != null){
			// Only the part before the first ".js" is shown, e.g. "core.js" shows "core". A name
			// without ".js" leaves the field empty.
			int index = name.indexOf(".js");
			if(index != -1){
				layerNameField.setText(name.substring(0, index));
			}
		}
		layerNameField.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				Button okBtn = getButton(IDialogConstants.OK_ID);
				Status status = new Status(IStatus.ERROR, "com.obnonor.dojoebuilder", "This layer name already exist");
				ErrorDialog errorDialog = new ErrorDialog(getShell(), "Error", null, status, IStatus.ERROR);
				// On each edit the trimmed text plus ".js" is compared with every layer name. The
				// first match opens the error dialog, disables OK and stops. For example, typing
				// "core" while "core.js" exists triggers it. The check is skipped when the text
				// equals the edited layer's stored name.
				int count = 0;
				for(int i=0; i<layersList.size(); i++){
					ProfileLayerModel plm = layersList.get(i);
					if(layerNameField.getText() != null){
						String layerName = layerNameField.getText().trim();
						if(!layerName.equals(profileLayer.getName())){
							if(plm.getName().equals(layerName + ".js")){
								errorDialog.open();
								count++;
								okBtn.setEnabled(false);
								break;
							}
						}
					}
				}
				// With no duplicate found, updatePageComplete decides whether OK is enabled.
				if(count == 0){
					updatePageComplete();	
				}
			}
		});
		// Focus changes re-run the completeness check so the OK button matches the current text.
		layerNameField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {updatePageComplete();}
			public void focusLost(FocusEvent e) {updatePageComplete();}
		});
	}
	private void createLayerDependenceSection(Composite composite) {
		// create options label
		Label label = new Label(composite, SWT.NONE);
		label.setText("Layer Dependencies:");
		// create checkbox table viewer
		checkboxTableViewer = CheckboxTableViewer.newCheckList(composite,
		SWT.BORDER | SWT.V_SCROLL);
		checkboxTableViewer.setLabelProvider(new LayerListLabelProvider());
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());
		// In edit mode the edited layer is left out by name so it cannot be picked as its own
		// dependency. In add mode every existing layer is offered.
		if("edit".equals(opType)){
			List<ProfileLayerModel> layerList = new ArrayList<ProfileLayerModel>();
			for(int i=0; i<layersList.size(); i++){
				ProfileLayerModel plm = layersList.get(i);
				if(!profileLayer.getName().equals(plm.getName())){
					layerList.add(plm);
				}
			}
			checkboxTableViewer.setInput(layerList);
		}else{
			checkboxTableViewer.setInput(profileDialog.profileModel.getProfileLayers());
		}
		if("edit".equals(opType)){
			// Existing layer dependencies are pre-checked. This matching relies on the elements'
			// equals against the table input.
			Object[] layerDependencies = profileLayer.getLayerDependencies().toArray();
			if(layerDependencies != null){
				checkboxTableViewer.setCheckedElements(layerDependencies);					
			}
		}
		Table table = checkboxTableViewer.getTable();
		GridData fillTextData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		fillTextData.heightHint = 100;
		fillTextData.verticalSpan = 18;
		fillTextData.grabExcessHorizontalSpace = true;
		table.setLayoutData(fillTextData);
		table.setHeaderVisible(false);
	}	
	private void createLayerFileSection(Composite parent){
		// create options label
		Label label = new Label(parent, SWT.NONE);
		label.setText("Choose dependent file(s):");
		// create tree viewer
		checkboxTreeViewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL);
		checkboxTreeViewer.setLabelProvider(new DirectoryListLabelProvider());
		checkboxTreeViewer.setContentProvider(new DirectoryContentProvider());
		checkboxTreeViewer.setInput(profileDialog.getDojoRootDirectories());
		Tree tree = checkboxTreeViewer.getTree();
		GridData fillTextData = new GridData(GridData.FILL_BOTH);
		fillTextData.verticalSpan = 20;
		tree.setLayoutData(fillTextData);
		if("edit".equals(opType)){
			// In edit mode, file dependencies that were saved earlier are checked again by
			// matching their paths against the tree.
			setChecked(profileLayer.getDependencies().toArray(),checkboxTreeViewer.getTree());
		}
		
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogComp = (Composite) super.createDialogArea(parent);
		Composite wizardComp = new Composite(dialogComp, SWT.NONE);
		GridLayout parentLayout = new GridLayout(1, false);
		parentLayout.marginLeft = 8;
		parentLayout.marginRight = 8;
		GridData parentGrid = new GridData(GridData.FILL_BOTH);
		wizardComp.setLayout(parentLayout);
		wizardComp.setLayoutData(parentGrid);
	
		createLayerNameSection(wizardComp);
		createLayerDependenceSection(wizardComp);
		createLayerFileSection(wizardComp);

		return dialogComp;
	}
	/**
	 * A null array means there is nothing to check.
	 */
	private void setChecked(Object[] elements, Tree tree) {
		if (elements == null)
			return;
		internalSetChecked(elements, tree);
	}
	
	private void internalSetChecked(Object[] elements, Tree tree) {
		for (Object object : elements) {
			String identifyContent = "";
			if (object instanceof Directory) {
				identifyContent = DirectoryUtils.getAbsolutePath((Directory)object);
			} else if (object instanceof String) {
				identifyContent = (String)object;
			}
			// Each element becomes a dot-separated identifier that is matched one segment per tree
			// level. For example, "dojo.io.script" matches a root "dojo", expands it and moves to
			// its children. It then matches "io", and at the last segment checks "script" or
			// "script.js" if that node has no children.
			String[] detectIdentify = identifyContent.split("\\.");

			int detectIndex = 0;
			Directory[] treeRoot = (Directory[])checkboxTreeViewer.getInput();
			for (String identify : detectIdentify) {
				for (Directory directory : treeRoot) {
					String directoryName = directory.getDirectoryName();
					// Cutting names at ".js" lets the file "script.js" match the segment "script".
					if (directoryName.indexOf(".js") != -1)
						directoryName = directoryName.substring(0, directoryName.indexOf(".js"));
					if (identify.equals(directoryName)) {
						checkboxTreeViewer.setExpandedState(directory, true);
						if (detectIndex == detectIdentify.length - 1) {
							// The checking object should be a leaf; keep looking past non-leaf siblings of the same name.
							if (directory.getChildrenDirectory().length != 0) {
								// At the last segment a node with children is skipped, so the scan
								// goes on to a later sibling of the same name that is a leaf.
								continue;
							}
							checkboxTreeViewer.setChecked(directory, true);
						}
						// Step into lower level directory.
						treeRoot = directory.getChildrenDirectory();
						// The loop moves down one level and stops scanning siblings. If a segment
						// matches nothing, treeRoot stays the same and the next segment is
						// searched at the same level.
						break;
					}
				}
				// detectIndex counts segments, not tree depth, so the leaf test fires on the last
				// segment wherever the walk has reached.
				detectIndex++;
			}			

		}
	}
	
	/**
	 * OK is enabled only when the trimmed name is non-empty and the mode is edit or no listed
	 * layer equals a model named name + ".js". That test relies on ProfileLayerModel's equals.
	 */
	private void updatePageComplete(){
		boolean pageCompleted = true;
		Button okBtn = getButton(IDialogConstants.OK_ID);
		if(!"".equals(layerNameField.getText().trim()) && ("edit".equals(opType)
				|| !layersList.contains(new ProfileLayerModel(layerNameField.getText().trim() + ".js")))){
			pageCompleted = true;
			okBtn.setEnabled(pageCompleted);
		}else{
			pageCompleted = false;
			okBtn.setEnabled(pageCompleted);
		}
	}

	protected void okPressed() {
		
		// The checked items are read before super.okPressed() closes the dialog, which would
		// dispose the viewers. Arrays.asList gives fixed-size lists backed by these arrays.
		Object[] tableSelectedObjects = checkboxTableViewer.getCheckedElements();
		Object[] treeSelectedObjects = checkboxTreeViewer.getCheckedElements();
		List layerDependencies = Arrays.asList(tableSelectedObjects);
		List dependencies = Arrays.asList(treeSelectedObjects);
		// In add mode the stored name gets the ".js" suffix and the layer is appended to the
		// profile. The preview receives the untrimmed field text. Edit mode keeps the existing
		// name and replaces only the dependencies.
		if("add".equals(opType)){
			profileLayer.setName(layerNameField.getText().trim() + ".js");
			profileLayer.setLayerDependencies(layerDependencies);
			profileLayer.setDependencies(dependencies);
			profileDialog.profileModel.getProfileLayers().add(profileLayer);
			profileDialog.addLayer2Preview(layerNameField.getText(), layerDependencies, dependencies);
		}else if("edit".equals(opType)){
			profileLayer.setLayerDependencies(layerDependencies);
			profileLayer.setDependencies(dependencies);
			profileDialog.editLayer2Preview(layerNameField.getText(), layerDependencies, dependencies);
		}
		super.okPressed();
	}
	public ProfileLayerModel getProfileLayer() {
		return profileLayer;
	}
	public void setProfileLayer(ProfileLayerModel profileLayer) {
		this.profileLayer = profileLayer;
	}
}
