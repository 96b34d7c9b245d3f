/*
 * Plain class with no fields or methods at all.
 */
package oracle.hcs.syntax;

public class BuildItem
{

}
