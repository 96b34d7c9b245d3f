/*
 * Emits one complete FunctionDescriptorConditionArgument call, with the quoted NAME and the
 * optional and repeated flags, as soon as the element is entered; indentation is raised and then
 * restored.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ConditionArgumentState extends GeneratorState {

  void initialize(Attributes atts) throws SAXException {
    super.initialize(atts);
    String argumentName = getAttributeValue("NAME", atts, true);
    appendLine("new FunctionDescriptorConditionArgument(");
    incrementIndent();
    append("\"" + argumentName + "\", ");
    append(isOptional());
    append(", ");
    append(isRepeated());
    append(")");
    decrementIndent();
  }
}
