package oracle.hcs.syntaxbuilder.language;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.javatools.parser.plsql.PlsqlTokens;
import oracle.javatools.parser.plsql.SqlKeywords;
import oracle.javatools.parser.util.KeywordTable;

/**
 * Lexes a HCS using the special syntax characters and keywords.
 *
 */
public class HCSLexer extends BaseHCSLexer
{
    private static KeywordTable keywordTable;
    /**
     * Offset added to a keyword's index to form its keyword code
     */
    public static final int KW_base = 1024;

      static
      {
        int sql_len = SqlKeywords.KW_words.length;
        int dw_len = SqlKeywords.DW_words.length;
        int var_len = PlsqlTokens.KW_words.length;
        int base_len = HCSKeywords.keywords.length;
        HashMap<String,Integer> keyMap = new HashMap<String,Integer>();

        // Duplicate keywords keep the index of their last occurrence
        for (int i=0; i < base_len; i++) {
          keyMap.put(HCSKeywords.keywords[i], i);
        }

        Set<Map.Entry<String,Integer>> kset = keyMap.entrySet();
        // The table is sized to the distinct keywords, after duplicates have collapsed into one
        // map entry.
        int total_len = kset.size();
        keywordTable = new KeywordTable(total_len);
        // Case is ignored, so "select" and "SELECT" match the same entry.
        keywordTable.setCaseSensitivity(false);

        for (Map.Entry<String,Integer> k : kset) {
          String key = k.getKey();
          int index = k.getValue();

          // The keyword code is the index plus 1024, so a keyword at index 3 gets 1027. Duplicates
          // leave gaps in the codes.
          keywordTable.addKeyword(key, (index + KW_base));
        }
      }
      public HCSLexer() {
        super(keywordTable);
      }
}
