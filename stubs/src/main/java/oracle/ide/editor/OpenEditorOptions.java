// Stand-in for SQL Developer's open-editor options: the context and editor class to open.
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions {
    private Context context;
    private Class<? extends Editor> editorClass;

    public OpenEditorOptions(Context context) {
        this.context = context;
    }

    public OpenEditorOptions(Context context, Class<? extends Editor> editorClass) {
        this.context = context;
        this.editorClass = editorClass;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Class<? extends Editor> getEditorClass() {
        return editorClass;
    }

    public void setEditorClass(Class<? extends Editor> editorClass) {
        this.editorClass = editorClass;
    }
}
