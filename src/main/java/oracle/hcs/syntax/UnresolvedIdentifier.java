/*
 * Exposes an unresolved name's identifier, its resolver and its printed syntax.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.parser.Identifier;
import oracle.hcs.syntax.parser.IdentifierResolver;

interface UnresolvedIdentifier {

  Identifier getIdentifier();

  IdentifierResolver getIDResolver();

  String toSyntax();
}
