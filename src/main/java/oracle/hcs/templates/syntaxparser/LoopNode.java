/*
 * Matches a repeated body: cursor walks the body chain set by setLoop and wraps to its head after
 * the tail, while nextMatch keeps the Matcher on this node. tryLoad collects each matched parse
 * node, and the null end signal stores the whole list as the param value. On a mismatch matches
 * returns 0, and getSpecial hands the Matcher the node after the loop.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.LinkedList;
import java.util.List;

import oracle.hcs.templates.templateview.TemplateHyperParam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class LoopNode extends FlatNode {
    private FlatNode loop;
    private FlatNode cursor;
    /**
     * Parse nodes matched in the current run. restartMatch replaces the list rather than clearing
     * it, so a list already set as a param value stays intact.
     */
    private LinkedList<ParseNode> valueList = new LinkedList<ParseNode>();
    private List<TemplateHyperParam> params;

    LoopNode(ParseNode node, String paramName) {
        super(node, paramName);
    }

    public void setLoop(FlatNode node) {
        loop = node;
        cursor = loop;
    }

    public FlatNode getSpecial() {
        return super.getNext();
    }

    /**
     * Example: body [a, b] matching a, b, a leaves cursor on b. A mismatch leaves cursor where it
     * was.
     */
    int matches(ParseNode node) {
        int result = cursor.matches(node);
        if (result > 0) {
            cursor = cursor.nextMatch();
            if (cursor == null) {
                cursor = loop;
            }
            return result;
        }
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Loop[");
        FlatNode node = loop;
        while (node != null) {
            builder.append(node == null ? "_" : node);
            builder.append(',');
            node = node.getNext();
        }
        builder.append("]:");
        builder.append(paramName);
        return builder.toString();
    }

    public Element marshall(Document doc, Element parent) {
        Element root = super.marshall(doc, parent);
        FlatNode node = loop;
        while (node != null) {
            node.marshall(doc, root);
            node = node.getNext();
        }
        return root;
    }

    @Override
    public FlatNode nextMatch() {
        // stay on this node; the loop body is matched through the cursor
        return this;
    }

    @Override
    public void restartMatch() {
        cursor = loop;
        params = null;
        this.valueList = new LinkedList<>();
    }

    @Override
    public boolean tryLoad(List<TemplateHyperParam> params, ParseNode node) {
        // A non-null node is appended to the collected values; only the null end signal assigns
        // the list and removes the param.
        boolean result = false;
        if (node == null) {
            if (params != null) {
                for (TemplateHyperParam param : params) {
                    if (param.getName().equals(getParamName())) {
                        param.setValue(valueList);
                        params.remove(param);
                        result = true;
                        break;
                    }
                }
                LinkedList<ParseNode> tmp = null;
            }
        } else {
            valueList.add(node);
            this.params = params;
        }
        return result;
    }

}
