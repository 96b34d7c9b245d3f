/*
 * Builds a tree of checklist tasks. Each node wraps one task and keeps its child nodes in the
 * order addQuickAVNode adds them, and findNodeByTaskId searches depth-first from a node for a task
 * id.
 */
package oracle.hcs.quickav.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model for hierarchical checklist
 */
public class QuickAVChecklistTaskNode {

    private QuickAVChecklistTask task;
    /**
     * Typed as Object so getChildren can hand an Object[] to the tree-table model, which casts the
     * elements back to nodes.
     */
    private List<Object> children;

    public QuickAVChecklistTaskNode(QuickAVChecklistTask task) {
        this.task  = task; 
        children = new ArrayList<Object>();        

    }

    public void addQuickAVNode(QuickAVChecklistTaskNode node) { 
        children.add(node);         
    }

    /**
     * Builds a new array on every call, in insertion order; it is protected so the table model in
     * this package can use it.
     */
    protected Object[] getChildren() { 
        return children.toArray();         
    }

    @Override
    public String toString() { 
        return task.getTask();
    }

    public QuickAVChecklistTask getTask() { 
        return task; 
    }


    public QuickAVChecklistTaskNode findNodeByTaskId(int taskId) { 
        return findNodeByTaskId(this, taskId); 
    }    

    /**
     * Preorder search that tests the node before its children and returns the first match, or null
     * for a null start or no match; e.g. root 1 with children 2 then 3, where 2 also has a child
     * with id 3, finds that grandchild for id 3, because the branch under 2 is searched fully
     * first.
     */
    private QuickAVChecklistTaskNode findNodeByTaskId(QuickAVChecklistTaskNode startNode, int taskId) {

        QuickAVChecklistTaskNode result = null;
        if (startNode != null) {
            if (startNode.getTask().getTaskId() == taskId) {
                result = startNode;
            } else {
                Object[] children = startNode.getChildren();
                for (Object child: children){
                    // The cast holds because addQuickAVNode only accepts nodes.
                    result = findNodeByTaskId((QuickAVChecklistTaskNode)child, taskId);
                    if (result != null) { 
                        break;
                    }
                }
            }
        }
        return result;
    }    
}
