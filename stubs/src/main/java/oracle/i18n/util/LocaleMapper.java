// Stand-in for Oracle i18n's locale mapper: NLS language name to a short language code, through the JDK's locales.
package oracle.i18n.util;

import java.util.Locale;

public final class LocaleMapper {
  private LocaleMapper() { }

  public static String getOraShortNameFromLanguage(String language) {
    if (language == null) return null;
    if (language.equalsIgnoreCase("AMERICAN")) return "US";
    for (Locale l : Locale.getAvailableLocales())
      if (l.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language)) return l.getLanguage().toUpperCase(Locale.ENGLISH);
    return null;
  }
}
