/*
 * Stand-in for the outside XML parser's DOM document, which no registry serves here.
 * Only the members that DefaultConnectionStore calls; the tree is the JDK's own DOM
 * and print hands on to the JDK's own transformer.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * An XML document that is built in memory and printed with its declaration and doctype.
 */
public class XMLDocument {
  private final Document _document;
  private String _version = "1.0";
  private String _doctypeName;
  private String _systemId;
  private String _publicId;

  /**
   * Creates an empty document.
   */
  public XMLDocument() {
    try {
      _document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @param version the XML version written in the declaration
   */
  public void setVersion(String version) {
    _version = version;
  }

  /**
   * @param name the root element's name in the doctype
   * @param systemId the doctype's system id, or null
   * @param publicId the doctype's public id, or null
   */
  public void setDoctype(String name, String systemId, String publicId) {
    _doctypeName = name;
    _systemId = systemId;
    _publicId = publicId;
  }

  public Element createElement(String tagName) {
    return _document.createElement(tagName);
  }

  public Text createTextNode(String data) {
    return _document.createTextNode(data);
  }

  public Node appendChild(Node child) {
    return _document.appendChild(child);
  }

  /**
   * Writes the document in UTF-8: the declaration, the doctype when one was set, then the elements.
   * @param out the stream written to; it is flushed, not closed
   * @throws IOException if writing fails
   */
  public void print(OutputStream out) throws IOException {
    Writer writer = new OutputStreamWriter(out, "UTF-8");
    writer.write("<?xml version=\"" + _version + "\" encoding=\"UTF-8\"?>\n");
    if (_doctypeName != null) {
      writer.write("<!DOCTYPE " + _doctypeName);
      if (_publicId != null)
        writer.write(" PUBLIC \"" + _publicId + "\" \"" + _systemId + "\"");
      else if (_systemId != null)
        writer.write(" SYSTEM \"" + _systemId + "\"");
      writer.write(">\n");
    }
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.transform(new DOMSource(_document), new StreamResult(writer));
    } catch (TransformerException e) {
      throw new IOException(e.toString());
    }
    writer.flush();
  }
}
