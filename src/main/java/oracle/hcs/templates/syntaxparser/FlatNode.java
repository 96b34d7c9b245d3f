/*
 * Forms doubly linked pattern nodes (prev and next) with an extra special link for an alternative
 * continuation. Each node carries value, type, checkName and pattern type copied from a ParseNode.
 * matches scores one parse node against this node, and tryLoad binds a matched node to the
 * template param of the same name. Through restartMatch and nextMatch, subclasses can hold
 * matching state and keep the Matcher on themselves.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.HashSet;
import java.util.List;

import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.templateview.TemplateHyperParam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node for a flattened tree structure, or similar strucure (e.g. heap)
 * 
 */
public class FlatNode {
    protected FlatNode prev;
    /**
     * The Matcher follows this link when matches returns 0; null means there is no alternative, so
     * the match fails.
     */
    protected FlatNode special;
    protected FlatNode next;
    boolean checkName;
    String value;
    String type;
    String paramName;
    ParseNode.PatternType patternType;

    /**
     * Types that a MEASURE pattern node accepts in place of a measure.
     */
    private static final HashSet<String> MEASURE_ALTS = new HashSet<>(4);
    static {
        MEASURE_ALTS.add(HCSSyntaxType.FUNCTION.toString());
        MEASURE_ALTS.add(HCSSyntaxType.OPERATOR.toString());
        MEASURE_ALTS.add(HCSSyntaxType.MEASURE.toString());
        MEASURE_ALTS.add(HCSSyntaxType.QDR.toString());
    }

    FlatNode() {

    }

    /**
     * Parse tree based node
     * 
     * @param parse
     * @param paramName
     */
    FlatNode(ParseNode parse, String paramName) {
        // A null parse leaves value, type and pattern type null and checkName false; only
        // paramName is set.
        if (parse != null) {
            this.value = parse.getValue();
            this.type = parse.getType();
            this.patternType = parse.getPatternType();
            this.checkName = parse.isCheckName();
        }
        this.paramName = paramName;

    }

    /**
     * @return True if value, type, checkName and patternType are equal
     */
    @Override
    public boolean equals(Object o) {
        // paramName is not compared, so nodes that bind different params can be equal.
        if (o != null && o instanceof FlatNode) {
            FlatNode that = (FlatNode) o;
            if (compare(this.value, that.value) && compare(this.type, that.type) && this.checkName == that.checkName &&
                    this.patternType == that.patternType) {

                return true;
            }
        }
        return false;
    }

    private boolean compare(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public String toString() {
        return toString(0);
    }
    
    public Element marshall(Document doc, Element parent) {
        // The element name is the runtime class name, so each subclass marshalls as its own tag.
        Element root = doc.createElement(getClass().getSimpleName());
        root.setAttribute("value", getValue());
        root.setAttribute("type",getType());
        root.setAttribute("paramName", getParamName());
        root.setAttribute("patternType", getPatternType().toString());
        root.setAttribute("checkName", String.valueOf(isCheckName()));
        parent.appendChild(root);
        return root;
    }

    public String toString(int indent) {
        // The indent argument is unused here; hashCode is appended to tell otherwise identical
        // nodes apart.
        return String.format("%s;paramName=%s:type=%s:checkName=%s:patternType=%s:%s", value, 
                paramName == null ? "_" : paramName, type, checkName, patternType,hashCode());
    }

    public FlatNode getNext() {
        return next;
    }
    public FlatNode getPrev() {
        return prev;
    }

    public FlatNode getSpecial() {
        return special;
    }

    /**
     * Also points that node's prev back at this node, replacing any earlier predecessor; that must
     * be non-null.
     */
    FlatNode linkNext(FlatNode that) {
        next = that;
        next.prev = this;
        return next;
    }

    /**
     * Unlike linkNext, this sets no back link.
     */
    FlatNode linkSpecial(FlatNode that) {
        special = that;
        return special;
    }

    public boolean isCheckName() {
        return checkName;
    }

    public void setCheckName(boolean checkName) {
        this.checkName = checkName;
    }
    public String getValue() {
        return value;
    }
    public String getType() {
        return type;
    }
    public String getParamName() {
        return paramName;
    }
    public ParseNode.PatternType getPatternType() {
        return patternType;
    }
    public void restartMatch() {

    }

    /**
     * Default step for a node that accepts one token; subclasses return this to stay on
     * themselves.
     */
    public FlatNode nextMatch() {
        return getNext();
    }

    /**
     * Without checkName only types are compared, and a MEASURE pattern also matches FUNCTION,
     * OPERATOR and QDR nodes. With checkName, the parse node's user object must equal value
     * ignoring case and the types must be equal. Returns 1 on a match and 0 otherwise.
     */
    int matches(ParseNode another) {
        int result = 0;
        if (!isCheckName()) {
            // A measure also matches functions, operators and QDRs
            if (HCSSyntaxType.MEASURE.toString().equals(getType()))
            {
            	if (isMeasureAlternative(another.getType()))
            		result++;
            }
            else if (this.getType().equals(another.getType())) {
                result++;
            } else {
                result = 0;
            }
        } else { // check name also
            if (getValue().equalsIgnoreCase((String) another.getUserObject())) {
                if (getType().equals(another.getType())) {
                    result++;
                }
            } else {
                result = 0;
            }
        }
        // result is 0 for mismatch, positive (number of matched) else
        return result;
    }
    
    private boolean isMeasureAlternative(String type)
    {
    	return MEASURE_ALTS.contains(type);
    }
    

    /**
     * Binds node to the first param whose name equals paramName and removes that param from the
     * list, so each param is loaded once. A null node is the end-of-match signal and loads nothing
     * here.
     */
    public boolean tryLoad(List<TemplateHyperParam> params, ParseNode node) {

        if (paramName == null || node == null) {
            return false;
        }
        for (TemplateHyperParam param : params) {
           
            if (param.getName().equals(getParamName())) {
                param.setValue(node);
                params.remove(param);
                return true;
            }
        }
        return false;
    }
}
