/*
 * Event listener whose syntaxChanged gets the sending object and a syntax string.
 */
package oracle.hcs.templates.templateview;

import java.util.EventListener;

public interface SyntaxListener extends EventListener {
  
  public void syntaxChanged(Object sender, String syntax);
  
}
