/*
 * BaseSpecNode with nothing added; toXml writes it as a Spec element.
 */
package oracle.hcs.syntaxbuilder.spec;

public class Spec extends BaseSpecNode
{
}
