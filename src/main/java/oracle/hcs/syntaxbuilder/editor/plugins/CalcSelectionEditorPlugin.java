/*
 * Follows mouse clicks and caret selection in an expression editor pane and reports them to
 * CodeSelectionListeners. install stores the pane, looks up the inner-selection style, creates a
 * highlight layer and adds the caret and mouse listeners; deinstall removes them and clears the
 * pane, layer and inner expression, so events are handled only between the two calls. A left click
 * maps the caret offset to a parse node through the SyntaxParser, notifies the listeners and may
 * select the token there. Each caret move recomputes the single inner expression of the selection,
 * stores it for getInnerExpression and redraws its highlight.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;

import oracle.hcs.syntaxbuilder.SyntaxBuilderProperty;
import oracle.hcs.syntaxbuilder.editor.CodeSelectionListener;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * This plugin follows the selection in the expression editor.
 *
 * A click in the text tells the registered CodeSelectionListeners which parse
 * node was clicked, and selects the token under the caret (on a single click
 * when the ONECLICK_TEMPLATE_DISPLAY property is true, else on a double click).
 *
 * When the selection covers an expression that wraps a single inner
 * expression (a function of one argument, a parenthesis...), that inner
 * expression is highlighted and available through getInnerExpression(), so
 * the outer expression can be deleted around it.
 */
public class CalcSelectionEditorPlugin implements EditorPlugin {
    private static final Logger LOG = Logger.getLogger(CalcSelectionEditorPlugin.class.getName());

    private final Spec spec;
    private final SyntaxParser parser;
    private final boolean oneClickSelection;
    private final EventListenerList listenerList = new EventListenerList();

    private BasicEditorPane text;
    private HighlightLayer innerLayer;
    private HighlightStyle innerStyle;
    private ParseNode innerExpression;

    private final CaretListener caretListener = new CaretListener() {
        public void caretUpdate(CaretEvent e) {
            // Runs on every caret move, so innerExpression always matches the current selection
            // and becomes null when nothing is selected.
            updateInnerExpression(e.getDot(), e.getMark());
        }
    };

    private final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                clicked(e);
            }
        }
    };

    public CalcSelectionEditorPlugin(Spec spec, SyntaxParser parser, Properties props) {
        this.spec = spec;
        this.parser = parser;
        // Missing properties or an absent property both give false, because
        // Boolean.parseBoolean(null) is false.
        this.oneClickSelection = props != null
            && Boolean.parseBoolean(props.getProperty(SyntaxBuilderProperty.ONECLICK_TEMPLATE_DISPLAY));
    }

    public void install(BasicEditorPane editorPane) {
        text = editorPane;
        // The style may be absent from the registry; updateInnerExpression then stores the inner
        // expression but draws no highlight.
        innerStyle = text.getHighlightRegistry().lookupStyle(SyntaxBuilderProperty.STYLE_INNER_SELECTION);
        innerLayer = text.createHighlightLayer();
        text.addCaretListener(caretListener);
        text.addMouseListener(mouseListener);
    }

    public void deinstall(BasicEditorPane editorPane) {
        editorPane.removeCaretListener(caretListener);
        editorPane.removeMouseListener(mouseListener);
        if (innerLayer != null) {
            // Setting the layer to null stops any later caret update from drawing on the destroyed
            // layer.
            editorPane.destroyHighlightLayer(innerLayer);
            innerLayer = null;
        }
        innerExpression = null;
        text = null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // not used
    }

    public void addCodeSelectionListener(CodeSelectionListener l) {
        listenerList.add(CodeSelectionListener.class, l);
    }

    public void removeCodeSelectionListener(CodeSelectionListener l) {
        listenerList.remove(CodeSelectionListener.class, l);
    }

    /**
     * @return the single expression inside the selected one, or null
     */
    public ParseNode getInnerExpression() {
        return innerExpression;
    }

    private void clicked(MouseEvent e) {
        int offset = text.getCaretPosition();
        // The same offset is given as start and end, so the node is looked up at a single point.
        ParseNode node = parser.getParseNode(offset, offset);
        fireSyntaxClicked(e, node);
        // A double click always selects; a single click selects only in one-click mode, and a
        // triple click never does.
        if (e.getClickCount() == 2 || (oneClickSelection && e.getClickCount() == 1)) {
            selectToken(offset, node);
        }
    }

    /**
     * Selects the token at the offset and tells the listeners about it.
     */
    private void selectToken(int offset, ParseNode node) {
        int[] bounds = parser.getTokenBoundaries(offset);
        // Bounds are rejected when fewer than two are returned, the start is negative, the end
        // lies past the document, or the range is empty or inverted; for example {3, 3} gives a
        // null token reported at the click offset.
        if (bounds.length < 2 || bounds[0] < 0 || bounds[1] > text.getDocument().getLength() || bounds[1] <= bounds[0]) {
            fireTokenSelected(null, offset, node, null);
            return;
        }
        String token;
        try {
            token = text.getDocument().getText(bounds[0], bounds[1] - bounds[0]);
        } catch (BadLocationException ble) {
            LOG.log(Level.FINE, ble.getMessage(), ble);
            return;
        }
        // The spec node is looked up only when both a parse node and a spec are present.
        SpecTreeNode specNode = (node != null && spec != null) ? spec.findMatchingNode(node) : null;
        // The offset sent is the token start, bounds[0], not the click offset.
        fireTokenSelected(token, bounds[0], node, specNode);
    }

    /**
     * Finds the inner expression of the selection and highlights it.
     */
    private void updateInnerExpression(int dot, int mark) {
        ParseNode inner = null;
        if (dot != mark) {
            ParseNode outer = parser.getParseNode(Math.min(dot, mark), Math.max(dot, mark));
            // Only a node with exactly one child that is itself a ParseNode has an inner
            // expression.
            if (outer != null && outer.getChildCount() == 1 && outer.getChildAt(0) instanceof ParseNode) {
                inner = (ParseNode) outer.getChildAt(0);
                // An inner node without a full value, or with an empty range, is not offered.
                if (inner.getFullValue() == null || inner.getReplaceEnd() <= inner.getOffset()) {
                    inner = null;
                }
            }
        }
        innerExpression = inner;
        if (innerLayer != null) {
            // Old highlights are cleared even when there is no new inner expression, so a stale
            // range never stays visible.
            innerLayer.removeAllHighlights();
            if (inner != null && innerStyle != null) {
                innerLayer.addHighlight(innerStyle, inner.getOffset(), inner.getReplaceEnd());
            }
        }
    }

    private void fireSyntaxClicked(MouseEvent e, ParseNode node) {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList keeps class and listener pairs in one array, so the loop steps by two
        // from the end and the most recently added listener is called first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CodeSelectionListener.class) {
                ((CodeSelectionListener) listeners[i + 1]).syntaxClicked(e, node);
            }
        }
    }

    private void fireTokenSelected(String token, int offset, ParseNode node, SpecTreeNode specNode) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The same pair layout applies here, and listeners of other classes in the list are
            // skipped.
            if (listeners[i] == CodeSelectionListener.class) {
                ((CodeSelectionListener) listeners[i + 1]).tokenSelected(token, offset, node, specNode);
            }
        }
    }
}
