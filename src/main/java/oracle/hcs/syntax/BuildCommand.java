/*
 * Abstract syntax-object base for build commands; declares no members.
 */
package oracle.hcs.syntax;

public abstract class BuildCommand
  extends SyntaxObject
{
}
