/*
 * Builds a wizard page that lists profile files in a single-selection table, previews the selected
 * file's text and lets the user add, edit or delete profiles. The page is complete only while a
 * table row is selected. Table selection, deletion and createNewProfile all feed the shared
 * profileName and call updatePageComplete, which syncs the buttons, the error message and the
 * preview. createControl must build the table and buttons before the preview and then call
 * initControl, because updatePageComplete touches all of them.
 */
package com.obnonor.dojoe.build.wizards;

import com.obnonor.dojoe.build.dialog.ProfileDialog;
import com.obnonor.dojoe.build.model.ProfileFile;
import com.obnonor.dojoe.build.model.ProfileFileLabelProvider;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("deprecation")
public class SelectProfilePage extends WizardPage {
  private TableViewer tableViewer;

  private ProfileFile profileFile ;
  private Table table ; 
  /**
   * Column 0 text of the chosen row, which is the full file name, for example "alpha.profile.js";
   * it is not cleared when the selection is lost.
   */
  private String profileName;
  private Button button_new, button_edit, button_del ;
  private Text previewText;
  
  public SelectProfilePage( ){
	  super("SelectProfilePage");
	  this.setTitle("Select Profile");
	  this.setDescription("Please select a profile that statically specifies the resources you want to include.");
    profileFile = new ProfileFile(null ) ;
  } 
  
  public void createControl( Composite parent ) {
    Composite container = new Composite(parent, SWT.NONE);
    GridLayout gl = new GridLayout();
    // Four columns let the table span three of them while the New, Edit and Delete buttons fill
    // the fourth column beside it.
    gl.numColumns = 4; 
    
    container.setLayout(gl); 
    
    createProfilesControl( container ) ; 
    createPreviewControl( container ) ;
    initControl() ; 
        
    setControl(container);
  }
  
  public void createProfilesControl( Composite container ){
    Label label = new Label(container,SWT.NONE);
    GridData gd = new GridData(); 
    gd.horizontalSpan = 4 ;
    label.setLayoutData(gd);
    label.setText("Select a profile file:");
    
    tableViewer = new TableViewer(container, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER );
    tableViewer.setLabelProvider(new ProfileFileLabelProvider());
    tableViewer.setContentProvider(new ArrayContentProvider());

    table = tableViewer.getTable();
    // Spans three columns and 20 rows so that the three one-column buttons stack in the remaining
    // column next to the table.
    gd = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 20);
    gd.heightHint = 50 ;  
    table.setLayoutData(gd);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setBounds(0, 0, 530, 300);
  
    TableColumn nameColumn = new TableColumn(table, SWT.LEFT | SWT.V_SCROLL);
    nameColumn.setWidth(150);
    nameColumn.setText("Profile name");
    table.setSortColumn(nameColumn); 
    
    TableColumn locationColumn = new TableColumn(table, SWT.LEFT | SWT.V_SCROLL);
    locationColumn.setWidth(380);
    locationColumn.setText("Location"); 
        
    // Column 0 shows the profile name, which the selection and delete handlers read back by item
    // text instead of by model object.
    tableViewer.setInput(profileFile.initialProfileFileList()); 
    
    // Inside the anonymous listeners "this" is the adapter, so the page is captured here to hand
    // to ProfileDialog.
    final SelectProfilePage thisSelectProfilePage = this; 
    
    button_new = new Button(container, SWT.NONE ) ; 
    gd = new GridData();
    gd.horizontalSpan = 1; 
    button_new.setLayoutData(gd);
    button_new.setText("   New...");
    
    button_edit = new Button(container, SWT.NONE ) ; 
    gd = new GridData();
    gd.horizontalSpan = 1 ; 
    button_edit.setLayoutData(gd);
    button_edit.setText("   Edit... ");
    button_edit.setEnabled(true);
    
    button_del = new Button( container, SWT.NONE ) ; 
    gd = new GridData(); 
    gd.horizontalSpan = 1 ; 
    button_del.setLayoutData(gd);
    button_del.setText("  Delete  ");
    button_del.setEnabled(true); 
    
