/*
 * Builds the form for a new calculated measure in an analytic view: a read-only AV name, then
 * name, caption, description and an editable measure-format combo, all in one GridBagLayout grid.
 * The name field starts with the first unused CALCULATED_MEASURE<n>. Its text flows into the
 * caption and on into the description, through deferred document listeners that stop once the user
 * types in the target field. When the name field loses focus its text is normalised. Callers read
 * the getters and call validateMeasureName, which shows its own error dialogs and returns false on
 * rejection.
 */
package oracle.hcs.av.calcs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.panels.MeasureFormatsRenderer;
import oracle.hcs.db.DatabaseUtils;
import oracle.hcs.util.RestrictedTextField;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;

/**
 * Create a panel to create new calc measures
 */
public class NewCalcMeasurePanel extends JPanel implements FocusListener {

    private JTextField caption;
    private JTextField description;
    private JComboBox measureFormats;

    private RestrictedTextField nameField;

    /**
     * Set only by keyTyped in descriptionsKeyListener, so setText calls from the sync listeners
     * never mark a field as user-edited; once true, that field stops being overwritten.
     */
    private boolean descAltered;
    private boolean captionAltered;

    private AnalyticView analyticView;

    private CalculatedMeasureNameValidator validator;

    /**
     * Name the caption is copied from; set by setDefaultName and on focus loss of the name field,
     * not on every keystroke.
     */
    private String originalCalcName;

    /**
     * One listener shared by caption and description; it tells them apart by event source.
     */
    private KeyListener descriptionsKeyListener;

    private final String DEFAULT_CALCULATED_MEASURE_NAME_ROOT = "CALCULATED_MEASURE";
    private DBObjectProvider provider;

    /**
     * Create a new calculated measure panel
     *
     * @param analyticView
     * @param provider
     */
    public NewCalcMeasurePanel(final AnalyticView analyticView, DBObjectProvider provider) {
        super(new GridBagLayout());
        this.analyticView = analyticView;
        this.provider = provider;
        validator = new CalculatedMeasureNameValidator(provider);

        // Components must exist before setDefaultName, which writes into nameField and so triggers
        // the caption and description listeners.
        layoutComponents();

        setDefaultName();
    }

    /**
     * Create the UI for entering properties of the new acalculated measure
     */
    private void layoutComponents() {
        setBorder(new EmptyBorder(4, 4, 4, 4));

        GridBagConstraints constraints = new GridBagConstraints();

        // first row - AV name
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        // This constraints object is reused for every row; each row resets gridx and weightx but
        // keeps the insets until the fourth row widens the bottom gap.
        constraints.insets = new Insets(4, 4, 6, 4);
        constraints.anchor = GridBagConstraints.LINE_END;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JLabel(HCSArb.getString("CALC_MEASURE_CREATE_AV_NAME")), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        add(new JLabel(analyticView.getName()), constraints);

        // second row: measure name
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        JLabel calcMeasureNameLbl = new JLabel(HCSArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));                
        add(calcMeasureNameLbl, constraints);

        nameField = new RestrictedTextField(30);
        // Fixes the minimum width at 300 pixels while keeping the field's own minimum height; the
        // other inputs copy this size so the column stays aligned.
        nameField.setMinimumSize(new Dimension(300, (int)nameField.getMinimumSize().getHeight()));
        nameField.setName("nameField");
        nameField.addFocusListener(this);
        
