/*
 * Enum with a single constant, COLUMNS.
 */
package oracle.hcs.util;

public enum TableDisplay {COLUMNS}
