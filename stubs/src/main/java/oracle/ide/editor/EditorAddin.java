// Stand-in for SQL Developer's editor add-in: an editor class offered for elements with a weight.
package oracle.ide.editor;

import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin {
    public abstract Class<? extends Editor> getEditorClass();

    public MenuSpec getMenuSpecification() {
        return null;
    }

    public boolean isDefault() {
        return false;
    }

    /** NaN when the editor does not apply to the element. */
    public float getEditorWeight(Element element) {
        return Float.NaN;
    }
}
