/*
 * Closes the function's argument array and opens a second one, so the argument elements that
 * follow become the hierarchy clause.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class HierarchyClauseState extends ArgumentOwnerState
{
  void initialize(Attributes atts) throws SAXException
  {
    super.initialize(atts);
    decrementIndent();
    appendLine("},");
    appendLine("new FunctionDescriptorArgument[] {");
    incrementIndent();
  }
}