     // listens to changes in the text field
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateDescs();
            }

            public void removeUpdate(DocumentEvent e) {
                updateDescs();
            }

            public void changedUpdate(DocumentEvent e) {
                updateDescs();
            }

            // Deferred to the event queue, then copies originalCalcName (quotes stripped) into the
            // caption; the ignore-case check leaves a caption that differs only in letter case
            // alone.
            private void updateDescs() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        String name = UIStringUtils.stripDoubleQuotes(originalCalcName);
                        String capt = caption.getText();
                        if(!captionAltered && !capt.equalsIgnoreCase(name)){
                            caption.setText(name);
                        }
                    }
                });
            }
        });
        
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        add(nameField, constraints);
        

        // third row: caption
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        add(new JLabel(HCSArb.getString("DESCRIPTION_PANEL_SHORT_LABEL")), constraints);
        
        caption = new JTextField(30);
        // Called here because the caption needs the key listener before the description field,
        // created below, reuses it.
        caption.setMinimumSize(nameField.getMinimumSize());
        caption.setName("caption");
        createDescriptionsKeyListener();
        caption.addKeyListener(descriptionsKeyListener);
        caption.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateDescriptionField();
            }

            public void removeUpdate(DocumentEvent e) {
                updateDescriptionField();
            }

            public void changedUpdate(DocumentEvent e) {
                updateDescriptionField();
            }

            // Same pattern one level down: the caption text, without double quotes, is copied into
            // the description until the user types in the description. For example, a caption of
            // "Sales" becomes a description of Sales.
            private void updateDescriptionField() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        String capt = UIStringUtils.stripDoubleQuotes(caption.getText());
                        String desc = description.getText();
                        if(!descAltered && !desc.equalsIgnoreCase(capt)){
                            description.setText(capt);
                        }
                    }
                });
            }
        });
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        add(caption, constraints);
        

        // 4th row
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        // Bottom inset 10 also carries over to the measure-format row.
        constraints.insets = new Insets(4, 4, 10, 4);
        add(new JLabel(HCSArb.getString("DESCRIPTION_PANEL_DESCRIPTION")), constraints);
        
        description = new JTextField(30);
        description.setMinimumSize(nameField.getMinimumSize());
        description.setName("description");
        description.addKeyListener(descriptionsKeyListener);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        add(description, constraints);

        //5th row, measure format
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        add(new JLabel(HCSArb.get("DESCRIPTION_PANEL_MEASURE_FORMAT")),constraints);
        // Model entries may be Object[] rows; for those the first element is returned as the
        // selected item, so callers get a plain value either way.
        measureFormats = new JComboBox() {
            @Override
            public Object getSelectedItem() {
                Object value = super.getSelectedItem();
                if(value instanceof Object[] ){
                    Object[]v = (Object[]) value;
                    return v[0];
                }
                return value;
            }
        };
        // Starts on the first numeric format. The combo is editable, so getSelectedItem may also
        // return free text typed by the user.
        measureFormats.setModel(new DefaultComboBoxModel(DatabaseUtils.getMeasureNumericFormats()));
        measureFormats.setSelectedIndex(0);
        measureFormats.setRenderer(new MeasureFormatsRenderer());
        measureFormats.setEditable(true);
        measureFormats.setMinimumSize(nameField.getMinimumSize());
        measureFormats.setName("measureFormat"); //NOI18N
        // Focus loss here also reaches updateChange, which ignores any source other than
        // nameField.
        measureFormats.addFocusListener(this);
        constraints.gridx =1;
        constraints.weightx = 1.0;
        add(measureFormats, constraints);
    }

    /**
     * Set up the key listener
     */
    private void createDescriptionsKeyListener() {
        descriptionsKeyListener = new KeyListener() {
            public void keyTyped(KeyEvent e) {
                if (e.getSource() == caption)   captionAltered = true;
                if (e.getSource() == description)  descAltered = true;
            }
            public void keyPressed(KeyEvent e) { }
            public void keyReleased(KeyEvent e) { }
        };
    }

    public String getMeasureName() {
        return nameField.getText();
    }

    public String getDescription() {
        return description.getText();
    }

    public String getCaption() {
        return caption.getText();
    }

    public String getMeasureFormat() {
        // Assumes the selected item is a String. The localized NONE entry, compared ignoring case
        // and surrounding spaces, maps to an empty format.
        String str = ((String) measureFormats.getSelectedItem()).trim();
        if(str.equalsIgnoreCase(HCSArb.get("NONE")))
            return "";
        else
            return str;
    }

    private void updateChange(FocusEvent e) {
        if (e.getSource() == nameField)  {
            // For an unquoted name the raw text is kept as originalCalcName and upper-cased only
            // in the field: typing sales shows SALES, and the caption gets sales. A quoted name is
            // passed through the provider's internal and external name forms, and that result is
            // used for both the field and the caption.
            originalCalcName = nameField.getText();
            String name = nameField.getText();
            String modifiedName;
            if (!UIStringUtils.isQuotedName(name)) {
                modifiedName = name.toUpperCase();
            } else {
                modifiedName = provider.getExternalName(provider.getInternalName(name));
                originalCalcName = modifiedName;
            }
            // setText fires the name document listener, which pushes originalCalcName into the
            // caption.
            nameField.setText(modifiedName);
        }
    }

    /**
     * Validate the name that was set for the calculated measure
     * @return true if the name is valid and not already used by a measure
     */
    public boolean validateMeasureName() {
        boolean retval = true;
        try {
          // Passes CALCULATED_MEASURE2 as the suggested name and the field text as the user's
          // name; a rejection arrives as InvalidNameException.
          validator.validateName(DEFAULT_CALCULATED_MEASURE_NAME_ROOT + 2, nameField.getText());

            // check base measure name does NOT already exist
          AVBaseMeasure baseMeasure = analyticView.findBaseMeasure(nameField.getText());

          // A name that passes validation is still refused if the view already has a measure of
          // that name; a derived match reports the calculated-measure error, any other match the
          // base-measure error.
          if (baseMeasure != null) {
            String errKey = "BASE_MEASURE_ALREADY_EXISTS_ERROR";
            if (baseMeasure.isDerived()) {
              errKey = "CALC_MEASURE_ALREADY_EXISTS_ERROR";
            }
            retval = false;
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                  HCSArb.format(errKey, nameField.getText()),
                                  HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"),
                                  JOptionPane.ERROR_MESSAGE);
            }
        } catch(InvalidNameException e) {
          JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                      e.getMessage(),
                                      HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"),
                                      JOptionPane.ERROR_MESSAGE);

            // Only this branch returns focus to the name field so the user can correct it.
            nameField.requestFocusInWindow();
            retval = false;
        }
        return retval;
    }

    /**
     * Generate a default name for the calculated measure.
     * We also use this default name for the caption and measure name
     */
    private void setDefaultName() {

        // Probes names from 1 upward until one is unused as a calculated measure. For example, if
        // CALCULATED_MEASURE1 and CALCULATED_MEASURE2 exist, i ends at 3. Base measures are not
        // checked here.
        int i = 1;
        while (analyticView.findCalculatedMeasure(String.format("%s%d", DEFAULT_CALCULATED_MEASURE_NAME_ROOT,i)) != null) {
            i++;
        }

        String defaultName = String.format("%s%d", DEFAULT_CALCULATED_MEASURE_NAME_ROOT,i);
        // Set before setText so the deferred caption update copies this default, and through the
        // caption listener the description receives it too.
        originalCalcName = defaultName;
        nameField.setText(defaultName);
    }


    public void focusGained(FocusEvent e) {    }

    /**
     * Normalisation runs only on focus loss, so typed text stays as entered until the user leaves
     * the field.
     */
    public void focusLost(FocusEvent e) {
        updateChange(e);
    }
}
