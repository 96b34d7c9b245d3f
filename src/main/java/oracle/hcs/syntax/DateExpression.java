/*
 * Holds a DATE or TIMESTAMP literal as text and prints it as the type name, a space, then the
 * quoted text. For DATE only, the constructor parses the text strictly as yyyy-MM-dd.
 */
package oracle.hcs.syntax;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A literal DATE or TIMESTAMP expression. DATE values are checked against
 * the yyyy-MM-dd format.
 */
public class DateExpression extends LiteralExpression
{

  private static SimpleDateFormat DATE_FORMAT=
    new SimpleDateFormat("yyyy-MM-dd");
  private String m_Value = null;
  
  void toSyntax(SyntaxPrintingContext context)
  {
    context.append(getDataType().getName() + " ");
    context.appendQuotedString(m_Value);
  }

  public DateExpression(String value, DataType datatype)
  {
    validateValue(value);
    m_Value = value;
    // Any other type, null included, throws, so after construction the literal is DATE or
    // TIMESTAMP.
    if (datatype == DataType.DATE || datatype == DataType.TIMESTAMP)
    {
      setDataType(datatype);
    }
    else
    {
      throw new SyntaxException("DateOrTimestampExpected");
    }
    Object unused = null;
    if (getDataType() == DataType.DATE)
    {
      // A fresh non-lenient parser leaves the shared format untouched and rejects out-of-range
      // fields such as month 13.
      SimpleDateFormat parser = new SimpleDateFormat(DATE_FORMAT.toPattern());
      parser.setLenient(false);
      try
      {
        parser.parse(value);
      }
      catch(ParseException e)
      {
         throw new SyntaxException("BadDateFormat",value);
      }
    }
    
  }

  public Object visit(SyntaxObjectVisitor visitor, Object param)
  {
    return visitor.visitDateExpression(this, param);
  }
  
  public String getValue()
  {
    return m_Value;
  }

}
