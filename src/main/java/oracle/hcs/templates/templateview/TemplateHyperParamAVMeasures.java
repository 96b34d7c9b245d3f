/*
 * Lets the user pick one or more analytic view measures in a multi-select dialog and writes the
 * picked names as a comma-separated list. init takes the view from the template context; setAV
 * then builds a measure selection panel as the editor, loads its title from the hyper context's
 * resources, and preselects the stored and calculated measures already marked selected. The
 * constructor's option-pane listener closes the dialog on OK only when at least one measure is
 * selected; otherwise it shows an error and keeps the dialog open. The parse pattern is a loop of
 * MEASURE nodes.
 */
package oracle.hcs.templates.templateview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.avviewer.AVMeasureSelectionPanel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class TemplateHyperParamAVMeasures extends TemplateHyperParamMultiSelect {

  private AnalyticView analyticView;

  public TemplateHyperParamAVMeasures() {
    selectionJOptionPanePropertyChangeListener = new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Reacts only to value changes of this pane while the dialog is showing.
        if (((selectionDialog.isVisible()) && (e.getSource() == pane))
            && (prop.equals(JOptionPane.VALUE_PROPERTY))) {
          Object value = pane.getValue();

          // Resetting the value below fires this listener again with the uninitialized value,
          // which must be ignored.
          if (value == JOptionPane.UNINITIALIZED_VALUE) {
            //ignore reset
            return;
          }

          // Any button other than OK closes the dialog without checking the selection.
          int bValue = ((Integer) value).intValue();
          if (bValue == JOptionPane.OK_OPTION) {
            if (multiSelectEditor.getSelectedItems().size() > 0){
              selectionDialog.setVisible(false);
            }else {
              String errorMsg = HCSArb.get("AV_DATA_VIEWER_NO_MEASURES_SELECTED_ERROR_MSG");
              String title = HCSArb.get("MULTI_MEASURE_SELECTION_ERROR_TITLE");
              MessageDialog.error(Ide.getMainWindow(), errorMsg, title, null);
              //Reset the JOptionPane's value.
              //If you don't do this, then if the user
              //presses the same button next time, no
              //property change event will be fired.
              pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            }
          } else {
            selectionDialog.setVisible(false);
          }
        }
      }
    };
  }

  @Override
  public ParseNode getPattern() {
    // Builds a new node on each call: a LOOP parent with one MEASURE child, so any number of
    // measures can match.
    ParseNode pn = new ParseNode("measures", null, ParseNode.PatternType.LOOP);
    pn.add(new ParseNode("measures", HCSSyntaxType.MEASURE.toString(), ParseNode.PatternType.NONE));
    return pn;
  }

  /**
   * Each call replaces the editor with a new panel for the given view and resets the help ID and
   * title, so earlier selections are lost.
   */
  private void setAV(AnalyticView analyticView) {
    List<String> selectedItems = new ArrayList<String>();
    this.analyticView = analyticView;
    helpID = null;
    TemplateHyperContext hyperContext = getTemplateHyperContext();
    editorTitle = hyperContext.getResources().getString("MULTI_MEASURE_SELECTION_LABEL");

    AVMeasure[] measures = analyticView.getMeasures();
    List av_measures = new ArrayList();
    for (AVMeasure measure : measures) {
      av_measures.add(measure.getName());
    }
    multiSelectEditor = new AVMeasureSelectionPanel(analyticView);
    // getDefaultAVMeasureSelection reads the analyticView field, which is why the field is
    // assigned above first.
    selectedItems = getDefaultAVMeasureSelection(analyticView);
    setValue(selectedItems);
  }
  
  public AnalyticView getAV(){
    return analyticView;
  }

  @Override
  public String getExpression() {
    StringBuilder result = new StringBuilder();
    // Joins the selections in order with ", ", so ["SALES", "COST"] gives "SALES, COST" and no
    // selections give "".
    Iterator itr = selections.iterator();
    if (itr.hasNext()) {
      String selection = (String) itr.next();
      result.append(selection);
      while (itr.hasNext()) {
        selection = (String) itr.next();
        result.append(", ").append(selection);
      }

    }
    return result.toString();
  }

  public List<String> getDefaultAVMeasureSelection(AnalyticView av) {
    // Only measures whose isSelected flag is set are included, in the order the view returns them.
    List<AVBaseMeasure> measures = analyticView.getStoredAndCalculatedMeasures();
    List<String> selection = new ArrayList<String>();
    for (AVBaseMeasure measure : measures) {
      if (measure.isSelected()) {
        String name = measure.getName();
        selection.add(name);
      }
    }

    return selection;
  }

  @Override
  public void init() {
    TemplateContext context = getTemplateContext();
    AnalyticView analyticView = context.getAV();
    // Requires a template context whose AV is not null, since setAV reads the view's measures at
    // once.
    setAV(analyticView);
  }

}
