package oracle.hcs.syntax;

import java.util.List;

import oracle.hcs.syntax.metadata.MetadataToXMLConverter;
import oracle.hcs.syntax.parser.ExpParserTokenManager;
import oracle.hcs.syntax.parser.Identifier;

/**
 * <code>SyntaxPrintingContext</code> is an object that context is passed in to
 * printing methods to store additional information in their printing methods.
 *
 */
public class SyntaxPrintingContext
{
	/**
	 * Special level for preserving the existing precedence
	 */
    static final int UNCHANGED_PRECEDENCE = -1;
    
    /**
     * This is the level for objects that are not operators. print never parenthesizes them, and
     * while one prints it becomes the current level, so operators nested inside it start fresh.
     */
    static final int DEFAULT_PRECEDENCE = 0;
    
    
    /**
     * Higher values bind tighter. print compares these, so an OR under an AND prints as (a OR b)
     * AND c.
     */
    static final int OR_PRECEDENCE = 1;
    /**
     * Precedence value for AND operator
     */
    static final int AND_PRECEDENCE = 2;
    /**
     * Precedence value for the addition operator
     */
    static final int PLUS_PRECEDENCE = 3;
    /**
     * Precedence value for multiplicative operator
     */
    static final int TIMES_PRECEDENCE = 4;
    /**
     * Precedence value for the unary operator
     */
    static final int UNARY_PRECEDENCE = 5;
    /**
     * Precedence value for the power operator
     */
    static final int POWER_PRECEDENCE = 6;

    private StringBuffer m_Buffer = new StringBuffer ();
    
    private StringBuffer getBuffer() {return m_Buffer;}
    
    private int m_Indent = 0;
    private int getIndent() { return m_Indent; }
    /**
     * This is the level of the object currently printing. It is null at the top level, so the
     * outermost operator is never parenthesized.
     */
    private SyntaxOperatorPrecedence m_CurrPrecedence = null;
    private SyntaxOperatorPrecedence getPrecedence() {return m_CurrPrecedence;}
    private void setPrecedence(SyntaxOperatorPrecedence prec) {m_CurrPrecedence = prec;}

    /**
     * Objects other than operators get DEFAULT_PRECEDENCE. Only '-' and '/' are marked
     * non-associative, so their right operand at the same level gets parentheses.
     */
    SyntaxOperatorPrecedence getObjectPrecedence(SyntaxObject obj)
    {
        int precLevel = DEFAULT_PRECEDENCE;
        boolean isAssociativeOper = true;
        if (obj instanceof BinaryOperatorExpression)
        {
            String operator = ((BinaryOperatorExpression)obj).getOperator ();

            if ("-" == operator
                    || "/" == operator)
            {
                isAssociativeOper = false;
            }

            // '||' shares the PLUS level and is associative.
            if ("*" == operator
                || "/" == operator)
            {
              precLevel = TIMES_PRECEDENCE;
            }
            else if ("-" == operator
                || "+" == operator
                || "||" == operator)
            {
              precLevel = PLUS_PRECEDENCE;
            }
            else
            {
              // An operator not listed here throws SyntaxException when printed.
              throw new SyntaxException("BadBinaryOperator", operator);
            }
        }
        else if (obj instanceof UnaryOperatorExpression)
            { precLevel = UNARY_PRECEDENCE; }
        else if (obj instanceof BinaryOperatorCondition)
        {
            BinaryOperatorCondition cond = (BinaryOperatorCondition)obj;
            String operator = cond.getOperator ();
            // Conditions map only AND and OR to levels; any other operator throws.
            if ("AND" == operator)
                { precLevel = AND_PRECEDENCE; }
            else if ("OR" == operator)
                { precLevel = OR_PRECEDENCE; }
            else
                { throw new SyntaxException ("BadBinaryOperator", operator); }
        }
        else if (obj instanceof NotCondition)
            { precLevel = UNARY_PRECEDENCE; }
        return new SyntaxOperatorPrecedence (precLevel, isAssociativeOper);
    }
	
