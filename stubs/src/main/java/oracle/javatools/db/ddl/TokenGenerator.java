// Stand-in for SQL Developer's DDL token generator: writes a template token's text and evaluates it in conditions.
package oracle.javatools.db.ddl;

public abstract class TokenGenerator {
  /** Appends the text of the context's token to the context. */
  public abstract void generateToken(TokenContext context);

  /** Value of the token when used as a template condition; by default the property of the same name. */
  public Object evaluateToken(TokenContext context) {
    return context.getPropertyValue(context.getToken());
  }
}
