/*
 * Builds a Swing panel that shows every template group of a template list file, one scrollable
 * section per group, and acts as the single entry point over those group views. The constructor
 * loads and binds the XML file, then creates one TemplateGroupHyperView per group, subscribes to
 * each, and lays them out. After that, expression, parameter and selection-count calls are
 * delegated to the group views. Property changes raised by any group view are relayed to listeners
 * registered through addPropertyChangeListener.
 */
package oracle.hcs.templates.templateview;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.util.UISettings;

public class TemplateListHyperView implements PropertyChangeListener {
    /**
     * Template list from the XML file; the constructor reads its groups straight after loading.
     */
    private TemplateList templateList;

    /**
     * One view per template group, in the order returned by getTemplateGroups; that order sets
     * both the layout rows and which group getExpression uses.
     */
    private List<TemplateGroupHyperView> templateGroupHyperViews;
    private TemplateHyperContext templateHyperContext;
    private List<PropertyChangeListener> listeners;
    private JPanel panel;
    private boolean treeStyle;

    public TemplateListHyperView(TemplateContext metadata,
                                 TemplateHyperContext templateHyperContext,
                                 boolean treeStyle,
                                 Class baseClass, String templateFile, ParamValue paramBaseValue) throws SQLException, IOException
    {
        this.templateHyperContext = templateHyperContext;
        this.treeStyle = treeStyle;
        this.templateGroupHyperViews = new ArrayList<TemplateGroupHyperView>();

        this.listeners = new ArrayList<PropertyChangeListener>();

        this.panel = new JPanel();

        // A false result means the load or the bind threw; it is turned into an IOException, so no
        // half-built view is returned.
        if (!loadTemplatesFromXML(baseClass,templateFile))
        {
            throw new IOException("Unable to load template file " + templateFile);
        }

        // templateList is only assigned through addTemplateList; the binding call made while
        // loading is handed this object as its target.
        List<TemplateGroup> lst = templateList.getTemplateGroups();
        for (TemplateGroup  tg:  lst)
        {
            // Each group gets a new empty parameter map, so no two groups are handed the same map
            // instance.
            HashMap<String, String> paramTemplateValues = new HashMap<String,String>();
            TemplateGroupHyperView tghv = new TemplateGroupHyperView(null,
                                                                     metadata, templateHyperContext,
                                                                     treeStyle,
                                                                     tg, paramTemplateValues, paramBaseValue);
            tghv.getTemplateList().setFileName(templateFile);
            // Subscribing here lets propertyChange relay each group's events to this view's own
            // listeners.
            tghv.addPropertyChangeListener(this);
            templateGroupHyperViews.add(tghv);
        }

        layoutComponents();
    }

    public List<TemplateGroupHyperView> getTemplateGroupHyperViews()
    {
        return templateGroupHyperViews;
    }
    
    public void setTemplateTree(TemplateJTree tree) {
        templateHyperContext.setTemplateTree(tree);
    }

    public void addTemplateList(TemplateList list) {
        templateList = list;
    }
    
    /**
     * Returns the expression of the first group view only, or null when there are no groups; the
     * loop breaks after one pass, so later groups are ignored.
     */
    public String getExpression() throws SQLException, IOException {
        String expression = null;
        for (Iterator<TemplateGroupHyperView> itr=
             templateGroupHyperViews.iterator(); itr.hasNext();)
        {
            TemplateGroupHyperView tghv = itr.next();
            expression = tghv.getExpression();
            break;
        }

        return expression;
    }

    public String getExpression(String paramBase) throws SQLException, IOException {
        String expression = null;
        for (Iterator<TemplateGroupHyperView> itr=
             templateGroupHyperViews.iterator(); itr.hasNext();)
        {
            TemplateGroupHyperView tghv = itr.next();
            expression = tghv.getExpression(paramBase);
            break;
        }

        return expression;
    }

    /**
     * Broadcasts one global parameter to every group view, so all groups receive the same key and
     * value.
     */
    public void setParam(String key, String value) {
        for (Iterator<TemplateGroupHyperView> itr=
             this.templateGroupHyperViews.iterator(); itr.hasNext();)
        {
            TemplateGroupHyperView tghv = itr.next();

            tghv.putGlobalAllParamValue(key, value);
        }
    }

    /**
     * Total selections across all groups; for example, groups with 2, 0 and 3 selected items give
     * 5.
     */
    public int getSelectedCount() {
        int count = 0;
        for (Iterator<TemplateGroupHyperView> itr=
             this.templateGroupHyperViews.iterator(); itr.hasNext();)
        {
            TemplateGroupHyperView tghv = itr.next();
            count += tghv.getSelectedCount();
        }

        return count;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        for (PropertyChangeListener pcl: listeners) {
            pcl.propertyChange(e);
        }
    }

    /**
     * Returns true once the document is loaded and bound; any exception is printed, logged at
     * WARNING with the top stack frame as its message, and reported as false instead of
     * propagating.
     */
    private boolean loadTemplatesFromXML(Class baseClass, String templateFile)
    {
        try
        {
            String xml = "";
            xml = JavaXMLBind.LoadDocument(baseClass,templateFile);
            bindToJavaStr(xml, TemplateList.class.getPackage().getName(), this);
                                
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            return false;
        }

        return true;
    }

    private void bindToJavaStr(String xml, String packName, Object obj) throws Exception {
        JavaXMLBind.BindToJavaStr(xml, packName, obj);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        listeners.add(pcl);
    }

     public JPanel getPanel() {
        return panel;
    }

    /**
     * Stacks one scroll pane per group vertically in this view's panel; gridy starts at 0 and is
     * incremented before each add, so the first group lands in row 1, the second in row 2, and so
     * on.
     */
    private void layoutComponents() throws SQLException, IOException
    {
        this.panel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        // gridx -1 is GridBagConstraints.RELATIVE; with a fresh row for each group, every section
        // starts at the left of its row.
        gc.gridx = -1;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = UISettings.getLabelInsets();

        int i = 0;

        for (Iterator<TemplateGroupHyperView> sitr =
             this.templateGroupHyperViews.iterator(); sitr.hasNext();)
        {
            TemplateGroupHyperView tghv = sitr.next();

            JPanel tp = tghv.getPanel(0);
            
         // Wraps the group panel with a filler below it: the group row takes only its preferred
         // height (weighty 0, horizontal fill), and the empty JPanel in row 1 takes all spare
         // height, keeping the group panel at the top of its scroll area.
         JPanel pnl = new JPanel(new GridBagLayout());
         GridBagConstraints c = new GridBagConstraints(0,0,1,1,1,0, 
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0);
          pnl.add(tp,c);
          c = new GridBagConstraints(0,1,1,1,1,1,
                                  GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0);
         pnl.add(new JPanel(),c);
        
            if (tp != null)
            {
                Dimension pref = tp.getSize();
                gc.gridy++;
                gc.gridwidth = 2;
                gc.gridheight = 1;
                gc.weightx = 1;
                gc.weighty = 1;
                gc.anchor = GridBagConstraints.NORTH;
                gc.fill = GridBagConstraints.BOTH;
                gc.insets = new Insets(0, 10, 0, 0);
                
                // Each section gets a fixed 300x150 minimum and preferred size, so a long group
                // scrolls inside its own pane; weights of 1 share any extra panel space among the
                // sections.
                JScrollPane jsp = new JScrollPane(pnl);
                
                jsp.setMinimumSize(new Dimension(300,150));
                jsp.setPreferredSize(new Dimension(300,150));
                this.panel.add(jsp, gc);
            }
            
            i++;
        }
        gc.gridy++;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;
    }
}
