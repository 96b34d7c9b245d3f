/*
 * Dialog showing a labelled text field prefilled with the current description, which reports its
 * result to the DescriptionPanel that created it. OK and Enter store OPERATION_OK and the field's
 * text on that panel, then dispose the dialog. Cancel stores only OPERATION_CANCEL and passes no
 * text.
 */
package oracle.hcs.db.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.button.ButtonBar;
import oracle.hcs.HCSArb;

/*
 *
 * Purpose: Popup dialog used to edit description on the AV which could be
 * displayed in the user locale.
 *
 * Notes: The parent panel of this dialog
 * will be notified on OK or CANCEL operation.
 *
 */
public class EditDescriptionDialog extends JDialog {
    /**
     * Result codes handed to the parent panel through setEditOperationResult.
     */
    public static final int OPERATION_OK = 1;
    public static final int OPERATION_CANCEL = 0;

    private JPanel editPanel;
    private DescriptionPanel parentPanel;
    private JTextField descriptionTextField;
    private String descriptionLabelValue;
    private String initialDescriptionText;

    public EditDescriptionDialog(DescriptionPanel parentPanel, String descriptionLabelValue,
                                 String initialDescriptionText) {
        super();
        this.parentPanel = parentPanel;
        this.descriptionLabelValue = descriptionLabelValue;
        this.initialDescriptionText = initialDescriptionText;
        initializePanel();
    }

    /**
      * Method to process the OK button and Enter key (same logic)
      */
    private void processOKButtonOrEnterKey() {
        // The result code and the text are both set before dispose, so the panel holds both values
        // by the time the dialog is gone.
        parentPanel.setEditOperationResult(OPERATION_OK);
        parentPanel.setEditDescriptionText(descriptionTextField.getText());
        this.dispose();
    }

    private void initializePanel() {
        editPanel = new JPanel();
        setContentPane(editPanel);

        editPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // A single constraints object is reused for every cell and changed between adds. The label
        // goes in column 0 of row 0.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        // Overrides the 1.0 set above, so the label takes no extra width.
        gridBagConstraints.weightx = 0.0;

        JLabel descriptionLabel = new JLabel(descriptionLabelValue + ":");

        editPanel.add(descriptionLabel, gridBagConstraints);

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The text field goes in column 1 of the same row and takes all the extra width, filling
        // horizontally.
        gridBagConstraints.gridx = 1;

        //set the text - if the user wants to edit it
        descriptionTextField = new JTextField(initialDescriptionText);

        editPanel.add(descriptionTextField, gridBagConstraints);

        //Spacer panel
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        editPanel.add(new JPanel());


        //Add the button bar at the botton.
        ButtonBar buttonBar = new ButtonBar();

        JButton okButton = new JButton(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
        JButton cancelButton =
            new JButton(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));

        buttonBar.add(okButton);
        buttonBar.add(cancelButton);

        // After two increments of gridy, the button bar lands in row 2, column 1. It is anchored
        // bottom-right with a larger top inset separating it from the field.
        gridBagConstraints.gridy++;
        gridBagConstraints.insets = new Insets(20, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridx = 1;

        editPanel.add(buttonBar, gridBagConstraints);

        /**
          * ACTION LISTENERS
          */

        //OK BUTTON
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    //util method
                    processOKButtonOrEnterKey();
                }
            });
        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel reports only the result code; the edited text is not handed back.
                    parentPanel.setEditOperationResult(OPERATION_CANCEL);
                    dispose();
                }
            });
        //key listener
        descriptionTextField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                //Check to see if the enter key was pressed
                final int ENTER_KEY_ASCII = 10;
                // Key char 10 is the line feed that Swing reports for Enter, so pressing Enter in
                // the field runs the same logic as OK.
                if ((int)e.getKeyChar() == ENTER_KEY_ASCII) {
                    //call OK logic
                    processOKButtonOrEnterKey();
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });
    }
}
