// Stand-in for Oracle XML parser's SAX parser: a SAX1 Parser (for ParserAdapter) delegating to the JDK's parser.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Implements only SAX1's Parser and hands every call to the JDK's parser; Oracle's SAXParser also
 * implements the SAX2 XMLReader interface.
 */
@SuppressWarnings("deprecation")
public class SAXParser implements Parser {
  private final Parser delegate;

  public SAXParser() {
    try {
      delegate = SAXParserFactory.newInstance().newSAXParser().getParser();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public void setLocale(Locale locale) throws SAXException { delegate.setLocale(locale); }
  public void setEntityResolver(EntityResolver r) { delegate.setEntityResolver(r); }
  public void setDTDHandler(DTDHandler h) { delegate.setDTDHandler(h); }
  public void setDocumentHandler(DocumentHandler h) { delegate.setDocumentHandler(h); }
  public void setErrorHandler(ErrorHandler h) { delegate.setErrorHandler(h); }
  public void parse(InputSource source) throws SAXException, IOException { delegate.parse(source); }
  public void parse(String systemId) throws SAXException, IOException { delegate.parse(systemId); }
}
