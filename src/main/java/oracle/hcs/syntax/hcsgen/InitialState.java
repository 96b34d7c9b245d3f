/*
 * Root of the state stack. The document's top element must be SPECIFICATION, matched without
 * regard to case; any other element makes the parse fail.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class InitialState extends GeneratorState
{
  GeneratorState transition(String localName, Attributes atts) 
    throws SAXException
  {    
    if (localName.equalsIgnoreCase("SPECIFICATION"))
    {
      return getGenerator().SPECIFICATION;
    }
    else
    {
      return super.transition(localName, atts);
    }
  }
}
