package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

import org.junit.jupiter.api.Test;

/** Exporting the DDL of an analytic view with its dependencies: dimensions and hierarchies first, each ended by ";". */
class DDLDependenciesTest {

    @Test
    void analyticViewDdlFollowsTheDdlOfItsDimensionsAndHierarchies() throws Exception {
        Node av = new Node(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", "ANALYTIC VIEW", "SALES_AV"));
        Context context = new Context(av);
        context.setSelection(new Element[] {av});
        ContextMenu menu = new ContextMenu();
        menu.addContextMenuListener(new DDLDependenciesContextMenu());
        menu.show(context, null, 0, 0);
        JMenu sub = (JMenu) ((JPopupMenu) menu.getGUI(false)).getComponent(0);
        sub.getItem(2).doClick();
        String ddl = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        List<String> sections = new ArrayList<>();
        Matcher m = Pattern.compile("-- (.+) DDL\n-+\n(CREATE[^;]*;)").matcher(ddl);
        while (m.find()) {
            sections.add(m.group(1));
        }
        assertEquals(List.of("ATTRIBUTE DIMENSION TIME_ATTR_DIM", "HIERARCHY TIME_HIER", "ATTRIBUTE DIMENSION PRODUCT_ATTR_DIM",
                             "HIERARCHY PRODUCT_HIER", "ANALYTIC VIEW SALES_AV"), sections);
    }
}
