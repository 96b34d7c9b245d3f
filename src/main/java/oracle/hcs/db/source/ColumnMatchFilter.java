package oracle.hcs.db.source;

/**
 * Returning true leaves the identifier out of the completion list.
 */
public interface ColumnMatchFilter {

	boolean filter(ColumnIdentifier identifier);  //if true the identifier is left out of the list, else it is added

}
