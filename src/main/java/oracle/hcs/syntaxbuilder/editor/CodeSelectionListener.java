package oracle.hcs.syntaxbuilder.editor;

import java.awt.event.MouseEvent;
import java.util.EventListener;

import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;

/**
 * Listener, interest in changed selections among syntax parse
 * nodes.
 */
public interface CodeSelectionListener extends EventListener {

    /**
     * A syntax parse node is selected
     *
     * @param e the source of the mouse event, can be deployed to read more
     * specifically what the user clicked on
     * @param p the parse node selected
     */
    void syntaxClicked(MouseEvent e, ParseNode p);

    /**
     * Code input component in focus with a token being selected.
     *
     * @param selectedWord
     * @param position
     * @param parseNode
     * @param specTreeNode
     */
    void tokenSelected(String selectedWord, int position, ParseNode parseNode, SpecTreeNode specTreeNode);
}
