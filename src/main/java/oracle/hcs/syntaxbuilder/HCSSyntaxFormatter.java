/*
 * Lays a stream of syntax tokens out as indented, wrapped text. Each token arrives through
 * processToken and is appended as string fragments to a list, while a stack of State records which
 * constructs are open: OVER clauses, CASE/WHEN/THEN, bracket groups, operators, pending newlines
 * and long-line wrap points. A state saves an indent level and the fragment index where a line
 * break can later be inserted, so text already emitted can be wrapped afterwards. process picks a
 * branch from the token text, its syntax type and the top state, often popping that state and
 * recursing so the token is handled by the state beneath. After all tokens are fed,
 * getFormattedSyntax joins the fragments and resets the object for the next expression; setProps
 * switches to HTML breaks and indentation.
 */
package oracle.hcs.syntaxbuilder;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import oracle.hcs.syntaxbuilder.test.SyntaxFormat;
import oracle.hcs.syntaxbuilder.test.SyntaxTest;
import oracle.hcs.templates.syntaxparser.SyntaxTokenListener;
import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.util.LogFileHandler;
import oracle.xml.parser.v2.XMLParseException;

import org.xml.sax.SAXException;

public class HCSSyntaxFormatter implements SyntaxTokenListener {
  private static final Logger LOG = Logger.getLogger(HCSSyntaxFormatter.class.getName());

  /**
   * Column limit: LLINDENT and LLINDENT2 states wrap once lineLength passes it, and an OPERATOR
   * state then moves the next token to a new line.
   */
  private final static int LINE_LENGTH = 80;
  private final static String INDENT_STRING = "   ";
  private final static String INDENT_HTML_STRING = "&nbsp;&nbsp;&nbsp;";

  private String indentString = INDENT_STRING;
  private String lineBreak = "\n";
  private String newExpression;
  private boolean tokenHandled;
  private int indent;
  private LinkedList<String> tokens = new LinkedList<String>();
  private LinkedList<State> states = new LinkedList<State>();
  private boolean newLineInserted;
  /**
   * Running count of appended characters, used only to size the builder in getFormattedSyntax.
   */
  private int length;
  /**
   * Characters on the current line; processToken adds each token's length before processing, so
   * limit checks include the token being placed.
   */
  private int lineLength;
  private Properties props;

  /**
   * indent is the level used if a break is made for this state; token is the fragment index where
   * that break goes, or -1 when the state has no insertion point.
   */
  private static class State {
    int indent;
    int token;
    StateKind kind;

    State(int indent, int token, StateKind kind) {
      this.indent = indent;
      this.token = token;
      this.kind = kind;
    }

    public String toString() {
      return kind.toString();
    }
  }

  enum StateKind { NONE, OVER, LLINDENT, LLINDENT2, LLINDENT3, DEINDENT, OPERATOR, PAREN1, PAREN, 
    CLOSEPAREN, WITHIN, CASE, THEN, WHEN, FLIP, NEWLINE };

  private void pushState(int indent, int token, StateKind kind) {
    states.push(new State(indent, token, kind));
  }

  private void pushState(int token, StateKind kind) {
    pushState(indent, token, kind);
  }

  /**
   * Builds a line break plus state.indent indent strings and inserts it at the saved fragment
   * index, so a break can land before text already appended; later fragments shift by one.
   * lineLength becomes the inserted length, e.g. 1 + 3*2 = 7 for "\n" at indent 2.
   */
  private void insertIndent(State state) {
    StringBuilder sb = new StringBuilder(indentString.length() * state.indent + 1);
    sb.append(lineBreak);
    newLineInserted = true;
    for (int i = 0; i < state.indent; i++)
      sb.append(indentString);
    tokens.add(state.token, sb.toString());
    lineLength = sb.length();
  }

  /**
   * token method in interface SyntaxTokenListener
   */
  public void processToken(String token, String syntaxType, int tokenIndex) {
    // The length is added only here, so recursive process calls for the same token do not count it
    // twice.
    lineLength += token.length();
    process(token, syntaxType, tokenIndex);
  }

