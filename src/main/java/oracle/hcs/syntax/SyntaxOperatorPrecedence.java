package oracle.hcs.syntax;

/**
 * This class represents the precedence of the current syntax object.
 *
 */
public final class SyntaxOperatorPrecedence
{
  private int m_Precedence;

  private int getPrecedence() {return m_Precedence;}
  
  // Determines whether operands of the same precedence can be regrouped
  // without changing the result, e.g. (a + b) + c equals a + (b + c).
  // Subtraction and division are not associative.
  private boolean m_IsAssociativeOper;

  /**
   * Operators are treated as associative unless stated otherwise. Only a non-associative parent
   * forces parentheses around an equal-level operand.
   */
  SyntaxOperatorPrecedence(int precedence)
  {
    m_Precedence = precedence;
    m_IsAssociativeOper = true;
    m_CurrOperandCount = 0;
  }

  SyntaxOperatorPrecedence(int precedence, boolean bAssociativeOper)
  {
    m_Precedence = precedence;
    m_IsAssociativeOper = bAssociativeOper;
    m_CurrOperandCount = 0;
  }

  /**
   * The operand count is never copied; a copy always starts at zero.
   */
  SyntaxOperatorPrecedence(SyntaxOperatorPrecedence op)
  {
    m_CurrOperandCount = 0;
    copy(op);
  }

  boolean eq(SyntaxOperatorPrecedence op)
  {
    return getPrecedence() == op.getPrecedence();
  }

  boolean lt(SyntaxOperatorPrecedence op)
  {
    return getPrecedence() < op.getPrecedence();
  }

  /**
   * This is strictly greater, derived from eq and lt.
   */
  boolean gt(SyntaxOperatorPrecedence op)
  {
    return !eq(op) && !lt(op);
  }

  /**
   * This leaves the operand count untouched.
   */
  SyntaxOperatorPrecedence copy(SyntaxOperatorPrecedence op)
  {
    m_Precedence = op.m_Precedence;
    m_IsAssociativeOper = op.m_IsAssociativeOper;
    return this;
  }

  boolean isAssociative() {return m_IsAssociativeOper;}

  boolean isUnchangedPrecedence()
      {return SyntaxPrintingContext.UNCHANGED_PRECEDENCE == getPrecedence();}

  // Number of operands already printed under this precedence; used to decide
  // whether an operand of a non-associative operator needs parentheses.
  private int m_CurrOperandCount;
  int getCurrentOperandCount()    {return m_CurrOperandCount;}
  void incrementOperands()        {++m_CurrOperandCount;}

  /**
   * Level 0, associative. print compares against it, so only operator levels above 0 can ever be
   * parenthesized.
   */
  static SyntaxOperatorPrecedence getDefaultPrecedence()
  {
    return new SyntaxOperatorPrecedence(SyntaxPrintingContext.DEFAULT_PRECEDENCE);
  }
}