  private List<Query> m_Queries = null;
  private String m_Owner = null;
  private ExpParserTokenManager m_scanner = null;

  SyntaxPrintingContext (StringBuffer sb, String owner, List<Query> queries)
  {
    m_Buffer = sb;
    m_Owner = owner;
    m_Queries = queries;
  }

  private boolean m_SuppressNamespace = false;
  boolean suppressNamespace() { return m_SuppressNamespace; }
  void suppressNamespace (boolean flag) { m_SuppressNamespace = flag; }

  private MetadataToXMLConverter m_XMLWriter = null;
  MetadataToXMLConverter getXMLWriter () { return m_XMLWriter; }
  void setXMLWriter (MetadataToXMLConverter toXML) { m_XMLWriter = toXML; }
  /**
   * Appends a string to the current syntax string.
   * @param string string being appended.
   */
  void append (String string) {getBuffer ().append (string); }

  /**
   * Safely appends a string to the current syntax string by putting ticks
   * around it and replacing existing ticks by double ticks.
   * @param string string being appended.
   */
  void appendQuotedString (String string)
  {
    // Each embedded tick is doubled, e.g. O'Brien becomes 'O''Brien'. An empty string prints as
    // ''. A null string throws NullPointerException.
    char quote = '\'';
    append (quote);
    for (int i = 0; i < string.length (); ++i)
    {
      char c = string.charAt (i);
      if (c == quote)
        append (c);
      append (c);
    }
    append (quote);
  }

   /**
   * Appends a number to the current syntax string.
   * @param number number being appended.
   */
  void append (Number number) { getBuffer ().append (number); }

  void append (char c) { getBuffer ().append (c); }

  void append (int value) { getBuffer().append (value); }

  /**
   * Only uppercase letters, '_', '$', '#', and digits after the first character may stay unquoted.
   * Anything else, lowercase included, makes the component quoted: SALES_2 stays bare, while Sales
   * or 2SALES is quoted.
   */
  private boolean isValidUnquotedIdentifierChar (char c, boolean isFirstChar)
  {
    return ((c >= 'A') && (c <= 'Z'))     || (c == '_') ||
           (c == '$')                    || (c == '#') ||
           (!isFirstChar && (c >= '0') && (c <= '9'));
  }

  // Used for all identifiers except String literals
  void appendIdentifier (String id)
  {
    Identifier objID = Identifier.parseID (id);
    Identifier orig = null;
    if (null != orig)
      objID = orig;
    
    boolean omittingOwner = (null != getOwner ());

    int componentCount = objID.getNumComponents ();
    String dotdot = "..";

    String component = null;
    boolean firstComponent = true;
    int startComponent = 0;
    // The namespace is written first, followed by "..", unless suppressNamespace is set.
    // Components are counted from after it.
    if (objID.hasNamespace ())
    {
      ++startComponent;
      if (!suppressNamespace ())
      {
        appendIdentifierComponent (objID.getNamespace (), false, false, true);
        append (dotdot);
      }
    }
    // indx counts from 0, so only the first component after the namespace can be dropped as the
    // owner, compared ignoring case. With owner SH, SH.SALES prints as SALES.
    for (int indx = -1; startComponent < componentCount; ++startComponent)
    {
      ++indx;
      component = objID.getComponent (startComponent);
      // Omit the owner name
      if ((0 == indx) && omittingOwner
                     && component.equalsIgnoreCase (getOwner ()))
        continue;
      // Now, we have some work to do...
      int length = component.length ();
      boolean quoteComponent = false;
      for (int i = 0; i < length; ++i)
      {
        char c = component.charAt (i);
        if (!isValidUnquotedIdentifierChar (c, (0 == i)))
        {
          quoteComponent = true;
          break;
        }
      }
      appendIdentifierComponent (component, !firstComponent, quoteComponent, true);
      // firstComponent changes only once a component is written, so the component after a skipped
      // owner gets no leading dot.
      firstComponent = false;
    }
  } // appendIdentifier


