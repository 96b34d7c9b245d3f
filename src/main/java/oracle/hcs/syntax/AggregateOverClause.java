package oracle.hcs.syntax;

/**
 * Base class for the OVER clauses of an aggregation.
 */
public abstract class AggregateOverClause extends SyntaxObject {
}
