// Stand-in for Oracle XML parser's DOM parser: parses with the JDK's SAX parser and builds XMLDocument/XMLElement/XMLText/XMLComment/XMLAttr nodes.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

public class DOMParser {
  private XMLDocument document;

  public void parse(Reader reader) throws XMLParseException, SAXException, IOException { parse(new InputSource(reader)); }
  public void parse(InputStream in) throws XMLParseException, SAXException, IOException { parse(new InputSource(in)); }
  public void parse(URL url) throws XMLParseException, SAXException, IOException { parse(new InputSource(url.toExternalForm())); }
  public void parse(String systemId) throws XMLParseException, SAXException, IOException { parse(new InputSource(systemId)); }

  public void parse(InputSource source) throws XMLParseException, SAXException, IOException {
    XMLDocument doc = new XMLDocument();
    doc.setDocumentURI(source.getSystemId());
    Builder builder = new Builder(doc);
    try {
      javax.xml.parsers.SAXParser p = SAXParserFactory.newInstance().newSAXParser();
      p.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
      p.parse(source, builder);
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    } catch (SAXParseException e) {
      throw new XMLParseException(e.getMessage(), e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber(), e);
    }
    document = doc;
  }

  public XMLDocument getDocument() { return document; }

  /**
   * Only elements, attributes, text and comments are built: processing instructions are skipped
   * and CDATA sections arrive as plain XMLText, where Oracle's DOMParser keeps them as their own
   * nodes.
   */
  private static final class Builder extends DefaultHandler2 {
    private final XMLDocument doc;
    private XMLNode current;

    Builder(XMLDocument doc) { this.doc = doc; this.current = doc; }

    @Override public void startElement(String uri, String localName, String qName, Attributes atts) {
      XMLElement e = new XMLElement(doc, qName);
      for (int i = 0; i < atts.getLength(); i++) e.setAttributeNode(new XMLAttr(doc, atts.getQName(i), atts.getValue(i)));
      current.appendChild(e);
      current = e;
    }
    @Override public void endElement(String uri, String localName, String qName) { current = current.parent; }
    @Override public void characters(char[] ch, int start, int length) { text(new String(ch, start, length)); }
    @Override public void ignorableWhitespace(char[] ch, int start, int length) { text(new String(ch, start, length)); }
    private void text(String s) {
      if (current == doc) return;
      if (current.getLastChild() instanceof XMLText t) t.appendData(s);
      else current.appendChild(new XMLText(doc, s));
    }
    @Override public void comment(char[] ch, int start, int length) { current.appendChild(new XMLComment(doc, new String(ch, start, length))); }
    @Override public void error(SAXParseException e) throws SAXException { throw e; }
  }
}
