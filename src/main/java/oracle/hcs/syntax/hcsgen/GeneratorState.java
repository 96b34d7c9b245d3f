package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Abstract base class of all FunctionDescriptorGenerator state classes
// for generating function descriptor declarations i.e. Catalog Declarations
   
abstract class GeneratorState
{
  GeneratorState m_Parent = null;
  FunctionDescriptorGenerator m_Generator = null;
  boolean m_Optional  = false;
  boolean m_Repeated = false;
  
  GeneratorState getParent()
  {
    return m_Parent;
  }

  /**
   * Called on every push, replacing any earlier parent.
   */
  void setContext(FunctionDescriptorGenerator generator, 
GeneratorState parent)
  {
    m_Generator = generator;
    m_Parent = parent;
  }
  
  FunctionDescriptorGenerator getGenerator()
  {
    return m_Generator;
  }  

  boolean isOptional()
  {
    return m_Optional;
  }

  
  boolean isRepeated()
  {
    return m_Repeated;
  }

  /**
   * Subclasses call this before writing, so anything an ArgumentOwnerState parent emits in
   * newArgument comes before the child's text.
   */
  void initialize(Attributes atts) throws SAXException
  {
    m_Optional  = getBoolean("optional", atts);
    m_Repeated = getBoolean("repeated", atts);    
    
    if(getParent() instanceof ArgumentOwnerState)
    {
      ((ArgumentOwnerState)getParent()).newArgument();
    }
  }
  
  void exit() throws SAXException
  {
  }
  
  /**
   * An unexpected child element aborts the parse, with the element name as the message.
   */
  GeneratorState transition(String localName, Attributes atts) 
    throws SAXException
  {
    
    // By default a state accepts no child elements.
    throw new SAXException(localName);
  }


  // Helper Functions for member classes

  void append(boolean bool)
  {
    if (bool)
      getGenerator().append("true");
    else
      getGenerator().append("false");
  }
  
  void newLine()
  {
    getGenerator().newLine();
  }
  
  void newLineAndIndent()
  {
    getGenerator().newLineAndIndent();
  }
  
  void appendLine(String string)
  {
    getGenerator().appendLine(string);
  }
  
  void append(String string)
  {
    getGenerator().append(string);
  }
  
  void incrementIndent()
  {
    getGenerator().incrementIndent();
  }
  
  void decrementIndent()
  {
    getGenerator().decrementIndent();
  }
  
  // Let p = the value of the attribute with name <CODE>name</CODE>, else null
  // If p == null && required then throw SAXException
  // If p == null && !required return null
  // If p != null return p
  String getAttributeValue(String name, Attributes atts, boolean required)
    throws SAXException
  {
    // The first attribute whose local name matches, ignoring case, wins.
    for(int index = 0; index < atts.getLength(); index++)
    {
      String localName = atts.getLocalName(index);
      String value = atts.getValue(index);
      
      if (name.equalsIgnoreCase(localName))
      {
        return value;
      }
    }
    
    if (required)
      throw new SAXException("Expected Attribute " + name);
    
    return null;    
  }
  
  boolean getBoolean(String name, Attributes atts)
    throws SAXException
  {
    // Only "true" in any case counts. An absent attribute or any other value gives false.
    return "TRUE".equalsIgnoreCase(getAttributeValue(name, atts, false));
  }
}
