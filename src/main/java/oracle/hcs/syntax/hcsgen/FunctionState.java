/*
 * Emits a FunctionDescriptor constant for each function element. initialize swaps the generator's
 * buffer for a private one, writes the category, the AW flag, the pseudo-column flag and the
 * opening of the argument array, and records the function name; nested argument states then write
 * into that private buffer. exit closes the array, fills the hierarchy-clause slot, restores the
 * outer buffer and wraps the collected argument text in one declaration per recorded name,
 * registering each name with the generator. The type code given at construction decides the
 * function type name and whether the AW flag comes from an attribute.
 */
package oracle.hcs.syntax.hcsgen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class FunctionState extends ArgumentOwnerState
{
  /**
   * Type codes passed to the constructor. getFunctionType turns each into the name of a
   * FunctionDescriptor constant.
   */
  public static final int SQL_ROW = 0;
  public static final int OLAP = 1;
  public static final int QUERY = 2;
  public static final int CONDITION = 3;
  public static final int AGGREGATION = 4;
  public static final int ALLOCATION = 5;
  public static final int FORECAST = 6;
  public static final int SQL_PSEUDO_COLUMN = 7;
  public static final int AGG_EXP = 8;

  private int m_Type = -1;
  
  boolean m_IsPseudoColumn = false;
  boolean m_HasHierarchyClause = false;
  /**
   * A flat list of triples (name, return type, field). exit reads it three entries at a time, so
   * every addition must supply all three. Each triple produces its own declaration sharing the
   * same argument text.
   */
  List m_FunctionNames = new ArrayList();
  /**
   * Holds the buffer that was current before initialize; exit restores it.
   */
  StringBuffer m_OuterBuffer = null;
  
  FunctionState(int type)
  {
    m_Type = type;
  }
  
  int getType()
  {
    return m_Type;
  }
  
  boolean isPseudoColumn()
  {
    return m_IsPseudoColumn;
  }
  
  boolean hasHierarchyClause()
  {
    return m_HasHierarchyClause;
  }
  
  void addFunctionName(String functionName, String type, String functionField)
  {
    m_FunctionNames.add(functionName);
    m_FunctionNames.add(type);
    m_FunctionNames.add(functionField);
    getGenerator().addFunction(functionName, functionField);
  }

  /**
   * Only OLAP functions accept HIERARCHY_CLAUSE. Setting the flag here is how exit and
   * getFunctionType learn that the clause was present. All other children go to the inherited
   * transition.
   */
  GeneratorState transition(String localName, Attributes atts) 
    throws SAXException
  {
    if((OLAP == getType()) && 
("HIERARCHY_CLAUSE".equalsIgnoreCase(localName)))
    {
      m_HasHierarchyClause = true;
      return getGenerator().HIERARCHY_CLAUSE;
    }
    else if ("ADDITIONAL_FUNCTION".equalsIgnoreCase(localName))
    {
      return getGenerator().ADDITIONAL_FUNCTION;
    }
    else
      return super.transition(localName, atts);
  }
  
  void initialize(Attributes atts) throws SAXException 
  {
    super.initialize(atts);
    // Function names are upper-cased. When VARIABLE is absent, the Java field name defaults to the
    // upper-cased function name.
    String functionName = getAttributeValue("NAME", atts, false).toUpperCase();
    String functionField = getAttributeValue("VARIABLE", atts, false);
    if (null == functionField)
      functionField = functionName;    
    String returnType = getAttributeValue("TYPE", atts, false);
    boolean isAWFunction = getBoolean("IsAWFunction", atts);
    // This instance is shared across every function element of its type, so names and flags left
    // over from the previous function must be cleared here.
    m_FunctionNames.clear();
    addFunctionName(functionName, returnType, functionField);
    m_IsPseudoColumn = getBoolean("IsPseudoColumn", atts);
    m_HasHierarchyClause = false;
    // Argument code is collected in a private buffer because exit must copy it into every
    // declaration, and the declarations go in the outer buffer.
    m_OuterBuffer = getGenerator().getCurrentBuffer();
    getGenerator().setCurrentBuffer(new StringBuffer());
    // The text is indented two levels so it lines up with where exit places it inside the
    // FunctionDescriptor( call.
    incrementIndent();
    incrementIndent();
    // The enclosing element must be a category. Its category text becomes the first buffered
    // argument.
    appendLine(((CategoryState)getParent()).getCategory());
    append(",");
    printIsAWFunction(isAWFunction);
    
    if (m_IsPseudoColumn)
      appendLine("true,");
    else
      appendLine("false,");
    
    append(" /* is pseudo column */");
    appendLine("new FunctionDescriptorArgument[]");
    appendLine("{");
    incrementIndent();
  }
  
  /**
   * For example, a row function with NAME ABS, no VARIABLE and TYPE NUMBER yields public final
   * static FunctionDescriptor ABS = new FunctionDescriptor("ABS", FunctionDescriptor.ROW_FUNCTION,
   * DataType.NUMBER, followed by the buffered text and a closing parenthesis.
   */
  void exit() throws SAXException
  {
    decrementIndent();
    appendLine("}");
    
    // With no hierarchy clause, null becomes the last argument. With one, HierarchyClauseState has
    // already closed the first array and opened a second, which the brace above closes.
    if(!hasHierarchyClause())
    {
      append(",");
      newLineAndIndent();
      append("null /* hierarchy clause */");
    }
    
    decrementIndent();
    decrementIndent();
    
    StringBuffer buffer = getGenerator().getCurrentBuffer();
    getGenerator().setCurrentBuffer(m_OuterBuffer);
    
    // The whole argument buffer is repeated for each recorded name, so each one gets a full
    // descriptor.
    Iterator iter = m_FunctionNames.iterator();
    
    while(iter.hasNext())
    {
      String functionName = (String)iter.next();
      String returnType = (String)iter.next();
      String functionField = (String)iter.next();

      appendLine("/**");
      appendLine(" * A static constant <CODE>FunctionDescriptor</CODE> representing the function <CODE>");
      append(functionName);
      append("</CODE>.");
      appendLine(" */");

      appendLine("public final static FunctionDescriptor ");
      append(functionField);
      append(" = ");
      incrementIndent();
      appendLine("new FunctionDescriptor(");
      incrementIndent();
      appendLine("\"");
      append(functionName);
      append("\",");
      appendLine("FunctionDescriptor.");      
      append(getFunctionType());
      append(", ");
      
      // A missing TYPE attribute is written as null rather than as a DataType constant.
      if (null != returnType)
      {
        appendLine("DataType.");
        append(returnType);
      }
      else
      {
        appendLine("null /*DataType*/");
      }

      append(", ");    
      append(buffer.toString());
      append(");");
      decrementIndent();
      decrementIndent();
      newLine();
      // The function name is passed as the id list, so it is split on whitespace there.
      getGenerator().addFunctionType(functionName, getFunctionType());
    }       
  }
  
   // Method to append "true,"/"false," to output based on whether the function
   // is an AW function or not
  private void printIsAWFunction(boolean isAWFunction)
  {
    // Row, condition, pseudo-column and aggregation-expression functions take the flag from the
    // IsAWFunction attribute. The other five types always write true. Any other code writes no
    // value, only the trailing comment.
    switch(getType())
    {
    case SQL_ROW :
    case CONDITION: 
    case SQL_PSEUDO_COLUMN:
    case AGG_EXP:
      if(isAWFunction)
        appendLine("true,");
      else
        appendLine("false,");
      break;    
    case OLAP:
    case QUERY:
    case AGGREGATION:
    case ALLOCATION:
    case FORECAST:
      appendLine("true,");
    }
    append(" /* is aw function */");
  }
  
  /**
   * Row functions choose a name by the pseudo-column flag, and OLAP functions by the
   * hierarchy-clause flag, so this is only meaningful after initialize and transition have set
   * those flags. A type with no case here throws RuntimeException.
   */
  String getFunctionType()
  {
    switch(getType())
    {
    case SQL_ROW :
      if(isPseudoColumn())
      {
        return "PSEUDO_COLUMN_FUNCTION";
      }
      else
      {
        return "ROW_FUNCTION";
      }
      
    case OLAP:
      if(hasHierarchyClause())
      {
        return "OLAP_HIER_FUNCTION";
      }
      else
      {
        return "OLAP_FUNCTION";        
      }
        
    case AGGREGATION:
      return "AGGREGATION_FUNCTION";

    case AGG_EXP:
      return "AGGREGATION_EXPRESSION_FUNCTION";

    case QUERY:
      return "QUERY_FUNCTION";
      
    case CONDITION:
      return "CONDITION_FUNCTION";
      
    case ALLOCATION:
      return "ALLOCATION_FUNCTION";

    case FORECAST:
      return "FORECAST_FUNCTION";
      
    default:
      throw new RuntimeException();
    }
  }  
}
