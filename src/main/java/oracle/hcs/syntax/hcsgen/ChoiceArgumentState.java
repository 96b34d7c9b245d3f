/*
 * Emits a FunctionDescriptorChoiceArgument call around an array of the nested arguments. The call
 * and array are opened on entry and closed on exit, together with the optional and repeated flags.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ChoiceArgumentState extends ArgumentOwnerState {

  void initialize(Attributes atts) throws SAXException {
    super.initialize(atts);
    appendLine("new FunctionDescriptorChoiceArgument(");
    incrementIndent();
    appendLine("new FunctionDescriptorArgument[] {");
    incrementIndent();
  }

  void exit() throws SAXException {
    decrementIndent();
    appendLine("},");
    newLineAndIndent();
    append(isOptional());
    append(",");
    newLineAndIndent();
    append(isRepeated());
    append(")");
    decrementIndent();
  }
}
