package oracle.hcs.db.panels;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.DBObject;

/**
 * The object edit panel
 * 
 */
public abstract class ChildObjectEditorPanel2<T extends AbstractChildObjectWithDesc, P
                                                                                                                                                       extends DBObject>
  extends ChildObjectEditorPanel<T, P>
  implements DescriptionFields {

  /* Property path of the panel */
  private String m_propPath;

  /* Common name field */
  private JTextField m_fldName = new JTextField();

  /* Common description, caption field */
  private JLabel captionLabel = new JLabel();
  private JLabel descLabel = new JLabel();
  private JTextField descriptionFld = new JTextField();
  private JTextField captionFld = new JTextField();

  /**
   * Constructor
   * @param id
   * @param propPath
   */
  public ChildObjectEditorPanel2(String id, String propPath) {
    // Field initialisers have run by this point, so the name, caption and description fields exist
    // when the listeners are attached.
    super (id, propPath);
    m_propPath = propPath;
    initializeNameFieldListener();
  }

  public String getPropertyPath() {
    return m_propPath;
  }

  public JTextField getNameField() {
    return m_fldName;
  }
  
  public void initializeNameFieldListener() {
    KeyAdapter keyAdapter =
      new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
      }
      
      // With no child object, every key is swallowed. The name field rejects space, '.' (46) and
      // '"' with a beep. A key typed in the caption or description field marks that value dirty,
      // which stops automatic regeneration from the name.
      public void keyTyped(KeyEvent e) {
        T vmdbo = getChildDBObject();
        if (vmdbo == null) {
          //if this object is not created, disable the cell editor.
          e.consume();
          return;
        }
        
        if (e.getSource() == m_fldName) {
          if(e.getKeyChar() == ' ' || e.getKeyChar() == 46 || e.getKeyChar() == '"') {
            Toolkit.getDefaultToolkit().beep();
            e.consume();
            return;
          }
        }
        else {
          //Text was changed manually for the caption or description.
          if (e.getSource() == captionFld)
            vmdbo.markCaptionDirty(true);
          else if (e.getSource() == descriptionFld)
            vmdbo.markDescriptionDirty(true);
        }
        if (e.getKeyChar()==KeyEvent.VK_ESCAPE) {
          return;
        }
        
      }
    };
    
    m_fldName.addKeyListener(keyAdapter);
    captionFld.addKeyListener(keyAdapter);
    descriptionFld.addKeyListener(keyAdapter);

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

          // Unlike the table editor, this tracks no single keys: caption and description are
          // rebuilt whole from the name. The description here does not depend on whether the
          // caption is dirty.
          public void common() { 
            T vmdbo = getChildDBObject();
            
            if (vmdbo == null)
              return;
            
            if (isEditing()==false || vmdbo.isNewObject()==true) { 
                String val = m_fldName.getText();

                //Get the current state of the editor.
                ChildNameObjectEditorContext context = ChildNameObjectEditorContext.getInstance();
                int currentState = context.getEditingState();
                //Don't do any auto caption/description generation in the intialization state.
                if (currentState==ChildNameObjectEditorContext.INITIALIZE_EDIT)
                    return; 

                //Get the value from the description field.
                String desc = descriptionFld.getText();
                //Get the value from the caption field.
                String cap = captionFld.getText();

                //Check if each field is equal to the value in the text field.
                boolean descEqualConverted = false;
                if (desc!=null && UIStringUtils.isObjectNameAndDescriptionEqual(val, desc))
                    descEqualConverted = true;
                boolean capEqualConverted = false;
                if (cap!=null && UIStringUtils.isObjectNameAndDescriptionEqual(val, cap))
                    capEqualConverted = true;

                //Check if the dirty flag is set on either caption or description.
                boolean desc_is_dirty = false;
                boolean cap_is_dirty = false;
                if (vmdbo.getDescriptionDirty()) {
                    desc_is_dirty = true;
                }
                if (vmdbo.getCaptionDirty()) {
                    cap_is_dirty = true;
                }
                
                //Compare caption field value and apply changes.
                if (capEqualConverted==false) {
                  
                  // This regenerates when the caption is not dirty, or when it is empty and the
                  // name has fewer than 2 characters in normal editing. The caption is marked not
                  // dirty again so that later name edits keep updating it.
                  if (cap_is_dirty == false || (captionFld.getText().length()==0 &&
                       val.length() < 2 && currentState==ChildNameObjectEditorContext.NORMAL_EDIT)) {
                      //Set the caption field to the auto caption.
                      String capConverted = UIStringUtils.convertDescription(val);
                      captionFld.setText(capConverted);
                      vmdbo.markCaptionDirty(false);
                  }
                }
                
                //Compare description field value and apply changes.
                if (descEqualConverted==false) {
                  if (desc_is_dirty == false || (descriptionFld.getText().length()==0 &&
                       val.length() < 2 && currentState==ChildNameObjectEditorContext.NORMAL_EDIT)) {
                      String descConverted = UIStringUtils.convertDescription(val);
                      descriptionFld.setText(descConverted);
                      vmdbo.markDescriptionDirty(false);
                  }
                }
            }
          }
        };

    m_fldName.getDocument().addDocumentListener(dl);
  }

  public T getChildDBObject() {
    return (T)getChildObject();
  }
  
  /**
   * Setting these fields fires no key events and no name-field document events, so the dirty flags
   * are left as they are.
   */
  protected void initialisePanel() {
    T child = getChildDBObject();
    if(child != null) {
      descriptionFld.setText(child.getDescription());
      captionFld.setText(child.getCaption());
    }
  }

  /**
   * Commit changes
   * 
   * @throws TraversalException
   */
  protected void commitPanel() throws TraversalException { }

  protected void registerDescriptionFields() {
    PanelUtil.registerDescriptionFields(getComponentFactory(), this);
  }

  protected int layoutDescriptionFields(int yPos) {
    return PanelUtil.layoutDescriptionFields(this, this, yPos);
  }
  
  public JLabel getDescriptionLabel() {
    return descLabel;
  }

  public JLabel getCaptionLabel() {
    return captionLabel;
  }

  public JTextField getDescriptionFld() {
    return descriptionFld;
  }

  public JTextField getCaptionFld() {
    return captionFld;
  }
  
  /**
   * Disabling also clears both fields, so re-enabling starts from empty text.
   */
  public void enableDescriptions(boolean enabled) {
    descLabel.setEnabled(enabled); 
    captionLabel.setEnabled(enabled); 
    descriptionFld.setEnabled(enabled);
    captionFld.setEnabled(enabled);
    if (!enabled) {
      getDescriptionFld().setText("");
      getCaptionFld().setText("");
    }
  }
  
  public void processRemoveChildEvent(AbstractSchemaObjectWithDesc removedChild) {
  }

}
