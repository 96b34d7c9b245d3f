package oracle.hcs.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.db.model.NamedObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.templates.stringexpr.NameSyntaxParseException;
import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.stringexpr.ParseException;
import oracle.hcs.templates.stringexpr.StringExprParser;
import oracle.hcs.templates.stringexpr.TokenMgrError;
import oracle.hcs.templates.templatelist.Param;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateDependent;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.templates.templatelist.TemplateNameFormat;

/**
 * View of a single template: its checkbox, its name suffix, and its name, description and caption
 * rules.
 */
public class TemplateHyperView extends BaseTemplateHyperView {
    private static final Logger LOG = Logger.getLogger(TemplateHyperView.class.getName());
    private String desc;
    private String nameSuffix;
    private JCheckBox jcb;
    private TemplateNameFormat templateNameFormat;
    private AVBaseMeasure baseMeasure;
    private Hierarchy levelHier;
    
    public TemplateHyperView(TemplateGroupHyperView groupHyperView, TemplateContext templateContext, 
                             TemplateHyperContext hyperContext, boolean modal, Template template,
                             TemplateGroup group){
        this(groupHyperView, templateContext, hyperContext, modal, template, group, null, null);
    }
    
    public TemplateHyperView(TemplateGroupHyperView groupHyperView, TemplateContext templateContext, 
                             TemplateHyperContext hyperContext, boolean modal, Template template,
                             TemplateGroup group, Map<String,String> dependencies, ParamValue pv){
        super(groupHyperView, templateContext, hyperContext, modal, template, group, dependencies, pv);
        
        // Without a template the checkbox is never created, so the checkbox accessors need a
        // template.
        if( template != null ) {
            desc = template.getName();
            nameSuffix = "_"+template.getType();
            // The description is localized through the template list's XLIFF resource only when
            // both resources and a list file are present. Otherwise the template name is used.
            if (hyperContext.getResources() != null) {
                if(template.getTemplateList() != null) {
                    desc = hyperContext.getResources().getXLIFFResource(template.getTemplateList().getFileName(), desc);
                }
            }
            jcb = new JCheckBox(desc);
            jcb.setSelected(template.isSelected());
        }
        
    }


    public TemplateList getTemplateList() {
        return getTemplate().getTemplateList();
    }
    
    public JCheckBox getCheckBox() {
        return jcb;
    }

