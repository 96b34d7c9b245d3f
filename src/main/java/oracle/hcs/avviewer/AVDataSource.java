/*
 * Adapts a query result table into a chart data source for the data viewer. Each selected measure
 * becomes a data row and each table row becomes a data column. The first table columns, as many as
 * exceed the number of selected measures, are joined into column labels, and the remaining cells
 * are converted to doubles, with some text formats parsed leniently. The no-argument constructor
 * gives a one-by-one grid holding zero, so a graph can be built before any data exists.
 */
package oracle.hcs.avviewer;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

import oracle.dss.dataView.LocalDataSource;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.sql.NUMBER;

public class AVDataSource extends LocalDataSource
{

  private static final Logger LOG = Logger.getLogger(AVDataSource.class.getName());
  /**
   * Accepts plain decimal text such as 12, -3.5 or .5, with no grouping separators or exponents.
   */
  private static Pattern numeric = Pattern.compile("-?\\d*(\\.\\d+)?");

  public AVDataSource()
  {
    rowCount = 1;
    columnCount = 1;

    defaultData1=new double[rowCount][columnCount];
    defaultData1[0][0]=0;

    populateCellData(columnCount, rowCount, defaultData1);
  }
  
  /**
   * Example: selected measures Sales and Cost with a 3-column table give reservedCols 1, so table
   * column 0 forms each column label and table columns 1 and 2 fill data rows 0 and 1.
   */
  public AVDataSource(AnalyticView AV, TableModel strmTableModel) 
  {
    int dims = AV.getDimensions().length;
    List colHeaders = new ArrayList();
    int rowCount = 0;
    for ( AVMeasure measure : AV.getMeasures() )
    {
      if ( measure.isSelected() )
      {
        colHeaders.add(measure.getDisplayLabel());
        rowCount++;
      }
    }
    for ( AVCalculatedMeasure measure : AV.getCalculatedMeasures() )
    {
      if ( measure.isSelected() )
      {
        colHeaders.add(measure.getDisplayLabel());
        rowCount++;
      }
    }
    // Without a table, reservedCols is 0 and only the row labels are set; no cell data is
    // populated.
    int reservedCols = strmTableModel != null ? strmTableModel.getColumnCount() - rowCount : 0;
    this.rowCount = colHeaders.size();
    rowLabels =  (String[])  colHeaders.toArray(new String[this.rowCount]);

    if ( strmTableModel != null )
    {
      int columnCount = strmTableModel.getRowCount();
      this.columnCount = columnCount;
      defaultData1=new double[this.rowCount][this.columnCount];
      columnLabels =   new String[columnCount];

      for ( int j = 0; j < columnCount; j++ )     // for ( int all GRID ROWS)
      {
        StringBuffer colLabel = new StringBuffer();
        for ( int i = 0; i < reservedCols; i++ )
        {
          Object value = strmTableModel.getValueAt(j, i);
          if ( value != null )
          {
            colLabel.append(value.toString().trim()+",\n");
          }
        }
        if ( colLabel.length() > 0 )
        {
          // Values East and Q1 give the label "East,\nQ1"; the separator left after the last value
          // is stripped.
          if ( colLabel.substring(colLabel.length()-2,colLabel.length()).equals(",\n") )
            colLabel.delete(colLabel.length()-2,colLabel.length());
        }
        columnLabels[j] = colLabel.toString();       // COLUMN LABELS (GRID ROWS)

        NumberFormat nf = NumberFormat.getInstance();

        for ( int i = reservedCols; i < strmTableModel.getColumnCount(); i++ )
        {
          Object valueOjb = strmTableModel.getValueAt(j, i);
          // Null cells are skipped and keep the 0 that the new array holds.
          if ( valueOjb == null )
          {
            continue;
          }
          String value = valueOjb.toString();
          double d = 0;
          // Oracle NUMBER values convert directly; any other value is parsed from its text.
          if ( valueOjb instanceof NUMBER )
          {
            NUMBER n1 = (NUMBER) valueOjb;
            d = n1.doubleValue();
          }
          else if ( isNumeric(value) )
          {
            // Parsing uses the default locale's NumberFormat; on failure the cell keeps 0 and a
            // warning is logged.
            try
            {
              d = nf.parse(value).doubleValue();
            } catch ( ParseException ex )
            {
              LOG.log(Level.WARNING, ex.getLocalizedMessage(), ex);  
            }
          }
          else
          {
            //especially we need to change <xyz> to -xyz
            //get rid of any Currency symbol since we don't know the locale
            value = value.replaceAll("[^\\d.,-<>]", "");
            // A value wrapped in angle brackets, such as <42>, becomes -42, and a trailing minus,
            // as in 42-, moves to the front before NumberFormat parses it; a parse failure leaves
            // 0.
            try
            {
              if ( value.startsWith("<") && value.endsWith(">") )
              {
                value = "-"+value.substring(1,value.length()-1);
              }
              if ( value.endsWith("-") )
              {
                value = "-"+value.substring(0,value.length()-1);
              }
              d = nf.parse(value).doubleValue();
            } catch ( ParseException ex )
            {
              LOG.log(Level.WARNING, ex.getLocalizedMessage(), ex);
            }
          }
          
          // Table column i maps to data row i - reservedCols and table row j to data column j, so
          // the table is transposed.
          defaultData1[i - reservedCols][j] = d;
        }
      }

      populateCellData(this.columnCount, this.rowCount, defaultData1);
    }
  }

  protected boolean isNumeric(String value) 
 {
   // Empty text is rejected first, because the pattern alone would match it.
   return !value.isEmpty() && numeric.matcher(value).matches();
 }
}
