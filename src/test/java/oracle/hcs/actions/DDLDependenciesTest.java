/*
 * Opens the analytic view's context menu through Host and clicks the DDL export item. It then
 * reads the clipboard and checks that the DDL sections appear in dependency order: each dimension,
 * then its hierarchy, and the view last.
 */
package oracle.hcs.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import standin.Host;

import org.junit.jupiter.api.Test;

/** Exporting the DDL of an analytic view with its dependencies: dimensions and hierarchies first, each ended by ";". */
class DDLDependenciesTest {

    @Test
    void analyticViewDdlFollowsTheDdlOfItsDimensionsAndHierarchies() throws Exception {
        Host.register();
        JPopupMenu menu = (JPopupMenu) Host.menu("ANALYTIC VIEW", "SALES_AV").getGUI(false);
        JMenu sub = (JMenu) menu.getComponent(0);
        // The third item of the first submenu is the export. Clicking it puts the combined DDL on
        // the system clipboard.
        sub.getItem(2).doClick();
        // Disposes the window that holds the menu's invoker, on the event thread, before the
        // clipboard is read.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(menu.getInvoker()).dispose());
        String ddl = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        List<String> sections = new ArrayList<>();
        // A section matches only as a "-- <TYPE NAME> DDL" header, a dashed line and a CREATE
        // statement ending in ";". A section without its ";" is not collected, so the list also
        // checks that each statement ends with one.
        Matcher m = Pattern.compile("-- (.+) DDL\n-+\n(CREATE[^;]*;)").matcher(ddl);
        while (m.find()) {
            sections.add(m.group(1));
        }
        assertEquals(List.of("ATTRIBUTE DIMENSION TIME_ATTR_DIM", "HIERARCHY TIME_HIER", "ATTRIBUTE DIMENSION PRODUCT_ATTR_DIM",
                             "HIERARCHY PRODUCT_HIER", "ANALYTIC VIEW SALES_AV"), sections);
    }
}
