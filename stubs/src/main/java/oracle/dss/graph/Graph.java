// Stand-in for SQL Developer's (DSS) graph component: draws the data source as grouped bars.
package oracle.dss.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import oracle.dss.dataView.LocalDataSource;

public class Graph extends JComponent {
  private static final Color[] COLORS = { Color.BLUE, Color.RED, Color.GREEN.darker(), Color.ORANGE, Color.MAGENTA, Color.CYAN.darker() };
  private LocalDataSource dataSource;
  private int graphType;
  private boolean threeD, group3DPanels;

  public Graph(LocalDataSource dataSource) {
    this.dataSource = dataSource;
    setPreferredSize(new Dimension(400, 300));
  }

  public void setDataSource(LocalDataSource ds) { dataSource = ds; repaint(); }
  public LocalDataSource getDataSource() { return dataSource; }
  public void setGraphType(int type) { graphType = type; repaint(); }
  public int getGraphType() { return graphType; }
  public void set3DEffect(boolean b) { threeD = b; repaint(); }
  public void setGroup3DPanels(boolean b) { group3DPanels = b; repaint(); }

  /**
   * Always draws clustered bars of absolute values; the graph type and 3D flags are stored but
   * ignored here, whereas the DSS graph draws the chart type and 3D effect that were set.
   */
  @Override
  protected void paintComponent(Graphics g) {
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (dataSource == null) return;
    int rows = dataSource.getRowCount(), cols = dataSource.getColumnCount();
    if (rows == 0 || cols == 0) return;
    double max = 0;
    for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) max = Math.max(max, Math.abs(dataSource.getValue(r, c)));
    if (max == 0) max = 1;
    int h = getHeight() - 30, groupW = Math.max(1, (getWidth() - 20) / cols), barW = Math.max(1, (groupW - 6) / rows);
    for (int c = 0; c < cols; c++) {
      for (int r = 0; r < rows; r++) {
        int bh = (int) (Math.abs(dataSource.getValue(r, c)) / max * (h - 10));
        g.setColor(COLORS[r % COLORS.length]);
        g.fillRect(10 + c * groupW + r * barW, h - bh, barW - 1, bh);
      }
      g.setColor(Color.BLACK);
      g.drawString(dataSource.getColumnLabel(c).replace('\n', ' '), 10 + c * groupW, h + 15);
    }
  }
}
