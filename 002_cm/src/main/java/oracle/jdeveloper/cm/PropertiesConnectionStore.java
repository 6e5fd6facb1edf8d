package oracle.jdeveloper.cm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Reads connection descriptors from a properties file.
 * <p>
 * The format follows ConnectionTypes.properties: the count of connections
 * in <code>nc</code>, and each connection's keys under the prefix
 * <code>c1.</code> to <code>cN.</code>, for example:</p>
 * <pre>
 * nc=1
 * c1.ConnectionName=db1
 * c1.ConnectionType=JDBC
 * </pre>
 * <p>
 * The default store location is on the classpath at:</p>
 * <pre>
 * /connections.properties
 * </pre>
 */
public final class PropertiesConnectionStore implements ConnectionStore {
  /**
   * Default properties file name.
   */
  public static final String DEFAULT_FILE = "connections.properties";
  private final String _fName;
  private final boolean _isAbsolutePath;

  /**
   * Creates a store reading the default file from the classpath.
   */
  public PropertiesConnectionStore() {
    // The leading slash names the file at the classpath root, as the class comment states.
    this("/" + DEFAULT_FILE, false);
  }

  /**
   * @param fName name of the file to read connections from
   * @param isAbsolutePath whether <i>fName</i> is a file path rather than a classpath resource
   */
  public PropertiesConnectionStore(String fName, boolean isAbsolutePath) {
    _fName = fName;
    _isAbsolutePath = isAbsolutePath;
  }

  /**
   * Read connections from the properties file; a file without <code>nc</code> gives none.
   * @return list of connection descriptors, or null if the file can't be read
   */
  public List read() {
    InputStream is = null;
    try {
      is = _isAbsolutePath ? new FileInputStream(_fName) : ConnectionManager.getInputStream(getClass(), _fName);
      // A missing resource gives null, the same as a file that can't be opened or read.
      if (null == is)
        return null;
      Properties p = new Properties();
      p.load(is);
      String nc = p.getProperty("nc");
      // The value is trimmed, so "nc= 2 " reads two connections; no nc reads none.
      int c = null == nc ? 0 : Integer.parseInt(nc.trim());
      List list = new ArrayList(c);
      // Indexes run from 1 to nc and keys above nc are ignored. A gap such as a missing c2 gives
      // an unnamed descriptor, which is dropped.
      for (int i = 1; i <= c; ++i) {
        // The trailing dot stops c1 from matching c10's keys. The prefix is stripped, so
        // c1.ConnectionName becomes ConnectionName.
        String prefix = "c" + i + ".";
        ConnectionDescriptor cd = new ConnectionDescriptor();
        // Every key is scanned once per connection, so the work is nc times the key count.
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
          String key = (String)e.nextElement();
          if (key.startsWith(prefix))
            cd.put(key.substring(prefix.length()), p.getProperty(key));
        }
        // Unnamed connections are dropped, as the XML store drops them.
        if (null != cd.getConnectionName())
          list.add(cd);
      }
      return list;
    } catch (IOException e) {
      return null;
    } finally {
      // A failure while closing is ignored, so the result already read is still returned.
      try {
        if (null != is)
          is.close();
      } catch (IOException e) {
      }
    }
  }
}
