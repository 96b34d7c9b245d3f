/*
 * Serves as the panel behind the table cell editor. Its text field marks the description panel as
 * modified when the text drifts from the value loaded for the cell, and its button opens a modal
 * dialog for longer editing. The editor sets row, column and text before each edit. These fields
 * decide which modified flag is raised and which label the dialog shows.
 */
package oracle.hcs.db.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.hcs.HCSArb;
import oracle.hcs.util.UIUtilities;
import oracle.ide.Ide;
import oracle.javatools.icons.OracleIcons;

class MyTableCellEditorComponent extends JPanel
{
    public void setCol(int col)
    {
        this.col = col;
    }
    
    public void setRow(int row)
    {
        this.row = row;
    }

    public String getText()
    {
        return textField.getText();
    }
    
    public void setText(String txt)
    {
        // This is the baseline for the modified checks; a confirmed dialog later changes the
        // field's text but not this baseline.
        origValue = txt;
        textField.setText(txt);
    }
    
    
    public JTextField getTextField()
    {
        return textField;
    }

    public MyTableCellEditorComponent(DescriptionPanel descriptionPanel)
    {
        this.descPanel = descriptionPanel;
        
        textField = new JTextField();
        editorButton = new JButton(OracleIcons.getIcon("edit.png"));
        origValue = "";
        
        // Runs on any property change of the text field. The comparison ignores case, so changing
        // Sales to sales raises no flag. Column 2 and above flag language descriptions. In column
        // 1, row 2 flags the parent description and row 1 flags the parent caption. Column 0 and
        // the other rows of column 1 flag nothing. This class only ever sets the flags to true.
        textField.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                String currentValue = textField.getText();
                if (col >= 2 && currentValue != null && !currentValue.equalsIgnoreCase(origValue))
                    descPanel.setLanguageDescriptionsModified(true);
                if (col == 1)
                {
                    if (row == 2 && currentValue != null && !currentValue.equalsIgnoreCase(origValue))
                        descPanel.setParentObjectDescriptionModified(true);
                    if (row == 1 && currentValue != null && !currentValue.equalsIgnoreCase(origValue))
                        descPanel.setParentObjectCaptionModified(true);
                }

            }
        });
        
        jbInit();
    }


    
    private void jbInit()
    {
        this.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridheight = 1;
        c.gridy = 0;
        // RELATIVE places the text field and the button left to right on row 0. The field's
        // weightx of 1 takes the spare width, while the button, with weightx 0, keeps its natural
        // size.
        c.gridx = GridBagConstraints.RELATIVE;
        c.weighty = 1;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        add(textField, c);
        c.gridwidth = 1;
        c.weightx = 0;
        add(editorButton, c);
        
        editorButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String captionMessage;
                String descriptionName = null;
                String description = null;
                
                // The row's tree text decides the label. caption is tested first, so text
                // containing both caption and longDescription gets the short label. The text must
                // not be null.
                String nodeText = descPanel.getJTreeTableCellValue(row);
                
                if (nodeText.contains("caption"))
                {
                    descriptionName  = HCSArb.getString("DESCRIPTION_PANEL_SHORT_LABEL");
                    captionMessage  = HCSArb.format("DESCRIPTION_PANEL_EDIT_DESC_TITLE", descriptionName);
                }
                else if (nodeText.contains("longDescription"))
                {
                    descriptionName  = HCSArb.getString("DESCRIPTION_PANEL_LONG_LABEL");
                    captionMessage  = HCSArb.format("DESCRIPTION_PANEL_EDIT_DESC_TITLE", descriptionName);
                }
                else
                {
                    descriptionName  = HCSArb.getString("DESCRIPTION_PANEL_DESCRIPTION");
                    captionMessage  = HCSArb.format("DESCRIPTION_PANEL_EDIT_DESC_TITLE", descriptionName);
                }
                
                // The dialog starts from the field's current text, which may already differ from
                // the value the cell was loaded with.
                description = getText();
                EditDescriptionDialog dlg = new EditDescriptionDialog(descPanel, descriptionName, description);
                dlg.setBounds(
                        UIUtilities.centerWindow(Ide.getMainWindow(), 500, 150));
                // Because the dialog is modal, setVisible blocks until it closes, so the result
                // can be read from the description panel right afterwards.
                dlg.setModal(true);
                dlg.setTitle(captionMessage);
                dlg.setVisible(true);
                
                // 1 means the edit dialog was confirmed
                if (descPanel.getEditOperationResult() == 1)
                {
                    // The confirmed text becomes the value the editor returns, while origValue
                    // keeps the value loaded when the edit began.
                    textField.setText(descPanel.getEditDescriptionText());
                }
            }
        });
        
    }
    private int row;
    private JTextField textField;
    private JButton editorButton;
    private String origValue;
    
    private DescriptionPanel descPanel;
    private int col;
}
