/*
 * Resolves a mapping expression to its Column for the cell renderers.
 */
package oracle.hcs.db.source;

public interface ColumnFinder {

	Column getColumn(String mappingExpression);

}
