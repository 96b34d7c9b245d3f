/*
 * Header panel with two exclusive radio buttons that set an attribute dimension's type to STANDARD
 * or TIME. On initialisation it shows the model's current type without triggering its own
 * listener. It also attaches, once, a model listener that switches to TIME when the dimension name
 * begins with the localized time-dimension name. After any radio item event that automatic switch
 * stops, so later renames do not override a chosen type.
 */
package oracle.hcs.dimension;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.hcs.HCSArb;
import oracle.hcs.db.panels.HCSPanel;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;

public class DimensionTypePanel extends HCSPanel<AttributeDimension>
        implements ItemListener {
    private JLabel dimensionTypeLabel;
    private JRadioButton standardDimensionRadioButton;
    private JRadioButton timeDimensionRadioButton;

    /**
     * initialized guards the one-time model listener; radioButtonSelected is set by any radio item
     * event and is never cleared in this class.
     */
    private boolean initialized = false;
    private boolean radioButtonSelected = false;

    public DimensionTypePanel() {
        dimensionTypeLabel =
                new JLabel(HCSArb.getString("DIMENSION_TYPE_LABEL"));
        standardDimensionRadioButton =
                new JRadioButton(HCSArb.getString("DIMENSION_TYPE_STANDARD"));
        timeDimensionRadioButton =
                new JRadioButton(HCSArb.getString("DIMENSION_TYPE_TIME"));
    }

    @Override
    protected void initialisePanel() {
        super.initialisePanel();
        // Listeners are detached while the model's type is shown, because setSelected fires item
        // events that would mark the type as chosen and write it back.
        standardDimensionRadioButton.removeItemListener(this);
        timeDimensionRadioButton.removeItemListener(this);

        String dimenstionType =
            ((AttributeDimension)getUpdatedObject()).getDimensionType();
        // A null or STANDARD type (case ignored) selects standard and TIME selects time; any other
        // value leaves the buttons unchanged.
        if (dimenstionType == null ||
            (dimenstionType != null &&
             dimenstionType.equalsIgnoreCase("STANDARD"))) {
            standardDimensionRadioButton.setSelected(true);
        } else if (dimenstionType.equalsIgnoreCase("TIME")) {
            timeDimensionRadioButton.setSelected(true);
        }

        standardDimensionRadioButton.addItemListener(this);
        timeDimensionRadioButton.addItemListener(this);

        // The model listener is added at most once per panel, even if initialisePanel runs again.
        if (!initialized) {
            //initialized will be true once we add objectlistener
            initialized = true;
            ((AttributeDimension)getUpdatedObject()).addObjectListener(new DBObjectListener() {
                @Override
                public void objectUpdated(DBObjectChange dbObjectChange) {
                    //if radiobutton is selected, we dont want to change the type based on the name , else user will not be able to override dimension type.

                    if (radioButtonSelected) {
                        return;
                    }
                    Set<String> modifiedProperties =
                        dbObjectChange.getPropertiesChanged().keySet();
                    for (String key : modifiedProperties) {
                        if (key.equals("name")) {
                            if (getUpdatedObject() != null) {
                                String dimensionName =
                                    ((AttributeDimension)getUpdatedObject()).getName();
                                //default the dimension radio button to time based if the name starts with the localized time dimension name.
                                if (dimensionName != null &&
                                    dimensionName.length() > 0) {
                                    // Both sides are upper-cased, so case is ignored: if the
                                    // localized prefix were Time, a name TIME_SALES would select
                                    // the time button. When this changes the selection while
                                    // listeners are attached, itemStateChanged also runs and sets
                                    // radioButtonSelected.
                                    if (dimensionName.toUpperCase().startsWith(HCSArb.getString("DIMENSION_NAME_FOR_TIME").toUpperCase())) {
                                        timeDimensionRadioButton.setSelected(true);
                                        setDimensionType();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void disableDimensionTypeRadioButtons() {
        standardDimensionRadioButton.setEnabled(false);
        timeDimensionRadioButton.setEnabled(false);
    }

    @Override
    protected void layoutComponents(DBUILayoutHelper builder) {
        super.layoutComponents(builder);
        builder.nextRow();
        standardDimensionRadioButton.addItemListener(this);
        timeDimensionRadioButton.addItemListener(this);
        // The group keeps the buttons mutually exclusive; the label and the button row each take
        // one cell of a new row.
        ButtonGroup group = new ButtonGroup();
        group.add(standardDimensionRadioButton);
        group.add(timeDimensionRadioButton);

        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.setLayout(new FlowLayout());
        radioButtonPanel.add(standardDimensionRadioButton);
        radioButtonPanel.add(timeDimensionRadioButton);

        builder.add(dimensionTypeLabel, 1, 1, false, true);
        builder.add(radioButtonPanel, 1, 1, false, true);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Only sources whose class is exactly JRadioButton count. Both the select and the deselect
        // event of a switch arrive here, and each rewrites the type from the time button's current
        // state.
        Class judgement = e.getSource().getClass();
        if (judgement.equals(JRadioButton.class)) {
            radioButtonSelected = true;
            setDimensionType();
            AttributeDimension dimension =
                (AttributeDimension)getUpdatedObject();
        }
    }

    /**
     * The type is derived from the time button alone: selected gives TIME, anything else STANDARD.
     */
    private void setDimensionType() {
        String dimensionType = "STANDARD";
        if (timeDimensionRadioButton.isSelected()) {
            dimensionType = "TIME";
        }

        ((AttributeDimension)getUpdatedObject()).setDimensionType(dimensionType);
    }
}
