/*
 * Writes a complete FunctionDescriptorIdentifierArgument on entry: the required NAME in quotes,
 * the optional and repeated flags, then 1 when RETURN is LOSSLESS in any case, or 0 otherwise. It
 * accepts no child elements.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class IdentifierArgumentState extends GeneratorState
{
  void initialize(Attributes atts) throws SAXException
  {
    super.initialize(atts);
    String name = getAttributeValue("NAME", atts, true);
    String returnType = getAttributeValue("RETURN", atts, false);
    String lossless = "0";
    
    if ("LOSSLESS".equalsIgnoreCase(returnType))
      lossless = "1";
    
    appendLine("new FunctionDescriptorIdentifierArgument(");
    incrementIndent();
    
    append("\"" + name + "\", ");
    append(isOptional());
    append(", ");  
    append(isRepeated());
    append(", ");    
    append(lossless);
    append(")");
    
    decrementIndent();    
  }  
}
