/*
 * Implementers supply message text rendered for a given Locale.
 */
package oracle.hcs.syntax.parser;

import java.util.Locale;

public interface HasLocalizedMessage {

	String getLocalizedMessage(Locale locale);

}
