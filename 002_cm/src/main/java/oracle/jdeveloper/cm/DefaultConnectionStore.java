package oracle.jdeveloper.cm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.v2.SAXParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provides a default file-based connection storing implementation.
 * <p>
 * The default store location is on the classpath at:</p>
 * <pre>
 * /connections.xml
 * </pre>
 * <p>
 * Connections missing from the XML file are added from a
 * {@link PropertiesConnectionStore}.</p>
 * <p>
 * <b>Note:</b>
 * Writing of connections is not expected to preserve the same formatting
 * of whitespace as is present in the original read file.
 * </p>
 *
 */
public final class DefaultConnectionStore extends DefaultHandler implements WritableConnectionStore {
  /**
   * Default XML file name.
   */
  public static final String DEFAULT_FILE = "connections.xml";
  /**
   * Value for connection tag name.
   */
  public static final String CONNECTION_TAG = "connection";
  /**
   * Value for root element tag name.
   */
  public static final String ROOT_TAG = "connections";
  private final String fName;
  private final boolean isAbsolutePath;
  private List _list = null;
  private ConnectionDescriptor _curDesc = null;
  private String _curKey;
  private String _curValue;

  /**
   * Creates a store reading the default file from the classpath.
   */
  public DefaultConnectionStore() {
    // The leading slash makes the name absolute for Class.getResourceAsStream; the context class
    // loader path does not strip it.
    this("/" + DEFAULT_FILE, false);
  }

  /**
   * @param fName name of the file to read connections from
   * @param isAbsolutePath whether <i>fName</i> is a file path rather than a classpath resource
   */
  public DefaultConnectionStore(String fName, boolean isAbsolutePath) {
    this.fName = fName;
    this.isAbsolutePath = isAbsolutePath;
  }

  /**
   * Write connection information in the list (containing descriptors) to a file
   * @param fileName file to write entries to
   * @param list list containing connection descriptors
   * @param ignorePasswordDeployAttribute whether to omit passwords of descriptors not marked for password deployment
   * @throws CMException if a problem occurs
   */
  public final void write(String fileName, List list, boolean ignorePasswordDeployAttribute) throws CMException {
    FileOutputStream fos = null;
    try {

      XMLDocument document = new XMLDocument();
      document.setVersion("1.0");
      document.setDoctype("connections", null, null);

      Element root = document.createElement(ROOT_TAG);

      // Creates directory if necessary; the parent is null for a bare file name, and then no
      // directories are created.
      File f = new File(fileName).getParentFile();
      if (f != null)
        f.mkdirs();
      // The stream is opened before building the elements; the finally block closes it if an
      // exception comes first.
      fos = new FileOutputStream(fileName);

      for (Iterator i = list.iterator(); i.hasNext();) {
        Element child = document.createElement(CONNECTION_TAG);
        // Cloned so removing the password does not alter the caller's descriptor.
        ConnectionDescriptor desc = (ConnectionDescriptor)((ConnectionDescriptor)i.next()).clone();

        // omit the password unless the descriptor allows deploying it
        if (ignorePasswordDeployAttribute && !desc.isDeployPassword()) {
          desc.remove("password");
        }
        // Sets all properties as is
        for (Enumeration e = desc.keys(); e.hasMoreElements();) {
          Object obj = e.nextElement();
          Object objVal = desc.get(obj);
          // Each property becomes a child element named after its key; a null value gives an empty
          // element.
          if (obj != null) {
            Element replacement = document.createElement(obj.toString());
            if (objVal != null) {
              Text txtObj = document.createTextNode(objVal.toString());
              replacement.appendChild(txtObj);
            }
            child.appendChild(replacement);
          }
        }

        root.appendChild(child);
      }

      document.appendChild(root);

      document.print(fos);

      fos.close();
    } catch (FileNotFoundException fnfe) {
      throw new CMException(fnfe);
    } catch (IOException ioe) {
      throw new CMException(ioe);
    } finally {
      if (fos != null)
        try {
          fos.close();
        } catch (IOException ioe) {
        }
    }
  }

