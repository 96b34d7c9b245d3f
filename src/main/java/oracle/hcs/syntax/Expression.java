/*
 * Base type for expressions that can be function arguments, with a helper that prints an argument
 * list in parentheses.
 */
package oracle.hcs.syntax;

/**
 * An expression is a composite of references to database objects,
 * literals, and operators or functions that create new expressions.
 */
public abstract class Expression extends DataObject implements FunctionArgument
{
  Expression()
  {
  }
  
  static void printExpressions(FunctionArgument[] args,
                                      SyntaxPrintingContext context,
                                      boolean printWhitespace)
  {
    context.append("(");
    boolean wasKeyword = false;
    for (int i = 0; i < args.length; i++)
    {
      boolean isKeyword = (args[i] instanceof KeywordArgument);
      if (0 != i)
      {
        if (printWhitespace)
        {
          context.append(", ");
        }
        else
        {
          // Without forced commas, a keyword argument is joined by a single space on either side,
          // so a, KW, b prints as (a KW b) while a, b prints as (a, b).
          if (wasKeyword | isKeyword)
            context.append(" ");
          else
            context.append(", ");            
        }
      }
      wasKeyword = isKeyword;

      // Each argument must also be a SyntaxObject, or the cast fails.
      context.print((SyntaxObject)args[i]);
    }
    context.append(")");
  }  


  static void printExpressions(FunctionArgument[] args,
                                      SyntaxPrintingContext context)
  {
    printExpressions(args, context, false);
  }

}
