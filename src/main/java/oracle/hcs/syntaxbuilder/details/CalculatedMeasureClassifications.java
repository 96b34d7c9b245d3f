/*
 * Shows the calculated measure's classifications as rows of type, value and language. Both the
 * first panel and each refresh use the same lookup: find the AV by name in the updated schema,
 * then the measure inside it, copy its classification array and sort it by type. The anonymous
 * panel subclass replaces the default six-column row filling with these three values and gives
 * every column the same width.
 */
package oracle.hcs.syntaxbuilder.details;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.calcs.ReferencesTableModel;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.Classification;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.AbstractChildDBObject;

public class CalculatedMeasureClassifications extends AbstractCalculatedMeasureTable {

    private CalculatedMeasureTablePanel classificationsTable;
    private List<Classification> classifications;
    private static final Logger LOG = Logger.getLogger(AbstractCalculatedMeasureTable.class.getName());

    @Override
    protected CalculatedMeasureTablePanel getCalculatedMeasureTable() {
        // The list is reloaded on each call, but the panel is created only once, so later calls
        // return the panel built from the first list.
        classifications = getMeasureClassifications();
        if (classificationsTable == null) {
            classificationsTable = new CalculatedMeasureTablePanel(classifications, getModel()) {
                @Override
                protected void populateTable() {
                    DefaultTableModel tableModel = (DefaultTableModel)getTable().getModel();
                    if (getObjects() != null && !getObjects().isEmpty()) {
                        Classification classification = null;
                        for (AbstractChildDBObject object : getObjects()) {
                            classification = (Classification)object;
                            // The value order must match the header order in getModel: type,
                            // value, language.
                            tableModel.addRow(new Object[] {classification.getClassificationType(), classification.getValue(), classification.getLanguage()});
                        }
                    }
                }

                @Override
                protected void setColumnsSize() {
                    int columnCount = getTable().getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        // Every column, whatever their count, gets a preferred width of 150.
                        getTable().getColumnModel().getColumn(i).setPreferredWidth(150);
                    }
                }
            };
        }

        return classificationsTable;
    }
    
    /**
     * A new model with three headers taken from resource strings; the panel's populateTable casts
     * it to DefaultTableModel.
     */
    private ReferencesTableModel getModel() {
        return new ReferencesTableModel() {
            @Override
            protected void addColumns() {
                addColumn(HCSArb.getString("MODIFY_OBJECTS_PROPS_CLASSIFICATION_TYPE_COLUMN"));
                addColumn(HCSArb.getString("MODIFY_OBJECTS_PROPS_VALUE_COLUMN"));
                addColumn(HCSArb.getString("MODIFY_OBJECTS_PROPS_LANGUAGE_COLUMN"));
            }
        };
    }

    private List<Classification> getMeasureClassifications() {
        List<Classification> list = new ArrayList<Classification>();
        HCSSchema schema = null;
        // A failure to load the schema is logged and leaves schema null, so an empty list is
        // returned and the table shows no rows.
        try {
            schema = getSchema();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
        
        if (schema != null) {
            AnalyticView av = schema.findAV(getAVName());
            if (av != null) {
                AVCalculatedMeasure calcMeasure = av.findCalculatedMeasure(getMeasureName());
                // A missing AV, a missing measure or a null classification array each yield the
                // empty list.
                if (calcMeasure != null && calcMeasure.getClassifications() != null) {
                    list.addAll(Arrays.asList(calcMeasure.getClassifications()));
                }
            }
        }
        // Sorts ascending by classification type using its compareTo, so rows appear grouped by
        // type.
        Collections.sort(list, new Comparator<Classification>() {
            @Override
            public int compare(Classification o1, Classification o2) {
                return o1.getClassificationType().compareTo(o2.getClassificationType());
            }
        });
        return list;
    }

    @Override
    protected List<? extends AbstractChildDBObject> getMeasuresList() throws Exception {
        return getMeasureClassifications();
    }
}
