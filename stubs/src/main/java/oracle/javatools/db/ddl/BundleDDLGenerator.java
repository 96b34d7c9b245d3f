// Stand-in for SQL Developer's template-based DDL generator: expands per-type templates read from properties files.
package oracle.javatools.db.ddl;

/*
 * TEMPLATE SYNTAX
 *
 * The properties files given to the constructor hold one template per object type and operation:
 *     <TYPE KEY>.<operation> = template text
 * <TYPE KEY> is getDDLType(type).toString() when getDDLType gives a type, else the type with ' ' → '_'
 * (ATTRIBUTE_DIMENSION, HIERARCHY, ANALYTIC_VIEW). Operations, chosen from the difference:
 *     create   the object is new; also used for a changed object when there is no "update" template
 *     update   (optional) the object exists and changed
 *     rename   (optional) the object's name changed; emitted before update/create
 *     drop     the object was removed
 * A template gives one statement (no trailing ';'). Text is copied as it is, except:
 *
 *   #token#            a token. If a TokenGenerator is registered under the token, it writes the text; else the
 *                      value of the current object's property (bean getter, else property-map entry), else a variable.
 *                      a/b walks properties; "this" is the current object; ".." the enclosing loop's object.
 *                      Values: a DBObject gives its external name, arrays/lists give "v1, v2", null gives nothing.
 *   #token:ext#        external name(s) of a String value (comma-separated names are split and rejoined ", ")
 *   #token:lit#        SQL string literal: 'text' with ' doubled
 *   {?cond text}       text only if cond is true; {!cond text} only if false.
 *                      cond is a token (true when non-null, not "", not FALSE, not an empty array/list; a registered
 *                      generator decides through evaluateToken) or token=VALUE (string compare, ignoring case).
 *   {*list|sep|text}   text once per element of the list-valued token, with the element as current object;
 *                      sep (may be empty) is written between elements.
 *   \# \{ \} \\        literal characters (write them as \\# etc. inside a .properties file)
 * Sections nest. Variables: replace (boolean: CREATE may replace), original, updated (the compared objects).
 * Lines left blank by omitted sections are removed; the statement is trimmed.
 */

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.Difference;

public class BundleDDLGenerator<T> implements DDLGenerator {
  private final DBObjectProvider provider;
  private final Class<?> databaseClass;
  private final Properties templates = new Properties();
  private final Map<String, TokenGenerator> generators = new HashMap<>();
  private final Map<String, List<Node>> parsed = new HashMap<>();

  public BundleDDLGenerator(DBObjectProvider provider, String[] bundles) {
    this(null, provider, bundles);
  }

  public BundleDDLGenerator(Class<?> databaseClass, DBObjectProvider provider, String[] bundles) {
    this.databaseClass = databaseClass;
    this.provider = provider;
    if (bundles != null) for (String b : bundles) load(b);
  }

  private void load(String path) {
    try (InputStream in = getClass().getResourceAsStream(path)) {
      if (in == null) {
        DBLog.getLogger(this).log(Level.WARNING, "DDL templates not found: " + path);
        return;
      }
      templates.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
    } catch (IOException e) {
      DBLog.getLogger(this).log(Level.WARNING, "Cannot read DDL templates " + path, e);
    }
  }

  public DBObjectProvider getProvider() { return provider; }

  public Class<?> getDatabaseClass() { return databaseClass; }

  public void registerTokenGenerator(String token, TokenGenerator generator) {
    generators.put(token, generator);
  }

  /** The DDL type of an object type; its toString() is the template key prefix. */
  protected T getDDLType(String typeName) {
    return null;
  }

  protected String getTemplateKey(String type, String operation) {
    T t = getDDLType(type);
    return (t != null ? t.toString() : type.replace(' ', '_')) + "." + operation;
  }

  public boolean hasTemplate(String type, String operation) {
    return templates.getProperty(getTemplateKey(type, operation)) != null;
  }

  // ------------------------------------------------------------------ generation

  public DDL getUpdateDDL(DDLOptions options, Difference difference) throws UnsupportedDDLException {
    DDL ddl = new DDL();
    if (difference != null) collect(options == null ? new DDLOptions() : options, difference, ddl);
    return ddl;
  }

  private void collect(DDLOptions options, Difference d, DDL ddl) {
    Object o = d.getOriginalObject(), u = d.getUpdatedObject();
    if (o instanceof DBObject || u instanceof DBObject) {
      generate(options, (DBObject)o, (DBObject)u, d, ddl);
    } else {
      for (Difference c : d.getChildren()) collect(options, c, ddl);
    }
  }

