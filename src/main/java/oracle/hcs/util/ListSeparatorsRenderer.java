/*
 * Decorates the cell component of any ListCellRenderer with a separator line beneath chosen rows,
 * leaving the delegate to draw the item itself. Subclasses choose the rows through
 * addSeparatorAfter. One panel and one separator are reused for every decorated cell, because
 * Swing paints renderer components one at a time.
 */
package oracle.hcs.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Wraps another renderer and draws a separator line under the items
 * for which addSeparatorAfter returns true.
 */
public abstract class ListSeparatorsRenderer implements ListCellRenderer {
    private   ListCellRenderer delegate;
    private JPanel separatorPanel = new JPanel(new BorderLayout());
    private JSeparator separator  = new JSeparator();    

    public ListSeparatorsRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    /**
     * Called only for real rows, never for index -1, which combo boxes use for their displayed
     * value.
     */
    protected abstract boolean addSeparatorAfter(JList list, Object value, int index);

    public Component getListCellRendererComponent(JList       list, 
                                                  Object      value,
                                                  int         index,
                                                  boolean     isSelected, 
                                                  boolean     cellHasFocus)
    {
        Component     result;
        result = delegate.getListCellRendererComponent(list, 
                                                       value, 
                                                       index, 
                                                       isSelected, 
                                                       cellHasFocus);        
        if (index != -1 && addSeparatorAfter(list, value, index)) {
            // removeAll drops the previous row's component first, so the shared panel holds
            // exactly one cell and one separator.
            separatorPanel.removeAll();
            separatorPanel.add(result,   BorderLayout.CENTER);
            separatorPanel.add(separator, BorderLayout.SOUTH);
            return separatorPanel;
        } else {
            return result;
        }
    }
}
