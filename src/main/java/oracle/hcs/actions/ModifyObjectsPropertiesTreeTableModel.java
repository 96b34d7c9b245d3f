/*
 * Holds the rows of a properties dialog as a tree of DescriptionsNode objects under an empty root.
 * Top objects become parent rows, child objects can be grouped under a parent row for their owner,
 * and each object's caption, description and classifications become leaf rows. Population and
 * filtering add rows to this tree, and clear() removes them. Cell edits write straight back into
 * the Descriptions objects, so changes live in the model objects until they are turned into DDL.
 * Classification types flagged as new are remembered by object name, so repopulating the tree can
 * mark them as new again.
 */
package oracle.hcs.actions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.db.model.Classification;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.NamedObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.treetable.TreeTableModel;

/**
 * TreeTableModel implementation for Modify measures,levels and hierarchies properties
 * dialogs. Some of the data will be stored only in this model, not in database.  In this object,
 * all properties of the entered base object and child objects are displayed in tree table,
 * handling the changes, tree table navigating. 
 */
public class ModifyObjectsPropertiesTreeTableModel implements TreeTableModel {
    
    /**
     * Carries no Descriptions object; every visible row is one of its descendants.
     */
    private DescriptionsNode rootNode;
    private DBObjectProvider prov;             
    /**
     * Column 0 shows a row's classification type or object name, and column 1 shows its value; the
     * array is static and shared by all instances.
     */
    private static String[] columns = new String[] {HCSArb.getString("MODIFY_OBJECTS_PROPS_CLASSIFICATION_TYPE_COLUMN"), 
                                                    HCSArb.getString("MODIFY_OBJECTS_PROPS_VALUE_COLUMN")};
    /**
     * Column 0 is declared as TreeTableModel, which marks it as the column where the tree is
     * drawn.
     */
    protected final static Class[] cTypes = {TreeTableModel.class, String.class};    
    private final int CLASSIFICATION_TYPE_COLUMN = 0;
    private final int CLASS_VALUE_COLUMN = 1;
    /**
     * Lists of top objects keyed by name; the lookups by parent name in this class read this map.
     */
    private Map<String, List<Descriptions>> parentDescObjects;
    /**
     * Object name to the set of classification types flagged as new. clear() does not touch it, so
     * it lasts across repopulation.
     */
    private Map<String, Set<String>> objectsWithNewClassifications;
    /**
     * Upper-cased, trimmed filter text; "" means no filter.
     */
    private String viewFilter;  
    private String modelName;
    /**
     * Classification type that receives special handling when its object is an AVBaseMeasure.
     */
    private final String FORMAT_STRING = "FORMAT_STRING";

    public ModifyObjectsPropertiesTreeTableModel(DBObjectProvider prov, 
                                                 Map<String, List<Descriptions>> parentDescObjs, 
                                                 String modelName) {

        this.prov = prov;
        this.parentDescObjects = parentDescObjs;
        rootNode = new DescriptionsNode(prov, null, null);
        rootNode.setIsRoot(true);
        objectsWithNewClassifications = new HashMap<String, Set<String>>();
        viewFilter = "";
        this.modelName = modelName;
    }
    
    /**
     * Returns name of dimension/cube/hierarchy used in model.
     * @return dimension/cube/hierarchy name
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Populate root DescriptionsNode with top object nodes in the first level.
     * In this method, all top objects are added to the model,  not as classifications but as rows with
     * parent flag set. These rows are used to group classifications of one dimension/cube/hierarchy.
     */
    public void populateParentDescObjects() {
        // Each top object gets a parent row directly under the root, and its own caption,
        // description and classification rows go beneath that row.
        for (String key: parentDescObjects.keySet()) {    
            List<Descriptions> parentDescObjs = parentDescObjects.get(key);
            for (Descriptions parentObj : parentDescObjs) {                
                DescriptionsNode parentNode = rootNode.addDescriptionsNode(parentObj, true);
                populateObject(parentObj, parentNode);
            }
        }
    }
    
    /**
     * Populate DescriptionsNode with direct children nodes.
     * @param childDescObjects
     */
    public void populateChildrenDescObjects(Map<String, List<Descriptions>> childDescObjects) {
        for (String parentObjName: childDescObjects.keySet()) {    
            List<Descriptions> childObjs = childDescObjects.get(parentObjName);
            // The parent object is found by name in parentDescObjects, so every key of
            // childDescObjects must also be a key there.
            Descriptions parentDescObjs = findParentDescriptionObject(parentObjName);
            
            DescriptionsNode parentNode = rootNode.addDescriptionsNode(parentDescObjs, true);
            for (Descriptions child : childObjs) {                
                DescriptionsNode childNode = parentNode.addDescriptionsNode(child, false);
                populateObject(child, childNode);
            }
            
        }        
    }
    
