// Stand-in for Oracle i18n's locale info: the NLS language names, derived from the JDK's locales (English names in upper case, plus AMERICAN).
package oracle.i18n.util;

import java.util.Locale;
import java.util.TreeSet;

public final class OraLocaleInfo {
  private OraLocaleInfo() { }

  public static String[] getAvailableLanguages() {
    TreeSet<String> names = new TreeSet<>();
    names.add("AMERICAN");
    for (Locale l : Locale.getAvailableLocales()) {
      String n = l.getDisplayLanguage(Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
      if (!n.isEmpty() && n.chars().allMatch(c -> Character.isLetter(c) || c == ' ')) names.add(n);
    }
    return names.toArray(new String[0]);
  }
}
