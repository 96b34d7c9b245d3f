/*
 * Matches one of several alternative sub-patterns by moving a cursor through every branch in
 * parallel on each parse node and dropping branches that fail. It then records the winning branch
 * so tryLoad can store it as an OPTION value. restartMatch must run before matching, because it
 * links each branch tail back to this node; a cursor equal to this therefore means that branch is
 * fully consumed. matches returns 0 once a complete branch remains and no branch took the token,
 * and it sets special so the Matcher continues after the choice; until then nextMatch keeps the
 * Matcher on this node.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import oracle.hcs.templates.templateview.TemplateHyperParam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node that matches one of several alternative branches of a pattern.
 *
 */
class ChoiceNode extends FlatNode {

    private static final Logger LOG = Logger.getLogger(ChoiceNode.class.getName());
    /**
     * Per-branch state: CANDIDATE is still consuming tokens, MATCH is fully consumed with no
     * branch taking the current token, and DISCARDED is out for the rest of this match.
     */
    protected enum MatchState {
        CANDIDATE,
        DISCARDED,
        MATCH
    }

    /**
     * Branch heads indexed by option offset and sized by the choice's getEnd(). restartMatch
     * replaces a null entry with this node, so that branch is empty and complete at once.
     */
    protected FlatNode[] branches;
    /**
     * Per-branch position in the ongoing match; it equals this once the branch has been consumed
     * to its end.
     */
    protected FlatNode[] cursors;
    protected MatchState[] candidates;
    protected int currentBranch = 0;
    /**
     * The last branch node that accepted a token; tryLoad forwards parameter loading to it.
     */
    private FlatNode nextLoad;

    ChoiceNode(ParseNode parseNode, ParseNode choice) {
        super(parseNode, choice.getParamName());
        branches = new FlatNode[choice.getEnd()];
        cursors = new FlatNode[choice.getEnd()];
        candidates = new MatchState[choice.getEnd()];
        // The choice's offset picks the branch that getBranch() returns.
        currentBranch = choice.getOffset();
    }

    /**
     * Stores a branch head at offset. When that slot already holds a nested ChoiceNode, the node
     * goes into the nested choice at the same offset instead, and the stored node is returned so
     * the caller can link to it.
     */
    FlatNode setBranch(FlatNode node, int offset) {
        if (branches[offset] instanceof ChoiceNode) {
            return ((ChoiceNode) branches[offset]).setBranch(node, offset);
        }
        branches[offset] = node;
        return branches[offset];
    }

    @Override
    int matches(ParseNode another) {
        int result = 0;
        int match = -1;
        // A branch that consumes the token outranks a completed one, and among completed branches
        // with no consumer a higher index replaces a lower one. Example: branches [x] and [x, y];
        // token x advances both; token y finds branch 0 complete and marks it MATCH, then branch 1
        // consumes y and discards branch 0; token z finds branch 1 complete, so 0 is returned with
        // special set.
        for (int i = 0; i < branches.length; i++) {
            if (candidates[i] == MatchState.CANDIDATE) {
                if (cursors[i] == this) {
                    if (result == 0) {
                        candidates[i] = MatchState.MATCH;
                        if (match != -1) {
                            candidates[match] = MatchState.DISCARDED;
                        }
                        match = i;
                    } else {
                        candidates[i] = MatchState.DISCARDED;
                    }
                } else {
                    int branchMatch = cursors[i].matches(another);
                    if (branchMatch == 0) { // local match failed

                        // A failing node that has a special continuation lets this branch retry
                        // the same token there; decrementing i processes the same branch again.
                        if (cursors[i].getSpecial() != null) {
                            cursors[i] = cursors[i].getSpecial();
                            i--;
                            continue;
                        } else {
                            candidates[i] = MatchState.DISCARDED;
                        }
                    } else {
                        // When several branches consume the token, the last one's score and node
                        // are kept.
                        result = branchMatch;
                        nextLoad = cursors[i];
                        cursors[i] = cursors[i].nextMatch();
                        if (match != -1) {
                            candidates[match] = MatchState.DISCARDED;
                            match = -1;
                        }
                    }
                }
            } else if (candidates[i] == MatchState.MATCH) {
                // A branch that completed on an earlier token but was not taken then is dropped
                // when another token arrives.
                candidates[i] = MatchState.DISCARDED;
            }
        }
        if (match != -1) {
            // The Matcher follows special after this 0 result, so the pattern continues after the
            // choice.
            special = getNext();
        }
        return result;
    }

    public FlatNode nextMatch() {
        return this;
    }

    private void resetCursors() {
        for (int i = 0; i < cursors.length; i++) {
            cursors[i] = branches[i];
            candidates[i] = MatchState.CANDIDATE;
        }
    }

