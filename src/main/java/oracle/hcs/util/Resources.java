/*
 * Declares localized string lookup by key, with overloads taking extra strings or substitution
 * values, and access to XLIFF translation resources grouped by base file name.
 */
package oracle.hcs.util;

import oracle.dbtools.raptor.utils.XLIFFHelper;

public interface Resources {
    public String getString(String string);

    public String getString(String string, String string2);

    public String getString(String string, String str2, String substValue);

    public String getString(String string, String[] substValues);

    public String getXLIFFResource(String baseFileName, String key);

    public void addXLIFFTranslationResource(String baseFileName, String path);

    public XLIFFHelper getXLIFFHelper(String baseFileName);
}
