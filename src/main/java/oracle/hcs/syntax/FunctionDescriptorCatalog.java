/*
 * Parses the SPECS strings, once and in the static initializer, into FunctionDescriptor objects
 * stored in a map keyed by function name. The names in SPECS are upper case, and every lookup
 * upper-cases its argument. One name can carry several descriptors: SUM and COUNT, for example,
 * each appear as an aggregation and as an OLAP function. getFunctionDescriptors returns a copy of
 * a name's array, getFunctionTypes ORs the type bits of all its descriptors, and
 * getValidFunctionDescriptor tries each descriptor of the wanted types against the arguments, in
 * SPECS order. Only add writes to the map, and only the static initializer calls add.
 */
package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalog of the built-in row, condition, aggregation and OLAP functions with their argument descriptors.
 * Each entry is written as {@code "KIND NAME RETURN CATEGORY | arguments [| hierarchy clause arguments]"}:
 * KIND is R (row), P (pseudo column), C (condition), G (aggregation), O (OLAP); RETURN a DataType constant or "-"
 * (type of the arguments). Arguments: {@code name:CAT} typed expression (CAT N number, T text, D datetime,
 * I interval, DI datetime or interval, TN text or number, A any; a leading ^ on the name passes its type to the
 * result), {@code WORD} keyword, {@code {A|B}} choice of keywords, {@code @name:mask} dimension, {@code name:COND}
 * condition, {@code name:ID} data type identifier. Suffixes: ? optional, * optional and repeated, + repeated.
 */
public final class FunctionDescriptorCatalog
{
  /**
   * These are the same strings as the CATEGORY words in SPECS, which parseSpec copies into each
   * descriptor.
   */
  public static final String NUMERIC_CATEGORY = "NUMERIC";
  public static final String CHARACTER_CATEGORY = "CHARACTER";
  public static final String DATETIME_CATEGORY = "DATETIME";
  public static final String CONVERSION_CATEGORY = "CONVERSION";
  public static final String GENERAL_CATEGORY = "GENERAL";
  public static final String AGGREGATION_CATEGORY = "AGGREGATION";
  public static final String OLAP_CATEGORY = "OLAP";
  public static final String HIERARCHY_CATEGORY = "HIERARCHY";

  /**
   * Maps each function name to its descriptors in SPECS order. add replaces the array for a name
   * instead of growing it in place.
   */
  private static final Map<String, FunctionDescriptor[]> DESCRIPTOR_MAP = new HashMap<String, FunctionDescriptor[]>();

  /**
   * Shared argument texts appended to entries. HIER_MEMBER is added to the argument part of the
   * HIER_ functions; RANK_CLAUSE, LAG_CLAUSE and WINDOW_CLAUSE follow a second bar as the
   * hierarchy clause.
   */
  private static final String HIER_MEMBER = "HIERARCHY? @hierarchy:8 MEMBER? member:A?";
  /**
   * The RANK-family entries use it after an empty argument part ("| |"), so they take only this
   * hierarchy clause.
   */
  private static final String RANK_CLAUSE =
    "HIERARCHY @hierarchy:8 ORDER BY order:A+ {ASC|DESC}? NULLS? {FIRST|LAST}? WITHIN? {LEVEL|PARENT|ANCESTOR}? AT? LEVEL? @level:1?";
  private static final String LAG_CLAUSE =
    "HIERARCHY @hierarchy:8 OFFSET offset:N WITHIN? {LEVEL|PARENT|ANCESTOR}? ACROSS? ANCESTOR? AT? LEVEL? @level:1? POSITION? FROM? {BEGINNING|END}?";
  private static final String WINDOW_CLAUSE =
    "HIERARCHY @hierarchy:8 BETWEEN? {UNBOUNDED|CURRENT}? start:N? {PRECEDING|FOLLOWING|MEMBER}? AND? {UNBOUNDED|CURRENT}? end:N? {PRECEDING|FOLLOWING|MEMBER}? WITHIN? {LEVEL|PARENT|ANCESTOR}?";