    /**
     * Populate Dimension's/Cube's/Hierarchy's or any child's attributes in corresponding node
     * @param obj 
     * @param node
     */
    private void populateObject(Descriptions obj, DescriptionsNode node) {
        // The object's name is the key used to look up which of its classification types are
        // flagged as new.
        String parentName = ((NamedObject)obj).getName();
        
        // The caption row comes first and the description row second, each only when its value is
        // non-null; the classification rows follow.
        if (obj.getCaption() != null) {
            addSpecialClassification(obj, node, HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL"), 
                                     obj.getCaption());
        }
        
        if (obj.getDescription() != null) {
            addSpecialClassification(obj, node, HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"),
                                     obj.getDescription());
        }
        
        for (Classification child : obj.getClassifications()) {
            node.addDescriptionsNode(child, obj, isObjectNew(parentName, child.getClassificationType()));
        } 
    }
    
    /**
     * Creates child with caption or original description.
     * @param obj
     * @param node
     * @param classType
     * @param value
     */
    private void addSpecialClassification(Descriptions obj, DescriptionsNode node, 
                                          String classType, String value){
        // This classification is built only for display and is not added to the object's own list,
        // so edits to it go through setCaption or setDescription in setValueAt.
        Classification child = new Classification(classType, value, null);
        node.addDescriptionsNode(child, obj, false);
    }
    
    /**
     * Method will populate model with the objects that satisfy some property.
     * Loop through descriptions objects map, and check if its definition contains the filter value
     * populate the object.
     * @param title
     * @param text
     * @param descObjsMap
     */
    public void filterModel(String title, String text, Map<String, List<Descriptions>> descObjsMap, 
                            boolean isTopObj){
        
        // Here title is the filter text and text is the label of the column being searched; "
        // sales " becomes "SALES". Matching uses contains against the upper-cased filter, so it is
        // case-sensitive.
        viewFilter = title.toUpperCase().trim();
        
        // With an empty filter everything is populated again, either as top objects or as children
        // from descObjsMap, and no other branch runs.
        if (viewFilter.equals("")) {
            if (isTopObj){
                populateParentDescObjects();
            } else {
                populateChildrenDescObjects(descObjsMap);
            }                
            return;
        }
        
        // A name search shows all rows of an object whose own name or whose parent key contains
        // the filter. For example, filter "SAL" keeps measure AMOUNT under parent SALES_CUBE.
        if (text.equals(HCSArb.getString("MODIFY_OBJECTS_PROPS_NAME_COLUMN"))) {
            
                for (String parentName : descObjsMap.keySet()) {
                    for (Descriptions obj: descObjsMap.get(parentName)) {
                        String objName = ((NamedObject)obj).getName();
                        if (objName.contains(viewFilter) || parentName.contains(viewFilter)){                                                                                
                            DescriptionsNode nodeToPopulate = 
                                getClassParentDescNode(isTopObj, parentName, obj);
                            populateObject(obj, nodeToPopulate);
                        }
                    }
                }
            
        } else if (text.equals(HCSArb.getString("MODIFY_OBJECTS_PROPS_CLASSIFICATION_TYPE_COLUMN"))) {
            
                // A type search adds only the matching rows, and getClassParentDescNode reuses an
                // object's row once it exists, so several matches share one group.
                for(String parentName: descObjsMap.keySet()) {
                    for (Descriptions obj: descObjsMap.get(parentName)) {
                        String objName = ((NamedObject)obj).getName();
                        // The caption row is offered when the caption label contains the filter,
                        // and it is added only when the object has a caption.
                        if (HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL").contains(viewFilter)) {
                            if (obj.getCaption() != null) {
                                DescriptionsNode nodeToPopulate = 
                                    getClassParentDescNode(isTopObj, parentName, obj);
                                addSpecialClassification(obj, nodeToPopulate, 
                                                         HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL"), 
                                                         obj.getCaption());
                            }
                        } 
                        if (HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL").contains(viewFilter) ){
                            if (obj.getDescription() != null) {
                                DescriptionsNode nodeToPopulate = 
                                    getClassParentDescNode(isTopObj, parentName, obj);
                                addSpecialClassification(obj, nodeToPopulate, 
                                                         HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"), 
                                                         obj.getDescription());
                            }
                        } 
                        // A classification row matches when its type contains the filter; the new
                        // flag is looked up by the object's own name, the same key that
                        // populateObject uses.
                        for (Classification child : obj.getClassifications()) {
                            String classType = child.getClassificationType();
                            if (classType.contains(viewFilter)) {
                                DescriptionsNode nodeToPopulate = 
                                    getClassParentDescNode(isTopObj, parentName, obj);
                                nodeToPopulate.addDescriptionsNode(child, obj, isObjectNew(objName, classType));
                            }
                        }
                    }
                }
            }      
    }
    
