/*
 * Holds a source column reference and builds its qualified text once, at construction.
 * getIdentifier and toString both return that same text.
 */
package oracle.hcs.db.source;

/**
 * A source column as it is referenced in a mapping expression: <code>alias.column</code>,
 * <code>[schema.]table.column</code> or just <code>column</code>, depending on which qualifiers are given.
 */
public class ColumnIdentifier {
    private final String schema;
    private final String table;
    private final String tableAlias;
    private final String columnName;
    private final Column column;
    private final String identifier;

    public ColumnIdentifier(String schema, String table, String tableAlias, String columnName, Column column) {
        this.schema = schema;
        this.table = table;
        this.tableAlias = tableAlias;
        this.columnName = columnName;
        this.column = column;
        // All inputs are final, so the text built here always matches the fields.
        this.identifier = buildIdentifier();
    }

    private String buildIdentifier() {
        StringBuilder sb = new StringBuilder();
        // An alias takes precedence over the table. Alias "s", table "SALES", column "AMT" gives
        // "s.AMT". With no alias, schema "SH" gives "SH.SALES.AMT". A schema with no table is
        // ignored, giving just "AMT".
        if (tableAlias != null) {
            sb.append(tableAlias).append('.');
        } else if (table != null) {
            if (schema != null) {
                sb.append(schema).append('.');
            }
            sb.append(table).append('.');
        }
        return sb.append(columnName).toString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public Column getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