  /**
   * Order matters. Entries with the same name are tried in this order, and the first one whose
   * type is in the mask becomes the candidate whose usage is reported when no entry accepts the
   * arguments. Bars inside braces, as in {ASC|DESC}, are keyword choices, not part separators.
   */
  private static final String[] SPECS = {
    // numeric
    "R ABS NUMBER NUMERIC | n:N", "R ACOS NUMBER NUMERIC | n:N", "R ASIN NUMBER NUMERIC | n:N",
    "R ATAN NUMBER NUMERIC | n:N", "R ATAN2 NUMBER NUMERIC | n1:N n2:N", "R BITAND NUMBER NUMERIC | n1:N n2:N",
    "R BIN_TO_NUM NUMBER NUMERIC | n:N+", "R CEIL NUMBER NUMERIC | n:N", "R COS NUMBER NUMERIC | n:N",
    "R COSH NUMBER NUMERIC | n:N", "R EXP NUMBER NUMERIC | n:N", "R FLOOR NUMBER NUMERIC | n:N",
    "R LN NUMBER NUMERIC | n:N", "R LOG NUMBER NUMERIC | base:N n:N", "R MOD NUMBER NUMERIC | n1:N n2:N",
    "R NANVL - NUMERIC | ^n1:N n2:N", "R POWER NUMBER NUMERIC | n1:N n2:N",
    "R REMAINDER NUMBER NUMERIC | n1:N n2:N", "R ROUND - NUMERIC | ^value:A places:TN?",
    "R SIGN NUMBER NUMERIC | n:N", "R SIN NUMBER NUMERIC | n:N", "R SINH NUMBER NUMERIC | n:N",
    "R SQRT NUMBER NUMERIC | n:N", "R TAN NUMBER NUMERIC | n:N", "R TANH NUMBER NUMERIC | n:N",
    "R TRUNC - NUMERIC | ^value:A places:TN?", "R WIDTH_BUCKET NUMBER NUMERIC | e:A min:A max:A buckets:N",
    // character
    "R ASCII NUMBER CHARACTER | s:T", "R ASCIISTR VARCHAR2 CHARACTER | s:T", "R CHR VARCHAR2 CHARACTER | n:N",
    "R COMPOSE VARCHAR2 CHARACTER | s:T", "R CONCAT - CHARACTER | ^s1:T s2:T", "R DECOMPOSE VARCHAR2 CHARACTER | s:T",
    "R INITCAP - CHARACTER | ^s:T", "R INSTR NUMBER CHARACTER | s:T sub:T pos:N? occ:N?",
    "R INSTR2 NUMBER CHARACTER | s:T sub:T pos:N? occ:N?", "R INSTR4 NUMBER CHARACTER | s:T sub:T pos:N? occ:N?",
    "R INSTRB NUMBER CHARACTER | s:T sub:T pos:N? occ:N?", "R INSTRC NUMBER CHARACTER | s:T sub:T pos:N? occ:N?",
    "R LENGTH NUMBER CHARACTER | s:T", "R LENGTH2 NUMBER CHARACTER | s:T", "R LENGTH4 NUMBER CHARACTER | s:T",
    "R LENGTHB NUMBER CHARACTER | s:T", "R LENGTHC NUMBER CHARACTER | s:T", "R LOWER - CHARACTER | ^s:T",
    "R LPAD - CHARACTER | ^s:T n:N pad:T?", "R LTRIM - CHARACTER | ^s:T set:T?",
    "R NLS_INITCAP - CHARACTER | ^s:T nls:T?", "R NLS_LOWER - CHARACTER | ^s:T nls:T?",
    "R NLS_UPPER - CHARACTER | ^s:T nls:T?", "R NLSSORT RAW CHARACTER | s:T nls:T?",
    "R REGEXP_COUNT NUMBER CHARACTER | s:T pattern:T pos:N? match:T?",
    "R REGEXP_INSTR NUMBER CHARACTER | s:T pattern:T pos:N? occ:N? opt:N? match:T? sub:N?",
    "R REGEXP_REPLACE - CHARACTER | ^s:T pattern:T repl:T? pos:N? occ:N? match:T?",
    "R REGEXP_SUBSTR - CHARACTER | ^s:T pattern:T pos:N? occ:N? match:T? sub:N?",
    "R REPLACE - CHARACTER | ^s:T search:T repl:T?", "R RPAD - CHARACTER | ^s:T n:N pad:T?",
    "R RTRIM - CHARACTER | ^s:T set:T?", "R SOUNDEX VARCHAR2 CHARACTER | s:T",
    "R SUBSTR - CHARACTER | ^s:T pos:N len:N?", "R SUBSTR2 - CHARACTER | ^s:T pos:N len:N?",
    "R SUBSTR4 - CHARACTER | ^s:T pos:N len:N?", "R SUBSTRB - CHARACTER | ^s:T pos:N len:N?",
    "R SUBSTRC - CHARACTER | ^s:T pos:N len:N?", "R TRANSLATE - CHARACTER | ^s:T from:T to:T",
    "R TRIM - CHARACTER | {LEADING|TRAILING|BOTH}? set:T? FROM? ^s:T", "R UNISTR VARCHAR2 CHARACTER | s:T",
    "R UPPER - CHARACTER | ^s:T", "R NLS_CHARSET_ID NUMBER CHARACTER | s:T",
    "R NLS_CHARSET_NAME VARCHAR2 CHARACTER | n:N", "R NLS_CHARSET_DECL_LEN NUMBER CHARACTER | len:N id:N",
    "R NLS_COLLATION_ID NUMBER CHARACTER | s:T", "R NLS_COLLATION_NAME VARCHAR2 CHARACTER | n:N flag:T?",
    "R COLLATION VARCHAR2 CHARACTER | s:T",
    // datetime
    "R ADD_MONTHS DATE DATETIME | d:D n:N", "R LAST_DAY DATE DATETIME | d:D",
    "R MONTHS_BETWEEN NUMBER DATETIME | d1:D d2:D", "R NEW_TIME DATE DATETIME | d:D z1:T z2:T",
    "R NEXT_DAY DATE DATETIME | d:D day:T", "R FROM_TZ TIMESTAMP_WITH_TIME_ZONE DATETIME | t:D zone:T",
    "R NUMTODSINTERVAL DS_INTERVAL DATETIME | n:N unit:T", "R NUMTOYMINTERVAL YM_INTERVAL DATETIME | n:N unit:T",
    "R SYS_EXTRACT_UTC TIMESTAMP DATETIME | t:D", "R TZ_OFFSET VARCHAR2 DATETIME | zone:T",
    "R EXTRACT NUMBER DATETIME | {YEAR|MONTH|DAY|HOUR|MINUTE|SECOND|TIMEZONE_HOUR|TIMEZONE_MINUTE|TIMEZONE_REGION|TIMEZONE_ABBR} FROM d:DI",
    "R SCN_TO_TIMESTAMP TIMESTAMP DATETIME | n:N", "R TIMESTAMP_TO_SCN NUMBER DATETIME | t:D",
    "P CURRENT_DATE DATE DATETIME |", "P CURRENT_TIMESTAMP TIMESTAMP_WITH_TIME_ZONE DATETIME |",
    "P DBTIMEZONE VARCHAR2 DATETIME |", "P LOCALTIMESTAMP TIMESTAMP DATETIME |",
    "P SESSIONTIMEZONE VARCHAR2 DATETIME |", "P SYSDATE DATE DATETIME |",
    "P SYSTIMESTAMP TIMESTAMP_WITH_TIME_ZONE DATETIME |",
    // conversion
    "R CHARTOROWID ROWID CONVERSION | s:T", "R CONVERT - CONVERSION | ^s:T dest:T src:T?",
    "R HEXTORAW RAW CONVERSION | s:T", "R RAWTOHEX VARCHAR2 CONVERSION | r:A", "R RAWTONHEX NVARCHAR2 CONVERSION | r:A",
    "R ROWIDTOCHAR VARCHAR2 CONVERSION | r:A", "R ROWIDTONCHAR NVARCHAR2 CONVERSION | r:A",
    "R TO_BINARY_DOUBLE BINARY_DOUBLE CONVERSION | e:TN fmt:T? nls:T?",
    "R TO_BINARY_FLOAT BINARY_FLOAT CONVERSION | e:TN fmt:T? nls:T?", "R TO_CHAR VARCHAR2 CONVERSION | e:A fmt:T? nls:T?",
    "R TO_CLOB CLOB CONVERSION | e:T", "R TO_DATE DATE CONVERSION | s:TN fmt:T? nls:T?",
    "R TO_DSINTERVAL DS_INTERVAL CONVERSION | s:T", "R TO_LOB LOB CONVERSION | e:A",
    "R TO_MULTI_BYTE - CONVERSION | ^s:T", "R TO_NCHAR NVARCHAR2 CONVERSION | e:A fmt:T? nls:T?",
    "R TO_NCLOB NCLOB CONVERSION | e:T", "R TO_NUMBER NUMBER CONVERSION | e:TN fmt:T? nls:T?",
    "R TO_SINGLE_BYTE - CONVERSION | ^s:T", "R TO_TIMESTAMP TIMESTAMP CONVERSION | s:T fmt:T? nls:T?",
    "R TO_TIMESTAMP_TZ TIMESTAMP_WITH_TIME_ZONE CONVERSION | s:T fmt:T? nls:T?",
    "R TO_YMINTERVAL YM_INTERVAL CONVERSION | s:T",
    // general
    "R COALESCE - GENERAL | ^e:A+", "R DECODE - GENERAL | e:A search:A ^result:A more:A*",
    "R DUMP VARCHAR2 GENERAL | e:A fmt:N? start:N? len:N?", "R GREATEST - GENERAL | ^e:A+", "R LEAST - GENERAL | ^e:A+",
    "R NULLIF - GENERAL | ^e1:A e2:A", "R NVL - GENERAL | ^e1:A e2:A", "R NVL2 - GENERAL | e1:A ^e2:A e3:A",
    "R ORA_HASH NUMBER GENERAL | e:A max:N? seed:N?", "R SYS_CONTEXT VARCHAR2 GENERAL | ns:T param:T len:N?",
    "R SYS_GUID RAW GENERAL |", "R USERENV VARCHAR2 GENERAL | param:T", "R VSIZE NUMBER GENERAL | e:A",
    "P UID NUMBER GENERAL |", "P USER VARCHAR2 GENERAL |",
    "C LNNVL - GENERAL | c:COND",
    // aggregation (solve specifications and AGGREGATE BY)
    "G SUM - AGGREGATION |", "G AVG - AGGREGATION |", "G MIN - AGGREGATION |", "G MAX - AGGREGATION |",
    "G COUNT NUMBER AGGREGATION |", "G STDDEV - AGGREGATION |", "G STDDEV_POP - AGGREGATION |",
    "G STDDEV_SAMP - AGGREGATION |", "G VARIANCE - AGGREGATION |", "G VAR_POP - AGGREGATION |",
    "G VAR_SAMP - AGGREGATION |", "G FIRST - AGGREGATION |", "G LAST - AGGREGATION |",
    // OLAP
    "O LAG - OLAP | ^e:A | " + LAG_CLAUSE, "O LEAD - OLAP | ^e:A | " + LAG_CLAUSE,
    "O LAG_DIFF - OLAP | ^e:A | " + LAG_CLAUSE, "O LEAD_DIFF - OLAP | ^e:A | " + LAG_CLAUSE,
    "O LAG_DIFF_PERCENT NUMBER OLAP | e:A | " + LAG_CLAUSE, "O LEAD_DIFF_PERCENT NUMBER OLAP | e:A | " + LAG_CLAUSE,
    "O RANK NUMBER OLAP | | " + RANK_CLAUSE, "O DENSE_RANK NUMBER OLAP | | " + RANK_CLAUSE,
    "O AVERAGE_RANK NUMBER OLAP | | " + RANK_CLAUSE, "O ROW_NUMBER NUMBER OLAP | | " + RANK_CLAUSE,
    "O SHARE_OF NUMBER OLAP | e:N HIERARCHY @hierarchy:8 {PARENT|LEVEL|MEMBER} target:A?",
    "O SUM - OLAP | ^e:A | " + WINDOW_CLAUSE, "O AVG - OLAP | ^e:A | " + WINDOW_CLAUSE,
    "O MIN - OLAP | ^e:A | " + WINDOW_CLAUSE, "O MAX - OLAP | ^e:A | " + WINDOW_CLAUSE,
    "O COUNT NUMBER OLAP | e:A | " + WINDOW_CLAUSE, "O STDDEV - OLAP | ^e:A | " + WINDOW_CLAUSE,
    "O VARIANCE - OLAP | ^e:A | " + WINDOW_CLAUSE,
    "O HIER_ANCESTOR - HIERARCHY | " + HIER_MEMBER + " AT? {LEVEL|DEPTH}? level:A?",
    "O HIER_PARENT - HIERARCHY | " + HIER_MEMBER, "O HIER_CHILD_COUNT NUMBER HIERARCHY | " + HIER_MEMBER,
    "O HIER_DEPTH NUMBER HIERARCHY | " + HIER_MEMBER, "O HIER_LEVEL VARCHAR2 HIERARCHY | " + HIER_MEMBER,
    "O HIER_MEMBER_NAME VARCHAR2 HIERARCHY | " + HIER_MEMBER, "O HIER_MEMBER_UNIQUE_NAME VARCHAR2 HIERARCHY | " + HIER_MEMBER,
    "O HIER_PARENT_LEVEL VARCHAR2 HIERARCHY | " + HIER_MEMBER,
    "O HIER_PARENT_UNIQUE_NAME VARCHAR2 HIERARCHY | " + HIER_MEMBER, "O HIER_CAPTION VARCHAR2 HIERARCHY | " + HIER_MEMBER,
    "O HIER_DESCRIPTION VARCHAR2 HIERARCHY | " + HIER_MEMBER, "O HIER_HAS_CHILDREN NUMBER HIERARCHY | " + HIER_MEMBER,
    "O HIER_ORDER NUMBER HIERARCHY | " + HIER_MEMBER, "O HIER_LAG - HIERARCHY | " + HIER_MEMBER + " OFFSET offset:N",
    "O HIER_LEAD - HIERARCHY | " + HIER_MEMBER + " OFFSET offset:N",
  };

