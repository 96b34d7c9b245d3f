// Stand-in for SQL Developer's (DSS) local graph data source: a grid of doubles with row and column labels.
package oracle.dss.dataView;

public class LocalDataSource {
  protected int rowCount;
  protected int columnCount;
  protected double[][] defaultData1;
  protected String[] rowLabels;
  protected String[] columnLabels;
  private double[][] cells = new double[0][0];

  protected void populateCellData(int columns, int rows, double[][] data) {
    columnCount = columns;
    rowCount = rows;
    cells = data;
  }

  public int getRowCount() { return rowCount; }
  public int getColumnCount() { return columnCount; }
  public double getValue(int row, int column) { return cells[row][column]; }
  public String getRowLabel(int row) { return rowLabels != null && row < rowLabels.length ? rowLabels[row] : ""; }
  public String getColumnLabel(int column) { return columnLabels != null && column < columnLabels.length ? columnLabels[column] : ""; }
}