    /**
     * Return filter value
     * @return
     */
    public String getViewFilter() {
        return viewFilter;
    }
    
    /**
     * Create second level descriptions node if does not exist
     * @param isTopObj
     * @param parentName
     * @param child
     * @return
     */
    private DescriptionsNode getClassParentDescNode(boolean isTopObj, String parentName, Descriptions child){
        
        Descriptions parentObj = null;
        DescriptionsNode parentObjNode = null;
        DescriptionsNode classParentObjNode = null;
        
        // For child objects the tree gets a parent row for parentName under the root, then the
        // object's row under that. For top objects the object's row goes directly under the root
        // with the parent flag set, so isTopObj serves as both flags.
        if (!isTopObj) {
            parentObj = findParentDescriptionObject(parentName);
            parentObjNode = findParentNodeInTree(rootNode, parentName, false);
            if (parentObjNode == null) {
                parentObjNode = rootNode.addDescriptionsNode(parentObj, true);
            }
        } else {
            parentObjNode = rootNode;
        }
        
        // Rows are reused by name, so repeated matches for one object land under one row.
        classParentObjNode = findParentNodeInTree(parentObjNode, ((NamedObject)child).getName(), isTopObj);
        if (classParentObjNode == null){
            classParentObjNode = parentObjNode.addDescriptionsNode(child, isTopObj);
        }
        
        return classParentObjNode;
    }
    
    private Descriptions findParentDescriptionObject (String parentObjName){
        Descriptions parentObj = null;
        // parentObjName must be a key of parentDescObjects; the result is null when no object in
        // that list has the same name.
        List<Descriptions> parentNames = parentDescObjects.get(parentObjName);
        
        for (Descriptions el : parentNames) {
            String name = ((NamedObject)el).getName();
            if (name.equals(parentObjName)){
                parentObj = el;
                break;
            }
        }
        return parentObj;
    }

    private DescriptionsNode findParentNodeInTree(DescriptionsNode node, String objName,
                                                  boolean isParent) {
        // A depth-first search in pre-order that returns the first match. The starting node must
        // match both the name and the isParent flag, but the recursive calls pass each child's own
        // isTopObject, so below the start only the name is compared.
        DescriptionsNode parent = null;
        if (node.getParentObjName() != null && node.getParentObjName().equals(objName)  && 
            isParent == node.isTopObject()) {
            parent = node;
            return parent;
        }
        
        for (DescriptionsNode nodeChild : (List<DescriptionsNode>) (List) node.getChildren()) {
            parent = findParentNodeInTree(nodeChild, objName, nodeChild.isTopObject());
            if (parent != null) {
                return parent;
            }
        }
        return null;
    }
    
    private boolean isObjectNew(String objectName, String classType) {
        // True only when the object has an entry and that entry contains the type.
        if (objectsWithNewClassifications.containsKey(objectName) 
                && objectsWithNewClassifications.get(objectName).contains(classType)) {
            return true;
        }
        return false;
    }
    
    /**
     * Walks the subtree depth-first and adds each row flagged as new to the set for its object's
     * name, merging with any set already stored. Calling it before clear() lets the new flags come
     * back on the next population.
     */
    public void storeNewDescObjectsWithNewClassifications(DescriptionsNode node) {
        if (node.getChildren().size() == 0) {
            return;
        }        
        for (Object child : node.getChildren()) {            
            String parentName = ((DescriptionsNode)child).getParentObjName();
            // The set holds at most this child's one type, and it is stored only when non-empty.
            Set<String> classTypeSet = new HashSet<String>();
            if (((DescriptionsNode)child).isObjectNew()){
                classTypeSet.add(((DescriptionsNode)child).getClassification().getClassificationType());
            }
            
            if (classTypeSet.size() > 0) {                    
                if (objectsWithNewClassifications.containsKey(parentName)) {
                    objectsWithNewClassifications.get(parentName).addAll(classTypeSet);
                } else {
                    objectsWithNewClassifications.put(parentName, classTypeSet);
                }
            }
            storeNewDescObjectsWithNewClassifications((DescriptionsNode)child);
        }        
    }
    
