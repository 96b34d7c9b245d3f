/*
 * Holds one shared KeywordArgument instance per keyword spelling and a map from uppercase text to
 * those instances, so a parser can turn a token into the canonical keyword object. The constants
 * are built as static fields, the static block then registers them in KEYWORD_MAP, and the two get
 * overloads read that map. The one-argument get refuses the date-part spellings YEAR, MONTH and
 * QUARTER outright. The two-argument form returns them only when the enclosing function name is
 * EXTRACT. Lookups match the keyword text exactly, so callers must pass uppercase.
 */
package oracle.hcs.syntax;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares only static members; all of its state lives in static fields that are set up once, when
 * the class is loaded.
 */
public final class KeywordCatalog {
	
	/**
	 * Static map containing one mapping for each member of KeywordArgument 
	 */
	public static final Map<String, KeywordArgument> KEYWORD_MAP = new HashMap<String, KeywordArgument>();
	
	/**
	 * The get overloads return these same instances, so anything obtained through the catalog can
	 * be compared by identity with a constant. The constants must stay declared above the static
	 * block: static initializers run in textual order, and a constant declared later would still
	 * be null when registered.
	 */
	public static final KeywordArgument ACROSS = new KeywordArgument("ACROSS");
	public static final KeywordArgument ANCESTOR = new KeywordArgument("ANCESTOR");
	public static final KeywordArgument AND = new KeywordArgument("AND");
	public static final KeywordArgument AS = new KeywordArgument("AS");
	public static final KeywordArgument ASC = new KeywordArgument("ASC");
	public static final KeywordArgument AT = new KeywordArgument("AT");
	public static final KeywordArgument BEGINNING = new KeywordArgument("BEGINNING");
	public static final KeywordArgument BETWEEN = new KeywordArgument("BETWEEN");
	public static final KeywordArgument BOTH = new KeywordArgument("BOTH");
	public static final KeywordArgument BY = new KeywordArgument("BY");
	public static final KeywordArgument CHAR_CS = new KeywordArgument("CHAR_CS");
	public static final KeywordArgument CLOSEST = new KeywordArgument("CLOSEST");
	public static final KeywordArgument CONVERSION = new KeywordArgument("CONVERSION");
	public static final KeywordArgument CURRENT = new KeywordArgument("CURRENT");
	/**
	 * DAY is a date-part word like MONTH and YEAR, but neither get overload filters it, so it
	 * always resolves through the map.
	 */
	public static final KeywordArgument DAY = new KeywordArgument("DAY");
	public static final KeywordArgument DEFAULT = new KeywordArgument("DEFAULT");
	public static final KeywordArgument DEPTH = new KeywordArgument("DEPTH");
	public static final KeywordArgument DESC = new KeywordArgument("DESC");
	public static final KeywordArgument DIMENSION = new KeywordArgument("DIMENSION");
	public static final KeywordArgument END = new KeywordArgument("END");
	public static final KeywordArgument ERROR = new KeywordArgument("ERROR");
	public static final KeywordArgument FIRST = new KeywordArgument("FIRST");
	public static final KeywordArgument FOLLOWING = new KeywordArgument("FOLLOWING");
	public static final KeywordArgument FORCE = new KeywordArgument("FORCE");
	public static final KeywordArgument FROM = new KeywordArgument("FROM");
	public static final KeywordArgument HIERARCHY = new KeywordArgument("HIERARCHY");
	public static final KeywordArgument HOUR = new KeywordArgument("HOUR");
	public static final KeywordArgument INCLUDE = new KeywordArgument("INCLUDE");
	public static final KeywordArgument LAST = new KeywordArgument("LAST");
	public static final KeywordArgument LEADING = new KeywordArgument("LEADING");
	public static final KeywordArgument LEVEL = new KeywordArgument("LEVEL");
	public static final KeywordArgument MEMBER = new KeywordArgument("MEMBER");
	public static final KeywordArgument MINUTE = new KeywordArgument("MINUTE");
	/**
	 * MONTH, like YEAR below, is blocked by the one-argument get and reachable only through the
	 * two-argument form with EXTRACT as the function name.
	 */
	public static final KeywordArgument MONTH = new KeywordArgument("MONTH");
	public static final KeywordArgument NCHAR_CS = new KeywordArgument("NCHAR_CS");
	public static final KeywordArgument NO = new KeywordArgument("NO");
	public static final KeywordArgument NULL = new KeywordArgument("NULL");
	public static final KeywordArgument NULLS = new KeywordArgument("NULLS");
	public static final KeywordArgument OFFSET = new KeywordArgument("OFFSET");
	public static final KeywordArgument ON = new KeywordArgument("ON");
	public static final KeywordArgument OPTIMIZE = new KeywordArgument("OPTIMIZE");
	public static final KeywordArgument ORDER = new KeywordArgument("ORDER");
	public static final KeywordArgument OVER = new KeywordArgument("OVER");
	public static final KeywordArgument PARENT = new KeywordArgument("PARENT");
	public static final KeywordArgument POSITION = new KeywordArgument("POSITION");
	public static final KeywordArgument PRECEDING = new KeywordArgument("PRECEDING");
	public static final KeywordArgument REF = new KeywordArgument("REF");
	public static final KeywordArgument SCALEBY = new KeywordArgument("SCALEBY");
	public static final KeywordArgument SECOND = new KeywordArgument("SECOND");
	public static final KeywordArgument SKIP = new KeywordArgument("SKIP");
	public static final KeywordArgument TIMEZONE_ABBR = new KeywordArgument("TIMEZONE_ABBR");
	public static final KeywordArgument TIMEZONE_HOUR = new KeywordArgument("TIMEZONE_HOUR");
	public static final KeywordArgument TIMEZONE_MINUTE = new KeywordArgument("TIMEZONE_MINUTE");
	public static final KeywordArgument TIMEZONE_REGION = new KeywordArgument("TIMEZONE_REGION");
	public static final KeywordArgument TOP = new KeywordArgument("TOP");
	public static final KeywordArgument TRAILING = new KeywordArgument("TRAILING");
	public static final KeywordArgument UNBOUNDED = new KeywordArgument("UNBOUNDED");
	public static final KeywordArgument USING = new KeywordArgument("USING");
	public static final KeywordArgument WEIGHTBY = new KeywordArgument("WEIGHTBY");
	public static final KeywordArgument WHEN = new KeywordArgument("WHEN");
	public static final KeywordArgument WITHIN = new KeywordArgument("WITHIN");
	/**
	 * YEAR is registered like any other keyword; the ambiguity handling lives entirely in the get
	 * methods, not in the map.
	 */
	public static final KeywordArgument YEAR = new KeywordArgument("YEAR");
	public static final KeywordArgument YES = new KeywordArgument("YES");
	
