/*
 * Lets the user pick several measures of the analytic view in a shuttle dialog and turns them into
 * a comma-separated list. init passes the context's view to setAV, which fills the available list
 * with the view's non-derived measures as AV.name and selects every non-derived stored and
 * calculated measure by default. The dialog listener keeps the dialog open when OK is pressed with
 * nothing selected.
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
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A TemplateHyperParam implementation for representing measure selection parameters.
 * 
 */
public class TemplateHyperParamMeasureSelection extends TemplateHyperParamMultiSelect {
  private AnalyticView analyticView;

  public TemplateHyperParamMeasureSelection() {
    // Acts only on value changes of this pane while the dialog is shown. After an error the value
    // is reset to UNINITIALIZED_VALUE, and that reset is ignored here so a later OK fires a fresh
    // change.
    selectionJOptionPanePropertyChangeListener = new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent e) {

        String prop = e.getPropertyName();

        if (selectionDialog.isVisible()
            && (e.getSource() == pane)
            && (prop.equals("value"))) {
          Object value = pane.getValue();

          if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return;
          }

          boolean closeDialog = false;
          // The value is either JOptionPane_OK_OPTION or JOptionPane_CANCEL_OPTION
          // do not close the dialog if OK is chosen and their is no selection
          int chosen = ((Integer)value).intValue();
          if (chosen == JOptionPane.OK_OPTION) {            
            List<String> selections = multiSelectEditor.getSelectedItems();
            if (selections.size() > 0) {
              // only allow the user to exit the dialog clicking on ok if they have
              // at least one selection
              closeDialog = true;
            } else {
              //display an error message
              String msg =
                HCSArb.get("AV_DATA_VIEWER_NO_MEASURES_SELECTED_ERROR_MSG");
              String title =
                HCSArb.get("MULTI_MEASURE_SELECTION_ERROR_TITLE");
              MessageDialog.error(Ide.getMainWindow(), msg, title, null);
              pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
              // do not close the dialog
            }
          } else {
            closeDialog = true;
          }
          if (closeDialog) {
            selectionDialog.setVisible(false);
          }
        }
      }
    };
  }

  /**
   * Matches a repeated run of MEASURE nodes, each named measure_selection.
   */
  public ParseNode getPattern() {
    ParseNode loopNode =
      new ParseNode("measure_selection", null, ParseNode.PatternType.LOOP);
    loopNode.add(new ParseNode("measure_selection",
                               HCSSyntaxType.MEASURE.toString(),
                               ParseNode.PatternType.NONE));
    return loopNode;
  }


  /**
   * Clears helpID, takes the editor title from the template resources, lists this view's
   * non-derived measures as AV.name entries, then applies the defaults.
   */
  private void setAV(AnalyticView av) {
    List<String> hierNames = new ArrayList<String>();
    this.analyticView = av;

    helpID = null;

    editorTitle =
        this.getTemplateHyperContext().getResources().getString("MULTI_MEASURE_SELECTION_LABEL");

    AVMeasure[] measures = av.getMeasures();
    String measureName;

    //Get all the measures names.
    List<String> measuresNames = new ArrayList<String>();

    //Get GUI title names
    String leftTitle =
      this.getTemplateHyperContext().getResources().getString("MULTI_MEASURE_AVAILABLE_MEASURE_LIST_LABEL");
    String rightTitle =
      this.getTemplateHyperContext().getResources().getString("MULTI_MEASURE_SELECTED_MEASURE_LIST_LABEL");


    for (AVMeasure measure : measures) {
      if (measure.isDerived())
        continue;
      measureName = measure.getName();
      measuresNames.add(String.format("%s.%s", av.getName(), measureName));
    }
      multiSelectEditor =
          new MultiSelectShuttlePanel(measuresNames, leftTitle, rightTitle);
      // set default selections, all measures in the list.
      List<String> defaultSelections = getDefaultAVMeasureSelection(analyticView);
      setValue(defaultSelections);
  }

  public AnalyticView getAV() {
 return analyticView;
  }

  //create the measure selection string to be return.
  public String getExpression() {
    StringBuilder sb = new StringBuilder();
    Iterator<String> iter = selections.iterator();
    if (iter.hasNext()) {
      IdentifierElement Pair = new IdentifierElement(iter.next());
      sb.append(Pair.getSecond());
      while (iter.hasNext()) {
        sb.append(',');
        Pair = new IdentifierElement(iter.next());
        sb.append(Pair.getSecond());
      }
    }

    return sb.toString();
  }

  /**
   * Each non-derived stored or calculated measure becomes AV.name, in the order the view returns
   * them.
   */
  public List<String> getDefaultAVMeasureSelection(AnalyticView analyticView) {
    List<AVBaseMeasure> measures =
      analyticView.getStoredAndCalculatedMeasures();

    String avName = analyticView.getName();

    List<String> defaultSelections = new ArrayList<String>();
    for (AVBaseMeasure measure : measures) 
    {
       if (!measure.isDerived()) 
         defaultSelections.add(avName + "." + measure.getName());
    }
    return defaultSelections;
  }

@Override
  public void init() {
      setAV(this.getTemplateContext().getAV());
  }

}
