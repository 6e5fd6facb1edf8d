/*
 * Checks how CMUtils.getUrl turns a descriptor into a JDBC URL, along with the named-host
 * expansion and CMException messages. An explicit URL property wins; otherwise Oracle thin builds
 * host:port:SID, oci8 uses the full descriptor DESC, and the ODBC and Oracle Lite types use the
 * DSN. Each missing part and each unknown type gives a CMException with a fixed message.
 */
package oracle.jdeveloper.cm;

import static oracle.jdeveloper.cm.Fixtures.cd;
import static org.junit.Assert.*;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.Test;

public class CMUtilsTest {
  private static final String DESC =
    "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521)))(CONNECT_DATA=(SID=orcl)))";

  /**
   * Builds a complete Oracle descriptor; the failure test removes one key at a time to trigger
   * each message.
   */
  private static ConnectionDescriptor oracle(String driverType) {
    return cd("ConnectionType", "JDBC", "HOSTNAME", "h", "JDBC_PORT", "1521", "SID", "orcl",
              "ORACLE_JDBC_TYPE", driverType);
  }

  private static String url(ConnectionDescriptor d) throws CMException {
    return CMUtils.getUrl("JDBC", d);
  }

  @Test
  public void explicitUrlWins() throws Exception {
    ConnectionDescriptor d = oracle("thin");
    d.put("URL", "jdbc:h2:mem:x");
    assertEquals("jdbc:h2:mem:x", url(d));
  }

  @Test
  public void buildsOracleUrls() throws Exception {
    assertEquals("jdbc:oracle:thin:@h:1521:orcl", url(oracle("thin")));
    // For oci8 the same host, port and SID are expanded into DESC instead of the thin
    // host:port:SID form.
    assertEquals("jdbc:oracle:oci8:@" + DESC, url(oracle("oci8")));
  }

  @Test
  public void buildsDsnUrls() throws Exception {
    assertEquals("jdbc:odbc:ds", url(cd("ConnectionType", "JDBC_ODBC", "DSN", "ds")));
    assertEquals("jdbc:polite:ds", url(cd("ConnectionType", "ORACLE_LITE", "DSN", "ds")));
  }

  @Test
  public void missingPartsFail() {
    String[][] cases = {
      {"HOSTNAME", "Hostname cannot be null"}, {"JDBC_PORT", "Port cannot be null"},
      {"ORACLE_JDBC_TYPE", "Driver type cannot be null"}, {"SID", "SID cannot be null"}};
    for (String[] c : cases) {
      ConnectionDescriptor d = oracle("thin");
      d.remove(c[0]);
      // The removed key is the assertion message, so a failure shows which key produced the wrong
      // text.
      assertEquals(c[0], c[1], assertThrows(CMException.class, () -> url(d)).getMessage());
    }
    for (String type : new String[] {"JDBC_ODBC", "ORACLE_LITE"})
      assertEquals("Datasource Name cannot be null",
                   assertThrows(CMException.class, () -> url(cd("ConnectionType", type))).getMessage());
  }

  @Test
  public void unsupportedTypeFails() {
    assertEquals("getUrl() for connection type X is not supported.",
                 assertThrows(CMException.class, () -> CMUtils.getUrl("X", oracle("thin"))).getMessage());
  }

  @Test
  public void namedHostToConnString() {
    assertEquals(DESC, CMUtils.namedHostToConnString("h:1521:orcl"));
    // A name without the host, port and SID parts gives null rather than a descriptor.
    assertNull(CMUtils.namedHostToConnString("h"));
  }

  @Test
  public void exceptionGivesWrappedMessages() {
    SQLException e = new SQLException("first;");
    e.setNextException(new SQLException("second"));
    // A chained SQLException gives the messages of the whole chain joined together; an exception
    // without a message gives its class name.
    assertEquals("first;second", new CMException(e).getMessage());
    assertEquals("java.io.IOException", new CMException(new IOException()).getMessage());
  }
}
