package oracle.hcs.util;

import javax.swing.JComboBox;

/**
 * Utility methods
 */
public class HyperUtil {
    public HyperUtil() {
    }

  /**
   * Get the int index of the first occurence of String o in acombo box
   * @param combo
   * @param o to find in the combo
   * @return an int index to the element or -1 if not found
   */
  public static int indexOf(final JComboBox combo, final Object o) {
    int intReturn = -1;
    
    // A null combo or null target returns -1 without searching.
    if ( combo != null && o != null ) {
      final int intLen = combo.getItemCount();
      final String strFind = o.toString();
      
      for ( int i = 0; i < intLen; i++ ) {
        // Items match by their toString text, not equals, so different objects that print alike
        // match; the first wins.
        final String strItem = ((Object) combo.getItemAt(i)).toString();
        if ( strItem.equals(strFind)) {
          intReturn=i;
          break;
        }
      }

    }
    
    return intReturn;
  }

}
