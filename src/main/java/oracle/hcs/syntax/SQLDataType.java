package oracle.hcs.syntax;

/**
 * SQL Data Type Information
 */
public final class SQLDataType extends SyntaxObject
{

    void toSyntax(SyntaxPrintingContext context)
    {

    }

    /**
     * Construct new SQL Data Type object with SQL text and DataType
     */
    public SQLDataType(String SQLText, DataType datatype)
    {
        // This constructor does no validation, and the text is kept exactly as given.
        super();

        m_SQLText = SQLText;
        m_DataType = datatype;
    } // END Constructor

    /**
     * Construct new SQL Data Type object with single parameters SQL type
     *
     * @param SQLText The SQL datatype, returned to the client
     */
    public SQLDataType(String SQLText)
    {
        // Validated before toUpperCase, which would fail on null.
        validateValue(SQLText);

        /** The SQL text is stored upper case. */
        m_SQLText = SQLText.toUpperCase();

        // The data type comes from parsing the uppercased text. For example, new
        // SQLDataType("varchar2") stores "VARCHAR2" and looks up "VARCHAR2". An unknown name makes
        // the constructor throw.
        SQLDataType foundSQLDataType = getSQLDataType(m_SQLText);
        m_DataType = foundSQLDataType.getDataType();

    } // END Constructor

    /**
     * Construct new SQL Data Type object with a single parameter DataType
     *
     * @param datatype The DataType used within the system.
     */
    public SQLDataType(DataType datatype)
    {
        // The SQL text is the DataType's own name, not uppercased.
        this( datatype.getName(), datatype );
    } // END Constructor

    /**
     * Parses the text "DATATYPE " + localName; for example, "NUMBER" is parsed as "DATATYPE
     * NUMBER". Any parse exception and any null result both become UnknownDataType carrying the
     * requested name, and the parse exception's cause is not kept.
     */
    public static SQLDataType getSQLDataType(String localName)
    {
        /** Returns a new SQLDataType object for the datatype name requested,
         *  parsed from "DATATYPE " + name. */

        // Parse the datatype
        SQLDataType newSQLDataType = null;
        try
        {
            newSQLDataType = (SQLDataType) fromSyntax ("DATATYPE " + localName, null);
        }
        catch (Exception e)
        {
            throw new SyntaxException("UnknownDataType", localName);
        }
        if (null==newSQLDataType)
        {
            throw new SyntaxException("UnknownDataType", localName);
        }
        return newSQLDataType;
    }  // END static getSQLDataType()

    /**
     * Name matching is exact and case-sensitive, so "text" is not converted. Names not listed are
     * passed through unchanged to the lookup. For example, "BOOLEAN" becomes "NUMBER(1)", and
     * "INTEGER" becomes "DECIMAL".
     */
    public static SQLDataType convertDMLDataType(String dmlName)
    {
        /**
         * Creates a new SQLDataType object for the
         * datatype name requested and converts it to the type it
         * most closely applies to.
         *
         * (i.e)
         *  // If the input type is text..    convert to varchar2
         *  SQLDataType myType = SQLDataType.convertDMLDataType("TEXT");
         *
         * myType.getSQLText() returns "VARCHAR2"
         */

        String dataTypeName ="";

        if (0 == dmlName.compareTo("NTEXT"))
        {
            dataTypeName = "NVARCHAR2(100)";
        }
        else if (0 == dmlName.compareTo("TEXT"))
        {
            dataTypeName = "VARCHAR2";
        }
        else if (0 == dmlName.compareTo("DATETIME"))
        {
            dataTypeName = "DATE";
        }
        else if (0 == dmlName.compareTo("SHORTDECIMAL"))
        {
            dataTypeName = "BINARY_FLOAT";
        }
        else if (0 == dmlName.compareTo("DECIMAL"))
        {
            dataTypeName = "BINARY_DOUBLE";
        }
        else if (0 == dmlName.compareTo("TIMESTAMP_TZ"))
        {
            dataTypeName = "TIMESTAMP WITH TIME ZONE";
        }
        else if (0 == dmlName.compareTo("TIMESTAMP_LTZ"))
        {
            dataTypeName = "TIMESTAMP WITH LOCAL TIME ZONE";
        }
        else if (0 == dmlName.compareTo("YMINTERVAL"))
        {
            dataTypeName = "INTERVAL YEAR TO MONTH";
        }
        else if (0 == dmlName.compareTo("DSINTERVAL"))
        {
            dataTypeName = "INTERVAL DAY TO SECOND";
        }
        else if (0 == dmlName.compareTo("INTEGER"))
        {
            dataTypeName = "DECIMAL";
        }
        else if (0 == dmlName.compareTo("BOOLEAN"))
        {
            dataTypeName = "NUMBER(1)";
        }
        else if (0 == dmlName.compareTo("SHORTINTEGER")      ||
                 0 == dmlName.compareTo("LONGINTEGER")       ||
                 0 == dmlName.compareTo("SHORTDECIMAL"))
        {
            dataTypeName = "NUMBER";
        }
        else
        {
            dataTypeName = dmlName;

        } // end if

        // Look up the converted datatype.
        return getSQLDataType(dataTypeName);

    } // END static convertDMLDataType()

    public Object visit(SyntaxObjectVisitor visitor, Object data)
    {
        return visitor.visitSQLDataType(this, data);
    }

    /** Returns the DataType represented by this SQLDataType object. */
    public DataType getDataType()
    {
        return m_DataType;
    }

    /** Returns the SQL text for the DataType represented by this SQLDataType object.
     *  @see #SQLDataType(java.lang.String)
     *  @see #SQLDataType(DataType)
     */
    public String getSQLText()
    {
        return m_SQLText;
    }

    // Begin Private Data
    private String m_SQLText;
    private DataType m_DataType;
}
