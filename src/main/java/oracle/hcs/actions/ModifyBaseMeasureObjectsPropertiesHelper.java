package oracle.hcs.actions;

import java.util.Map;

import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;

/**
 *  Helper for modifying the properties of the measures of an analytic view.
 */
public class ModifyBaseMeasureObjectsPropertiesHelper extends ModifyObjectsPropertiesHelper {

    /**
     * Constructor for the ModifyBaseMeasureObjectsPropertiesHelper object.
     *
     * @param schema - the Oracle schema
     * @param originalAndUpdatedDescParentObjects - the description objects from the dialog
     * @param connection - the database connection
     * @param diffProperty - the difference property
     */
    public ModifyBaseMeasureObjectsPropertiesHelper(HCSSchema schema,
        Map<String, DescriptionParentObjects> originalAndUpdatedDescParentObjects, Database connection,
        String diffProperty) {
        // Always uses the MEASURE syntax type, whichever kind of measure the calling action edits.
        super(schema, originalAndUpdatedDescParentObjects, connection, diffProperty,
			HCSSyntaxType.MEASURE);
    }

    /**
     * Replaces each original analytic view with a copy of itself. Every entry must hold an
     * AnalyticView, or the cast throws.
     */
    @Override
    protected void setOriginalDescParentObjects(Map<String, DescriptionParentObjects> origAndUpdatedDescParentObjects) {
        // ensure to deep copy the original object
        for (String key : origAndUpdatedDescParentObjects.keySet()) {
            DescriptionParentObjects originalAndUpdatedTopDesc = origAndUpdatedDescParentObjects.get(key);
            Descriptions origAVObject = (Descriptions)DBUtil.makeTemporaryCopy((AnalyticView)originalAndUpdatedTopDesc.
                getOriginalDescParentObj());
            originalAndUpdatedTopDesc.setOriginalDescParentObj(origAVObject);
        }
    }
}
