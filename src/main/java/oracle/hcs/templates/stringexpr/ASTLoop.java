/*
 * Maps the second operand over each element of the list from the first operand and returns the
 * non-null results as a List. For each element it installs a ParamValue through the static
 * StringExprParser.setParamValue, so identifiers inside the second operand resolve against that
 * element. It restores the saved ParamValue once the loop ends, so calls nest: the inner loop in
 * concat(loop(loop({measures}, ...), ...), ',') runs first and its output list feeds the outer
 * loop.
 */
package oracle.hcs.templates.stringexpr;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ASTLoop extends ExprNode
{
  public ASTLoop(int id)
  {
    super(id);
  }

  public ASTLoop(StringExprParser p, int id)
  {
    super(p, id);
  }

  public Object getValue()
  {
    List<Object> result = new ArrayList<Object>();

    // Saved so the caller's identifier resolution is restored after the loop, including for nested
    // loops that replace it again.
    ParamValue curParamVal = StringExprParser.getParamValue();

    Object o1 = getValue(0);
    // A null list returns null before the static ParamValue has been changed, so nothing needs
    // restoring.
    if ( o1 == null ) return null;

    // For each item of this list, set up the context passed in 
    // to loop and invoke the code for each member of the list.
    Iterator iter = iterator(o1);
    // Holds the previous element, so on the first element prev$ resolves to null.
    Object prevVal = null;

    while ( iter.hasNext() )
    {
      final Object element = iter.next();
      Object o2 = null;
      final Object elementValue = element;
      final Object prevValue = prevVal;
      
      // A ParamEval element resolves identifiers through paramEval.getValue, passing either the
      // current element or the previous one.
      if ( element instanceof ParamEval )
      {
        final ParamEval paramEval = (ParamEval)element;

        ParamValue newParamVal = new ParamValue()
        {
          public Object getValue(String identifier)
            throws IllegalAccessException,
                   InvocationTargetException,
                   SQLException,
                   IOException
          {
            // prev$ yields the raw previous element, matched without regard to case.
            if ( identifier.equalsIgnoreCase("prev$") )
            {
              return prevValue;
            }
            else if ( identifier.toLowerCase().startsWith("prev$_") )
            {
              // Drops the six-character prev$_ prefix, so prev$_name looks up name against the
              // previous element.
              String prevKey =
                identifier.substring(6, identifier.length());
              return paramEval.getValue(prevKey, prevValue);
            }
            else
            {
              return paramEval.getValue(identifier, elementValue);
            }
          }
        };

        StringExprParser.setParamValue(newParamVal);
        o2 = getValue(1);
      }
      else if ( element instanceof ParamValue )
      {
        ParamValue newParamVal = (ParamValue)element;
        StringExprParser.setParamValue(newParamVal);
        o2 = getValue(1);
      }
      else
      {
        final Object finalElement = element;
        // For a plain element such as a string, every identifier, {this$} included, resolves to
        // the element itself.
        ParamValue newParamVal = new ParamValue()
        {
          public Object getValue(String identifier)
          {
            return finalElement; // Ignore identifier because it is not a
                                 // ParamEval
          }
        };

        StringExprParser.setParamValue(newParamVal);
        o2 = getValue(1);
      }

      // Null results are dropped, so the result list can be shorter than the input. In the tests,
      // a decode without a default keeps only SALES and FLAG out of three measures.
      if ( o2 != null )
      {
        result.add(o2);
      }
      // prevVal tracks the raw element, not the computed result, and advances even when the result
      // was dropped.
      prevVal = element;
    }

    // Restore paramValue
    StringExprParser.setParamValue(curParamVal);
    
    return result;
  }
}
