/*
 * Reads and replaces a list of selected items identified by strings.
 */
package oracle.hcs.templates.templateview;

import java.util.List;

public interface TemplateSelections {
    public List<String> getSelectedItems();
    public void setSelectedItems(List<String> selected);
}
