package oracle.hcs.syntaxbuilder.documentation;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.hcs.syntaxbuilder.editor.CodeSelectionListener;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;

/**
 * Manages the DocumentationRenderer's documentation HTML content being from the
 * next CodeSelection or new SpecJTree tree selection. Declares a property
 * change from the Renderer to a similar name here.
 *
 *
 */
public class Documentation extends JPanel
        implements CodeSelectionListener, TreeSelectionListener,
        ListSelectionListener {

    /**
     * "TITLE_PROPERTY" (String value)
     */
    public static final String TITLE_PROPERTY = "TITLE_PROPERTY";   // NOI18N

    private transient DocumentationRenderer renderer;

    /**
     * Create a Documentation UI using the given documentation renderer.
     *
     * @param renderer the renderer to hand HTML location
     */
    public Documentation(DocumentationRenderer renderer) {
        super(new BorderLayout());

        this.renderer = renderer;
        add(renderer.getComponent(), BorderLayout.CENTER);
    }

    @Override // CodeSelectionListener
    public void syntaxClicked(MouseEvent e, ParseNode n) {
        // DO NOTHING
    }

    @Override // CodeSelectionListener
    public void tokenSelected(String word, int offset, ParseNode n, SpecTreeNode stn) {
        setKey(word);
    }

    @Override // TreeSelectionListener
    public void valueChanged(TreeSelectionEvent e) {
        // The event path can be null, and only SpecTreeNode paths carry documentation.
        if (e.getPath() != null) {
            Object o = e.getPath().getLastPathComponent();
            if (o instanceof SpecTreeNode) {
                setKey(((SpecTreeNode)o).getDoc());
            }
        }
    }

    @Override // ListSelectionListener
    public void valueChanged(ListSelectionEvent event) {
        // Skips events sent while the selection is still being dragged, so only the settled
        // selection loads a page.
        if (!event.getValueIsAdjusting()
            && event.getSource() instanceof JList) {
            Object obj = ((JList)event.getSource()).getSelectedValue();
            if (obj instanceof SpecTreeNode) setKey(((SpecTreeNode)obj).getDoc());
        }
    }

    /**
     * Fires TITLE_PROPERTY only when the key really changes and the renderer accepted it. If the
     * renderer keeps its old key, for example because no page loaded, no event fires. The
     * reference test covers two nulls or the same string, and equals covers equal but distinct
     * strings.
     */
    private void setKey(String key) {
        String oldKey = renderer.getKey();     // null, so the first time in
        if ((oldKey != key) && (oldKey == null || !oldKey.equals(key))) {
            renderer.setKey(key);
            if (renderer.getKey() != null && renderer.getKey().equals(key)) {
                firePropertyChange(TITLE_PROPERTY, oldKey, key);
            }
        }
    }


    public String getKey() {
        return renderer.getKey();
    }
}
