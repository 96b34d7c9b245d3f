/*
 * Shows the viewer's results as a chart with its toolbar above it, starting from a placeholder
 * data source until setDataSource supplies real data.
 */
package oracle.hcs.avviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.dss.graph.Graph;
import oracle.dss.graph.gui.GraphToolBar;

public class AVGraphDataViewerPanel extends JPanel
{
  private Graph graph;
  
  public AVGraphDataViewerPanel()
  {
    layoutComponents();
  }
  
  public void setDataSource(AVDataSource dataSource)
  {
    graph.setDataSource(dataSource);
  }
  
  private void layoutComponents()
  {
    // A one-by-one source holding zero lets the Graph be built and laid out before any query has
    // run.
    AVDataSource dataSource = new AVDataSource();
    graph = new Graph(dataSource);
    graph.setGraphType(17);
    graph.set3DEffect(true);
    graph.setGroup3DPanels(false);
    
    // Now add a graph tool bar.
    GraphToolBar gTB = new GraphToolBar();
    gTB.setDataView(graph);

    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(0,5,0,5);
    c.fill = GridBagConstraints.HORIZONTAL;  

    add(gTB,c);

    // The graph row takes all extra vertical space, while the toolbar row above keeps its
    // preferred height.
    c.gridy++;
    c.weighty = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;  

    add(graph,c);
  }

  public void setGraphEnabled(boolean enabled)
  {
    graph.setEnabled(enabled);
  }
}
