/*
 * Callback receiving each token's type, text and offset during tokenizing.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.EventListener;

public interface SyntaxTokenListener extends EventListener
{
 public void processToken(String type, String value, int offset);
  
}
