package oracle.hcs.db.panels;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import oracle.hcs.HCSArb;
import oracle.hcs.db.BaseAVVerifier;
import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.util.UIStringUtils;
import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.table.GenericTable;

/**
 * Table editor whose first three columns are name, caption and description, handled outside the
 * property sheet. init() is called from the constructor, so subclass field initialisers have not
 * run yet when it executes.
 */
public abstract class
  BaseChildTableEditorPanel<C extends AbstractChildObjectWithDesc, P extends AbstractMappableSchemaObjectWithDesc>
  extends ChildTableEditorPanel<C, P> {

  /**
   * Column index of the non-property columns in the table. There are 3 columns that are not part of the list
   * of properties edited using the normal property sheet. The 3 columns (name, caption and description) are
   * included as first three columns in the childTablePanel and their order cannot be changed.
   */
  protected final int NAME_COLUMN = 0; // Column Position of Name (not property column)
  protected final int CAPTION_COLUMN = 1; // Column Position of Caption (not property column)
  protected final int DESCRIPTION_COLUMN = 2; // Column Position of Description (not property column)
  protected final int LAST_COLUMN = 2; // Position of last Non-Property Column

  /**
   * These indices move together through setNameColumnIndex. Caption and description always sit
   * directly after name.
   */
  private int nameColumnIndex = NAME_COLUMN;
  private int captionColumnIndex = CAPTION_COLUMN;
  private int descriptionColumnIndex = DESCRIPTION_COLUMN;

  protected boolean upcaseNameFlag;
  protected DBObjectProvider prov;
  protected BaseAVVerifier verifier;

  public BaseChildTableEditorPanel(String string) {
    super(string);
    init();
  }

  protected abstract void init();

  protected void initImpl(DBObjectProvider prov) {
    this.prov = prov;
  }

  private int nameFieldKeyTyped = 0;

  private boolean isPanelInitialized = false;

  /**
   * initImpl runs first so that prov is set from getProvider() before the superclass builds the
   * panel. The scroll to the first row happens only on the first call, so a later
   * re-initialisation keeps the user's position.
   */
  protected void initialisePanel() {
    initImpl(getProvider());
    super.initialisePanel();
    
    if (!isPanelInitialized) { 
        scrollToFirstRow();         
    }
    isPanelInitialized = true;    
  }
  
  /**
   * The base class lists no property columns, so only the three fixed columns appear.
   */
  protected String[] getPropertiesForRow() {
    final List<String> l = new ArrayList<String>();
    return l.toArray(new String[0]);
  }

  
  public C newChild() {
    final C desc = super.newChild();
    getWrapperTable();

    return desc;
  }

  protected void initialiseComponents() {
    super.initialiseComponents();
  }
  
  protected void initialiseTableComponents() {
    NonPropertyColumnLogic cl = new NonPropertyColumnLogic(this) {
        public void setValueAt(Object val, int row, int col) {
          setRowPropertyValue(val, row, col);
        }

        public Object getCellValue(C rowObject) {
          return rowObject.getName();
        }

        public boolean isCellEditable(C dbo) {
          return true;
        }
      };

    NonPropertyColumnLogic clDesc = new NonPropertyColumnLogic(this) {
        public void setValueAt(Object val, int row, int col) {
          setRowPropertyValue (val, row, col);
        }

        public Object getCellValue(C rowObject) {
          return rowObject.getDescription();
        }

        public boolean isCellEditable(C dbo) {
          return true;
        }
      };

    NonPropertyColumnLogic clCap = new NonPropertyColumnLogic(this) {
        public void setValueAt(Object val, int row, int col) {
          setRowPropertyValue (val, row, col);
        }

        public Object getCellValue(C rowObject) {
          return rowObject.getCaption();
        }

        public boolean isCellEditable(C dbo) {
          return true;
        }
      };


    // These fixed indices 0, 1 and 2 must match the cases in setRowPropertyValue: name, then
    // caption, then description.
    addColumn(0, HCSArb.get("NAMESPACE_CONFLICT_PANEL_NAME_LABEL"), String.class, cl);
    addColumn(1, HCSArb.get("DESCRIPTION_PANEL_SHORT_LABEL"), String.class, clCap);
    addColumn(2, HCSArb.get("DESCRIPTION_PANEL_DESCRIPTION"), String.class, clDesc);
  }

  /**
   * col is a model column: 0 is name, 1 is caption, 2 is description, and any other value is
   * ignored. The name is stored as typed. When upcaseNameFlag is set, one uppercase rewrite is
   * scheduled and the flag is cleared, so the rewrite's own setValueAt call does not schedule
   * another one.
   */
  protected void setRowPropertyValue(Object val, int row, int col) 
  {      
      C rowObject =  (C) getWrapperTableModel().getRow(row).getRowObject();
      switch (col) {
        case 0:
          final String value = (String)val;
          rowObject.setName(value);
          if (upcaseNameFlag) {
            updateNameToUppercase(value.toUpperCase(), row, 0);
            upcaseNameFlag = false;
          }
          break;
        case 1:
          rowObject.setCaption((String)val);
          break;
        case 2:
          rowObject.setDescription((String)val);
          break;
      }
  }

  /**
   * Set the name column index.
   *
   * @param nameColumnIndex
   */
  
  protected void setNameColumnIndex(int nameColumnIndex) {
    // Example: a name column at 1 puts the caption at 2 and the description at 3.
    this.nameColumnIndex = nameColumnIndex;
    this.captionColumnIndex = nameColumnIndex + 1;
    this.descriptionColumnIndex = nameColumnIndex + 2;
  }

  /**
   * Get the name column index
   */
  
  protected int getNameColumnIndex() {
        return nameColumnIndex;
    }

   /**
   * Get the caption column index
   */
  
  protected int getCaptionColumnIndex() {
        return captionColumnIndex;
    }

 /**
  * Get the description column index
  */
  
  protected int getDescriptionColumnIndex() {
        return descriptionColumnIndex;
    }

  /**
   * The rewrite is queued on the event dispatch thread and waits 100 ms there. It overwrites only
   * if the model still holds the same text differing only in case, so a change the user made in
   * between is kept. If the sleep is interrupted, no update happens.
   */
  protected void updateNameToUppercase(final String value, final int row,
                                       final int column) {
    SwingUtilities.invokeLater(new Thread()
      {
        public void run()
        {
          try
          {
            Thread.sleep(100);
            String model_value =
              (String)getWrapperTableModel().getValueAt(row, column);
            if (value != null && value.equalsIgnoreCase(model_value) &&
                !value.equals(model_value)) {
              getWrapperTableModel().setValueAt(value, row, column);
            }
          }
          catch (InterruptedException e) {
          }
        }
      });
  }

  /**
   * Cell editor that derives caption and description from what is typed in the name cell, for new
   * objects or when no object edit is in progress. row, column and the row object are reset by
   * every getTableCellEditorComponent call.
   */
  public class MyBaseCellEditor
    extends AbstractCellEditor
    implements TableCellEditor {

    protected JTextField cellTextField;
    protected AbstractChildObjectWithDesc abstractChildObjectWithDesc;
    protected int row;
    protected int column;
    protected JTable jtable;


    protected KeyAdapter keyAdapter =
      new KeyAdapter() {
      // Records the last key code so that common() can tell a backspace from an insertion.
      // common() resets it to 0 after use.
      public void keyPressed(KeyEvent ke) {
        nameFieldKeyTyped = ke.getKeyCode();
      }
      
      public void keyTyped(KeyEvent e) {
        // A row with no object swallows every typed character.
        if (abstractChildObjectWithDesc == null) {
          //if this object is not created, disable the cell editor.
          e.consume();
          return;
        }
        
        if (e.getKeyChar()==KeyEvent.VK_ESCAPE) {
          return;
        }
        
      }
    };
    
    public MyBaseCellEditor() {
      cellTextField = new JTextField();
      cellTextField.addKeyListener(keyAdapter);
      DocumentListener dl =
          new DocumentListener() {

            //Gives notification that an attribute or set of attributes changed
            public void changedUpdate(DocumentEvent e) {
              common();
            }

            //Gives notification that there was an insert into the document
            public void insertUpdate(DocumentEvent e) {
              common();
            }

            //Gives notification that a portion of the document has
            //been removed
            public void removeUpdate(DocumentEvent e) {
              common();
            }

            // Typing in the caption cell copies the caption text into the description column
            // unless the description is already dirty.
            public void common() { 
                if ((column == getCaptionColumnIndex()) &&
                    MyBaseCellEditor.this.abstractChildObjectWithDesc != null &&
                    (!isEditing() ||
                     MyBaseCellEditor.this.abstractChildObjectWithDesc.isNewObject())) {
                    
                  boolean dirty = false;
                  if (MyBaseCellEditor.this.abstractChildObjectWithDesc.getDescriptionDirty()==true) {
                    dirty = true;
                  }
                  if (dirty==false) {
                  String val = cellTextField.getText(); 
                  getWrapperTableModel().setValueAt(val, row, getDescriptionColumnIndex());
                  }
              }
              
              if (MyBaseCellEditor.this.abstractChildObjectWithDesc == null)
                return;

              if(column == getNameColumnIndex()) {                  
                if (!isEditing() ||
                    MyBaseCellEditor.this.abstractChildObjectWithDesc.isNewObject()) {
            
                    String val = cellTextField.getText();
                    
                    boolean descriptionChanged = false;
                    boolean descriptionDeleted = false;
                    boolean captionChanged = false;
                    boolean captionDeleted = false;
    
                    // An empty name is ignored unless a backspace caused it, so clearing the field
                    // by other means keeps the caption and description.
                    if (val==null) return;
                    if (val.length()==0 && nameFieldKeyTyped!=KeyEvent.VK_BACK_SPACE) return;
                    //Get the current state of the editor.
                    ChildNameObjectEditorContext context = ChildNameObjectEditorContext.getInstance();
                    int currentState = context.getEditingState();
                    //Don't do any auto caption/description generation in the intialization state.
                    if (currentState==ChildNameObjectEditorContext.INITIALIZE_EDIT) 
                        return; 

                    //Get the value from the description field.
                    String desc = (String) getWrapperTableModel().getValueAt(row, getDescriptionColumnIndex());
                    if (desc == null)
                        desc = "";

                    //Get the value from the caption field.
                    String cap = (String) getWrapperTableModel().getValueAt(row, getCaptionColumnIndex());
                    if (cap == null)
                        cap = "";

                    // The name edit is mirrored one character at a time. A backspace trims the
                    // last character of the description and the caption. Otherwise, when the name
                    // is exactly one character longer, its last character is appended; for
                    // example, name "ABC" with caption "AB" gives "ABC" before conversion.
                    if (nameFieldKeyTyped==KeyEvent.VK_BACK_SPACE) {
                      if (desc.length()>0) {
                        desc = desc.substring(0, desc.length()-1);
                        descriptionDeleted = true;
                      }
                      if (cap.length()>0) {
                        cap = cap.substring(0, cap.length()-1);
                        captionDeleted = true;
                      }
                    }
                    else {
                      //If the length of the description field was less than the cellTextField field, copy the last character over.
                      if (val.length()==desc.length()+1) {
                          desc += val.substring(val.length()-1, val.length());
                          descriptionChanged = true;
                      }
                      //Same for caption)
                      if (val.length()==cap.length()+1) {
                        cap += val.substring(val.length()-1, val.length());
                        captionChanged = true;
                      }
                    }  

                    // Resetting here stops a later document event with no key press from being
                    // taken as a backspace.
                    nameFieldKeyTyped = 0;
                      
                    //Check if each field is equal to the value in the cellTextField field.
                    boolean descEqualConverted = false;
                    if (desc!=null && UIStringUtils.isObjectNameAndDescriptionEqual(val, desc))
                        descEqualConverted = true;
                    boolean capEqualConverted = false;
                    if (cap!=null && UIStringUtils.isObjectNameAndDescriptionEqual(val, cap))
                        capEqualConverted = true;
    
                    //Check if the dirty flag is set on either caption or description.
                    boolean desc_is_dirty = false;
                    boolean cap_is_dirty = false;
    
                    if (MyBaseCellEditor.this.abstractChildObjectWithDesc.getDescriptionDirty()) {
                        desc_is_dirty = true;
                    }
                    if (MyBaseCellEditor.this.abstractChildObjectWithDesc.getCaptionDirty()) {
                        cap_is_dirty = true;
                    }
    
                    //Nothing to update until the caption and description columns exist.
                    if (getWrapperTableModel().getColumnCount()<=1)
                      return;

                    //Compare caption field value and apply changes.
                    if (capEqualConverted==false) {
                        // The caption is regenerated from the name when it is not dirty. It is
                        // also regenerated when it is empty and the name has fewer than 2
                        // characters in normal editing, which is the first character typed. It is
                        // then marked not dirty again.
                        if (cap_is_dirty == false || (cap.length()==0 &&
                             val.length() < 2 && currentState==ChildNameObjectEditorContext.NORMAL_EDIT)) {
                            //Set the caption field to the auto caption.
                            String capConverted = UIStringUtils.convertDescription(val);
                            getWrapperTableModel().setValueAt(capConverted, row, getCaptionColumnIndex());
                            MyBaseCellEditor.this.abstractChildObjectWithDesc.markCaptionDirty(false);
                        }
                    }
                    else {
                      // The caption already matches the name; it is only re-normalised after the
                      // one-character trim or append above.
                      if (captionDeleted || captionChanged) {
                        //Field has been converted to an auto caption string.  Use it.
                        String capNormalized = UIStringUtils.convertDescription(cap);
                        getWrapperTableModel().setValueAt(capNormalized, row, getCaptionColumnIndex());
                      }
                    }
    
                    //Compare description field value and apply changes.
                    if (descEqualConverted==false) {
                        // The description is regenerated only while the caption is also not dirty,
                        // so a caption the user has edited stops automatic descriptions too.
                        if ((desc_is_dirty == false || (desc.length()==0 &&
                             val.length() < 2 && currentState==ChildNameObjectEditorContext.NORMAL_EDIT)) && cap_is_dirty == false) {
                            String descConverted = UIStringUtils.convertDescription(val);
                            getWrapperTableModel().setValueAt(descConverted, row, getDescriptionColumnIndex());
                            MyBaseCellEditor.this.abstractChildObjectWithDesc.markDescriptionDirty(false);
                        }
                    }
                    else {
                      if (descriptionDeleted || descriptionChanged) {
                        //Field has been converted to an auto description string.  Use it.
                        String descNormalized = UIStringUtils.convertDescription(desc);
                        getWrapperTableModel().setValueAt(descNormalized, row, getDescriptionColumnIndex());
                      }
                      
                    }
                }
                else {
                  nameFieldKeyTyped = 0;
                }
              }
            }
          };

      cellTextField.getDocument().addDocumentListener(dl);
    }

    public Component getTableCellEditorComponent(JTable table, Object object,
                                                 boolean b, int i, int i0) {
      jtable = table;
      row = i;
      column = i0;
      abstractChildObjectWithDesc = (AbstractChildObjectWithDesc)getWrapperTableModel().getRow(i).getRowObject();
      cellTextField.setText((String)object);
      return cellTextField;
    }

    public Object getCellEditorValue() {
      return cellTextField.getText();
    }
    

    /**
     * column holds a view index, so it is mapped to the model index before being compared.
     * Committing a caption or description cell on a new object marks it dirty, so later name
     * typing no longer overwrites it.
     */
    public boolean stopCellEditing() {
      int modelColumnIndex = jtable.getColumnModel().getColumn(column).getModelIndex();
      
      if (modelColumnIndex==getCaptionColumnIndex()) {
          if (abstractChildObjectWithDesc.isNewObject())
              abstractChildObjectWithDesc.markCaptionDirty(true);
      } else if (modelColumnIndex==getDescriptionColumnIndex()) { 
        if (abstractChildObjectWithDesc.isNewObject())
          abstractChildObjectWithDesc.markDescriptionDirty(true);
      }
      //If the name field contains a quoted identifier, strip the double quotes
      //from the description and caption if they have not been set dirty.

      if ((modelColumnIndex==getNameColumnIndex()) &&
          (UIStringUtils.isQuotedName(UIStringUtils.normalizeName(cellTextField.getText(), prov)))) {
          String capVal = abstractChildObjectWithDesc.getCaption();
          String descVal = abstractChildObjectWithDesc.getDescription();
          if (abstractChildObjectWithDesc.isNewObject() && abstractChildObjectWithDesc.getCaptionDirty()==false && UIStringUtils.isQuotedName(capVal)) {
              //Remove the single set of doubly quoted characters if any.
              String capConverted = UIStringUtils.stripDoubleQuotes(capVal);
              //Set the updated value.
              getWrapperTableModel().setValueAt(capConverted, row, getCaptionColumnIndex());
              abstractChildObjectWithDesc.markCaptionDirty(true);
          }
          if (abstractChildObjectWithDesc.isNewObject() && abstractChildObjectWithDesc.getDescriptionDirty()==false && UIStringUtils.isQuotedName(descVal)) {
              //Remove the single set of doubly quoted characters if any.
              String descConverted = UIStringUtils.stripDoubleQuotes(descVal);
              //Set the updated value.
              getWrapperTableModel().setValueAt(descConverted, row, getDescriptionColumnIndex());
              abstractChildObjectWithDesc.markDescriptionDirty(true);
          }
      }
      
      return super.stopCellEditing();
    }
  }
  
  protected boolean isHorizontalSplit() {
    return false;
  }

  protected boolean preserveListOrder() {
    return true;
  }
  
    /**
     * The scroll only happens when the table sits directly in a JViewport.
     */
    protected void scrollToFirstRow() {
	//Invoking this API to place the required change on the event queue. This will ensure that it will be executed as the last thing in sequence.
	javax.swing.SwingUtilities.invokeLater(new Runnable() {
              public void run() {
		// We should now scroll to the first row. Below are the requirements
		// - Table should be wrapped in a JViewport.
		
                GenericTable wrapperTable = getWrapperTable();
                Component c1 = wrapperTable.getParent();
                if(c1 instanceof JViewport) {
		    //Change the selection to point to the first row and column in the table.
                    wrapperTable.changeSelection(0,0, false, false);
		    //Scroll to the row through which the selection was changed.		    
                    wrapperTable.scrollToSelection();
                }
	      }
	});
    }
}
