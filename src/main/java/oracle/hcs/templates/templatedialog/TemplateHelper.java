package oracle.hcs.templates.templatedialog;

import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templateview.BaseTemplateHyperView;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.templates.templateview.TemplateGUI;

/**
 * Helper bound to one template or template group, as returned by a TemplateHelperFactory.
 * reinitalize rebuilds its contexts, and listeners can be registered to follow that.
 * availableModes must return an array with no repeated object references, even when inputArray
 * holds some.
 */
public interface TemplateHelper
{

    
    /**
     * 
     * @param restore  Set currentValues back to defaults?
     * @return The GUI for this template helper.
     */
    public TemplateGUI getGUI( boolean restore );
    
    /**
     * 
     * @param pNode
     * @return An interesting value that describes how well this TemplateHelper matches
     * the ParseNode. 
     */
    public int matchesPattern( ParseNode pNode );
    
    
    /**
     * @return The Template this TemplateHelper is helping with.
     */
    public Template getTemplate();
    
    
    /**
     * 
     * @return BaseTemplateHyperView  The View component that delegates to ResultHyperViews.
     */
    public BaseTemplateHyperView getBaseTemplateHyperView();
    
    
    /**
     * 
     * @return The title of the Template to be used for this helper.
     */
    public String getTitle();
    
    
    /**
     * Causes the internal contexts to be re-initialized.
     *   TemplateContext, TemplateHyperContext
     */
    public void reinitalize();
    
    
    /**
     * 
     * @param helperListener listener to add.
     */
    public void addTemplateHelperListener( TemplateHelperListener helperListener );
    
    
    /**
     * 
     * @param helperListener listener to remove.
     */
    public void removeTemplateHelperListener( TemplateHelperListener helperListener );
    
    
    /**
     * Currently the existing intent of this method is to fit two criteria:
     * 1.  Return a short list of unique Modes that can be returned to an hcs 
     *     nodes length call for the ModeList.
     * 2.  The ModeList must not contain duplicate object references.
     * 
     * @param inputArray Array of possible modes. 
     * @return array of modes that can be returned into hcs nodes
     * 
     */
    public TemplateData.Mode[] availableModes( TemplateData.Mode[] inputArray );

}
