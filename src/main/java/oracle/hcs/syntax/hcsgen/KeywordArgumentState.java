/*
 * Records the upper-cased VALUE in the generator's keyword set and writes a
 * FunctionDescriptorKeywordArgument naming the matching KeywordCatalog constant. Its type is the
 * DataType given by TYPE, or null when TYPE is absent, followed by the optional flag.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class KeywordArgumentState extends GeneratorState
{
  void initialize(Attributes atts) throws SAXException
  {
    super.initialize(atts);
    String value = 
getAttributeValue("VALUE", atts, true).toUpperCase();
    String type = getAttributeValue("TYPE", atts, false);

    getGenerator().addKeyword(value);
    
    appendLine("new FunctionDescriptorKeywordArgument(");
    incrementIndent();
    append("KeywordCatalog."); 
    append(value);
    append(", ");
    
    if (null == type)
    {
      append("null");
    }
    else
    {
      append("DataType.");
      append(type);
    }
    
    append(", ");
    append(isOptional());
    append(")");
    
    decrementIndent();
  }  
}
