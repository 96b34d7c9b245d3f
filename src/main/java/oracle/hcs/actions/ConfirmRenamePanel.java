/*
 * Builds a small form that shows an object's owner and current name read-only and takes a new name
 * from the user. The constructor lays out the label and field rows first and only then fills and
 * locks the owner and old-name fields, because those fields are created during layout. commitPanel
 * normalizes the typed name, so getNewName returns the normalized form only after commitPanel has
 * run.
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
import oracle.hcs.util.UIStringUtils;

public class ConfirmRenamePanel extends ActionConfirmPanel {
    private String owner;
    private String currentName;
    private JTextField oldName;
    private JTextField newName;
    private JTextField ownerName;

    public ConfirmRenamePanel(String owner, String currentName) {
        this.owner = owner;
        this.currentName = currentName;
        // layoutComponents must run before initializeFields, because the text fields stay null
        // until layout creates them.
        layoutComponents();
        initializeFields();
    }

    /**
     * layouts out the components
     */
    protected void layoutComponents() {
        setLayout(new GridBagLayout());
        setName("renamePromptPanel");
        setBorder(new EmptyBorder(4,
                                  4,
                                  4,
                                  4));

        // One constraints object is reused for every row. GridBagLayout copies its values on each
        // add, so later changes to gridx, gridy, fill and weightx affect only the components added
        // after them.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(4,
                                4,
                                4,
                                4);

        // Schema
        JLabel lblName = new JLabel(HCSArb.getString("RENAME_DIALOG_OWNER_LABEL"));
        lblName.setName("lblOwner");
        add(lblName,
            gbc);

        // The field column takes all spare width (weightx 1.0) and stretches horizontally. The
        // labels in column 0 keep their natural size.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        gbc.gridx = 1;
        // The constructor argument is the column count used for preferred width. The 250x20
        // minimum keeps the field at least 250 pixels wide when the layout has to shrink.
        ownerName = new JTextField(1024);
        ownerName.setName("ownerName");
        ownerName.setMinimumSize(new Dimension(250,
                                               20));
        add(ownerName,
            gbc);

        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        lblName = new JLabel(HCSArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));
        lblName.setName("lblOldName");
        add(lblName,
            gbc);
        gbc.gridx = 1;

        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        oldName = new JTextField(1024);
        oldName.setName("oldName");
        oldName.setMinimumSize(new Dimension(250,
                                             20));
        add(oldName,
            gbc);

        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.NONE;
        lblName = new JLabel(HCSArb.format("RENAME_DIALOG_NEW_NAME_LABEL"));
        lblName.setName("lblNewName");
        add(lblName,
            gbc);
        gbc.gridx = 1;

        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        newName = new JTextField(1024);
        newName.setName("newName");
        newName.setMinimumSize(new Dimension(250,
                                             20));
        add(newName,
            gbc);

        // An empty filler in row 3 gets all extra vertical space (weighty 1.0), so the three rows
        // stay packed at the top of the panel.
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(new JPanel(),
            gbc);
    }

    private void initializeFields() {
        ownerName.setText(owner);
        ownerName.setEditable(false);
        oldName.setText(currentName);
        oldName.setEditable(false);
    }

    @Override
    public void commitPanel() {
        // A name that UIStringUtils.isQuotedName does not report as quoted is upper-cased in
        // place, so sales_av becomes SALES_AV. A quoted name keeps its case, and empty text is
        // left untouched.
        String text = newName.getText();
        if (!text.isEmpty() && !UIStringUtils.isQuotedName(text)) {
            String upper = text.toUpperCase();
            newName.setText(upper);
        }
    }

    /**
     * Returns the field text as it stands, which carries the upper-cased form only once
     * commitPanel has run.
     */
    public String getNewName() {
        return newName.getText();
    }

    public String getOldName() {
        return oldName.getText();
    }
}