	static {
		// Registration runs after every constant above is assigned. Each key is the same text
		// passed to that constant's constructor, so KEYWORD_MAP.get("ACROSS") returns ACROSS
		// itself. If a key were put twice, HashMap would keep only the later value.
		KEYWORD_MAP.put("ACROSS", ACROSS);
		KEYWORD_MAP.put("ANCESTOR", ANCESTOR);
		KEYWORD_MAP.put("AND", AND);
		KEYWORD_MAP.put("AS", AS);
		KEYWORD_MAP.put("ASC", ASC);
		KEYWORD_MAP.put("AT", AT);
		KEYWORD_MAP.put("BEGINNING", BEGINNING);
		KEYWORD_MAP.put("BETWEEN", BETWEEN);
		KEYWORD_MAP.put("BOTH", BOTH);
		KEYWORD_MAP.put("BY", BY);
		KEYWORD_MAP.put("CHAR_CS", CHAR_CS);
		KEYWORD_MAP.put("CLOSEST", CLOSEST);
		KEYWORD_MAP.put("CONVERSION", CONVERSION);
		KEYWORD_MAP.put("CURRENT", CURRENT);
		KEYWORD_MAP.put("DAY", DAY);
		KEYWORD_MAP.put("DEFAULT", DEFAULT);
		KEYWORD_MAP.put("DEPTH", DEPTH);
		KEYWORD_MAP.put("DESC", DESC);
		KEYWORD_MAP.put("DIMENSION", DIMENSION);
		KEYWORD_MAP.put("END", END);
		KEYWORD_MAP.put("ERROR", ERROR);
		KEYWORD_MAP.put("FIRST", FIRST);
		KEYWORD_MAP.put("FOLLOWING", FOLLOWING);
		KEYWORD_MAP.put("FORCE", FORCE);
		KEYWORD_MAP.put("FROM", FROM);
		KEYWORD_MAP.put("HIERARCHY", HIERARCHY);
		KEYWORD_MAP.put("HOUR", HOUR);
		KEYWORD_MAP.put("INCLUDE", INCLUDE);
		KEYWORD_MAP.put("LAST", LAST);
		KEYWORD_MAP.put("LEADING", LEADING);
		KEYWORD_MAP.put("LEVEL", LEVEL);
		KEYWORD_MAP.put("MEMBER", MEMBER);
		KEYWORD_MAP.put("MINUTE", MINUTE);
		KEYWORD_MAP.put("MONTH", MONTH);
		KEYWORD_MAP.put("NCHAR_CS", NCHAR_CS);
		KEYWORD_MAP.put("NO", NO);
		KEYWORD_MAP.put("NULL", NULL);
		KEYWORD_MAP.put("NULLS", NULLS);
		KEYWORD_MAP.put("OFFSET", OFFSET);
		KEYWORD_MAP.put("ON", ON);
		KEYWORD_MAP.put("OPTIMIZE", OPTIMIZE);
		KEYWORD_MAP.put("ORDER", ORDER);
		KEYWORD_MAP.put("OVER", OVER);
		KEYWORD_MAP.put("PARENT", PARENT);
		KEYWORD_MAP.put("POSITION", POSITION);
		KEYWORD_MAP.put("PRECEDING", PRECEDING);
		KEYWORD_MAP.put("REF", REF);
		KEYWORD_MAP.put("SCALEBY", SCALEBY);
		KEYWORD_MAP.put("SECOND", SECOND);
		KEYWORD_MAP.put("SKIP", SKIP);
		KEYWORD_MAP.put("TIMEZONE_ABBR", TIMEZONE_ABBR);
		KEYWORD_MAP.put("TIMEZONE_HOUR", TIMEZONE_HOUR);
		KEYWORD_MAP.put("TIMEZONE_MINUTE", TIMEZONE_MINUTE);
		KEYWORD_MAP.put("TIMEZONE_REGION", TIMEZONE_REGION);
		KEYWORD_MAP.put("TOP", TOP);
		KEYWORD_MAP.put("TRAILING", TRAILING);
		KEYWORD_MAP.put("UNBOUNDED", UNBOUNDED);
		KEYWORD_MAP.put("USING", USING);
		KEYWORD_MAP.put("WEIGHTBY", WEIGHTBY);
		KEYWORD_MAP.put("WHEN", WHEN);
		KEYWORD_MAP.put("WITHIN", WITHIN);
		KEYWORD_MAP.put("YEAR", YEAR);
		KEYWORD_MAP.put("YES", YES);
	}
	
