/*
 * Handles a category element. On entry it appends a documented public String constant for the
 * category to the generator's category buffer. Its transition maps function-kind child elements
 * such as ROW_FUNCTION or FORECAST_FUNCTION to the matching generator states, and throws a
 * SAXException for any other name.
 */
package oracle.hcs.syntax.hcsgen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class CategoryState extends GeneratorState {

  String getCategory() {
    return m_Category;
  }

  GeneratorState transition(String name, Attributes atts) throws SAXException {
    if (name.equalsIgnoreCase("ROW_FUNCTION")) {
      return getGenerator().ROW_FUNCTION;
    }
    else if (name.equalsIgnoreCase("OLAP_FUNCTION")) {
      return getGenerator().OLAP_FUNCTION;
    }
    else if (name.equalsIgnoreCase("QUERY_FUNCTION")) {
      return getGenerator().QUERY_FUNCTION;
    }
    else if (name.equalsIgnoreCase("CONDITION_FUNCTION")) {
      return getGenerator().CONDITION_FUNCTION;
    }
    else if (name.equalsIgnoreCase("AGGREGATION_FUNCTION")) {
      return getGenerator().AGGREGATION_FUNCTION;

    }
    else if (name.equalsIgnoreCase("AGG_EXP_FUNCTION")) {
      return getGenerator().AGG_EXP_FUNCTION;

    }
    else if (name.equalsIgnoreCase("ALLOCATION_FUNCTION")) {
      return getGenerator().ALLOCATION_FUNCTION;

    }	    else if (name.equalsIgnoreCase("FORECAST_FUNCTION")) {
      return getGenerator().FORECAST_FUNCTION;

    }
    throw new SAXException(name);
  }

  void initialize(Attributes atts) throws SAXException {
    super.initialize(atts);
    m_Category = getAttributeValue("NAME", atts, true).toUpperCase();
    StringBuffer categoryDefinitions = getGenerator().getCategoryBuffer();
    // Category
    categoryDefinitions.append("\n  /** ");
    categoryDefinitions.append("\n   * A static constant <CODE>String</CODE> for the ");
    categoryDefinitions.append(m_Category + " category of functions.");
    categoryDefinitions.append("\n   */ ");
    categoryDefinitions.append("\n  public final static String ");
    // Only spaces become underscores: a NAME of "time series" is upper-cased to "TIME SERIES" and
    // gives the constant TIME_SERIES_CATEGORY with the value "TIME SERIES".
    String uName = m_Category.replaceAll(" ", "_") + "_CATEGORY";
    categoryDefinitions.append(uName);
    categoryDefinitions.append(" = \"");
    categoryDefinitions.append(m_Category);
    categoryDefinitions.append("\";");
    // From here on, getCategory returns the constant's identifier, not the category text.
    m_Category = uName;
  }

  String m_Category = null;
}
