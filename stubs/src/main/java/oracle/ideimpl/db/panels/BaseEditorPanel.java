// Stand-in for SQL Developer's object-editor page base: holds the editor configuration, builds the page once, loads it on entry and commits it on exit.
package oracle.ideimpl.db.panels;

import oracle.ide.db.components.ComponentFactory;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.event.DBObjectListener;

public class BaseEditorPanel<T> extends DefaultTraversablePanel {
    private DBEditorConfig config;
    private Namespace dataContext;
    private final ComponentFactory componentFactory = new ComponentFactory(this::getBindingTarget, this::getProvider);
    private boolean componentsInitialised;
    private DBObjectListener objectListener;

    /** Framework entry: gives the page the edited objects and the editor's data context. */
    public void setEditorConfig(DBEditorConfig config, Namespace dataContext) {
        this.config = config;
        this.dataContext = dataContext;
    }

    public DBEditorConfig getEditorConfig() { return config; }

    public Namespace getDataContext() { return dataContext; }

    public DBObjectProvider getProvider() { return config == null ? null : config.getProvider(); }

    @SuppressWarnings("unchecked")
    public T getOriginalObject() { return config == null ? null : (T) config.getOriginalObject(); }

    @SuppressWarnings("unchecked")
    public T getUpdatedObject() { return config == null ? null : (T) config.getUpdatedObject(); }

    public boolean isEditing() { return config != null && config.isEdit(); }

    public ComponentFactory getComponentFactory() { return componentFactory; }

    public ComponentFactory getHelper() { return componentFactory; }

    /** The object the registered components are bound to. */
    protected Object getBindingTarget() { return getUpdatedObject(); }

    /** Creates the page's components (once, before the first entry). */
    protected void initialiseComponents() {
    }

    /** Shows the edited object on the page (each entry). */
    protected void initialisePanel() {
    }

    /** Writes the page's state into the edited object (each exit). */
    protected void commitPanel() throws TraversalException {
    }

    protected DBObjectListener createObjectListener() { return null; }

    protected boolean shouldValidateOnExit() { return false; }

    protected void validateObject() throws TraversalException {
    }

    /** Builds the page if needed, then loads it. */
    public void enterPage() {
        if (!componentsInitialised) {
            componentsInitialised = true;
            initialiseComponents();
            objectListener = createObjectListener();
            if (objectListener != null && getUpdatedObject() instanceof DBObject) {
                ((DBObject) getUpdatedObject()).addObjectListener(objectListener);
            }
        }
        initialisePanel();
        componentFactory.loadValues();
    }

    /** Validates (when asked to) and commits the page. */
    public void exitPage() throws TraversalException {
        if (!componentsInitialised) {
            return;
        }
        if (shouldValidateOnExit()) {
            validateObject();
        }
        commitPanel();
    }

    public void onEntry(TraversableContext context) { enterPage(); }

    public void onExit(TraversableContext context) throws TraversalException { exitPage(); }
}
