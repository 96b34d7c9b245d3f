/*
 * A drop-down hyper-parameter whose entries are built from the param's items, keeping only those
 * whose condition (if any) evaluates to true. Each entry may own an optional nested
 * hyper-parameter that is shown only while that entry is selected. listenerSafeInit fills
 * fullItemList, builds the combo model from it, selects the initial default and attaches one
 * shared listener to every optional param. That listener keeps visibility in step and rebuilds the
 * model when an optional param's validity changes. The selectionChanged flag records whether a
 * real selection exists, so validity changes fall back to the default only when none does.
 */
package oracle.hcs.templates.templateview;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.templates.stringexpr.StringExprParser;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatelist.Item;

public class TemplateHyperParamList extends TemplateHyperParamCombo implements PropertyChangeListener {

    private static Logger LOG = Logger.getLogger(TemplateHyperParamList.class.getName());
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    private ParseNode pattern;
    private LinkedList<ItemElement> fullItemList = new LinkedList<>();
    private boolean selectionChanged;

    @Override
    public ParseNode getPattern() {
        // list always is a choice by def
        pattern = new ParseNode(getName(), null, ParseNode.PatternType.CHOICE);
        // The offset is the combo index, while the end counts every entry in fullItemList,
        // including ones left out of the combo; for 3 entries with the second selected this gives
        // offset 1 and end 3.
        pattern.setOffset(hyperCombo.getSelectedIndex());
        pattern.setEnd(fullItemList.size());
        return pattern;
    }

    @Override
    public String getExpression() {
        return ((ItemElement) getSelectedElement()).getExpression();
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        // Only SELECTED events are handled, so the work is done once per change rather than again
        // for the matching DESELECTED event.
        if (ie.getStateChange() != ItemEvent.SELECTED)
            return;
        // Every optional param is hidden first, so that at most the selected entry's one ends up
        // visible.
        for (TemplateHyperParam param : getOptionalHyperParams()) {
            param.getComponent().setVisible(false);
        }
        if (getSelectedElement() instanceof ItemElement item) {
            // set as the new default
            item.setDefault();
            TemplateHyperParam c = item.getOptional();
            if (c != null)
                c.setVisible(true);
        }
        super.itemStateChanged(ie);
    }

    @Override
    public boolean isSaveSelectionToParam() {
        // setDefault() in itemStateChanged takes care of this.
        return false;
    }

    private void populateComboBoxModel() {
        removeAllElements();
        for (ItemElement item : fullItemList) {
            TemplateHyperParam param = item.getOptional();
            // Entries with an invalid optional param are left out of the combo but stay in
            // fullItemList, so a later validity change can bring them back.
            if (param != null && param.isValid() == false) {
                continue;
            }
            addElement(item);
        }
    }

    @Override
    public void listenerSafeInit() {
        for (Item item : getParam().getItems()) {

            // check for conditional
            String sCon = item.getCondition();
            boolean add = true;
            if (sCon != null) {
                try {
                    // use stringExpr parser to evaluate the condition
                    String result = StringExprParser
                            .getParseTree(sCon, getBaseTemplateHyperView());
                    // Any result other than "true", ignoring case, excludes the item; if
                    // evaluation throws, add stays true and the item is kept.
                    add = Boolean.parseBoolean(result);
                } catch (Exception e) {
                    LOG.log(Level.FINE, e.getMessage(), e);
                }
            }
            if (add) {
                ItemElement itemElement = new ItemElement(this, getParam(), item);
                fullItemList.add(itemElement);

                TemplateHyperParam param = itemElement.getOptional();
                if (param != null) {
                    addOptionalHyperParams(param);
                    // Optional params start hidden; itemStateChanged reveals the one belonging to
                    // the selection.
                    param.setVisible(false);
                }
            }
        }
        populateComboBoxModel();

        Item defaultItem = findDefault();
        if (defaultItem != null) {
            // With a default, selectionChanged is whether selecting it succeeded; with none, the
            // current selection counts as chosen and is kept on validity changes.
            selectionChanged = setValue(defaultItem);
        } else {
            selectionChanged = true;
        }
        if (getOptionalHyperParams().size() > 0) {

            // One listener instance is shared by all optional params, so an event from any of them
            // resyncs the whole list.
            PropertyChangeListener listener = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                    if (propertyChangeEvent.getPropertyName().equals("visible")) {
                        ItemElement selectedItem = (ItemElement) getSelectedElement();
                        if (selectedItem != null) {
                            for (TemplateHyperParam param : getOptionalHyperParams()) {
                                param.getComponent().setVisible(param.equals(selectedItem.getOptional()));
                            }
                        } else {
                            for (TemplateHyperParam param : getOptionalHyperParams()) {
                                param.getComponent().setVisible(false);
                            }
                        }
                    } else if ("VALID_PROPERTY".equals(propertyChangeEvent.getPropertyName())) {
                        // The selection is captured before populateComboBoxModel clears the model.
                        Object selectedItem = getSelectedElement();
                     
                        populateComboBoxModel();
                        if (selectedItem == null || !selectionChanged) {
                            if (!selectionChanged) {
                                // selectionChanged becomes true only when the event's new value
                                // reads as "true".
                                selectionChanged = Boolean.parseBoolean(String.valueOf(propertyChangeEvent.getNewValue()));
                                
                            }
                            setValue(findDefault());
                        } else {
                            setValue(selectedItem);
                        }
                    }
                }
            };


            for (TemplateHyperParam param : getOptionalHyperParams()) {
                param.addPropertyChangeListener(listener);
            }
        }

    }

    @Override
    public void setValueMap(Map<String, String> globalMap) throws
            SQLException, IOException {
        // pass the map on to every item in the list
        for (ItemElement item : fullItemList) {
            item.setValueMap(globalMap);
        }

    }

    @Override
    public boolean setValue(Object obj) {
        // An OPTION node selects by offset only if that combo slot holds the same entry as
        // fullItemList; if entry 0 was filtered out, combo slot 0 holds entry 1, so offset 0
        // returns false.
        if (obj instanceof ParseNode && ((ParseNode) obj).getPatternType() == ParseNode.PatternType.OPTION) {
            int value = ((ParseNode) obj).getOffset();
            if (value >= 0 && value < fullItemList.size()
                    && value < hyperCombo.getItemCount()) {
                if (fullItemList.get(value) == hyperCombo.getItemAt(value)) {
                 
                    hyperCombo.setSelectedIndex(value);
                    selectionChanged = true;
                    return true;
                }
            }
            return false;
        } else {
      
            // Values other than OPTION nodes go to the superclass's selection logic.
            return super.setValue(obj);
        }
    }

    private Item findDefault() {
        // The first item marked as initial default wins; null means no default.
        for (Item item : getParam().getItems()) {
            if (item.getInitDefault()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getPixelSize(int percentageSize) {
        ItemElement itemElement = (ItemElement) getSelectedElement();
        java.awt.Component c = getComponent();
        java.awt.FontMetrics fm = c.getFontMetrics(c.getFont());
        // The result is the pixel width of the selected entry's text in the component's current
        // font.
        int pixelSize = fm.stringWidth(itemElement.toString());
        return pixelSize;
    }
}
