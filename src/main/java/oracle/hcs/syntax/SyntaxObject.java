/*
 * Parses expression text into a syntax tree of SyntaxObject subclasses and prints a tree back as
 * text through a SyntaxPrintingContext. fromSyntax feeds the text to ExpParser with an
 * IdentifierResolver built from the metadata provider and optional queries, and turns parser and
 * tokenizer failures into a SyntaxException that carries the offending token, its line and column,
 * and the full input. Each object keeps two flags, definition-complete and validated, which
 * initialize resets. The static validate* helpers check constructor arguments and throw a
 * SyntaxException on null, too few or out-of-range values.
 */
package oracle.hcs.syntax;

import java.io.StringReader;
import java.util.List;

import oracle.hcs.syntax.metadata.mdm.MdmMetadataProvider;
import oracle.hcs.syntax.parser.ExpParser;
import oracle.hcs.syntax.parser.IdentifierResolver;
import oracle.hcs.syntax.parser.ParseException;
import oracle.hcs.syntax.parser.Token;
import oracle.hcs.syntax.parser.TokenMgrError;

/**
 * Base class of the expression syntax tree: objects are parsed from text with
 * {@link #fromSyntax}, printed back with {@link #toSyntax()}, validated and visited.
 */
public abstract class SyntaxObject
{
  private boolean m_DefinitionComplete = false;
  private boolean m_Validated = false;

  SyntaxObject()
  {
  }

  /* ================ parsing ================ */

  /** Parses a syntax string; identifiers that can't be resolved become Unresolved* objects. */
  public static SyntaxObject fromSyntax(String syntax, MdmMetadataProvider metadataProvider)
  {
    return fromSyntax(syntax, metadataProvider, null);
  }

  public static SyntaxObject fromSyntax(String syntax, MdmMetadataProvider metadataProvider, List<Query> queries)
  {
    validateValue(syntax);
    // the line end closes a trailing "--" comment
    ExpParser parser = new ExpParser(new StringReader(syntax + "\n"));
    // The queries list may be null, as the two-argument overload passes it.
    parser.setIDResolver(new IdentifierResolver(null, queries, metadataProvider, null));
    try
    {
      return parser.parseSyntaxObject();
    }
    catch (ParseException e)
    {
      // In a JavaCC ParseException, currentToken is the last token consumed and its next is the
      // one that failed, so the failing token is used when it is present.
      Token t = (null != e.currentToken && null != e.currentToken.next) ? e.currentToken.next : e.currentToken;
      // Token kind 0 is the JavaCC end-of-input token, so input that stops early, such as "a +",
      // is reported as "<EOF>".
      String image = (null == t) ? "" : (0 == t.kind ? "<EOF>" : t.image);
      int line = (null == t) ? 1 : t.beginLine;
      int column = (null == t) ? 1 : t.beginColumn;
      throw new SyntaxException("UnexpectedSyntaxError",
                                new String[] { image, String.valueOf(line), String.valueOf(column), syntax });
    }
    catch (TokenMgrError e)
    {
      throw new SyntaxException("UnexpectedSyntaxError",
                                new String[] { e.getMessage(), "1", "1", syntax });
    }
  }

  /* ================ printing ================ */

  public String toSyntax()
  {
    StringBuffer buffer = new StringBuffer();
    new SyntaxPrintingContext(buffer, null, null).print(this);
    return buffer.toString();
  }

  /** Prints the syntax; the character set does not change the output. */
  public String toSyntax(String charSet)
  {
    return toSyntax();
  }

  abstract void toSyntax(SyntaxPrintingContext context);

  public abstract Object visit(SyntaxObjectVisitor visitor, Object arg);

  /* ================ validation ================ */

  void initialize()
  {
    m_DefinitionComplete = false;
    m_Validated = false;
  }

  public boolean isDefinitionComplete()
  {
    // A flag already set to true skips the subclass check; otherwise completeness is recomputed on
    // each call.
    return m_DefinitionComplete || checkIfDefinitionIsComplete();
  }

