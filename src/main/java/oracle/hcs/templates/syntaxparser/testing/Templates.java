/*
 * Collects Template objects in insertion order and creates the list on the first addTemplate call.
 */
package oracle.hcs.templates.syntaxparser.testing;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Templates
{
    private List<Template> templates;

    public void addTemplate( Template template )
    {
            if( this.templates == null )
            {
                this.templates = new LinkedList<Template>();
            }

            this.templates.add( template );
    }

    public List<Template> getTemplates()
    {
        if( this.templates == null )
        {
            // Before any template is added, callers get an immutable empty list rather than null.
            return Collections.emptyList();
        }
        else
        {
            return this.templates;
        }
    }
}