    public String getType() {
        return getTemplate().getType();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescSuffix() {
        return " "+desc;
    }

    /**
     * The template's own UI is used only when its group defines none. Otherwise null.
     */
    protected String getUi() {
        if (getTemplateGroup().getUi() == null && getTemplate() != null) {
            return ((Template)getTemplate()).getUi();
        }
        return null;
    }

    public boolean setupTemplateHyperParamDependencies(List<TemplateHyperParam> hyperParams) {
        return setupHyperParamDependencies(hyperParams);
    }

    public TemplateNameFormat getTemplateNameFormat() {
        return templateNameFormat;
    }

    public void setTemplateNameFormat(TemplateNameFormat templateNameFormat) {
        this.templateNameFormat = templateNameFormat;
    }


    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public void setEnabled(boolean b){
        jcb.setEnabled(b);
    }

    public boolean isEnabled() {
        return jcb.isEnabled();
    }

    public boolean isSelected() {
        return jcb.isSelected();
    }

    /**
     * Parameters declared on the template win over inherited ones. The first parameter whose name
     * equals the key is returned, and unnamed parameters are skipped.
     */
    public Param getParam(String key) {
        Template t = (Template) getTemplate();
        if (t != null && t.getParams() != null) {
            List<Param> paramList = t.getParams();
            for (Param p : paramList) {
                if (p.getName() != null && p.getName().equals(key)) {
                    return p;
                }
            }
        }
        return super.getParam(key);
    }
    
    /** 
     * Generates the name based on the NamedObjectWithDesc the name should be considered from.  
     * @param wrt           the name should be considered to display.
     * @param baseMeasure   AVBaseMeasure object
     * @param levelHier     hierarchy 
     * @param nameSuffix    name suffix
     * @return              a name that is formed per the name rule string.
     */  
    public String generateName(String wrt, AVBaseMeasure baseMeasure, Hierarchy levelHier, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException {

        // The kind is matched without regard to case. Any other kind yields "".
        if (wrt.equalsIgnoreCase("name")) 
            return generateName(baseMeasure, levelHier, nameSuffix);
        if (wrt.equalsIgnoreCase("description")) 
            return generateDescription(baseMeasure, levelHier, nameSuffix);
        if (wrt.equalsIgnoreCase("caption")) 
            return generateCaption(baseMeasure, levelHier, nameSuffix);
        return "";
    }
    
    /**
     * Generates the name based on the NamedObjectWithDesc the name should be considered from. Name
     * returned is concise and used for Name creation.
     * 
     * @param baseMeasure  AVBaseMeasure object
     * @param levelHier     hierarchy  
     * @param nameSuffix    name suffix
     * @return              a name that is formed based on the name syntax
     */
    public String generateName(AVBaseMeasure baseMeasure, Hierarchy levelHier, String nameSuffix) 
        throws NameSyntaxParseException, SQLException, IOException {
        // Default is measure name plus suffix, e.g. "SALES" + "_SHARE" gives "SALES_SHARE".
        String generatedName = baseMeasure.getName()+nameSuffix;
  
        // A rule result is used only when it is not blank.
        if (templateNameFormat != null && templateNameFormat.getName() != null) {
          String ruleName = generateFromRule(templateNameFormat.getName(), baseMeasure, levelHier);
                      if( ruleName.trim().length() > 0 ) {
                          //found another name to use
                          generatedName = ruleName;
                      }
        }
  
        // Spaces become underscores and the result is cut to at most 30 characters. This applies
        // to rule output too.
        String result = generatedName.replace(' ', '_');
        if (result.length() > 30) {
            result = result.substring(0, 30);
        }
        return result;
    }
  
    /**
     * Generates the name based on the NamedObjectWithDesc the name should be considered from. Name
     * returned is representative of a description having a description value pair.
     * 
     * @param baseMeasure          AVBaseMeasure object
     * @param levelHier            Hierarchy
     * @param nameSuffix      name suffix 
     * @return a name that is formed based on the name syntax
     */
    public String generateDescription(AVBaseMeasure baseMeasure, Hierarchy levelHier, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException{
        // Description and caption are neither space-replaced nor truncated, unlike names.
        String generatedDescription = baseMeasure.getDescription()+nameSuffix;
  
        if (templateNameFormat != null && templateNameFormat.getDescription() != null) {
          String ruleDescription = generateFromRule(templateNameFormat.getDescription(), baseMeasure, levelHier);
          if( ruleDescription.trim().length() > 0 ) {
            //found another name to use
            return ruleDescription;
          }
        }
        
        return generatedDescription;
    }
  
    /**
     * Generates the name based on the NamedObjectWithDesc the name should be considered from. Name
     * returned is most descriptive about the template values being displayed.
     * 
     * @param baseMeasure          AVBaseMeasure object
     * @param levelHier            Hierarchy
     * @param nameSuffix      name suffix 
     * @return  a name that is formed based on the name syntax
     */
    public String generateCaption(AVBaseMeasure baseMeasure, Hierarchy levelHier, String nameSuffix)
        throws NameSyntaxParseException, SQLException, IOException {
        String generatedCaption = baseMeasure.getDescription()+nameSuffix;
  
        if (templateNameFormat != null && templateNameFormat.getCaption() != null) {
          String ruleCaption = generateFromRule(templateNameFormat.getCaption(), baseMeasure, levelHier);
          if( ruleCaption.trim().length() > 0 ) {
            // found another name to use
            return ruleCaption;
          }
        }
        return generatedCaption;
    }
  
    /**
     * Call the compiler to compile the rule and execute the rule expression replacing the expression
     * with the value held in the NamedObjectWithDesc.
     * 
     * @param ruleString      name rule string
     * @param baseMeasure     AVBaseMeasure object
     * @param levelHier       hierarchy
     * @return  the template name as from the rule string.
     */
    public String generateFromRule(String ruleString, AVBaseMeasure baseMeasure, Hierarchy levelHier)
    throws NameSyntaxParseException, SQLException, IOException{
        // The measure and hierarchy are stored before parsing because the parser calls back into
        // getValue(), which reads them.
        try {
          this.baseMeasure = baseMeasure;
          this.levelHier = levelHier;
    
          List<String> paramNames = getVisibleParamNames();
          return StringExprParser.getParseTree(ruleString, this, paramNames);
        } catch (ParseException e) {
          throw new NameSyntaxParseException(ruleString, e);
        } catch (TokenMgrError e) {
          throw new NameSyntaxParseException(ruleString, e);
        } catch (RuntimeException e) {
          throw new NameSyntaxParseException(ruleString, e);
        }
    }
  
    /**
     * Return the value of the named object associated with the expression provided. eg the ruleString syntax
     * {Measure_name} returns the name of the Measure.
     * @param expression    expression name
     * @param baseMeasure   base measure type
     * @param hier          Hierarchy
     * @return  The value of the NamedObjectWithDesc with expression name.
     */
    private String getObjectValue(String expression, AVBaseMeasure baseMeasure, Hierarchy hier)
           throws SQLException, IOException {

        // Strips at most one brace from each end, then trims. For example, "{Measure_description}"
        // becomes "Measure_description", which gives wrt "description".
        String copy = expression;
  
        if (copy.startsWith("{"))
          copy = copy.substring(1, copy.length());
        if (copy.endsWith("}"))
          copy = copy.substring(0, copy.length() - 1);
        copy = copy.trim();
  
        // Prefixes match case-insensitively, but the suffix is cut at a fixed offset. A bare
        // "measure" selects the name.
        if (copy.toLowerCase().startsWith("measure")) {
          String wrt = "name";
          if (copy.length() > "measure_".length()) {
            wrt = copy.substring("measure_".length(), copy.length());
          }
          return getObjectDesc(baseMeasure, wrt);
        } else if (copy.toLowerCase().startsWith("hierarchy_level")) {
          Object o = getProperty("hierarchy_level");
          if (o instanceof NamedObjectWithDesc) {
            String wrt = "name";
            // This suffix check is case-sensitive, unlike the prefix test above.
            if (copy.startsWith("hierarchy_level_")) {
              wrt = copy.substring("hierarchy_level_".length(), copy.length());
            }
            return getObjectDesc((NamedObjectWithDesc)o, wrt);
          } else if( o != null ) {
            return o.toString();
          } else {
            return "";
          }
        } else if (copy.toLowerCase().startsWith("hierarchy")) {
          String wrt = "name";
          if (copy.length() > "hierarchy_".length()) {
            wrt = copy.substring("hierarchy_".length(), copy.length());
          }
          return getObjectDesc(hier, wrt);
        } else if (copy.toLowerCase().startsWith("level")) {
          String wrt = "name";
          if (copy.length() > "level_".length()) {
            wrt = copy.substring("level_".length(), copy.length());
          }
          Object o = getProperty("LEVEL");
          if( o instanceof HierarchyLevel) {
            HierarchyLevel hierarchyLevel = (HierarchyLevel) o;
            if( hierarchyLevel != null ) {
              return getObjectDesc(hierarchyLevel.getLevel(), wrt);
            }
          }
        } else if (copy.toLowerCase().startsWith("dimension")) {
          String wrt = "name";
          if( copy.length() > "dimension_".length() ) {
            wrt = copy.substring("dimension_".length(), copy.length());
          }
          // The DIMENSION property may hold either an AttributeDimension or an AVDimensionality.
          // Anything else yields "".
          Object o = getProperty("DIMENSION");
          if( o instanceof AttributeDimension ) {
            return getObjectDesc((AttributeDimension)o, wrt);
          }else if (o instanceof AVDimensionality){
              return getObjectDesc((AVDimensionality)o, wrt);
          }
        }else {
          Object o = getProperty(copy);
          if (o != null) {
            if (o instanceof String){
                return (String)o;
            }
            return o.toString();
          }
        }
  
        return "";
    }
  
    /**
     * Return the value of the named object associated with the expression provided. eg the ruleString syntax
     * {Measure_name} returns the name of the Measure.
     *
     * @param namedObject
     * @param wrt
     * @return string representation of the requested value.
     */
    public static String getObjectDesc(NamedObjectWithDesc namedObject, String wrt) {
        String objectDesc = namedObject.getName();
        if (wrt.equalsIgnoreCase("name")) return objectDesc;
        if (wrt.equalsIgnoreCase("description")) objectDesc =
            namedObject.getDescription();
        if (wrt.equalsIgnoreCase("caption")) objectDesc =
            namedObject.getCaption();
        if (objectDesc == null || objectDesc.length() == 0)
          objectDesc = namedObject.getName();
        return objectDesc;
    }
    
    /**
     * The name is returned whatever wrt is.
     */
    public static String getObjectDesc(AVDimensionality attrDim, String wrt) {
        /*
         * for AVDimensionality there is no description defined so returning getName() for all cases
         */
        String objectDesc = attrDim.getName();
        if (wrt.equalsIgnoreCase("name"))
            return objectDesc;
        if (objectDesc == null || objectDesc.length() == 0)
            objectDesc = attrDim.getName();
        return objectDesc;
     
    }

    
    /**
     * Callback used by the rule parser. "index$" gives this view's position in its parent as an
     * Integer. On any failure the error is logged and null is returned.
     */
    public Object getValue(String wrtName) {
        String value = null;
        try {
            if (wrtName.equalsIgnoreCase("index$")) {
                int index = getParentTemplateHyperView().indexOf(this);
                return new Integer(index);
            } else {
                value = getObjectValue(wrtName, baseMeasure, levelHier);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return value;
    }

    public void checkReferencedTemplateView(String processedTemplateName) {
    }
    
    public void checkDependentTemplateView(String processedTemplateName) {
    }


    public String getName() {
        if( getTemplate()!= null ) 
            return ((Template)getTemplate()).getName();
        return null;
    }

    /**
     * A parent group view that has its own UI supplies the parameters. Otherwise the inherited
     * list is used.
     */
    public List<TemplateHyperParam> getHyperParams() {
        if(getParentTemplateHyperView() instanceof TemplateGroupHyperView){
            TemplateGroupHyperView tgv = (TemplateGroupHyperView)getParentTemplateHyperView();
            if(tgv!=null && tgv.getUi()!=null){
                return tgv.getHyperParams();
            }
        }
        return super.getHyperParams();
    }

    public String getExpression() 
        throws SQLException, IOException {
        return getExpression((AVBaseMeasure)null);
    }
    
    /**
     * Returns null when there is no template. A null measure is passed on unchanged.
     */
    public String getExpression(AVBaseMeasure baseMeasure) 
        throws SQLException, IOException{
        if (getTemplate() == null) {
            return null;
        }
        String expression = ((Template)getTemplate()).getExpression();
        return getExpression(expression, baseMeasure);
    }
    
    private TemplateNameFormat getDependentTemplateNameFormat() {
        Template t = ((Template)getTemplate());
        List<?> dependents = t.getTemplateDependencies();
        String depType = ((TemplateDependent)dependents.get(0)).getType();
        List<Template> list = getTemplateList().getTemplatesOnly();
        for( Template dependent : list ){
            if (dependent.getType() != null) {
                if (dependent.getType().equalsIgnoreCase(depType)) {
                    return dependent.getTemplateNameFormat();
                }
            }
        }
        return null;
    }
}
