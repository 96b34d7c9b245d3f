/*
 * Shared base for generator states whose element can contain argument elements. transition maps
 * child element names, compared case-insensitively, to the generator's states and throws a
 * SAXException naming any other element. newArgument writes the commas that separate generated
 * arguments.
 */
package oracle.hcs.syntax.hcsgen;

import java.lang.reflect.InvocationTargetException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class ArgumentOwnerState extends GeneratorState {

  void initialize(Attributes atts) throws SAXException {
    super.initialize(atts);
    m_AddComma = false;
  }

  final GeneratorState getInstance(GeneratorState parent) throws SAXException {
    GeneratorState state = (GeneratorState) this;
    // The walk starts at the given parent and climbs getParent until null. Finding this same
    // object among the ancestors means the element is nested inside itself, so a fresh instance of
    // the concrete class is built reflectively; sharing one object would let the inner element
    // reset the outer one's m_AddComma flag.
    GeneratorState grandparent = parent;
    // A nested use of the same state needs its own instance
    while (null != grandparent) {
      if (grandparent == this) {
        try {
          state = this.getClass().getDeclaredConstructor().newInstance();
        }
        catch (InvocationTargetException e) {
          throw new SAXException(e.toString());
        }
        catch (NoSuchMethodException e) {
          throw new SAXException(e.toString());
        }
        catch (IllegalAccessException e) {
          throw new SAXException(e.toString());
        }
        catch (InstantiationException e) {
          throw new SAXException(e.toString());
        }
        break;
      }
      grandparent = grandparent.getParent();
    }
    return state;
  }

  GeneratorState transition(String name, Attributes atts) throws SAXException {
    if (name.equalsIgnoreCase("EXPRESSION")) {
      return getGenerator().EXPRESSION;
    }
    else if (name.equalsIgnoreCase("CONDITION")) {
      return getGenerator().CONDITION;
    }
    else if (name.equalsIgnoreCase("IDENTIFIER")) {
      return getGenerator().IDENTIFIER;
    }
    else if (name.equalsIgnoreCase("DIMENSION")) {
      return getGenerator().DIMENSION;
    }
    else if (name.equalsIgnoreCase("KEYWORD")) {
      return getGenerator().KEYWORD;
    }
    else if (name.equalsIgnoreCase("CHOICE")) {
      return getGenerator().CHOICE.getInstance(this);
    }
    else if (name.equalsIgnoreCase("GROUP")) {
      return getGenerator().GROUP.getInstance(this);
    }
    throw new SAXException(name);
  }

  void newArgument() {
    // The first call only sets the flag, so each later argument is preceded by a comma, as in
    // "a,b,c".
    if (m_AddComma == true) {
      append(",");
    }
    else {
      m_AddComma = true;
    }
  }


  private boolean m_AddComma = false;
}
