package oracle.hcs.syntaxbuilder.editor;

/**
 * SnippetCodeEditor.isSyntaxValid delegates here. Without a validator, the editor treats every
 * text as valid.
 */
public interface SnippetValidator {
  
  /**
   * Check to see whether the provided text is valid in context.
   * @param text
   * @return - true if valid, false if invalid.
   */
  boolean isValid(String text);
  
  /**
   * Provides a suitable message to the user in case the text is invalid.  This
   * message will be displayed to indicate to the user that the syntax they
   * entered is invalid.
   * @return the message
   */
  String getInvalidSyntaxMessage();
}