  private void generate(DDLOptions options, DBObject o, DBObject u, Difference d, DDL ddl) {
    Map<String, Object> vars = new HashMap<>();
    vars.put("original", o);
    vars.put("updated", u);
    vars.put("replace", options.isReplace());
    if (o == null) {
      ddl.addStatement(expand(u.getType(), "create", u, vars));
    } else if (u == null) {
      ddl.addStatement(expand(o.getType(), "drop", o, vars));
    } else if (!d.isSame()) {
      if (!Objects.equals(o.getName(), u.getName()) && hasTemplate(u.getType(), "rename"))
        ddl.addStatement(expand(u.getType(), "rename", u, vars));
      vars.put("replace", Boolean.TRUE);
      ddl.addStatement(expand(u.getType(), hasTemplate(u.getType(), "update") ? "update" : "create", u, vars));
    }
  }

  /** Expands the template of the type and operation for the object. */
  public String expand(String type, String operation, Object object, Map<String, Object> variables) {
    String key = getTemplateKey(type, operation);
    String text = templates.getProperty(key);
    if (text == null) throw new UnsupportedDDLException("No DDL template " + key);
    List<Node> nodes = parsed.computeIfAbsent(key, k -> new Parser(text).parse(false));
    StringBuilder out = new StringBuilder();
    write(nodes, new Scope(object, null, variables == null ? new HashMap<>() : variables), out);
    StringBuilder clean = new StringBuilder();
    for (String line : out.toString().split("\n", -1)) {
      if (line.trim().isEmpty()) continue;
      if (clean.length() > 0) clean.append('\n');
      clean.append(line.replaceAll("\\s+$", ""));
    }
    return clean.toString().trim();
  }

  // ------------------------------------------------------------------ evaluation

  static final class Scope {
    final Object object;
    final Scope outer;
    final Map<String, Object> vars;

    Scope(Object object, Scope outer, Map<String, Object> vars) {
      this.object = object;
      this.outer = outer;
      this.vars = vars;
    }
  }

  private void write(List<Node> nodes, Scope scope, StringBuilder out) {
    for (Node n : nodes) {
      switch (n.kind) {
        case TEXT:
          out.append(n.text);
          break;
        case TOKEN:
          writeToken(n.text, n.modifier, scope, out);
          break;
        case IF:
        case IFNOT:
          if (condition(n.text, scope) == (n.kind == Kind.IF)) write(n.children, scope, out);
          break;
        case LOOP:
          boolean first = true;
          for (Object e : asList(resolve(scope, n.text))) {
            if (!first) out.append(n.modifier);
            first = false;
            write(n.children, new Scope(e, scope, scope.vars), out);
          }
          break;
      }
    }
  }

  private void writeToken(String token, String modifier, Scope scope, StringBuilder out) {
    TokenGenerator g = modifier == null ? generators.get(token) : null;
    if (g != null) g.generateToken(new TokenContext(this, scope, token, out));
    else out.append(render(resolve(scope, token), modifier));
  }

  private boolean condition(String cond, Scope scope) {
    int eq = cond.indexOf('=');
    String token = eq < 0 ? cond : cond.substring(0, eq);
    TokenGenerator g = generators.get(token);
    Object v = g != null ? g.evaluateToken(new TokenContext(this, scope, token, new StringBuilder())) : resolve(scope, token);
    if (eq >= 0) return v != null && String.valueOf(v).equalsIgnoreCase(cond.substring(eq + 1));
    if (v == null || Boolean.FALSE.equals(v)) return false;
    if (v instanceof String) return !((String)v).isEmpty();
    if (v instanceof Collection || v.getClass().isArray()) return !asList(v).isEmpty();
    return true;
  }

  /** Value of a token path in the scope: this, .., bean property, property-map entry, then variable. */
  Object resolve(Scope scope, String path) {
    Object cur = null;
    Scope s = scope;
    String[] parts = path.split("/");
    for (int i = 0; i < parts.length; i++) {
      String p = parts[i];
      if (i == 0) {
        if (p.equals("this")) { cur = s.object; continue; }
        if (p.equals("..")) { s = s.outer == null ? s : s.outer; cur = s.object; continue; }
        if (hasProperty(s.object, p)) cur = property(s.object, p);
        else cur = s.vars.get(p);
      } else if (p.equals("..")) {
        s = s.outer == null ? s : s.outer;
        cur = s.object;
      } else {
        cur = property(cur, p);
      }
      if (cur == null) return null;
    }
    return cur;
  }

  private static boolean hasProperty(Object o, String name) {
    if (o == null) return false;
    if (getter(o.getClass(), name) != null) return true;
    return o instanceof AbstractDBObject && ((AbstractDBObject)o).getProperties().containsKey(name);
  }

  private static Object property(Object o, String name) {
    if (o == null) return null;
    Method m = getter(o.getClass(), name);
    if (m != null) {
      try {
        return m.invoke(o);
      } catch (ReflectiveOperationException | RuntimeException e) {
        return null;
      }
    }
    return o instanceof AbstractDBObject ? ((AbstractDBObject)o).getProperty(name) : null;
  }

