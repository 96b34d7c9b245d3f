/*
 * Renders attribute dimension tree nodes. After the base renderer has set up the cell, the icon is
 * chosen from the node: the folder icon for root or parent nodes and the dimension icon for
 * leaves. The table path only records the row.
 */
package oracle.hcs.av.panels;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;

import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.util.SelectionNode;
import oracle.hcs.util.TreeSelectionRenderer;

public class AttributeDimensionTreeRenderer extends TreeSelectionRenderer
{
	
	private int visibleRow;

	private Icon m_dimensionFolderIcon;
	private Icon m_dimensionIcon;
	
	@SuppressWarnings("nls")
	public AttributeDimensionTreeRenderer()
	{
		super();
		
		m_dimensionFolderIcon = HCSNavigatorResource.getIcon("DIMENSION_FOLDER_ICON");
		m_dimensionIcon = HCSNavigatorResource.getIcon("DIMENSION_ICON");
	}

	public Component getTreeCellRendererComponent( JTree tree,
                                                   Object value,
                                                   boolean selected,
                                                   boolean expanded,
                                                   boolean leaf,
                                                   int visibleRow,
                                                   boolean hasFocus )
    { 
		// The base call comes first so that the icon set below replaces whatever it set.
		super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, visibleRow, hasFocus );
		SelectionNode node = (SelectionNode)value;
		
		// Set the icon depending on whether the object is a dimension or a folder
		//
		if( node.isRoot() || node.isParent() )
			setIcon( m_dimensionFolderIcon );
		else
			setIcon( m_dimensionIcon );            
        
        return this;
    }

	public Component getTableCellRendererComponent( JTable table,
													Object value,
													boolean isSelected,
													boolean hasFocus,
													int visibleRow,
													int columnIndex )
	{
		// Only stores the row; the component comes back as the last tree rendering left it.
		this.visibleRow = visibleRow;
		return this;
	}
}
