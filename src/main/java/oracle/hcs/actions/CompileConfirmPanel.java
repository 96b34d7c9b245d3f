/*
 * Builds the read-only confirmation form shown before an HCS object is compiled. The constructor
 * lays out an owner row, a name row and a confirmation message, then fills in and disables the two
 * text fields. Whether a name was given changes how the message row spans and whether a filler row
 * is added. Subclasses can hide the name row or replace the message text.
 */
package oracle.hcs.actions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import oracle.hcs.HCSArb;

public class CompileConfirmPanel extends ActionConfirmPanel {
    private String owner;
    private String type;
    private String currentName;
    private JTextField txtName;
    private JTextField ownerName;
    private JLabel lblName;
    private JLabel lblConfirmMsg;
    /**
     * Protected and kept after layout, still holding the values of the last row added.
     */
    protected GridBagConstraints c;

    public CompileConfirmPanel(String _owner,
                               String _type,
                               String _currentName) {
        super();
        owner = _owner;
        type = _type;
        currentName = _currentName;
        // Layout must come before initializeFields, which writes to the text fields that layout
        // creates.
        layoutComponents();
        initializeFields();
    }
    
    public CompileConfirmPanel(String _owner,String _type) {
        this(_owner, _type, null);
    }

    protected void layoutComponents() {
        setLayout(new GridBagLayout());
        setName("compilePromptPanel");
        setBorder(new EmptyBorder(4, 4, 4, 4));
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(4, 4, 4, 4);

        JLabel lblOK = new JLabel(HCSArb.getString("DROP_DIALOG_OWNER_LABEL"));
        lblOK.setName("lblOwner");
        add(lblOK, c);

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 1;
        // 1024 is a column count for the preferred width. The minimum size keeps the field at
        // least 250 by 20 when space is short.
        ownerName = new JTextField(1024);
        ownerName.setName("ownerName");
        ownerName.setMinimumSize(new Dimension(250, 20));
        add(ownerName, c);
        
        c.gridy++;
        c.weightx = 0.0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        lblName =
                new JLabel(HCSArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));
        lblName.setName("lblName");
        add(lblName, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        txtName = new JTextField(1024);
        txtName.setName("txtName");
        txtName.setMinimumSize(new Dimension(250, 20));
        add(txtName, c);

        c.gridy++;
        c.weightx = 0.0;
        c.gridx = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 1;

        // With no name, the message starts in column 0 and spans both columns. With a name, it
        // sits in column 1 under the name field.
        if(currentName == null) {
            c.gridx = 0;
            c.gridwidth = 2;
        }
        
        lblConfirmMsg =
                new JLabel(HCSArb.format("COMPILE_ACTION_CONFIRM_MSG",
                                       type));
        lblConfirmMsg.setName("lblConfirm");
        add(lblConfirmMsg, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        JPanel emptyPanel = new JPanel();
        // A filler panel with weighty 1 takes row 3 only when a name is present, pushing the rows
        // above it to the top.
        if(currentName != null) {
            add(emptyPanel, c);
        }
    }
    
    //Option to show Name Field
    protected void showNameField(boolean isVisible) {
        lblName.setVisible(isVisible);
        txtName.setVisible(isVisible);
    }
    
    protected void setLabelConfirmMssg(String Msg) {
        lblConfirmMsg.setText(Msg);
    }

    private void initializeFields() {
        ownerName.setText(owner);
        // Both fields only display the values passed in, and they are disabled so they cannot be
        // edited.
        ownerName.setEnabled(false);
        txtName.setText(currentName);
        txtName.setEnabled(false);
    }

    @Override
    public void commitPanel() {
        // do nothing, since there no selected value
    }   
}
