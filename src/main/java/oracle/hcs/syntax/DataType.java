package oracle.hcs.syntax;

import java.util.HashMap;
import java.util.Map;

/**
 * A DataType for an expression. It is a refinement on the database types,
 * where there is not a one-to-one match. This is needed in order to choose
 * the appropriate operator or function.
 */
public final class DataType
{
  /** Lookup of registered data types by name. */
  private static final Map DATATYPE_MAP = new HashMap();

  /** A category for text literals (CHAR or VARCHAR2). */
  public static final int TEXT_LITERAL_CATEGORY      = 1 << 0;

  /** A category for numerical literals (NUMBER). */
  public static final int NUMBER_CATEGORY            = 1 << 1;

  /** A category for intervals. */
  public static final int INTERVAL_CATEGORY            = 1 << 2;

  /** A category for timestamps. */
  public static final int TIMESTAMP_CATEGORY            = 1 << 3;

  /** A category for dates. */
  public static final int DATE_CATEGORY            = 1 << 4;

  /** A category for objects. */
  public static final int OBJECT_CATEGORY            = 1 << 5;


  /** A category for CLOBs. */
  public static final int CLOB_CATEGORY            = 1 << 6;

  /** A category for LOBs. */
  public static final int LOB_CATEGORY            = 1 << 7;

  /** A category for raw. */
  public static final int RAW_CATEGORY            = 1 << 8;

  /** A category for long. */
  public static final int LONG_CATEGORY            = 1 << 9;

  /** A category for ROWID. */
  public static final int ROWID_CATEGORY           = 1 << 10;

  /** A category for XMLFormat (which is neither text nor objects per se). */
  public static final int XML_FORMAT_CATEGORY     = 1 << 11;
  /** A category for XMLType. */
  public static final int XML_TYPE_CATEGORY     = 1 << 12;

  /** The maximum category value. */
  private static final int MAX_CATEGORY = XML_TYPE_CATEGORY;

  /** A category that means "any type is acceptable". */
  public static final int ANY_CATEGORY =2 * MAX_CATEGORY - 1;

  // Categories made of combined categories.

  /** A category for data types that are castable to numbers. */
  public static final int CASTABLE_TO_NUMBER_CATEGORY =
      TEXT_LITERAL_CATEGORY | NUMBER_CATEGORY;

  /** A category for datetime expressions. */
  public static final int DATETIME_CATEGORY =
    TIMESTAMP_CATEGORY | DATE_CATEGORY;

  /** A category for datetime expressions and intervals. */
  public static final int DATETIME_OR_INTERVAL_CATEGORY =
    DATETIME_CATEGORY | INTERVAL_CATEGORY;

  /** A category for text. */
  public static final int TEXT_CATEGORY =
    TEXT_LITERAL_CATEGORY | CLOB_CATEGORY;

  /** Category supporting almost all simple types. */
  public static final int LITERAL_CATEGORY =
    TEXT_LITERAL_CATEGORY | NUMBER_CATEGORY | DATETIME_OR_INTERVAL_CATEGORY;
  
  /** A category for text and numbers, that is for types castable to numbers. */
  public static final int TEXT_OR_NUMBER_CATEGORY =TEXT_LITERAL_CATEGORY | NUMBER_CATEGORY;

  // Types with promotion
  /**
   * NULL_TYPE is the one we assign to literal NULLs and other untyped
   * elements. It matches every category.
   */
  public static final DataType NULL_TYPE =
  new DataType("NULL",  ANY_CATEGORY,0);

  /**
   * Precedence orders types within a category for getLosslessType, which keeps the higher value.
   * NUMBER at 0 gives way to every other numeric type.
   */
  public static final DataType NUMBER =
  new DataType("NUMBER", NUMBER_CATEGORY, 0);

  public static final DataType BINARY_FLOAT =
    new DataType("BINARY_FLOAT", NUMBER_CATEGORY, 1);

  public static final DataType BINARY_DOUBLE =
    new DataType("BINARY_DOUBLE", NUMBER_CATEGORY, 2);

  public static final DataType FLOAT =
    new DataType("FLOAT", NUMBER_CATEGORY, 3);

  public static final DataType INTEGER =
    new DataType("INTEGER", NUMBER_CATEGORY, 4);

