package oracle.hcs.navigator;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.hcs.av.calcs.CalculatedMeasurePinningTracker;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.buffer.TextBuffer;

/**
 * Listen to the opening and subsequent closure of calculated measure nodes
 * setting anchors for buffer dismissal/pinning as a result
 *
 *
 */
public class CalculatedMeasureBufferPinning extends NodeListener {

  public final static String anonBlock = "anon_block";
  private Map<Node, ReadTextBuffer> pinnedBuffers;

  public CalculatedMeasureBufferPinning() {
    super();
    // A TreeMap orders its keys naturally, so nodes stored here must be comparable with each
    // other.
    pinnedBuffers = new TreeMap<Node, ReadTextBuffer>();
  }

  /**
   * Acquires the text buffer of the opened node and pins the node
   * if auto-pinning is enabled and the node is not an anonymous block.
   *
   * @param event the node event
   */
  public void nodeOpened(NodeEvent event) {
    Node node = event.getNode();
    // Events are assumed to come from calculated measure nodes, and any other node type fails the
    // cast.
    TextBuffer buffer = ((CalculatedMeasureNode)node).acquireTextBuffer();
    pinnedBuffers.put(node,buffer);
    // Nodes whose URL file contains anon_block are never auto-pinned.
    if (DBConfig.getInstance().getBoolean("AUTOPINPLSQLEDITORS") && !node.getURL().getFile().contains(anonBlock)){
      CalculatedMeasurePinningTracker.pinNode(node);
    }
  }

  @Override
  public void nodeClosed(NodeEvent event) {
    Node node = event.getNode();
    ((CalculatedMeasureNode)node).releaseTextBuffer();
    pinnedBuffers.remove(node);
    // Unpinning runs even when the node was never pinned.
    CalculatedMeasurePinningTracker.unpinNode(node);
  }

}