  static
  {
    // Runs once, when the class is initialized. An unknown DataType name or a non-numeric number
    // after an @ argument throws here, and the class then fails to initialize.
    for (String spec : SPECS)
      add(parseSpec(spec));
  }

  private FunctionDescriptorCatalog()
  {
  }

  /** Returns the descriptors of all built-in functions with this name, or null if there is none. */
  public static FunctionDescriptor[] getFunctionDescriptors(String functionName)
  {
    // Upper-casing makes the lookup case-insensitive; a null name throws a NullPointerException.
    // The copy stops callers from changing the shared array held in the map.
    FunctionDescriptor[] descriptors = DESCRIPTOR_MAP.get(functionName.toUpperCase());
    return (null == descriptors) ? null : descriptors.clone();
  }

  /** Returns the FunctionDescriptor types (OR-ed) of the functions with this name, 0 if it is not built in. */
  public static int getFunctionTypes(String functionName)
  {
    int types = 0;
    FunctionDescriptor[] descriptors = DESCRIPTOR_MAP.get(functionName.toUpperCase());
    // For example, SUM has an aggregation entry and an OLAP entry with a window clause, so its
    // result combines AGGREGATION_FUNCTION and OLAP_HIER_FUNCTION. A name that is not in the map
    // gives 0.
    if (null != descriptors)
      for (FunctionDescriptor descriptor : descriptors)
        types |= descriptor.getFunctionType();
    return types;
  }

