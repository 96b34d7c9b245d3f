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

/**
 * Panel for any drop confirmation dialog
 */
public class DropConfirmPanel extends ActionConfirmPanel {
    private String owner;
    private String type;
    private String currentName;
    private JTextField txtName;
    private JLabel lblName;
    private JLabel lblConfirmMsg;
    private JTextField ownerName;
    /**
     * Left holding the last row's settings after layoutComponents. Subclasses that reuse it start
     * from those values.
     */
    protected GridBagConstraints c;

    /**
     * Creates a new instance of <code>DropConfirmPanel</code>
     * 
     * @param owner Object owner
     * @param type Object type
     * @param currentName Object name - pass null if object name does not matter
     *                    (pertains to Measures dropping)
     */
    public DropConfirmPanel(String owner, String type, String currentName) {
        super();

        this.owner = owner;
        this.type = type;
        this.currentName = currentName;

        // Fields must be assigned before this, because layout reads currentName. initializeFields
        // must come after, because it writes into the text fields created here.
        layoutComponents();
        initializeFields();
    }

    /**
     * Creates a new instance of <code>DropConfirmPanel</code> using <code>null</code> for original object name.
     * Used during measure drop dialog
     * 
     * @param owner Object owner
     * @param type Object type
     */
    public DropConfirmPanel(String owner, String type) {
        this(owner, type, null);
    }

    /**
     * Lay out the components so that they are displayed at the correct positions
     */
    protected void layoutComponents() {
        setLayout(new GridBagLayout());
        setName("dropPromptPanel");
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

        JLabel lblOwner = new JLabel(HCSArb.getString("DROP_DIALOG_OWNER_LABEL"));
        lblOwner.setName("lblOwner");
        add(lblOwner, c);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 1;
        // The 1024 columns make the preferred width very large. The 250x20 minimum keeps the field
        // usable when the dialog is narrower.
        ownerName = new JTextField(1024);
        ownerName.setName("ownerName");
        ownerName.setMinimumSize(new Dimension(250, 20));
        add(ownerName, c);

        c.gridy++;
        c.weightx = 0.0;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        lblName = new JLabel(HCSArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));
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

        // Without a name (measure drops) the message spans both columns from column 0. With a name
        // it sits in column 1 under the name field.
        if (currentName == null) {
            c.gridx = 0;
            c.gridwidth = 2;
        }

        lblConfirmMsg = new JLabel(HCSArb.format("DROP_ACTION_CONFIRM_MSG", type));
        lblConfirmMsg.setName("lblConfirm");
        add(lblConfirmMsg, c);

        // The last row takes all vertical weight. With a name, an empty panel fills it and pushes
        // the rows above to the top. Without a name, no filler is added.
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        JPanel extraPanel = new JPanel();

        if (currentName != null) {
            add(extraPanel, c);
        }
    }

    /**
     * Hides or shows the whole name row, label and field together.
     */
    protected void showNameField(boolean visible) {
        lblName.setVisible(visible);
        txtName.setVisible(visible);
    }

    protected void setLabelConfirmMssg(String msg) {
        lblConfirmMsg.setText(msg);
    }

    /**
     * Both fields are disabled, so the panel only displays owner and name and cannot edit them.
     */
    private void initializeFields() {
        ownerName.setText(owner);
        ownerName.setEnabled(false);
        txtName.setText(currentName);
        txtName.setEnabled(false);
    }

    /**
     * Nothing to commit, because every field is read-only.
     */
    @Override
    public void commitPanel() {
        //no-op
    }
    
}
