// Stand-in for Oracle XML parser's parse error: a SAXParseException raised by the DOMParser stand-in on malformed XML.
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

public class XMLParseException extends SAXParseException {
  public XMLParseException(String message, String publicId, String systemId, int line, int column, Exception cause) {
    super(message, publicId, systemId, line, column, cause);
  }
}
