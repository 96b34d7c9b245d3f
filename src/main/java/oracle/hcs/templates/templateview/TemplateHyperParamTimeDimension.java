/*
 * Fills the inherited dimension list so that time dimensions come first and then selects the first
 * entry. With an analytic view in the context, each of its dimensionalities is added, finding the
 * dimension in the schema by name when the entry lacks one. Without a view, only the context's
 * time dimension is offered. init clears the list before refilling it, so repeated calls do not
 * duplicate entries.
 */
package oracle.hcs.templates.templateview;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;

public class TemplateHyperParamTimeDimension extends TemplateHyperParamDimension {

    public TemplateHyperParamTimeDimension() {
    }
    
    public void init() {
        // Clearing first lets init run again after the context changes without leaving stale
        // entries.
        super.removeAllElements();
        if (getTemplateContext().getAV() != null) {
            AnalyticView av = getTemplateContext().getAV();
            AVDimensionality[] dimensionalities = av.getDimensions();
            HCSSchema schema = (HCSSchema)av.getSchema();

            for (AVDimensionality d : dimensionalities) {
                AttributeDimension dimension = d.getDimension();
                if (dimension != null){
                    addTimeDimension(dimension, d);
                } else {
                    // Falls back to the schema lookup by name; if that also yields null,
                    // addTimeDimension skips the entry.
                    dimension = schema.findDimension(d.getName());
                    addTimeDimension(dimension, d);
                }
            }
        } else {
            // With no analytic view, the bare dimension is listed instead of a dimensionality.
            AttributeDimension timedim = getTemplateContext().getTimeDimension();
            if( timedim != null ){
                addTimeDimension(timedim,null);
            }
        }
        setSelectedTimeDimension();
    }
    
    /**
     * Adds the dimensionality when one is given, otherwise the dimension itself; time dimensions
     * go to the top and all others to the end, and a null dimension adds nothing.
     */
    private void addTimeDimension(AttributeDimension dimension, AVDimensionality d) {
        if (dimension != null) {
            if (d != null) {
                if (dimension.isTime()) {
                    addElementAtTop(d);
                } else {
                    addElement(d);
                }
            } else {
                if (dimension.isTime()) {
                    addElementAtTop(dimension);
                } else {
                    addElement(dimension);
                }
            }
        }
    }

    /**
     * Relies on addTimeDimension having put time dimensions first, so index 0 picks one when any
     * exists, then notifies listeners of the selection.
     */
    private void setSelectedTimeDimension() {
        //Time dimension always on top
        setSelectedElement(this.getComboBoxModel().getElementAt(0));
        firePropertyChangeEvent();
    }


}
