/*
 * Loads the members of the TIME_HIER hierarchy through HierarchyET's tree loader and checks the
 * tree: eleven nodes in all, CY2024 as the first child of the first root, two quarters under it,
 * and three months under the first quarter.
 */
package oracle.hcs.hierarchyviewer;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.tree.loader.TreeLoader;
import oracle.hcs.tree.model.Node;
import oracle.hcs.tree.model.Tree;

import org.junit.jupiter.api.Test;

class HierarchyViewerTest {

    @Test
    void loadsTheHierarchyMembersAsATree() throws Exception {
        HierarchyET hierarchy = new HierarchyET(connection(),
            HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV").findHierarchy("TIME_HIER"));
        TreeLoader loader = hierarchy.getTreeLoader();
        loader.loadData();
        // Polls isLoading every 50 ms, up to 100 times (about five seconds). The tree is read
        // afterwards whether or not loading has ended.
        for (int i = 0; i < 100 && loader.isLoading(); i++) {
            Thread.sleep(50);
        }
        Tree tree = loader.getTree();
        assertEquals(11, tree.getCount());
        Node year = tree.getRoots().get(0).getChild(0);
        assertEquals("CY2024", year.toString());
        assertEquals("[Q1 2024, Q2 2024]", year.getChildren().toString());
        assertEquals("[Jan 2024, Feb 2024, Mar 2024]", year.getChild(0).getChildren().toString());
    }
}
