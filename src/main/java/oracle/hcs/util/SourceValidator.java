/*
 * Default check for a comma-separated list of source names. validateSource splits the text on
 * commas and rejects more than one entry unless isMultipleSourceSupported is true. Otherwise each
 * name is normalized and the list goes to SourceSelectionDialog.findMissingSources, along with the
 * values from the overridable getters. Any names that call returns are joined into a localized
 * not-found message, and null means the text is valid.
 */
package oracle.hcs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.hcs.HCSArb;
import oracle.hcs.db.source.SourceMetadata;

/**
 * Interface for source validation
 */

public interface SourceValidator {
  default SourceMetadata getSourceMetadata() {
    return null;
  }

  default String getSchemaName() {
    return "";
  }

  default String getUpdObjectName() {
    return "";
  }

  default String getUpdObjectType() {
    return "";
  }

  default boolean isMultipleSourceSupported() {
    return false;
  }

  default String validateSource(String text) {
    String errorMessage = null;
    // String.split drops trailing empty pieces: "a,b," gives two entries, while empty text gives
    // one empty entry.
    String[] array = text.split(",");
    if (!isMultipleSourceSupported() && array.length > 1) {
      errorMessage = HCSArb.get("MULTIPLE_SOURCES_NOT_ALLOWED");
    } else {
      List<String> newList = new ArrayList<String>();
      List<String> name = Arrays.asList(array);
      for (String s : name) {
        s = s.trim();
        // Unquoted names are trimmed and upper-cased, so " emp " becomes EMP. A name starting or
        // ending with a quote loses every quote and keeps its case, so "MyTab" becomes MyTab and
        // "a becomes a.
        boolean containsQuotes = s.startsWith("\"") || s.endsWith("\"");
        if (!containsQuotes) {
          newList.add(s.toUpperCase());
        } else {
          s = s.replace("\"", "");
          newList.add(s);
        }
      }
      List<String> missingSources =
        SourceSelectionDialog.findMissingSources(getSourceMetadata(),
                                                 getSchemaName(),
                                                 getUpdObjectName(),
                                                 getUpdObjectType(), newList,
                                                 "av_source_selection");
      StringBuffer sourceNotFoundList = new StringBuffer();
      for (String source : missingSources) {
        sourceNotFoundList.append(source + ",");
      }
      // Drops the trailing comma: "EMP,DEPT," becomes "EMP,DEPT".
      if (sourceNotFoundList.length() > 0) {
        sourceNotFoundList.deleteCharAt(sourceNotFoundList.length() - 1);
      }
      if (sourceNotFoundList.length() > 0)
        errorMessage =
                HCSArb.format("SOURCE_NOT_FOUND_MSG", sourceNotFoundList.toString());
    }
    return errorMessage;
  }

}
