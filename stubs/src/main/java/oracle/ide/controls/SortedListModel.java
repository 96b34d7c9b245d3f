// Stand-in for SQL Developer's sorted list model: keeps its elements ordered by a comparator.
package oracle.ide.controls;

import java.util.Comparator;

import javax.swing.DefaultListModel;

public class SortedListModel extends DefaultListModel<Object> {
    private Comparator<Object> comparator;

    @SuppressWarnings("unchecked")
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public void addElement(Object element) {
        int i = 0;
        if (comparator != null) {
            while (i < size() && comparator.compare(get(i), element) <= 0) {
                i++;
            }
        } else {
            i = size();
        }
        add(i, element);
    }
}