  /**
   * Finds the descriptor of a function of one of the types in typeMask that accepts the arguments and fills
   * resolvedArguments (and resolvedHierarchyArguments) with the validated arguments.
   * Throws SyntaxException(unknownFunctionMessageID) for an unknown function and shows the usage when no
   * descriptor accepts the arguments.
   */
  public static FunctionDescriptor getValidFunctionDescriptor(String functionName,
                                                              FunctionArgument[] arguments,
                                                              FunctionArgument[] resolvedArguments,
                                                              FunctionArgument[] hierarchyArguments,
                                                              FunctionArgument[] resolvedHierarchyArguments,
                                                              int typeMask,
                                                              String unknownFunctionMessageID,
                                                              ValidationContext context)
  {
    FunctionDescriptor[] descriptors = DESCRIPTOR_MAP.get(functionName.toUpperCase());
    FunctionDescriptor candidate = null;
    if (null != descriptors)
    {
      // Null argument arrays are treated as empty, so descriptors without arguments can still
      // match. The hierarchy arrays are passed on as they are, including null.
      FunctionArgument[] args = (null == arguments) ? new FunctionArgument[0] : arguments;
      FunctionArgument[] resolved = (null == resolvedArguments) ? new FunctionArgument[0] : resolvedArguments;
      for (FunctionDescriptor descriptor : descriptors)
      {
        // Skips descriptors whose type is not in the mask. With a mask of only ROW_FUNCTION, for
        // example, both SUM entries are skipped and SUM counts as unknown.
        if (0 == (descriptor.getFunctionType() & typeMask))
          continue;
        // Remembers the first descriptor of a wanted type; its usage message is the one reported
        // when no descriptor accepts the arguments.
        if (null == candidate)
          candidate = descriptor;
        // validate may change the context's current data type while it tries a descriptor. The
        // type is saved here and restored after a failed attempt, so each descriptor starts from
        // the same state.
        DataType dataType = context.getCurrentDataType();
        if (descriptor.validate(args, resolved, hierarchyArguments, resolvedHierarchyArguments, context))
          return descriptor;
        context.setCurrentDataType(dataType);
      }
    }
    // With no descriptor of a wanted type, the name is reported as unknown for this use, even if
    // it exists with another type.
    if (null == candidate)
      throw new SyntaxException(unknownFunctionMessageID, functionName);
    // When descriptors of the wanted type exist but none accepts the arguments, the first one's
    // usage is raised. The return below is reached only if throwUsageException returns normally.
    candidate.throwUsageException();
    return null;
  }

