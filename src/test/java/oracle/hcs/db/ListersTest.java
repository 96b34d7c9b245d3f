/*
 * Runs each lister's listObjects with criteria made of an object type, schema() and a name
 * pattern. The names found are rendered as a sorted set string such as [TIME_HIER]. Patterns are
 * either an exact name or a prefix ending in %, and a pattern matching nothing gives [].
 */
package oracle.hcs.db;

import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.schema;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;
import java.util.TreeSet;

import oracle.hcs.av.AVLister;
import oracle.hcs.dimension.DimensionLister;
import oracle.hcs.hierarchy.HierarchyLister;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectLister;

import org.junit.jupiter.api.Test;

/** The listers that find the objects of a schema: dimensions by pattern, hierarchies and analytic views by name. */
class ListersTest {

    private static String names(DBObjectLister lister, String type, String pattern) throws Exception {
        Collection<DBObjectLister.ObjectInfo> found = lister.listObjects(DBObjectCriteria.createCriteria(type, schema(), pattern));
        // The TreeSet sorts the names and drops duplicates, so the string does not depend on the
        // order the lister returns.
        TreeSet<String> names = new TreeSet<>();
        for (DBObjectLister.ObjectInfo info : found) {
            names.add(info.getName());
        }
        return names.toString();
    }

    @Test
    void listsTheObjectsOfTheSchemaThatMatch() throws Exception {
        // TIME% matches TIME_ATTR_DIM alone; PRODUCT_ATTR_DIM is not listed.
        assertEquals("[TIME_ATTR_DIM]", names(new DimensionLister(DB), "ATTRIBUTE DIMENSION", "TIME%"));
        assertEquals("[TIME_HIER]", names(new HierarchyLister(DB), "HIERARCHY", "TIME_HIER"));
        assertEquals("[TIME_HIER]", names(new HierarchyLister(DB), "HIERARCHY", "TIME%"));
        assertEquals("[SALES_AV]", names(new AVLister(DB), "ANALYTIC VIEW", "SALES_AV"));
        assertEquals("[SALES_AV]", names(new AVLister(DB), "ANALYTIC VIEW", "SALES%"));
        assertEquals("[]", names(new AVLister(DB), "ANALYTIC VIEW", "NO_SUCH_AV"));
    }
}