  private void process(String token, String syntaxType, int tokenIndex) {
    StateKind state = StateKind.NONE;
    newLineInserted = false;

    HCSSyntaxType type = HCSSyntaxType.valueFrom(syntaxType);

    if (!states.isEmpty())
      state = states.peek().kind;

    // The builder and log line are only a trace of the stack kinds, top first.
    StringBuilder sb = new StringBuilder(states.size() * 12);
    for (State st : states) {
      sb.append(st);
      sb.append(' ');
    }

    LOG.finest(String.format("'%s',tp=%s,st=%d,i=%d,lL=%d,tk=%d,%s%n", token, 
        type, states.size(), indent, lineLength, tokens.size(), sb.toString()));

    // append sets this flag, so any branch that emitted output suppresses the default append at
    // the end of process.
    tokenHandled = false;

    // A pending NEWLINE is dropped first. Otherwise " OVER " is appended with an LLINDENT anchored
    // before its leading space at indent+1, and OVER is pushed above it; the next token pops OVER
    // and is reprocessed under LLINDENT, which breaks at that anchor if the line has grown past
    // the limit.
    if (token.equalsIgnoreCase("OVER")) {
      if (state == StateKind.NEWLINE) {
        states.pop();
        process(token, syntaxType, tokenIndex);
      } else {    
        if (state == StateKind.CLOSEPAREN) {
          closeParen();
        }
        int t = append(" ", token, " ");
        pushState(indent + 1, t, StateKind.LLINDENT);
        pushState(t, StateKind.OVER);
      }
    } else if (token.equalsIgnoreCase("CASE")) {
      if (state == StateKind.NEWLINE) {
        states.pop();
        process(token, syntaxType, tokenIndex);        
      } else {
        pushState(append(token, " "), StateKind.CASE);
      }
    } else if (type == HCSSyntaxType.NEWLINE) {
      if (state != StateKind.NEWLINE) {
        pushState(-1,  StateKind.NEWLINE);
      }
      tokenHandled = true;
      return;
    } else if (isCloseParen(token)) {
      if (tokens.getLast().equals(" ")) {
        tokens.removeLast();
        --lineLength;
      }
      pushState(append(token), StateKind.CLOSEPAREN);
      if ("]".equals(token)) {
        closeParen();
      }
    } else {
      switch (state) {
      case OVER:
        states.pop();
        process(token, syntaxType, tokenIndex);
        break;
      case NEWLINE:
        states.pop();
        if (type == HCSSyntaxType.LINE_COMMENT) {
          lineLength = 0;
          append(lineBreak);
        }
        process(token, syntaxType, tokenIndex);
        tokenHandled = true;
        break;
      case FLIP:
        if (isOpenParen(token)) {
          int ind= states.peek().token;
          tokens.add(ind, token);
          states.pop();
          tokenHandled = true;
          pushState(tokens.size(), StateKind.PAREN1);
        }
        break;
      // "(" right after ")" opens another group, as in f(a)(b); any other token closes the group,
      // restores its indent and starts a new line as an OPERATOR.
      case CLOSEPAREN:
        if (isOpenParen(token)) {
          pushState(append(token), StateKind.PAREN1);
        } 
        else {
          closeParen();
          pushState(indent(token, " "), StateKind.OPERATOR);
        }
        break;
      // First token inside a bracket. A function name replaces PAREN1 with a DEINDENT holding the
      // current indent, goes one level deeper and starts a new line; other tokens keep the
      // bracket's index in a PAREN state.
      case PAREN1:
        if (type == HCSSyntaxType.FUNCTION) {
          State st = states.pop();
          pushState(-1, StateKind.DEINDENT);
          indent++;
          pushState(indent(token), StateKind.PAREN);
        } 
        else {
          pushState(states.pop().token, StateKind.PAREN);
          append(token, " ");
        }
        break;
      // BETWEEN, WITHIN and POSITION save the indent in a DEINDENT, then push WITHIN and an
      // LLINDENT2 at indent+2 anchored before the keyword so the clause can be wrapped later.
      case PAREN:
      case WITHIN:
        if (isOpenParen(token)) {
          pushState(append(token), StateKind.PAREN1);
        } 
        else if (!isOpenParen(token) && type == HCSSyntaxType.FUNCTION) {
          State st = states.pop();
          pushState(-1, StateKind.DEINDENT);
          indent++;
          pushState(indent(token), StateKind.PAREN);
        } 
        else if (token.equalsIgnoreCase("BETWEEN") || token.equalsIgnoreCase("WITHIN")
            || token.equalsIgnoreCase("POSITION")) {
          pushState(-1, StateKind.DEINDENT);
          int t = append(token, " ");
          pushState(indent, t, StateKind.WITHIN);
          pushState(indent+2, t, StateKind.LLINDENT2);
        }
        break;
      // Past the limit, a break is inserted at the saved anchor, the token is reprocessed under
      // the remaining states, and LLINDENT3 is pushed so later BETWEEN-like keywords go to
      // indent+2.
      case LLINDENT:
        if (lineLength > LINE_LENGTH) {
          insertIndent(states.pop());
          process(token, syntaxType, tokenIndex);
          pushState(indent+2, -1, StateKind.LLINDENT3);
        } else if (isOpenParen(token)) {
          pushState(append(token), StateKind.PAREN1);
        }
        break;
      // Unwinds the stack, breaking at every LLINDENT2 and stopping after the first LLINDENT;
      // other states are collected with addFirst and pushed back, which restores their original
      // order (top st1 over st2 becomes list [st2, st1], pushed back as st1 on top).
      case LLINDENT2:
        if (lineLength > LINE_LENGTH) {
          LinkedList<State> list = new LinkedList<State>();          

          while (!states.isEmpty()) {
            State st = states.pop();
            if (st.kind == StateKind.LLINDENT) {
              insertIndent(st);
              break;
            }
            else if (st.kind == StateKind.LLINDENT2) {
              insertIndent(st);
            }
            else {
              list.addFirst(st);
            }
          }

          for (State st : list) {
            states.push(st);
          }

          pushState(indent+2, -1, StateKind.LLINDENT3);
          process(token, syntaxType, tokenIndex);
        } else {
          State st = states.pop();
          process(token, syntaxType, tokenIndex);
          if (!newLineInserted)
            states.push(st);
        }
        break;
      // LLINDENT3 stays on the stack; BETWEEN, WITHIN or POSITION begin a new line at its saved
      // indent, other tokens are handled by the states beneath it.
      case LLINDENT3:
        State s = states.pop();
        if (token.equalsIgnoreCase("BETWEEN") || token.equalsIgnoreCase("WITHIN")
            || token.equalsIgnoreCase("POSITION")) {
          indent(s.indent, token, " ");
        } else {
          process(token, syntaxType, tokenIndex);
        }
        states.push(s);
        break;
      // Restores the indent saved before a function or keyword; an open bracket then starts a new
      // line at that level.
      case DEINDENT:
        if (isOpenParen(token)) {
          indent = states.pop().indent;
          pushState(indent(token), StateKind.PAREN1);
        } else {
          indent = states.pop().indent;
          indent(token, " ");
        }
        break;
      // Example: CASE at indent 0 puts WHEN on a new line at 1 and THEN at 2; ELSE or a second
      // WHEN returns to 1, and END returns to 0 and removes CASE.
      case CASE:
        if (token.equalsIgnoreCase("WHEN")) {
          indent++;
          pushState(indent(token, " "), StateKind.WHEN);
        } else if (token.equalsIgnoreCase("END")) {
          popUntil(StateKind.CASE, true, token, " ");
        }
        break;
      case WHEN:
        if (token.equalsIgnoreCase("THEN")) {
          indent++;
          pushState(indent(token, " "), StateKind.THEN);
        } else if (token.equalsIgnoreCase("END")) {
          popUntil(StateKind.CASE, true, token, " ");
        }
        break;
      case THEN:
        if (token.equalsIgnoreCase("WHEN") || token.equalsIgnoreCase("ELSE")) {
          popUntil(StateKind.WHEN, false, token);
          append(" ");
        } else if (token.equalsIgnoreCase("END")) {
          popUntil(StateKind.CASE, true, token);
          append(" ");
        }
        break;
      // The operator state is one-shot: an ordinary token stays on the line while lineLength is
      // within the limit, but a function name or an over-long line starts a new line at the
      // current indent.
      case OPERATOR:
        states.pop();
        if (type != HCSSyntaxType.FUNCTION && lineLength <= LINE_LENGTH) {
          process(token, syntaxType, tokenIndex);
          tokenHandled = true;
        } else {
          indent(token);
        }
        break;
      default:
        if (isOpenParen(token)) {
          pushState(append(token), StateKind.PAREN1);
        } else if (type == HCSSyntaxType.OPERATOR) {
          pushState(append(token, " "), StateKind.OPERATOR);
        }
        break;
      }
    }

    if (!tokenHandled) {
      // After a line comment lineLength restarts at 0 and indent strings are appended without a
      // separate break fragment.
      if (type == HCSSyntaxType.LINE_COMMENT) {
        append(token);
        lineLength = 0;
        spaces(indent);
      }
      else {
        append(token, " ");
      }
    }
  }

