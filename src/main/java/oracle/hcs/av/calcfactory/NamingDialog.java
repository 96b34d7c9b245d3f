/*
 * Shows a modal dialog where the user picks an XML file name and edits calculation naming rules in
 * an embedded NamingPanel. The constructor loads the given list into the panel and then builds the
 * layout, so the file field can only get its default name calcnames.xml after that. Save hands the
 * field text to NamingPanel.save and closes the dialog only when that returns true, while Cancel
 * closes it without writing anything.
 */
package oracle.hcs.av.calcfactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.button.ButtonBar;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.util.UISettings;

public class  NamingDialog extends JDialog
{
    private NamingPanel namingPanel;
    private JTextField xmlFileNameTextField;
    /**
     * Owner dialog, used for localized strings and as the embedded panel's parent.
     */
    CalcFactoryDialog diag;
    
    public NamingDialog(CalcFactoryDialog diag, TemplateList nameTemplateList) throws Exception 
    {
        super(diag);
        this.diag = diag;
        namingPanel = new NamingPanel(diag);
        // Builds the panel's tree table right away, so the list must be non-null here.
        namingPanel.setTemplateList(nameTemplateList);
        this.setTitle(diag.getResourceString("CALCFACTORY.DLG.SAVE_XML"));
        this.setModal(true);
        this.setSize(625, 425);
        this.setLocationRelativeTo(diag);
        this.addUI();
        // The text field is created inside addUI, so setting its text any earlier would fail on a
        // null field.
        xmlFileNameTextField.setText("calcnames.xml");
    }

    private void selectFileAction()
    {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileFilter(new SimpleFileFilter(diag.getResourceString("CALCFACTORY.DLG.TEMPLATE"), "xml"));
        // Only an approved choice replaces the field with the chosen file's full path, and
        // cancelling keeps the current text.
        if(jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            xmlFileNameTextField.setText(jfc.getSelectedFile().getPath());
    }

    private void addUI()
    {
        JLabel workbookLabel;
        JButton selectWorkbookButton;
        JButton saveButton = null;
        JButton cancelButton = null;
        GridBagConstraints gridBagConstraints;
        
        
        workbookLabel = new JLabel(diag.getResourceString("CALCFACTORY.DLG.XMLFILE"));
        xmlFileNameTextField = new JTextField();
        selectWorkbookButton = new JButton("...");
        saveButton = new JButton(diag.getResourceString("CALCFACTORY.DLG.SAVE_XML"));
        cancelButton = new JButton(diag.getResourceString("CALCFACTORY.DLG.CANCEL"));
        final JPanel placeHolderPanel = new JPanel();

        placeHolderPanel.setLayout(new java.awt.GridBagLayout());
        this.setContentPane(placeHolderPanel);

        // Several of these settings are overwritten below. The file row starts with full fill, no
        // vertical weight and row 1, which leaves row 0 empty.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = -1;   // relative positioning
        gridBagConstraints.gridy = 0;    // top row
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = UISettings.getPanelInsets();
        gridBagConstraints.weighty = 0;
        gridBagConstraints.gridy++;

        // Label, field and button take one cell each in row 1, and the button's zero weight keeps
        // it at its preferred width.
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = UISettings.getLabelWeightX();
        gridBagConstraints.insets = UISettings.getLabelInsets();
        placeHolderPanel.add(workbookLabel, gridBagConstraints);
        gridBagConstraints.weightx = UISettings.getTextFieldWeightX();
        gridBagConstraints.insets = UISettings.getTextFieldInsets();
        placeHolderPanel.add(xmlFileNameTextField, gridBagConstraints);
        gridBagConstraints.weightx = 0;
        placeHolderPanel.add(selectWorkbookButton, gridBagConstraints);

        // The naming panel spans all three columns and is the only row with vertical weight, so it
        // takes any extra height.
        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridwidth = 3;

        placeHolderPanel.add(namingPanel, gridBagConstraints);

        ButtonBar buttonBar = new ButtonBar();
        buttonBar.add(saveButton);
        buttonBar.add(cancelButton);
        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        placeHolderPanel.add(buttonBar, gridBagConstraints);
        
        // A failed save keeps the dialog open so the user can change the name or the rules and try
        // again.
        saveButton.addActionListener(
            (e) -> {
                if (namingPanel.save(xmlFileNameTextField.getText())) this.dispose(); 
            }
        );
        cancelButton.addActionListener((e) -> { this.dispose(); });    
        selectWorkbookButton.addActionListener((e) -> { selectFileAction(); });

    }
}