  void setDefinitionComplete(boolean complete)
  {
    m_DefinitionComplete = complete;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    return true;
  }

  boolean isValidated()
  {
    return m_Validated;
  }

  void setValidated(boolean validated)
  {
    m_Validated = validated;
  }

  public SyntaxObject validate(ValidationContext context)
  {
    return this;
  }

  /** Validates this object and tells whether its definition is then complete. */
  public boolean isValid()
  {
    try
    {
      // The completeness checked is that of the object returned by validate, which may differ from
      // this one.
      return new ValidationContext().validate(this).isDefinitionComplete();
    }
    catch (SyntaxException e)
    {
      return false;
    }
  }

  /* ================ argument checks used by the constructors ================ */

  static void validateValue(Object value)
  {
    if (null == value)
      throw new SyntaxException("NullArgument");
  }

  static void validateValues(Object[] values, int minCount)
  {
    // A null array is checked first so that it raises NullArgument rather than failing on
    // values.length.
    validateValue(values);
    // For example, one value with minCount 2 throws TooFewArguments with the parameter "2"; after
    // the count check, each element must also be non-null.
    if (values.length < minCount)
      throw new SyntaxException("TooFewArguments", String.valueOf(minCount));
    for (Object value : values)
      validateValue(value);
  }

  static void validateValues(List<?> values, int minCount)
  {
    // Checked before toArray so that a null list gives NullArgument instead of a
    // NullPointerException.
    validateValue(values);
    validateValues(values.toArray(), minCount);
  }

  /** Returns the element of validValues equal (ignoring case) to value. */
  static String validateEnum(String value, String[] validValues)
  {
    validateValue(value);
    for (String valid : validValues)
      if (valid.equalsIgnoreCase(value))
        return valid;
    throw new SyntaxException("InvalidValue", value);
  }

  /** Like validateEnum(String, String[]); alternativeValues[i] is another spelling of validValues[i]. */
  static String validateEnum(String value, String[] validValues, String[] alternativeValues)
  {
    validateValue(value);
    // The alternatives array may be shorter than validValues, and a match on an alternative
    // spelling still returns the canonical validValues[i].
    for (int i = 0; i < validValues.length; i++)
      if (validValues[i].equalsIgnoreCase(value)
          || (i < alternativeValues.length && alternativeValues[i].equalsIgnoreCase(value)))
        return validValues[i];
    throw new SyntaxException("InvalidValue", value);
  }

  /** Returns the index of value in validValues, which must lie in [fromIndex, toIndex). */
  static int validateEnum(String value, String[] validValues, int fromIndex, int toIndex)
  {
    validateValue(value);
    // The search also stops at the array length, so a toIndex past the end does not cause an index
    // error; the result is an index, not a string.
    for (int i = fromIndex; i < toIndex && i < validValues.length; i++)
      if (validValues[i].equalsIgnoreCase(value))
        return i;
    throw new SyntaxException("InvalidValue", value);
  }

  static void validateInteger(int value, int min, int max)
  {
    // Both bounds are inclusive: with min 1 and max 5, the value 5 passes and 6 throws.
    if (value < min || value > max)
      throw new SyntaxException("IntegerOutOfRange", String.valueOf(value), String.valueOf(min), String.valueOf(max));
  }

  static boolean areComponentsComplete(Object[] components)
  {
    // A null array counts as complete, and any component that is not a SyntaxObject is ignored.
    if (null == components)
      return true;
    for (Object component : components)
      if (component instanceof SyntaxObject && !((SyntaxObject) component).isDefinitionComplete())
        return false;
    return true;
  }

  static FunctionArgument[] getFunctionArgumentArrayClone(FunctionArgument[] arguments)
  {
    // The copy is shallow: a new array that holds the same FunctionArgument objects, and null
    // stays null.
    return (null == arguments) ? null : arguments.clone();
  }

  static FunctionArgument[] getFunctionArgumentArrayClone(List<FunctionArgument> arguments)
  {
    return (null == arguments) ? null : arguments.toArray(new FunctionArgument[arguments.size()]);
  }
}