  /**
   * Read connections from an XML file.
   * @return list of connection
   *
   */
  public final List read() {
    SAXParser parser = null;
    InputStream is = null;
    try {
      // Reset so a failed open or parse yields null rather than the previous read's list.
      _list = null;
      try {
        is = isAbsolutePath ? new FileInputStream(fName) : ConnectionManager.getInputStream(getClass(), fName);
      } catch (IOException ioe) {
      }
      if (null != is) {
        try {
          parser = new SAXParser();
          parser.setContentHandler(this);
          parser.parse(is);
        } catch (SAXException e) {
          // malformed file: keep what was read so far
        } finally {
          if (parser != null) {
            parser.reset();
            parser = null;
          }
        }
      }
      // 1) Use the properties store if the XML file gave no connections
      // 2) Otherwise add entries from the properties store that are missing
      if (null == _list || _list.size() == 0) {
        _list = _readPCS();
      } else {
        // list from PCS
        List l = _readPCS();
        Iterator i = null != l ? l.iterator() : Collections.EMPTY_LIST.iterator();
        for (; i.hasNext();) {
          ConnectionDescriptor cd = (ConnectionDescriptor)i.next();
          if (!_listContains(cd.getConnectionName()))
            _list.add(cd);
        }
      }
    } catch (Exception e) {
      // ignored; whatever was read is returned
    } finally {
      if (is != null)
        try {
          is.close();
        } catch (IOException ioe) {
        }
    }
    return _list;
  }

  // helper method to read connections from within a PCS instance
  private final List _readPCS() {
    PropertiesConnectionStore pcs = new PropertiesConnectionStore(fName, isAbsolutePath);
    List l = pcs.read();
    // fall back to the default properties store if fName gave nothing
    if ((l == null || l.size() == 0) && !isAbsolutePath) {
      pcs = new PropertiesConnectionStore();
      l = pcs.read();
    }
    return l;
  }

  private final boolean _listContains(String connectionName) {
    for (Iterator i = _list.iterator(); i.hasNext();) {
      ConnectionDescriptor tcd = (ConnectionDescriptor)i.next();
      // Assumes each listed descriptor has a name; the XML handler adds only named ones. Names
      // ignore case, as in the manager's table.
      if (tcd.getConnectionName().equalsIgnoreCase(connectionName))
        return true;
    }
    return false;
  }

  public void startDocument() {
    // Reuses the list across parses, clearing it so entries from an earlier read do not remain.
    if (_list == null)
      _list = new ArrayList(10);
    else
      _list.clear();
  }

  public void endDocument() {
    _curKey = null;
    _curValue = null;
    _curDesc = null;
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    if (localName.equals(CONNECTION_TAG)) {
      _curDesc = new ConnectionDescriptor();
      _curKey = null;
      _curValue = null;
    } else if (_curDesc != null) {
      _curKey = localName;
      _curValue = null;
    }
  }

  public void endElement(String uri, String localName, String qName) {
    if (localName.equals(CONNECTION_TAG)) {
      if (_curDesc != null) {
        // Unnamed connections are dropped.
        if (_curDesc.getConnectionName() != null)
          _list.add(_curDesc);
      }
      _curDesc = null;
    } else if (_curDesc != null) {
      if (_curKey != null) {
        // Older values are renamed on read: type IAS becomes OC4J and the IAS_HOME key becomes
        // OC4J_HOME.
        if ("ConnectionType".equals(_curKey) && "IAS".equals(_curValue))
          _curValue = "OC4J";
        else if ("IAS_HOME".equals(_curKey))
          _curKey = "OC4J_HOME";
        _curDesc.put(_curKey, _curValue);
      }
    }
    _curKey = null;
    _curValue = null;
  }

  public void characters(char[] ch, int start, int length) {
    // A parser may hand one text over in several chunks, so they are joined.
    if (_curKey != null)
      _curValue = null == _curValue ? new String(ch, start, length) : _curValue + new String(ch, start, length);
  }

}