  private static Method getter(Class<?> c, String name) {
    if (name.isEmpty()) return null;
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (String n : new String[] {"get" + cap, "is" + cap, "get" + name}) {
      try {
        Method m = c.getMethod(n);
        if (m.getReturnType() != void.class) {
          m.setAccessible(true);
          return m;
        }
      } catch (NoSuchMethodException | RuntimeException e) {
        // try the next form
      }
    }
    return null;
  }

  private static List<Object> asList(Object v) {
    List<Object> l = new ArrayList<>();
    if (v instanceof Collection) l.addAll((Collection<?>)v);
    else if (v != null && v.getClass().isArray()) for (int i = 0; i < java.lang.reflect.Array.getLength(v); i++) l.add(java.lang.reflect.Array.get(v, i));
    else if (v != null) l.add(v);
    return l;
  }

  /** DDL text of a value; modifier "ext" gives external names, "lit" a string literal. */
  String render(Object v, String modifier) {
    if (v == null) return "";
    if (v instanceof Collection || v.getClass().isArray()) {
      StringBuilder sb = new StringBuilder();
      for (Object e : asList(v)) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(render(e, modifier));
      }
      return sb.toString();
    }
    if (v instanceof DBObject) return externalName(((DBObject)v).getName());
    String s = String.valueOf(v);
    if ("lit".equals(modifier)) return "'" + s.replace("'", "''") + "'";
    if ("ext".equals(modifier)) {
      StringBuilder sb = new StringBuilder();
      for (String part : s.split(",")) {
        if (sb.length() > 0) sb.append(", ");
        sb.append(externalName(part.trim()));
      }
      return sb.toString();
    }
    return s;
  }

  private String externalName(String name) {
    if (name == null) return "";
    if (name.startsWith("\"")) return name;
    return provider == null ? name : provider.getExternalName(name);
  }

  // ------------------------------------------------------------------ parsing

  private enum Kind { TEXT, TOKEN, IF, IFNOT, LOOP }

  private static final class Node {
    final Kind kind;
    final String text;
    final String modifier;
    final List<Node> children;

    Node(Kind kind, String text, String modifier, List<Node> children) {
      this.kind = kind;
      this.text = text;
      this.modifier = modifier;
      this.children = children;
    }
  }

  private static final class Parser {
    private final String s;
    private int pos;

    Parser(String s) {
      this.s = s;
    }

    List<Node> parse(boolean inSection) {
      List<Node> nodes = new ArrayList<>();
      StringBuilder text = new StringBuilder();
      while (pos < s.length()) {
        char c = s.charAt(pos);
        if (c == '\\' && pos + 1 < s.length() && "#{}\\".indexOf(s.charAt(pos + 1)) >= 0) {
          text.append(s.charAt(pos + 1));
          pos += 2;
        } else if (c == '}' && inSection) {
          pos++;
          flush(nodes, text);
          return nodes;
        } else if (c == '#') {
          int end = s.indexOf('#', pos + 1);
          if (end < 0) throw new IllegalArgumentException("Unclosed token at " + pos + ": " + s);
          flush(nodes, text);
          String tok = s.substring(pos + 1, end).trim();
          int colon = tok.indexOf(':');
          nodes.add(new Node(Kind.TOKEN, colon < 0 ? tok : tok.substring(0, colon), colon < 0 ? null : tok.substring(colon + 1), null));
          pos = end + 1;
        } else if (c == '{' && pos + 1 < s.length() && "?!*".indexOf(s.charAt(pos + 1)) >= 0) {
          flush(nodes, text);
          char k = s.charAt(pos + 1);
          pos += 2;
          if (k == '*') {
            int bar = s.indexOf('|', pos), bar2 = bar < 0 ? -1 : s.indexOf('|', bar + 1);
            if (bar2 < 0) throw new IllegalArgumentException("Loop needs {*list|sep|text}: " + s);
            String list = s.substring(pos, bar).trim(), sep = s.substring(bar + 1, bar2);
            pos = bar2 + 1;
            nodes.add(new Node(Kind.LOOP, list, sep, parse(true)));
          } else {
            int start = pos;
            while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)) && s.charAt(pos) != '}') pos++;
            String cond = s.substring(start, pos);
            if (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
            nodes.add(new Node(k == '?' ? Kind.IF : Kind.IFNOT, cond, null, parse(true)));
          }
        } else {
          text.append(c);
          pos++;
        }
      }
      if (inSection) throw new IllegalArgumentException("Unclosed section in template: " + s);
      flush(nodes, text);
      return nodes;
    }

    private static void flush(List<Node> nodes, StringBuilder text) {
      if (text.length() > 0) nodes.add(new Node(Kind.TEXT, text.toString(), null, null));
      text.setLength(0);
    }
  }
}