  private boolean isOpenParen(String token) {
    return "(".equals(token) || "[".equals(token);
  }

  private boolean isCloseParen(String token) {
    return ")".equals(token) || "]".equals(token);
  }

  /**
   * Pops states, counting CLOSEPAREN against PAREN/PAREN1 until the counts match, which finds the
   * group the top close bracket ends; a DEINDENT passed on the way restores its indent. An
   * LLINDENT directly beneath is dropped, then any DEINDENTs, and the last popped state's indent
   * becomes current. If the close bracket was the only state, its own indent is used.
   */
  private void closeParen() {
    if (states.isEmpty())
      return;

    State st = states.pop();
    LinkedList<State> stacks = new LinkedList<State>();
    int opencnt = 0, closecnt = 0;

    while (!states.isEmpty()) {
      switch (st.kind) {
        case CLOSEPAREN:
          closecnt++;
          break;
        case PAREN1:
        case PAREN:
          opencnt++;
          break;
        case DEINDENT:
          indent = st.indent;
          break;
        default:
      }
      if (opencnt == closecnt)
        break;
      st = states.pop();
    }

    if (states.size() != 0 && states.peek().kind == StateKind.LLINDENT)
      states.pop();

    while (states.size() != 0 && states.peek().kind == StateKind.DEINDENT)
      st = states.pop();

    indent = st.indent;
  }

