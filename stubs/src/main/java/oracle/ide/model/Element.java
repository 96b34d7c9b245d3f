// Stand-in for SQL Developer's IDE element: what a view or a context shows.
package oracle.ide.model;

import javax.swing.Icon;

public interface Element {
    default Object getData() { return this; }
    default String getShortLabel() { return String.valueOf(getData()); }
    default String getLongLabel() { return getShortLabel(); }
    default Icon getIcon() { return null; }
}
