package oracle.hcs.templates.stringexpr;

public class ASTInstr extends ExprNode
{
  public ASTInstr(int id)
  {
    super(id);
  }

  public ASTInstr(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    Object oHaystack = getValue(0);
    Object oNeedle = getValue(1);

    // 1-based position of the needle, 0 when it is not found
    if ( oHaystack != null )
    {
      // instr('foobar','bar') gives "4". indexOf's -1 for no match becomes 0. A null needle
      // throws.
      return String.valueOf(oHaystack.toString().indexOf(oNeedle.toString()) + 1);
    }
    else
    {
      return "0";
    }
  }
}
