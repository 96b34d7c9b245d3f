// Stand-in for SQL Developer's (Bali) mnemonic helpers: '&' marks the mnemonic letter of a label, "&&" is a literal '&'.
package oracle.bali.share.nls;

public final class StringUtils {
  private StringUtils() { }

  public static String stripMnemonic(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&' && i + 1 < s.length()) c = s.charAt(++i);
      sb.append(c);
    }
    return sb.toString();
  }

  /** Index of the mnemonic letter in the stripped text, or -1. */
  public static int getMnemonicIndex(String s) {
    if (s == null) return -1;
    int stripped = 0;
    for (int i = 0; i < s.length(); i++, stripped++) {
      if (s.charAt(i) == '&' && i + 1 < s.length()) {
        if (s.charAt(++i) != '&') return stripped;
      }
    }
    return -1;
  }

  public static int getMnemonicKeyCode(String s) {
    int i = getMnemonicIndex(s);
    return i < 0 ? 0 : java.awt.event.KeyEvent.getExtendedKeyCodeForChar(stripMnemonic(s).charAt(i));
  }
}
