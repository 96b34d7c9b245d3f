/*
 * Builds a modal dialog for editing a calculation naming rule in a wrapping text area, with the
 * generated name shown below it. The constructor fills the area, wires a caret listener, lays out
 * the rows and sizes the window. Each caret move recomputes the one-based line and column shown
 * under the area. The OK button clears the cancel flag before closing, so callers read isCancel
 * and getText after the modal call returns.
 */
package oracle.hcs.av.calcfactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import oracle.hcs.HCSArb;
import oracle.hcs.templates.templatelist.Template;

/**
 * Modal editor of a calculation naming rule: shows the calculation, the rule text to edit, the name the
 * current rule generates and the caret position. {@link #isCancel()} tells whether the edit was cancelled,
 * {@link #getText()} returns the edited rule.
 */
public class NamingRuleEditorDialog extends JDialog {
    private final JTextArea ruleArea = new JTextArea(8, 50);
    /**
     * Holds a single space rather than an empty string so the row keeps its height before any
     * position is shown.
     */
    private final JLabel positionLabel = new JLabel(" ");
    /**
     * Starts true, so closing the window any way other than OK counts as a cancel.
     */
    private boolean cancel = true;

    public NamingRuleEditorDialog(CalcFactoryDialog parent, Template template, String ruleName, String title,
                                  boolean nothingSpecific, String generatedName) {
        super(parent, title, true);
        // A null rule shows as an empty area instead of failing.
        ruleArea.setText(ruleName != null ? ruleName : "");
        ruleArea.setLineWrap(true);
        ruleArea.setName("namingRuleText");
        ruleArea.addCaretListener(e -> updatePosition());
        layoutComponents(template, generatedName);
        // The listener is added after the text is set, so this call fills the label for the
        // initial caret position.
        updatePosition();
        // Sizing comes before centring because the placement uses the packed size.
        pack();
        setLocationRelativeTo(parent);
    }

    private void layoutComponents(Template template, String generatedName) {
        JPanel content = new JPanel(new GridBagLayout());
        // Grid row index; it is advanced only after a row's last cell, so a label and its value
        // share a row.
        int y = 0;
        content.add(new JLabel(HCSArb.getString(HCSArb.CALCFACTORY_DLG_NAMING_CALC_NAME)),
                    new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(5, 5, 0, 5), 0, 0));
        content.add(new JLabel(template != null && template.getName() != null ? template.getName() : ""),
                    new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 0, 5), 0, 0));
        // Spans both columns so the heading sits above the full-width text area.
        content.add(new JLabel(HCSArb.getString(HCSArb.CALCFACTORY_DLG_NAMING_CALC_RULE_NAME)),
                    new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(5, 5, 0, 5), 0, 0));
        // Only this cell has vertical weight, so extra height on resize goes to the rule area.
        content.add(new JScrollPane(ruleArea),
                    new GridBagConstraints(0, y++, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                           new Insets(5, 5, 0, 5), 0, 0));
        content.add(positionLabel, new GridBagConstraints(0, y++, 2, 1, 1, 0, GridBagConstraints.EAST,
                                                          GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));
        // Last row; y is not advanced because nothing follows it.
        content.add(new JLabel(HCSArb.getString(HCSArb.CALCFACTORY_DLG_NAMING_PREVIEW)),
                    new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(5, 5, 0, 5), 0, 0));
        // Shows the name passed in at construction; this code does not recompute it as the rule is
        // edited.
        content.add(new JLabel(generatedName != null ? generatedName : ""),
                    new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 0, 5), 0, 0));

        JButton okButton = new JButton(HCSArb.getString(HCSArb.CALCFACTORY_DLG_NAMEEDIT_OK));
        // Only OK clears the cancel flag, and it does so before dispose, so the caller sees it
        // once the modal setVisible returns.
        okButton.addActionListener(e -> {
            cancel = false;
            dispose();
        });
        JButton cancelButton = new JButton(HCSArb.getString("CALCFACTORY.DLG.CANCEL"));
        // Leaves the cancel flag true.
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private void updatePosition() {
        try {
            int caret = ruleArea.getCaretPosition();
            int line = ruleArea.getLineOfOffset(caret);
            int column = caret - ruleArea.getLineStartOffset(line);
            positionLabel.setText(HCSArb.format(HCSArb.CALCFACTORY_DLG_NAMING_LINE_AND_COLUMN_COUNT, line + 1, column + 1));
        } catch (BadLocationException e) {
            // An offset outside the document blanks the label instead of leaving stale numbers.
            positionLabel.setText(" ");
        }
    }

    public boolean isCancel() {
        return cancel;
    }

    public String getText() {
        return ruleArea.getText();
    }
}
