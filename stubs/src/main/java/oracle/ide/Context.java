// Stand-in for SQL Developer's IDE context: holds the node, element, selection and view an action works on.
package oracle.ide;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class Context {
    private Node node;
    private Element element;
    private Element[] selection = new Element[0];
    private View view;

    public Context() {
    }

    public Context(Node node) {
        setNode(node);
    }

    public Context(View view, Node node) {
        this.view = view;
        setNode(node);
    }

    public static Context newIdeContext() {
        return new Context();
    }

    /** A context on the node, in the editor that shows it when there is one. */
    public static Context newIdeContext(Node node) {
        Context c = new Context(node);
        for (Editor e : EditorManager.getEditorManager().getAllEditors()) {
            if (e.getContext() != null && e.getContext().getNode() == node) {
                c.setView(e);
                if (e == EditorManager.getEditorManager().getCurrentEditor()) {
                    break;
                }
            }
        }
        return c;
    }

    public static Context newIdeContext(View view) {
        Context c = view.getContext() == null ? new Context() : view.getContext().copy();
        c.setView(view);
        return c;
    }

    public Context copy() {
        Context c = new Context();
        c.node = node;
        c.element = element;
        c.selection = selection;
        c.view = view;
        return c;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
        if (element == null) {
            element = node;
        }
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Element[] getSelection() {
        return selection;
    }

    public void setSelection(Element[] selection) {
        this.selection = selection == null ? new Element[0] : selection;
        if (this.selection.length > 0) {
            element = this.selection[0];
        }
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public String toString() {
        return "Context[node=" + node + ", element=" + element + ", view=" + view + "]";
    }
}
