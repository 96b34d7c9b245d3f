// Stand-in for SQL Developer's DDL token context: the current object and token of a template expansion, and its output.
package oracle.javatools.db.ddl;

import oracle.javatools.db.DBObjectProvider;

public class TokenContext {
  private final BundleDDLGenerator<?> generator;
  private final BundleDDLGenerator.Scope scope;
  private final String token;
  private final StringBuilder out;

  TokenContext(BundleDDLGenerator<?> generator, BundleDDLGenerator.Scope scope, String token, StringBuilder out) {
    this.generator = generator;
    this.scope = scope;
    this.token = token;
    this.out = out;
  }

  /** The object the template is currently expanded for (a loop element inside a loop). */
  public Object getObject() { return scope.object; }

  public String getToken() { return token; }

  public DBObjectProvider getProvider() { return generator.getProvider(); }

  /** The named property (a/b for a path) of the current object, or a template variable. */
  public Object getPropertyValue(String name) {
    return generator.resolve(scope, name);
  }

  /** Appends a value as DDL text (objects as their external names, lists comma-separated). */
  public void append(Object value) {
    out.append(generator.render(value, null));
  }
}
