package oracle.hcs.syntaxbuilder.documentation;

import java.awt.Component;

/**
 * Helper implementation used by a Documentation GUI to display pieces of a
 * specification that are related to a selected object (such as a word
 * in an editor pane, a select grammar rule name, etc.).
 */
public interface DocumentationRenderer {

    /**
     * Use the key to find any HTML or URL references to read the
     * respective documentation.
     *
     * @param key the entry to find in the documentation
     */
    void setKey(String key);

    /**
     * Get the current key
     *
     * @return key
     */
    String getKey();

    /**
     * Retrieve the Component managed by the renderer for use where a
     * Component is needed.
     *
     * @return the component where documentation should be rendered
     */
    Component getComponent();

}
