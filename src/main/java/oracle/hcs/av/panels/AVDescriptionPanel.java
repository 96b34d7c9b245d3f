package oracle.hcs.av.panels;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.LanguageDescriptionsHelper;
import oracle.hcs.db.model.StatefulDescriptions;
import oracle.hcs.db.view.DescriptionPanel;

/**
 * AVDescriptionPanel is the container for the Analytic View Description tab.
 */
@SuppressWarnings("serial")
public class AVDescriptionPanel extends DescriptionPanel<AnalyticView> {

    /**
     * Generates the description XML fragment to be stored in the Analytic View object. The XML fragment format is something like: <HierarchyCube> <HierarchyCubeObject i18n="" name="">Top
     * Level Description</HierarchyCubeObject> <Measures type=""> <Measure i18n="" name="AAA">AAA's description</Measure> <Measure i18n="" name="BBB">BBB's description</Measure> </Measures>
     * <CalculatedMeasures type=""> <CalculatedMeasure i18n="" name="CCC">CCC's description</CalculatedMeasure> <CalculatedMeasure i18n="" name="DDD">DDD's description</CalculatedMeasure>
     * </CalculatedMeasures> </HierarchyCube>
     * 
     * AVDescriptionPanel overrides super class's getDescriptionXML method to generate the fragment
     * 
     * @see oracle.hcs.db.view.DescriptionPanel#getDescriptionXML()
     * @return the XML fragment
     */
    protected String getDescriptionXML() {
        // Builds the XML by plain concatenation; each element comes from getDescXML. The Measures
        // and CalculatedMeasures sections are left out entirely when empty, but the root and the
        // HierarchyCubeObject element are always written.
        StringBuffer buf = new StringBuffer();
        buf.append("<HierarchyCube>\n");
        // The top-level entry uses the AV's own name, with the AV itself as its descriptions
        // source.
        buf.append("     " + getDescXML("HierarchyCubeObject", getUpdatedObject().getName(), (Descriptions)getUpdatedObject()));

        if (getUpdatedObject().getMeasures().length > 0) {
            buf.append("  <Measures type=\"\">\n");
            AVMeasure m[] = getUpdatedObject().getMeasures();
            for (int i = 0, num = m.length; i < num; ++i) {
                buf.append("     " + getDescXML("Measure", m[i]));
            }
            buf.append("  </Measures>\n");
        }

        if (getUpdatedObject().getCalculatedMeasures().length > 0) {
            buf.append("  <CalculatedMeasures type=\"\">\n");

            AVCalculatedMeasure cm[] = getUpdatedObject().getCalculatedMeasures();
            for (int i = 0, num = cm.length; i < num; ++i) {
                buf.append("     " + getDescXML("CalculatedMeasure", cm[i]));
            }
            buf.append("  </CalculatedMeasures>\n");
        }

        buf.append("</HierarchyCube>\n");

        return buf.toString();
    }

    /**
     * Returns the full path name of the description editor xml file for the AVDescriptionPanel
     * 
     * @see oracle.hcs.db.view.DescriptionPanel#getDescriptionEditorXML()
     * @return the full path name of the description editor xml file
     */
    protected String getDescriptionEditorXML() {
        return "/oracle/hcs/av/panels/avdesceditor.xml";
    }

    /**
     * Returns an array of the xpaths to the table cell elements in the description editor xml file
     * 
     * @see oracle.hcs.db.view.DescriptionPanel#getObjectXPaths()
     * @return an array of the xpaths to the table cell elements in the description editor xml file
     */
    protected String[] getObjectXPaths() {
        // One path per section. The element names reached here must match the keys that
        // findDBObjectWithDesc tests: "HierarchyCubeObject", "Measure" and "CalculatedMeasure".
        String[] xpaths = { "/HierarchyCube/HierarchyCubeObject", "/HierarchyCube/Measures/*", "/HierarchyCube/CalculatedMeasures/*" };
        return xpaths;
    }

    /**
     * Returns null for an unknown element name, or when no measure of that name exists.
     */
    protected StatefulDescriptions findDBObjectWithDesc(String xtableName, String objName) {
        StatefulDescriptions osd = null;

        if (xtableName.equals("HierarchyCubeObject")) {
            osd = (StatefulDescriptions)getUpdatedObject();
        } else if (xtableName.equals("Measure")) {
            osd = ((AnalyticView)getUpdatedObject()).findMeasure(objName);
        } else if (xtableName.equals("CalculatedMeasure")) {
            osd = ((AnalyticView)getUpdatedObject()).findCalculatedMeasure(objName);
        }
        return osd;
    }

    protected LanguageDescriptionsHelper getLanguageDescriptionsHelper(String xtableName, String objName) {
        // A null lookup result passes through the cast as null.
        return (LanguageDescriptionsHelper)findDBObjectWithDesc(xtableName, objName);
    }

    /**
     * The union of languages offered by each dimension and each of its hierarchies. Measures add
     * none. On any exception the error is logged and the languages gathered so far are returned,
     * which may be a partial set.
     */
    protected Set<String> getAvailableLanguages() {
        AnalyticView av = getUpdatedObject();

        Set<String> languages = new HashSet<String>();
        try {
            for (AVDimensionality avd : av.getDimensions()) {
                for (String lang : availableLanguagesSetForObject(avd.getDimension())) {
                    if (!languages.contains(lang)) {
                        languages.add(lang);
                    }
                }

                for (AVHierarchy avh : avd.getHierarchies()) {
                    for (String lang : availableLanguagesSetForObject(avh.getHierarchy())) {
                        if (!languages.contains(lang)) {
                            languages.add(lang);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.getLogger(AVDescriptionPanel.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }
        return languages;
    }
}
