/*
 * Contract for looking up an icon by its string name.
 */
package oracle.hcs.util;

import javax.swing.Icon;

public interface FetchIcon
{
    public Icon getIcon(String icon);
}
