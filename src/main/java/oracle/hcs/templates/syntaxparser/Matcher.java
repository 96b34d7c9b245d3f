/*
 * Walks a flattened pattern one parse node at a time, scoring matches and loading matched nodes
 * into pending template params. On a mismatch it follows the node's special link and retries the
 * same parse node. Before that, it sends the node it leaves a null tryLoad so choices and loops
 * can store their results. With no special link it aborts with score 0, and finish sends the same
 * null signal to the rest of the pattern.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import oracle.hcs.templates.templateview.TemplateHyperParam;

/**
 * This is a container class for matching a pattern to a parse tree.
 * 
 * For a given param, anything that was matched will be associated to that param.
 *
 */
class Matcher implements NodeProcessor {
    private static final Logger LOG = Logger.getLogger(Matcher.class.getName());
    private boolean abort;
    private FlatNode flatList;
    private FlatNode prev;
    private int score;
    /**
     * A copy of the caller's params, so loaded ones are removed without changing the caller's
     * list; null disables loading.
     */
    private List<TemplateHyperParam> pendingParams;

    public Matcher(FlatNode pattern) {
        this(pattern, null);
    }
    public Matcher(FlatNode pattern, List<TemplateHyperParam> params) {
        flatList = pattern;
        pattern.restartMatch();
        if (params != null) {
            pendingParams = new LinkedList<TemplateHyperParam>(params);
        } else {
            pendingParams = null;
        }
    }

    @Override
    public ParseNode processNode(ParseNode tree) {
        if (flatList == null) {
            this.abort = true;
            return null;
        }
        int match = flatList.matches(tree);
        if (match == 0) {
            prev = flatList;
            flatList = flatList.getSpecial();
            if (flatList == null) {
                score = 0;
                abort = true;
                return null;
            } else {
                if (prev != null && pendingParams != null) {
                    prev.tryLoad(pendingParams, null);
                }
                flatList.restartMatch();
                return processNode(tree); 
            }
        } else {
            tryLoad(tree);
            prev = flatList;
            flatList = flatList.nextMatch();
            // Restarts only when moving to another node; a choice or loop that returns itself
            // keeps its state.
            if ((prev != flatList) && flatList != null) {
                flatList.restartMatch();
            }
            // if matches==-1 it is a pending match
            if (match > 0) {
                // Only positive results count, so descendants of a ChildlessNode match add
                // nothing; two single-node matches give score 2.
                score += match; 
            }
            return tree;
        } 
    }

    @Override
    public void finish() {
        if (pendingParams != null && !pendingParams.isEmpty() ) {
            if (flatList != null) {
                // The node left active is not restarted, so its match state can still be stored;
                // each later node is restarted first and so reports an empty match.
                flatList.tryLoad(pendingParams,null);
                flatList = flatList.getNext();
            }
            while (flatList != null) {
                flatList.restartMatch();
                flatList.tryLoad(pendingParams,null);
                flatList = flatList.getNext();
            }
        }
    }
    
    private void tryLoad(ParseNode tree) {
        if (pendingParams != null && !pendingParams.isEmpty()) {
            flatList.tryLoad(pendingParams,tree);
        }
    }

    public int getScore() {
        return score;
    }


    @Override
    public boolean abort() {
        return abort;
    }
    @Override
    public FlatNode getFlatList() {
        return flatList;
    }

}
