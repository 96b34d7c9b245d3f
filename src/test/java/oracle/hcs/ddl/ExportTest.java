/*
 * Exports analytic-view objects from the AV schema through the DDL generator classes and checks
 * the text they return. Every result starts with a "-- DDL for <type> <name>" line, followed by
 * either the CREATE statement or, for an absent object, the ORA-31603 error text. The second test
 * renames a hierarchy in the database and restores the name in a finally block, so other tests
 * that look up TIME_HIER still find it.
 */
package oracle.hcs.ddl;

import static oracle.hcs.StandinDatabase.connection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import oracle.dbtools.common.utils.BasicDBObject;
import oracle.dbtools.db.DBUtil;

import org.junit.jupiter.api.Test;

class ExportTest {

    @Test
    void exportsTheObjectsDDLUnderItsHeader() {
        String ddl = new AttributeDimensionDDL().getDDL(connection(), "AV", new BasicDBObject("TIME_ATTR_DIM"));
        assertTrue(ddl.startsWith("-- DDL for Attribute Dimension TIME_ATTR_DIM\n"), ddl);
        // The optional FORCE and the optional quotes let the check pass however the generator
        // quotes the owner and name. The (?s) flag lets .* run across the DDL's newlines.
        assertTrue(ddl.matches("(?s).*CREATE OR REPLACE (FORCE )?ATTRIBUTE DIMENSION \"?AV\"?\\.\"?TIME_ATTR_DIM.*"), ddl);
    }

    @Test
    void reportsAMissingObjectAndExportsARenamedOneWithTheDictionarysClassifications() {
        assertEquals("-- DDL for Hierarchy NO_SUCH_HIER\n-- ORA-31603: object \"NO_SUCH_HIER\" of type HIERARCHY not found in schema \"AV\"",
                     new HierarchyDDL().getDDL(connection(), "AV", new BasicDBObject("NO_SUCH_HIER")));
        DBUtil db = DBUtil.getInstance(connection());
        assertTrue(db.execute("ALTER HIERARCHY \"AV\".\"TIME_HIER\" RENAME TO CALENDAR_HIER"));
        try {
            String ddl = new HierarchyDDL().getDDL(connection(), "AV", new BasicDBObject("CALENDAR_HIER"));
            assertTrue(ddl.startsWith("-- DDL for Hierarchy CALENDAR_HIER\nCREATE OR REPLACE HIERARCHY \"AV\".\"CALENDAR_HIER\"\n"), ddl);
            // The dictionary query must return exactly two classification rows. Each one must
            // appear in the exported DDL as a CLASSIFICATION <name> VALUE '<value>' clause.
            List<Map<String, Object>> classes = db.executeReturnList(
                "select classification, value from sys.all_hier_class where owner = 'AV' and hier_name = 'TIME_HIER'", Map.of());
            assertEquals(2, classes.size());
            for (Map<String, Object> c : classes) {
                assertTrue(ddl.contains("CLASSIFICATION " + c.get("CLASSIFICATION") + " VALUE '" + c.get("VALUE") + "'"), ddl);
            }
        } finally {
            // This runs even when an assertion above fails, so the hierarchy's name is put back.
            db.execute("ALTER HIERARCHY \"AV\".\"CALENDAR_HIER\" RENAME TO TIME_HIER");
        }
    }
}
