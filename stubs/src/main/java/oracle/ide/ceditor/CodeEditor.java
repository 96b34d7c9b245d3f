// Stand-in for SQL Developer's code editor: a Swing text editor on a node's text, with toolbar, margins and the plug-ins of the registered factories; commit writes the text back to the node.
package oracle.ide.ceditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorOverview;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CodeEditor extends Editor implements BasicEditorPaneContainer {
    private static final Logger LOG = Logger.getLogger(CodeEditor.class.getName());
    private static final Map<BasicEditorPane, CodeEditor> EDITORS = new WeakHashMap<>();
    private static final Map<Class<?>, String> NODE_TYPES = new LinkedHashMap<>();
    private static final List<EditorPluginsFactory> FACTORIES = new CopyOnWriteArrayList<>();
    private static final Map<String, Object[]> HIGHLIGHT_STYLES = new LinkedHashMap<>();

    public enum MarginLocation { TOP, BOTTOM, LEFT, RIGHT }

    private BasicEditorPane pane;
    private JPanel gui;
    private Toolbar toolbar;
    private Toolbar topMargin;
    private JPanel bottomMargin;
    private JPanel leftMargin;
    private JPanel rightMargin;
    private BasicEditorOverview overview;
    private final List<EditorPlugin> plugins = new ArrayList<>();
    private boolean loading;

    public CodeEditor() {
    }

    public static void registerNodeType(Class<? extends Node> nodeClass, String fileExtension) {
        synchronized (NODE_TYPES) {
            NODE_TYPES.put(nodeClass, fileExtension);
        }
    }

    public static boolean isRegisteredNode(Node node) {
        return extensionFor(node) != null;
    }

    private static String extensionFor(Node node) {
        synchronized (NODE_TYPES) {
            for (Map.Entry<Class<?>, String> e : NODE_TYPES.entrySet()) {
                if (e.getKey().isInstance(node)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /** Adds a factory whose plug-ins every code editor installs (the host's manifest registration). */
    public static void registerPluginsFactory(EditorPluginsFactory factory) {
        FACTORIES.add(factory);
    }

    public static void createHighlightStyle(String id, String name, int priority, Color foreground, Color background) {
        HIGHLIGHT_STYLES.put(id, new Object[] { name, priority, foreground, background });
    }

    public static void createHighlightStyle(String id, String name, int priority, Color foreground, Color background,
                                            int underlineStyle, int underlineWidth, Color underlineColor) {
        HIGHLIGHT_STYLES.put(id, new Object[] { name, priority, foreground, background, underlineStyle,
                                                underlineWidth, underlineColor });
    }

    public static CodeEditor getCodeEditor(BasicEditorPane pane) {
        synchronized (EDITORS) {
            return pane == null ? null : EDITORS.get(pane);
        }
    }

    public static Context getContext(BasicEditorPane pane) {
        CodeEditor ce = getCodeEditor(pane);
        return ce == null ? null : ce.getContext();
    }

    @Override
    public void open() {
        if (pane != null) {
            return;
        }
        Node node = getContext() == null ? null : getContext().getNode();
        if (node != null) {
            try {
                node.open();
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, "Cannot open " + node, ex);
            }
        }
        pane = new BasicEditorPane();
        synchronized (EDITORS) {
            EDITORS.put(pane, this);
        }
        String ext = node == null ? null : extensionFor(node);
        pane.setDocument(new BasicDocument(getTabLabel() + "." + (ext == null ? "txt" : ext)));
        loading = true;
        pane.setText(node == null || node.getText() == null ? "" : node.getText());
        pane.setCaretPosition(0);
        loading = false;
        pane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { changed(); }
            public void removeUpdate(DocumentEvent e) { changed(); }
            public void changedUpdate(DocumentEvent e) { }
        });
        pane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), "ide-save");
        pane.getActionMap().put("ide-save", IdeActions.getFileSaveAction());
        pane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { popup(e); }
            public void mouseReleased(MouseEvent e) { popup(e); }
        });
        getToolbar();
        getFixedTopMargin();
        getFixedBottomMargin();
        gui = new JPanel(new BorderLayout());
        gui.add(new JScrollPane(pane), BorderLayout.CENTER);
        gui.add(bottomMargin, BorderLayout.SOUTH);
        leftMargin = new JPanel(new BorderLayout());
        rightMargin = new JPanel(new BorderLayout());
        gui.add(leftMargin, BorderLayout.WEST);
        gui.add(rightMargin, BorderLayout.EAST);
        for (EditorPluginsFactory f : FACTORIES) {
            for (Object p : f.createPlugins(getContext())) {
                if (p instanceof EditorPlugin) {
                    pane.installPlugin((EditorPlugin) p);
                    plugins.add((EditorPlugin) p);
                }
            }
        }
    }

    private void changed() {
        Node node = getContext() == null ? null : getContext().getNode();
        if (!loading && node != null) {
            node.markDirty(true);
        }
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            getContextMenu().show(getContext(), pane, e.getX(), e.getY());
        }
    }

    /** Writes the editor's text to its node. */
    @Override
    public void commit() {
        Node node = getContext() == null ? null : getContext().getNode();
        if (node != null && pane != null) {
            node.setText(pane.getText());
        }
    }

    @Override
    public void close() {
        if (pane != null) {
            for (EditorPlugin p : plugins) {
                pane.deinstallPlugin(p);
            }
            plugins.clear();
            synchronized (EDITORS) {
                EDITORS.remove(pane);
            }
        }
        super.close();
    }

    @Override
    public Component getGUI() {
        return gui;
    }

    public BasicEditorPane getFocusedEditorPane() {
        return pane;
    }

    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = new Toolbar();
            toolbar.add(Box.createHorizontalStrut(2));
        }
        return toolbar;
    }

    @Override
    public Toolbar getFixedTopMargin() {
        if (topMargin == null) {
            topMargin = new Toolbar(Toolbar.VERTICAL);
            topMargin.setLayout(new BoxLayout(topMargin, BoxLayout.Y_AXIS));
            topMargin.add(getToolbar());
        }
        return topMargin;
    }

    public Component getFixedBottomMargin() {
        if (bottomMargin == null) {
            bottomMargin = new JPanel(new BorderLayout());
        }
        return bottomMargin;
    }

    public void addComponentToMargin(Component component, MarginLocation location) {
        JComponent target;
        switch (location) {
            case TOP: target = getFixedTopMargin(); break;
            case LEFT: target = leftMargin; break;
            case RIGHT: target = rightMargin; break;
            default: target = (JComponent) getFixedBottomMargin();
        }
        if (target == null) {
            return;
        }
        target.add(component, target.getLayout() instanceof BorderLayout ? BorderLayout.CENTER : null);
        target.revalidate();
    }

    public ContextMenu getContextMenu() {
        return EditorManager.getEditorManager().getContextMenu();
    }

    /** The overview strip beside the text (error marks and status). */
    public BasicEditorOverview getOverview() {
        if (overview == null) {
            overview = new BasicEditorOverview();
            if (rightMargin != null) {
                rightMargin.add(overview, BorderLayout.CENTER);
                rightMargin.revalidate();
            }
        }
        return overview;
    }

    @Override
    public void updateVisibleActions() {
        oracle.ide.view.View.updateToolbarActions(getToolbar());
    }
}
