/*
 * Table model over a vector of QDRData supplied by the caller, with one row per entry and two
 * displayed columns: the hierarchy as dimension.alias, and the row's additional members joined by
 * commas. A third index, HIERARCHY, is not displayed but answers the hierarchy's name for
 * QDRPanel. Edits to the member column either set or clear the member key and description.
 * setRowValue swaps a whole row and notifies listeners.
 */
package oracle.hcs.syntaxbuilder.qdr;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.templates.templateview.Member;
import oracle.hcs.templates.templateview.QDRData;

/**
 * An extension of <code>AbstractTableModel</code> which contains
 * <code>QDRData</code> objects held in an underlying
 * <code>Vector</code>.
 */
public class QDRTableModel extends AbstractTableModel
{
    // Column indexes
    static final int HIERARCHY_ALIAS = 0;
    static final int MEMBER = 1;
    static final int HIERARCHY = 2;
    /**
     * The caller's vector is kept, not copied, so changes made here are visible to whoever passed
     * it in; a null vector reports zero rows.
     */
    private transient Vector<QDRData> qdr;
    // Translatable Table Column Titles
    static final String[] COLUMNS = {
            HCSArb.get("QDR_SELECTOR_HIERARCHY_ALIAS_COLUMN_TITLE"),
            HCSArb.get("QDR_SELECTOR_MEMBER_NAMES_TITLE") };

    QDRTableModel(Vector<QDRData> qdr)
    {
        this.qdr = qdr;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount()
    {
        if (qdr != null)
        {
            return qdr.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount()
    {
        return 2;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column)
    {
        // COLUMNS has two titles, matching getColumnCount; the HIERARCHY index has no title.
        return COLUMNS[column];
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int column)
    {
        return String.class;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Every column except the hierarchy column is reported editable, though setValueAt acts
        // only on the member column.
        if (column != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column)
    {
        if (column == 0)
        {
            AVHierarchy hier = qdr.get(row).getAVHierarchy();
            String hierarchyName = hier.getHierarchyAlias();
            String dimension = hier.getHierarchy().getDimensionName();

            // For example, dimension PRODUCT with alias PROD gives PRODUCT.PROD.
            return String.format("%s.%s", dimension, hierarchyName);
        }
        else if (column == 1 && qdr.get(row).additionalMembers != null)
        {
            // Stays null when the member list is empty, so an empty list shows as a blank cell,
            // the same as a missing list. A member with no description falls back to its key:
            // descriptions North and null (key K2) give North, K2.
            String display = null;
            for (Member one : qdr.get(row).additionalMembers)
            {
                String desc = one.getMemberDescription();

                if (desc == null)
                {
                    desc = one.getMemberKey();
                }

                if (display == null)
                {
                    display = desc;
                }
                else
                {
                    display = display + ", " + desc;
                }
            }
            return display;
        }
        else if (column == 2)
        {
            return qdr.get(row).getAVHierarchy().getHierarchy().getName();
        }

        return null;        
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {

        // Only the member column is handled; other columns, and values that are not null, String
        // or QDRData, are ignored.
        if (columnIndex == 1)
        {
            boolean clear = false;
            
            if (aValue == null)
            {
                clear = true;
            }
            else if (aValue instanceof String)
            {
                String sVal = (String) aValue;
                
                // A blank or whitespace-only string clears the row like null does; any other
                // string is stored as both key and description.
                if (sVal.trim().length() == 0)
                    clear = true;
                else
                {
                    qdr.get(rowIndex).setMemberDescription(aValue.toString());
                    qdr.get(rowIndex).setMemberKey(aValue.toString());
                }
            }
            else if (aValue instanceof QDRData)
            {
                // A QDRData value replaces the row's data through setData instead of setting
                // single fields.
                qdr.get(rowIndex).setData((QDRData) aValue);
            }
        
            if (clear)
            {
                qdr.get(rowIndex).setMemberKey(null);
                qdr.get(rowIndex).setMemberDescription(null);                               
            }
        }
        
    }

    public void setRowValue(QDRData value, int row)
    {
        // Replaces the row in place: with rows A,B,C, inserting X at 1 gives A,X,B,C, and removing
        // index 2 gives A,X,C. The whole-table change event is fired because the row object itself
        // changed.
        qdr.insertElementAt(value, row);
        qdr.remove(row + 1);
        fireTableDataChanged();
    }

    public QDRData getRowValue(int row)
    {
        QDRData data = null;
        
        // Vector.get throws for an index outside the rows; the F3 action in QDRPanel checks the
        // range before it gets here.
        data = qdr.get(row);
        return data;
    }
}
