/*
 * Checks text for validity and returns the result as a String.
 */
package oracle.hcs.syntaxbuilder.editor;

public interface SyntaxChecker {
    
    public String isValid(String text);
}