  /* ================ building the catalog from SPECS ================ */

  private static void add(FunctionDescriptor descriptor)
  {
    // Appends to a copy of the existing array, so each name keeps its descriptors in SPECS order.
    // SUM, for instance, gets the aggregation entry at index 0 and the OLAP entry at index 1.
    FunctionDescriptor[] old = DESCRIPTOR_MAP.get(descriptor.getFunctionName());
    FunctionDescriptor[] descriptors;
    if (null == old)
      descriptors = new FunctionDescriptor[] { descriptor };
    else
    {
      descriptors = new FunctionDescriptor[old.length + 1];
      System.arraycopy(old, 0, descriptors, 0, old.length);
      descriptors[old.length] = descriptor;
    }
    DESCRIPTOR_MAP.put(descriptor.getFunctionName(), descriptors);
  }

  private static FunctionDescriptor parseSpec(String spec)
  {
    // Splits on a bar only when it is not followed by a "}" before the next "{", so the bars
    // inside {ASC|DESC} stay in their token. The -1 limit keeps trailing empty parts: "P SYSDATE
    // DATE DATETIME |" yields two parts, the second empty, and parts[1] exists.
    String[] parts = spec.split("\\|(?![^{]*\\})", -1);
    // The head has four words: kind, name, return type and category. For example, "R LOG NUMBER
    // NUMERIC" gives kind R, name LOG, type NUMBER and category NUMERIC.
    String[] head = parts[0].trim().split("\\s+");
    String kind = head[0];
    String name = head[1];
    // A "-" return type is kept as null. Any other word is read by reflection, so ABS gets
    // DataType.NUMBER while ROUND gets null.
    DataType returnType = "-".equals(head[2]) ? null : dataType(head[2]);
    String category = head[3];
    FunctionDescriptorArgument[] arguments = parseArguments(parts[1]);
    // Only entries with a second bar get hierarchy arguments, and their presence decides between
    // OLAP_FUNCTION and OLAP_HIER_FUNCTION below. RANK's " " middle part parses to an empty
    // argument array.
    FunctionDescriptorArgument[] hierarchyArguments = (parts.length > 2) ? parseArguments(parts[2]) : null;
    int type;
    switch (kind)
    {
      case "R": case "P": type = FunctionDescriptor.ROW_FUNCTION; break;
      case "C": type = FunctionDescriptor.CONDITION_FUNCTION; break;
      case "G": type = FunctionDescriptor.AGGREGATION_FUNCTION; break;
      // Any other kind, which is O in SPECS, becomes OLAP_HIER_FUNCTION when a hierarchy clause
      // was parsed (LAG, RANK, the windowed SUM). Otherwise it is OLAP_FUNCTION, as for SHARE_OF
      // and the HIER_ functions, whose only bar precedes HIER_MEMBER.
      default: type = (null == hierarchyArguments) ? FunctionDescriptor.OLAP_FUNCTION : FunctionDescriptor.OLAP_HIER_FUNCTION;
    }
    // P entries first take the ROW_FUNCTION branch and are then given PSEUDO_COLUMN_FUNCTION here,
    // so CURRENT_DATE, for example, is not a row function.
    if ("P".equals(kind))
      type = FunctionDescriptor.PSEUDO_COLUMN_FUNCTION;
    // isAWFunction is true for G and O entries only. The argument after it is true for P entries
    // only.
    boolean isAWFunction = "O".equals(kind) || "G".equals(kind);
    return new FunctionDescriptor(name, type, returnType, category, isAWFunction, "P".equals(kind), arguments, hierarchyArguments);
  }

