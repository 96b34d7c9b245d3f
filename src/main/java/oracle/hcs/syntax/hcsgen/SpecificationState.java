/*
 * Accepts only CATEGORY children, matched without regard to case, and hands each one to the shared
 * category state. Any other element raises SAXException.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class SpecificationState extends GeneratorState
{
  GeneratorState transition(String localName, Attributes atts) 
    throws SAXException
  {    
    if (localName.equalsIgnoreCase("CATEGORY"))
    {
      return getGenerator().CATEGORY;
    }
    else
    {
      return super.transition(localName, atts);
    }      
  }
}
