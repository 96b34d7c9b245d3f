// Stand-in for SQL Developer's editor manager: opens editors on node contexts (tabs in the main window, with File, Open and View menus), keeps them and tells editor listeners; saving writes an editor back to its node.
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeActions;
import oracle.ide.model.Node;

public class EditorManager {
    private static final Logger LOG = Logger.getLogger(EditorManager.class.getName());
    private static final EditorManager INSTANCE = new EditorManager();

    private final List<EditorListener> listeners = new CopyOnWriteArrayList<>();
    private final List<EditorAddin> addins = new CopyOnWriteArrayList<>();
    private final List<Editor> editors = new CopyOnWriteArrayList<>();
    private final List<JPanel> panels = new ArrayList<>();
    private final ContextMenu contextMenu = new ContextMenu();
    private Editor current;
    private JTabbedPane tabs;

    protected EditorManager() {
    }

    public static EditorManager getEditorManager() {
        return INSTANCE;
    }

    public void addEditorListener(EditorListener l) {
        listeners.add(l);
    }

    public void removeEditorListener(EditorListener l) {
        listeners.remove(l);
    }

    public void registerDynamic(EditorAddin addin) {
        addins.add(addin);
    }

    public List<EditorAddin> getEditorAddins() {
        return new ArrayList<>(addins);
    }

    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    public List<Editor> getAllEditors() {
        return new ArrayList<>(editors);
    }

    public Editor getCurrentEditor() {
        return current;
    }

    public List<Editor> findEditors(Context context) {
        List<Editor> result = new ArrayList<>();
        for (Editor e : editors) {
            if (e.getContext() != null && context != null && e.getContext().getNode() == context.getNode()) {
                result.add(e);
            }
        }
        return result;
    }

    /** The editor class for a context: the registered code-editor node types first, then the add-ins by weight. */
    protected Class<? extends Editor> editorClassFor(Context context) {
        Node node = context.getNode();
        if (node == null || CodeEditor.isRegisteredNode(node) || node.getText() != null) {
            return CodeEditor.class;
        }
        EditorAddin best = null;
        for (EditorAddin a : addins) {
            float w = a.getEditorWeight(node);
            if (!Float.isNaN(w) && (best == null || a.isDefault() || w > best.getEditorWeight(node))) {
                best = a;
            }
        }
        return best != null ? best.getEditorClass() : CodeEditor.class;
    }

    public Editor openEditor(OpenEditorOptions options) {
        Context context = options.getContext();
        Class<? extends Editor> cls = options.getEditorClass() != null ? options.getEditorClass() : editorClassFor(context);
        for (Editor e : findEditors(context)) {
            if (cls.isInstance(e)) {
                activate(e);
                return e;
            }
        }
        Editor editor;
        try {
            editor = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create editor " + cls.getName(), ex);
        }
        Context c = context.copy();
        c.setView(editor);
        editor.setContext(c);
        editor.open();
        editors.add(editor);
        show(editor);
        for (EditorListener l : listeners) {
            l.editorOpened(editor);
        }
        activate(editor);
        return editor;
    }

    public Editor openEditor(Context context) {
        return openEditor(new OpenEditorOptions(context));
    }

    public Editor openEditorInFrame(Class<? extends Editor> editorClass, Context context) {
        return openEditor(new OpenEditorOptions(context, editorClass));
    }

    /** Opens a code editor on the text of the file at the URL. */
    public Editor openDefaultEditorInFrame(URL url) {
        Node node = new Node(url);
        try (InputStream in = url.openStream()) {
            node.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "Cannot read " + url, ex);
            node.setText("");
        }
        return openEditor(new OpenEditorOptions(new Context(node), CodeEditor.class));
    }

    public void activate(Editor editor) {
        if (editor == current) {
            return;
        }
        Editor old = current;
        current = editor;
        if (old != null) {
            for (EditorListener l : listeners) {
                l.editorDeactivated(old);
            }
        }
        int i = editors.indexOf(editor);
        if (tabs != null && i >= 0 && i < tabs.getTabCount() && tabs.getSelectedIndex() != i) {
            tabs.setSelectedIndex(i);
        }
        for (EditorListener l : listeners) {
            l.editorActivated(editor);
        }
    }

    /** Writes the editor back to its node and saves the node. */
    public boolean save(Editor editor) {
        Node node = editor.getContext() == null ? null : editor.getContext().getNode();
        if (node == null) {
            return false;
        }
        try {
            editor.commit();
            node.save();
            return true;
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "Cannot save " + node, ex);
            return false;
        }
    }

    public void closeEditor(Editor editor) {
        int i = editors.indexOf(editor);
        if (i < 0) {
            return;
        }
        editors.remove(i);
        if (tabs != null && i < tabs.getTabCount()) {
            panels.remove(i);
            tabs.removeTabAt(i);
        }
        editor.close();
        if (current == editor) {
            current = null;
        }
        for (EditorListener l : listeners) {
            l.editorClosed(editor);
        }
        Node node = editor.getContext() == null ? null : editor.getContext().getNode();
        if (node != null && findEditors(editor.getContext()).isEmpty()) {
            try {
                node.close();
            } catch (IOException ex) {
                LOG.log(Level.WARNING, "Cannot close " + node, ex);
            }
        }
    }

    public void closeEditors(List<? extends Editor> toClose) {
        for (Editor e : new ArrayList<Editor>(toClose)) {
            closeEditor(e);
        }
    }

    /** The main window's menus: File > Save, Open (the editors registered for the current editor's node), View > Refresh. */
    private JMenuBar menuBar() {
        JMenu file = new JMenu("File");
        file.add(new JMenuItem(IdeActions.getFileSaveAction()));
        JMenu open = new JMenu("Open");
        open.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                open.removeAll();
                Context context = current == null ? null : current.getContext();
                for (EditorAddin a : addins) {
                    if (context != null && !Float.isNaN(a.getEditorWeight(context.getNode()))) {
                        String label = a.getMenuSpecification().getLabel();
                        JMenuItem item = new JMenuItem(label);
                        item.addActionListener(ev -> {
                            Editor opened = openEditorInFrame(a.getEditorClass(), context);
                            tabs.setTitleAt(editors.indexOf(opened), opened.getTabLabel() + " " + label);
                        });
                        open.add(item);
                    }
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        JMenu view = new JMenu("View");
        view.add(new JMenuItem(IdeActions.getViewRefreshAction()));
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(open);
        bar.add(view);
        return bar;
    }

    private void show(Editor editor) {
        JFrame frame = Ide.getMainWindow();
        if (frame == null) {
            return;
        }
        if (tabs == null) {
            tabs = new JTabbedPane();
            tabs.addChangeListener(e -> {
                int i = tabs.getSelectedIndex();
                if (i >= 0 && i < editors.size()) {
                    activate(editors.get(i));
                }
            });
            frame.getContentPane().add(tabs, BorderLayout.CENTER);
            frame.setJMenuBar(menuBar());
        }
        JPanel panel = new JPanel(new BorderLayout());
        Component top = editor.getFixedTopMargin();
        if (top != null) {
            panel.add(top, BorderLayout.NORTH);
        }
        Component gui = editor.getGUI();
        if (gui != null) {
            panel.add(gui, BorderLayout.CENTER);
        }
        panels.add(panel);
        tabs.addTab(editor.getTabLabel(), panel);
        if (!frame.isVisible()) {
            frame.setVisible(true);
        }
    }
}