  /**
   * Discards states above the nearest one of the given kind, restores its indent and writes parts
   * on a new line; popTop also removes that state. If no such state exists the stack is emptied
   * and nothing is written.
   */
  private void popUntil(StateKind kind, boolean popTop, String... parts) {
    if (states.isEmpty())
      return;

    State st = states.peek();
    while (states.size() != 0) {
      if (st.kind == kind) {
        indent = st.indent;
        indent(parts);
        if (popTop)
          states.pop();
        break;
      } 
      st = states.pop();
      st = states.peek();
    }
  }

  /**
   * The HTML entry is cast to Boolean, so a non-Boolean value throws ClassCastException; when
   * true, HTML spaces and <br> replace the plain indent and break.
   */
  public void setProps(Properties props) {
    this.props = props;
    if (props != null) {
      Boolean val = (Boolean)props.get("HTML");
      indentString = INDENT_STRING;
      if (val != null && val) {
        indentString = INDENT_HTML_STRING;
        lineBreak = "<br>";
      }
    }
  }

  /**
   * Props and the chosen indent and break strings survive, so one formatter can process several
   * expressions.
   */
  public void clear() {
    indent = 0;
    tokens.clear();
    newLineInserted = false;
    length = 0;
    lineLength = 0;
    states.clear();
  }

  /**
   * Empty output returns "" without the html wrapper; otherwise fragments are drained in order and
   * the object is cleared before wrapping.
   */
  public String getFormattedSyntax()  {
    if (tokens.isEmpty())
      return "";

    StringBuilder sb = new StringBuilder(length);
    while (!tokens.isEmpty())
      sb.append(tokens.poll());
    newExpression = sb.toString();
    clear();
    if (props != null) {
      Boolean val = (Boolean) props.get("HTML");
      if (val != null && val)
        newExpression = "<html>" + newExpression + "</html>";
    }
    return newExpression;
  }

