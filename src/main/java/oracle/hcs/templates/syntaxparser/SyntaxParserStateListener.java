/*
 * Callback told whenever a parser's validity changes, with the new state.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.EventListener;

public interface SyntaxParserStateListener extends EventListener
{
  public void stateChanged(boolean valid);
}