  public static final DataType DECIMAL =
    new DataType("DECIMAL", NUMBER_CATEGORY, 5);

  /**
   * The text types are numbered 0 to 3. CLOB and NCLOB continue at 4 and 5, so
   * getLosslessType(VARCHAR2, CLOB) returns CLOB even though CLOB is in its own category.
   */
  public static final DataType CHAR  =
    new DataType("CHAR",TEXT_LITERAL_CATEGORY, 0);
  public static final DataType NCHAR  =
    new DataType("NCHAR",TEXT_LITERAL_CATEGORY, 1);

  public static final DataType VARCHAR2 =
  new DataType("VARCHAR2", TEXT_LITERAL_CATEGORY, 2);

  public static final DataType NVARCHAR2 =
    new DataType("NVARCHAR2", TEXT_LITERAL_CATEGORY, 3);


  public static final DataType CLOB  =
    new DataType("CLOB",CLOB_CATEGORY, 4);
    
  public static final DataType NCLOB  =
    new DataType("NCLOB",CLOB_CATEGORY, 5);
    

  public static final DataType DATE =
    new DataType("DATE", DATE_CATEGORY, 0);

  public static final DataType TIMESTAMP =
  new DataType("TIMESTAMP", TIMESTAMP_CATEGORY, 1);

  public static final DataType TIMESTAMP_WITH_LOCAL_TIME_ZONE =
  new DataType("TIMESTAMP WITH LOCAL TIME ZONE", TIMESTAMP_CATEGORY, 2);

  public static final DataType TIMESTAMP_WITH_TIME_ZONE =
  new DataType("TIMESTAMP WITH TIME ZONE", TIMESTAMP_CATEGORY, 3);

  public static final DataType YM_INTERVAL =
  new DataType("INTERVAL YEAR TO MONTH", INTERVAL_CATEGORY, 0);

  /**
   * Both interval types have precedence 0, so getLosslessType between them returns the receiver.
   */
  public static final DataType DS_INTERVAL =
  new DataType("INTERVAL DAY TO SECOND", INTERVAL_CATEGORY, 0);


  // Type without any category
  public static final DataType MLSLABEL =
    new DataType("MLSLABEL", 0, 0);


  // Types without promotion
  public static final DataType RAW  =
    new DataType("RAW", RAW_CATEGORY, 0);
  /**
   * LONG_RAW shares RAW_CATEGORY and precedence 0 with RAW. Neither is preferred over the other,
   * and the receiver wins a tie.
   */
  public static final DataType LONG_RAW =
    new DataType("LONG RAW", RAW_CATEGORY, 0);
  public static final DataType LONG =
    new DataType("LONG", LONG_CATEGORY, 0);
  public static final DataType ROWID =
    new DataType("ROWID", ROWID_CATEGORY, 0);
  public static final DataType LOB  =
    new DataType("LOB",LOB_CATEGORY, 0);
  public static final DataType BLOB  =
    new DataType("BLOB",LOB_CATEGORY, 0);

  // One entry per category bit, in bit order. Each entry is the mask of
  // categories whose types may be cast to that category.
  private static final int[] IS_CASTABLE =
  {
    /*to TEXT_LITERAL     */   NUMBER_CATEGORY | TIMESTAMP_CATEGORY | DATE_CATEGORY,
    /*to NUMBER           */   TEXT_LITERAL_CATEGORY,
    /*to INTERVAL         */   0,
    /*to TIMESTAMP        */   0,
    /*to DATE             */   TEXT_LITERAL_CATEGORY | TIMESTAMP_CATEGORY,
    /*to OBJECT           */   0,
    /*to CLOB             */   0,
    /*to LOB              */   0,
    /*to RAW              */   TEXT_LITERAL_CATEGORY,
    /*to LONG             */   0,
    /*to ROWID            */   TEXT_LITERAL_CATEGORY,
    /*to XMLFormat        */   0,
    /*to XMLType          */   0
  };
  
  // XML types.
  public static final DataType XMLTYPE =
    new DataType("XMLType", XML_TYPE_CATEGORY, 0);
  public static final DataType XMLFORMAT =
    new DataType("XMLFormat",  XML_FORMAT_CATEGORY, 0);
    
