/*
 * Builds an XML document of the dimension, its levels and its attributes for the description
 * editor, and maps entries from that document back to model objects. getDescriptionXML writes one
 * HierarchyDimensionObject element, plus Levels and Attributes sections when those arrays are
 * non-empty; getObjectXPaths selects those same elements. findDBObjectWithDesc turns an element
 * type and name back into the dimension, or into a level or attribute looked up by name.
 */
package oracle.hcs.dimension.panels;

import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.LanguageDescriptionsHelper;
import oracle.hcs.db.model.StatefulDescriptions;
import oracle.hcs.db.view.DescriptionPanel;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;

public class DimensionDescriptionPanel extends DescriptionPanel<AttributeDimension> {

    protected String getDescriptionXML() {
        StringBuffer buff = new StringBuffer();

        buff.append("<HierarchyDimension>\n");
        buff.append("     "
                    + getDescXML("HierarchyDimensionObject", getUpdatedObject().getName(),
                                 (Descriptions) getUpdatedObject()));

        // The Levels section is omitted entirely when the dimension has no levels; Attributes
        // below follows the same rule.
        if (getUpdatedObject()
                .getLevels()
                .length > 0) {

            buff.append("  <Levels type=\"\">\n");
            DimensionLevel[] defns = getUpdatedObject()
                    .getLevels();
            for (int i = 0, N = defns.length; i < N; i++) {
                buff.append("     " + getDescXML("Level", defns[i]));
            }
            buff.append("  </Levels>\n");
        }

        if (getUpdatedObject()
                .getAttributes().length > 0) {

            buff.append("  <Attributes type=\"\">\n");
            DimensionAttribute[] defns = getUpdatedObject()
                    .getAttributes();
            for (int i = 0, N = defns.length; i < N; i++) {
                buff.append("     " + getDescXML("Attribute", defns[i]));
            }
            buff.append("  </Attributes>\n");
        }
        
        buff.append("</HierarchyDimension>\n");

        return buff.toString();
    }

    protected String getDescriptionEditorXML() {
        return "/oracle/hcs/dimension/panels/dimdesceditor.xml";
    }

    /**
     * These paths must match the element names written by getDescriptionXML.
     */
    protected String[] getObjectXPaths() {
        return new String[] { "/HierarchyDimension/HierarchyDimensionObject", "/HierarchyDimension/Levels/*",
                              "/HierarchyDimension/Attributes/*" };
    }

    /**
     * Any type other than the three written into the XML yields null.
     */
    protected StatefulDescriptions findDBObjectWithDesc(String type, String name) {
        if (type.equals("HierarchyDimensionObject"))
            return  getUpdatedObject();
        else if (type.equals("Level"))
            return  getUpdatedObject()
            .findLevel(name);
        else if (type.equals("Attribute"))
            return  getUpdatedObject()
            .findAttribute(name);
		else
            return null;
    }

    protected LanguageDescriptionsHelper getLanguageDescriptionsHelper(String type, String name) {
        // A null lookup result passes through the cast as null; a non-null object that is not a
        // LanguageDescriptionsHelper throws ClassCastException.
        return (LanguageDescriptionsHelper) findDBObjectWithDesc(type, name);
    }

}