  void appendIdentifierComponent (String component, boolean checkKeyword)
    { appendIdentifierComponent (component, false, false, checkKeyword); }

  private void appendIdentifierComponent (String component, boolean prependDot,
                                     boolean forceQuotes, boolean checkKeyword)
  {
    char quote = '"';
    if (prependDot)
      append (".");

    if (!forceQuotes && checkKeyword && isKeyword (component))
      forceQuotes = true;

    // Already quoted components are not quoted again
    int componentLength = component.length ();
    // A component already wrapped in double quotes is written as is, even when quotes are forced.
    // ALL is checked afterwards, so exactly ALL (case-sensitive) is always quoted.
    if ((componentLength >= 2) && (quote == component.charAt (0))
                       && (quote == component.charAt (componentLength - 1)) )
      forceQuotes = false;

    if (component.equals ("ALL"))
      forceQuotes = true;

    if (forceQuotes)
      append (quote);
    append (component);
    if (forceQuotes)
      append (quote);

  } // appendIdentifierComponent (String, boolean, boolean, boolean)


  boolean isKeyword (String component)
  {
    boolean isKeyword = false;
    if (component.length () == 0)
      return false;
    return isKeyword;
  }

  /**
   * Each indent level is two spaces, and print raises the level around every nested object. Depth
   * 3 gives a newline and six spaces.
   */
  void newLineAndIndent ()
  {
    int indent = getIndent ();
    append ("\n");
    for (int i = 0; i < indent; ++i)
      append ("  ");
  }

  void incrementIndent ()
  {
    ++m_Indent;
  }

  void decrementIndent ()
  {
    --m_Indent;
  }

  void print (SyntaxObject object)
  {
    SyntaxOperatorPrecedence parentPrecedence = getPrecedence ();
    SyntaxOperatorPrecedence myPrecedence = getObjectPrecedence (object);
    // Does the current object have to be parenthesized?
    boolean needParens = false;
    // Parentheses are needed only for operator levels, and only below another operator. A child is
    // wrapped if its parent binds tighter, or if both share a level, the parent is
    // non-associative, and the parent already printed an operand.
    if (myPrecedence.gt (SyntaxOperatorPrecedence.getDefaultPrecedence ())
        && null != parentPrecedence)
    {
      // If the parent has a higher precedence than the current, then we must always
      // print (PRECEDENCE THIS).
      if (parentPrecedence.gt (myPrecedence))
        needParens = true;
      // If the precedence is the same, we can omit the parentheses if the operator
      // is associative, e.g. x+y+z results in (x+y)+z OR x+(y+z), it is the same answer.
      // Likewise, non-associative, e.g. x/y/z, we must print out the parens
      // when the parent operator has any operands.
      else if (parentPrecedence.eq (myPrecedence)
               && (!parentPrecedence.isAssociative ()
                   && (parentPrecedence.getCurrentOperandCount () > 0)))
        needParens = true;
    }
    if (needParens)
      append ("(");
    // Children are compared against this object's level while it prints.
    if (!myPrecedence.isUnchangedPrecedence ())
      setPrecedence (myPrecedence);
    incrementIndent ();

    object.toSyntax (this);

    if (needParens)
      append (")");

    decrementIndent ();
    // The count rises after the child prints, so a left operand sees 0 and a right operand sees 1.
    // Thus a - (b - c) keeps its parentheses, while (a - b) - c prints as a - b - c.
    if (!myPrecedence.isUnchangedPrecedence ())
    {
      // Keep track, so if we have non-associative operation ,
      // then we will add parentheses
      // e.g. a - (b-c) instead of a - b - c
      if (null != parentPrecedence)
        parentPrecedence.incrementOperands ();
      // Restoring the parent level lets the next sibling compare against it again.
      setPrecedence (parentPrecedence);
    }
  }

  List<Query> getQueries ()
  {
    return m_Queries;
  }

  String getOwner ()
  {
    return m_Owner;
  }

  boolean isMetadataXMLVersionSameOrLaterThan (String version)
  {
    return true;
  }

}
