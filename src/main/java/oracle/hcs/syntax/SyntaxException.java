package oracle.hcs.syntax;

/**
 * Unchecked error raised while building, parsing or validating syntax objects.
 * The message comes from oracle.hcs.syntax.resource.ExceptionBundle.
 */
public class SyntaxException extends HCSRuntimeException
{
  /**
   * Each constructor hands the ExceptionBundle message key and its parameters unchanged to
   * HCSRuntimeException.
   */
  public SyntaxException(String messageID)
  {
    super(messageID);
  }

  public SyntaxException(String messageID, String param0)
  {
    super(messageID, param0);
  }

  public SyntaxException(String messageID, String param0, String param1)
  {
    super(messageID, param0, param1);
  }

  public SyntaxException(String messageID, String param0, String param1, String param2)
  {
    super(messageID, param0, param1, param2);
  }

  public SyntaxException(String messageID, String[] params)
  {
    super(messageID, params);
  }
}
