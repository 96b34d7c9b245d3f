package oracle.hcs.util;

/*
 * This interface specifies methods for classes that can be notified
 * when the language selection in a Languages panel changes.
 * @see oracle.hcs.util.LanguageSelectorPanel
 *
*/
public interface LanguageSelector {
  /**
   * Called with the combo box's selected item each time it changes.
   */
  public void languageSelectionChanged(String name);
}
