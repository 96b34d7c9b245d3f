/*
 * Edits the descriptions of one hierarchy through the shared description panel. getDescriptionXML
 * wraps a single "HierarchyObject" element in a "Hierarchy" root, which matches the one XPath
 * returned by getObjectXPaths. findDBObjectWithDesc maps that type back to the edited hierarchy
 * and returns null for any other type. The languages offered are taken from the hierarchy's
 * dimension, not from the hierarchy itself.
 */
package oracle.hcs.hierarchy.panels;

import java.util.Set;

import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.LanguageDescriptionsHelper;
import oracle.hcs.db.model.StatefulDescriptions;
import oracle.hcs.db.view.DescriptionPanel;
import oracle.hcs.hierarchy.model.Hierarchy;

public class HierarchyDescriptionPanel extends DescriptionPanel<Hierarchy>
{

  public HierarchyDescriptionPanel()
  {
    super();
  }

  protected String getDescriptionXML()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<Hierarchy>\n");
    sb.append("     " + getDescXML("HierarchyObject",getUpdatedObject().getName(),
                (Descriptions)getUpdatedObject()));
    sb.append("</Hierarchy>\n");
    return sb.toString();
  }


  protected String getDescriptionEditorXML()
  {
    return "/oracle/hcs/hierarchy/panels/hierdesceditor.xml";
  }


  protected String[] getObjectXPaths()
  {
    return new String[]
    {"/Hierarchy/HierarchyObject",};
  }


  protected StatefulDescriptions findDBObjectWithDesc(String objectType,
                                                      String objectName)
  {
    if(objectType.equals("HierarchyObject"))
      return (StatefulDescriptions)getUpdatedObject();
    return null;
  }


  protected LanguageDescriptionsHelper getLanguageDescriptionsHelper(String objectType,
                                                                     String objectName)
  {
    // The same edited hierarchy serves as its own language helper, so this returns null exactly
    // when findDBObjectWithDesc does.
    return (LanguageDescriptionsHelper)findDBObjectWithDesc(objectType,objectName);
  }

  protected Set<String> getAvailableLanguages()
  {
    return availableLanguagesSetForObject(getUpdatedObject().getDimension());
  }


}
