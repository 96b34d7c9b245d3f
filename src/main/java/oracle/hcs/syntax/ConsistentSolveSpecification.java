/*
 * Holds the commands printed after "AGGREGATE BY". The array constructor keeps the caller's array
 * as given. The list constructor copies the list into a new array and leaves the field null when
 * the list is null. getCommands returns the stored field, which may therefore be null, while
 * printing treats null as empty.
 */
package oracle.hcs.syntax;

import java.util.List;

public class ConsistentSolveSpecification
  extends SyntaxObject
{
  private ConsistentSolveCommand[] m_Commands;

  public ConsistentSolveSpecification(ConsistentSolveCommand[] aggregateCommands)
  {
    m_Commands = aggregateCommands;
  }

  public ConsistentSolveSpecification(List<ConsistentSolveCommand> aggregateCommands)
  {
    if (aggregateCommands != null)
    {
      m_Commands = ((ConsistentSolveCommand[]) aggregateCommands.toArray(new ConsistentSolveCommand[aggregateCommands.size()]));
    }
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitConsistentSolveSpecification(this, arg);
  }

  public ConsistentSolveCommand[] getCommands()
  {
    return m_Commands;
  }

  private ConsistentSolveCommand[] getCommandsInternal()
  {
    return m_Commands == null ? new ConsistentSolveCommand[0] : m_Commands;
  }

  void toSyntax(SyntaxPrintingContext ctx)
  {
    ctx.append("AGGREGATE BY ");
    boolean isFirstValue = true;
    boolean isValid = true;
    for (int i = 0; i < getCommandsInternal().length; i++)
    {
      // Each command is cast to SimpleCommand and printed only if it is valid for the context's
      // XML version; the others are skipped with no separator.
      isValid = ((SimpleCommand) getCommandsInternal()[i]).isCommandValidForXMLVersion(this, ctx);
      if (isValid)
      {
        ctx.print((SyntaxObject) getCommandsInternal()[i]);
        isValid = true;
      }
    }
    // The indent goes up after the commands are printed and is not restored here.
    ctx.incrementIndent();
  }
}