  /**
   * Returns the index of the first appended fragment, which states keep as a later break point;
   * lineLength is left to the callers.
   */
  private int append(String... parts) {
    tokenHandled = true;
    int ind = tokens.size();
    for (String part : parts) {
      tokens.add(part);
      length += part.length();
    }
    return ind;
  }

  private int indent(String... parts) {
    return indent(indent, parts);
  }

  /**
   * Returns the index of the first part, after the indentation, so a break inserted there later
   * follows this line's indent.
   */
  private int indent(int nindent, String... parts) {
    int ind;
    append(lineBreak);
    newLineInserted = true;
    lineLength = 0;
    spaces(nindent);
    ind = append(parts);
    return ind;
  }

  private void spaces(int nindent) {
    for (int i = 0; i < nindent; i++) {
      append(indentString);
      lineLength += indentString.length();
    }
  }

  private void discardLLINDENT() {
    int cnt = 0;

    for (Iterator<State> it = states.iterator(); it.hasNext(); ) {
      State s = it.next();
      if (s.kind == StateKind.LLINDENT || s.kind == StateKind.LLINDENT2 || 
          s.kind == StateKind.LLINDENT3) {
        it.remove();
        cnt++;
      }
    }
  }

  /**
   * Loads the calcsyntax.xml resource as SyntaxTest cases, formats each unformatted text with
   * HCSSyntaxParser, compares the trimmed result to the expected text, prints success or both
   * versions, and writes each result to outputPrefix plus its case number.
   */
  public static void test1(String outputPrefix) 
      throws FileNotFoundException,
      IOException,
      SQLException,
      XMLParseException,
      SAXException,
      ParserConfigurationException,
      Exception
  {
    HCSSyntaxParser sp = new HCSSyntaxParser(null, new Properties());
    InputStream is = HCSSyntaxFormatter.class.getResourceAsStream("test/calcsyntax.xml");
    InputStreamReader isr = new InputStreamReader(is);
    SyntaxTest st = (SyntaxTest) JavaXMLBind.BindToJava(isr, "oracle.hcs.syntaxbuilder.test", sp);

    FileWriter out;
    int i=0;

    for (SyntaxFormat fmt : st.getSyntaxFormats()) {
      String unformatted = fmt.getUnformatted().getText();
      String formatted = fmt.getFormatted().getText().trim();

      String s = sp.formatSyntax(unformatted).trim();

      String success = "** Success";
      if (!formatted.equals(s)) {
        success = "** Failed";
        System.out.println(String.format("%s on %d ** ", success, i));
        System.out.println(String.format("################### Should be ############# ", i));
        System.out.println(formatted);
        System.out.println(String.format("\n\n\n################### was ############# ", i));        
        System.out.println(s);
      } else {
        System.out.println(String.format("%s on %d ** ", success, i));
      }

      out = new FileWriter(outputPrefix + i);
      out.write(s);
      out.close();

      ++i;
    }
    is.close();
    System.out.println("Finished Tests");
  }

  /**
   * Output and log files go to the user's home directory, or the working directory when user.home
   * is unset; logging at ALL makes the per-token finest trace visible.
   */
  public static void main(String[] argv) 
      throws FileNotFoundException,
      IOException,
      SQLException,
      XMLParseException,
      SAXException,
      ParserConfigurationException,
      Exception
  {
    String output;
    String logFile;
    String userHome = System.getProperty("user.home");
    if (userHome == null) {
      output = "calcsyntax.out";
      logFile = "calcsyntax.log";
    } else {
      output = userHome + "/" + "calcsyntax.out";
      logFile = userHome + "/" + "calcsyntax.log";
    }

    Handler handler = new LogFileHandler(logFile);
    LOG.addHandler(handler);
    LOG.setLevel(Level.ALL);

    test1(output);

    // Close the log file
    handler.close();
  }
}
