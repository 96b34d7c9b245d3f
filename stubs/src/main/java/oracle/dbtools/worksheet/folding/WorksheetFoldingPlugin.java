// Stand-in for SQL Developer's worksheet folding plug-in: only its statement parser handle is read, and there is none.
package oracle.dbtools.worksheet.folding;

public class WorksheetFoldingPlugin {
    public Object parser;
}