    button_new.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent event) {         
        // The third argument is true for New and false for Edit. createNewProfile is the public
        // entry through which a new name and content come back to this page.
        new ProfileDialog(Display.getDefault().getActiveShell(), thisSelectProfilePage, true ).open() ;
      }
    });
    
    button_edit.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent event) {
        new ProfileDialog(Display.getDefault().getActiveShell(), thisSelectProfilePage, false ).open() ;
      }
    });

    button_del.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent event) {
        TableItem[] selectTableItems = table.getSelection() ; 
        // SWT.SINGLE means there is at most one selected row, so index 0 is the only candidate.
        if ( selectTableItems.length > 0){
          String selProfileName = selectTableItems[0].getText(0) ; 
          profileFile.removeProfileFile( selProfileName) ; 
          // Reloads the viewer from the updated list. updatePageComplete then re-checks whatever
          // selection is left and may disable Edit and Delete.
          tableViewer.setInput(profileFile.getProfileFileList()); 
          updatePageComplete() ; 
        }
      }
    });

    table.addSelectionListener( new SelectionAdapter(){
    	public void widgetSelected(SelectionEvent event){
        TableItem[] selectTableItems = table.getSelection() ; 
        profileName = selectTableItems[0].getText(0) ; 
        updatePageComplete() ; 
    	}
    });
  }
  
  public void createPreviewControl( Composite container ){
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 60);
    gd.heightHint = 50 ;  

    Group previewGroup = new Group(container, SWT.NONE);    
    previewGroup.setLayout(new GridLayout() ) ; 
    previewGroup.setLayoutData(gd);
    previewGroup.setText("Preview:"); 
   
    previewText = new Text(previewGroup, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL );
    previewText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true ) );
  }  
  
  public void initControl() {
    // Selects the first row by index. If the list is empty, the selection stays empty and the page
    // starts incomplete with the error message.
    table.setSelection( 0 ) ; 
    TableItem[] selectTableItems = table.getSelection() ; 
    if ( selectTableItems.length > 0 ){
      profileName = selectTableItems[0].getText(0) ; 
    }
    updatePageComplete(); 
  }
  
  /**
   * Returns false without touching the table when the file cannot be created. Otherwise it returns
   * true even if no row matches the new name. The parameter shadows the field, so the field is set
   * through this.
   */
  public boolean createNewProfile( String profileName, String content ){
    if ( !profileFile.createProfileFile( profileName, content ) ){
      return false ;
    }
    tableViewer.setInput(profileFile.initialProfileFileList()); 
    // The field stores the suffixed file name, for example "alpha" becomes "alpha.profile.js", to
    // match the column 0 text of the reloaded rows.
    this.profileName = profileName + ".profile.js" ; 
    
    TableItem[] items = table.getItems() ; 
    for ( int i = 0 ; i < items.length ; i ++ ){
      if ( ( profileName + ".profile.js" ).equals( items[i].getText(0) ) ){
        table.setSelection(items[i]) ;
        updatePageComplete() ; 
        // Runs after updatePageComplete has loaded the file from disk, so the preview shows the
        // content that was passed in.
        previewText.setText(content) ; 
        break ;
      }
    }
    return true ;
  }

  private void updatePageComplete(){
    // Selection, not profileName, decides completeness, so a stale profileName alone cannot
    // complete the page.
    if ( table.getSelection().length > 0 ){
      button_edit.setEnabled(true); 
      button_del.setEnabled(true);       
      this.setErrorMessage(null); 
      this.setPageComplete(true);
      // The file is read only when a name is known, and the preview keeps its old text otherwise.
      if ( profileName != null && !"".equals( profileName ) ){
        String content = ProfileFile.getFileContent( profileName ) ;
        previewText.setText(content); 
      }
    }else {
      button_edit.setEnabled(false); 
      button_del.setEnabled(false);
      this.setErrorMessage("Please select a profile file."); 
      this.setPageComplete(false);
      previewText.setText(""); 
    }
  }
	public String getProfileName() {
		return profileName;
	}
	/**
	 * Strips the suffix and everything after it, for example "alpha.profile.js" becomes "alpha".
	 */
	public String getProfileShortName() {
		int index = profileName.indexOf(".profile.js") ; 
		return profileName.substring(0, index);
	}
}