    /**
     * Attempts to retrieve a keyword argument based on the specified input string. Without specifying a function name,
     * the ambiguous input strings "YEAR", "MONTH", and "QUARTER" will always return <code>null</code>. 
     * 
     * @param p_sID
     * @return a valid KeywordArgument or <code>null</code>
     */
    public static KeywordArgument get(
    		String p_sID) {
    	// Screens out the ambiguous date-part words before the lookup. For example, get("ASC")
    	// returns ASC, while get("YEAR") skips the map and returns null even though YEAR is
    	// registered. A null p_sID throws NullPointerException at the first equals call, and a
    	// lowercase "asc" misses the uppercase keys and yields null.
    	if (!p_sID.equals("YEAR") && !p_sID.equals("QUARTER") && !p_sID.equals("MONTH")) {
    		return KEYWORD_MAP.get(p_sID);
    	}
    	// Reached only for the exact strings YEAR, QUARTER or MONTH.
    	return null;
    }
    
    /**
     * Attempts to retrieve a keyword argument based on the specified parameters. The ambiguous input strings 
     * "YEAR", "MONTH", and "QUARTER" will only resolve to an existing member for the extract function.
     * 
     * @param p_sName
     * @param p_ID
     * @return a valid KeywordArgument or <code>null</code>
     */
    public static KeywordArgument get (
    		String p_sName, 
    		String p_ID) {
        // The lookup happens first, so an unregistered id yields null whatever p_sName is. p_ID
        // must still be non-null, because the equals calls below dereference it.
        KeywordArgument oKeywordArgument = KEYWORD_MAP.get(p_ID);
        
        // For the date-part words the function name decides, and the name is matched ignoring
        // case. So get("extract", "YEAR") returns YEAR, whereas get("TRUNC", "YEAR") returns null.
        // p_sName is read only on this branch, so it may be null for any other id.
        if (p_ID.equals("YEAR") || p_ID.equals("QUARTER") || p_ID.equals("MONTH")) {
        	// only return an actual object if this is a parameter to EXTRACT
        	return p_sName.equalsIgnoreCase("EXTRACT") ? oKeywordArgument : null;
        }
        // Ids that are not ambiguous ignore p_sName entirely, so get("SUM", "ASC") and get("ASC")
        // both return ASC.
        return oKeywordArgument;
    }
}
