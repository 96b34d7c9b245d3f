/*
 * Base for boolean conditions, with helpers that build trees; a.and(b) gives a two-argument AND
 * condition, and not() wraps this in a NotCondition.
 */
package oracle.hcs.syntax;

public abstract class Condition
  extends Expression
{
  public final Condition and(Condition rhs)
  {
    return new BinaryOperatorCondition(this, "AND", rhs);
  }

  public final Condition or(Condition rhs)
  {
    return new BinaryOperatorCondition(this, "OR", rhs);
  }

  public final Condition not()
  {
    return new NotCondition(this);
  }

  public boolean isCompositeObject()
  {
    return true;
  }
}
