/*
 * Reads schema AV through HCSMetadataCache for CONNECTION and checks the dimension levels, the
 * hierarchy's dimension and the view's measures it holds. It then checks that the cache reports
 * the schema as held until removeSchema drops it.
 */
package oracle.hcs.db;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.metadata.HCSSchema;

import org.junit.jupiter.api.Test;

class MetadataCacheTest {

    @Test
    void readsTheSchemaOnceAndForgetsItOnRequest() throws Exception {
        HCSSchema schema = HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV");
        assertEquals(3, schema.findDimension("TIME_ATTR_DIM").getLevels().length);
        assertEquals("TIME_ATTR_DIM", schema.findHierarchy("TIME_HIER").getDimensionName());
        AnalyticView view = schema.findAV("SALES_AV");
        // Stored measures are listed before the calculated SALES_PRIOR_PERIOD.
        assertEquals("[SALES, UNITS, SALES_PRIOR_PERIOD]", view.getStoredAndCalculatedMeasures().toString());
        assertTrue(HCSMetadataCache.hasForConnection(CONNECTION, "AV"));
        // removeSchema returns non-null for a schema it held, and hasForConnection turns false
        // afterwards.
        assertNotNull(HCSMetadataCache.removeSchema(CONNECTION, "AV"));
        assertFalse(HCSMetadataCache.hasForConnection(CONNECTION, "AV"));
    }
}
