/*
 * Base class for editor panels that show a caption field and a description field and keep them in
 * step with the object being edited. Key releases in either field write its text to the updated
 * object and set that field's updated flag. While an object is being created, the "caption"
 * property listener copies the caption into the description unless the description was already
 * changed, synch is off in the shared context, or a skip was requested. initialisePanel does its
 * setup only once and then reloads the fields, and commitPanel writes both fields back to the
 * object.
 */
package oracle.hcs.db.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.ide.db.event.SwingDBObjectPropertyListener;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectListener;

public
abstract class GeneralBaseEditorPanel <T extends AbstractSchemaObjectWithDesc> extends BaseEditorPanel<T>
                                                                              implements DescriptionFields,
                                                                                         PropertyChangeListener
{

    /**
     * Set true at the end of the first initialisePanel call, so the listeners and the initializer
     * are not added or run again on later calls.
     */
    private boolean                 m_initialized;
    private JLabel                  captionLabel               = new JLabel();
    private JLabel                  descLabel                  = new JLabel();
    private JTextField              captionFld                 = new JTextField();
    private JTextField              descriptionFld             = new JTextField();
    /**
     * Optional; it is applied only while creating, never when editing an existing object.
     */
    private DBObjectInitializer     dbObjectInitializer;    

    /**
     * Set by a key release in the caption field. Only the public setter clears it.
     */
    private boolean captionTextFieldUpdated;
    /**
     * Once true, this blocks every later caption-to-description copy. It is set by a key release
     * in the description field, or by the caption listener when the object reports its description
     * dirty.
     */
    private boolean descriptionTextFieldUpdated;
    /**
     * Set true after a copy; nothing in this class reads it back.
     */
    private boolean captionToDescriptionCopyOccurred;
    /**
     * One-shot: suppresses only the next caption copy, because the caption listener clears it
     * after each caption event.
     */
    private boolean skipCaptionToDescriptionSynch;
    
    public GeneralBaseEditorPanel() {
        super();
        
        // Each new panel replaces the previous one in the shared context.
        GeneralBaseEditorPanelContext.getInstance().setGeneralBaseEditorPanel(this);
    }

    public JLabel getCaptionLabel()
    {
        return captionLabel;
    }

    public JLabel getDescriptionLabel()
    {
        return descLabel;
    }

    public JTextField getCaptionFld()
    {
        return captionFld;
    }

    public JTextField getDescriptionFld()
    {
        return descriptionFld;
    }

    /**
     * setText raises no key events, so reloading here leaves the updated flags as they were.
     */
    protected void updateDescriptions()
    {
        AbstractSchemaObjectWithDesc object = (AbstractSchemaObjectWithDesc) getUpdatedObject();
        String caption = object.getCaption();
        captionFld.setText(caption);
        
        String description = object.getDescription();
        descriptionFld.setText(description);
    }

    protected void setDbObjectInitializer(DBObjectInitializer o)
    {
        dbObjectInitializer = o;
    }


    /**
     * 
     * This initialises the panel.
     */
    protected void initialisePanel()
    {
        // Setup runs once per panel; later calls only refresh the fields.
        if ( !m_initialized )
        {
            // Switches synch back on in the shared context, so a switch-off left by an earlier
            // panel does not carry over.
            GeneralBaseEditorPanelContext.getInstance().setDescriptionSynchOn(true);

            // When creating, mark the description and caption of the object
            // being edited as unmodified.
            initializeDescriptionTextFieldModifiedState();

            // Adding these listeners again would register duplicates, which is one reason for the
            // m_initialized guard.
            initializeDescriptionFieldKeyListeners();
            
            // The initializer receives both the original and the updated object, and runs before
            // the fields are reloaded.
            if (!isEditing() && dbObjectInitializer != null) {
               dbObjectInitializer.init(getProvider(),
                             (AbstractSchemaObjectWithDesc) getOriginalObject(),
                             (AbstractSchemaObjectWithDesc) getUpdatedObject());
            }

            // Register a change listener to track owned object updates,
            // marking newly added child objects as new.
            ((AbstractSchemaObjectWithDesc)getUpdatedObject()).addObjectListener( 
                new DBObjectListener()
                {
                    @Override
                    public void objectUpdated( DBObjectChange change )
                    {
                        List ownedObjectsAdded = change.getOwnedObjectsAdded();
                        // A null or empty list of added owned objects is ignored.
                        if (ownedObjectsAdded == null || ownedObjectsAdded.size()  <= 0) return;
                        
                        for (DBObject ownedObject : (List<DBObject>)ownedObjectsAdded)
                        {
                            // Only added children of this type are marked new; other owned objects
                            // stay as they are.
                            if ( ownedObject instanceof AbstractChildObjectWithDesc ) {
                                AbstractChildObjectWithDesc typedOwnedObject = (AbstractChildObjectWithDesc) ownedObject;
                                typedOwnedObject.setNewObject() ;
                            }
                        }
                    }
                }
            );
        }
        // Runs on every call and after the initializer, so the fields show any values the
        // initializer set.
        updateDescriptions();
        m_initialized = true;
    }

    protected oracle.javatools.db.event.DBObjectListener createObjectListener()
    {
        // Only "caption" changes reach updateUI.
        String[] propertyNames = {"caption"};
        return new  SwingDBObjectPropertyListener(propertyNames)
                    {
                        protected void updateUI(DBObject o,
                                                String s,
                                                PropertyChangeEvent pce)
                        {

                            // Return if we're editing
                            if ( isEditing()) { return; }
                            
                            // Return if description synch disabled
                            if (!GeneralBaseEditorPanelContext.getInstance().isDescriptionSynchOn()) { return; }
                            
                            // The copy takes the field's text, not the event's value. For example,
                            // typing "Sales" in the caption sets the object's caption, which
                            // raises this event, and "Sales" is then copied into the description.
                            String captionText = getCaptionFld().getText();
                            
                            if (s.equals("caption" )) 
                            {
                               // Skip caption to description sync if requested.
                              if (!isSkipCaptionToDescriptionSynch()) {
                                  AbstractSchemaObjectWithDesc objectWithDescription = (AbstractSchemaObjectWithDesc)getUpdatedObject();
                                  
                                  // The description counts as modified if its field was edited
                                  // or the object marks it dirty.
                                  setDescriptionTextFieldUpdated(isDescriptionTextFieldUpdated() || objectWithDescription.getDescriptionDirty());
                                  // With both checks false, the description follows the caption.
                                  // After one key release in the description field, the copies
                                  // stop for good.
                                  if (!isDescriptionTextFieldUpdated()) {
                                      objectWithDescription.setDescription(captionText);
                                      descriptionFld.setText(captionText);
                                      setCaptionToDescriptionCopyOccurred(true);
                                  }
                              }
                              // Cleared on every caption event, so one skip request covers exactly
                              // one event.
                              setSkipCaptionToDescriptionSynch(false);
                            }
                        }
                    };
    }

    private void initializeDescriptionTextFieldModifiedState()
    {
        // If we're creating (not editing) 
        if ( !isEditing())
        {
            AbstractSchemaObjectWithDesc objectWithDescription = (AbstractSchemaObjectWithDesc)getUpdatedObject();
            // Clearing the dirty marks lets getDescriptionDirty in the caption listener start out
            // false for a new object.
            objectWithDescription.markDescriptionDirty(false);
            objectWithDescription.markCaptionDirty(false);
        }
    }

    private void initializeDescriptionFieldKeyListeners()
    {
        KeyAdapter keyListener = new KeyAdapter()
                    {
                        public void keyReleased(KeyEvent ke)
                        {
                            AbstractSchemaObjectWithDesc objectWithDescription = (AbstractSchemaObjectWithDesc) getUpdatedObject();
                            // One listener instance serves both fields, so the event source
                            // decides which property to set.
                            if (ke.getSource() == captionFld) {
                                objectWithDescription.setCaption(captionFld.getText());
                                setCaptionTextFieldUpdated(true);
                            }
                            else if (ke.getSource() == descriptionFld) {
                                objectWithDescription.setDescription(descriptionFld.getText());
                                setDescriptionTextFieldUpdated(true);
                            }
                        }
                    };
        captionFld.addKeyListener(keyListener);
        descriptionFld.addKeyListener(keyListener);
    }

    protected void commitPanel()
            throws TraversalException
    {
        // Both values are written from the fields whatever the updated flags say.
        String updatedText = descriptionFld.getText();
        ((AbstractSchemaObjectWithDesc)getUpdatedObject()).setDescription(updatedText);

        updatedText = captionFld.getText();
        ((AbstractSchemaObjectWithDesc)getUpdatedObject()).setCaption(updatedText);

    }

    protected void registerDescriptionFields()
    {
        PanelUtil.registerDescriptionFields(getComponentFactory(), this);
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
    }

    protected int layoutDescriptionFields(JPanel jpanel)
    {
        // The returned row is one past the value PanelUtil gives back; for example, 2 becomes 3.
        int row = 0;
        // Layout the description fields
        row = PanelUtil.layoutDescriptionFields(jpanel, this, row);
        row++;
    
        return row;            
    }

    public void setCaptionTextFieldUpdated( boolean captionTextFieldUpdated )
    {
        this.captionTextFieldUpdated = captionTextFieldUpdated;
    }

    public boolean isCaptionTextFieldUpdated()
    {
        return captionTextFieldUpdated;
    }

    public void setDescriptionTextFieldUpdated( boolean descriptionTextFieldUpdated )
    {
        this.descriptionTextFieldUpdated = descriptionTextFieldUpdated;
    }

    public boolean isDescriptionTextFieldUpdated()
    {
        return descriptionTextFieldUpdated;
    }

    public void setCaptionToDescriptionCopyOccurred( boolean captionToDescriptionCopyOccurred )
    {
        this.captionToDescriptionCopyOccurred = captionToDescriptionCopyOccurred;
    }

    public boolean isCaptionToDescriptionCopyOccurred()
    {
        return captionToDescriptionCopyOccurred;
    }


    public void setSkipCaptionToDescriptionSynch( boolean skipCaptionToDescriptionSynch )
    {
        this.skipCaptionToDescriptionSynch = skipCaptionToDescriptionSynch;
    }

    public boolean isSkipCaptionToDescriptionSynch()
    {
        return skipCaptionToDescriptionSynch;
    }

}