  /**
   * These must be declared after the constants they list. Otherwise static initialization stores
   * nulls in the array.
   */
  public static final DataType[] LITERAL_DATA_TYPES=
    new DataType[]
    {
      NUMBER,FLOAT,INTEGER,DECIMAL,
      VARCHAR2, NVARCHAR2,CHAR, NCHAR,
      DATE, TIMESTAMP,TIMESTAMP_WITH_LOCAL_TIME_ZONE,
      TIMESTAMP_WITH_TIME_ZONE,YM_INTERVAL,DS_INTERVAL
    };

  // Fields
  private String m_Name = null;
  /**
   * A bitmask indicating what this datatype matches. See the XXX_CATEGORY
   * constants.
   */
  private int m_Mask = 0;

  /**
   * Precedence indicates how "wide" the numeric (or datetime) element
   * is. For instance, a FLOAT is a wider datatype than an INTEGER, whereas
   * a TIMESTAMP is a wider datatype than a DATE.
   */
  private int m_Precedence = 0;


  /** A reference to an SQLDataType object corresponding to this DataType. */
  private SQLDataType m_SQLDataType = null;
  
  


  // Methods
  /**
   * A constructor, private because we can only have a predefined set of
   * type objects in this class.
   *
   * @param name the name of this datatype
   * @param mask a bitmask for this datatype. See the XXX_CATEGORY constants
   * @param precedence the precedence for this datatype, used for promotion
   *
   */
  private DataType(String name, int mask, int precedence)
  {
    // Name, mask and precedence are assigned before "this" goes into the map and into SQLDataType.
    // DATATYPE_MAP must be declared above every constant, or this constructor hits a null map
    // during class initialization. Names are map keys, so a later type with an existing name
    // replaces the earlier entry.
    this.m_Name = name;
    this.m_Mask = mask;
    this.m_Precedence = precedence;

    // OBJECT category types are not registered in the lookup map.
    if (mask != OBJECT_CATEGORY)
      DATATYPE_MAP.put(name, this);
    // One SQLDataType per type, created once, so toSQLDataType always returns the same instance.
    m_SQLDataType = new SQLDataType(this);
  }

  /**
   * Returns the category this attribute belongs in.
   *
   * @return an integer indicating what categories this datatype
   * belongs in.
   */
  private int getMask()
  {
    return m_Mask;
  }

  /**
   * Returns the datatype precedence.
   *
   * @return an integer indicating the datatype precedence
   */
  private int getPrecedence()
  {
    return m_Precedence;
  }

  /**
   * Validates that this type is matching the argument category. If it
   * does, it returns. If it doesn't, it throws an exception
   * interpreting the category argument.
   *
   * This method is used once we know the category a datatype is
   * expected to belong.
   *
   * @param category the category against which this data type is
   * checked.
   */
   void validateType(int category)
  {
    // Categories without a case here, such as DATETIME_OR_INTERVAL_CATEGORY, leave categoryName
    // null in the exception. The case labels must be distinct values. TEXT_OR_NUMBER_CATEGORY
    // equals CASTABLE_TO_NUMBER_CATEGORY (both 3), so it cannot get its own case.
    if (matchesCategory(category))
    {
      return;
    }
    else
    {
      String categoryName = null;
      switch (category)
      {
      case NUMBER_CATEGORY:
        categoryName = "NUMBER";
        break;

      case DATETIME_CATEGORY:
        categoryName = "DATETIME";
        break;

      case OBJECT_CATEGORY:
        categoryName = "OBJECT";
        break;

      case LITERAL_CATEGORY:
        categoryName = "LITERAL";
        break;

      case TEXT_CATEGORY:
        categoryName = "CHAR";
        break;
        
      case CASTABLE_TO_NUMBER_CATEGORY:
        categoryName = "NUMBER";
        break;
      }

      throw new SyntaxException("DatatypeMismatch",
                                                  categoryName,getName());
    }


  }

  /**
   * The types must be the same, otherwise an exception is thrown.
   *
   * @param type the type against which this type is checked
   */
   void validateType(DataType type)
  {
    // Identity is enough because every DataType is one of the predefined constants.
    if (this == type)
    {
      return;
    }
    else
    {
      throw new SyntaxException("DatatypeMismatch",
                                                  type.getName(),getName());
    }

  }

