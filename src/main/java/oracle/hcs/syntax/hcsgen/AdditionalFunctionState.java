/*
 * Reads an alias entry and registers it with the enclosing FunctionState; the parent must be of
 * that type for the cast to succeed.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class AdditionalFunctionState extends GeneratorState {

  void initialize(Attributes atts) throws SAXException {
    String aliasName = getAttributeValue("NAME", atts, false).toUpperCase();
    String variableName = getAttributeValue("VARIABLE", atts, false);
    // Without a VARIABLE attribute, the upper-cased alias name doubles as the variable name.
    if (null == variableName) {
      variableName = aliasName;
    }
    String typeName = getAttributeValue("TYPE", atts, false);
    // Add this as an alias
    ((FunctionState) getParent()).addFunctionName(aliasName, typeName, variableName);
  }
}
