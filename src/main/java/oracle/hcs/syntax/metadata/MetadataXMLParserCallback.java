/*
 * Callback whose three error handlers return 0, the value of DEFAULT_ERROR_BY, and whose reader
 * getter returns null.
 */
package oracle.hcs.syntax.metadata;

public class MetadataXMLParserCallback implements XMLParserCallback {
  public int processError(String sTag, String lexeme, String errMessage) {
    return 0;
  }

  public int processSyntaxIdentifiersError(String tag, String lexeme, String name, String[] errMessages) {
    return 0;
  }

  public int processSyntaxIdentifiersError(String tag, String[] errMessages) {
    return 0;
  }

  public BaseMetadataXMLReader getXMLReader() {
    return null;
  }
}
