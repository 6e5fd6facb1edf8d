/*
 * Stand-in for the outside XML parser's SAX parser, which no registry serves here.
 * Only the members that DefaultConnectionStore calls; the parsing is handed on to
 * the JDK's own namespace-aware SAX parser.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses an XML stream and reports it to the content handler set.
 */
public class SAXParser {
  private ContentHandler _handler;

  /**
   * @param handler the handler told of the document's contents
   */
  public void setContentHandler(ContentHandler handler) {
    _handler = handler;
  }

  /**
   * Parses the stream; namespace-aware, so the handler receives local names.
   * @param is the XML to parse
   * @throws SAXException if the XML is malformed
   * @throws IOException if the stream can't be read
   */
  public void parse(InputStream is) throws SAXException, IOException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    try {
      XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setContentHandler(_handler);
      reader.parse(new InputSource(is));
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Forgets the content handler, so the parser can be used again.
   */
  public void reset() {
    _handler = null;
  }
}
