/*
 * Renders database browser tree nodes with the default Swing label, selection and focus painting,
 * then swaps the icon for one picked by the node's runtime class. The anonymous NodeIcon maps
 * table, view, synonym and column nodes and their three folder types to named images from
 * HCSImagesArb. Anything else, including a null value, which fails every instanceof test, gets the
 * generic folder image.
 */
package oracle.hcs.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.hcs.HCSImagesArb;
import oracle.hcs.db.view.ColumnNode;
import oracle.hcs.db.view.SynonymFolderNode;
import oracle.hcs.db.view.SynonymNode;
import oracle.hcs.db.view.TableFolderNode;
import oracle.hcs.db.view.TableNode;
import oracle.hcs.db.view.ViewFolderNode;
import oracle.hcs.db.view.ViewNode;
import oracle.hcs.tree.view.NodeIcon;

/**
 * Utility class that sets icons for database object folders, tables, and columns.
 */
public class DatabaseObjectRenderer 
    extends DefaultTreeCellRenderer
{
    /**
     * Checks run in the listed order and the first matching instanceof wins, so a node class that
     * extends more than one of these types gets the earlier icon.
     */
    NodeIcon nodeIcon = new NodeIcon()
    {
        public Icon getIcon(Object object)
        {
            if (object instanceof TableNode)
            {
              return HCSImagesArb.getIcon("TABLE_ICON");
            }
            else if (object instanceof ViewNode)
            {
              return HCSImagesArb.getIcon("VIEW_ICON");
            }
            else if (object instanceof SynonymNode)
            {
              return HCSImagesArb.getIcon("SYNONYM_ICON");
            }
            else if (object instanceof ColumnNode)
            {
              return HCSImagesArb.getIcon("COLUMN_ICON");
            }
            else if (object instanceof TableFolderNode)
            {
              return HCSImagesArb.getIcon("TABLE_FOLDER_ICON");
            }
            else if (object instanceof ViewFolderNode)
            {
              return HCSImagesArb.getIcon("VIEW_FOLDER_ICON");
            }
            else if (object instanceof SynonymFolderNode)
            {
              return HCSImagesArb.getIcon("SYNONYM_FOLDER_ICON");
            }

            // revert to folder icon by default
            return HCSImagesArb.getIcon("FOLDER");
        }
        
        // Recognises only the four object types, so folder nodes of any kind get the generic
        // folder image here rather than their own folder icon.
        public Icon getDisabledIcon(Object object)
        {
            if (object instanceof TableNode)
            {
              return HCSImagesArb.getIcon("TABLE_ICON");
            }
            else if (object instanceof ViewNode)
            {
              return HCSImagesArb.getIcon("VIEW_ICON");
            }
            else if (object instanceof SynonymNode)
            {
              return HCSImagesArb.getIcon("SYNONYM_ICON");
            }
            else if (object instanceof ColumnNode)
            {
              return HCSImagesArb.getIcon("COLUMN_ICON");
            }

            // revert to folder icon by default
            return HCSImagesArb.getIcon("FOLDER");
            
        }
    };
      
    public DatabaseObjectRenderer() {super();};

    /**
     * Returns the renderer with the icon set for the given database object.
     *
     */
    public Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
        int row, boolean hasFocus) 
    {
        // The superclass call must come first: it configures text, colours and its own default
        // icon, and the setIcon below then replaces that icon.
        super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, hasFocus);

        setIcon(nodeIcon.getIcon(value));
        return this;
    }
}
