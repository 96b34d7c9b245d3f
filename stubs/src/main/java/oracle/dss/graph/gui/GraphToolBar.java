// Stand-in for SQL Developer's (DSS) graph tool bar: an empty tool bar bound to a graph.
package oracle.dss.graph.gui;

import javax.swing.JToolBar;

import oracle.dss.graph.Graph;

public class GraphToolBar extends JToolBar {
  private Graph graph;

  public void setDataView(Graph graph) { this.graph = graph; }
  public Graph getDataView() { return graph; }
}