  private static FunctionDescriptorArgument[] parseArguments(String text)
  {
    List<FunctionDescriptorArgument> arguments = new ArrayList<FunctionDescriptorArgument>();
    // The trimmed text is split on whitespace. An empty or blank part yields a single empty token,
    // which is skipped, giving no arguments.
    for (String token : text.trim().split("\\s+"))
    {
      if (token.isEmpty())
        continue;
      boolean optional = false;
      boolean repeated = false;
      char last = token.charAt(token.length() - 1);
      // Maps the suffix to flags: ? is optional only, * is optional and repeated, + is repeated
      // only. "order:A+" thus becomes a required, repeated argument named order, and a token with
      // no suffix is required and single.
      if ('?' == last || '*' == last || '+' == last)
      {
        optional = ('+' != last);
        repeated = ('?' != last);
        token = token.substring(0, token.length() - 1);
      }
      // There are three token shapes: a {..} choice, a bare keyword with no colon (such as
      // OFFSET), which takes only the optional flag, and name:TYPE.
      if (token.startsWith("{"))
      {
        // Strips the braces and splits on the bars. Each word becomes a non-optional keyword
        // looked up in KeywordCatalog.KEYWORD_MAP, and the suffix flags apply to the whole choice,
        // so "{ASC|DESC}?" is one optional choice.
        String[] words = token.substring(1, token.length() - 1).split("\\|");
        FunctionDescriptorArgument[] choices = new FunctionDescriptorArgument[words.length];
        for (int i = 0; i < words.length; i++)
          choices[i] = new FunctionDescriptorKeywordArgument(KeywordCatalog.KEYWORD_MAP.get(words[i]), null, false);
        arguments.add(new FunctionDescriptorChoiceArgument(choices, optional, repeated));
      }
      else if (token.indexOf(':') < 0)
        arguments.add(new FunctionDescriptorKeywordArgument(KeywordCatalog.KEYWORD_MAP.get(token), null, optional));
      else
      {
        // Splits at the first colon: "n1:N" gives the name n1 and the type N. An @ name passes its
        // type, parsed as an integer, to the dimension argument without the @.
        String argName = token.substring(0, token.indexOf(':'));
        String argType = token.substring(token.indexOf(':') + 1);
        if (argName.startsWith("@"))
          arguments.add(new FunctionDescriptorDimensionArgument(argName.substring(1), Integer.parseInt(argType), optional, repeated));
        else if ("COND".equals(argType))
          arguments.add(new FunctionDescriptorConditionArgument(argName, optional, repeated));
        else if ("ID".equals(argType))
          arguments.add(new FunctionDescriptorIdentifierArgument(argName, optional, repeated, 0));
        else
        {
          // A leading ^ selects LOSSLESS_TYPE and is dropped from the name, so "^s:T" becomes a
          // text argument named s. All other names get NO_EFFECT.
          boolean lossless = argName.startsWith("^");
          arguments.add(new FunctionDescriptorTypedExpressionArgument(lossless ? argName.substring(1) : argName,
                                                                      category(argType),
                                                                      lossless ? FunctionDescriptorTypedExpressionArgument.LOSSLESS_TYPE
                                                                               : FunctionDescriptorTypedExpressionArgument.NO_EFFECT,
                                                                      optional, repeated));
        }
      }
    }
    return arguments.toArray(new FunctionDescriptorArgument[arguments.size()]);
  }

  private static DataType dataType(String constantName)
  {
    try
    {
      // Reads the public static DataType field with that name, so "VARCHAR2" yields
      // DataType.VARCHAR2. A missing field is rethrown as an IllegalArgumentException that carries
      // the name.
      return (DataType) DataType.class.getField(constantName).get(null);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(constantName, e);
    }
  }

  private static int category(String code)
  {
    switch (code)
    {
      // N, T, D, I, DI and TN map to their DataType categories.
      case "N": return DataType.NUMBER_CATEGORY;
      case "T": return DataType.TEXT_CATEGORY;
      case "D": return DataType.DATETIME_CATEGORY;
      case "I": return DataType.INTERVAL_CATEGORY;
      case "DI": return DataType.DATETIME_OR_INTERVAL_CATEGORY;
      case "TN": return DataType.TEXT_OR_NUMBER_CATEGORY;
      // Any other code, including A, means any category.
      default: return DataType.ANY_CATEGORY;
    }
  }
}
