// Stand-in for SQL Developer's keyword table: keyword text to token value, optionally case-insensitive.
package oracle.javatools.parser.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.javatools.buffer.ReadTextBuffer;

public class KeywordTable {
  private final Map<String, Integer> keywords;
  private boolean caseSensitive = true;

  public KeywordTable(int capacity) { keywords = new HashMap<>(Math.max(16, capacity * 2)); }

  public void setCaseSensitivity(boolean sensitive) { caseSensitive = sensitive; }

  private String key(String s) { return caseSensitive ? s : s.toUpperCase(Locale.ROOT); }

  public void addKeyword(String keyword, int token) { keywords.put(key(keyword), token); }

  public int lookupKeyword(String word) { return keywords.getOrDefault(key(word), -1); }

  /** Token of the keyword spanning [start, end) of the buffer, or -1; the hash is only a hint. */
  public int lookupKeyword(ReadTextBuffer buffer, int start, int end, int hash) {
    return lookupKeyword(buffer.getString(start, end - start));
  }

  public static int computeInsensitivePartialHash(char c, int hash) {
    return hash * 31 + Character.toUpperCase(c);
  }
}
