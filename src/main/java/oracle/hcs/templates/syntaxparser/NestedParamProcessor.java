/*
 * Passes each parse node to the wrapped NodeFlattener together with the param name that follows
 * currentParamName in the node's name list. The iterator passed along is positioned after that
 * name. A node without currentParamName sets abort and is returned unchanged. The constructor
 * links the flattener after the given node, such as a ChoicePlaceHolderNode, so the flattened
 * output lands there.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Wraps a NodeFlattener to flatten out a nested structure.
 * This is only useful if exactly one param name is sought among the names in
 * any given node.
 *
 */
public class NestedParamProcessor implements NodeProcessor {
    boolean abort = false;
    private static Logger LOG = Logger.getLogger(NestedParamProcessor.class.getName());

    NodeFlattener wrapped;
    String currentParamName; // The param name sought among the node's names

    NestedParamProcessor(NodeFlattener nodeFlattener,
            FlatNode current,  Map<String, ParseNode> params) {
        this(nodeFlattener, current, current.getParamName(), params);
    }

    NestedParamProcessor(NodeFlattener nodeFlattener,
            FlatNode current, String paramName, Map<String, ParseNode> params) {
        wrapped = nodeFlattener;
        currentParamName = paramName;
        // Sets the flattener's predecessor so its first node is linked after current; null starts
        // a fresh list.
        nodeFlattener.prev = current;
        nodeFlattener.setParamPatterns(params);
    }

    NestedParamProcessor(NodeFlattener nodeFlattener,
            String paramName, Map<String, ParseNode> params) {
        this(nodeFlattener, null, paramName, params);
    }

    public ParseNode processNode(ParseNode tree) {
        Iterator<String> i = tree.getParamNames().iterator();
        ParseNode result = null;
        while (i.hasNext()) {
            String name = (String) i.next();
            if (name.equals(currentParamName)) {
                // Null is passed as the name when currentParamName is the node's last name.
                if (i.hasNext()) {
                    name = i.next();
                    result = wrapped.processNode(tree, i, name);
                } else {
                    result = wrapped.processNode(tree, i, null);
                }
                return result;
            }
        }
        this.abort = true;
        return tree;
    }

    @Override
    public boolean abort() {
        return abort;
    }

    @Override
    public FlatNode getFlatList() {
        return wrapped.getFlatList();
    }

    @Override
    public void finish() {
        wrapped.finish();
    }
}