    public String toString() {
        return toString(0);
    }

    @Override
    public String toString(int i) {
        StringBuilder builder = new StringBuilder("Choice[");
        String indent = "  ";
        // The indent doubles per level, so depth 2 gives 8 spaces.
        for (int down = 0; down < i; down++) {
            indent += indent;
        }
        for (int branch = 0; branch < branches.length; branch++) {
            builder.append("\n");
            builder.append(indent);
            builder.append(branch);
            builder.append("= ");
            FlatNode node = branches[branch];
            if (node != null && node != this) {
                builder.append(node.toString(i + 1));

                node = node.getNext();
                while (node != null && node != this) {
                    builder.append('\n');
                    builder.append(indent);
                    builder.append(node.toString(i + 1));
                    node = node.getNext();
                }
            }
        }
        builder.append(indent);
        builder.append("\n]:");
        builder.append(paramName);
        builder.append("\n");
        return builder.toString();
    }

    public Element marshall(Document doc, Element parent) {
        Element root = super.marshall(doc, parent);
        for (int branch = 0; branch < branches.length; branch++) {
            Element element = doc.createElement("Branch");
            root.appendChild(element);
            element.setAttribute("index", String.valueOf(branch));
            FlatNode node = branches[branch];
            while (node != null && node != this) {
                node.marshall(doc, element);
                node = node.getNext();
            }
        }
        return root;
    }

    @Override
    public boolean tryLoad(List<TemplateHyperParam> params, ParseNode node) {
        // A null node signals that matching has moved past this choice. The single surviving
        // branch, or the first fully consumed one, then becomes an OPTION node whose offset is the
        // branch index.
        int matches = 0;
        int last = -1;
        boolean result = false;
        TemplateHyperParam thisParam = null;
        for (TemplateHyperParam param : params) {
            if (param.getName().equals(getParamName())) {
                thisParam = param;
                break;
            }
        }
        if (node == null) {
            for (int i = 0; i < branches.length; i++) {
                // if not discarded
                if ((candidates[i] == MatchState.MATCH) || (candidates[i] == MatchState.CANDIDATE)) {
                    if (cursors[i] == this) // branch fully matched
                    {
                        last = i;
                        matches = 1;
                        i = branches.length;
                    } else {
                        matches++;
                        last = i;
                    }
                }
            }
            // With several live branches or none, the param is left unset.
            if (matches == 1) {
                ParseNode opNode = new ParseNode(paramName, null, ParseNode.PatternType.OPTION);
                opNode.setOffset(last);
                if (thisParam != null) {
                    thisParam.setValue(opNode);
                    params.remove(thisParam);
                    // The choice's nested optional params are also removed from the caller's list,
                    // because the branch's own nodes load them below.
                    params.removeAll(getFullOptionalList(new LinkedList<TemplateHyperParam>(), thisParam));
                    result = true;
                }
            }
        }
        // load the params of the node last matched inside a branch
        if (nextLoad != null && nextLoad != this) {
            LinkedList<TemplateHyperParam> fullOptionalList = getFullOptionalList(new LinkedList<TemplateHyperParam>(), thisParam);
            int max = 20;
            int tries = 0;
            // tryLoad is called at most 21 times and the body runs at most 20, which bounds
            // repeated loads from the same node. The list is a fresh copy, so loaded params are
            // removed only from it.
            while (nextLoad.tryLoad(fullOptionalList, node) && tries++ < max) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Appends parentOpt's optional hyper params depth first, each followed by its own optional
     * descendants; a null parentOpt adds nothing.
     */
    public LinkedList<TemplateHyperParam> getFullOptionalList(LinkedList<TemplateHyperParam> list, TemplateHyperParam parentOpt) {
        if (parentOpt != null) {
            // get all of the optional children
            for (TemplateHyperParam curr : parentOpt.getOptionalHyperParams()) {
                list.add(curr);
                getFullOptionalList(list, curr);
            }
        }
        return list;
    }

    protected FlatNode getBranch() {
        return branches[currentBranch];
    }

    public FlatNode getBranch(int branch) {
        return branches[branch];
    }

    /**
     * Restarts each branch chain node by node and links its null tail back to this node, which
     * linkNext also makes this node's prev. It then resets special, nextLoad, every cursor and
     * every state.
     */
    public void restartMatch() {
        for (int i = 0; i < branches.length; i++) {
            FlatNode node = branches[i];
            if (node == null) {
                branches[i] = this;
                node = this;
            }
            while (node != this) {
                FlatNode temp = node;
                temp.restartMatch();
                node = node.getNext();
                if (node == null) {
                    temp.linkNext(this);
                    node = this;
                }
            }
        }
        special = null;
        nextLoad = null;
        resetCursors();
    }
}
