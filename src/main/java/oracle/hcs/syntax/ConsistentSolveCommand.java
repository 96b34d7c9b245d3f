/*
 * Marker interface with no methods for commands held by ConsistentSolveSpecification.
 */
package oracle.hcs.syntax;

public interface ConsistentSolveCommand
{
}
