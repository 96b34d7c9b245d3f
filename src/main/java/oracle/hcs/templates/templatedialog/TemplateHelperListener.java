/*
 * Event listener with one no-argument callback, helperReinitialized.
 */
package oracle.hcs.templates.templatedialog;

import java.util.EventListener;

public interface TemplateHelperListener extends EventListener
{
    public void helperReinitialized();  
}
