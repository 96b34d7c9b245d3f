package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.av.model.AVBaseMeasure;

/**
 *
 * Purpose: Structure to represent measure node in the resource browser
 * tree.
 *
 */

public class MeasureNode extends DefaultMutableTreeNode {

    /**
     * The measure is kept as the node's user object.
     */
    public MeasureNode(AVBaseMeasure measure) {
        super(measure);
    }
}