    // Methods implemented from TreeTableModel
    /**
     * Return the root node
     * @return root node
     */
    @Override
    public Object getRoot() {
        return rootNode;
    }
    
    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column];
    }
    
    @Override
    public Class getColumnClass(int column){
        return cTypes[column];
    }
    
    @Override
    public Object getValueAt(Object node, int column) {
        DescriptionsNode descriptionsNode = (DescriptionsNode)node;
        String value = "";
        
        switch (column) {
            case CLASSIFICATION_TYPE_COLUMN: 
                // Parent rows show the object name in the type column; other rows show their
                // classification type.
                if (descriptionsNode.isParent()){
                    value = descriptionsNode.getParentObjName();
                } else {
                    value = descriptionsNode.getClassificationType();    
                }
                break;
            case CLASS_VALUE_COLUMN: 
                value = descriptionsNode.getClassificationValue();
                break;
            default:
                break;
        }
        
        return value;
    }
    
    @Override
    public boolean isCellEditable(Object node, int column) {
        DescriptionsNode descriptionsNode = (DescriptionsNode)node;
        Classification clas = descriptionsNode.getClassification();
        boolean isObjectNew = false;
        
        if (clas != null) {
            String classType = clas.getClassificationType();
            String value = clas.getValue();
            isObjectNew = descriptionsNode.isObjectNew();
        }
        // The value column can be edited on any row that is not a parent row. A row flagged as new
        // can be edited in every column, including its type.
        return (column == CLASS_VALUE_COLUMN && !descriptionsNode.isParent()) || isObjectNew;
    }
    
    @Override
    public void setValueAt(Object aValue, Object node, int column) {
        DescriptionsNode descriptionsNode = (DescriptionsNode)node;
        
        Descriptions parentDescriptionsObj = descriptionsNode.getParentDescriptionObject();
        
        Classification clas = descriptionsNode.getClassification();
        // Nodes without a classification ignore edits.
        if (clas == null) {
            return;
        }
        
        switch (column) {
            case CLASSIFICATION_TYPE_COLUMN:            
                String classType = (String)aValue;   
                // Editing the type renames the classification in place; the parent object is not
                // touched here.
                clas.setClassificationType(classType);
                break;
            case CLASS_VALUE_COLUMN:
                classType = clas.getClassificationType();
                String value = (String)aValue;
                // A FORMAT_STRING value on a base measure is trimmed and stored by
                // handleFormatStringClassification, and the break skips the caption and
                // description handling below.
                if (isBaseMeasureFormatStringClassification(classType, parentDescriptionsObj)) {
                    handleFormatStringClassification(classType, value.trim(), parentDescriptionsObj, clas);
                    break;
                }
                // A caption edit sets the object's caption and drops any classification of the
                // caption label's type from its list, so the value is held only as the caption;
                // descriptions follow the same path.
                if (classType.equals(HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL"))) {
                    parentDescriptionsObj.setCaption((String)aValue);
                    removeClassificationFromParent(parentDescriptionsObj, classType);
                } else if (classType.equals(HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"))){
                    parentDescriptionsObj.setDescription((String)aValue);
                    removeClassificationFromParent(parentDescriptionsObj, classType);
                }
                // The row's classification also takes the value, so the cell shows the edit.
                clas.setValue(value);
                break;    
            default:
               break;
            }                
    }
    
    private void handleFormatStringClassification(String classType, String value, 
                                                  Descriptions parentDescriptionsObj, 
                                                  Classification clas){        
        // Matching ignores case, so typing the NONE label in any case stores "".
        if (value.equalsIgnoreCase(HCSArb.get("NONE"))) {
            value = "";
        }    
        clas.setValue(value);
        addClassificationInParent(parentDescriptionsObj, clas);                 
    }    
    
    private boolean isBaseMeasureFormatStringClassification(String classType, Descriptions desc) {
        return classType.equals(FORMAT_STRING) && (desc instanceof AVBaseMeasure); 
    }
    
    private void addClassificationInParent(Descriptions parentDescriptionsObj, 
                                           Classification clas) {      
        // Adds the classification only when the object has none of that type, so repeated edits
        // never add a second FORMAT_STRING entry.
        if (parentDescriptionsObj.findClassification(clas.getClassificationType()) == null){
            parentDescriptionsObj.addClassification(clas);
        }    
    }
    
    private void removeClassificationFromParent(Descriptions parentDescriptionsObj, String classType) {
        Classification clas = parentDescriptionsObj.findClassification(classType);
        if (clas != null) {
            parentDescriptionsObj.removeClassifications(clas);
        }        
    }
    
    protected List<Object> getChildren(Object node) {
     // Returns the node's child list directly, not a copy.
     return ((DescriptionsNode)node).getChildren();
    }
    
    @Override
    public Object getChild(Object parent, int index) {
        return getChildren(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((DescriptionsNode)parent).getChildren().size();
    }

    @Override
    public boolean isLeaf(Object node) {
        // Any node without children, including an empty root, counts as a leaf.
        return ((DescriptionsNode)node).getChildren().size() == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return 0;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        
    }
    
    public void clear() {
      // Removes only the tree rows; the filter text and the remembered new classifications stay as
      // they are.
      rootNode.clearChildren();
    }

}