  /**
   * Returns whichever of this datatype and the constant's datatype has the
   * higher precedence.
   *
   * @param constant a constant
   *
   * @return this or the constant, depending on which has the
   * higher precedence
   */
   DataType getLosslessType(DataType constant)
  {
    // Precedence is compared without looking at category. A DATE column (0) against a TIMESTAMP
    // constant (1) yields TIMESTAMP.
    int thisPrecedence = getPrecedence();
    int constantPrecedence = constant.getPrecedence();

    // If there's ties we pick "this" DataType (the column's).
    if (thisPrecedence >= constantPrecedence)
      return this;
    return constant;
  }

  /**
   * Returns the first of the given categories that this datatype matches.
   *
   * @param categories an array of categories we are looking for
   *
   * @param defaultMask a default mask, used for the case where the type is
   * null. In that case, we can't really return anything, since as long as
   * we can fit the null we have no restriction, so we just return the
   * default for all purposes
   *
   * @return the first category matching this data type. If there is no
   * match, we return the default mask.
   */
  int getCategory(int[] categories, int defaultMask)
  {
    // NULL_TYPE has every category bit set and would match the first entry, so the caller's
    // default is returned instead.
    if (this == NULL_TYPE)
      return defaultMask;

    // Order matters: the first matching entry wins, even if a later one also matches.
    for (int index=0; index < categories.length; index++)
    {
      if (matchesCategory(categories[index]))
        return categories[index];
    }
    return defaultMask;
  }




  /**
   * Returns the name of this DataType, the name of a DataType cannot
   * be changed
   *
   * @return the name of this DataType
   */
  public final String getName()
  {
    return m_Name;
  }

  /**
   * Returns whether this type matches the specified categories (stored
   * in the mask).
   *
   * @param mask the mask containing the categories that we check
   *
   * @return a boolean set to true if this DataType belongs in the
   * categories defined in the argument mask
   */
  public boolean matchesCategory(int mask)
  {
    return matchesCategory(mask, false);
  }

  /**
   * Returns whether this type matches the specified categories (stored
   * in the mask).
   *
   * @param mask the mask containing the categories that we check
   * @param allowCasts true if we allow all compatible casts
   *
   * @return a boolean true if mask is an exact match, or if this type is
   * castable to one of the categories in mask
   */
  public boolean matchesCategory(int mask, boolean allowCasts)
  {
    // first see if the category is all or exact match
    if ((mask & getMask()) > 0)
      return true;

    // Without casts, only a shared category bit counts. A mask of 0 never matches, and NULL_TYPE
    // matches any nonzero mask.
    if (!allowCasts)
      return false;

    // otherwise see if each individual flag of the mask is matched.
    // flagIdx = 1 means this is the first flag that we look at. The
    // first flag is basically 1, the second flag is 2, the third flag
    // is 4, and so on.
    int flagIdx = 1;
    
    // Loop over each of the flags. Only loop on 13 though.
    for (int flag = 1; flag <= XML_TYPE_CATEGORY; flag *= 2)
    {
      // In the bitmask, if the flag is set at this index, we now check
      // whether type is castable to that flag value.
      if ((mask & flag) != 0)
      {
        // Since we start flag at 1, flag index really begins one index
        // before the number we need. So the first category we look at,
        // that's index zero in IS_CASTABLE.
        if ((IS_CASTABLE[flagIdx-1] & getMask()) > 0)
          return true;
      }

      // Incremented for every flag, set or not, so flagIdx-1 stays aligned with the 13 IS_CASTABLE
      // entries. Example: DATE checked against TEXT_LITERAL_CATEGORY hits flag 1 and
      // IS_CASTABLE[0], which contains DATE_CATEGORY, so it returns true.
      flagIdx++;
    }

    return false;
  }

  /**
   * Returns the DataType with the specified uppercase name
   *
   * @param s the name of the datatype
   *
   * @return the DataType object corresponding to name s
   */
  public static final DataType getDataType(String s)
  {
    // Exact, case-sensitive match on the registered name, including spaces, for example "TIMESTAMP
    // WITH TIME ZONE". Unknown names give null.
    return (DataType)DATATYPE_MAP.get(s);
  }

  /**
   * Returns the SQLDataType corresponding to this DataType (always the same).
   *
   * @return the SQLDataType object corresponding to this type
   */
  public final SQLDataType toSQLDataType()
  {
    return m_SQLDataType;
  }

}
