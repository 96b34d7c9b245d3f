/*
 * Builds a tree of description entries in which each node wraps a Descriptions object, may carry a
 * Classification, and keeps its children in a list. Parent entries are added with the two-argument
 * addDescriptionsNode, which returns the new node so callers can nest further entries under it.
 * Classification entries are added with the three-argument overload, which returns nothing, so
 * they stay leaves. Every child gets the provider of the node it is added to. toString shows the
 * description object's name for root and parent nodes, and the classification type for all other
 * nodes.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.db.model.Classification;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.NamedObject;
import oracle.javatools.db.DBObjectProvider;

public class DescriptionsNode {
    /**
     * Only DescriptionsNode instances are added here by the shown code, even though the list is
     * typed to Object.
     */
    private List<Object> children;
    private DBObjectProvider prov;
    private Classification classification;
    private Descriptions descriptionObject;
    private String parentDescObjName;
    private boolean isRoot;
    private boolean isTopObject;
    private boolean isParent;
    private boolean isObjectNew;

    public DescriptionsNode(DBObjectProvider prov, Classification classification, Descriptions descriptionObject) {
        this.prov = prov;
        this.classification = classification;
        this.descriptionObject = descriptionObject;
        // The display name is cached once at construction; with a null description object it stays
        // null, and toString on a root or parent node then returns null.
        setParentDescObjName();
        this.children = new ArrayList<>();
    }
    
    public DescriptionsNode addDescriptionsNode(Descriptions descriptionObject, boolean topObject) {
        DescriptionsNode parentChild =
            new DescriptionsNode(prov, null, descriptionObject);
        parentChild.setIsTopObject(topObject);
        parentChild.setIsParent(true);
        this.children.add(parentChild);
        return parentChild;
    }
    
    public void addDescriptionsNode(Classification classification,
                                        Descriptions descriptionObject, boolean isParent) {
        DescriptionsNode parentChild =
            new DescriptionsNode(prov, classification, descriptionObject);
        parentChild.setIsParent(false);
        // The caller's isParent argument is stored as the isObjectNew flag, while the parent flag
        // of these children is always false.
        parentChild.setIsObjectNew(isParent);
        this.children.add(parentChild);
    }
    
    public void removeDescriptionsNode(DescriptionsNode dNode) {
        // List.remove relies on equals, which this class does not override, so only the very same
        // instance is removed; an absent node leaves the list unchanged.
        this.getChildren().remove(dNode);
    }
    
    protected List<Object> getChildren() {
        return children;
    }
    
    public void clearChildren() {
        this.children.clear();
    }
    
    public String getParentObjName() {
        return parentDescObjName;
    }
    
    public void setParentDescObjName() {
        if (descriptionObject != null) {
            // The description object must also implement NamedObject, or this cast throws
            // ClassCastException.
            this.parentDescObjName = ((NamedObject) descriptionObject).getName();
        }
    }
    
    public Descriptions getParentDescriptionObject() {
        return descriptionObject;
    }
    
    public String getClassificationType() {
        if (classification != null)
            return classification.getClassificationType();
        // An empty string rather than null is returned when no classification is attached;
        // getClassificationValue does the same.
        return "";
    }
    
    public String getClassificationValue() {
        if (classification != null)
            return classification.getValue();
        return "";
    }
    
    public Classification getClassification() {
        return classification;
    }

    private void setIsParent(boolean val) {
        this.isParent = val;
    }
    
    public boolean isParent() {
        return this.isParent;
    }
    
    private void setIsTopObject(boolean topObject) {
        this.isTopObject = topObject;
    }
    
    public boolean isTopObject() {
        return isTopObject;
    }
    
    public boolean isObjectNew() {
        return isObjectNew;
    }
    
    public void setIsObjectNew(boolean isObjectNew) {
        this.isObjectNew = isObjectNew;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public String toString() {
            // isRoot is set only through setIsRoot, and isParent only by the two-argument
            // addDescriptionsNode.
            if (isRoot || isParent){
                    return parentDescObjName;
            }
       return this.getClassificationType();
    }

}
