/*
 * Builds the general editor panel for schema objects that carry a caption and a description,
 * adding a Force Create checkbox below the inherited name and schema fields. The checkbox and the
 * updated object's forceCreate flag are kept in step. When that flag turns false while an existing
 * object is being edited, the panel library reconciles dependencies between the original and the
 * updated object. For analytic views, a second listener turns added, removed and renamed measures,
 * dimensionalities and hierarchies into updates of the view's cache measure groups. While a new
 * object is being created, a name listener copies a converted form of the name into the caption
 * and description until the user edits those fields, using state shared through
 * GeneralBaseEditorPanelContext and HCSPanelReference.
 */
package oracle.hcs.db.panels;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.db.BasePanelLibrary;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.db.components.ComponentWrapper;
import oracle.ide.db.controls.NameAndSchemaAdvancedEditor;
import oracle.ide.db.event.SwingDBObjectPropertyListener;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;

public class HCSPanel<T extends AbstractSchemaObjectWithDesc>
  extends NameAndSchemaAdvancedEditor<T> {
  
  /**
   * Checkbox added by layoutComponents on its own row; every click copies its state into the
   * updated object's forceCreate flag.
   */
  private JCheckBox forceCreate;
  /**
   * Guard for avListener: while it is true, any nested objectUpdated call made during handling
   * returns without doing anything.
   */
  private boolean isBusyProcessingAlready = false;
  /**
   * Set at the end of initialisePanel so the checkbox defaults and both listeners are applied only
   * once, however often initialisePanel is called.
   */
  private boolean initialized;
  
  public HCSPanel() {
    super();
    //Allows the Recreate button to work
    getComponentFactory().setAllowRecreate(true);
    // The name listener from createObjectListener finds the "name" field through the panel stored
    // here, which is the most recently constructed HCSPanel.
    HCSPanelReference.getInstance().setMDSPanel(this);
    forceCreate = new JCheckBox(HCSArb.getString("OBJECT_FORCE_CREATE"));
    // initialisePanel uses this name to tell this checkbox apart from inherited checkboxes.
    forceCreate.setName("forceCreateChkbox");
    forceCreate.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // A warning is shown only when the box is unchecked while an existing object is edited;
        // checking it, or unchecking it for a new object, shows nothing. The dialog that owns the
        // warning is looked up in the data context under the JEWTDialog key.
        if (!forceCreate.isSelected() && isEditing()) {
          Namespace dc = getDataContext();
          Window owningDialog = (Window)dc.get("oracle.bali.ewt.dialog.JEWTDialog");
          PanelLibrary panelLibrary =
            (PanelLibrary)dc.find(PanelLibrary.class);
          ((BasePanelLibrary)panelLibrary).showForceCreateWarning(owningDialog);
        }
        // The flag is written after the optional warning in every case, so the object always ends
        // up matching the checkbox.
        AbstractSchemaObjectWithDesc schemaObject =
          (AbstractSchemaObjectWithDesc)getUpdatedObject();
        schemaObject.setForceCreate(forceCreate.isSelected());
      }
    });
  }

  /**
   * Runs the superclass setup, hides one inherited checkbox, sets the Force Create default, then
   * registers the force create and analytic view listeners on the updated object.
   */
  protected void initialisePanel() {
    if (!initialized) {
      super.initialisePanel();
      // getComponents returns only the direct children of this panel, so nested checkboxes are not
      // considered.
      Component[] components = getComponents();
      for (Component k : components) {
        if (k == null)
          continue;
        if (k instanceof JCheckBox) {
          if (!k.getName().equals("forceCreateChkbox")) {
            // Hide the first inherited JCheckBox; only Force Create is shown.
            ((JCheckBox)k).setVisible(false);
            break;
          }
        }
      }

      // Editing an existing object starts with force create on; a new object starts with it off.
      // Both the object and the checkbox are set so they agree, and setSelected fires no
      // ActionEvent, so the warning is not shown here.
      if (isEditing()) {
        ((AbstractSchemaObjectWithDesc)getUpdatedObject()).setForceCreate(true);
        forceCreate.setSelected(true);
      } else {
        ((AbstractSchemaObjectWithDesc)getUpdatedObject()).setForceCreate(false);
        forceCreate.setSelected(false);
      }

      // Watches property changes on the updated object and acts only on the "forceCreate" key.
      DBObjectListener forceCreatePropertyListener =
        new DBObjectListener() {
          public void objectUpdated(DBObjectChange change) {
            // Keys are property names and values are PropertyChangeEvent objects, as the cast
            // below relies on.
            Map changes = change.getPropertiesChanged();
            Set keys = changes.keySet();
            for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
              String key = (String)iter.next();
              if (key.equals("forceCreate")) {
                if (isEditing()) {
                  Boolean fc =
                    (Boolean)((PropertyChangeEvent)changes.get(key)).getNewValue();
                  // Only a change to false triggers reconciliation; a change to true, or a null
                  // new value, does nothing.
                  if (fc != null && fc == false) {
                    SystemObject original =
                      (SystemObject)HCSPanel.this.getOriginalObject();
                    AbstractSchemaObjectWithDesc updated =
                      (AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject();
                    Database provider = (Database)HCSPanel.this.getProvider();

                    // Force create was turned off: reconcile the dependencies.
                    PanelLibrary panelLibrary =
                      (PanelLibrary)HCSPanel.this.getDataContext().find(PanelLibrary.class);
                    ((BasePanelLibrary)panelLibrary).reconcileDependencies(provider,
                                                                            original,
                                                                            updated);

                  }
                }
              }
            }
          }
        };
      ((AbstractSchemaObjectWithDesc)getUpdatedObject()).addObjectListener(forceCreatePropertyListener);
      
      
      // Acts only when the updated object is an AnalyticView with at least one cache measure
      // group, and passes each added, removed or updated owned measure and dimensionality to the
      // view's manage methods.
      DBObjectListener avListener =
        new DBObjectListener() {
          public void objectUpdated(DBObjectChange change) {
            if (HCSPanel.this.getUpdatedObject() instanceof AnalyticView) {
              DBObjectProvider provider = HCSPanel.this.getProvider();
              // Set before any manage call so a change fired from inside that work is ignored, and
              // cleared afterwards.
              if(isBusyProcessingAlready == false){
                isBusyProcessingAlready = true;
                AnalyticView av = (AnalyticView)HCSPanel.this.getUpdatedObject();
                AVCacheMeasureGroup cmg[] = av.getCacheMeasureGroups();
                // With no cache measure groups there is nothing to keep in step, and the guard is
                // still cleared below.
                if(cmg != null && cmg.length > 0){
                  // Each added measure and each added dimensionality triggers its own manage call,
                  // so two added measures call manageCacheMeasureGroupMeasureAdded twice.
                  List createdObj = change.getOwnedObjectsAdded();
                  if(!createdObj.isEmpty()){
                    for(Iterator<DBObject> iterator = createdObj.iterator(); iterator.hasNext();){
                      DBObject object = iterator.next();
                      if(object instanceof AVMeasure){
                        av.manageCacheMeasureGroupMeasureAdded();
                      }
                      
                      if(object instanceof AVDimensionality){
                        av.manageCacheMeasureGroupDimensionalityAdded();
                      }
                    }
                  }  
                  
                  List deletedObj = change.getOwnedObjectsRemoved();
                  if(!deletedObj.isEmpty()){
                    for(Iterator<DBObject> iterator = deletedObj.iterator(); iterator.hasNext();){
                      DBObject object = iterator.next();
                      if(object instanceof AVMeasure){                      
                        AVMeasure measure = (AVMeasure)object;
                        String measureAlias = measure.getName();
                        // A removed measure is passed by the internal name form of its name, while
                        // a removed dimensionality below is passed by the external name form of
                        // its alias.
                        measureAlias = provider.getInternalName(measureAlias);
                        av.manageCacheMeasureGroupMeasureDelete(measureAlias);
                      }
                      
                      if(object instanceof AVDimensionality){
                        AVDimensionality dimensionality = (AVDimensionality)object;
                        String dimensionalityAlias = dimensionality.getDimensionAlias();
                        dimensionalityAlias = provider.getExternalName(dimensionalityAlias);
                        av.manageCacheMeasureGroupDimensionalityDeleted(dimensionalityAlias);
                      }
                    }
                  }  
                  
                  // For updated measures only a name change matters; both the old and new names
                  // are converted to external form before the rename is applied.
                  Map<DBObject, DBObjectChange> updatedObjects = change.getOwnedObjectsUpdated();
                  Set objectsUpdated = updatedObjects.keySet();
                  for(Iterator iterator = objectsUpdated.iterator(); iterator.hasNext();){
                    DBObject object = (DBObject)iterator.next();
                    if(object instanceof AVMeasure){
                      DBObjectChange objChanges = updatedObjects.get(object);
                      if(objChanges.hasNameChanged()){
                        PropertyChangeEvent pce = objChanges.getPropertyChange("name");
                        String oldAlias = (String)pce.getOldValue();
                        String newAlias = (String)pce.getNewValue();
                        av.manageCacheMeasureGroupMeasureRenamed(provider, provider.getExternalName(oldAlias), provider.getExternalName(newAlias));                               
                      }
                    }
                    
                    if(object instanceof AVDimensionality){
                      DBObjectChange objChanges = updatedObjects.get(object);
                      // A dimensionality rename is detected through its "dimensionAlias" property
                      // change and is skipped when that property did not change.
                      PropertyChangeEvent pce = objChanges.getPropertyChange("dimensionAlias");
                      if(pce != null){
                        String oldAlias = (String)pce.getOldValue();
                        String newAlias = (String)pce.getNewValue();
                        av.manageAVCacheMeasureGroupDimensionAliasRename(provider, provider.getExternalName(oldAlias), provider.getExternalName(newAlias));                               
                      }
                      
                      // The dimensionality's own change also carries changes to its owned
                      // hierarchies; each AVHierarchy is checked for an alias rename and for a
                      // change to its inclusion in the view.
                      Map<DBObject, DBObjectChange> hierarchyUpdatedObjects = objChanges.getOwnedObjectsUpdated();
                      Set hierarchyUpdated = hierarchyUpdatedObjects.keySet();
                      for(Iterator hierarchyIter = hierarchyUpdated.iterator(); hierarchyIter.hasNext();){
                        DBObject obj = (DBObject)hierarchyIter.next();
                        if(obj instanceof AVHierarchy){
                          AVHierarchy hierarchy = (AVHierarchy)obj;
                          DBObjectChange hierarchyObjChanges  = hierarchyUpdatedObjects.get(obj);
                          PropertyChangeEvent hierarchyPce = hierarchyObjChanges.getPropertyChange("hierarchyAlias");
                          
                          if(hierarchyPce != null){
                            String oldAlias = (String)hierarchyPce.getOldValue();
                            String newAlias = (String)hierarchyPce.getNewValue();
                            av.manageCacheMeasureGroupHierarchyAliasRename(provider, hierarchy, provider.getExternalName(oldAlias), provider.getExternalName(newAlias));                               
                          }
                          
                          PropertyChangeEvent hierarchyIncludePCE = hierarchyObjChanges.getPropertyChange("hierarchyIncludedInAV");
                          if(hierarchyIncludePCE != null){
                            // A missing old value counts as false, and only a change whose new
                            // value is true is passed on, so removing a hierarchy from the view is
                            // not handled here.
                            Boolean oldValue = Boolean.FALSE;
                            if(hierarchyIncludePCE.getOldValue() != null){
                              oldValue = (Boolean)hierarchyIncludePCE.getOldValue();
                            }
                            Boolean newValue = (Boolean)hierarchyIncludePCE.getNewValue();
                            if(newValue){
                              av.manageCacheMeasureGroupHierarchyIncludeChanged(provider, hierarchy, oldValue, newValue);
                            }
                            
                          }  
                        }
                      }                     
                    }
                  }
                }             
                // Cleared so the next change made by the user is processed again.
                isBusyProcessingAlready = false;
              }
            }
          }
        };
      ((AbstractSchemaObjectWithDesc)getUpdatedObject()).addObjectListener(avListener);
      
      initialized = true;
    }
  }

  /**
   * Update Caption and Description in the General Tab of the HCS object when the Name is updated.
   * The logic differentiates if the user updated caption or description field manually.
   * If not, the same value is set to Caption and Description.
   */

  protected DBObjectListener createObjectListener() {
    // Listens only to "name". Nothing happens while an existing object is edited or when
    // description sync is off in the shared GeneralBaseEditorPanelContext.
    String props[] = { "name" };
    return new SwingDBObjectPropertyListener(props) {
      protected void updateUI(DBObject object, String propertyName,
                              PropertyChangeEvent pce) {
        
        if(HCSPanel.this.isEditing())
          return;
        
        GeneralBaseEditorPanelContext genBasePanelContext = 
          GeneralBaseEditorPanelContext.getInstance();
        if(!genBasePanelContext.isDescriptionSynchOn())
          return;
        
        GeneralBaseEditorPanel generalBaseEditorPanel = 
          genBasePanelContext.getGeneralBaseEditorPanel();
        String currentDispCaption = generalBaseEditorPanel.getCaptionFld().getText();
        String currentDispDescription = generalBaseEditorPanel.getDescriptionFld().getText();
        
        if (propertyName.equals("name")) {
         
          String objName = null;
          ComponentWrapper wrapper = null;
          // The name comes from the live text field when the registered "name" wrapper shows a
          // JTextField, with every double quote removed, so "Sales" typed in quotes becomes Sales;
          // otherwise the updated object's name is used.
          wrapper = HCSPanelReference.getInstance().getMDSPanel().getPanelHelper().findComponentWrapper("name");
          if(wrapper == null)
            objName = ((AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject()).getName();
          else {
            if(wrapper.getActiveComponent() instanceof JTextField) {
              objName = ((JTextField)wrapper.getActiveComponent()).getText();
              if(objName.contains("\"")) {
                objName = objName.replaceAll("\"", "");
              }
            }
            else {
              objName = ((AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject()).getName();
            }
          }
          
          AbstractSchemaObjectWithDesc objWithDesc = 
            (AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject();
          
          // True when the displayed caption still matches the object's name, meaning the caption
          // is still following the name rather than holding user text.
          boolean isCaptionName = 
            currentDispCaption != null &&
            UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject()).getName(),
                                                                           currentDispCaption);
          boolean isDescrName = 
            currentDispDescription != null &&
            UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject()).getName(),
                                                                           currentDispDescription);
          boolean isCaptionDirty  = objWithDesc.getCaptionDirty();
          
          // These flags only ever turn on: once the panel or the object marks a field as edited,
          // later name changes stop overwriting it.
          generalBaseEditorPanel.setCaptionTextFieldUpdated((generalBaseEditorPanel.isCaptionTextFieldUpdated() ||  
                                                isCaptionDirty));

          generalBaseEditorPanel.setDescriptionTextFieldUpdated(generalBaseEditorPanel.isDescriptionTextFieldUpdated() ||  
                                                  objWithDesc.getDescriptionDirty());
         
          
          // The caption is replaced by the converted name only if the user has not edited it and
          // it is null or still matches the name. The general panel is told to skip its
          // caption-to-description sync before setCaption is called.
          if(!generalBaseEditorPanel.isCaptionTextFieldUpdated() &&
             (currentDispCaption == null || isCaptionName)){ 
            generalBaseEditorPanel.setSkipCaptionToDescriptionSynch(true);
            String cCaption = UIStringUtils.convertDescription(objName);
            objWithDesc.setCaption(cCaption);
          }
          
          // The description is replaced under the same test, and also not after a
          // caption-to-description copy has already happened.
          if(!generalBaseEditorPanel.isDescriptionTextFieldUpdated() &&
             !generalBaseEditorPanel.isCaptionToDescriptionCopyOccurred() &&  
             (currentDispDescription == null || isDescrName)){
            String cDescription =  UIStringUtils.convertDescription(objName);            
            objWithDesc.setDescription(cDescription);
          }
          // The text fields are always refreshed from the object, even when neither value was
          // replaced.
          updateDescriptions(genBasePanelContext);
        }
      }
    };
  }
 
  /**
   * Copies the updated object's current caption and description into the general panel's text
   * fields.
   */
  private void updateDescriptions(GeneralBaseEditorPanelContext genBasePanelContext) {
    GeneralBaseEditorPanel generalBaseEditorPanel = 
      genBasePanelContext.getGeneralBaseEditorPanel();
    
    String caption = ((AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject()).getCaption();
    generalBaseEditorPanel.getCaptionFld().setText(caption);
    
    String description = ((AbstractSchemaObjectWithDesc)HCSPanel.this.getUpdatedObject()).getDescription();
    generalBaseEditorPanel.getDescriptionFld().setText(description);
  }
  
  /*
   * Override layoutComponents to add Force Create on its own row
   */
  protected void layoutComponents(DBUILayoutHelper helper) {
    super.layoutComponents(helper);
    helper.nextRow();
    helper.add(forceCreate);
  }

  /*
   * Always use the advanced layout.
   */

  protected boolean isAdvancedLayout() {
    return true;
  }

  /*
   * Exposes the component factory to other panels.
   */
  public ComponentFactory getPanelHelper() {
    // The name listener in createObjectListener uses this to find the "name" component wrapper.
    return getComponentFactory();
  }
}
