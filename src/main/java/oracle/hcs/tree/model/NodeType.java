package oracle.hcs.tree.model;

/**
 * NodeType - the change state of a node: EXISTING (unchanged), NEW, MOVED,
 * REMOVED or RENAMED.
 */
public enum NodeType {
  /**
   * New DefaultNodes start EXISTING. setUserObject sets RENAMED, and Tree.removeNode marks
   * promoted children MOVED.
   */
  EXISTING,
  NEW,
  MOVED,
  REMOVED,
  RENAMED
}
