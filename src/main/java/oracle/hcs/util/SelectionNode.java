/*
 * Node that reports whether it is a parent or the root.
 */
package oracle.hcs.util;

public interface SelectionNode {

    public boolean isParent();

    public boolean isRoot();
}
