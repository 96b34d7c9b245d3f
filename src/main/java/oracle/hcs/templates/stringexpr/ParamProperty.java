/*
 * Single-method callback that turns a property of a named parameter into text, given a measure, a
 * template item and a string map.
 */
package oracle.hcs.templates.stringexpr;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.templates.templateview.ItemElement;

public interface ParamProperty {
    String getParamPropertyValue(String property, String name, AVBaseMeasure measureDesc, ItemElement tvElemDesc, HashMap<String, String> props) throws SQLException, IOException;
}
