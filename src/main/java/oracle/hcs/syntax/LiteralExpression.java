package oracle.hcs.syntax;

/**
 * Base class for expressions that represent a single literal value.
 */
public abstract class LiteralExpression extends TypedExpression {

}
